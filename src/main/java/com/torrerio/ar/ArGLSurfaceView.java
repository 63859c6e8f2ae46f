/*
 * Hosts the AR renderer in a transparent GL surface drawn on top of the window. It picks the
 * renderer class from the saved renderer mode, forwards every touch to an attached MapView, and
 * passes many settings straight through to the renderer. Sensor listeners are registered when the
 * first world is set and on resume, and unregistered on pause. After each frame the renderer
 * reports visible objects back here, and they are handed to an optional adapter sorted by distance
 * from screen centre.
 */
package com.torrerio.ar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torrerio.mapping.MapView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL;

class ArGLSurfaceView extends GLSurfaceView implements OnArObjectRenderedListener{

    public static int mArGLSurfaceViewType = -1;

    private Context mContext;

    protected ARRenderer mRenderer;

    private World mWorld;

    private int mSensorDelay;

    /**
     * One ray shared by all instances, reused by the short getArObjectsOnScreenCoordinates
     * overload so that no new Ray is allocated per query.
     */
    private static final Ray sRay = new Ray(0, 0, 0);

    private ArViewAdapter mViewAdapter;

    private ViewGroup mParent;

    /**
     * 对应的MapView
     **/
    private MapView mapView = null;

    GestureDetector mDetector = null;

    public ArGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public ArGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setMapView(MapView mapContr) {
        if (mapContr != null) {
            mapView = mapContr;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mapView != null) {
            // The map view sees each event before normal dispatch, so both the map and this view
            // get the same touch.
            mapView.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setIsShowPoiButton(boolean isshow) {
        mRenderer.setIsShowPoiButton(isshow);
    }

    private void init(Context context) {
        setEGLConfigChooser(8, 8, 8, 8, 16, 0); // make background transparent
        getHolder().setFormat(PixelFormat.TRANSLUCENT); // make background translucent
        setZOrderOnTop(true);
        mSensorDelay = SensorManager.SENSOR_DELAY_GAME;

        if (Logger.DEBUG_OPENGL) {
            setDebugFlags(DEBUG_LOG_GL_CALLS | DEBUG_CHECK_GL_ERROR);
        }

        // Every GL object the renderer receives is wrapped in MatrixTrackingGL.
        setGLWrapper(new GLWrapper() {
            @Override
            public GL wrap(GL gl) {
                return new MatrixTrackingGL(gl);
            }
        });

        // The renderer has to exist before the listener, holder and sensor calls below, which all
        // go through mRenderer, and before setRenderer starts the GL thread.
        mRenderer = createRenderer(context);

        ArSensorManager.initializeSensors(context);
        mRenderer.setOnArObjectRenderedListener(this);
        mRenderer.setSurfaceViewHolder(this);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0); // make background transparent
        getHolder().setFormat(PixelFormat.TRANSLUCENT); // make background translucent
        this.setRenderer(mRenderer);
        this.requestFocus();
        this.setFocusableInTouchMode(true);
    }

    /**
     * AR浏览截屏方法
     */
    public void tackePicture(ARRenderer.GLSnapshotCallback callback) {
        mRenderer.tackePicture(callback);
    }

    protected ARRenderer createRenderer(Context context) {
        ARRenderer renderer;
        // The mode comes from ARRendererInfoUtil, so it is -1 unless saveARRendererMode ran
        // earlier in the process.
        int arRendererType = ARRendererInfoUtil.getARRendererMode();
        System.out.println("PreferenceType:" + arRendererType);
        switch (arRendererType) {
            case ARRendererInfoUtil.MODE_ALLFEATURE:
                renderer = new ARRendererAllFeature();
                break;
            case ARRendererInfoUtil.MODE_HDMAP:
                renderer = new ARRendererHDMap();
                break;
            case ARRendererInfoUtil.MODE_POIMAP:
                renderer = new ARRendererPOIMap();
                break;
            case ARRendererInfoUtil.MODE_PROJECTION:
                renderer = new ARRendererProjection();
                break;
            // Modes with no case of their own, such as -1, MODE_MAPGESTURE (2) or
            // MODE_MOVETRACKING (4), fall back to the plain ARRenderer.
            default:
                renderer = new ARRenderer();
                break;
        }
        return renderer;
    }

    public void setFpsUpdatable(ARRenderer.FpsUpdatable fpsUpdatable) {
        mRenderer.setFpsUpdatable(fpsUpdatable);
    }

    @Override
    public void setVisibility(int visibility) {
        // The rendering flag is switched before the view itself changes visibility, so a hidden
        // view stops rendering.
        if (visibility == VISIBLE) {
            mRenderer.setRendering(true);
        } else {
            mRenderer.setRendering(false);
        }
        super.setVisibility(visibility);
    }

    public void setSensorDelay(int sensorDelay) {
        this.mSensorDelay = sensorDelay;
        // Unregistering first keeps the renderer from being registered twice when the listener is
        // added again.
        unregisterSensorListener();
        registerSensorListener(mSensorDelay);
    }

    public int getSensorDelay() {
        return mSensorDelay;
    }

    /**
     * The AR-World represents a group of distinct geo-objects. Multiple
     * ar-worlds can be created to support AR-scenes with more than one
     * ar-worlds.
     *
     * @param world
     */
    public void setWorld(World world) {
        // Sensors are registered only for the first world; later calls just swap the world in the
        // renderer.
        if (this.mWorld == null) {
            // on start up we have to register the sensor!
            unregisterSensorListener();
            registerSensorListener(mSensorDelay);
        }
        this.mWorld = world;
        mRenderer.setWorld(world);
    }

    private void unregisterSensorListener() {
        ArSensorManager.unregisterSensorListener(mRenderer);
    }

    private void registerSensorListener(int sensorDelay) {
        ArSensorManager.registerSensorListener(mRenderer);
    }

    @Override
    public void onPause() {
        // Sensor updates stop before the GL thread pauses, so the renderer gets no sensor
        // callbacks while paused.
        unregisterSensorListener();
        super.onPause();
        mRenderer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSensorListener(mSensorDelay);
        if (mRenderer != null) {
            Display display = ((WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The current display rotation is passed to the renderer before it resumes, so a
            // rotation change made while paused is picked up.
            mRenderer.rotateView(display.getRotation());
            mRenderer.onResume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mWorld == null || event == null) {
            return false;
        }
        // Both paths return false, so this view never consumes a touch itself.
        return false;
    }

    public synchronized void getArObjectsOnScreenCoordinates(float x, float y, ArrayList<ArObject> result) {
        getArObjectsOnScreenCoordinates(x, y, result, sRay);
    }

    public synchronized void getArObjectsOnScreenCoordinates(float x, float y, ArrayList<ArObject> result, Ray ray) {
        // The screen point is turned into a view ray, then the world adds to result the objects
        // that ray hits within the current maximum render distance. mWorld must already be set.
        mRenderer.getViewRay(x, y, ray);
        mWorld.getArObjectsCollideRay(ray, result, getMaxDistanceToRender());
    }

    public void setPullCloserDistance(float pullCloserDistance) {
        mRenderer.setPullCloserDistance(pullCloserDistance);
    }

    public float getPullCloserDistance() {
        return mRenderer.getPullCloserDistance();
    }

    public void setPushAwayDistance(float pushAwayDistance) {
        mRenderer.setPushAwayDistance(pushAwayDistance);
    }

    public float getPushAwayDistance() {
        return mRenderer.getPushAwayDistance();
    }

    public void setMaxDistanceToRender(float maxDistanceToRender) {
        mRenderer.setMaxDistanceToRender(maxDistanceToRender);
    }

    public float getMaxDistanceToRender() {
        return mRenderer.getMaxDistanceToRender();
    }

    public void setDistanceFactor(float distanceFactor) {
        mRenderer.setDistanceFactor(distanceFactor);
    }

    public float getDistanceFactor() {
        return mRenderer.getDistanceFactor();
    }

    public void setHead(float head) {
        mRenderer.setHead(head);
    }

    public float getHead() {
        return mRenderer.getHead();
    }

    public ARRenderer getARRenderer() {
        return mRenderer;
    }

    public void setArViewAdapter(ArViewAdapter adapter, ViewGroup parent) {
        this.mViewAdapter = adapter;
        this.mParent = parent;
    }

    @Override
    public void onArObjectsRendered(List<ArObject> visibleArObjects) {
        if (mViewAdapter != null) {
            // copy list first
            ArrayList<ArObject> renderList = new ArrayList<ArObject>(visibleArObjects);

            // order objects by distance from screen-center
            mViewAdapter.processList(World.sortGeoObjectByDistanceFromCenter(renderList), mParent, this);
        }
    }

    /**
     * Sets whether ar-object screen positions are calculated in every
     * render-cycle.
     *
     * @param trueOnRendering
     */
    public void forceFillArObjectPositionsOnRendering(boolean trueOnRendering) {
        // When true, the renderer computes screen positions for objects on every frame instead of
        // only on request.
        mRenderer.forceFillArObjectPositions(trueOnRendering);
    }

    public void fillArObjectPositions(ArObject arObject) {
        mRenderer.fillArObjectScreenPositions(arObject);
    }

    public void setContext(Context context) {
        mContext = context;
    }
}

/*
 * Hosts a native 3D scene renderer on a SurfaceView and can feed it ARCore camera, plane, anchor
 * and image-tracking data. Almost all native work runs on a looper thread (RenderThread). Surface
 * callbacks, touch events and most setters post Runnables to its handler, and a paint task reposts
 * itself every 20 ms while m_isRendering is set. The native handle m_handle is created on that
 * thread when the surface is first created, so most methods throw IllegalStateException while it
 * is 0; visibility settings made before then are buffered and applied at creation. In AR mode each
 * frame also updates the ARCore session, pushes camera matrices and planes to the native side, and
 * places the model at the newest tap anchor.
 */
package com.torrerio.realspace;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.AugmentedImage;
import com.google.ar.core.AugmentedImageDatabase;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Point;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.torrerio.data.Geometry3D;
import com.torrerio.data.Point3Ds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 三维场景控件.
 * 可通过setGestureDetector设置一个GestureDetector, 触屏事件会同时转交给它处理, 从而实现对手势的监听.
 */
public class SceneControl extends SurfaceView {
    /**
     * Static, so the three-argument constructor changes it for every instance; it is read when the
     * surface-creation task calls jni_New.
     */
    public static SceneType sceneType = SceneType.ST_EARTH_SPHERICAL;
    /**
     * Static, so each new control overwrites the holder stored by an earlier one.
     */
    static SurfaceHolder mSurfaceHolder;
    /**
     * Written by the render thread at the end of the touch-up task and polled by the UI thread in
     * postAction; volatile so that write becomes visible to the polling loop.
     */
    volatile boolean m_selectioned = false;
    Context mContext;
    /**
     * Static and replaced by every init(), so all instances post to the thread of the most
     * recently constructed control; m_renderThread keeps this instance's own thread so dispose()
     * can end it.
     */
    protected static RenderThread mRenderThread = null;
    private RenderThread m_renderThread = null;    //本控件创建的渲染线程，销毁时退出
    Surface mSurface;
    /**
     * First two pointer positions captured on the UI thread during multi-finger moves and consumed
     * by doMoveAction on the render thread.
     */
    int x,x1,y,y1;
    /**
     * Set in onTouchEvent when new two-finger coordinates are stored; cleared by doMoveAction once
     * they have been sent.
     */
    boolean m_isMove = false;
    /**
     * Set and cleared only by the render-thread tasks for the second finger going down and up, so
     * doMoveAction ignores moves until the down task has run.
     */
    boolean m_isTwoDown = false;
    MotionEvent m_event;
    int m_nTwoFingers;
    protected Handler arHandler;        //处理点击屏幕完成的消息
    protected Handler augmentedImageHandler; //处理AR图片识别完成消息
    protected Handler planeTrackingHandler;  //每帧绘制平面后收到消息
    static AssetManager assetManager;
    /**
     * Message code sent to mHandler once the native scene exists; the handler built in
     * sceneControlInitedComplete tests for it.
     */
    final int SCENECONTROLINITED = 0;
    /**
     * Set on the render thread after creation; the visibility setters read it to decide between
     * buffering a value and applying it.
     */
    boolean m_isInit = false;
    /**
     * Each Change flag marks a value set before initialization; the creation task applies that
     * value and clears the flag.
     */
    boolean m_isNavigationControlVisibleChange = false;
    boolean m_isNavigationControlVisible = false;
    boolean m_isStatusBarVisibleChange = false;
    boolean m_isStatusBarVisible = false;
    /**
     * Filled by saveWindow on the render thread; the creation task passes it to jni_ResetWindow
     * only when it is non-empty.
     */
    String m_sceneInfo = "";
    boolean m_isRendering = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the control. It
     * receives SCENECONTROLINITED and can be replaced, which matters only before the creation task
     * sends that message.
     */
    private Handler mHandler = new Handler();
    /**
     * Native scene handle; 0 means not yet created or already disposed, and nearly every method
     * below checks it.
     */
    private long m_handle = 0;
    /**
     * Wrapper built lazily by getScene and detached by clearHandle.
     */
    private Scene m_scene;
    private GestureDetector mGestureDetector = null;
    private View.OnTouchListener mOnTouchListener = null;
    /**
     * Each listener slot holds at most one listener; see the add and remove methods.
     */
    private Tracking3DListener m_trackingListener = null;
    private Tracked3DListener m_trackedListener = null;


    /**
     * AR场景专用
     */
    private boolean isStartARMODE;//判断是否是AR模式
    private boolean isUpdateAnchor;//判断在开始AR模式后，识别平面后是否更新锚点
    static boolean isSetAnchored =false;//判断模型是否已经放置到AR场景
    private int arPlanesCount;//用于记录在开始AR状态下当前区域平面数量，drawAR中刷新
    private int oldPlanSize;
    /**
     * Static map from plane index to visibility, shared by all instances and passed to
     * PlaneRenderer each frame; getARPlaneVisible reads a missing key as visible.
     */
    static private HashMap<Integer, Boolean> arplanevisible = new HashMap<Integer, Boolean>();
    protected boolean isAugmentedImageTrack;//判断是否追踪增强图片
    private PlaneRenderer mPlaneRenderer=null;  //绘制平面类
    /**
     * Static, so one ARCore session serves every instance; initSession creates it once and drops
     * it again if resume fails.
     */
    protected static Session session = null;//ARCore的SDK的会话类
    /**
     * Latest frame from drawAR on the render thread; arHitTest reads it on the UI thread for hit
     * tests.
     */
    private Frame frame = null;
    private DisplayRotationHelper mDisplayRotationHelper;
    private boolean mInstallRequested = false;
    /**
     * Camera of the latest frame; null until the first drawAR, so a tap before then throws inside
     * arHitTest and postAction discards the exception.
     */
    private com.google.ar.core.Camera arCamera = null;
    /**
     * Guarded by synchronizing on the list itself, since the UI thread adds anchors and the render
     * thread reads the newest one; arHitTest caps it at 20 entries.
     */
    private final List<Anchor> anchors = new ArrayList<>();
    /**
     * Planes from the most recent drawAR; getARPlaneVisible uses its size as the upper bound for a
     * plane index.
     */
    protected static  Collection<Plane> allPlanes ;

    /**
     * Returns the native texture name that drawAR hands to ARCore as the camera texture; it throws
     * if the scene is disposed.
     */
    private int getTextureID() {
        if (this.m_handle == 0) {
            String exceptionMsg = InternalResource.loadString("SetNorthArrowVisible()", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(exceptionMsg);
        }
        return SceneControlNative.jni_GetTextureID(m_handle);
    }

    /**
     * Each constructor ends in init(), which wires the surface callbacks and starts a render
     * thread.
     */
    public SceneControl(Context context) {
        super(context);
        init(context);
    }

    public SceneControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SceneControl(Context context, SceneType sceneType) {
        super(context);
        // Writes the static sceneType through an instance reference, changing it for later
        // instances too.
        this.sceneType = sceneType;
        init(context);
    }

    /**
     * Resets the AR state, then registers the surface callbacks before starting the render thread
     * that those callbacks post to. The rotation helper is created last; the surfaceChanged task
     * uses it.
     */
    private void init(Context context) {
        this.mContext = context;
        anchors.clear();
        this.oldPlanSize = 0;
        this.isStartARMODE = false;
        this.isUpdateAnchor = true;//开启AR模式后，为true时锚点才会被更新
        this.isAugmentedImageTrack = false;
        this.mPlaneRenderer = null;//在调用initSession(Activity activity)方法后被初始化。
        this.arPlanesCount = 0;
        // Screen density goes to the native layer before any native scene is created.
        SceneControlNative.jni_SetDpi(getResources().getDisplayMetrics().densityDpi);
        assetManager = mContext.getAssets();
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Runs on the UI thread with the current handle, which is still 0 if the surface
                // is destroyed before the creation task has run.
                stopRender();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The window is set on the UI thread here and set again inside the render task
                // before jni_New.
                mSurface = holder.getSurface();
                SceneControlNative.jni_SetWindow(mSurface);
                Runnable renderpaint =
                        new Runnable() {
                            public void run() {
                                // A zero handle means this is the first surface, or the scene was
                                // disposed, so the full native scene is built; otherwise the
                                // existing scene is rebound to the new surface.
                                if (m_handle == 0) {
                                    SceneControlNative.jni_SetWindow(mSurface);
                                    SceneControlNative.jni_SetAssetManager(assetManager);

                                    // Passes this control and the numeric scene type; the returned
                                    // handle lets every later call and the other checks see the
                                    // scene.
                                    m_handle = SceneControlNative.jni_New(SceneControl.this, sceneType.value());
                                    // Restores a window state saved by saveWindow, so a rebuilt
                                    // scene resumes its earlier view.
                                    if (!(m_sceneInfo.equals("")))
                                        SceneControlNative.jni_ResetWindow(m_sceneInfo);

                                    // Applies visibility values requested before initialization,
                                    // then clears the flags so they are not applied twice.
                                    if (m_isNavigationControlVisibleChange) {
                                        SceneControlNative.jni_SetNavigationControlVisible(m_handle, m_isNavigationControlVisible);
                                        m_isNavigationControlVisibleChange = false;
                                    }
                                    if (m_isStatusBarVisibleChange) {
                                        SceneControlNative.jni_SetIsStatusBarVisible(m_handle, m_isStatusBarVisible);
                                        m_isStatusBarVisibleChange = false;
                                    }
                                    // m_isInit is set before the message is sent, so a setter
                                    // called from the listener applies its value at once instead
                                    // of buffering it.
                                    m_isInit = true;
                                    mHandler.sendEmptyMessage(SCENECONTROLINITED);
                                } else {
                                    // Surface recreated while the scene is alive: the handle is
                                    // renewed and may change, and native rendering restarts
                                    // without re-applying the buffered settings.
                                    m_handle = SceneControlNative.jni_ReNew(SceneControl.this);
                                    SceneControlNative.jni_StartRender(m_handle);
                                }
                            }
                        };
                // Native calls must run on the render thread, so creation is queued there instead
                // of running in this callback.
                mRenderThread.handler.post(renderpaint);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The anonymous Runnable copies the new size into its own fields through init(),
                // which returns the Runnable so it can be posted in one expression.
                Runnable run =
                        new Runnable() {
                            int width, height;

                            public void run() {
                                // 绘制区域尺寸发生了改变
                                SceneControlNative.jni_OnSize(width, height);
                                // The rotation helper records the new size as well; the next
                                // drawAR passes it to ARCore.
                                mDisplayRotationHelper.onSurfaceChanged(width, height);
                            }

                            Runnable init(int _width, int _height) {
                                width = _width;
                                height = _height;
                                return this;
                            }
                        }.init(width, height);
                mRenderThread.handler.post(run);
                // Starts the paint loop only when it is not already running; the first frame after
                // surface creation comes 2000 ms later.
                if (!m_isRendering) {
                    mRenderThread.startRenderFrame();
                }
            }
        });

        // A new thread is started for every control; the static field now points at it, and
        // m_renderThread remembers it for dispose.
        mRenderThread = new RenderThread();
        mRenderThread.start();
        m_renderThread = mRenderThread;

        mDisplayRotationHelper = new DisplayRotationHelper(this.mContext);
    }

    /**
     * Keeps only the first listener: a second add is ignored until removeTrackingListener clears
     * the slot.
     */
    public synchronized void addTrackingListener(Tracking3DListener listener) {
        if (m_trackingListener == null) {
            m_trackingListener = listener;
        }
    }

    /**
     * Clears whichever listener is stored, whether or not it is the one passed in.
     */
    public synchronized void removeTrackingListener(Tracking3DListener listener) {
        if (m_trackingListener != null) {
            m_trackingListener = null;
        }
    }

    /**
     * The listener runs on whichever thread delivers the native callback.
     */
    protected void fireTracking(Tracking3DEvent event) {
        if (m_trackingListener != null) {
            m_trackingListener.tracking(event);
        }
    }

    /**
     * Static entry point for native tracking updates. A nonzero geometry handle is wrapped as a
     * Geometry3D, and 0 gives a null geometry. The event constructor receives heading after
     * opacity, not in this method's parameter order.
     */
    static void trackingCallBack(SceneControl sceneControl, double x, double y, double z, double heading, double pitch, double yaw, double curlvl, double opacity, long geometryHandle) {
        if (sceneControl != null) {
            Geometry3D geometry = null;
            if (geometryHandle != 0) {
                geometry = ((Geometry3D) InternalGeometry.createInstance(geometryHandle));
            }

            sceneControl.fireTracking(new Tracking3DEvent(sceneControl, x, y, z, pitch, yaw, curlvl, opacity, heading, geometry));
        }
    }

    /**
     * Same single-slot rule as the tracking listener: the first registered listener stays until
     * removed.
     */
    public synchronized void addTrackedListener(Tracked3DListener listener) {
        if (m_trackedListener == null) {
            m_trackedListener = listener;
        }
    }

    /**
     * Clears the slot regardless of the listener argument.
     */
    public synchronized void removeTrackedListener(Tracked3DListener listener) {
        if (m_trackedListener != null) {
            m_trackedListener = null;
        }
    }

    protected void fireTracked(Tracked3DEvent event) {
        if (m_trackedListener != null) {
            m_trackedListener.tracked(event);
        }
    }

    /**
     * Static entry point for native tracked updates; a geometry handle of 0 yields an event with a
     * null geometry.
     */
    static void trackedCallBack(SceneControl sceneControl, long geometryHandle, double x, double y, double z) {
        if (sceneControl != null) {
            Geometry3D geometry = null;
            if (geometryHandle != 0) {
                geometry = ((Geometry3D) InternalGeometry.createInstance(geometryHandle));
            }

            sceneControl.fireTracked(new Tracked3DEvent(sceneControl, geometry, x, y, z));
        }
    }


    /**
     * Stores the listener instead of registering it with View, so postAction calls it itself: on
     * touch-down on the UI thread and on touch-up on the render thread.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        this.mOnTouchListener = l;
    }

    /**
     * 触屏事件,和GestureDetector配合来处理触屏事件.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // For a move with two or more pointers, the first two positions are stored for
        // doMoveAction before postAction runs. Always returning true consumes every gesture, and
        // the GestureDetector sees each event only after postAction.
        if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)
        {
            if(event.getPointerCount() > 1)
            {
                x = (int)event.getX();
                y = (int)event.getY();
                x1 = (int)event.getX(1);
                y1 = (int)event.getY(1);
                m_isMove = true;
            }
        }
        postAction(event);
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Performs no check and returns 0 before creation or after dispose.
     */
    public long getHandle() {
        return m_handle;
    }

    /**
     * Builds the Scene wrapper on first use and reuses it until clearHandle detaches it.
     */
    public Scene getScene() {
        if (m_handle == 0) {
            String exceptionMsg = InternalResource.loadString("getScene()", "Handle_ObjectHasBeenDisposed", "ui_realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        if (m_scene == null) {
            m_scene = Scene.createInstance(SceneControlNative.jni_GetScene(m_handle), this);
        }
        return m_scene;
    }

    /**
     * Converts the native action code to the Action3D constant with the same underlying value.
     */
    public Action3D getAction() {
        if (m_handle == 0) {
            String exceptionMsg = InternalResource.loadString("getAction()", "Handle_ObjectHasBeenDisposed", "ui_realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        return (Action3D) InternalEnum.parseUGCValue(Action3D.class, SceneControlNative.jni_GetAction(m_handle));
    }

    /**
     * Calls the native setter directly on the caller's thread rather than posting to the render
     * thread.
     */
    public void setAction(Action3D value) {
        if (m_handle == 0) {
            String exceptionMsg = InternalResource.loadString("setAction(Action3D value)", "Handle_ObjectHasBeenDisposed", "ui_realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }

        int action = InternalEnum.getUGCValue(value);

        SceneControlNative.jni_SetAction(m_handle, action);
    }

    // 清除句柄, 用在 dispose 中.
    void clearHandle() {
        // 如果已经设置过Scene对象，记得把Scene对象的句柄清空
        if (m_scene != null) {
            // The Scene wrapper shares the native scene, so its handle is cleared before the
            // control's own handle goes away.
            m_scene.clearHandle();
            m_scene = null;
        }
    }

    /**
     * Saves the window state on the render thread; m_sceneInfo is replayed the next time the
     * creation task builds a scene.
     */
    private void saveWindow() {
        if (this.m_handle != 0) {
            Runnable run =
                    new Runnable() {
                        public void run() {
                            m_sceneInfo = SceneControlNative.jni_SaveWindow(m_handle);
                        }
                    };
            mRenderThread.handler.post(run);

        }
    }

    // 销毁本地实体对象
    void dispose() {
        // Stops the paint loop before queuing the delete, so no paint task is left waiting on the
        // handle.
        this.clearHandle();
        if (this.m_handle != 0) {
            mRenderThread.stopRenderFrame();
            // The handle is copied because m_handle is set to 0 before the queued delete runs.
            final long handle = this.m_handle;
            Runnable delete =
                    new Runnable() {
                        public void run() {
                            SceneControlNative.jni_Delete(handle);
                        }
                    };
            mRenderThread.handler.post(delete);
            this.m_handle = 0;
            // The render thread this control started ends once the tasks already queued on it,
            // such as the delete above, have run.
            m_renderThread.handler.getLooper().quitSafely();
        }

    }

    /**
     * 设置用于处理手势操作的GestureDetector.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        // The detector receives every touch event after this control has posted its own handling.
        this.mGestureDetector = gestureDetector;
    }

    /**
     * Turns touch events into native calls queued on the render thread; each case copies
     * coordinates into finals because the Runnable runs after the event has been handled.
     */
    private void postAction(MotionEvent event) {
        int fingers = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://第一根手指按下事件
                if (fingers > 0) {
                    final int x1 = (int) event.getX();
                    final int y1 = (int) event.getY();
                    // In AR mode a tap first tries to place an anchor on the UI thread; any
                    // failure is discarded so the touch still reaches the scene.
                    if (isStartARMODE) {
                        try {
                            arHitTest(event);
                        } catch (Throwable t) {
                        }
                    }
                    Runnable down =
                            new Runnable() {
                                public void run() {
                                    SceneControlNative.jni_OnOneFingerTouchDown(x1, y1);
                                }
                            };
                    // On touch-down the listener runs synchronously on the UI thread, before the
                    // native down task has run.
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(this, event);
                    }
                    mRenderThread.handler.post(down);
                }
                break;
            case MotionEvent.ACTION_UP://第一根手指放开事件
                if (fingers > 0) {
                    final int x1 = (int) event.getX();
                    final int y1 = (int) event.getY();
                    Runnable up =
                            new Runnable() {
                                public void run() {
                                    SceneControlNative.jni_OnOneFingerTouchUp(x1, y1);
                                    if (mOnTouchListener != null) {
                                        mOnTouchListener.onTouch(SceneControl.this, event);
                                    }
                                    m_selectioned = true;
                                }
                            };
                    mRenderThread.handler.post(up);
                    // The UI thread waits, polling every 20 ms, until the render thread has
                    // finished the up task. The native up and the listener therefore complete
                    // before the gesture detector sees the event. The flag is then reset for the
                    // next touch.
                    while (!m_selectioned) {
                        SystemClock.sleep(20);
                    }
                    m_selectioned = false;
                }
                break;
            //第一根手指移动事件
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves are posted here; multi-finger moves are coalesced
                // through doMoveAction.
                if (fingers == 1) {
                    final int x1 = (int) event.getX();
                    final int y1 = (int) event.getY();
                    Runnable move =
                            new Runnable() {
                                public void run() {
                                    SceneControlNative.jni_OnOneFingerTouchMove(x1, y1);
                                }
                            };
                    mRenderThread.handler.post(move);
                }
                // Records the pointer count of the latest move event.
                m_nTwoFingers = fingers;
                break;
            // After masking, this constant equals ACTION_POINTER_DOWN (5) for any pointer, so a
            // third finger also lands here; coordinates always come from pointer indices 0 and 1.
            case MotionEvent.ACTION_POINTER_1_DOWN://第二根手指按下事件
                if (fingers > 1) {
                    final int x1 = (int) event.getX();
                    final int y1 = (int) event.getY();
                    final int x2 = (int) event.getX(1);
                    final int y2 = (int) event.getY(1);
                    Runnable pinterdown =
                            new Runnable() {
                                public void run() {
                                    SceneControlNative.jni_OnTwoFingerTouchDown(x1, y1, x2, y2);
                                    m_isTwoDown=true;
                                }
                            };
                    mRenderThread.handler.post(pinterdown);
                }
                break;
            // Likewise equals ACTION_POINTER_UP (6) after masking, so any non-primary finger
            // lifting ends the two-finger state.
            case MotionEvent.ACTION_POINTER_1_UP://第二根手指放开事件
                if (fingers > 1) {
                    final int x1 = (int) event.getX();
                    final int y1 = (int) event.getY();
                    final int x2 = (int) event.getX(1);
                    final int y2 = (int) event.getY(1);
                    Runnable pinterUp =
                            new Runnable() {
                                public void run() {
                                    SceneControlNative.jni_OnTwoFingerTouchUp(x1, y1, x2, y2);
                                    m_isTwoDown=false;
                                }
                            };
                    mRenderThread.handler.post(pinterUp);
                }
                break;

        }
    }

    // 在渲染线程中处理双指移动
    private void doMoveAction()
    {
        // Runs once per paint tick. At most one native two-finger move is sent per frame, using
        // the latest coordinates: three move events inside one 20 ms tick produce a single call
        // carrying the third event's positions.
        if(m_isMove&&m_isTwoDown)
        {
            SceneControlNative.jni_OnTwoFingerTouchMove(x,y,x1,y1);
            m_isMove = false;
        }
    }

    /**
     * 设置是否显示状态栏.
     */
    public void setStatusBarVisible(final boolean value) {
        // Before initialization the value is only stored, and the creation task applies it once
        // the native scene exists.
        if (!m_isInit) {
            m_isStatusBarVisibleChange = true;
            m_isStatusBarVisible = value;
            return;
        }
        if (this.m_handle == 0) {
            String exceptionMsg = InternalResource.loadString("setStatusBarVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "ui_realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        // After initialization the change is queued on the render thread.
        Runnable run =
                new Runnable() {
                    public void run() {
                        SceneControlNative.jni_SetIsStatusBarVisible(m_handle, value);
                    }
                };
        mRenderThread.handler.post(run);
    }

    /**
     * 获取当前是否显示状态栏.
     */
    public boolean isStatusBarVisible() {
        // Reads the native value directly on the caller's thread.
        if (this.m_handle == 0) {
            String exceptionMsg = InternalResource.loadString("isStatusBarVisible()", "Handle_ObjectHasBeenDisposed", "ui_realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        return SceneControlNative.jni_GetIsStatusBarVisible(m_handle);
    }

    /**
     * Called from surfaceDestroyed on the UI thread with whatever handle is current.
     */
    private void stopRender() {
        SceneControlNative.jni_StopRender(m_handle);
    }

    /**
     * Unlike the status bar setter, after initialization this applies the value directly on the
     * caller's thread.
     */
    public void setNavigationControlVisible(boolean isNavigationControlVisible) {
        if (!m_isInit) {
            m_isNavigationControlVisibleChange = true;
            m_isNavigationControlVisible = isNavigationControlVisible;
            return;
        }
        if (this.m_handle == 0) {
            String exceptionMsg = InternalResource.loadString("SetNavigationControlVisible(boolean value)",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        SceneControlNative.jni_SetNavigationControlVisible(m_handle, isNavigationControlVisible);
    }

    public boolean isNavigationControlVisible() {
        if (this.m_handle == 0) {
            String exceptionMsg = InternalResource.loadString("SetNorthArrowVisible()", "Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(exceptionMsg);
        }
        return SceneControlNative.jni_IsNavigationControlVisible(m_handle);
    }

    /**
     * @deprecated 不建议使用此方法，请使用sceneControlInitedComplete
     */
    @Deprecated
    public void setSceneControlInitedHandler(Handler handler) {
        // The replacement handler must handle what == 0 (SCENECONTROLINITED), and it takes effect
        // only if set before the creation task sends that message.
        mHandler = handler;
    }

    /**
     * 获取 SceneControl 对象初始化完成的回调
     *
     * @param listenner listenner回调中执行了初始化完成后要做的工作
     */
    public void sceneControlInitedComplete(SceneControlInitedCallBackListenner listenner) {
        // The new Handler binds to the calling thread's looper and replaces any earlier handler.
        // The listener therefore fires on that thread, and only if this is called before
        // initialization completes.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SCENECONTROLINITED) {
                    listenner.onSuccess("控件初始化成功");
                }
            }
        };
    }

    /**
     * sceneControl初始化完毕后执行回调
     *
     */
    public interface SceneControlInitedCallBackListenner {
        void onSuccess(String msg);
    }

    /**
     * Queues work on the current shared render thread, so native calls in the Runnable run in
     * order with the control's own tasks; when the field is null the Runnable is dropped.
     */
    public void postRunnable(Runnable runnable) {
        if (mRenderThread != null)
            mRenderThread.handler.post(runnable);
    }


    // 渲染线程
    class RenderThread extends Thread {


        /**
         * Assigned inside run(), so it is usable only after the thread has started its looper.
         */
        public Handler handler;

        /**
         * One paint step: render a frame, send any pending two-finger move, then do AR work, and
         * requeue itself after 20 ms while m_isRendering stays true.
         */
        private Runnable myPaint =
                new Runnable() {
                    public void run() {
                        SceneControlNative.jni_RenderFrame();
                        doMoveAction();
                        if (isStartARMODE) {
                            drawAR();
                        }
                        if (m_isRendering)
                            handler.postDelayed(this, 20);
                    }
                };

        @Override
        public void run() {

            // Gives this thread a message queue so that the handler below and every posted task
            // run on it in order.
            Looper.prepare();

            handler = new Handler();

            Looper.loop();
        }

        /**
         * 开始循环绘制
         */
        public void startRenderFrame() {
            // Each call posts another chain of the paint task; surfaceChanged checks m_isRendering
            // first so that only one chain runs.
            handler.postDelayed(myPaint, 2000);
            m_isRendering = true;
        }

        /**
         * Same as above, with a caller-chosen first delay in milliseconds.
         */
        public void startRenderFrame(int i) {
            handler.postDelayed(myPaint, i);
            m_isRendering = true;
        }

        /**
         * 停止循环绘制
         */
        public void stopRenderFrame() {
            // 移除待执行的绘制任务
            handler.removeCallbacks(myPaint);
            // Clearing the flag also stops a paint task that is already running from requeuing
            // itself.
            m_isRendering = false;
        }


    }

    /**
     * 初始化并恢复AR会话
     *
     * @param activity
     */
    protected void initSession(Activity activity) {
        // The plane renderer is created once and kept for later calls.
        if (mPlaneRenderer == null) {
            mPlaneRenderer = new PlaneRenderer();
        }
        // Only the first call creates the session; later calls go straight to resume.
        if (session == null) {
            String message = "Failed to create AR session";
            try {
                // The second argument is true only on the first call, so ARCore may prompt for
                // installation once. INSTALL_REQUESTED returns early; a later call after the app
                // resumes checks again without prompting.
                switch (ArCoreApk.getInstance().requestInstall(activity, !mInstallRequested)) {
                    case INSTALL_REQUESTED:
                        mInstallRequested = true;
                        Toast.makeText(activity, "Faild to initialize, this device does not support AR!", Toast.LENGTH_SHORT).show();
                        return;
                    default:
                        session = new Session(mContext);
                        message = null;
                        break;
                }
            } catch (UnavailableArcoreNotInstalledException e) {
                message = "Please install ARCore";
            } catch (UnavailableApkTooOldException e) {
                message = "Please update ARCore";
            } catch (UnavailableSdkTooOldException e) {
                message = "Please update this app";
            } catch (Exception e) {
            }
            // Any non-null message, including the initial one when an unlisted exception was
            // caught, ends the method before resume; the text is not shown from here.
            if (message != null) {
                return;
            }
        }
        try {
            // Resumes on every call; if the camera is unavailable the session is dropped so the
            // next call creates a new one.
            session.resume();
        } catch (CameraNotAvailableException e) {
            session = null;
            return;
        }
        mDisplayRotationHelper.onResume();
    }

    /**
     * 向场景添加AR锚点矩阵
     *
     * @param matrixw
     */
    private void addARAnchorMatrix(float[] matrixw) {
        // Sends a 16-float model matrix, as filled by Pose.toMatrix in column-major order, to
        // place AR content; drawAR and drawAugmentedImages call it on the render thread.
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("addARAnchorMatrix",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        if (matrixw == null) {
            String exceptionMsg = InternalResource.loadString("matrix", "Global_ArgumentNull",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        SceneControlNative.jni_AddARAnchorMatrix(this.getHandle(), matrixw);
    }

    /**
     * AR渲染投影矩阵
     *
     * @param matrixw
     */
    private void setARCameraProj(float[] matrixw) {
        // Receives the 4x4 projection matrix that drawAR reads from the ARCore camera each frame.
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setARCameraProjdel",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        if (matrixw == null) {
            String exceptionMsg = InternalResource.loadString("matrix", "Global_ArgumentNull",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);

        }
        SceneControlNative.jni_SetARCameraProj(this.getHandle(), matrixw);
    }


    /**
     * AR渲染视图矩阵
     *
     * @param matrixw
     */
    private void setARCameraView(float[] matrixw) {
        // Receives the ARCore camera view matrix, paired with the projection matrix each frame.
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setARCameraViewdel",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        if (matrixw == null) {
            String exceptionMsg = InternalResource.loadString("matrix", "Global_ArgumentNull",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);

        }
        SceneControlNative.jni_SetARCameraView(this.getHandle(), matrixw);
    }

    /**
     * AR渲染平面
     */
    protected void setARPlane(double[] centerX, double[] centerY, double[] centerZ, double[] extentX, float[] matrixw, int[] triangle_vertices,
                              int triangle_vertices_size, int triangle_indices_size, double[] triangle_indices, boolean planeVisible, float[] planeIndex) {
        // Forwards plane geometry arrays to the native layer unchanged; only the matrix is checked
        // for null.
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setARPlane", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        if (matrixw == null) {
            String exceptionMsg = InternalResource.loadString("matrix", "Global_ArgumentNull",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);

        }
        SceneControlNative.jni_SetARPlane(this.getHandle(), centerX, centerY, centerZ, extentX, matrixw, triangle_vertices,
                triangle_vertices_size, triangle_indices_size, triangle_indices, planeVisible, planeIndex);
    }

    /**
     * 启动/关闭AR渲染
     *
     * @param isStartAR
     */
    protected void startAR(boolean isStartAR) {
        // The flag read by the paint task and postAction is assigned before the handle check; the
        // native call runs on the caller's thread.
        this.isStartARMODE = isStartAR;
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("startAR", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        SceneControlNative.jni_StartARRender(m_handle, isStartAR);
    }

    /**
     * 设置AR场景中渲染内容的缩放比例
     */
    protected void setARModelScale(final double scaleValueX, final double scaleValueY, final double scaleValueZ) {
        // Scale, rotation and translation updates are queued on the render thread and reach the
        // native scene in call order.
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setARModelScale", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        Runnable run =
                new Runnable() {
                    public void run() {
                        SceneControlNative.jni_SetARScale(m_handle, scaleValueX, scaleValueY, scaleValueZ);
                    }
                };
        mRenderThread.handler.post(run);
    }

    /**
     * 设置识别平面后是否更新锚点
     *
     * @param isUpdate
     */
    protected void updateAnchor(boolean isUpdate) {
        // drawAR reads this flag each frame to decide whether the newest anchor still moves the
        // model.
        this.isUpdateAnchor = isUpdate;
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("updateAnch", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
    }

    /**
     * 设置AR场景中渲染内容的旋转角度
     */
    protected void setARModelRotation(final double rotationX, final double rotationY, final double rotationZ) {
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setARModelRotation", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        Runnable run =
                new Runnable() {
                    public void run() {
                        SceneControlNative.jni_SetARRotation(m_handle, rotationX, rotationY, rotationZ);
                    }
                };
        mRenderThread.handler.post(run);
    }

    /**
     * 设置AR场景中渲染内容的平移量
     */
    protected void setTranslation(final double translationX, final double translationY, final double translationZ) {
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setTranslation", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        Runnable run =
                new Runnable() {
                    public void run() {
                        SceneControlNative.jni_SetARTranslation(m_handle, translationX, translationY, translationZ);
                    }
                };
        mRenderThread.handler.post(run);
    }

    /**
     * 获取AR会话帧数据
     * 每次获取一个新的会话帧时都识别平面，并更新锚点和追踪图片
     */
    private void drawAR() {
        // Runs on the render thread inside the paint task. The rotation update and camera texture
        // must reach the session before session.update(), which produces the frame for this step.
        // Any exception ends only this frame's AR work.
        try {
            mDisplayRotationHelper.updateSessionIfNeeded(session);
            session.setCameraTextureName(getTextureID());
            frame = session.update();
            arCamera = frame.getCamera();
            // 如果设备还没定位成功则不进行平面检测
            if (arCamera.getTrackingState() == TrackingState.PAUSED) {
                return;//如果设备没有定位，不继续往下执行
            }
            float[] projmtx = new float[16];
            // Near and far clip distances are 0.1 and 3.4E7 in ARCore's metre units.
            arCamera.getProjectionMatrix(projmtx, 0,0.1f,3.4E7f);
            float[] viewmtx = new float[16];
            arCamera.getViewMatrix(viewmtx, 0);
            setARCameraProj(projmtx);
            setARCameraView(viewmtx);

            // getAllTrackables returns every plane the session knows about, not only those updated
            // in this frame.
            allPlanes = session.getAllTrackables(Plane.class);//存储当前获取到的区域中检测到的所有平面
            mPlaneRenderer.drawPlanes(SceneControl.this, allPlanes, arCamera.getDisplayOrientedPose(), arplanevisible);

            Message msg = new Message();
            // planeTrackingHandler receives an empty message on every frame that reaches this
            // point.
            planeTrackingHandler.sendMessage(msg);
            arPlanesCount=allPlanes.size();

            // 如果捕捉到平面，则更新锚点，将模型更新到这个平面上

            synchronized (anchors) {
                // The newest anchor's pose is resent each frame, so the model follows ARCore's
                // refinements of that anchor until isSetAnchored is set or updates are turned off.
                if (allPlanes.size() > 0 && anchors.size() > 0 && !isSetAnchored && isUpdateAnchor) {
                    Anchor anchor = anchors.get(anchors.size() - 1);
                    float[] elements = new float[16];
                    anchor.getPose().toMatrix(elements, 0);
                    addARAnchorMatrix(elements);
                }
            }
            // 估计环境光的颜色校正值（RGBA）
            float[] colorCorrectionRgba = new float[4];
            // Fills colorCorrectionRgba with ARCore's RGBA estimate for this frame.
            frame.getLightEstimate().getColorCorrection(colorCorrectionRgba, 0);
            if (isAugmentedImageTrack)
                drawAugmentedImages(frame);//图片跟踪
        } catch (Throwable t) {
            // 忽略单帧绘制中的异常
        }
    }

    /**
     * Runs on the UI thread against the frame and camera stored by the last drawAR, and it acts
     * only when the camera is tracking.
     */
    private void arHitTest(MotionEvent event) {
        if (event == null) return;

        // Hit results come nearest first, so the loop anchors the closest hit that is inside a
        // plane polygon or on a point with an estimated surface normal.
        if (arCamera.getTrackingState() == TrackingState.TRACKING) {
            List<HitResult> hitResultList = frame.hitTest(event);
            for (HitResult hitResult : hitResultList) {
                Trackable trackable = hitResult.getTrackable();
                // 命中平面内部或带估计法线的特征点
                if ((trackable instanceof Plane && ((Plane) trackable).isPoseInPolygon(hitResult.getHitPose())) ||
                        (trackable instanceof Point && ((Point) trackable).getOrientationMode() == Point.OrientationMode.ESTIMATED_SURFACE_NORMAL)) {
                    // Keeps at most 20 anchors: a 21st tap detaches and removes the oldest before
                    // adding the new one, so the count stays at 20.
                    synchronized (anchors) {
                        if (anchors.size() >= 20) {
                            anchors.get(0).detach();
                            anchors.remove(0);
                        }
                        anchors.add(hitResult.createAnchor());
                    }

                    // 通知已放置锚点
                    arHandler.sendEmptyMessage(0);
                    // Only the first qualifying hit creates an anchor, after arHandler gets
                    // message 0.
                    break;
                }
            }
        }
    }

    /**
     * 追踪识别到的图片，并发送识别到的图片名称
     *
     * @param frame
     */
    private void drawAugmentedImages(Frame frame) {
        // getUpdatedTrackables yields only images that changed this frame. Each one in TRACKING
        // state sends its center pose as the anchor matrix, and its name goes to
        // augmentedImageHandler under the key currentAugmentedImageName.
        for (AugmentedImage augmentedImage : frame.getUpdatedTrackables(AugmentedImage.class)) {
            switch (augmentedImage.getTrackingState()) {
                case TRACKING: {
                    Pose centerPose = augmentedImage.getCenterPose();
                    float[] elements = new float[16];
                    centerPose.toMatrix(elements, 0);
                    addARAnchorMatrix(elements);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("currentAugmentedImageName", augmentedImage.getName());
                    msg.setData(bundle);
                    augmentedImageHandler.sendMessage(msg);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the session configuration with a new Config whose only setting made here is the
     * image database; the method throws if the database cannot be loaded.
     */
    private void configureSession(String[] imageNames) {
        Config config = new Config(session);
        if (!setupAugmentedImageDatabase(config, imageNames)) {
            throw new IllegalStateException("Failed to load the augmented image database");
        }
        session.configure(config);
    }

    /**
     * 从assets中加载图片数据库，并加入指定的图片
     */
    private boolean setupAugmentedImageDatabase(Config config, String[] imageNames) {
        AugmentedImageDatabase augmentedImageDatabase;
        // Starts from the sample_database.imgdb asset and adds each named image. An image that
        // cannot be read or decoded is skipped, while a failure to read the database file makes
        // the method return false.
        try (InputStream is = mContext.getAssets().open("sample_database.imgdb")) {
            augmentedImageDatabase = AugmentedImageDatabase.deserialize(session, is);
            for (String imageName : imageNames) {
                Bitmap bitmap = loadAugmentedImageBitmap(imageName);
                if (bitmap == null) {
                    continue;
                }
                augmentedImageDatabase.addImage(imageName, bitmap);
                // The database keeps its own data for the image, so the bitmap is recycled right
                // after adding it.
                bitmap.recycle();
            }
        } catch (IOException e) {
            return false;
        }
        config.setAugmentedImageDatabase(augmentedImageDatabase);
        return true;
    }

    private Bitmap loadAugmentedImageBitmap(String imageName) {
        try (InputStream is = mContext.getAssets().open(imageName)) {
            // decodeStream returns null for data it cannot decode, and setupAugmentedImageDatabase
            // then skips that name.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 启用跟踪图片
     * 用户可选择是否启用追踪图片功能，此处用isAugmentedImageTrack标识
     */
    protected void configAugmentedImageInfo(String[] imageNames) {
        // Set isAugmentedImageTrack to true before calling; otherwise only the handle check runs
        // and the session is not reconfigured.
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setAugmentedImageInfo",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        if (isAugmentedImageTrack) {
            configureSession(imageNames);
        }
    }


    /**
     * Accepts any non-negative index; it has no upper bound, so a value can be stored before that
     * plane exists.
     */
    static protected void setARPlaneVisible(int sort, boolean isArplaneVisible) {
        if (sort < 0) {
            String exceptionMsg = InternalResource.loadString("setARPlaneVisible", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        arplanevisible.put(sort, isArplaneVisible);
    }

    /**
     * The index must be below the plane count from the last drawAR, and an index never set reads
     * as visible.
     */
    static protected boolean getARPlaneVisible(int sort) {
        if (sort < 0 || allPlanes == null || sort >= allPlanes.size()) {
            String exceptionMsg = InternalResource.loadString("getARPlaneVisible", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        // 未设置过的平面默认可见
        boolean visible = true;
        Boolean stored = arplanevisible.get(sort);
        if (stored != null) {
            visible = stored;
        }
        return visible;
    }

    /**
     * 开启或停止循环渲染
     *
     * @param isRender
     */
    public void isRender(boolean isRender) {
        // Restarts the paint loop with a 1000 ms first delay, or stops it.
        if (isRender)
            mRenderThread.startRenderFrame(1000);
        else
            mRenderThread.stopRenderFrame();
    }

    /**
     * 显示距离量测或面积量测结果
     *
     * @param point3Ds
     */
    public void displayDistanceOrArea(Point3Ds point3Ds) {
        // Splits the points into three parallel coordinate arrays for the native call; for example
        // three points give three arrays of length 3. The call runs on the caller's thread.
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("displayDistanceOrArea", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        int size = point3Ds.getCount();
        double[] point3DsX = new double[size];
        double[] point3DsY = new double[size];
        double[] point3DsZ = new double[size];
        for (int i = 0; i < size; i++) {
            point3DsX[i] = point3Ds.getItem(i).getX();
            point3DsY[i] = point3Ds.getItem(i).getY();
            point3DsZ[i] = point3Ds.getItem(i).getZ();
        }
        SceneControlNative.jni_DisplayDistanceOrArea(this.getHandle(), point3DsX, point3DsY, point3DsZ);
    }

    //显示测量结果
    public void displayMeasure(final int x, final int y) {
        // Queues a simulated tap at (x, y) with widget snapping on, so the native measure tool
        // records a point there; this method does not check the handle.
        Runnable run =
                new Runnable() {
                    public void run() {
                        SceneControlNative.jni_SetWidgetSnap(true);
                        SceneControlNative.jni_MobileDevicesOnOneFingerTouchDown(x, y);
                        SceneControlNative.jni_MobileDevicesOnOneFingerTouchUp(x, y);
                    }
                };
        mRenderThread.handler.post(run);
    }

    /**
     * 设置AR场景的视口参数（最近、最远距离）
     *
     * @param near
     * @param far
     */
    protected void setFrustumDist(final double near, final double far) {
        // Near and far are passed to the native layer on the render thread, after any tasks
        // already queued.
        if (this.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setFrustumDist", "Handle_ObjectHasBeenDisposed",
                    "realspace_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        Runnable run =
                new Runnable() {
                    public void run() {
                        SceneControlNative.jni_SetFrustumDist(m_handle, near, far);
                    }
                };
        mRenderThread.handler.post(run);
    }

}

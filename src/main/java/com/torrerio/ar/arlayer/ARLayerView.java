/*
 * A RelativeLayout that hosts a full-size ArSceneView and drives a LocationScene holding placed 3D
 * content: user ARObjects, each with an optional child, and a navigation route of arrow models
 * ending at a destination model. Every constructor runs the same fixed steps: build and add the
 * scene view, start the AR session, create the LocationScene over that view, register a per-frame
 * listener, then wire object selection. Setters only store data and raise mDrawNaviRoutedCalled.
 * Once hasFinishedLoading is true, the frame listener rebuilds all markers on the next frame and
 * then feeds each tracked frame to the LocationScene. Pausing and teardown happen only through
 * onPause and onDestory, which the view never calls itself.
 */
package com.torrerio.ar.arlayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.torrerio.ar.SuperMapLicenseChecker;
import com.torrerio.ar.arlocation.LocationMarker;
import com.torrerio.ar.arlocation.LocationNode;
import com.torrerio.ar.arlocation.LocationNodeRender;
import com.torrerio.ar.arlocation.LocationScene;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

import java.util.ArrayList;
import java.util.List;

public class ARLayerView extends RelativeLayout {
    private Context mContext;
    private ArSceneView arSceneView;
    /**
     * Set once createArSession returns null, so later onResume calls pass false to requestInstall
     * and do not prompt for ARCore again.
     */
    private boolean installRequested;
    private boolean isARCityFlag = false;

    private LocationScene locationScene;
    /**
     * Defaults to Integer.MAX_VALUE and reaches locationScene only through the setter.
     */
    private int onlyRenderWhenWithin = Integer.MAX_VALUE;

    // 绘制导航路线
    private ArrayList<Point3D> mNaviRoutePoints;
    /**
     * Dirty flag shared by the setters and the frame listener. The next frame with
     * hasFinishedLoading true rebuilds every marker and clears it, so several changes between two
     * frames cause a single rebuild.
     */
    private boolean mDrawNaviRoutedCalled = false;
    private ModelRenderable mArrowMarkerModelRenderable=null;
    private ModelRenderable mFinalDesModelRenderable=null;
    private ModelRenderable mWallTipsRender=null;

    private ArrayList<Point2D> mNoticePoints=null;
    /**
     * Gates the whole frame listener: until it is true, no markers are built and no frames reach
     * locationScene.
     */
    public boolean hasFinishedLoading = false;
    private Point2D mCurrentPostion = new Point2D(116.51221,39.991883);

    public ARLayerView(Context context) {
        super(context);
        mNaviRoutePoints = new ArrayList<>();
        mContext = context;
        SuperMapLicenseChecker.checkSuperMapLicense(mContext);
        // Order matters. init creates arSceneView, which onResume, initLocationScene and
        // initARSceneViewUpdates all dereference, and initARObjectListener needs locationScene.
        // During this first onResume locationScene is still null, so only the session is set up.
        init();
        onResume();
        initLocationScene();
        initARSceneViewUpdates();
        initARObjectListener();
    }

    public ARLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNaviRoutePoints = new ArrayList<>();
        mContext = context;
        SuperMapLicenseChecker.checkSuperMapLicense(mContext);
        init();
        onResume();
        initLocationScene();
        initARSceneViewUpdates();
        initARObjectListener();
    }

    public ARLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNaviRoutePoints = new ArrayList<>();
        mContext = context;
        SuperMapLicenseChecker.checkSuperMapLicense(mContext);
        init();
        onResume();
        initLocationScene();
        initARSceneViewUpdates();
        initARObjectListener();
    }

    public ARLayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mNaviRoutePoints = new ArrayList<>();
        mContext = context;
        SuperMapLicenseChecker.checkSuperMapLicense(mContext);
        init();
        onResume();
        initLocationScene();
        initARSceneViewUpdates();
        initARObjectListener();
    }

    private void initLocationScene(){
        if(locationScene==null){
            // The context is cast to Activity here and in onResume, so the view needs an Activity
            // context or a ClassCastException is thrown.
            locationScene = new LocationScene((Activity)mContext, arSceneView);
        }
    }

    /**
     * if is ar city.
     */
    public boolean isARCity() {
        return isARCityFlag;
    }

    public void setIsARCity(boolean isARCity) {
        this.isARCityFlag = isARCity;
        // No null check is needed because every constructor assigns locationScene through
        // initLocationScene.
        locationScene.setIsARCity(isARCityFlag);
    }

    public int getOnlyRenderWhenWithin() {
        return onlyRenderWhenWithin;
    }

    public void setOnlyRenderWhenWithin(int onlyRenderWhenWithin) {
        this.onlyRenderWhenWithin = onlyRenderWhenWithin;
        if(locationScene !=null) {
            locationScene.setOnlyRenderWhenWithin(onlyRenderWhenWithin);
        }
    }


    /**
     * draw navi routes.
     * points.
     */
    public void drawNaviRoutes(ArrayList<Point3D> points, ModelRenderable arrowMarkerModelRenderable,
                               ModelRenderable finalDesModelRenderable) {

        // If any argument is null the call is ignored, and the previously stored route and models
        // stay in place.
        if(points==null||arrowMarkerModelRenderable==null||finalDesModelRenderable==null){
            return;
        }
        // The caller's list is kept by reference, not copied, so whatever it holds at the next
        // rebuild is what gets drawn.
        mNaviRoutePoints=points;
        mArrowMarkerModelRenderable=arrowMarkerModelRenderable;
        mFinalDesModelRenderable=finalDesModelRenderable;
        mDrawNaviRoutedCalled=true;
    }

    /**
     * draw notices.
     * points.
     */
    private void drawNotices(ArrayList<Point2D> noticePoints, ModelRenderable wallTipsRender) {
        mNoticePoints=noticePoints;
        mWallTipsRender=wallTipsRender;
    }

    public void setHasFinishedLoading(boolean hasFinished) {
        hasFinishedLoading = hasFinished;
    }

    /**
     * set current position.
     */
    public void setCurrentPosition(Point2D currentPosition) {
        // The field is updated even when locationScene is null; only locationScene receives the
        // position.
        mCurrentPostion = currentPosition;
        if(locationScene!=null) {
            locationScene.setCurrentPostion(currentPosition);
        }
    }

    /**
     * get relative position.
     */
    public Point3D getRelativePosition() {
        if(locationScene!=null) {
            return locationScene.getRelativePosition();
        }
        return null;
    }

    /**
     * get fixed position.
     */
    public Point2D getFixedPosition() {
        if(locationScene!=null) {
            return locationScene.getFixedPosition();
        }
        return null;
    }


    /**
     * interval of refreshing anchors.
     */
    private int anchorRefreshInterval = 1000;
    /**
     * Reads the live value from locationScene; the 1000 ms field is returned only when no scene
     * exists.
     */
    public int getRefreshInterval(){
        if(locationScene!=null) {
            return locationScene.getRefreshInterval();
        }
        return anchorRefreshInterval;
    }
    public void setRefreshInterval(int intervalMilliSeconds){
        if(locationScene!=null) {
            locationScene.setRefreshInterval(intervalMilliSeconds);
        }
    }

    /**
     * bearing adjustment of the location scene.
     */
    public int getBearingAdjustment(){
        return locationScene.getBearingAdjustment();
    }
    public void setBearingAdjustment(int bearingAdjustment){
        if(locationScene!=null) {
            locationScene.setBearingAdjustment(bearingAdjustment);
        }
    }

    private interface OnARObjectSelectListener{
        void OnARObjectSelect(ARObject selectObject);
    }

    private OnARObjectSelectListener mOnARObjectSelectListener=null;
    private void setOnARObjectSelectListener(OnARObjectSelectListener onARObjectSelectListener){
        mOnARObjectSelectListener=onARObjectSelectListener;
    }

    private void initARObjectListener(){
        // Turns the scene's ID-based selection callback into ARObject callbacks by scanning
        // mARObjectList on each selection.
        locationScene.setOnARObjectSelectListener(new LocationScene.OnARObjectSelectListener() {
            @Override
            public void OnARObjectSelect(long ID) {
                // Every object with a matching ID is reported. ARObject's default IDs are
                // distinct, so only objects given the same ID explicitly share a callback.
                for(int i=0;i<mARObjectList.size();i++){
                    if(mARObjectList.get(i).getID()==ID){
                        // Matches are dropped while no listener is registered.
                        if(mOnARObjectSelectListener!=null){
                            mOnARObjectSelectListener.OnARObjectSelect(mARObjectList.get(i));
                        }
                    }
                }
            }
        });
    }

    private List<ARObject> mARObjectList = new ArrayList<>();
    private void refresh(){
        // Only raises the rebuild flag; the scene changes on the next frame the listener handles
        // after loading has finished.
        mDrawNaviRoutedCalled=true;
    }
    private void addARObject(ARObject object){
        // List changes made through these methods are serialized on the view's monitor.
        synchronized (this) {
            mARObjectList.add(object);
            refresh();
        }
    }
    private void removeARObject(ARObject object){
        synchronized (this) {
            // remove(Object) drops only the first equal entry, so an object added twice leaves one
            // copy behind.
            if(mARObjectList.indexOf(object)!=-1){
                mARObjectList.remove(object);
            }
            refresh();
        }
    }
    private void clearAllARObjects(){
        synchronized (this) {
            // Passing the list to its own removeAll empties it.
            mARObjectList.removeAll(mARObjectList);
            refresh();
        }
    }
    private void drawAllARObjects(ArrayList<ARObject> objects){
        // A null or empty list leaves the flag unchanged, so no rebuild is triggered.
        if(objects==null||objects.size()==0){
            return;
        }else{
            for(int i=0;i<objects.size();i++){
                // Entries are appended to what is already there; duplicates are kept and each one
                // yields its own marker.
                mARObjectList.add(objects.get(i));
            }
            mDrawNaviRoutedCalled=true;
        }
    }

    private void initARSceneViewUpdates() {
        arSceneView.getScene().addOnUpdateListener(new Scene.OnUpdateListener() {
            @Override
            public void onUpdate(FrameTime arg0) {

                if (!hasFinishedLoading) {
                    return;
                }


                if(mDrawNaviRoutedCalled){
                    // Full rebuild: existing markers are cleared and recreated from mARObjectList
                    // and mNaviRoutePoints, so the scene mirrors both lists as they are on this
                    // frame.
                    locationScene.clearMarkers();
                    //add ArObject model
                    for(int i=0;i<mARObjectList.size();i++){
                        Node node = new Node();
                        node.setRenderable(mARObjectList.get(i).getRenderable());
                        node.setLocalRotation(Quaternion.eulerAngles(mARObjectList.get(i).getRotation()));
                        node.setLocalScale(mARObjectList.get(i).getScaleFacor());
                        // The marker carries the object's ID, which is the value the selection
                        // callback later matches against.
                        final LocationMarker marker = new LocationMarker(mARObjectList.get(i).getPosition().getX(),
                                mARObjectList.get(i).getPosition().getY(),
                                mARObjectList.get(i).getPosition().getZ(),
                                node,mARObjectList.get(i).getID());

                        locationScene.mARObjectMarkers.add(marker);
                        // The child marker is attached through index i, which points at the marker
                        // just added only while mARObjectMarkers holds exactly this loop's markers
                        // in the same order.
                        if(mARObjectList.get(i).mFlagHasChild){
                            Node childNode = new Node();
                            childNode.setRenderable(mARObjectList.get(i).getChild().getRenderable());
                            childNode.setLocalRotation(Quaternion.eulerAngles(mARObjectList.get(i).getChild().getRotation()));
                            final LocationMarker childMarker = new LocationMarker(mARObjectList.get(i).getChild().getPosition().getX(),
                                    mARObjectList.get(i).getChild().getPosition().getY(),
                                    mARObjectList.get(i).getChild().getPosition().getZ(),
                                    childNode,mARObjectList.get(i).getChild().getID());
                            //addChild after creating locationMarker
                            locationScene.mARObjectMarkers.get(i).addChild(childMarker);
                        }
                    }

                    //add arrow model
                    for (int i = 0; i < mNaviRoutePoints.size(); i++) {
                        Node node = new Node();
                        // Every point but the last gets the arrow model and the last gets the
                        // destination model. For example, with 3 points, indices 0 and 1 are
                        // arrows and 2 is the destination, while a single point is drawn only as
                        // the destination.
                        if(i<mNaviRoutePoints.size()-1){
                            node.setRenderable(mArrowMarkerModelRenderable);
                        }else{
                            node.setRenderable(mFinalDesModelRenderable);
                        }

                        final LocationMarker marker = new LocationMarker(mNaviRoutePoints.get(i).getX(),
                                mNaviRoutePoints.get(i).getY(),
                                mNaviRoutePoints.get(i).getZ(),
                                node);
                        // Installs a render callback that does nothing on each render.
                        marker.setRenderEvent(new LocationNodeRender() {
                            @Override
                            public void render(LocationNode node) {
                            }
                        });
                    locationScene.mLocationMarkers.add(marker);
                }

                    // After the rebuild the scene is told to re-anchor and processes the current
                    // frame at once. The flag is then cleared so each request is rebuilt only
                    // once.
                    locationScene.flagNeedRefreshInARCity=true;
                    locationScene.refreshAnchors();
                    locationScene.processFrame(arSceneView.getArFrame());

                    mDrawNaviRoutedCalled = false;
                }

                Frame frame = arSceneView.getArFrame();

                // No frame is available yet, so there is nothing to process on this update.
                if (frame == null) {
                    return;
                }

                // Frames are passed on only while the camera is tracking; any other tracking state
                // skips the frame.
                if (frame.getCamera().getTrackingState() != TrackingState.TRACKING) {
                    return;
                }

                if (locationScene != null) {
                    locationScene.processFrame(frame);
                }
            }
        });
    }


    public void onResume() {
        if (locationScene != null) {
            locationScene.resume();
        }
        // A session is created only once. While createArSession returns null, the method returns
        // before resuming the view, so the next onResume retries with installRequested true.
        if (arSceneView.getSession() == null) {
            try {
                session = ARLayerUtils.createArSession((Activity)mContext, installRequested);
                if (session == null) {
                    installRequested = true;
                    return;
                }
                arSceneView.setupSession(session);
            } catch (UnavailableException e) {
                // A creation failure is only reported as a toast, and execution then continues to
                // resume the view.
                ARLayerUtils.handleSessionException((Activity)mContext, e);
            }
        }

        try {
            // Resuming the view starts the camera; a CameraNotAvailableException is reported
            // through displayError and ends the call.
            arSceneView.resume();
        } catch (CameraNotAvailableException ex) {
            ARLayerUtils.displayError((Activity)mContext, "Unable to get camera", ex);
            return;
        }
    }

    private void init() {
        // The scene view fills the whole layout and is its first child.
        arSceneView = new ArSceneView(mContext);
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(arSceneView,layoutParams);
    }

    public void onPause() {
        if (locationScene != null) {
            locationScene.pause();
        }
        arSceneView.pause();
    }

    public void onDestory() {
        // Only a session that onResume created is closed; if none was created, the close is
        // skipped.
        arSceneView.destroy();
        if (session != null) {
            session.close();
        }
    }

    /**
     * Assigned only in onResume and closed in onDestory.
     */
    private Session session=null;

}

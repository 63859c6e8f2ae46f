/*
 * Places geolocated markers in an ARCore/Sceneform scene by turning each marker's latitude and
 * longitude into a bearing and distance from the current position, then anchoring its node at that
 * offset from the camera. A Handler timer sets anchorsNeedRefresh every anchorRefreshInterval
 * milliseconds. processFrame caches the frame's camera and rebuilds the anchors for route markers
 * and AR object markers only while that flag is set. In AR city mode, processDynamicScene shows or
 * hides route markers by their horizontal distance from the camera and by whether they have been
 * reached. The externally set current position can be combined with camera motion since the
 * initial pose to give an updated coordinate.
 */
package com.torrerio.ar.arlocation;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.RenderableDefinition;
import com.google.ar.sceneform.rendering.Vertex;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.TransformableNode;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class LocationScene {
    public Activity context;
    public ArSceneView mArSceneView;
    private Session mSession;

    public DeviceLocation deviceLocation;
    public DeviceOrientation deviceOrientation;

    /**
     * Caps the forward distance used when placing a marker; at Float.MAX_VALUE the rounded marker
     * distance is always the smaller value, so no cap applies.
     */
    private float RENDER_DISTANCE = Float.MAX_VALUE;
    /**
     * Route markers: rebuilt on refresh, shown or hidden by processDynamicScene, and given arrow
     * rotations toward the next marker in list order.
     */
    public ArrayList<LocationMarker> mLocationMarkers = new ArrayList<>();
    /**
     * Tappable markers, rebuilt by renderAllARObjects; each may carry a child node that a tap
     * toggles.
     */
    public ArrayList<LocationMarker> mARObjectMarkers = new ArrayList<>();
    //管道进度错误
    public ArrayList<LocationMarker> mPipeErrorMarkers = new ArrayList<>();
    public ModelRenderable mPipeErrorModelRenderable0;
    public ModelRenderable mPipeErrorModelRenderable1;
    public ModelRenderable mPipeErrorModelRenderable2;

    public ViewRenderable mPipeControlPanelRenderable;

    //anchor refresh interval in milliseconds
    private int anchorRefreshInterval = 5000;
    /**
     * Only stored and returned by this class.
     */
    private int distanceLimit = 10000000;

    /**
     * These two flags are only exposed through getters and setters here; nothing in this class
     * reads them.
     */
    private boolean offsetOverlapping = false;
    private boolean removeOverlapping = false;

    //adjust node render position
    private int bearingAdjustment=0;

    private String TAG = "LocationScene";
    /**
     * Starts true so the first processed frame builds anchors. It is cleared before the AR city
     * check, so a refresh skipped in that mode is consumed, not deferred.
     */
    private boolean anchorsNeedRefresh = true;
    private boolean minimalRefreshing = false;
    private boolean refreshAnchorsAsLocationChanges = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this scene, so the
     * refresh task runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Self-rescheduling timer: each run raises the refresh flag and posts itself again after the
     * current interval. Calling run() directly raises the flag at once instead of waiting a full
     * interval.
     */
    Runnable anchorRefreshTask = new Runnable() {
        @Override
        public void run() {
            anchorsNeedRefresh = true;
            mHandler.postDelayed(anchorRefreshTask, anchorRefreshInterval);
        }
    };
    private boolean debugEnabled = false;
    private boolean isARCity = false;

    public boolean getIsARCity() {
        return isARCity;
    }
    public void setIsARCity(boolean isAr){
        isARCity=isAr;
    }
    private Node base = null;

    private DeviceLocationChanged locationChangedEvent;

    private TransformableNode mFinalDestinal = null;


    /**
     * Together with curTimestamp, this throttles processDynamicScene to work only when more than
     * 1000 ms have passed since its last pass.
     */
    long preTimestamp = System.currentTimeMillis();
    long curTimestamp = System.currentTimeMillis();
    /**
     * Vertical offset, in AR world units, added to AR object anchors; route markers use a fixed
     * -2.0 instead.
     */
    public float mPlaneHeight = -1.2f;

    private float mInitialCameraHeight = 0;
    /**
     * Camera height change since the first refresh, updated on later refreshes.
     * makeTriangleWithAnchors subtracts it from groundHeight.
     */
    private float mDiffOfInitialCameraHeight = 0;
    private boolean mInitialCameraHeightFlag = false;


    public Point2D mLocalPosition = new Point2D();


    public Point2D mInitialPoint = new Point2D(116.51221, 39.991883);

    private boolean mInitialPoseFlag = false;
    /**
     * Reference pose for getRelativePosition. It is taken from the first processed frame, then
     * replaced whenever initialCurrentPosition runs with a camera available.
     */
    private Pose mInitialPose = null;

    /**
     * Camera of the most recent frame seen by refreshAnchorsIfRequired; it stays null until the
     * first frame is processed.
     */
    private Camera cameraForCompute = null;

    /**
     * Latitude is held in Y and longitude in X. All bearing and distance calculations use this
     * value as the origin.
     */
    private Point2D mCurrentPostion = new Point2D(0.0, 0.0);

    /**
     * Horizontal camera distance below which processDynamicScene marks a route marker as within
     * range.
     */
    private double onlyRenderWhenWithin = Integer.MAX_VALUE;
    /**
     * Horizontal camera distance below which a route marker, other than the last, counts as
     * reached and is hidden.
     */
    private double poiArriveRange = 1.0;

    //点到达选择回调
    private OnARObjectSelectListener mOnARObjectSelectListener = null;

    /**
     * One-shot request to rebuild markers in AR city mode; it is cleared after a completed
     * refresh.
     */
    public boolean flagNeedRefreshInARCity = false;

    public boolean flagOfAddNewMarkerOfPoint = false;

    private boolean mPipeErrorFixed = false;

    private boolean isFirstDrawFlag = false;

    private Renderable solarControlsRenderable = null;

    private Node solarControls = null;

    /**
     * Order matters: the session is read from the view, the refresh timer starts and raises the
     * flag immediately, the sensors are created and orientation is resumed, and finally an empty
     * base node is attached to the scene.
     */
    public LocationScene(Activity context, ArSceneView mArSceneView) {
        this.context = context;
        this.mSession = mArSceneView.getSession();
        this.mArSceneView = mArSceneView;
        startCalculationTask();
        deviceLocation = new DeviceLocation(context, this);
        deviceOrientation = new DeviceOrientation(context);
        deviceOrientation.resume();
        this.base = createBaseNode();
    }

    private Node createBaseNode() {
        base = new Node();
        base.setParent(mArSceneView.getScene());
        return base;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    public void setDebugEnabled(boolean isDebugEnabled) {
        this.debugEnabled = isDebugEnabled;
    }

    public boolean minimalRefreshing() {
        return minimalRefreshing;
    }

    public void setMinimalRefreshing(boolean minimalRefreshing) {
        this.minimalRefreshing = minimalRefreshing;
    }
    public boolean refreshAnchorsAsLocationChanges() {
        return refreshAnchorsAsLocationChanges;
    }
    /**
     * Passing true stops the periodic timer, so refreshes come only from explicit refreshAnchors
     * calls. Passing false starts another timer chain. A refresh is requested in either case
     * before the flag is stored.
     */
    public void setRefreshAnchorsAsLocationChanges(boolean refreshAnchorsAsLocationChanges){
        if(refreshAnchorsAsLocationChanges)
            this.stopCalculationTask();
        else
            this.startCalculationTask();
        refreshAnchors();
        this.refreshAnchorsAsLocationChanges = refreshAnchorsAsLocationChanges;
    }
    public DeviceLocationChanged getLocationChangedEvent() {
        return locationChangedEvent;
    }
    public void setLocationChangedEvent(DeviceLocationChanged locationChangedEvent) {
        this.locationChangedEvent = locationChangedEvent;
    }
    public int getRefreshInterval() {
        return anchorRefreshInterval;
    }
    /**
     * Restarts the timer so the new interval takes effect. The restart runs the task at once,
     * which also requests an immediate refresh.
     */
    public void setRefreshInterval(int anchorRefreshInterval)
    {
        this.anchorRefreshInterval = anchorRefreshInterval;
        this.stopCalculationTask();
        this.startCalculationTask();
    }
    /**
     * Detaches each marker's anchor, disables and drops its node, then empties both lists so the
     * next refresh has nothing to rebuild; mPipeErrorMarkers is left as it is.
     */
    public void clearMarkers()
    {
        for(LocationMarker lm : mLocationMarkers){
            if(lm.mLocationNode!=null){
                lm.mLocationNode.getAnchor().detach();
                lm.mLocationNode.setEnabled(false);
                lm.mLocationNode=null;
            }
        }
        mLocationMarkers.clear();

        for(LocationMarker lm : mARObjectMarkers){
            if(lm.mLocationNode!=null){
                lm.mLocationNode.getAnchor().detach();
                lm.mLocationNode.setEnabled(false);
                lm.mLocationNode=null;
            }
        }
        mARObjectMarkers.clear();
    }
    public int getDistanceLimit() {
        return distanceLimit;
    }
    public void setDistanceLimit(int distanceLimit) {
        this.distanceLimit = distanceLimit;
    }
    public boolean shouldOffsetOverlapping() {
        return offsetOverlapping;
    }
    public boolean shouldRemoveOverlapping() {
        return removeOverlapping;
    }
    public void setOffsetOverlapping(boolean offsetOverlapping) {
        this.offsetOverlapping = offsetOverlapping;
    }
    public void setRemoveOverlapping(boolean removeOverlapping) {
        this.removeOverlapping = removeOverlapping;
    }

    /**
     * Should be given every ARCore frame; all anchor work happens inside this call, and only when
     * a refresh is pending.
     */
    public void processFrame(Frame frame) {
        refreshAnchorsIfRequired(frame);
    }

    /**
     * Only does work in AR city mode. It relies on processFrame having already set
     * cameraForCompute and on every route marker having a location node.
     */
    public void processDynamicScene() {
        if (!isARCity)
            return;

        float[] tmpCv = cameraForCompute.getPose().getTranslation();

        curTimestamp = System.currentTimeMillis();
        int markerNum = mLocationMarkers.size();

        // Throttle: a pass runs only when more than one second has elapsed, and preTimestamp then
        // moves to this pass's time.
        if (curTimestamp - preTimestamp > 1000) {
            for (int i = 0; i < markerNum; i++)
            {
                Vector3 positionModel = mLocationMarkers.get(i).mLocationNode.getWorldPosition();

                //Horizontal distance between the camera and the model
                double distM = Math.sqrt(
                        Math.pow((positionModel.x - tmpCv[0]), 2) +
                                Math.pow((positionModel.z - tmpCv[2]), 2));

                // Within-range is only ever set true here, never cleared, so a marker once seen
                // close enough stays eligible.
                if (distM < onlyRenderWhenWithin)
                    mLocationMarkers.get(i).bWithinRange = true;

                // Mark every point but the last as reached once the camera is close to it
                if (i < markerNum - 1){
                    if (distM < poiArriveRange) {
                        mLocationMarkers.get(i).bHasArrived = true;
                    }
                }


                // A marker is visible only when it is in range and not yet reached. Because the
                // last marker is never marked reached, it stays visible once in range.
                if (!mLocationMarkers.get(i).bHasArrived && mLocationMarkers.get(i).bWithinRange)
                    mLocationMarkers.get(i).mLocationNode.setEnabled(true);
                else {
                    mLocationMarkers.get(i).mLocationNode.setEnabled(false);
                }
            }
            preTimestamp = curTimestamp;
        }
    }

    public void refreshAnchors() {
        anchorsNeedRefresh = true;
    }

    /**
     * Takes the current camera pose as the new origin for getRelativePosition; it does nothing
     * before the first frame arrives.
     */
    public void initialCurrentPosition() {
        if(cameraForCompute != null)
            mInitialPose = cameraForCompute.getPose();
    }

    /**
     * Also resets the relative-motion origin, so getFixedPosition starts again from this point.
     */
    public void setCurrentPostion(Point2D mCurrentPostion) {
        this.mCurrentPostion = mCurrentPostion;
        initialCurrentPosition();
    }

    public Point2D getCurrentPosition() {
        return this.mCurrentPostion;
    }

    /**
     * Camera displacement since mInitialPose, remapped: X is AR x, Y is negated AR z so that
     * moving forward gives a positive Y, and Z is AR height. Before any frame arrives, all three
     * are zero.
     */
    public Point3D getRelativePosition() {
        Point3D point = new Point3D(0, 0, 0);
        if(cameraForCompute != null) {
            point.setX(cameraForCompute.getPose().getTranslation()[0] - mInitialPose.getTranslation()[0]);
            point.setY(-cameraForCompute.getPose().getTranslation()[2] + mInitialPose.getTranslation()[2]);
            point.setZ(cameraForCompute.getPose().getTranslation()[1] - mInitialPose.getTranslation()[1]);
        }
        return point;
    }

    /**
     * Example: a relative Y of 10 adds 10 × 8.983152841195214e-06 ≈ 8.98e-05 to the current Y. X
     * uses its own factor.
     */
    public Point2D getFixedPosition() {
        // Scale the relative offset in metres to degrees
        return new Point2D(mCurrentPostion.getX() + getRelativePosition().getX() * 9.405717451407729e-06,
                mCurrentPostion.getY() + getRelativePosition().getY() * 8.983152841195214e-06);
    }


    public double getOnlyRenderWhenWithin() {
        return onlyRenderWhenWithin;
    }
    public void setOnlyRenderWhenWithin(double onlyRenderWhenWithin) {
        this.onlyRenderWhenWithin = onlyRenderWhenWithin;
    }

    public void setPoiArriveRange(double poiArriveRange) {
        this.poiArriveRange = poiArriveRange;
    }

    public void setOnARObjectSelectListener(OnARObjectSelectListener eventListener) {
        this.mOnARObjectSelectListener = eventListener;
    }

    /**
     * The camera is cached and the initial pose is captured on every call, even when no refresh is
     * pending.
     */
    private void refreshAnchorsIfRequired(Frame frame) {

        cameraForCompute = frame.getCamera();

        if(!mInitialPoseFlag) {
            mInitialPose = cameraForCompute.getPose();
            mInitialPoseFlag = true;
        }

        if (!anchorsNeedRefresh) {
            return;
        }

        // The first refresh records the baseline camera height; later refreshes store the height
        // change relative to that baseline.
        if (!mInitialCameraHeightFlag) {
            mInitialCameraHeight = frame.getCamera().getDisplayOrientedPose().ty();
            mInitialCameraHeightFlag = true;
        } else {
            mDiffOfInitialCameraHeight = frame.getCamera().getDisplayOrientedPose().ty() - mInitialCameraHeight;
        }


        anchorsNeedRefresh = false;

        if (isARCity&&!flagNeedRefreshInARCity)
            return;

        for (int i = 0; i < mLocationMarkers.size(); i++) {
            try {
                LocationMarker marker = mLocationMarkers.get(i);

                //Adjust to  render location
                int markerDistance = (int)Math.round(LocationUtils.distance(marker.latitude, getCurrentPosition().getY(), marker.longitude,getCurrentPosition().getX(), 0, 0));
                // The distance is LocationUtils.distance, the straight-line difference of the raw
                // coordinate values, rounded to an int. Markers beyond their own render limit are
                // skipped, and their old anchors stay in place.
                if (markerDistance > marker.getOnlyRenderWhenWithin())
                    continue;
                float bearing = LocationUtils.bearing(getCurrentPosition().getY(), getCurrentPosition().getX(), marker.latitude, marker.longitude);
                // atan2 gives a value in [-180, 180], so adding 360 before the modulo keeps the
                // result in [0, 360). For example, -90 with no adjustment becomes 270.
                bearing = (bearing + bearingAdjustment + 360) % 360;
                double flooredBearing = Math.floor(bearing);

                // AR forward is -z, so the distance is negated. Trace for a distance of 10: a
                // bearing of 0 gives x=0, y=-10 (straight ahead), and a bearing of 90 gives x=10,
                // y=0 (to the right).
                float z = -Math.min(markerDistance, RENDER_DISTANCE);

                float x = (float) - (z * Math.sin(Math.toRadians(flooredBearing)));
                float y = (float) (z * Math.cos(Math.toRadians(flooredBearing)));

                // The previous anchor is detached and the node unparented before a new one is
                // made, so each marker holds at most one anchor.
                if (marker.mLocationNode != null && marker.mLocationNode.getAnchor() != null) {
                    marker.mLocationNode.getAnchor().detach();
                    marker.mLocationNode.setAnchor(null);
                    marker.mLocationNode.setEnabled(false);
                    marker.mLocationNode.setParent(null);
                    marker.mLocationNode = null;
                }

                // The resulting anchor translation is (camera x + x, marker altitude − 2, camera z
                // + y). Camera rotation is not applied, so the offset follows world axes.
                Pose relativePose = Pose.makeTranslation(x, -2.0f, y);
                Pose cameraPose = Pose.makeTranslation(frame.getCamera().getPose().getTranslation()[0], (float) marker.altitude + 0.0f, frame.getCamera().getPose().getTranslation()[2]);
                Anchor anchor = mSession.createAnchor(cameraPose.compose(relativePose).extractTranslation());

                marker.mLocationNode = new LocationNode(anchor, marker, this);
                marker.mLocationNode.setParent(mArSceneView.getScene());

                marker.mLocationNode.addChild(mLocationMarkers.get(i).node);

                if(marker.getRenderEvent()!=null)
                    marker.mLocationNode.setRenderEvent(marker.getRenderEvent());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after all route anchors exist, because it reads each node's world position.
        setupArrowDirectionForModel();

        renderAllARObjects(frame);

        flagNeedRefreshInARCity = false;

        System.gc();
    }

    /**
     * Rebuilds every AR object marker the same way as route markers, but uses the display-oriented
     * camera translation and mPlaneHeight as the vertical offset. It also attaches the optional
     * child node and a tap handler.
     */
    private void renderAllARObjects(Frame frame){
        for (int i = 0; i < mARObjectMarkers.size(); i++) {
            try {
                LocationMarker marker = mARObjectMarkers.get(i);

                //Adjust to  render location
                int markerDistance = (int)Math.round(LocationUtils.distance(marker.latitude, getCurrentPosition().getY(), marker.longitude,getCurrentPosition().getX(), 0, 0));
                if (markerDistance > marker.getOnlyRenderWhenWithin())
                    continue;
                float bearing = LocationUtils.bearing(getCurrentPosition().getY(), getCurrentPosition().getX(), marker.latitude, marker.longitude);

                if (isConsiderMagneticFlag)
                    deviceOrientation.getOrientation();
                bearing = (bearing + bearingAdjustment + 360) % 360;
                double flooredBearing = Math.floor(bearing);


                float z = -Math.min(markerDistance, RENDER_DISTANCE);

                float x = (float) -(z * Math.sin(Math.toRadians(flooredBearing)));
                float y = (float) (z * Math.cos(Math.toRadians(flooredBearing)));

                if (marker.mLocationNode != null && marker.mLocationNode.getAnchor() != null) {
                    marker.mLocationNode.getAnchor().detach();
                    marker.mLocationNode.setAnchor(null);
                    marker.mLocationNode.setEnabled(false);
                    marker.mLocationNode.setParent(null);
                    marker.mLocationNode = null;
                }

                Pose relativePose = Pose.makeTranslation(x, mPlaneHeight, y);
                Pose cameraPose = Pose.makeTranslation(frame.getCamera().getDisplayOrientedPose().tx(), (float) marker.altitude + 0.0f, frame.getCamera().getDisplayOrientedPose().tz());

                Anchor anchor = mSession.createAnchor(cameraPose.extractTranslation().compose(relativePose).extractTranslation());

                marker.mLocationNode = new LocationNode(anchor, marker, this);
                marker.mLocationNode.setParent(mArSceneView.getScene());

                marker.mLocationNode.addChild(mARObjectMarkers.get(i).node);
                // The child's latitude, altitude and longitude are used directly as local x, y and
                // z offsets from the parent node. The child starts hidden until a tap shows it.
                if (marker.mFlagHasChild){
                    marker.getChild().node.setParent(marker.mLocationNode);
                    marker.getChild().node.setLocalPosition
                            (new Vector3((float)(marker.getChild().latitude),
                                    (float) (marker.getChild().altitude), (float)(marker.getChild().longitude)));
                    marker.getChild().node.setEnabled(false);
                }

                // A tap reports the marker id to the listener, if one is set, and then flips the
                // child's visibility.
                marker.mLocationNode.setOnTapListener(new Node.OnTapListener() {
                    @Override
                    public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent) {
                        System.out.println("come in onTap:");

                        if (mOnARObjectSelectListener != null) {
                            mOnARObjectSelectListener.OnARObjectSelect(marker.getId());
                        }

                        if (marker.mFlagHasChild){
                            if (marker.getChild().node.isEnabled())
                                marker.getChild().node.setEnabled(false);
                            else
                                marker.getChild().node.setEnabled(true);
                        }

                    }
                });
                if(marker.getRenderEvent()!=null)
                    marker.mLocationNode.setRenderEvent(marker.getRenderEvent());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Pipe-error markers use their longitude, latitude and altitude directly as x, y and z of a
     * session-world pose, with no camera-relative offset.
     */
    private void renderPipeErrorMarkers(Frame frame) {

        for (int i = 0; i < mPipeErrorMarkers.size(); i++) {
            try {
                LocationMarker marker = mPipeErrorMarkers.get(i);
                if (marker.mLocationNode != null && marker.mLocationNode.getAnchor() != null) {
                    marker.mLocationNode.getAnchor().detach();
                    marker.mLocationNode.setAnchor(null);
                    marker.mLocationNode.setEnabled(false);
                    marker.mLocationNode = null;
                }

                Pose relativePose = Pose.makeTranslation((float) mPipeErrorMarkers.get(i).longitude, (float) mPipeErrorMarkers.get(i).latitude, (float) mPipeErrorMarkers.get(i).altitude);

                Anchor anchor = mSession.createAnchor(relativePose);

                marker.mLocationNode = new LocationNode(anchor, marker, this);
                marker.mLocationNode.setParent(mArSceneView.getScene());

                marker.mLocationNode.addChild(mPipeErrorMarkers.get(i).node);

                if(marker.getRenderEvent()!=null)
                    marker.mLocationNode.setRenderEvent(marker.getRenderEvent());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private double getCameratoNodeDst(Camera cameraRef, Node nodeRef) {
        double tmp1 = Math.pow(cameraRef.getPose().getTranslation()[0] - nodeRef.getWorldPosition().x, 2);
        double tmp2 = Math.pow(cameraRef.getPose().getTranslation()[1] - nodeRef.getWorldPosition().y, 2);
        double tmp3 = Math.pow(cameraRef.getPose().getTranslation()[2] - nodeRef.getWorldPosition().z, 2);

        return Math.sqrt(tmp1 + tmp2 + tmp3);
    }
    /**
     * Points each route marker toward the next one, using positions flattened to y=0. The result
     * is turned -90 degrees about the vertical axis to suit the model's facing. The last marker
     * keeps its rotation.
     */
    private void setupArrowDirectionForModel() {
        int markerNum = mLocationMarkers.size();
        for (int i = 0; i < markerNum - 1; i++)
        {
            try {
                Vector3 currentPosition = mLocationMarkers.get(i).mLocationNode.getWorldPosition();
                Vector3 nextPosition = mLocationMarkers.get(i+1).mLocationNode.getWorldPosition();

                currentPosition.y = 0f;
                nextPosition.y = 0f;

                // lookRotation uses the direction from the next marker to the current one; the
                // fixed -90° yaw below is applied on top of it.
                Quaternion phoneRotation = Quaternion.lookRotation(Vector3.subtract(currentPosition, nextPosition).normalized(), Vector3.up());

                Quaternion mq = Quaternion.multiply(phoneRotation, Quaternion.eulerAngles(new Vector3(0, -90, 0)));
                mLocationMarkers.get(i).node.setWorldRotation(mq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSolarControlsRenderable(Renderable renderable) {
        solarControlsRenderable = renderable;
    }

    /**
     * Flips solarControls on or off, but only once the base node has children and the controls
     * node exists.
     */
    public void setOnTapListener() {

        if (base.getChildren().size() > 0) {
            if (solarControls != null) {
                solarControls.setEnabled(!solarControls.isEnabled());

            }
        }
    }

    /**
     * Height, in the anchor nodes' local frame, where makeTriangleWithAnchors places polygon
     * vertices; the camera height change is subtracted from it.
     */
    public float groundHeight = -1.6f;

    /**
     * Builds a flat, upward-facing polygon from the anchor nodes' local positions, flattened to
     * one height. For example, if the camera has risen 0.3, every vertex gets y = -1.6 - 0.3 =
     * -1.9. This method blocks until the renderable is built.
     */
    private ModelRenderable makeTriangleWithAnchors(List<AnchorNode> anchorNodeList, Material material) {
        Vector3 up = Vector3.up();
        Vertex.UvCoordinate uvCoord = new Vertex.UvCoordinate(0.5f, 0.5f);
        //uv坐标
        Vertex.UvCoordinate uv1 = new Vertex.UvCoordinate(0.0f, 1.0f);
        Vertex.UvCoordinate uv2 = new Vertex.UvCoordinate(0.0f, 0.0f);
        Vertex.UvCoordinate uv3 = new Vertex.UvCoordinate(1.0f, 0.0f);


        ArrayList<Vector3> vectorList = new ArrayList<>();
        for (int i = 0; i < anchorNodeList.size(); i++) {
            vectorList.add(anchorNodeList.get(i).getLocalPosition());
            // The local position vector is changed in place; this assumes getLocalPosition hands
            // back a vector that is safe to modify.
            vectorList.get(i).y = groundHeight - mDiffOfInitialCameraHeight;
        }


        List<Vertex> vertices = new ArrayList<>();
        for (int i = 0; i < vectorList.size(); ++i) {
            vertices.add(
                    Vertex.builder().setPosition(vectorList.get(i))
                            .setNormal(up)
                            .setUvCoordinate(uvCoord)
                            .build()
            );
        }


        // Triangle fan around the first vertex
        List<Integer> indexList = new ArrayList<>();
        // A triangle fan: n vertices give n-2 triangles. Four vertices produce the indices (0,1,2)
        // and (0,2,3), and fewer than three produce no triangles.
        for (int i = 0; i < anchorNodeList.size() - 2; i++) {
            indexList.add(0);
            indexList.add(i + 1);
            indexList.add(i + 2);
        }


        RenderableDefinition.Submesh submesh =
                RenderableDefinition.Submesh.builder()
                        .setTriangleIndices(indexList)
                        .setMaterial(material)
                        .build();


        RenderableDefinition renderableDefinition =
                RenderableDefinition.builder()
                        .setVertices(vertices)
                        .setSubmeshes(Arrays.asList(submesh))
                        .build();

        CompletableFuture<ModelRenderable> renderableCompletableFuture = ModelRenderable.builder()
                .setSource(renderableDefinition)
                .build();

        ModelRenderable renderable = null;
        try {
            // get() waits on the calling thread until the build finishes; any failure is rethrown
            // as an AssertionError.
            renderable = renderableCompletableFuture.get();
        } catch (Exception ex) {
            throw new AssertionError("Error creating renderable.", ex);
        }

        if (renderable == null) {
            throw new AssertionError("Error creating renderable.");
        }

        return renderable;
    }

    /**
     * Gets the adjustment value for node render position
     *
     * @return bearingAdjustment
     */
    public int getBearingAdjustment() {
        return bearingAdjustment;
    }


    /**
     * set adjust-value to change the node's position
     *
     * @param adjustment bearing offset in degrees
     */
    public void setBearingAdjustment(int adjustment) {
        bearingAdjustment = adjustment;
        anchorsNeedRefresh = true;
    }

    /**
     * Set by setNorthStart(false). It is read only in renderAllARObjects.
     */
    private boolean isConsiderMagneticFlag = false;
    void setNorthStart(boolean northStart)
    {
        isConsiderMagneticFlag = !northStart;
    }
    boolean isNorthStart(){return !isConsiderMagneticFlag;}



    /**
     * Resumes the orientation and location sensors
     */
    public void resume() {
        deviceOrientation.resume();
        deviceLocation.resume();
    }

    public void pause() {
        deviceOrientation.pause();
        deviceLocation.pause();
    }

    // Initiate refresh anchors timer
    void startCalculationTask() {
        // Running the task directly raises the flag now and starts a delayed chain. Each call adds
        // another chain, and stopCalculationTask removes every pending post of this task.
        anchorRefreshTask.run();
    }

    //Stop the refresh anchors timer
    void stopCalculationTask() {
        mHandler.removeCallbacks(anchorRefreshTask);
    }


    Node nodeForLine = null;

    /**
     * Receives the id of a tapped AR object marker, as returned by its getId().
     */
    public interface OnARObjectSelectListener {
        void OnARObjectSelect(long id);
    }
}

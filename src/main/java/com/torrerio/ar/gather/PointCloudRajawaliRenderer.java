/*
 * Draws a Rajawali scene of the ARCore camera pose, the point cloud and any number of recorded or
 * loaded route trajectories. Routes live in a map keyed by mRouteIndex: addNewRoute opens a route,
 * update appends each camera position to it while mInitNewRoute is set, and saveCurrentRoute
 * closes it and moves to the next key. Camera poses arrive as ARCore Pose objects and are turned
 * into a Rajawali vector and quaternion. These are passed to the frustum axes and to
 * TouchViewHandler, which owns the view modes and touch handling. Most route-map methods
 * synchronize on the renderer.
 */
package com.torrerio.ar.gather;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.google.ar.core.Pose;
import com.torrerio.data.Point3D;
import com.torrerio.interfaces.ar.rajawali.Grid;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.rajawali3d.Object3D;
import org.rajawali3d.loader.LoaderOBJ;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.Renderer;

class PointCloudRajawaliRenderer extends Renderer {
    private static final float CAMERA_FAR = 200.0f;
    private static final float CAMERA_NEAR = 0.01f;
    /**
     * Each ARCore point is four floats (x, y, z, confidence), so a buffer of 400 floats holds 100
     * points.
     */
    private static final int FLOATS_PER_POINT = 4;
    /**
     * Capacity given to PointCloud when the scene is built in initScene.
     */
    private static final int MAX_NUMBER_OF_POINTS = 60000;

    /**
     * When true, update passes the pose to addTempSegmentTo instead of addSegmentTo on the active
     * route.
     */
    public boolean isTouchAddTemp;

    private Trajectory mTrajectory;
    private TrajectoryPointCloud mTrajectoryPointCloud;
    private PointCloud mPointCloud;
    private FrustumAxes mFrustumAxes;
    private Grid mGrid;


    // mRouteIndex:当前航线Key值
    // mRouteTrajectorys：所有航线轨迹
    private Map<Integer, Trajectory> mRouteTrajectorys = new HashMap<Integer, Trajectory> ();
    /**
     * Only grows: saveCurrentRoute and loadRoute each advance it, so every finished or loaded
     * route keeps its own map entry.
     */
    private int mRouteIndex = 0;
    // 初始化新航线（采集或规划）
    private boolean mInitNewRoute = false;
    private Object3D mCar;


    // 当前手机位置
    private Point3D mPntCurrentPosition = null;

    /**
     * Timestamp of the last ARCore point cloud sent to mPointCloud; a cloud with the same
     * timestamp is skipped.
     */
    private long lastTimestamp = 0;

    private LoaderOBJ objParser;

    private TouchViewHandler mTouchViewHandler;



    /**
     * TouchViewHandler is given the renderer's current camera, so the view changes it makes move
     * the scene camera.
     */
    public PointCloudRajawaliRenderer(Context context){
        super(context);

        mTouchViewHandler = new TouchViewHandler(mContext,getCurrentCamera());
    }

    /**
     * Creates a green (0xFF00FF00) trajectory under the current key and adds it to the scene;
     * poses from update go into it until saveCurrentRoute.
     */
    public void addNewRoute() {
        synchronized (this) {
            mRouteTrajectorys.put(mRouteIndex, new Trajectory(0xFF00FF00, 1f));
            getCurrentScene().addChild(mRouteTrajectorys.get(mRouteIndex));
            mInitNewRoute = true;
        }
    }

    /**
     * Saves through the active trajectory only when a list is given and the entry exists, but
     * always advances the key (e.g. 0 becomes 1) and stops recording.
     */
    public void saveCurrentRoute(ArrayList<Point3D> aryTrajectoryPoint)
    {
        if (aryTrajectoryPoint != null && mRouteTrajectorys.containsKey(mRouteIndex))
        {
            mRouteTrajectorys.get(mRouteIndex).savePoseData(aryTrajectoryPoint);
        }
        mRouteIndex++;
        mInitNewRoute = false;
    }

    public void setTouchAddListener(TouchViewHandler.TouchAddListener listener){
        if(mTouchViewHandler != null)
            mTouchViewHandler.setTouchAddListener(listener);
    }
    /**
     * Acts only on the current key; after saveCurrentRoute or loadRoute that key has no entry
     * until addNewRoute, so nothing is cleared.
     */
    public void clearCurrentRoute() {
        if (mRouteTrajectorys.containsKey(mRouteIndex))
        {
            mRouteTrajectorys.get(mRouteIndex).clearPoseData();
        }
    }

    public double getTotalLength() {
        return _getTotalLength();
    }
    /**
     * Adds up getTotalLength of every stored route, finished or not; with no routes the result is
     * 0.
     */
    private double _getTotalLength(){
        synchronized (this) {
            double dbTotalLength = 0;
            for (Map.Entry<Integer, Trajectory> entry : mRouteTrajectorys.entrySet()) {
                dbTotalLength += entry.getValue().getTotalLength();
            }
            return dbTotalLength;
        }
    }

    public void saveAllRoutes(ArrayList<Point3D> aryTrajectoryPoint){
        _saveAllRoutes(aryTrajectoryPoint);
    }

    /**
     * Every trajectory's savePoseData receives the same list, in the map's iteration order.
     */
    private void _saveAllRoutes(ArrayList<Point3D> aryTrajectoryPoint){
        synchronized (this) {
            for (Map.Entry<Integer, Trajectory> entry : mRouteTrajectorys.entrySet()) {
                entry.getValue().savePoseData(aryTrajectoryPoint);
            }
        }
    }

    public void loadRoute(ArrayList<Point3D> latLngList){
        _loadRoute(latLngList);
    }

    /**
     * Returns early while a route is being recorded so the active trajectory is not replaced.
     * Otherwise it builds a trajectory from the points in order and advances the key; three points
     * give segments through those three positions.
     */
    private  void _loadRoute(ArrayList<Point3D> latLngList){

        synchronized (this) {
            if (mInitNewRoute) {
                return;
            }

            mRouteTrajectorys.put(mRouteIndex, new Trajectory(0xFF00FF00, 1f));
            getCurrentScene().addChild(mRouteTrajectorys.get(mRouteIndex));
            if (mRouteTrajectorys.containsKey(mRouteIndex)) {
                for (int i = 0; i < latLngList.size(); i++) {
                    mRouteTrajectorys.get(mRouteIndex).addSegmentTo(new Vector3(latLngList.get(i).getX(), latLngList.get(i).getY(), latLngList.get(i).getZ()));
                }
            }
            mRouteIndex++;
        }
    }

    public void clearAllRoutes() {
        _clearAllRoutes();
    }

    /**
     * Clears pose data on each trajectory; the entries stay in the map and in the scene.
     */
    private void _clearAllRoutes(){
        synchronized (this){
            for (Map.Entry<Integer, Trajectory> entry : mRouteTrajectorys.entrySet()) {
                entry.getValue().clearPoseData();
            }
        }
    }

    /**
     * Forwards to TouchViewHandler; any other mode leaves the view as it is.
     */
    public void setViewMode(ViewMode viewMode) {
        switch (viewMode) {
            case FIRST_PERSON:
                mTouchViewHandler.setFirstPersonView();
                break;
            case TOP_DOWN:
                mTouchViewHandler.setTopDownView();
                break;
            case THIRD_PERSON:
                mTouchViewHandler.setThirdPersonView();
                break;
            case TOUCH_ADD:
                mTouchViewHandler.setTouchAddView();
                break;
            default:
                break;
        }
    }

    /**
     * Null until updateCameraPoseFromMatrix has run once.
     */
    public Point3D getCurrentPosition() {
        return mPntCurrentPosition;
    }

    @Override public void onOffsetsChanged(
            float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset) {
    }

    /**
     * Rajawali calls this once the GL scene exists, so the objects that other methods use are
     * created here.
     */
    @Override protected void initScene() {

        // Create and add trajectory to the scene
        mTrajectory = new Trajectory(0xFF00FF00, 1f);
        getCurrentScene().addChild(mTrajectory);

        mFrustumAxes = new FrustumAxes(3);
        getCurrentScene().addChild(mFrustumAxes);

        // Create and add point cloud to the scene
        mPointCloud = new PointCloud(MAX_NUMBER_OF_POINTS, FLOATS_PER_POINT);
        getCurrentScene().addChild(mPointCloud);
        // Set the background color to black
        getCurrentScene().setBackgroundColor(Color.BLACK);
        // The projection matrix is typically fixed in an AR application.
        getCurrentCamera().setNearPlane(CAMERA_NEAR);
        // Near 0.01 and far 200 bound the depth range that gets drawn.
        getCurrentCamera().setFarPlane(CAMERA_FAR);
        // Approximate the camera field of view supplied by ARCore
        getCurrentCamera().setFieldOfView(37.5);
    }

    /** Update state based on the current frame's point cloud input. */
    private void updatePointCloud(com.google.ar.core.PointCloud pointCloud , Pose cameraPose) {
        // Skip if the point cloud hasn't changed since the last update.
        if (pointCloud.getTimestamp() == lastTimestamp) {
            return;
        }
        // Stored before uploading, so a later call with the same cloud returns at once.
        lastTimestamp = pointCloud.getTimestamp();

        // 当前点云个数
        int pointSize = pointCloud.getPoints().remaining() / FLOATS_PER_POINT;

        // 读取点云点
        FloatBuffer points = pointCloud.getPoints();
        // The point count is remaining floats divided by four, e.g. 2000 floats give 500 points.
        mPointCloud.updateCloud(pointSize, points);

        double aryTranslation[] = new double[3];
        aryTranslation[0] = cameraPose.getTranslation()[0] ;
        aryTranslation[1] = cameraPose.getTranslation()[1] ;
        aryTranslation[2] = cameraPose.getTranslation()[2] ;
    }

    /**
     * Reads by absolute index, so the buffer position is unchanged; each point's fourth float is
     * ignored.
     */
    private void storePointToTractory(int pointSize, FloatBuffer points) {
        for(int i = 0; i < pointSize; ++i) {
            float x = points.get(i * FLOATS_PER_POINT + 0);
            float y = points.get(i * FLOATS_PER_POINT + 1);
            float z = points.get(i * FLOATS_PER_POINT + 2);

            mTrajectoryPointCloud.addSegmentTo(new Vector3(x, y, z));
        }
    }

    public void updateCameraPose(Pose cameraPose) {
        final float[] quaternion = cameraPose.getRotationQuaternion();
        final float[] translation = cameraPose.getTranslation();

        // ARCore gives the rotation as [x, y, z, w]; Rajawali's constructor takes w first, hence
        // the reordering.
        final Quaternion q = new Quaternion(quaternion[3], quaternion[0], quaternion[1], quaternion[2]);

        mFrustumAxes.setPosition(translation[0], translation[1], translation[2]);
        // The frustum axes receive the conjugate of the camera rotation, which is its inverse for
        // a unit quaternion.
        mFrustumAxes.setOrientation(q.conjugate());

        // 更新用户的位置 + 旋转角度
        mTouchViewHandler.updateCamera(new Vector3(translation[0], translation[1], translation[2]), q);
    }

    public void updateCameraPoseFromMatrix(Pose cameraPose) {
        // 更新当前点的位置
        mPntCurrentPosition = new Point3D(cameraPose.getTranslation()[0] , -cameraPose.getTranslation()[2], cameraPose.getTranslation()[1]);

        Vector3 vector3Translation = new Vector3(cameraPose.getTranslation()[0], cameraPose.getTranslation()[1], cameraPose.getTranslation()[2]);
        Quaternion q = new Quaternion(cameraPose.getRotationQuaternion()[3], cameraPose.getRotationQuaternion()[0], cameraPose.getRotationQuaternion()[1], cameraPose.getRotationQuaternion()[2]);
        // update appends this pose to the active route when one is being recorded.
        update(vector3Translation, q);

        axisAngle(new Vector3(0, -1, 0), 70).multiply(q);
    }

    /**
     * Builds a unit quaternion from an axis and an angle in degrees: sin of the half angle scales
     * the axis, cos of it gives w. For 70 degrees about (0, -1, 0): y is about -0.574 and w is
     * about 0.819.
     */
    public static Quaternion axisAngle(Vector3 axis, float angle) {
        Quaternion q = new Quaternion();
        double rad = Math.toRadians(angle);
        double s = Math.sin(rad/2);
        q.x = (float)(axis.x * s);
        q.y = (float)(axis.y * s);
        q.z = (float)(axis.z * s);
        q.w = (float)Math.cos(rad/2);
        q.normalize();
        return q;
    }

    /**
     * Appends the position to the active route only while mInitNewRoute is set and its entry
     * exists. The frustum axes and touch handler are updated on every call either way.
     */
    public void update(Vector3 vector3Translation, Quaternion q) {
        // 多条航线支持
        if(mInitNewRoute == true && mRouteTrajectorys.containsKey(mRouteIndex)) {
            if(isTouchAddTemp){
                mRouteTrajectorys.get(mRouteIndex).addTempSegmentTo(vector3Translation);
            }else{
                mRouteTrajectorys.get(mRouteIndex).addSegmentTo(vector3Translation);
            }

        }

        mFrustumAxes.setPosition(vector3Translation.x, vector3Translation.y, vector3Translation.z);
        mFrustumAxes.setOrientation(q.conjugate());

        mTouchViewHandler.updateCamera(vector3Translation, q);
    }

    @Override
    public void onTouchEvent(MotionEvent event){
        // Every touch goes to TouchViewHandler, which decides how to move the camera.
        mTouchViewHandler.onTouchEvent(event);
    }


    /**
     * Same effect as setViewMode with FIRST_PERSON.
     */
    public void setFirstPersonView() {
        mTouchViewHandler.setFirstPersonView();

    }

    public void setTopDownView() {
        mTouchViewHandler.setTopDownView();
    }

    public void setThirdPersonView() {
        mTouchViewHandler.setThirdPersonView();
    }
}

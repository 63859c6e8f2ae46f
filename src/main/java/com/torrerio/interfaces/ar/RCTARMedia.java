/*
 * Runs a React Native AR view that places stored media records around the user. The view loads
 * every record whose MediaType matches getMediaType from the tagging layer's dataset. A scene
 * update listener, at most once per 500 ms, calibrates the AR world once against a GPS or base
 * location, then shows each media closer than 10 by LocationUtils.distance and hides the rest.
 * Positions travel from AR X/Z through a rotated, offset sphere-Mercator plane to
 * longitude/latitude, with AR Y as height, and back the same way; the angle and offset are static
 * fields set by fixedPosition, so no conversion works before it succeeds. A GL surface draws the
 * ARCore point cloud and turns taps on feature points into adds or moves, while saves, moves and
 * deletes update both mediaArr and the dataset record whose ID each ArMedia carries.
 */
package com.torrerio.interfaces.ar;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Point;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Pose;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.math.Quaternion;
import com.torrerio.ar.LocationUtils;
import com.torrerio.ar.arcartograph.PointCloudRenderer;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.ar.armedia.TapHelper;
import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.interfaces.utils.SLocation;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.Layers;
import com.torrerio.plugin.LocationManagePlugin;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RCTARMedia extends SimpleViewManager<CustomSceneViewManager> {

    public static final String REACT_CLASS = "RCTARMedia";
    /**
     * Written to the MediaType field on save and used as the attribute filter on load, so only
     * records saved with this value are read back.
     */
    private static final String MEDIA_TYPE = "media";
    private static final String MEDIA_VALUE_FIELD = "MediaPath";
    /**
     * Calibration angle in radians from fixedPosition; it is static, so all instances share it and
     * a new view's calibration overwrites it.
     */
    private static double mFixedAngle;
    /**
     * Sphere-Mercator point that the AR origin maps to, set by fixedPosition; it is null until the
     * first calibration, so conversions before then throw.
     */
    private static Point2D mFixedMercator;
    /**
     * Read by the GL thread on every frame; point cloud drawing and tap handling happen only while
     * it is true.
     */
    private static boolean showTrackable;

    /**
     * Pending value for the next ADD tap; empty means no add is waiting, and a successful
     * tap-driven add empties it again.
     */
    private String mMediaValue = "";
    OnMediaTapListener tapListener;
    OnMediaAddListener addListener;
    OnMediaModifyListener modifyListener;
    ThemedReactContext mReactContext = null;
    CustomSceneViewManager arSceneView = null;
    /**
     * Camera pose values refreshed by onFrameUpdate; they stay null until its first throttled run,
     * and the current-position add and move methods read mCurrentPose.
     */
    Pose mCurrentPose;
    float[] mCurrentTranslation;
    float[] mCurrentRotationQuaternion;
    /**
     * Guarded by its own monitor because tap-driven saves on the GL thread and onFrameUpdate both
     * read or change it.
     */
    ArrayList<ArMedia> mediaArr = new ArrayList<>();
    /**
     * Target of the next MODIFY tap or modifyMediaToCurrentPosition; modifyMedia resets it to
     * null.
     */
    ArMedia selectedMedia = null;
    private HashMap mExtraInfo;

    /**
     * Throttle timestamp; because it starts at construction time, the first frame work runs only
     * after 500 ms have passed.
     */
    private long mPreTimeStamp = System.currentTimeMillis();
    /**
     * False until fixedPosition succeeds; it gates both the calibration retries and the media
     * display loop.
     */
    private boolean hasSetPos = false;

    /**
     * Collects touches on the GL surface; handleTap polls it once per drawn frame.
     */
    private TapHelper tapHelper;
    private GLSurfaceView mGLSurfaceView;
    private PointCloudRenderer mPointCloudRenderer;

    /**
     * Callbacks to the JS side: the tap listener fires from selectMedia, the add and modify
     * listeners only after tap-driven adds and moves.
     */
    interface OnMediaTapListener{
        public void onTap();
    }

    interface OnMediaAddListener{
        public void onAdd();
    }

    interface OnMediaModifyListener{
        public void onModify();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Builds the in-memory ArMedia for a record; saveMedia and getMediaFromDataset pass the record
     * ID so that later moves and deletes can find the same record.
     */
    public ArMedia getMedia(Point3D position, String mediaValue, HashMap extraInfo, int mediaId){
        return new ArMedia();
    }

    @Override
    protected CustomSceneViewManager createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;
        // The themed context's base context must be an Activity, or this cast throws.
        Activity activity = (Activity) mReactContext.getBaseContext();
        arSceneView = new CustomSceneViewManager(activity);

        // Resumes the AR scene at once and turns off the plane discovery hints and the plane
        // renderer, so only media and the point cloud overlay appear.
        arSceneView.onResume();
        arSceneView.getPlaneDiscoveryController().hide();
        arSceneView.getPlaneDiscoveryController().setInstructionView(null);
        arSceneView.getArSceneView().getPlaneRenderer().setEnabled(false);

        // Forces a fresh calibration for this view, even though the angle and origin it produces
        // are static.
        hasSetPos = false;

        //设置每一帧的监听
        arSceneView.getArSceneView().getScene().addOnUpdateListener(
                frameTime -> onFrameUpdate(frameTime));

        // Fills mediaArr from the dataset; the media appear only once onFrameUpdate has
        // calibrated.
        getMediaFromDataset();

        // Needs arSceneView to exist, since the GL surface is added to it as a child view.
        renderPointCloudSurface();

        return arSceneView;

    }

    private void renderPointCloudSurface() {

        mGLSurfaceView = new GLSurfaceView(mReactContext);
        tapHelper = new TapHelper(mReactContext);

        // Keeps the EGL context across a pause so the point cloud renderer's GL objects survive,
        // and requests GLES 2 with an RGBA8888 config and a 16-bit depth buffer.
        mGLSurfaceView.setPreserveEGLContextOnPause(true);
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

        mGLSurfaceView.setRenderer(
                new GLSurfaceView.Renderer() {

                    @Override
                    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                        // Clears with zero alpha, matching the RGBA8888 surface format, so pixels
                        // without points can stay see-through.
                        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 0.0f);
                        // Created here because the renderer builds its GL resources and must do so
                        // on the GL thread.
                        mPointCloudRenderer = new PointCloudRenderer();
                        mPointCloudRenderer.createOnGlThread(/*context=*/ mReactContext);
                    }

                    @Override
                    public void onSurfaceChanged(GL10 gl, int width, int height) {
                        GLES20.glViewport(0, 0, width, height);
                    }

                    @Override
                    public void onDrawFrame(GL10 gl) {

                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                        // Until the scene has an ARCore session, each frame is only cleared.
                        if (arSceneView.getArSceneView().getSession() == null)
                            return;

                        try {
                            com.google.ar.core.Frame frame = arSceneView.getArSceneView().getArFrame();

                            // Taps are handled and points drawn only while trackables are shown
                            // and the camera is tracking.
                            if (showTrackable && frame.getCamera().getTrackingState() == TrackingState.TRACKING) {

                                Camera camera = frame.getCamera();

                                handleTap(frame, camera);

                                //draw point cloud
                                float[] projmtx = new float[16];
                                // The near and far clip planes, 0.1 and 100, bound which points
                                // get drawn.
                                camera.getProjectionMatrix(projmtx, 0, 0.1f, 100.0f);
                                float[] viewmtx = new float[16];
                                camera.getViewMatrix(viewmtx, 0);

                                // try-with-resources releases the acquired point cloud after
                                // drawing, as ARCore requires for acquired point clouds.
                                try (PointCloud pointCloud = frame.acquirePointCloud()) {
                                    mPointCloudRenderer.update(pointCloud);
                                    mPointCloudRenderer.draw(viewmtx, projmtx);
                                }
                            }
                        } catch (Throwable t) {
                            Log.e("DrawPointCloud", "Exception on the OpenGL thread", t);
                        }
                    }
                });

        // Continuous rendering means taps are polled on every frame, not only when the view is
        // invalidated.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        mGLSurfaceView.setWillNotDraw(false);
        arSceneView.addView(mGLSurfaceView);
    }

    /**
     * Hit-tests at most one queued tap per call against the current frame; plane hits are only
     * logged, and the first feature-point hit is anchored and ends the loop.
     */
    private void handleTap(Frame frame, Camera camera) {
        MotionEvent tap = tapHelper.poll();
        if (tap != null && camera.getTrackingState() == TrackingState.TRACKING) {
            for ( HitResult hit :
                    frame.hitTest(tap) ) {
                Trackable trackable = hit.getTrackable();
                if(trackable instanceof Plane){
                    Log.d("ARMedia", "handleTap: hit plane");
                }
                if(trackable instanceof Point){
                    Log.d("ARMedia", "handleTap: hit point");
                    onTapTrackable(hit);
                    // Detaching the touch listener stops new taps from being queued until
                    // setTrackableVisible(true) installs it again, so one tap yields one add or
                    // move.
                    mGLSurfaceView.setOnTouchListener(null);
                    return;
                }
            }
        }
    }

    private void onTapArPlaneListener(HitResult hitResult, Plane plane, MotionEvent motionEvent) {
        onTapTrackable(hitResult);
        //不显示aranhor
        arSceneView.getArSceneView().getPlaneRenderer().setVisible(false);
    }

    private void onTapTrackable(HitResult hitResult) {
        // ADD needs a pending value from setMediaValue, and MODIFY needs an earlier selectMedia;
        // only the anchor's translation is used, converted to longitude, latitude and height.
        Anchor anchor = hitResult.createAnchor();

        //获得图片
        if (this.getTapAction().equals("ADD")) {

            //如果原来正在添加原有的media则不会有效果
            if(mMediaValue.equals(""))
                return;

            // Emptying the value after the save means a second tap does nothing until a new value
            // is set.
            saveMedia(anchor, mMediaValue, mExtraInfo);
            mMediaValue = "";

            //通知JS新增成功了
            if (addListener != null)
                addListener.onAdd();
        } else if (this.getTapAction().equals("MODIFY")) {

            //如果原来没有选择则不会触发
            if (selectedMedia == null)
                return;

            modifyMedia(anchor, selectedMedia);

            //通知JS，修改成功了
            if (modifyListener != null)
                modifyListener.onModify();

        }
    }

    private void onFrameUpdate(FrameTime frameTime) {
        try {
            long timeStamp = System.currentTimeMillis();
            // Runs the body at most once per 500 ms; for frames at 0, 16 and 520 ms after the last
            // run, only the 520 ms frame passes.
            if (timeStamp - mPreTimeStamp > 500) {

                mPreTimeStamp = timeStamp;

                Frame frame = arSceneView.getArSceneView().getArFrame();
                Camera camera = frame.getCamera();
                mCurrentPose = camera.getPose();
                mCurrentTranslation = camera.getPose().getTranslation();
                mCurrentRotationQuaternion = camera.getPose().getRotationQuaternion();

                // Calibrates from this pose; failures leave hasSetPos false, so it is retried on
                // every run until it succeeds.
                if (!hasSetPos)
                    fixedPosition();

                if (frame.getCamera().getTrackingState() == TrackingState.TRACKING && hasSetPos) {

                    // Camera position with X as longitude and Y as latitude.
                    Point3D currentLocation = getLocationFromTranslation(mCurrentTranslation);
                    double mediaLongitude = 0;
                    double mediaLatitude = 0;
                    double mediaHeight = 0;
                    double currentLongitude = currentLocation.getX();
                    double currentLatitude = currentLocation.getY();
                    synchronized (mediaArr) {
                    for (ArMedia media :
                            mediaArr) {

                        mediaLongitude = media.getLongitude();
                        mediaLatitude = media.getLatitude();
                        mediaHeight = media.getHeight();
                        // Arguments go media latitude, camera latitude, media longitude, camera
                        // longitude, then two zero heights; the result is rounded to an int, so
                        // 9.6 becomes 10 and that media is hidden.
                        int distance = (int) Math.round(LocationUtils.distance(mediaLatitude, currentLatitude, mediaLongitude, currentLongitude, 0.0, 0.0));

                        Log.d("ARMedia", "onFrameUpdate: distance " + distance);
                        if(distance < 10) {

                            //根据media的lat，lon，alt获得这个点的mercator坐标
                            //然后从mercator坐标转换为ar坐标系的坐标进行渲染
                            Anchor mediaAnchor = getAnchorFromLocation(new Point3D(mediaLongitude, mediaLatitude, mediaHeight));
                            // A new anchor is created for each media shown on each run, placed
                            // from the media's stored coordinates.
                            media.show(mediaAnchor, camera);
                        } else {
                            media.hide();
                        }
                    }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is printed, and the next run retries.
            ex.printStackTrace();
        }
    }

    public CustomSceneViewManager getArSceneView(){
        return arSceneView;
    }

    /**
     * Must run after createViewInstance, since it touches mGLSurfaceView; it installs the tap
     * helper only while trackables are shown and sets the static flag that the GL thread reads.
     */
    void setTrackableVisible(boolean showTrackable){
        if(showTrackable)
            mGLSurfaceView.setOnTouchListener(tapHelper);
        else
            mGLSurfaceView.setOnTouchListener(null);
        RCTARMedia.showTrackable = showTrackable;
    }

    void addOnMediaTapListener(OnMediaTapListener tapListener){
        this.tapListener = tapListener;
    }

    void addOnMediaAddListener(OnMediaAddListener addListener){
        this.addListener = addListener;
    }

    void addOnMediaModifyListener(OnMediaModifyListener modifyListener){
        this.modifyListener = modifyListener;
    }

    void setMediaValue(String value){mMediaValue = value;}

    void setmExtraInfo(HashMap extraInfo){
        this.mExtraInfo = extraInfo;
    }

    void selectMedia(ArMedia selectedMedia)
    {
        // The selection feeds the next MODIFY tap or modifyMediaToCurrentPosition; the JS side is
        // told through the tap listener.
        this.selectedMedia = selectedMedia;

        //通知JS显示
        if(tapListener != null)
            tapListener.onTap();
    }

    void addMediaAtCurrentPosition(String mediaValue){

        // Composes a 0.3 step along the camera's -Z axis, which in ARCore points straight ahead,
        // and drops the rotation; this needs mCurrentPose, so at least one throttled frame update
        // must have run.
        Pose addPos = mCurrentPose.compose(Pose.makeTranslation(0,0,-0.3f)).extractTranslation();
        Anchor anchor = arSceneView.getArSceneView().getSession().createAnchor(addPos);

        saveMedia(anchor, mediaValue, null);
    }

    void addMediaAtCurrentPosition(String mediaValue, HashMap extraInfo){

        // Same placement as the one-argument overload, but the extra info is passed on to the
        // dataset and the ArMedia.
        Pose addPos = mCurrentPose.compose(Pose.makeTranslation(0,0,-0.3f)).extractTranslation();
        Anchor anchor = arSceneView.getArSceneView().getSession().createAnchor(addPos);

        saveMedia(anchor, mediaValue, extraInfo);
    }

    void modifyMediaToCurrentPosition(){

        // Without a selection, nothing moves.
        if(selectedMedia == null)
            return;

        Pose modifyPos = mCurrentPose.compose(Pose.makeTranslation(0,0,-0.3f)).extractTranslation();
        Anchor anchor = arSceneView.getArSceneView().getSession().createAnchor(modifyPos);

        modifyMedia(anchor, selectedMedia);
    }

    //移除场景中全部的media
    void removeAllMedia(){
        // Only the in-memory list is hidden and cleared; dataset records remain and come back on
        // the next getMediaFromDataset.
        synchronized (mediaArr) {
            for (ArMedia media :
                    mediaArr) {
                media.hide();
            }
            mediaArr.clear();
        }
    }

    private void saveMedia(Anchor anchor, String mediaValue, HashMap extraInfo)
    {
        // Needs a calibrated state, since the anchor translation is converted through the stored
        // origin and angle.
        Point3D position = getLocationFromTranslation(anchor.getPose().getTranslation());
        //处理路径
        if(getMediaValueField().equals(MEDIA_VALUE_FIELD) && mediaValue.startsWith("content://")){

            // Looks up the URI's MediaStore DATA column and takes the file path from the first
            // row.
            Uri uri = Uri.parse(mediaValue);
            String path="";
            //从content://类型的Uri中查询文件路径
            String[] projections = new String[]{MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATA};
            Cursor cursor = mReactContext.getContentResolver().query(uri, projections, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
            mediaValue = path;
        }
        // The returned dataset ID goes into the ArMedia so later moves and deletes reach the same
        // record; it is -1 when no tagging layer is found.
        int id = addMediaToDataset(position, mediaValue, extraInfo);
        ArMedia media = getMedia(position, mediaValue, extraInfo, id);
        synchronized (mediaArr) {
            mediaArr.add(media);
        }
    }

    void modifyMedia(Anchor anchor, ArMedia media){

        Point3D position = getLocationFromTranslation(anchor.getPose().getTranslation());
        // The dataset is written first, then the media's longitude, latitude and height; the media
        // is then hidden and reappears at its new place on a later onFrameUpdate if it is within
        // 10.
        updateMediaInDataset(position, media.getId());

        //更新media的位置
        media.setLongitude(position.getX());
        media.setLatitude(position.getY());
        media.setHeight(position.getZ());

        //删掉原来显示的标签
        media.hide();

        //将媒体置为空
        this.selectedMedia = null;
    }

    void deleteMedia(ArMedia media){
        // Removed from the list under the lock, then hidden, then its record is deleted by ID.
        synchronized (mediaArr) {
            mediaArr.remove(media);
        }
        media.hide();
        deleteMediaFromDataset(media.getId());
    }

    //获取需要存入的geometry
    Geometry getGeometry(Point2D point2D, HashMap extraInfo){
        // Point geometry at the given map coordinates; addMediaToDataset disposes it after
        // writing.
        Geometry geometry = new GeoPoint();
        ((GeoPoint) geometry).setX(point2D.getX());
        ((GeoPoint) geometry).setY(point2D.getY());

        return geometry;
    }

    private int addMediaToDataset(Point3D position, String mediaPath, HashMap extraInfo){

        Layer taggingLayer = getTaggingLayer();
        // Stays -1 when no tagging layer is found.
        int id = -1;
        // Holds longitude (X) and latitude (Y) at first; the conversion below replaces them with
        // map coordinates, and if it fails the degrees are written unchanged.
        Point2D mercator = new Point2D(position.getX(), position.getY());
        Geometry geometry = null;
        Recordset recordset = null;
        if(taggingLayer != null){
            DatasetVector dataset = (DatasetVector) taggingLayer.getDataset();

            //添加自定义字段
            SMap.getInstance().addFieldInfo(dataset, "MediaType", FieldType.TEXT,
                    false, "", 255, false);
            SMap.getInstance().addFieldInfo(dataset, getMediaValueField(), FieldType.TEXT,
                    false, "", 255, false);
            SMap.getInstance().addFieldInfo(dataset, "MediaHeight", FieldType.DOUBLE,
                    false, "0", 255, false);
            try{
                //把经纬度转换成地图坐标系的坐标
                PrjCoordSys curSrcPrjCoorSys = SMap.getInstance().smMapWC.getMapControl().getMap().getPrjCoordSys();
                Point2Ds point2Ds = new Point2Ds();
                point2Ds.add(mercator);
                CoordSysTranslator.convert(point2Ds,
                        new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE),
                        curSrcPrjCoorSys,
                        new CoordSysTransParameter(),
                        CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);

                mercator = point2Ds.getItem(0);
            } catch (Exception ex){
                ex.printStackTrace();
            }
            geometry = getGeometry(mercator, extraInfo);

            // The geometry is added and committed first, then the record is reopened with moveLast
            // and edit to set its attributes, which relies on the new record being last in the
            // recordset.
            recordset = dataset.getRecordset(false, CursorType.DYNAMIC);
            recordset.addNew(geometry);
            recordset.update();

            //把指针移到最后一个
            recordset.moveLast();
            recordset.edit();
            recordset.setFieldValue("MediaType", getMediaType());
            recordset.setFieldValue(getMediaValueField(), mediaPath);
            recordset.setFieldValue("MediaHeight", position.getZ());
            recordset.update();
            // The ID read after the second update is the one returned.
            id = recordset.getID();

            geometry.dispose();
            recordset.dispose();
        }

        return id;
    }

    /**
     * 从当前数据中更新
     */
    void updateGeometry(Geometry geometry, Point2D point2D){
        ((GeoPoint) geometry).setX(point2D.getX());
        ((GeoPoint) geometry).setY(point2D.getY());
    }

    void updateMediaInDataset(Point3D position, int mediaId){

        Layer taggingLayer = getTaggingLayer();
        Geometry geometry = null;

        if(taggingLayer != null){
            Point2D mercator = new Point2D(position.getX(), position.getY());
            DatasetVector dataset = (DatasetVector) taggingLayer.getDataset();
            Recordset recordset = dataset.query(new int[]{mediaId}, CursorType.DYNAMIC);

            // Acts only when the ID matches exactly one record; only geometry X/Y and MediaHeight
            // change, while MediaType and the media value stay as they were.
            if(recordset.getRecordCount() == 1){
                //把经纬度转换成地图坐标系的坐标
                PrjCoordSys curSrcPrjCoorSys = SMap.getInstance().smMapWC.getMapControl().getMap().getPrjCoordSys();
                Point2Ds point2Ds = new Point2Ds();
                point2Ds.add(mercator);
                CoordSysTranslator.convert(point2Ds,
                        new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE),
                        curSrcPrjCoorSys,
                        new CoordSysTransParameter(),
                        CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);

                mercator = point2Ds.getItem(0);

                geometry = recordset.getGeometry();
                this.updateGeometry(geometry, mercator);

                recordset.edit();
                recordset.setGeometry(geometry);
                recordset.setFieldValue("MediaHeight", position.getZ());
                recordset.update();

                geometry.dispose();
            }

            recordset.dispose();
        }
    }

    private void deleteMediaFromDataset(int mediaId){

        Layer taggingLayer = getTaggingLayer();

        if(taggingLayer != null){
            DatasetVector dataset = (DatasetVector) taggingLayer.getDataset();
            Recordset recordset = dataset.query(new int[]{mediaId}, CursorType.DYNAMIC);

            // Same ID lookup as updateMediaInDataset; the record is deleted only on exactly one
            // match.
            if(recordset.getRecordCount() == 1){
                recordset.edit();
                recordset.delete();
                recordset.update();
            }

            recordset.dispose();
        }
    }

    void getInfoFromGeometry(Geometry geometry, Point2D outMercator, HashMap<String, Object> extraInfo){
        // Copies the point's X and Y into the caller-allocated outMercator; the geometry must be a
        // GeoPoint or the cast throws.
        double x = ((GeoPoint)geometry).getX();
        double y = ((GeoPoint)geometry).getY();
        outMercator.setX(x);
        outMercator.setY(y);
    }

    void getMediaFromDataset(){

        Layer taggingLayer = getTaggingLayer();

        if(taggingLayer != null) {

            DatasetVector dataset = (DatasetVector) taggingLayer.getDataset();

            //向当前图层中添加自定义字段
            SMap.getInstance().addFieldInfo(dataset, "MediaType", FieldType.TEXT,
                    false, "", 255, false);
            SMap.getInstance().addFieldInfo(dataset, getMediaValueField(), FieldType.TEXT,
                    false, "", 255, false);
            SMap.getInstance().addFieldInfo(dataset, "MediaHeight", FieldType.DOUBLE,
                    false, "0", 255, false);

            QueryParameter queryParameter = new QueryParameter();
            // Filtering on MediaType skips records saved with any other type.
            queryParameter.setAttributeFilter(String.format("MediaType = '%s'", getMediaType()));
            queryParameter.setCursorType(CursorType.DYNAMIC);
            Recordset recordset = dataset.query(queryParameter);
            queryParameter.dispose();
            if (recordset.getRecordCount() > 0) {

                boolean next = true;
                // Walks the recordset until it reaches EOF or moveNext returns false.
                while (next) {
                    if (!recordset.isEOF()) {

                        //获得文件路径
                        String mediaValue = (String) recordset.getFieldValue(getMediaValueField());
                        //获得id
                        int mediaId = recordset.getID();
                        //获得mercator坐标
                        Point2D mercator = new Point2D();
                        HashMap<String, Object> extraInfo = new HashMap<>();
                        getInfoFromGeometry(recordset.getGeometry(), mercator, extraInfo);

                        //获得高度
                        double mediaHeight = (Double) recordset.getFieldValue("MediaHeight");
                        //转换失败时使用原始坐标
                        double mediaLongitude = mercator.getX();
                        double mediaLatitude = mercator.getY();
                        try{
                            //把Mercator转换成经纬度
                            PrjCoordSys curSrcPrjCoorSys = SMap.getInstance().smMapWC.getMapControl().getMap().getPrjCoordSys();
                            Point2Ds point2Ds = new Point2Ds();
                            point2Ds.add(mercator);
                            // Inverse of the conversion in addMediaToDataset: from the map's
                            // coordinate system back to longitude/latitude.
                            CoordSysTranslator.convert(point2Ds,
                                    curSrcPrjCoorSys,
                                    new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE),
                                    new CoordSysTransParameter(),
                                    CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);

                            mercator = point2Ds.getItem(0);
                            mediaLongitude = mercator.getX();
                            mediaLatitude = mercator.getY();
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        //根据属性作出对应的media
                        ArMedia media = getMedia(new Point3D(mediaLongitude, mediaLatitude, mediaHeight),
                                mediaValue, extraInfo, mediaId);

                        mediaArr.add(media);

                        next = recordset.moveNext();
                    } else {
                        next = false;
                    }
                }
            }
            recordset.dispose();
        }
    }

    String getMediaType(){

        // This value drives both the MediaType filter on load and the value written on save.
        return MEDIA_TYPE;
    }

    String getMediaValueField(){
        // Name of the field read and written for the media value; saveMedia resolves content URIs
        // only when it equals MEDIA_VALUE_FIELD.
        return MEDIA_VALUE_FIELD;
    }

    //获得当前正在编辑的图层
    Layer getTaggingLayer(){

        // Looks up the datasource named "Label_" + user name + "#", then returns the first map
        // layer, by index, whose dataset is one of that datasource's datasets; it returns null
        // when the datasource or such a layer is missing.
        Workspace workspace = SMap.getInstance().smMapWC.getMapControl().getMap().getWorkspace();
        String username = SMap.getInstance().smMapWC.getUserName();
        Datasource taggingDatasource = workspace.getDatasources().get("Label_" + username + "#");

        if (taggingDatasource != null) {

            Datasets taggingDatasets = taggingDatasource.getDatasets();
            Layers layers = SMap.getInstance().smMapWC.getMapControl().getMap().getLayers();
            Layer taggingLayer = null;
            boolean contains = false;
            for (int i = 0; i < layers.getCount(); i++) {
                //取出第i个图层
                taggingLayer = layers.get(i);
                int j = 0;
                while (j < taggingDatasets.getCount()) {
                    // Datasets are compared by reference, not by name.
                    if (taggingLayer.getDataset() == taggingDatasets.get(j)) {
                        contains = true;
                        break;
                    }
                    j++;
                }
                if(contains)
                    return taggingLayer;
            }
            return null;
        }
        return null;
    }

    Point3D getLocationFromTranslation(float[] translation){

        // AR X and Z form the horizontal plane, since ARCore's Y axis points up; the height
        // returned is the raw AR Y, with no conversion, and this throws before calibration because
        // mFixedMercator is still null.
        Point2D location = new Point2D(translation[0], translation[2]);
        location = transformARtoMercator(location);

        Point2Ds point2Ds = new Point2Ds();
        point2Ds.add(location);
        CoordSysTranslator.convert(point2Ds,
                new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR),
                new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE),
                new CoordSysTransParameter(),
                CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);

        location = point2Ds.getItem(0);

        return new Point3D(location.getX(), location.getY(), translation[1]);
    }

    public Point2D getBaseLocation(){
        // When non-null, this point replaces the GPS fix in fixedPosition; here it is null, so the
        // GPS fix is used.
        return null;
    }

    public String getTapAction(){
        // onTapTrackable compares this with "ADD" and "MODIFY" to decide what a tap does.
        return null;
    }

    private Anchor getAnchorFromLocation(Point3D location){

        // Inverse of getLocationFromTranslation: longitude/latitude go to sphere-Mercator and then
        // to AR X/Z, the stored height becomes AR Y, and the pose has no rotation.
        Point2Ds point2Ds = new Point2Ds();
        point2Ds.add(new Point2D(location.getX(), location.getY()));
        CoordSysTranslator.convert(point2Ds,
                new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE),
                new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR),
                new CoordSysTransParameter(),
                CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);

        Point2D mercator = transformMercatorToAr(point2Ds.getItem(0));

        //根据当前位置的修正角度修正位置
        Pose pose = Pose.makeTranslation((float)mercator.getX(), (float)location.getZ(), (float)mercator.getY());

        return arSceneView.getArSceneView().getSession().createAnchor(pose);
    }

    //把世界坐标系的坐标转换为地图坐标系的坐标
    void fixedPosition(){
        try {

            double x, y;

            LocationManagePlugin.GPSData currentLocation;
            // A base location, when given, wins over the GPS fix; X is longitude and Y is
            // latitude.
            if(getBaseLocation() != null){
                x = getBaseLocation().getX();
                y = getBaseLocation().getY();
            } else {
                currentLocation = SLocation.getGPSPoint();

                x = currentLocation.dLongitude;
                y = currentLocation.dLatitude;
            }

            //获取到欧拉角用来角度修正，这里把y和z互换了
            Point3D translation = new Point3D(mCurrentTranslation[0], mCurrentTranslation[2], mCurrentTranslation[1]);
            Quaternion rotationQ =
                    new Quaternion(mCurrentRotationQuaternion[0], mCurrentRotationQuaternion[1],
                            mCurrentRotationQuaternion[2], mCurrentRotationQuaternion[3]);

            // toEuler returns axis times angle; the angle below comes from its Z to X ratio, and
            // atan keeps it within (-π/2, π/2): e = (1, 0, 1) gives -π/4, while e[0] = 0 with e[2]
            // > 0 gives -π/2.
            float[] euler = toEuler(rotationQ);

            //角度修正得到世界地图坐标系与地图坐标系的角度
            mFixedAngle = -Math.atan(euler[2] / euler[0]);

            // The camera's horizontal AR X and Z after the swap, which are rotated below.
            double mercatorX = translation.getX();
            double mercatorY = translation.getY();

            //根据当前位置的修正角度修正位置
            //作计数矫正，现在有：ar相机原点相机中心的平面坐标（米为单位），ar相机的修正角度，mercator相机原点相机中心坐标
            //向量旋转（clockwise）
            Point2D currentMercator = new Point2D(x, y);
            Point2Ds point2Ds = new Point2Ds();
            point2Ds.add(currentMercator);
            CoordSysTranslator.convert(point2Ds,
                    new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE),
                    new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR),
                    new CoordSysTransParameter(),
                    CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);

            // The GPS or base point in sphere-Mercator, the same plane transformARtoMercator works
            // in.
            currentMercator = point2Ds.getItem(0);

            double cosFinal = Math.cos(mFixedAngle);
            double sinFinal = Math.sin(mFixedAngle);

            // Rotates the camera's horizontal AR offset. Combining it with the camera's current
            // Mercator position (X added, since the transform negates X; Y subtracted) gives the
            // fixed origin.
            double arX = mercatorX * cosFinal + mercatorY * sinFinal;
            double arY = mercatorY * cosFinal - mercatorX * sinFinal;

            if (mFixedMercator == null)
                mFixedMercator = new Point2D();

            // Chosen so that transformARtoMercator maps the camera's current AR position back to
            // currentMercator exactly: substituting gives -arX + curX + arX = curX and arY + curY
            // - arY = curY.
            mFixedMercator.setX(currentMercator.getX() + arX);
            mFixedMercator.setY(currentMercator.getY() - arY);

            // Set only after every step has succeeded; an exception leaves it false, so
            // onFrameUpdate retries.
            hasSetPos = true;
        } catch (Exception ex){
            Log.e("RCTARMedia", ex.getMessage());
        }
    }

    //根据计算的结果以及当前的位置将世界地图坐标转换为地图坐标
    private Point2D transformARtoMercator(Point2D point2D) {
        // Rotates the AR point by mFixedAngle, negates X and adds mFixedMercator; with angle 0 and
        // origin (1000, 2000), AR (3, 4) becomes (997, 2004).
        double arX = point2D.getX();
        double arY = point2D.getY();

        //向量旋转
        double cosFinal = Math.cos(mFixedAngle);
        double sinFinal = Math.sin(mFixedAngle);

        double mercatorX = -(arX * cosFinal + arY * sinFinal) + mFixedMercator.getX();
        double mercatorY = arY * cosFinal - arX * sinFinal + mFixedMercator.getY();

        return new Point2D(mercatorX, mercatorY);

    }

    //根据计算的结果以及当前的位置将地图坐标转换为世界地图坐标
    private Point2D transformMercatorToAr(Point2D point2D){
        // Exact inverse of transformARtoMercator: subtract the origin, undo the X negation, then
        // rotate by -mFixedAngle; with the same values, (997, 2004) returns to (3, 4).
        double mercatorX = point2D.getX();
        double mercatorY = point2D.getY();

        double arX = -(mercatorX - mFixedMercator.getX());
        double arY = mercatorY - mFixedMercator.getY();

        //向量旋转
        double cosFinal = Math.cos(-mFixedAngle);
        double sinFinal = Math.sin(-mFixedAngle);

        double ar_X = arX * cosFinal + arY * sinFinal;
        double ar_Y = arY * cosFinal - arX * sinFinal;

        return new Point2D(ar_X, ar_Y);
    }

    private float[] toEuler(Quaternion rotationQ) {
        // Turns a unit quaternion into axis times angle: atan2(norm, w) is half the angle, and
        // subtracting π when w < 0 keeps the angle within (-π, π]; for 90° about Y, q = (0,
        // 0.7071, 0, 0.7071) gives r ≈ 2.221 and e ≈ (0, 1.571, 0), and a zero vector part leaves
        // r at 1, so e is all zeros.
        float[] e = new float[3]; // psi, theta, phi
        float r = 1.0f;

        float norm =
                (float) Math.sqrt(rotationQ.x * rotationQ.x + rotationQ.y * rotationQ.y + rotationQ.z * rotationQ.z);

        if (norm > 0.0F) {
            r = (float) Math.atan2(norm, rotationQ.w);

            if (rotationQ.w < 0.0f) {
                r -= Math.PI;
            }

            r = 2.0f * r / norm;
        }

        e[0] = r * rotationQ.x; // normalized r in norm
        e[1] = r * rotationQ.y;
        e[2] = r * rotationQ.z;
        return e;
    }
}

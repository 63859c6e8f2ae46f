/*
 * Runs an ARCore measuring and sketching view on top of a GLSurfaceView. Each frame on the GL
 * thread updates the session, draws the camera image and the optional feature points, hit-tests
 * the stored MotionEvent to place a cursor anchor, and then stores and draws anchors according to
 * the current MeasureMode. A queued tap from the TapHelper adds the cursor anchor inside that
 * frame. The view's UI-thread methods that change the anchor flags lock on mAnchorList, as the
 * draw loop does. Continuous modes pair mAnchorList with mAnchorBooleanList, whose false entries
 * split the anchors into separate segments. Results reach the host through ArRulerCallBack and two
 * listener interfaces.
 */
package com.torrerio.ar.arcartograph;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.torrerio.ar.highprecision.BackgroundRenderer;
import com.torrerio.ar.highprecision.ObjectRenderer;
import com.torrerio.realspace.DisplayRotationHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ARCartographView extends GLSurfaceView {
    private static final String TAG = ARCartographView.class.getSimpleName();


    private Context mContext;

    private BackgroundRenderer mBackgroundRenderer;

    private ObjectRenderer mObjectRenderer;
    /**
     * Draws the text labels: area labels over whole polygons and distance labels next to
     * individual segments.
     */
    private PictureRender mPictureRender;
    private LineRender mLineRender;

    private PointPictureRender mPointPictureRender;
    private PlaneRender mPlaneRender;
    private PointRender mPointRender;

    /**
     * Uploaded and drawn only while mFlagShowPointCloud is true, so hiding feature points also
     * skips acquiring the point cloud.
     */
    private PointCloudRenderer mPointCloudRenderer;
    private boolean mFlagShowPointCloud = true;

    /**
     * Obtained on the GL thread in onSurfaceCreated; onDrawFrame does nothing beyond clearing the
     * screen while it is still null.
     */
    private Session mSession;
    /**
     * Comes from the presenter in init. It is also the lock object for every block that reads or
     * changes the anchors or mAnchorBooleanList.
     */
    private List<Anchor> mAnchorList;
    /**
     * Used only by the continuous modes. Every stored anchor gets one true entry, and
     * continuousAddRuler appends a false entry to close the current segment.
     */
    private List<Boolean> mAnchorBooleanList = new ArrayList<>(); // true 表示与前一个点连续绘制  false 不是
    /**
     * Camera translation and rotation of the latest frame. They are written before the tracking
     * check, so they stay null until the first frame that has a session.
     */
    private float[] mCurrentTranslation;
    private float[] mCurrentRotationQuaternion;
    private MotionEvent mMotionEvent;
    private Point mPoint;
    /**
     * Latest feature-point hit under the motion event, replaced every frame that finds one. A tap
     * copies this reference into mAnchorList.
     */
    private Anchor mCurrentAnchor;
    /**
     * Volatile because the GL thread writes it each frame and getTrackingState reads it from other
     * threads.
     */
    private volatile TrackingState mTrackingState;
    private DisplayRotationHelper displayRotationHelper;

    private TapHelper mTapHelper;

    /**
     * True when the latest frame's hit test found at least one feature point. Written on the GL
     * thread and read through isHitTest.
     */
    private volatile boolean isHitTest = false;


    private ArRulerPresenter mArRulerPresenter;
    private ArRulerCallBack mArRulerCallBack;

    private SceneDepthListener mSceneDepthListener = null;
    private HeightChangedListener mHeightChangedListener = null;

    /**
     * When set, the pending line from the last point to the cursor is not drawn. This affects
     * DRAW_LINE, DRAW_AREA and the MEASURE_AREA branch only.
     */
    private boolean bFinishMeasure = false;

    private MeasureMode mMeasureMode = MeasureMode.MEASURE_LENGTH;

    public void setFeaturePointVisible(boolean visible) {
        mFlagShowPointCloud = visible;
    }

    public boolean isFeaturePointVisible() {
        return mFlagShowPointCloud;
    }

    public void finishMeasure(boolean flag) {
        // Only controls the pending cursor line; stored anchors are kept and still drawn.
        bFinishMeasure = flag;
    }

    public boolean isFinishMeasure() {
        return bFinishMeasure;
    }

    public void setSceneDepthListener(SceneDepthListener listener) {
        mSceneDepthListener = listener;
    }

    public void setHeightChangedListener(HeightChangedListener listener) {
        mHeightChangedListener = listener;
    }

    public void setMeasreMode(MeasureMode mode) {
        mMeasureMode = mode;
        // Clearing the flags leaves getAnchorsList with no segments until a new tap adds a true
        // flag. The anchors themselves are not touched here.
        if (mMeasureMode == MeasureMode.MEASURE_LENGTH_CONTINUOUS || mMeasureMode == MeasureMode.MEASURE_AREA_CONTINUOUS) {// 默认只有一段
            mAnchorBooleanList.clear();
        }
    }

    public MeasureMode getMeasreMode() {
        return mMeasureMode;
    }

    /**
     * MEASURE_AREA has no branch of its own in onDrawFrame; the final else branch handles it.
     */
    public enum MeasureMode {
        MEASURE_LENGTH,//长度测量
        MEASURE_AREA,//面积测量
        DRAW_LINE,//画线
        DRAW_POINT,//画点
        DRAW_AREA, //画面
        MEASURE_HEIGHT, //高度测量
        MEASURE_LENGTH_CONTINUOUS, //连续测量长度
        MEASURE_AREA_CONTINUOUS,  //连续测量面积
    }


    public ARCartographView(Context context) {
        this(context, null);
    }

    public ARCartographView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Runs after field initializers, so mArRulerView already exists when init passes it to
        // setRenderer.
        init();
    }


    private void init() {
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mArRulerPresenter = new ArRulerPresenter((Activity) mContext);
        setPoint(mArRulerPresenter.getPoint());
        setTapHelper(mArRulerPresenter.getTapHelper());
        setAnchorList(mArRulerPresenter.getPointList());
        setMotionEvent(mArRulerPresenter.getMotionEvent());
        displayRotationHelper = new DisplayRotationHelper(getContext());

        // Set up renderer.
        setEGLContextClientVersion(2);
        //让renderer在窗口变化后（切换到后台或锁屏等）Context 会被重置，resume之后能恢复最后的绘图状态
        setPreserveEGLContextOnPause(true);
        // 设置 8 bit per colorS
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        //renderer在一个独立线程中运行，独立于 UI 线程
        setRenderer(mArRulerView);

        // 设置渲染模式为主动渲染
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

    }

    public void setAnchorList(List<Anchor> arrayList) {
        mAnchorList = arrayList;
    }

    public List<Anchor> getAnchorList() {
        return mAnchorList;
    }

    /**
     * Each callback runs on the GL thread that setRenderer starts, not on the UI thread.
     */
    private Renderer mArRulerView = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Prepare the rendering objects.
            // 设置背景颜色
            GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
            // Every renderer is built here, and every createOnGlThread call made here, because GL
            // objects can only be created with the GL context current on this thread.
            mPointCloudRenderer = new PointCloudRenderer();
            mBackgroundRenderer = new BackgroundRenderer();

            mPointPictureRender = new PointPictureRender();
            mPointRender = new PointRender();
            mPlaneRender = new PlaneRender();
            mPictureRender = new PictureRender();

            mLineRender = new LineRender();

            mPointCloudRenderer.createOnGlThread(getContext());
            // Create the texture and pass it to ARCore session to be filled during update().
            mBackgroundRenderer.createOnGlThread(getContext());

            mPointPictureRender.createOnGlThread(getContext());
            mPointRender.createOnGlThread(getContext());

            mPlaneRender.createOnGlThread(getContext());
            mPictureRender.createOnGlThread(getContext());
            mLineRender.createOnGlThread(getContext());

            // Fetched after the renderers exist, so the first frame that sees a non-null session
            // can use them.
            mSession = SessionHelper.getInstance().getSession(getContext());
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            // Lets the helper push the new size and rotation to the session on the next
            // updateSessionIfNeeded.
            displayRotationHelper.onSurfaceChanged(w, h);
            // 设置 opengles 的可视范围
            GLES20.glViewport(0, 0, w, h);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Clearing comes first, so the screen is still cleared on frames that return early for
            // lack of a session.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (mSession == null) {
                return;
            }

            // Has to run before mSession.update so that the frame uses the current display
            // rotation and viewport size.
            displayRotationHelper.updateSessionIfNeeded(mSession);//存在会话时更新 frame 视口

            // The background texture is named before update so that ARCore writes this frame's
            // camera image into it.
            try {
                //获取相机实时视频流
                mSession.setCameraTextureName(mBackgroundRenderer.getTextureId());
                // Each update returns a new Frame. The camera, pose and hit tests below all belong
                // to this frame.
                Frame frame = mSession.update();
                mBackgroundRenderer.draw(frame);//把相机的实时视频流画在屏幕上
                Camera camera = frame.getCamera();
                // 平移矩阵、旋转矩阵
                mCurrentTranslation = camera.getPose().getTranslation();
                mCurrentRotationQuaternion = camera.getPose().getRotationQuaternion();
                float[] viewmtx = new float[16];
                //视图矩阵表示物体在世界坐标系的变换矩阵
                float[] projmtx = new float[16];
                //投影矩阵表示把 3D 视图展示到 2D 屏幕产生的变换矩阵

                //获得视图矩阵，并将其复制到传入且偏移量为 0 的指定数组中
                camera.getViewMatrix(viewmtx, 0);
                //获取投影矩阵
                camera.getProjectionMatrix(projmtx, 0, 0.1f, 10.0f);


                mTrackingState = camera.getTrackingState();

                // The camera image is already drawn, so while tracking is lost the user still sees
                // video with a prompt, but no anchors, cursor or point cloud.
                if (mTrackingState != TrackingState.TRACKING) {//如果不是实时追踪
                    mArRulerCallBack.showPrompt(true, "Lost tracking...");
                    return;
                }

                if (mFlagShowPointCloud) {
                    PointCloud pointCloud = frame.acquirePointCloud();
                    mPointCloudRenderer.update(pointCloud);
                    // Application is responsible for rendering point cloud.
                    mPointCloudRenderer.draw(viewmtx, projmtx);
                    // The acquired point cloud is released in the same frame; holding it across
                    // frames would keep ARCore's resource busy.
                    pointCloud.release();
                }

                // Runs before the mode branches so that a tap handled below stores the cursor
                // anchor found in this very frame.
                drawPointPicture(frame, viewmtx, projmtx);

                if (mMeasureMode == MeasureMode.MEASURE_AREA_CONTINUOUS) { // 连续测量面积
                    synchronized (mAnchorList) {
                        // A non-null poll means a queued tap. The anchor and its true flag are
                        // added together, which keeps the true-flag count equal to the anchor
                        // count. A tap is consumed and ignored when there is no cursor anchor.
                        if (mTapHelper.poll() != null) {
                            if (mCurrentAnchor != null) {
                                mAnchorList.add(mCurrentAnchor);
                                mAnchorBooleanList.add(true);
                            }
                        }

                        // Each inner list is one segment of consecutive points. It is drawn and
                        // measured on its own, so a separator starts a new polygon.
                        List<List<Anchor>> anchors = getAnchorsList();
                        for (int i = 0; i < anchors.size(); i++) {
                            List<Anchor> anchorList = anchors.get(i);
                            int size = anchorList.size();
                            boolean isOdd = size % 2 != 0;

                            // 画点
                            for (int index = 0; index < size; index++) {
                                Pose pose = anchorList.get(index).getPose();
                                float[] translation = pose.getTranslation();
                                mPointRender.upData(translation, viewmtx, projmtx);
                                mPointRender.onDraw(1);
                            }

                            // A polygon needs three points. For fewer, only points and the open
                            // edges are drawn.
                            if (anchorList.size() >= 3) {
                                //画面
                                mPlaneRender.update(anchorList);
                                mPlaneRender.draw(viewmtx, projmtx);
                                int length = anchorList.size();
                                float area = 0;
                                // 以第一个点为公共顶点，累加各三角形面积
                                for (int index = 1; index < length - 1; ) {
                                    Anchor anchorA = anchorList.get(0);
                                    Anchor anchorB = anchorList.get(index);
                                    Anchor anchorC = anchorList.get(++index);
                                    Vector3 a = new Vector3(anchorA.getPose().getTranslation());
                                    Vector3 b = new Vector3(anchorB.getPose().getTranslation());
                                    Vector3 c = new Vector3(anchorC.getPose().getTranslation());
                                    area += MathUtil.getAreaBy2VEctors(a, b, c);
                                }
                                //draw area picture
                                mPictureRender.upData(anchorList, viewmtx, projmtx, String.format("%.2f", area) + "㎡", 1);
                                mPictureRender.onDraw();

                                // 连接第一个点和最后一个点
                                drawLine(1, anchorList.get(0).getPose().getTranslation(), anchorList.get(anchorList.size() - 1).getPose().getTranslation(), viewmtx, projmtx, false, camera.getPose());
                            }

                            // Draws the edges between consecutive points of this segment. False
                            // keeps them unlabeled in area mode.
                            drawLineCircleWithData(size, viewmtx, projmtx, camera.getPose(), false, anchorList);

                            // Only the last segment can still be open. Its pending line to the
                            // cursor is drawn only while the last flag is true, so after
                            // continuousAddRuler appends false the cursor line disappears until
                            // the next tap.
                            if (anchorList.size() > 0 && i == anchors.size() - 1) {
                                // 如果连续
                                if (mAnchorBooleanList.get(mAnchorBooleanList.size() - 1)) {
                                    //draw last point
                                    Anchor anchor = anchorList.get(size - 1);
                                    mPointRender.upData(anchor.getPose().getTranslation(), viewmtx, projmtx);
                                    mPointRender.onDraw(0);
                                    // Labeled, so the user sees the live length to the cursor
                                    // before tapping.
                                    drawLine(0, anchor.getPose().getTranslation(), mCurrentAnchor.getPose().getTranslation(), viewmtx, projmtx, true, camera.getPose());
                                }
                            }
                        }
                    }
                } else if (mMeasureMode == MeasureMode.MEASURE_LENGTH_CONTINUOUS) { // 连续测量长度
                    synchronized (mAnchorList) {
                        if (mTapHelper.poll() != null) {
                            if (mCurrentAnchor != null) {
                                mAnchorList.add(mCurrentAnchor);
                                mAnchorBooleanList.add(true);
                            }
                        }

                        // Same segment grouping as the area mode, but without polygons: every
                        // segment is a labeled polyline.
                        List<List<Anchor>> anchors = getAnchorsList();
                        for (int i = 0; i < anchors.size(); i++) {
                            List<Anchor> anchorList = anchors.get(i);
                            int size = anchorList.size();

                            // 画点
                            for (int index = 0; index < size; index++) {
                                Pose pose = anchorList.get(index).getPose();
                                float[] translation = pose.getTranslation();
                                mPointRender.upData(translation, viewmtx, projmtx);
                                mPointRender.onDraw(1);
                            }

                            // True labels every edge with its length, for example points 0.3 m
                            // apart in x and 0.4 m apart in z read "0.50m".
                            drawLineCircleWithData(size, viewmtx, projmtx, camera.getPose(), true, anchorList);

                            if (anchorList.size() > 0 && i == anchors.size() - 1) {
                                // 如果连续
                                if (mAnchorBooleanList.get(mAnchorBooleanList.size() - 1)) {
                                    //draw last point
                                    Anchor anchor = anchorList.get(size - 1);
                                    mPointRender.upData(anchor.getPose().getTranslation(), viewmtx, projmtx);
                                    mPointRender.onDraw(0);
                                    drawLine(0, anchor.getPose().getTranslation(), mCurrentAnchor.getPose().getTranslation(), viewmtx, projmtx, true, camera.getPose());
                                }
                            }
                        }
                    }
                } else if (mMeasureMode == MeasureMode.MEASURE_HEIGHT) {
                    synchronized (mAnchorList) {
                        if (mTapHelper.poll() != null) {
                            if (mCurrentAnchor != null) {
                                mAnchorList.add(mCurrentAnchor);
                            }
                        }

                        // Anchors pair up as (0,1), (2,3), and so on. Each pair is one height
                        // measurement taken at the first point's x and z. This mode has no cap on
                        // the list size.
                        int size = mAnchorList.size();
                        boolean isOdd = size % 2 != 0;

                        for (int i = 1; i < size; i += 2) {
                            Anchor anchorA = mAnchorList.get(i - 1);
                            Anchor anchorB = mAnchorList.get(i);
                            Pose poseA = anchorA.getPose();
                            Pose poseB = anchorB.getPose();
                            float[] startTip = poseA.getTranslation();
                            // The end keeps the first point's x and z and takes only the second
                            // point's y, so the drawn line is vertical and its length is the
                            // height difference.
                            float[] endTip_sideA = new float[]{startTip[0], poseB.getTranslation()[1], startTip[2]};
                            drawHeightLine(3, startTip, endTip_sideA, viewmtx, projmtx, true, camera.getPose());

                            // Short horizontal ticks, 1 cm to each side along world x, mark both
                            // ends of the vertical line.
                            float[] startTip_sideL = new float[]{startTip[0] - 0.01f, startTip[1], startTip[2]};
                            float[] endTip_sideL = new float[]{startTip[0] + 0.01f, startTip[1], startTip[2]};
                            drawLine(3, startTip_sideL, endTip_sideL, viewmtx, projmtx, false, camera.getPose());

                            float[] startTip_sideR = new float[]{endTip_sideA[0] - 0.01f, endTip_sideA[1], endTip_sideA[2]};
                            float[] endTip_sideR = new float[]{endTip_sideA[0] + 0.01f, endTip_sideA[1], endTip_sideA[2]};
                            drawLine(3, startTip_sideR, endTip_sideR, viewmtx, projmtx, false, camera.getPose());
                        }

                        // An odd count means the last anchor is waiting for its partner. The line
                        // runs to the cursor and the live height goes to the listener.
                        if (isOdd) {
                            Anchor anchor = mAnchorList.get(size - 1);
                            float[] translation = mCurrentAnchor.getPose().getTranslation();
                            float[] startTip = anchor.getPose().getTranslation();

                            //draw last point
                            mPointRender.upData(anchor.getPose().getTranslation(), viewmtx, projmtx);
                            mPointRender.onDraw(0);
                            drawLine(0, startTip, translation, viewmtx, projmtx, false, camera.getPose());

                            // Signed difference in world y. A cursor 0.4 m above the start point
                            // reports 0.4, and one below it reports a negative value.
                            double dis = translation[1] - startTip[1];
                            if (mHeightChangedListener != null) {
                                mHeightChangedListener.currentHeightCallBack(dis);
                            }
                        }
                    }
                } else if (mMeasureMode == MeasureMode.DRAW_POINT) {//画点
                    synchronized (mAnchorList) {
                        if (mTapHelper.poll() != null) {
                            // Two anchors are dropped before adding at size 10, so the list grows
                            // 9, 10, then back to 9 and never exceeds 10. Removing a pair keeps
                            // the (0,1), (2,3) pairing intact for MEASURE_LENGTH.
                            if (mAnchorList.size() >= 10) {
                                mAnchorList.remove(0);
                                mAnchorList.remove(0);
                            }
                            if (mCurrentAnchor != null) {
                                mAnchorList.add(mCurrentAnchor);
                            }
                        }

                        for (int index = 0; index < mAnchorList.size(); index++) {
                            Pose pose = mAnchorList.get(index).getPose();
                            float[] translation = pose.getTranslation();

                            mPointRender.upData(translation, viewmtx, projmtx);
                            // Argument 2 here, while stored points in the other modes use 1 and
                            // pending points use 0.
                            mPointRender.onDraw(2);
                        }
                    }
                } else if (mMeasureMode == MeasureMode.DRAW_LINE) {//画线
                    synchronized (mAnchorList) {
                        if (mTapHelper.poll() != null) {
                            if (mAnchorList.size() >= 10) {
                                mAnchorList.remove(0);
                                mAnchorList.remove(0);
                            }
                            if (mCurrentAnchor != null) {
                                mAnchorList.add(mCurrentAnchor);
                            }
                        }

                        int size = mAnchorList.size();
                        boolean isOdd = size % 2 != 0;

                        // 画点
                        for (int i = 0; i < size; i++) {
                            Pose pose = mAnchorList.get(i).getPose();
                            float[] translation = pose.getTranslation();
                            mPointRender.upData(translation, viewmtx, projmtx);
                            mPointRender.onDraw(1);
                        }

                        // Joins consecutive stored points into one open polyline without labels.
                        drawLineCircle(size, viewmtx, projmtx, camera.getPose(), false);

                        // The size check is required before the get below, because size - 1 would
                        // be -1 on an empty list.
                        if (mAnchorList.size() > 0 && !bFinishMeasure) {
                            //draw last point
                            Anchor anchor = mAnchorList.get(size - 1);
                            mPointRender.upData(anchor.getPose().getTranslation(), viewmtx, projmtx);
                            mPointRender.onDraw(0);
                            drawLine(0, anchor.getPose().getTranslation(), mCurrentAnchor.getPose().getTranslation(), viewmtx, projmtx, false, camera.getPose());
                        }
                    }
                } else if (mMeasureMode == MeasureMode.DRAW_AREA) {//画面
                    synchronized (mAnchorList) {
                        if (mTapHelper.poll() != null) {
                            if (mAnchorList.size() >= 10) {
                                mAnchorList.remove(0);
                                mAnchorList.remove(0);
                            }
                            if (mCurrentAnchor != null) {
                                mAnchorList.add(mCurrentAnchor);
                            }
                        }


                        int size = mAnchorList.size();
                        boolean isOdd = size % 2 != 0;

                        // 画点
                        for (int i = 0; i < size; i++) {
                            Pose pose = mAnchorList.get(i).getPose();
                            float[] translation = pose.getTranslation();
                            mPointRender.upData(translation, viewmtx, projmtx);
                            mPointRender.onDraw(1);
                        }

                        // Fills the outline from three points on and closes it with an unlabeled
                        // edge. No area text is drawn in this mode.
                        if (mAnchorList.size() >= 3) {
                            //画面
                            mPlaneRender.update(mAnchorList);
                            mPlaneRender.draw(viewmtx, projmtx);
                            int length = mAnchorList.size();
                            for (int index = 1; index < length - 1; ) {
                                Anchor anchorA = mAnchorList.get(0);
                                Anchor anchorB = mAnchorList.get(index);
                                Anchor anchorC = mAnchorList.get(++index);
                                Vector3 a = new Vector3(anchorA.getPose().getTranslation());
                                Vector3 b = new Vector3(anchorB.getPose().getTranslation());
                                Vector3 c = new Vector3(anchorC.getPose().getTranslation());
                                float areaBy2VEctors = MathUtil.getAreaBy2VEctors(a, b, c);
                            }
                            // 连接第一个点和最后一个点
                            drawLine(1, mAnchorList.get(0).getPose().getTranslation(), mAnchorList.get(mAnchorList.size() - 1).getPose().getTranslation(), viewmtx, projmtx, false, camera.getPose());
                        }

                        drawLineCircle(size, viewmtx, projmtx, camera.getPose(), false);

                        if (mAnchorList.size() > 0 && !bFinishMeasure) {
                            //draw last point
                            Anchor anchor = mAnchorList.get(size - 1);
                            mPointRender.upData(anchor.getPose().getTranslation(), viewmtx, projmtx);
                            mPointRender.onDraw(0);
                            drawLine(0, anchor.getPose().getTranslation(), mCurrentAnchor.getPose().getTranslation(), viewmtx, projmtx, false, camera.getPose());
                        }
                    }
                } else if (mMeasureMode == MeasureMode.MEASURE_LENGTH) {
                    synchronized (mAnchorList) {
                        if (mTapHelper.poll() != null) {
                            if (mAnchorList.size() >= 10) {
                                mAnchorList.remove(0);
                                mAnchorList.remove(0);
                            }
                            if (mCurrentAnchor != null) {
                                mAnchorList.add(mCurrentAnchor);
                            }
                        }
                        int size = mAnchorList.size();
                        // Rounds down to an even count so that only completed pairs are drawn as
                        // points and lines; a trailing unpaired anchor is handled below.
                        int length = size % 2 == 0 ? size : size - 1;
                        boolean isOdd = size % 2 != 0;

                        // 画点
                        for (int i = 0; i < length; i++) {
                            Pose pose = mAnchorList.get(i).getPose();
                            float[] translation = pose.getTranslation();
                            mPointRender.upData(translation, viewmtx, projmtx);
                            mPointRender.onDraw(1);
                        }

                        // Draws one labeled segment per pair, (0,1), (2,3), and so on, not a
                        // connected polyline.
                        drawLineAll(length, viewmtx, projmtx, camera.getPose(), true);

                        // The unpaired last anchor gets the pending point marker and a labeled
                        // line to the cursor, which shows the live length before the second tap.
                        if (isOdd) {
                            //draw last point
                            Anchor anchor = mAnchorList.get(size - 1);
                            mPointRender.upData(anchor.getPose().getTranslation(), viewmtx, projmtx);
                            mPointRender.onDraw(0);
                            drawLine(0, anchor.getPose().getTranslation(), mCurrentAnchor.getPose().getTranslation(), viewmtx, projmtx, true, camera.getPose());
                        }
                    }
                } else {
                    // MEASURE_AREA: one closed polygon over all stored anchors, with an area
                    // label, labeled edges and a pending cursor line until finishMeasure(true).
                    synchronized (mAnchorList) {
                        // Starts at zero every frame and is summed over the fan triangles below,
                        // so the label always reflects the current anchors.
                        float areaBy2VEctors = 0;
                        if (mTapHelper.poll() != null) {
                            if (mAnchorList.size() >= 10) {
                                mAnchorList.remove(0);
                                mAnchorList.remove(0);
                            }
                            if (mCurrentAnchor != null) {
                                mAnchorList.add(mCurrentAnchor);
                            }
                        }


                        int size = mAnchorList.size();
                        boolean isOdd = size % 2 != 0;

                        // 画点
                        for (int i = 0; i < size; i++) {
                            Pose pose = mAnchorList.get(i).getPose();
                            float[] translation = pose.getTranslation();
                            mPointRender.upData(translation, viewmtx, projmtx);
                            mPointRender.onDraw(1);
                        }

                        if (mAnchorList.size() >= 3) {
                            //画面
                            mPlaneRender.update(mAnchorList);
                            mPlaneRender.draw(viewmtx, projmtx);
                            int length = mAnchorList.size();
                            for (int index = 1; index < length - 1; ) {
                                Anchor anchorA = mAnchorList.get(0);
                                Anchor anchorB = mAnchorList.get(index);
                                Anchor anchorC = mAnchorList.get(++index);
                                Vector3 a = new Vector3(anchorA.getPose().getTranslation());
                                Vector3 b = new Vector3(anchorB.getPose().getTranslation());
                                Vector3 c = new Vector3(anchorC.getPose().getTranslation());
                                areaBy2VEctors += MathUtil.getAreaBy2VEctors(a, b, c);
                            }
                            //draw area picture
                            mPictureRender.upData(mAnchorList, viewmtx, projmtx, String.format("%.2f", areaBy2VEctors) + "㎡", 1);
                            mPictureRender.onDraw();

                            // 连接第一个点和最后一个点
                            drawLine(1, mAnchorList.get(0).getPose().getTranslation(), mAnchorList.get(mAnchorList.size() - 1).getPose().getTranslation(), viewmtx, projmtx, false, camera.getPose());
                        }


                        // True labels every edge with its length, while the closing edge drawn
                        // above has no label.
                        drawLineCircle(size, viewmtx, projmtx, camera.getPose(), true);

                        if (mAnchorList.size() > 0 && !bFinishMeasure) {
                            //draw last point
                            Anchor anchor = mAnchorList.get(size - 1);
                            mPointRender.upData(anchor.getPose().getTranslation(), viewmtx, projmtx);
                            mPointRender.onDraw(0);
                            drawLine(0, anchor.getPose().getTranslation(), mCurrentAnchor.getPose().getTranslation(), viewmtx, projmtx, true, camera.getPose());
                        }
                    }
                }

            } catch (CameraNotAvailableException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

        }
    };


    /**
     * Splits mAnchorList into segments by walking the flags. A true flag moves the next anchor
     * into the current segment, and a false flag closes a non-empty segment. Flags [T,T,F,T] with
     * anchors [a,b,c] give [[a,b],[c]]. Flags that come after the anchors run out are ignored.
     * Callers hold the mAnchorList lock.
     */
    private List<List<Anchor>> getAnchorsList() {
        List<List<Anchor>> outList = new ArrayList<>();
        List<Anchor> innerList = new ArrayList<>();

        int anchorIndex = 0;
        for (int i = 0; i < mAnchorBooleanList.size(); i++) {
            boolean flag = mAnchorBooleanList.get(i);
            if (mAnchorList.size() > anchorIndex) {
                if (flag) {
                    innerList.add(mAnchorList.get(anchorIndex));
                    anchorIndex++;
                } else {
                    if (innerList.size() > 0) {
                        // A copy is stored because innerList is cleared and reused for the next
                        // segment.
                        outList.add(new ArrayList<>(innerList));
                        innerList.clear();
                    }
                }
            }
        }
        // 最后一个点可能为true
        if (innerList.size() > 0) {
            outList.add(new ArrayList<>(innerList));
        }

        return outList;
    }

    public void continuousAddRuler() {

        if (mMeasureMode == MeasureMode.MEASURE_LENGTH_CONTINUOUS || mMeasureMode == MeasureMode.MEASURE_AREA_CONTINUOUS) {
            synchronized (mAnchorList) {
                // Appends a separator only after a point. Repeated calls, or a call before any
                // point, add nothing, so the flags never hold two falses in a row or a leading
                // false.
                if (mAnchorBooleanList.size() > 0 && mAnchorBooleanList.get(mAnchorBooleanList.size() - 1)) {
                    mAnchorBooleanList.add(false);
                }
            }
        }
    }

    /**
     * In continuous modes the draw loop adds one true flag with each anchor it stores, which lets
     * getAnchorsList take that anchor from mAnchorList.
     */
    public void addRuler() {
        // Delegates to the presenter; this class changes no local state here.
        mArRulerPresenter.addRuler();
    }

    public void deleteRuler() {
        mArRulerPresenter.deleteRuler();
    }

    public void deleteAllRuler() {
        // The flags are cleared under the same lock the draw loop uses, so a frame never pairs old
        // flags with the presenter's cleared list.
        mArRulerPresenter.deleteAllRuler();
        synchronized (mAnchorList) {
            mAnchorBooleanList.clear();
        }
    }

    public void redo() {
        // Continuous modes undo here by editing the flags and the presenter's point list together,
        // keeping one true flag per anchor.
        if (mMeasureMode == MeasureMode.MEASURE_LENGTH_CONTINUOUS || mMeasureMode == MeasureMode.MEASURE_AREA_CONTINUOUS) {
            synchronized (mAnchorList) {
            if (mAnchorBooleanList.size() > 0) {
                // A trailing false means the last segment was just closed. Redo removes the
                // separator and then pops every true flag at the end, each with one anchor, so the
                // whole previous segment is undone. Popping stops at an earlier separator or when
                // the list is empty.
                if (!mAnchorBooleanList.get(mAnchorBooleanList.size() - 1)) {//移除画点状态
                    mAnchorBooleanList.remove(mAnchorBooleanList.size() - 1);// remove current anchor
                    for (int i = mAnchorBooleanList.size() - 1; i >= 0 && mAnchorBooleanList.get(mAnchorBooleanList.size() - 1); i--) {//找到上一个的点  一个点也没有
                        mAnchorBooleanList.remove(mAnchorBooleanList.size() - 1);
                        mArRulerPresenter.getPointList().remove(mArRulerPresenter.getPointList().size() - 1);
                    }
                } else if (mAnchorBooleanList.size() > 0) {
                    // A trailing true removes a single point: its flag and the last anchor.
                    mAnchorBooleanList.remove(mAnchorBooleanList.size() - 1);
                    mArRulerPresenter.getPointList().remove(mArRulerPresenter.getPointList().size() - 1);
                }
            }
            }
        } else {
            // Other modes undo through the presenter, which is told whether the current mode is
            // MEASURE_LENGTH.
            mArRulerPresenter.redo(mMeasureMode == MeasureMode.MEASURE_LENGTH);
        }
    }


    @Override
    public void onResume() {
        // The session resumes before the GL thread restarts. displayRotationHelper is created in
        // init; the null checks only guard it.
        if (mArRulerPresenter != null) {
            mArRulerPresenter.resumeSession();
        }

        super.onResume();
        if (displayRotationHelper != null) {
            displayRotationHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mArRulerPresenter != null) {
            // The session is paused before the GL thread stops, the mirror of the order used in
            // onResume.
            mArRulerPresenter.pauseSession();
        }

        super.onPause();
        if (displayRotationHelper != null) {
            displayRotationHelper.onPause();
        }
    }

    /**
     * Views have no onDestroy callback, so the hosting screen has to call this itself to close the
     * session.
     */
    public void onDestroy() {
        if (mArRulerPresenter != null) {
            mArRulerPresenter.closeSession();
        }
    }


    /**
     * Returns the array from the most recent frame; it is replaced, not updated in place, on every
     * frame.
     */
    public float[] getCurrentTranslation() {
        return mCurrentTranslation;
    }

    public float[] getCurrentRotationQuaternion() {
        return mCurrentRotationQuaternion;
    }


    public void drawPointPicture(Frame frame, float[] viewmatrix, float[] projmatrix) {
        // Each hit whose trackable is a feature point creates an anchor. The loop does not stop at
        // the first one, so the last such hit becomes the cursor.
        List<HitResult> hitList = frame.hitTest(mMotionEvent);
        Anchor anchor = null;
        for (HitResult hit : hitList) {
            if (hit.getTrackable() instanceof com.google.ar.core.Point) {
                anchor = hit.createAnchor();
                if (mCurrentAnchor != null) {
                    synchronized (mAnchorList) {
                        // The old cursor is detached only when no tap has stored it, so anchors in
                        // mAnchorList stay attached.
                        if (!mAnchorList.contains(mCurrentAnchor)) {
                            mCurrentAnchor.detach();
                        }
                    }
                }
                mCurrentAnchor = anchor;

                // 获取手机到当前锚点的距离信息
                if (mSceneDepthListener != null) {
                    float[] cameraWorldPositoin = frame.getCamera().getPose().getTranslation();
                    float[] anchorWorldPositoin = mCurrentAnchor.getPose().getTranslation();
                    // Straight-line distance in meters from camera to cursor. A camera at (0,0,0)
                    // and a cursor at (0,-0.6,-0.8) report 1.0.
                    float distance = (float) (Math.sqrt(Math.pow(cameraWorldPositoin[0] - anchorWorldPositoin[0], 2)
                            + Math.pow(cameraWorldPositoin[1] - anchorWorldPositoin[1], 2)
                            + Math.pow(cameraWorldPositoin[2] - anchorWorldPositoin[2], 2)));
                    mSceneDepthListener.SceneDepthCallBack(distance);
                }
            }
        }

        if (anchor != null) {
            float[] anchorMatrix = new float[16];
            Pose rotatePose = axisRotation(2, 90);
            // extractTranslation drops the anchor's rotation, so the cursor picture keeps world
            // axes and sits only at the hit position.
            anchor.getPose().extractTranslation().toMatrix(anchorMatrix, 0);
            // Scales the x, y and z columns of the model matrix by 5, enlarging the cursor picture
            // fivefold around its own origin.
            anchorMatrix[0] *= 5f;
            anchorMatrix[5] *= 5f;
            anchorMatrix[10] *= 5f;
            mPointPictureRender.upData(anchorMatrix, viewmatrix, projmatrix);
            mPointPictureRender.onDraw();
            Log.e(TAG, Arrays.toString(anchor.getPose().getTranslation()));
        }
        isHitTest = !(anchor == null);
        // Runs on every tracked frame, which passes false to showPrompt, so the prompt set on lost
        // tracking is replaced once tracking returns. The callback must be set before frames are
        // drawn, as it is used without a null check.
        mArRulerCallBack.showPrompt(false, "find plane to measure");
    }


    /**
     * 获取指定轴旋转的四元数
     *
     * @param axis 0x，1y，2z
     */
    public static Pose axisRotation(int axis, float rotationDegree) {
        // Pose.makeRotation takes quaternion components in x, y, z, w order; only the chosen axis
        // gets a non-zero vector part.
        Pose pose = null;
        double degreeToRadian = rotationDegree / 2;
        float radianSin = (float) Math.sin(degreeToRadian);
        float radianCos = (float) Math.cos(degreeToRadian);
        switch (axis) {
            case 0:
                pose = Pose.makeRotation(radianSin, 0.0f, 0.0f, radianCos);
                break;
            case 1:
                pose = Pose.makeRotation(0.0f, radianSin, 0.0f, radianCos);
                break;
            case 2:
                pose = Pose.makeRotation(0.0f, 0.0f, radianSin, radianCos);
                break;
            default:
                // Any axis other than 0, 1 or 2 throws instead of returning a null pose.
                throw new IllegalArgumentException("invalid axis " + axis);
        }
        return pose;
    }

    // 绘制所有的线
    private void drawLineAll(int size, float[] viewmatrix, float[] projmatrix, Pose cameraPose, boolean isDrawTip) {
        // Steps by two over an even size, so anchors are drawn as disjoint pairs. With size 4 it
        // draws (0,1) and (2,3). The caller holds the lock.
        for (int i = 1; i < size; i += 2) {
            Anchor anchorA = mAnchorList.get(i - 1);
            Anchor anchorB = mAnchorList.get(i);

            Pose poseA = anchorA.getPose();
            Pose poseB = anchorB.getPose();

            drawLine(1, poseA.getTranslation(), poseB.getTranslation(), viewmatrix, projmatrix, isDrawTip, cameraPose);
        }
    }

    // 绘制连接端点的线（点A与点B连接，点B与点C连接）
    private void drawLineCircle(int size, float[] viewmatrix, float[] projmatrix, Pose cameraPose, boolean isDrawTip) {
        // Steps by one, so every anchor links to the next one and interior anchors belong to two
        // segments. Size 0 or 1 draws nothing.
        for (int i = 1; i < size; i++) {
            Anchor anchorA = mAnchorList.get(i - 1);
            Anchor anchorB = mAnchorList.get(i);

            Pose poseA = anchorA.getPose();
            Pose poseB = anchorB.getPose();

            drawLine(1, poseA.getTranslation(), poseB.getTranslation(), viewmatrix, projmatrix, isDrawTip, cameraPose);
        }
    }

    /**
     * drawType is passed straight to LineRender.onDraw. The onDrawFrame branches use 0 for pending
     * lines, 1 for stored edges and 3 for height marks.
     */
    private void drawLine(@Config.DrawState int drawType, float[] startTip, float[] endTip,
                          float[] viewmatrix, float[] projmatrix, boolean isDrawTip, Pose cameraPose) {
        // draw single line
        mLineRender.upData(viewmatrix, projmatrix, startTip, endTip);
        mLineRender.onDraw(drawType);
        //draw label
        if (isDrawTip) {
            double disX = startTip[0] - endTip[0];
            double disY = startTip[1] - endTip[1];
            double disZ = startTip[2] - endTip[2];
            // Euclidean length in ARCore meters, formatted with two decimals. A line from (0,0,0)
            // to (0.3,0.4,0) is labeled "0.50m".
            double distance = Math.sqrt((disX * disX) + (disY * disY) + (disZ * disZ));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String label = decimalFormat.format(distance) + "m";

            // The label position is updated only for segments whose midpoint is in front of the
            // camera, which avoids projecting text from points behind it.
            if (JudgePointPosition(startTip, endTip, cameraPose)) {
                mPictureRender.upData(startTip, endTip, viewmatrix, projmatrix, label, 1);
            }

            mPictureRender.onDraw();
        }
    }

    /**
     * Same chaining as drawLineCircle, but over a given segment list instead of mAnchorList, as
     * the continuous modes draw each segment separately.
     */
    private void drawLineCircleWithData(int size, float[] viewmatrix, float[] projmatrix, Pose cameraPose, boolean isDrawTip, List<Anchor> anchors) {
        for (int i = 1; i < size; i++) {
            Anchor anchorA = anchors.get(i - 1);
            Anchor anchorB = anchors.get(i);

            Pose poseA = anchorA.getPose();
            Pose poseB = anchorB.getPose();

            drawLine(1, poseA.getTranslation(), poseB.getTranslation(), viewmatrix, projmatrix, isDrawTip, cameraPose);
        }
    }

    // side A
    private void drawHeightLine(@Config.DrawState int drawType, float[] startTip, float[] endTip,
                                float[] viewmatrix, float[] projmatrix, boolean isDrawTip, Pose cameraPose) {
        // draw single line
        mLineRender.upData(viewmatrix, projmatrix, startTip, endTip);
        mLineRender.onDraw(drawType);
        //draw label
        if (isDrawTip) {
            double disX = startTip[0] - endTip[0];
            double disY = startTip[1] - endTip[1];
            double disZ = startTip[2] - endTip[2];

            double distance = Math.sqrt((disX * disX) + (disY * disY) + (disZ * disZ));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String label = decimalFormat.format(distance) + "m";

            // disY is start minus end, so a positive value means the end lies below the start. A
            // start at y 1.0 and an end at 0.2 give "-0.80m". Since the height line shares x and
            // z, the distance equals the height difference.
            if (disY > 0) {
                label = "-" + label;
            }

            if (JudgePointPosition(startTip, endTip, cameraPose)) {
                mPictureRender.upData(startTip, endTip, viewmatrix, projmatrix, label, 1);
            }
            mPictureRender.onDraw();
        }
    }

    /**
     * The camera pose maps the camera-space direction (0,0,-1) to the camera's forward direction
     * in the world, since ARCore cameras look along -Z. Returns whether the dot product of that
     * direction and the segment midpoint, taken relative to the camera, is positive.
     */
    private boolean JudgePointPosition(float[] startTip, float[] endTip, Pose cameraPose) {
        float[] cameraPosition = cameraPose.getTranslation();
        float[] dir = new float[]{(endTip[0] + startTip[0]) / 2f - cameraPosition[0], (endTip[1] + startTip[1]) / 2f - cameraPosition[1], (endTip[2] + startTip[2]) / 2f - cameraPosition[2]};
        // w is 0, so multiplyMV applies only the pose's rotation and ignores its translation,
        // giving a direction vector.
        float[] position = new float[]{0, 0, -1, 0};
        float[] cameraWorldMatrix = new float[16];
        cameraPose.toMatrix(cameraWorldMatrix, 0);
        float[] forward = new float[4];
        Matrix.multiplyMV(forward, 0, cameraWorldMatrix, 0, position, 0);

        float multiplication = MathUtil.pointMultiplication(dir, forward);

        // Zero is treated as not in front, so a midpoint exactly beside the camera gets no label
        // update.
        return multiplication > 0f;
    }


    public void setPoint(Point mPoint) {
        this.mPoint = mPoint;
    }

    public void setMotionEvent(MotionEvent motionEvent) {
        // hitTest in drawPointPicture uses this event every frame, so it has to be set before the
        // session produces frames.
        mMotionEvent = motionEvent;
    }

    //暂时不会触发
    private void processMeasurelength() {
    }

    /**
     * Has to be set before frames are drawn. onDrawFrame and drawPointPicture call it without a
     * null check and would throw, with the exception silently dropped.
     */
    public void setArRulerCallBack(ArRulerCallBack arRulerCallBack) {
        mArRulerCallBack = arRulerCallBack;
    }

    public void setTapHelper(TapHelper tapHelper) {
        mTapHelper = tapHelper;
    }

    /**
     * get arcore TrackingState
     *
     * @return TrackingState
     */
    public TrackingState getTrackingState() {
        // Value from the latest frame, or null before any frame has run with a session.
        return mTrackingState;
    }

    /**
     * if find plane for measure
     *
     * @return boolean
     */
    public boolean isHitTest() {
        // Reflects only the latest frame; it becomes false as soon as the motion event's position
        // stops hitting feature points.
        return isHitTest;
    }

    public interface SceneDepthListener {
        /**
         * Called on the GL thread on every frame that finds a feature point, with the
         * camera-to-cursor distance in meters.
         */
        void SceneDepthCallBack(float depth);
    }

    public interface HeightChangedListener {
        /**
         * Called on the GL thread in MEASURE_HEIGHT while one point is waiting for its partner,
         * with the cursor's y minus that point's y.
         */
        void currentHeightCallBack(double deltaHeight);
    }
}

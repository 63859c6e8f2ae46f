/*
 * Hosts an ARCore session inside a GLSurfaceView and uses it to measure distances and areas on
 * detected planes. Each rendered frame hit-tests a fixed screen-center touch event against planes,
 * keeps one anchor at the current hit, and may also append that hit to a list of recorded anchors.
 * Lengths and areas are then pushed to a listener at most every 200 ms, and the frame draws
 * markers, the point cloud, planes and connecting lines. The GL thread writes the latest camera
 * and hit result, which the public getters read, so those getters need at least one frame with a
 * plane hit. The constructors already call onResume, and the host must pair later onPause and
 * onResume calls with its own lifecycle.
 */
package com.torrerio.ar.highprecision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.torrerio.ar.arcartograph.PointCloudRenderer;
import com.google.ar.sceneform.math.Vector3;
import com.torrerio.realspace.DisplayRotationHelper;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 高精度AR量算 的视图类
 */
public class MeasureView extends RelativeLayout{
	/** TAG */
	private static final String TAG = "MeasureView";
	/** 默认室内定位模式 */
	public static int MODE_INDOORPOSITIONING = 102;
	/** 显示范畴的镜头 */
	private GLSurfaceView                         mGLSurfaceview;
	/** 绘图类对象 */
	private GLSurfaceView.Renderer                mRenderer;
	/** 显示ar基本 */
	private Session                               session;
	/** 是否需要请求安装 */
	private          boolean         installRequested;
	/** 显示背景 */
	private final    BackgroundRenderer backgroundRenderer         = new BackgroundRenderer();
	/** 显示的3d模型 */
	private final ObjectRenderer
			virtualObject                                          = new ObjectRenderer();
    /** 显示3d模型的影子 */
    private final ObjectRenderer  virtualObjectShadow               = new ObjectRenderer();
	/** 红色标识的模型 */
	private       ObjectRendererWithMtl
			mRedFlagRenderer                                        = new ObjectRendererWithMtl("flag2/1.obj");
	/** 红色十字的模型 */
    private           ObjectRendererWithMtl
			mCrossRenderer                                          = new ObjectRendererWithMtl("obj/cross.obj");
    /** 保龄球针柱模型 */
    private           ObjectRendererWithMtl
			mPinBowlingRenderer                                     = new ObjectRendererWithMtl("obj/pin_bowling.obj");
    /** 显示3d模型，默认样式 */
	private ObjectRendererWithMtl mFlagRender                       = mRedFlagRenderer;
	/** 罗盘外壳模型 */
    private final            ObjectRenderer 
			compassShell                                            = new ObjectRenderer();
	/** 罗盘指针模型 */
	private final ObjectRenderer compassNeedle                      = new ObjectRenderer();
    /** 罗盘边框模型 */
	private final        ObjectRenderer compassGlass                = new ObjectRenderer();
    /** 平面图片显示 */
	private final        PlaneRenderer  planeRenderer               = new PlaneRenderer();
    /** 点云显示 */
	private final PointCloudRenderer    pointCloudRenderer          = new PointCloudRenderer();
    /** 显示3d物体的锚点矩阵，4x4矩阵 */
	private final float[] anchorMatrix                              = new float[16];
	/** 锚点列表信息, 用来标示需要绘制的 3d物体，如查找的点 */
	private final ArrayList<Anchor> anchors                         = new ArrayList<Anchor>();

	private final float compassScale                                = 0.003f;
	/**
	 * Zero translation, so composing an anchor pose with it and extracting the translation keeps
	 * just the anchor's own position.
	 */
	private final Pose cameraRelativeCompassPose                    = Pose.makeTranslation(0.0f, 0.0f, 0.0f);
	/**  朝向设备的正前方 */
	private final float[] COMPASS_FORWARD_VECTOR                    = new float[]{0f, 0.5f, -1f};
    /** 绘制矩形工具类 */
	private RectanglePolygonRenderer       rectRenderer             = null;
    /** 绘制室内的list锚点，用来记录长度，最后计算面积需要 */
	private final ArrayList<Anchor> anchorsIndoor                   = new ArrayList<Anchor>();
    /** 是否启动记录模式 */
	private boolean recordFlag                                      = false;
	/** 是否启动量算模式 */
	private boolean supportFlag                                     = true;
    /** 是否启动点云模式 */
	private boolean pointCloudFlag                                  = false;

	/**
	 * Together with tempTimeStamp this throttles listener callbacks: they run only on frames with
	 * a plane hit, and only when more than 200 ms have passed since tempTimeStamp was last reset.
	 */
	private long currentTimeStamp = System.currentTimeMillis();
	private long tempTimeStamp    = System.currentTimeMillis();
    /** 上下文 */
	private Context mContext;
	/** 平滑轨迹功能 */
    private boolean mSmoothRoutesCollectFlag = false;
	/** 室内定位标识 */
	private boolean mIndoorPositioningFalg   = false;
    /** 量算模式标示 */
	private int     mModeMeasureView         = -1;
    /** 当前状态位置，包括位置和角度 */
	private float[] mCurrentPose            = new float[7];
    /** 起始点位置信息 */
	private Point2D           mFixedPoint  = new Point2D(0.0, 0.0);
	/** 位置矩阵信息 */
	private Pose    mInitialPose           = null;
	/** 位置 */
	private final float[] mPoseTranslation = new float[3];
	/** 角度 */
	private final float[] mPoseRotation    = new float[4];
	/** 显示的view宽 */
	private int           viewWidth        = 0;
	/** 显示的view高 */
	private int           viewHeight       = 0;
	/** 屏幕中心点的坐标事件，用于命中测试 */
	MotionEvent event;
	/**
	 * These four values are used once, in init, to build the synthetic screen-center event; action
	 * 0 is MotionEvent.ACTION_DOWN.
	 */
	long        downTime  = SystemClock.uptimeMillis();
	long        eventTime = SystemClock.uptimeMillis();
	int         action    = 0;
	int         metaState = 0;
	/** 平面锚点信息 */
	private Pose globalCrossPose               = null;
	/** camera设备 */
	private Camera  cameraForCompute;
	/** 罗盘设备信息 */
	private CompassHelper compassHelper;
	/** 记录点的锚点信息，方便计算 */
	private HitResult     hitResultForCompute;
	/** 保留小数位 */
	DecimalFormat         df                    = new DecimalFormat("0.0000");
	/** 计算距离时使用的位置缓存 */
	private float[]       trans1                = new float[3];
	/**
	 * trans1 and trans2 are reused by every getCurrentLength call instead of allocating new
	 * arrays.
	 */
	private float[]       trans2                = new float[3];
	/**
	 * The pre* fields hold the last value sent to each listener callback, and a callback fires
	 * only when the new value differs under ==. Because -0.0f == 0.0f is true for floats, a first
	 * value of 0 sends nothing.
	 */
	private float         preCurrentLength      = -0.0f;
	private float         preTotalLength        = -0.0f;
	private float         preCurrentToLastPntDst = -0.0f;
	private float         preTotalArea           = -0.0f;
	/**
	 * Null means no notifications; when set, its callbacks run on the GL thread from onDrawFrame.
	 */
	private OnLengthChangedListener         mOnLengthChangedListener         = null;
	/**
	 * Because the constructors call onResume before any listener can be set, failures or the
	 * searching notice from that first call are only logged or dropped.
	 */
	private OnRuntimeStatusChangedListener  mOnRuntimeStatusChangedListener  = null;
	/**
	 * Created in init and shared with CompassHelper; the renderer uses it to pass viewport size
	 * and rotation changes to the session.
	 */
	private DisplayRotationHelper displayRotationHelper;
	/** 是否已搜索到平面 */
	private boolean               isSearchingSurfacesSuccedFlag = false;
	/** 显示loading的对话框 */
	private AlertDialog mAlertDialog = null;

	/**
	 * 运行状态枚举
	 */
	public static enum RuntimeStatus {
		/**
		 * Sent by onResume when installing, creating or resuming the session fails, together with
		 * a short message.
		 */
		INITIAL_FAILED,
		/**
		 * Sent by showLoadingMessage on each successful onResume until a horizontal plane has been
		 * reported.
		 */
		SEARCHING_SURFACES,
		/**
		 * Sent at most once, by hideLoadingMessage, when the first upward-facing horizontal plane
		 * is tracking.
		 */
		SEARCHING_SURFACES_SUCCEED,
		/** 跟踪运行状态 **/
		RUNTIME_TRACKING_PAUSED,
		/**
		 * Both tracking notices are raised on every frame while the camera is in that state, not
		 * just once.
		 */
		RUNTIME_TRACKING_STOPPED,
	};

	/**
	 * 标签显示类型
	 */
	public static enum FlagType{
		/** 第一种 3d显示标签*/
		RED_FLAG,
		/** 第二种 常见保龄球针柱类型*/
		PIN_BOWLING
	}

    /**
     * 设置是否启用点云显示
     *
     * @param pointCloudFlag
     */
	public void enablePointCloud(boolean pointCloudFlag) {
		// Read by the GL thread on each frame, so a change shows from the next drawn frame.
		this.pointCloudFlag = pointCloudFlag;
	}

	/**
	 * 获取当前是否启点云模式
	 * @return
	 */
	public boolean isEnablePointCloud(){
		return this.pointCloudFlag;
	}
    /**
     * 记录下一个命中的平面点
     *
     */
	public void addNewRecord() {
		// Only raises the flag. The next frame with a valid plane hit adds one anchor and clears
		// the flag, so several calls before that frame still record a single point.
		if (isEnableRecord() == false) {
			enableRecord(true);
		}

	}
	/**
	 * 是否启动记录点的模式、
	 *
	 * @param flag
	 */
	private void enableRecord(boolean flag) {
		this.recordFlag = flag;
	}
	/**
	 * 是否为记录点的模式
	 *
	 * @return 返回为真，则为记录点的模式
	 */
	private boolean isEnableRecord() {
		return this.recordFlag;
	}

	/**
	 * 设置是否启动量算功能
	 *
	 * @param supportFlag *
	 */
	public void enableSupport(boolean supportFlag) {
		// When false, no new marker anchor is created, although the existing one is still removed
		// on the next hit. Points are not recorded and the current-length callback is suppressed.
		this.supportFlag = supportFlag;
	}
	/**
	 * 获取当前设置量算的模式是否支持
	 *
	 * @return 返回true则代表量算可以使用
	 */
	public boolean isEnableSupport() {
		return this.supportFlag;
	}
	/**
	 * 获取四元数
	 * @return  当前mCamera的  四元数
	 */
	public float[] getRotationQuaternion() {
		// cameraForCompute is assigned only in onDrawFrame, so this needs at least one rendered
		// frame.
		return cameraForCompute.getPose().getRotationQuaternion();
	}

	/**
	 * 获取相机位置到当前命中平面点的直线距离
	 *
	 * @return 返回当前距离
	 */
	public float getCurrentLengthToSurface() {
		// Uses the camera of the latest frame but the last plane hit seen, which may be older if
		// recent frames hit nothing.
		return getCurrentLength(cameraForCompute.getPose(), hitResultForCompute.getHitPose());
	}
	/**
	 * 室内定位功能：
	 * 获取当前最后记录点到当前位置的线段距离
	 * @return
	 */
	public float getCurrentToLastPntDst(){
		// Needs at least one recorded point, otherwise reports 0.
		if(anchorsIndoor.size() < 1)
			return 0;
		else
			return getCurrentLength(hitResultForCompute.getHitPose(), anchorsIndoor.get(anchorsIndoor.size()-1).getPose());
	}

	/*设置模式，开始计算*/
	public void setMode(int modeMeasureView){
		// Only MODE_INDOORPOSITIONING changes behavior: in that mode onDrawFrame stops after the
		// point cloud and draws no planes, markers or lines.
		this.mModeMeasureView = modeMeasureView;
	}

	/**
	 * 保存当前位置
	 * @param poseTranslation 当前位置
	 */
	public void saveCurrentPoseTranslation(float[] poseTranslation){
		// A null array returns early without changing the route-collection flag.
		if(poseTranslation == null){
			return;
		}
		// Nothing in this class sets the flag back to false, so from now on onDrawFrame stops
		// drawing after the point cloud.
		mSmoothRoutesCollectFlag = true;
		if(cameraForCompute != null) {
			// Writes x, y, z into the caller's array from index 0, so it needs at least three
			// slots; before the first frame the array is left unchanged.
			cameraForCompute.getPose().getTranslation(poseTranslation, 0);
		}
	}
	/**
	 * 保存当前旋转四元数
	 *
	 * @param poseTranslation
	 */
	public void saveCurrentPoseRotation(float[] poseTranslation){
		if(poseTranslation == null){
			return;
		}
		mSmoothRoutesCollectFlag = true;
		if(cameraForCompute != null) {
			// Writes the quaternion as x, y, z, w from index 0, so the array needs at least four
			// slots.
			cameraForCompute.getPose().getRotationQuaternion(poseTranslation, 0);
		}
	}

	/**
	 * 室内定位功能：
	 * 将每次添加的锚点通过面积算法求面积
	 * 如果锚点少于3个，返回面积为0
	 *
	 * @return 锚点围成的面积，锚点高度差过大时返回-1
	 */
	public float getTotalArea(){
		// Delegates to the list version, which returns 0 for fewer than three anchors and -1 when
		// a later point is more than 0.2 m above the first.
		return getTotalArea(this.anchorsIndoor);
	}
	/**
	 * 室内定位功能：
	 * 计算已记录锚点连线的总长度
	 *
	 * @return 当前锚点中周长
	 */
	public float getTotalLengthOfSides(){
		// An open path: the segment from the last anchor back to the first is not included.
		return getTotalLength(this.anchorsIndoor);
	}
	/**
	 * 设置在套合过程中的设备起点坐标（度量框坐标）
	 *
	 * @param fixedPoint 起点坐标
	 */
	public void setFixedPoint(Point2D fixedPoint) {
		// Keeps the caller's object; getCurrentDevicePosition and _getFixedTotalPoints add its
		// coordinates to ARCore offsets.
		this.mFixedPoint = fixedPoint;
	}
    /** 记录当前相机位置为起始位置 */
    public void initialCurrentPosition() {
		// Must run after a frame has been drawn and before getRelativePosition or
		// getCurrentDevicePosition, which dereference mInitialPose.
		this.mInitialPose = cameraForCompute.getPose();
	}
    /**
     * 获取当前设备的相对位置
     *
     * @return 以m为单位
     */
	public Point3D getRelativePosition() {
		// Maps ARCore axes to x, negated z, and y (height). Example: camera moved from (0,0,0) to
		// (1,0.2,-3) gives (1,3,0.2).
		return new Point3D(
				(cameraForCompute.getPose().getTranslation()[0] - mInitialPose.getTranslation()[0]),
				-(cameraForCompute.getPose().getTranslation()[2] - mInitialPose.getTranslation()[2]),
				(cameraForCompute.getPose().getTranslation()[1] - mInitialPose.getTranslation()[1]));

	}
	/**
	 * 获取当前设备的位置坐标，套合起始位置的
	 *
	 * @return 当前设备的位置坐标
	 */
	public Point2D getCurrentDevicePosition() {
		// Example: fixed point (10,20), initial translation (0,0,0), current translation (1,0,-3)
		// gives x = 11 and, below, y = 20 - (-3) = 23.
		double tempX =
				this.mFixedPoint.getX() + ((double) cameraForCompute.getPose().getTranslation()[0]) - ((double) mInitialPose.getTranslation()[0]);
		double tempY =
				this.mFixedPoint.getY() - ((double) cameraForCompute.getPose().getTranslation()[2]) + ((double) mInitialPose.getTranslation()[2]);
		return new Point2D(tempX, tempY);
	}

	/**
	 * 获取套合后点集合
	 *
	 * @return 套合后点集合
	 */
	private Point2Ds _getFixedTotalPoints() {
		// Anchor world translations are offset by the fixed point directly, without subtracting
		// mInitialPose as getCurrentDevicePosition does.
		Point2Ds fixedPointsList = null;
		int totalNum = this.anchorsIndoor.size();
		if (totalNum == 0) {
			return null;
		}
		double tempX = 0;
		double tempY = 0;
		final double fixedX = this.mFixedPoint.getX();
		final double fixedY = this.mFixedPoint.getY();
		fixedPointsList = new Point2Ds();
		for (int i = 0; i < this.anchorsIndoor.size(); i++) {
			tempX = (double) this.anchorsIndoor.get(i).getPose().getTranslation()[0] + fixedX;
			// World -z becomes +y, matching the axis mapping used for the device position.
			tempY = fixedY - (double) this.anchorsIndoor.get(i).getPose().getTranslation()[2];
			Point2D newPoint = new Point2D(tempX, tempY);
			fixedPointsList.add(newPoint);
		}
		return fixedPointsList;
	}
	/**
	 * 获取全部点集合
	 *
	 * @return 点集合
	 */
	private Point2Ds _getTotalPoints() {
		// Returns null rather than an empty collection when nothing is recorded; callers must
		// check.
		Point2Ds pointsList = null;
		int totalNum = this.anchorsIndoor.size();
		if (totalNum == 0) {
			return null;
		}
		double tempX = 0;
		double tempY = 0;
		pointsList = new Point2Ds();
		for (int i = 0; i < this.anchorsIndoor.size(); i++) {
			tempX = (double) this.anchorsIndoor.get(i).getPose().getTranslation()[0];
			// Same projection as the fixed variant, with world -z as y but no fixed-point offset.
			tempY = -(double) this.anchorsIndoor.get(i).getPose().getTranslation()[2];
			Point2D newPoint = new Point2D(tempX, tempY);
			pointsList.add(newPoint);
		}
		return pointsList;
	}

	/**
	 * 获取全部的点集合
	 *
	 * @return 获取点集合
	 */
	public Point2Ds getTotalPoints() {
		return _getTotalPoints();
	}
	/**
	 * 获取套合后的全部的点集合
	 *
	 * @return 全部的点集合
	 */
	public Point2Ds getFixedTotalPoints() {
		return _getFixedTotalPoints();
	}
	/**
	 * 移除最后记录的一个锚点
	 */
	public void undo() {
		// Locks the same list the GL thread holds for a whole frame, so a removal never happens
		// while a frame is drawing or measuring.
		synchronized (this.anchorsIndoor) {
			if (this.anchorsIndoor.size() > 0) {
				// Detaching makes ARCore stop tracking the removed anchor.
				this.anchorsIndoor.remove(this.anchorsIndoor.size() - 1).detach();
			}
		}
	}
	/**
	 * 清除所有已绘制记录数据
	 */
	public void cleanAll(){
		synchronized (this.anchorsIndoor) {
			if (this.anchorsIndoor.size() > 0) {
				// Each anchor is detached before the list is emptied, so the session stops
				// tracking all of them.
				for (Anchor anchor : this.anchorsIndoor) {
					anchor.detach();
				}
				this.anchorsIndoor.removeAll(this.anchorsIndoor);
			}
		}
	}
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs AttributeSet
	 */
	public MeasureView(Context context, AttributeSet attrs){
		// Calls onResume right away; mContext must be an Activity, or session creation fails in
		// onResume.
		super(context, attrs);
		this.mContext = context;
		init();
		onResume();
	}
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public MeasureView(Context context){
		super(context);
		this.mContext = context;
		init();
		onResume();
	}
	/**
	 * 初始化各种参数，包括创建显示界面
	 */
	private void init(){
		/** 屏幕的旋转设备信息 */
		this.displayRotationHelper = new DisplayRotationHelper(mContext);
		/** 罗盘信息 */
		this.compassHelper = new CompassHelper(mContext, displayRotationHelper);
		/** 坐标事件信息 */
		this.event = MotionEvent.obtain(downTime, eventTime, action,
				this.getResources().getDisplayMetrics().widthPixels / 2,
				this.getResources().getDisplayMetrics().heightPixels / 2,
				metaState);
		// The renderer must exist first, because createGLSurfaceView passes it to setRenderer.
		createGLRenderer();
		createGLSurfaceView();
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mGLSurfaceview.setLayoutParams(layoutParams);
		addView(mGLSurfaceview);
	}
	/**
	 * 设置GLSurefaceView的参数
	 */
	private void createGLSurfaceView(){
		mGLSurfaceview = new GLSurfaceView(mContext);
		// Keeps the EGL context across pauses where the device allows, so textures and shaders
		// created in onSurfaceCreated can survive onPause.
		mGLSurfaceview.setPreserveEGLContextOnPause(true);
		mGLSurfaceview.setEGLContextClientVersion(2);
		// Requests 8-bit RGBA, a 16-bit depth buffer and no stencil.
		mGLSurfaceview.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mGLSurfaceview.setRenderer(mRenderer);
		// Frames are drawn repeatedly without requestRender calls, and each one runs a hit test
		// and the measurement updates.
		mGLSurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
    /**
     * 根据锚点创建位置信息
     *
     * @param anchor 锚点信息
     * @return 将锚点信息转换成位置矩阵
     */
	private Pose getPose(Anchor anchor) {
		// Goes through the shared mPoseTranslation and mPoseRotation buffers, so it is meant for
		// the GL thread, which is its only caller here.
		Pose anchorPose = anchor.getPose();
		anchorPose.getTranslation(mPoseTranslation, 0);
		anchorPose.getRotationQuaternion(mPoseRotation, 0);
		return new Pose(mPoseTranslation, mPoseRotation);
	}
    /**
     * 根据起点，终点绘制线段
     *
     * @param start        起点
     * @param end          终点
     * @param modelMatrix  视图矩阵
     * @param vpmatrix     投影矩阵
     */
	private void drawLine(Pose start, Pose end, float[] modelMatrix, float[] vpmatrix) {
		float delta = 0.002f;
		float vh = viewHeight;
		float vw = viewWidth;
		// The half-width delta is 0.002 m on x and z, and the vertical half-height is delta scaled
		// by the aspect ratio. Example: 1080 by 2160 gives scale 0.001. The upper four vertices
		// sit at +scale and the lower four at -scale, forming a thin box from start to end.
		float scale = delta / vh * vw;
		this.rectRenderer.setVerts(
				start.tx() - delta,
				start.ty() + scale,
				start.tz() - delta,

				start.tx() + delta,
				start.ty() + scale,
				start.tz() + delta,

				end.tx() + delta,
				end.ty() + scale,
				end.tz() + delta,

				end.tx() - delta,
				end.ty() + scale,
				end.tz() - delta,

				start.tx() - delta,
				start.ty() - scale,
				start.tz() - delta,

				start.tx() + delta,
				start.ty() - scale,
				start.tz() + delta,

				end.tx() + delta,
				end.ty() - scale,
				end.tz() + delta,

				end.tx() - delta,
				end.ty() - scale,
				end.tz() - delta);

		// The first argument passed here is the camera view matrix from onDrawFrame.
		this.rectRenderer.draw(modelMatrix, vpmatrix);
	}
    /**
     * 计算顶点列表的面积
     *
     * @return 返回面积
     */
	private float getTotalArea(ArrayList<Anchor> anchors) {
		// The first anchor is the origin, and vectors to every other anchor are flattened onto the
		// x-z plane. Half the length of the summed cross products of consecutive vectors is the
		// polygon area, in square metres, whatever the winding. Example: anchors (0,0,0), (1,0,0),
		// (1,0,-1), (0,0,-1) give cross products with y = 1 and y = 1, so the area is 0.5 * 2 = 1.
		float totalArea = 0.0f;

		// 处理数组长度够不够的问题
		int anchorsSize = anchors.size();
		if (anchorsSize < 3) {
			return totalArea;
		}

		Vector3 sum = new Vector3();
		Vector3 p1 = new Vector3();
		float tp1x = 0, tp1y = 0, tp1z = 0;
		Vector3 tp1;
		Vector3 prod;
		Anchor point;
		float[] decompose = new float[3];

		// 以第一个锚点作为基准点
		point = anchors.get(0);
		point.getPose().getTranslation(decompose, 0);
		tp1x = decompose[0];
		tp1y = decompose[1];
		tp1z = decompose[2];

		// 获取坐标点
		float tp2x = 0;
		float tp2y = 0;
		float tp2z = 0;

		// p1 starts as the zero vector, so the first iteration adds nothing and only stores the
		// first edge vector.
		for (int i = 1; i < anchorsSize; i++) {
			point = anchors.get(i);
			point.getPose().getTranslation(decompose, 0);
			tp2x = decompose[0];
			tp2y = decompose[1];
			tp2z = decompose[2];

			// The height check applies only with four or more anchors, always compares against the
			// first anchor, and only a point higher by more than 0.2 m triggers -1.
			if (anchorsSize > 3) {
				if (tp2y - tp1y > 0.2) {
					return -1;
				}
			}

			tp1 = new Vector3(tp2x - tp1x, 0.0f, tp2z - tp1z);

			prod = crossProduct(p1, tp1);
			sum = new Vector3(sum.x + prod.x, sum.y + prod.y, sum.z + prod.z);

			// 保存本次向量，用于下一次叉积
			p1 = tp1;
		}

		totalArea = (float) (0.5 * Math.sqrt(sum.x * sum.x + sum.y * sum.y
				+ sum.z * sum.z));
		return totalArea;
	}
    /**
     * 计算顶点列表的周长
     *
     * @return 返回周长
     */
	private float getTotalLength(ArrayList<Anchor> anchors) {
		// Sums the straight distances between consecutive anchors; zero or one anchor gives 0.
		float totalLength = 0;
		// 处理数组长度够不够的问题
		if(anchors.size() <= 1){
			return totalLength;
		}
		for (int i = 1; i < anchors.size(); i++) {
			Pose start = anchors.get(i-1).getPose();
			Pose end = anchors.get(i).getPose();
			totalLength += getCurrentLength(start, end);
		}
		return totalLength;
	}
    /**
     * 叉积，垂直矩阵
     *
     * @param point1
     * @param point2
     * @return
     */
	private Vector3 crossProduct(Vector3 point1, Vector3 point2) {
		// Standard right-handed cross product; with both y components zero only the y component is
		// non-zero.
		Vector3 point = new Vector3();
		point.x = point1.y * point2.z - point2.y * point1.z;
		point.y = point1.z * point2.x - point2.z * point1.x;
		point.z = point1.x * point2.y - point2.x * point1.y;

		return point;
	}

	/**
	 * 获取当前量算距离
	 *
	 * @param start 开始点位置
	 * @param end   结束点位置
	 * @return 两个点之间的距离
	 */
	private float getCurrentLength(Pose start, Pose end) {
		// A missing pose yields 0 instead of an exception.
		if (start == null || end == null) {
			return 0;
		}

		start.getTranslation(trans1, 0);
		end.getTranslation(trans2, 0);

		// The distance itself comes from ARMeasure.getLength on the two translations.
		return ARMeasure.getLength(trans1, trans2);
	}

	/**
	 * 长度变化监听
	 *
	 * @param listener
	 */
	public void setOnLengthChangedListener(OnLengthChangedListener listener) {
		this.mOnLengthChangedListener = listener;
	}

	public OnLengthChangedListener getOnLengthChangedListener() {
		return mOnLengthChangedListener;
	}

	/**
	 * 监听OpenGLThread运行过程中的异常事件
	 *
	 * @param listener
	 */
	public void setOnRuntimeStatusChangedLisener(
			OnRuntimeStatusChangedListener listener) {
		this.mOnRuntimeStatusChangedListener = listener;
	}

	public OnRuntimeStatusChangedListener getOnRuntimeStatusChangedListener() {
		return mOnRuntimeStatusChangedListener;
	}

	/**
	 * 设置标签显示类型
	 *
	 * @param type 标签类型
	 */
	public void setFlagType(FlagType type) {
		// Switching on a null type throws NullPointerException; the cross model cannot be chosen
		// here.
		switch (type) {
			case RED_FLAG:
				mFlagRender = mRedFlagRenderer;
				break;
			case PIN_BOWLING:
				mFlagRender = mPinBowlingRenderer;
				break;
			default:
				break;
		}
	}
	/**
	 * 创建绘制view的线程
	 */
	private void createGLRenderer(){
		mRenderer = new GLSurfaceView.Renderer() {

			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// Dark gray clear color, seen only where the camera background does not draw.
				GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);

				/** Create the shader and backgroundRenderer. */
				backgroundRenderer.createOnGlThread(mContext);
				// An IOException from any model skips the remaining creations in this block,
				// including rectRenderer.
				try {
					pointCloudRenderer.createOnGlThread(mContext);
					mCrossRenderer.createOnGlThread(mContext);
					mPinBowlingRenderer.createOnGlThread(mContext);
					mRedFlagRenderer.createOnGlThread(mContext);

					rectRenderer = new RectanglePolygonRenderer();
				} catch (IOException e) {
					Log.e(TAG, "Failed to read obj file");
				}
				try {
					planeRenderer.createOnGlThread(mContext, "obj/plane.png");
				} catch (IOException e) {
					Log.e(TAG, "Failed to read plane texture");
				}
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				// drawLine later reads viewWidth and viewHeight for its aspect scaling.
				displayRotationHelper.onSurfaceChanged(width, height);
				GLES20.glViewport(0, 0, width, height);

				viewWidth = width;
				viewHeight = height;
			}

			public void onDrawFrame(GL10 gl) {
				// Clear screen to notify driver it should not load
				// any pixels from previous frame.
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

				// The session stays null while an install is pending or after creation failed, so
				// only the cleared screen is shown.
				if (session == null) {
					return;
				}
				// Notify ARCore session that the view size changed so that
				// the perspective matrix and
				// the video background can be properly adjusted.
				displayRotationHelper.updateSessionIfNeeded(session);

				// The whole frame holds the anchorsIndoor lock, so undo and cleanAll wait until
				// this frame finishes.
				synchronized (anchorsIndoor) {
				try {
					// The camera texture is bound before update so the new camera image goes into
					// the background texture.
					session.setCameraTextureName(backgroundRenderer.getTextureId());
					Frame frame = session.update();
					Camera camera = frame.getCamera();
					// Published for the public getters, which read it from other threads.
					cameraForCompute = camera;
					compassHelper.onUpdate(frame);
					// Draw background.
					backgroundRenderer.draw(frame);

					// The same screen-center event is used every frame, so measuring follows where
					// the device points rather than user taps.
					MotionEvent tap = event;

					/** 判断运行状态，如若当前跟踪暂停，则相关功能将被暂停 */
					if (camera.getTrackingState() == TrackingState.PAUSED) {
						if (mOnRuntimeStatusChangedListener != null) {
							mOnRuntimeStatusChangedListener.onRuntimeNotice(RuntimeStatus.RUNTIME_TRACKING_PAUSED, "lost tracking...");
						}
					}
					if (camera.getTrackingState() == TrackingState.STOPPED) {
						if (mOnRuntimeStatusChangedListener != null) {
							mOnRuntimeStatusChangedListener.onRuntimeNotice(RuntimeStatus.RUNTIME_TRACKING_STOPPED, "stop tracking.");
						}
					}

					if (tap != null &&
							camera.getTrackingState() == TrackingState.TRACKING) {
						// Results are sorted nearest first, and the loop stops at the first plane
						// hit inside its polygon.
						for (HitResult hit : frame.hitTest(tap)) {
							// Check if any plane was hit, and if it was hit
							// inside the plane polygon
							Trackable trackable = hit.getTrackable();
							if (trackable instanceof Plane && ((Plane) trackable).isPoseInExtents(hit.getHitPose())) {

								// Keeps at most one marker anchor: the previous one is detached
								// before the new hit is anchored.
								if (anchors.size() > 0) {
									anchors.get(0).detach();
									anchors.remove(0);
								}

								if (supportFlag) {
									// 创建锚点
									anchors.add(hit.createAnchor());
									// Hits are sorted by depth. Consider only closest hit on a plane.
								}

								// Recording also needs supportFlag; clearing recordFlag limits
								// each addNewRecord to one point.
								if (supportFlag && recordFlag) {
									// 创建锚点
									anchorsIndoor.add(hit.createAnchor());
									recordFlag = false;
								}
								//记录上次的点的信息
								hitResultForCompute = hit;

								currentTimeStamp = System.currentTimeMillis();
								// Example: hits at 0, 150 and 250 ms after a reset report only at
								// 250 ms, which becomes the new base.
								if (currentTimeStamp - tempTimeStamp > 200L) {
									tempTimeStamp = currentTimeStamp;
									// Compared with exact equality, so any change in the float
									// value, however small, triggers the callback.
									if (!(preCurrentLength == getCurrentLengthToSurface())
											&& getOnLengthChangedListener() != null
											&& supportFlag) {
										preCurrentLength = getCurrentLengthToSurface();
										getOnLengthChangedListener().onCurrentLengthChanged(preCurrentLength);
									}
									if (!(preTotalLength == getTotalLengthOfSides())
											&& getOnLengthChangedListener() != null) {
										preTotalLength = getTotalLengthOfSides();
										getOnLengthChangedListener().onTotalLengthChanged(preTotalLength);
									}
									if (!(preCurrentToLastPntDst == getCurrentToLastPntDst())&&getOnLengthChangedListener() != null) {
										preCurrentToLastPntDst = getCurrentToLastPntDst();
										getOnLengthChangedListener().onCurrentToLastPntDstChanged(preCurrentToLastPntDst);
									}
									// Computed once and reused, since it may return -1 when a
									// point is too high.
									float totalArea = getTotalArea();
									if (!(preTotalArea == totalArea)
											&& getOnLengthChangedListener() != null) {
										preTotalArea = totalArea;
										getOnLengthChangedListener().onTotalAreaChanged(preTotalArea);
									}
								}
								// Only the first matching plane hit is used per frame.
								break;
							}
						}
					}
					// If not tracking, don't draw 3d objects, show tracking failure reason instead.
					if (camera.getTrackingState() == TrackingState.PAUSED) {
						return;
					}

					// Get projection matrix.
					float[] projmtx = new float[16];
					// Near and far clip planes at 0.1 m and 100000 m.
					camera.getProjectionMatrix(projmtx, 0, 0.1f, 100000.0f);

					// Get camera matrix and draw.
					float[] viewmtx = new float[16];
					camera.getViewMatrix(viewmtx, 0);

					// Compute lighting from average intensity of the image.
					final float lightIntensity = frame.getLightEstimate().getPixelIntensity();
					/** 搜索到水平向上的平面后，通知搜索成功 */
					if (!isSearchingSurfacesSuccedFlag) {
						Collection<Plane> planes = session.getAllTrackables(Plane.class);
						for (Plane plane : planes) {
							if (plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING
									&& plane.getTrackingState() == TrackingState.TRACKING) {
								hideLoadingMessage();
								break;
							}
						}
					}

					// Visualize tracked points.
					if (pointCloudFlag == true) {
						// Released in finally, so the point cloud is freed even if updating or
						// drawing it throws.
						PointCloud pointCloud = frame.acquirePointCloud();
						try {
							pointCloudRenderer.update(pointCloud);
							pointCloudRenderer.draw(viewmtx, projmtx);
						} finally {
							pointCloud.release();
						}
					}

					// Route collection and indoor positioning modes end the frame here, after only
					// the background and optional point cloud.
					if(mSmoothRoutesCollectFlag){
						return;
					}
					if (mModeMeasureView == MODE_INDOORPOSITIONING) {
						return;
					}
					// Visualize planes.
					planeRenderer.drawPlanes(
							session.getAllTrackables(Plane.class),
							camera.getDisplayOrientedPose(), projmtx);

					// 添加锚点
					for (Anchor anchor : anchors) {
						// Anchors that are not tracking are skipped for this frame but kept in the
						// list.
						if (anchor.getTrackingState() != TrackingState.TRACKING) {
							continue;
						}

						// Get the current pose of an Anchor in world space. The Anchor pose is updated
						// during calls to session.update() as ARCore refines its estimate of the world.
						// 获取 锚点矩阵
						anchor.getPose().toMatrix(anchorMatrix, 0);

						// Update and draw the flag model.
						if (mFlagRender != null) {
							// The flag model is drawn at scale 0.0025 at the marker anchor.
							mFlagRender.updateModelMatrix(anchorMatrix,0.0025f);
							mFlagRender.draw(viewmtx, projmtx, lightIntensity);
						}
						globalCrossPose = anchor.getPose();
						Pose modelPosition = globalCrossPose.compose(cameraRelativeCompassPose).extractTranslation();
						Pose modelOrientation = modelPosition.compose(compassHelper.rotateXToEastPose());
						// Use the "forward" vector from compass device to find its roll around the gravity vector.
						float[] cameraForwardInCompassSpace = new float[3];
						globalCrossPose.rotateVector(COMPASS_FORWARD_VECTOR, 0, cameraForwardInCompassSpace, 0);
						// The heading angle in the x-z plane. Example: an unrotated pose maps
						// (0,0.5,-1) to itself, giving atan2(-1,0) = -π/2.
						float compassRollInRadians = (float) Math.atan2(cameraForwardInCompassSpace[2], cameraForwardInCompassSpace[0]);
						Pose compassRoll = MathHelpers.axisRotation(1, -compassRollInRadians);

						modelPosition.compose(compassRoll);

						// The cross matrix comes from modelOrientation: the anchor position
						// combined with the compass-derived rotation, drawn at scale 0.025.
						modelOrientation.toMatrix(anchorMatrix, 0);
						mCrossRenderer.updateModelMatrix(anchorMatrix, 0.025f);
						mCrossRenderer.draw(viewmtx, projmtx, lightIntensity);
					}
/*********************************************室内模式需要画的 ***************************************************/
					for (Anchor anchor : anchorsIndoor) {
						if (anchor.getTrackingState() != TrackingState.TRACKING) {
							continue;
						}

						// Get the current pose of an Anchor in world space. The Anchor pose is updated
						// during calls to session.update() as ARCore refines its estimate of the world.
						// 获取 锚点矩阵
						anchor.getPose().toMatrix(anchorMatrix, 0);

						// Update and draw the flag model.
						if (mFlagRender != null) {
							mFlagRender.updateModelMatrix(anchorMatrix,0.0025f);
							mFlagRender.draw(viewmtx, projmtx, lightIntensity);
						}
					}
					// 绘制边
					if(anchorsIndoor.size() > 1){
						Pose last = getPose(anchorsIndoor.get(0));
						for(int i = 1; i < anchorsIndoor.size(); i++){
								Pose current = getPose(anchorsIndoor.get(i));
								drawLine(last, current, viewmtx, projmtx);
								last = current;
						}
					}

					// 将最后记录点与当前命中点连起来的线段
					if (anchors.size() > 0 && anchorsIndoor.size() > 0) {
						Pose pointFirstDevice = anchorsIndoor.get(anchorsIndoor.size() - 1).getPose();
						Pose pointLastDevice = anchors.get(0).getPose();
						drawLine(pointFirstDevice, pointLastDevice, viewmtx, projmtx);
					}
				} catch (Throwable t) {
					// Avoid crashing the application due to unhandled exceptions.
					Log.e(TAG, "Exception on the OpenGL thread", t);
				}
				}
			}
		};
	}
	/*************************************************************生命周期相关函数**************************************************************/
    /** onResume事件时，请求安装ARCore，创建或恢复会话 */
	public void onResume() {
		if (session == null) {
			Exception exception = null;
			String message = null;
			try {
				// A first call may ask the user to install ARCore and return; a later onResume
				// then asks without prompting again. If mContext is not an Activity, the cast
				// fails and the generic catch reports that the device does not support AR.
				switch (ArCoreApk.getInstance().requestInstall((Activity) mContext, !installRequested)) {
					case INSTALL_REQUESTED:
						installRequested = true;
						return;
					case INSTALLED:
						break;
				}
				session = new Session(/* context= */(Activity) mContext);
			} catch (UnavailableArcoreNotInstalledException
					| UnavailableUserDeclinedInstallationException e) {
				message = "Please install ARCore";
				exception = e;
			} catch (UnavailableApkTooOldException e) {
				message = "Please update ARCore";
				exception = e;
			} catch (UnavailableSdkTooOldException e) {
				message = "Please update this app";
				exception = e;
			} catch (Exception e) {
				message = "This device does not support AR";
				exception = e;
			}
			// message is set only by a failure branch; success continues to the resume steps
			// below.
			if (message != null) {
				if (mOnRuntimeStatusChangedListener != null) {
					mOnRuntimeStatusChangedListener.onRuntimeNotice(RuntimeStatus.INITIAL_FAILED, message);
				}
				Log.e(TAG, "Exception creating session", exception);
				return;
			}
		} else {

			try {
				// An existing session is resumed; failure is reported as INITIAL_FAILED and skips
				// resuming the view and helpers.
				session.resume();
			} catch (CameraNotAvailableException e) {
				Log.e(TAG, "Camera not available", e);
				if (mOnRuntimeStatusChangedListener != null) {
					mOnRuntimeStatusChangedListener.onRuntimeNotice(RuntimeStatus.INITIAL_FAILED, "Camera not available");
				}
				return;
			}

		}
		// Reports SEARCHING_SURFACES only until the first plane was found, then resumes rendering
		// and the sensor helpers.
		showLoadingMessage();
		mGLSurfaceview.onResume();
		displayRotationHelper.onResume();
		compassHelper.onResume();
	}
	/**
	 * Builds a full-screen dialog with a transparent background that a touch outside cannot close,
	 * and keeps it in mAlertDialog.
	 */
	private void showSnackbarMessage(String message, boolean finishOnDismiss) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		builder.setMessage(message);
		mAlertDialog = builder.create();
		Window window = mAlertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
	}
	/**
	 * 提示正在搜索平面
	 */
	private void showLoadingMessage() {
		if(isSearchingSurfacesSuccedFlag == false && mOnRuntimeStatusChangedListener != null){
			mOnRuntimeStatusChangedListener.onRuntimeNotice(RuntimeStatus.SEARCHING_SURFACES, "Searching for surfaces...");
		}
	}

	/**
	 * 已经搜索到表面
	 */
	private void hideLoadingMessage() {
		// The flag flips only when a listener is present, so the success notice is sent once to
		// the first listener seen here.
		if(isSearchingSurfacesSuccedFlag == false && mOnRuntimeStatusChangedListener != null){
			isSearchingSurfacesSuccedFlag = true;
			mOnRuntimeStatusChangedListener.onRuntimeNotice(RuntimeStatus.SEARCHING_SURFACES_SUCCEED , "Searching surfaces succeed.");
		}
	}
	/** 与当前 onResume搭配使用，关闭相关参数设备与视图 */
	public void onPause() {
		// Does nothing before a session exists. The compass and rotation helpers are stopped
		// first, along with the view.
		if (session != null) {
			// Note that the order matters - GLSurfaceView is paused before the session so that it does not try
			// to query the session. If Session is paused before GLSurfaceView, GLSurfaceView may
			// still call session.update() and get a SessionPausedException.
			compassHelper.onPause();
			displayRotationHelper.onPause();
			mGLSurfaceview.onPause();
			session.pause();
		}
	}
}

/*
 * Wraps a native navigation engine, reached through NavigationExNative and the long handle
 * mHandle, to plan a route on a network dataset and guide a car or pedestrian along it. During
 * guidance it draws a car marker onto the map canvas and passes engine events on to Java
 * listeners. The native side calls the protected callback methods; they store values in fields and
 * post message codes to m_handler, which runs the listener calls on the thread that created the
 * instance. GPS fixes come from LocationManagePlugin, or from setGPSData, and are passed to the
 * engine, with or without the Encryption hook. The expected order of calls is createInstance, then
 * the dataset setters, load or loadModel, the start and destination points, routeAnalyst and
 * startGuide, and finally stopGuide. When the walked route is hidden and the path is shown, the
 * native route drawing is switched off. A copy of the route is then kept on the map's tracking
 * layer under one tag and trimmed at each info update.
 */
package com.torrerio.navi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;

import com.torrerio.data.Color;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.Map;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.SpeakPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * @ClassName: Navigation2
 */
public class Navigation2 {
	/**
	 * @Fields LocationManagePlugin 定位插件
	 */
	private LocationManagePlugin mGpsManager = null;
	/**
	 * Read by the location listener on each fix to decide whether the coordinates go through
	 * encryptGPS before reaching the engine.
	 */
	boolean m_isEncryptGPS = true;// 是否进行地图加密转换
	private Bitmap mCarBmp = null; // Car picture
	private Bitmap mPointerBmp = null;
	private Bitmap mTurnLeftBmp = null; // Turn Left picture
	private Bitmap mTurnRightBmp = null; // Turn Right picture
	private Bitmap mStraightBmp = null; // Straight picture
	private Bitmap mBackBmp = null; // Back picture
	private Bitmap mDestinationBmp = null; // Destination picture
	/**
	 * Screen density from the display metrics, set in the private constructor. Every dp-style size
	 * and offset below is multiplied by it before drawing.
	 */
	private float m_Density=1.0f;
	/**
	 * Car marker size before density scaling. drawCar centres a rectangle of this size times
	 * m_Density on the car's pixel.
	 */
	private float mCarBmpWidth = 40.0f;
	private float mCarBmpHeight = 40.0f;
	int m_RoadInfoAlpha = 220;
	int m_TurnInfoAlpha = 220;
	/**
	 * Layout of the two deprecated info panels, in density-independent units. The drawing code
	 * multiplies each value by m_Density.
	 */
	int m_TurnInfoLeft = 10;
	int m_TurnInfoTop = 10;
	int m_TurnInfoWidth = 90;
	int m_TurnInfoHeight = 90;
	int m_RoadInfoLeft = 110;
	int m_RoadInfoTop = 10;
	int m_RoadInfoWidth = 220;
	int m_RoadInfoHeight = 90;
	boolean m_RoadInfoVisibie = true;
	boolean m_TurnInfoVisibie = true;
	private boolean m_modelLoaded = false;
	private boolean mIsWalk = false;
	/**
	 * Holds -1 when not guiding, otherwise the mode given to startGuide. Mode 2 draws the accuracy
	 * circle, and modes 0, 1 and 3 pick the remaining-time formula in updateInfo.
	 */
	private int mGuideMode = -1;	
	/**
	 * mAzimuth is the latest orientation reading and mProAzimuth the last reading that caused a
	 * map refresh. mProAngle is the last car angle reported to the azimuth listener. The -90 start
	 * differs by at least 90 from any reading in the 0 to 360 range, so the first reading always
	 * refreshes the map.
	 */
	private float mAzimuth = 0.0f,mProAzimuth = -90.0f,mProAngle = 0.0f;
	private ClimbChangeListener mClimbChangeListener = null;
	private DistanceChangeListener mDistanceChangeListener = null;
	private AzimuthChangeListener mAzimuthChangeListener = null;
	private NavigationStatusListener mNavigationStatusListener = null;
	/**
	 * A Vector, so add and get are synchronized. The dispatch loops read it on the handler thread,
	 * while addNaviInfoListener may be called from elsewhere.
	 */
	private Vector<NaviListener> mNaviInfoListeners=new Vector<NaviListener>();
	private double mRise = 0.0;
	private double mDrop = 0.0;
	private double mDiatance = 0.0;
	/**
	 * Message codes that m_handler switches on, one per kind of event posted from the callbacks
	 * and the drawing code.
	 */
	private static final int  CLIMBCHANGE = 0xff01;
	private static final int  DISTANCECHANGE = 0xff02;
	private static final  int NAVISTATUS = 0xff03;
	private static final  int AZIMUTHCHANGE = 0xff04;
	private static final  int NAVIINFOUPDATE = 0xff05;
	private static final  int NAVIMESSAGE = 0xff06;
	private boolean mIsAutoNavi = true;
	/**
	 * Native engine handle. Most methods treat 0 as "no engine" and skip the native call or return
	 * a default.
	 */
	private long mHandle;
	private Context mContext;
	private long mMapControlHandle;
	boolean mCarUpFront = false;
	Encryption mEncryption=null;
	boolean mEnablePan=true;
	/**
	 * Third value filled by jni_GetCarPiexl. drawCar uses it directly as the pixel radius of the
	 * accuracy circle.
	 */
	private int mAccuracy=0;
	NaviInfo mNaviInfo=null;
	private int[] m_barrierNodes = null;//障碍结点
	private int[] m_barrierEdges = null;//设置障碍线
	private Point2Ds m_barrierPoints = null;//障碍点
	/**
	 * Tag under which the remaining-route line is stored on, looked up in and removed from the
	 * map's tracking layer.
	 */
	private static final String LEFT_PATH_LINE = "Navegaion2_LeftPathLine";
	private boolean mIsPassedRouteHidden = false;
	private boolean mIsShowPath = false;
	private GeoStyle mGeoStyle = null;
	/**
	 * Last GPS fix, recorded only while the walked route is hidden and the path is shown.
	 * updateLeftPath uses it as one end of the cutting segment.
	 */
	private Point2D mCurrentPosition = null;
	private Map mMap = null;

	/**
	 * 回调高程信息
	 * 
	 * @param rise 上升高度
	 * @param drop 下降高度
	 */
	protected void altitudeCallBack(double rise, double drop) {
		// The values are stored before posting, and the handler reads the fields when it
		// dispatches. If two callbacks arrive before dispatch, the listener sees the newer pair
		// twice.
		mRise = rise;
		mDrop = drop;
		Message msg = new Message();
		msg.what = CLIMBCHANGE;
		// Posting means climbChange runs on the handler's thread rather than the thread that made
		// the callback.
		m_handler.sendMessage(msg);
	}
	public void setClimbChangeListener(ClimbChangeListener climbChangeListener) {
		mClimbChangeListener = climbChangeListener;
	}
	private void climbChange() {
		if (null != mClimbChangeListener) {
			mClimbChangeListener.climbChange(mRise, mDrop);
		}
	}

	/**
	 * 回调转向距离下一个转向结点的距离
	 * 
	 * @param val
	 */
	protected void diatanceCallBack(double val) {
		mDiatance = val;
		Message msg = new Message();
		msg.what = DISTANCECHANGE;
		m_handler.sendMessage(msg);
		// Each distance callback therefore produces two posts: DISTANCECHANGE first, then
		// NAVIINFOUPDATE with a fresh snapshot from updateInfo.
		updateInfo();
	}
	
	/**
	 * 隐藏已行走路线.隐藏后,已经走过的路线将不再显示.
	 * 
	 * @param map 要操作隐藏已行走路线的 Map 引用

	 * @param isHidden 
	 *  true表示隐藏已行走路线;false表示不隐藏已行走路线
	 */
	public void setPassedRouteHidden(Map map, boolean isHidden) {
		// 如果是不显示 "已行走路径",就不用隐藏已行走路径
		mMap = map;
		// The map is stored even when mHandle is 0, because clearLeftPathLine, updateLeftPath and
		// routeAnalyst need it later for the tracking layer.
		mIsPassedRouteHidden = isHidden;		
		if (mHandle != 0) {
			// The native path is drawn only when the path is shown and the walked route is not
			// hidden. In every other case it is switched off. When hidden, the route is drawn
			// instead as the trimmed tracking-layer line.
			if (mIsShowPath && isHidden) {
				NavigationExNative.jni_SetPathView(mHandle, false);
			} else if (mIsShowPath && !isHidden) {
				// 显示所有路径
				NavigationExNative.jni_SetPathView(mHandle, true);
			} else if (!mIsShowPath) {
				NavigationExNative.jni_SetPathView(mHandle, false);
			}
		}
	}
	
	/**
	 * @return true表示隐藏已行走路线;false表示不隐藏已行走路线
	 */
	public boolean isPassedRouteHidden() {
		return mIsPassedRouteHidden;
	}
	
	/**
	 * 清除已行走路线
	 */
	private void clearLeftPathLine(){
		try {
			if(mMap == null){
				return;
			}
			// A negative index means no line with the tag is present, so nothing is removed. Any
			// exception from the tracking layer is logged and swallowed.
			int index = mMap.getTrackingLayer().GetEvent(LEFT_PATH_LINE);
			if (index >= 0) {
				mMap.getTrackingLayer().remove(index);
			}
		} catch (Exception e) {
			Log.e("Navatation2", e.getMessage());
		}
	}
	
	/**
	 * 更新trackingLayer上剩下要行走的路线
	 * 核心方法:裁剪线
	 */
	private void updateLeftPath() {
		try {
			// Trimming only applies in the hidden-and-shown combination. Otherwise the tracking
			// line is not in use.
			if (!mIsPassedRouteHidden || !mIsShowPath) {
				return;
			}
			// The car position is read from the engine before the checks, and becomes the far end
			// of the cutting segment.
			Point2D carPoint = getCarPosition();
			if (mCurrentPosition == null || mMap == null || mCurrentPosition.isEmpty()) {
				Log.e("Navigaion2", "CurrentPosition or Map is null!");
				return;
			}
			// The default style is a light blue line of width 1.5, the same one routeAnalyst
			// builds. It is used unless setRouteStyle stored a copy first.
			if (mGeoStyle == null) {
				mGeoStyle = new GeoStyle();
				mGeoStyle.setLineColor(new Color(82, 198, 223, 255));
				mGeoStyle.setLineWidth(1.5);
			}

			GeoLine geoLine = getRoute();
			GeoLine geoLine2 = new GeoLine();
			Point2Ds pnts = new Point2Ds();
			// A two-point line from the last GPS fix to the car's current position. splitLine cuts
			// the route where this segment crosses it, within the 5.0 tolerance passed.
			pnts.add(new Point2D(mCurrentPosition));
			pnts.add(carPoint);

			geoLine2.addPart(pnts);
			GeoLine[] geoLines = Geometrist.splitLine(geoLine, geoLine2, 5.0);
			// A null result means the segment does not meet the route, so the existing tracking
			// line stays as it is.
			if (geoLines == null) { // 没有相交的部分
				return;
			}
			boolean isFinish = false;
			// The first non-empty piece that contains the route's end point is taken as the part
			// still to travel. Pieces before the car lack the end point and are skipped.
			for (int i = 0; i < geoLines.length; i++) {
				if (geoLines[i].isEmpty()) {
					continue;
				}
				Point2D endPoint = getRouteEndPoint();
				isFinish = Geometrist.canContain(geoLines[i], new GeoPoint(endPoint));
				int index = mMap.getTrackingLayer().GetEvent(LEFT_PATH_LINE);
				// The piece is swapped in only when a tagged line already exists, so routeAnalyst
				// must have placed one first. If remove fails, the map is still refreshed but no
				// new line is added.
				if (isFinish && index >= 0) {
					if (mMap.getTrackingLayer().remove(index)) {
						geoLines[i].setStyle(mGeoStyle);
						mMap.getTrackingLayer().add(geoLines[i], LEFT_PATH_LINE);
					}
					mMap.refresh();
					return;
				}
			}
		} catch (Exception e) {
			Log.e("Navatation2", e.getMessage());
		}

	}
	
	/**
	 * @param distanceChangeListener
	 */
	@Deprecated
	public void setDistanceChangeListener(
			DistanceChangeListener distanceChangeListener) {
		mDistanceChangeListener = distanceChangeListener;
	}

	/**
	 * Runs on the handler thread and reads mDiatance as stored by the latest diatanceCallBack.
	 */
	private void distanceChange() {
		if (null != mDistanceChangeListener) {
			mDistanceChangeListener.distanceChange(mDiatance);
		}
	}
	public void setAzimuthChangeListener(AzimuthChangeListener azimuthChangeListener)
	{
		mAzimuthChangeListener = azimuthChangeListener;
	}
	private void azimuthChange(double azimuth)
	{
		if (null != mAzimuthChangeListener)
		{
			mAzimuthChangeListener.azimuthChange(azimuth);
		}
	}
	public void setIsAutoNavi(boolean isAutoNavi)
	{
		// Read by startGuide. When false, the device GPS is not opened, and fixes must come
		// through setGPSData.
		mIsAutoNavi =  isAutoNavi;
		
	}
	/**
	 * 回调导航状态
	 * 
	 * @param param1
	 * @param param2
	 *            0:导航开始 1:导航停止 2:已到达目的地
	 */
	protected void naviStatusCallBack(int param1, int param2) {
		// param1 and param2 travel in arg1 and arg2, and naviStatusChange receives them unchanged
		// on the handler thread.
		Message msg = new Message();
		msg.what = NAVISTATUS;
		msg.arg1 = param1;
		msg.arg2 = param2;
		m_handler.sendMessage(msg);
	}
	private void naviStatusChange(int param1, int param2)
	{
		// The first switch serves the deprecated single status listener. The second tells every
		// NaviInfoListener. Values of param2 other than 0, 1 and 2 reach neither.
		switch (param2)
		{
		case 0:
			if (null != mNavigationStatusListener) {
				mNavigationStatusListener.startGuide(param1);
			}
			break;
		case 1:
			if (null != mNavigationStatusListener) {
				mNavigationStatusListener.stopGuide(param1);
				// This reset sits inside the listener null check, so with no status listener set
				// mGuideMode keeps its value until stopGuide.
				mGuideMode = -1;
			}
			break;
		case 2:
			if (null != mNavigationStatusListener) {
				mNavigationStatusListener.arrive(param1);
			}
			break;
		}
		switch (param2) {
		case 0:
			for (int i = 0; i< mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onStartNavi();
			}
			break;
		case 1:
			for (int i = 0; i< mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onStopNavi();
			}
			break;
		case 2:
			for (int i = 0; i< mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onAarrivedDestination();
			}
			break;
		}
	}

	/**
	 * @deprecated
	 * @param navigationStatusListener
	 */
	@Deprecated
	public void setNavigationStatusListener(
			NavigationStatusListener navigationStatusListener) {
		mNavigationStatusListener = navigationStatusListener;
	}
	
	/**
	 * 设置车标大小
	 * @param width 图片宽度
	 * @param height 图片高度
	 */
	public void setCarSize(float width, float height) {
		this.mCarBmpWidth = width;
		this.mCarBmpHeight = height;
	}
	
	/**
	 * 设置布局（2D地图使用 window up/3D地图使用 car up）
	 * 
	 * @param carUpFront
	 *            true地图候车将Car up;false地图候车将window up
	 * @return
	 */
	public boolean setCarUpFront(boolean carUpFront) {
		// mCarUpFront changes only when the native call succeeds, so getCarUpFront reports the
		// layout the engine accepted.
		if (NavigationExNative.jni_SetCarUpFront(mHandle, carUpFront,
				mMapControlHandle)) {
			mCarUpFront = carUpFront;
			return true;
		} else {
			Log.i("Navigation2", "");
			return false;
		}
	}
	
	/** 
	  * 获取布局状态（true为car up;false 为window up）
	 */
	public boolean getCarUpFront() {
		return mCarUpFront;
	}
	
	/**
	 * 设置速度字段
	 * @param speedField 速度字段
	 */
	public void setSpeedField(String speedField) {
		NavigationExNative.jni_SetSpeedField(mHandle, speedField);
	}

	/**
	 * 设置障碍结点数组
	 * 
	 * @param barrierNodes
	 *            障碍结点数组
	 */
	public void setBarrierNodes(int[] barrierNodes) {
		// The array is copied, so later changes by the caller do not alter the stored barriers. A
		// null input sends an empty array to the engine, which clears the node barriers.
		if (barrierNodes == null) {
			m_barrierNodes = null;
		} else {
			int nLength = barrierNodes.length;
			m_barrierNodes = new int[nLength];
			for (int i = 0; i < nLength; i++) {
				m_barrierNodes[i] = barrierNodes[i];
			}
		}
		if (m_barrierNodes != null) {
			NavigationExNative.jni_SetBarrierNodes(mHandle, m_barrierNodes);
		} else {
			NavigationExNative.jni_SetBarrierNodes(mHandle,
					new int[] {});
		}
	}
	
	
	
	/**
	 * 获取障碍线
	 * 
	 * @return 障碍线
	 */
	public int[] getBarrierEdges() {
		if (m_barrierEdges != null) {
			// Returns a clone so callers cannot change the stored array. It returns null when no
			// edges were set or null was last passed.
			return m_barrierEdges.clone();
		} else {
			return null;
		}
	}
	
	/**
	 * 获取障碍点
	 * 
	 * @return 障碍点
	 */
	public Point2Ds getBarrierPoints() {

		if (m_barrierPoints != null) {
			return m_barrierPoints.clone();
		} else {
			return null;
		}
	}
	
	/**
	 * 设置障碍点数组
	 * 
	 * @param points
	 *            障碍点数组
	 */
	public void setBarrierPoints(Point2Ds points) {
		if (points == null) {
			m_barrierPoints = null;
		} else {
			// The stored list is reused and refilled from the input, so the caller's Point2Ds is
			// not kept.
			if (m_barrierPoints == null) {
				this.m_barrierPoints = new Point2Ds();
			}
			m_barrierPoints.clear();
			m_barrierPoints.addRange(points.toArray());
		}
		// The points go to the engine as parallel X and Y arrays of equal length. For example,
		// points (1,2) and (3,4) become {1,3} and {2,4}. A null or empty list sends two empty
		// arrays, clearing the point barriers.
		if (m_barrierPoints != null && m_barrierPoints.getCount() != 0) {
			int nCount = m_barrierPoints.getCount();
			double[] dbXArray = new double[nCount];
			double[] dbYArray = new double[nCount];
			for (int i = 0; i < nCount; i++) {
				dbXArray[i] = m_barrierPoints.getItem(i).getX();
				dbYArray[i] = m_barrierPoints.getItem(i).getY();
			}
			NavigationExNative.jni_SetBarrierPoints(mHandle, dbXArray,
					dbYArray);
		} else {
			NavigationExNative.jni_SetBarrierPoints(mHandle,
					new double[] {}, new double[] {});
		}
	}
	
	/**
	 * 设置障碍线数组
	 * 
	 * @param barrierEdges
	 *            障碍线数组
	 */
	public void setBarrierEdges(int[] barrierEdges) {
		// Same copy-then-send rule as setBarrierNodes: null clears the edge barriers with an empty
		// array.
		if (barrierEdges == null) {
			m_barrierEdges = null;
		} else {
			int nLength = barrierEdges.length;
			m_barrierEdges = new int[nLength];
			for (int i = 0; i < nLength; i++) {
				m_barrierEdges[i] = barrierEdges[i];
			}
		}
		if (m_barrierEdges != null) {
			NavigationExNative.jni_SetBarrierEdges(mHandle, m_barrierEdges);
		} else {
			NavigationExNative.jni_SetBarrierEdges(mHandle, new int[] {});
		}
	}
	
	
	/**
	 * 设置绘制路线风格
	 *@param style 要设置的绘制风格
	 */
	public void setRouteStyle(GeoStyle style) {
		if (style == null) {
			// A null style passes handle 0 to the engine.
			NavigationExNative.jni_SetRouteStyle(mHandle, 0);
		} else {
			// A style with no native handle is ignored, leaving both the engine style and
			// mGeoStyle as they were.
			if (InternalHandle.getHandle(style) == 0) {
				return;
			}
			// One clone goes to the engine and is disposed right after the call. A second clone is
			// kept for the tracking-layer line. The caller's style object is left untouched.
			GeoStyle clonedStyle = style.clone();
			mGeoStyle = style.clone();
			// 获取绘制风格id
			long handle = InternalHandle.getHandle(clonedStyle);
			NavigationExNative.jni_SetRouteStyle(mHandle, handle);
			clonedStyle.dispose();
		}
	}

	/**
	 * 获取导航路线
	 *@return 导航路线
	 */
	public GeoLine getRoute() {
		if (mHandle != 0) {
			long routeID = NavigationExNative.jni_GetRoute(mHandle);
			if (routeID != 0) {
				// Each call wraps the native route in a new GeoLine instance, so routeAnalyst and
				// updateLeftPath get separate objects on repeated calls.
				GeoLine geoLine = (GeoLine)InternalGeometry.createInstance(routeID);
				return geoLine;
			}
		}
		return null;
	}

	/**
	 * 获取路径信息
	 *@return 路径信息
	 */
	public NaviPath getNaviPath() {
		if (this.mHandle != 0) {
			// The native step array is copied into an ArrayList for NaviPath. A null array from
			// the engine gives a null path.
			NaviStep[] result = NavigationExNative.jni_GetPathInfo(mHandle);
			if (result == null) {
				return null;
			}
			ArrayList<NaviStep> arrayList = new ArrayList<NaviStep>();
			for (int i = 0; i < result.length; i++) {
				arrayList.add(result[i]);
			}
			NaviPath nPath = new NaviPath(arrayList);
			return nPath;
		}
		return null;
	}
	
	/**
	 * 设置网络数据集
	 * 
	 * @param setNetworkDataset 网络数据集
	 */
	public void setNetworkDataset(DatasetVector setNetworkDataset) {
		// Only the dataset's native handle is passed. This and the other dataset setters should
		// run before load so the model can be built from them.
		long setNetworkDatasetID = InternalHandle.getHandle(setNetworkDataset);
		NavigationExNative.jni_SetDatasetNetwork(mHandle, setNetworkDatasetID);
	}
	
	/**
	 * 设置转向数据集
	 * 
	 * @param turnDataset
	 *            转向数据集
	 */
	public void setTurnDataset(DatasetVector turnDataset) {
		long turnDatasetID = InternalHandle.getHandle(turnDataset);
		NavigationExNative.jni_SetDatasetTurn(mHandle, turnDatasetID);
	}
	
	/**
	 * 设置数据集结点
	 * 
	 * @param pointDataset
	 *            数据集结点
	 */
	public void setDatasetPoint(DatasetVector pointDataset) {
		long pointDatasetID = InternalHandle.getHandle(pointDataset);
		NavigationExNative.jni_SetDatasetPoint(mHandle, pointDatasetID);
	}
	
	/**
	 * 加载模型
	 * 
	 * @return 加载模型成功返回true,失败返回false
	 */
	public boolean load() {
		boolean result;
		result = NavigationExNative.jni_LoadModel(mHandle);
		// m_modelLoaded mirrors the last load attempt. routeAnalyst refuses to search while it is
		// false.
		if (result) {
			m_modelLoaded = true;
		} else {
			m_modelLoaded = false;
		}
		return result;
	}
	
	/**
	 * 从本地文件中加载模型
	 * 
	 * @param modelPath 导航模型文件路径
	 * @return false 加载失败;true 加载成功
	 */
	public boolean loadModel(String modelPath ) {
		boolean result;
		result = NavigationExNative.jni_LoadModelFromFile(mHandle, modelPath);
		if (result) {
			m_modelLoaded = true;
		} else {
			m_modelLoaded = false;
		}
		return result;
	}
	
	/**
	 * 设置起点坐标
	 * 
	 *@param x 起点x坐标
	 *@param y 起点y坐标
	 */
	public void setStartPoint(double x, double y) {
		if (mHandle != 0) {
			NavigationExNative.jni_SetStartPoint(mHandle, x, y);
		}
	}
	
	/**
	 * 设置目的地坐标
	 * 
	 * @param x 目的地x坐标
	 * @param y 目的地y坐标
	 */
	public void setDestinationPoint(double x, double y) {
		if (mHandle != 0) {
			NavigationExNative.jni_SetDestinationtPoint(mHandle, x, y);
		}
	}
	
	/**
	 * 设置途经点
	 * 
	 * @param x 途经点x坐标
	 * @param y 途经点y坐标
	 */
	public void addWayPoint(double x, double y) {
		if (mHandle != 0) {
			NavigationExNative.jni_AddWayPoint(mHandle, x, y);
			// The map is redrawn right after adding, so the new way point shows without waiting
			// for another refresh.
			NavigationExNative.jni_RefreshMap(mHandle);
		}
	}
	
	/**
	 * 路由分析
	 * 
	 * @return 分析结果
	 */
	public boolean routeAnalyst() {
		boolean resultboolean = false;
		// Returns false when no model is loaded, when the native search fails, or when the engine
		// yields no route.
		if (m_modelLoaded) {
			if (NavigationExNative.jni_FindPath(mHandle)) {
				if (null != getRoute()) {
					if (mIsPassedRouteHidden && mIsShowPath) {
						// Any previous tracking line is replaced by the full new route.
						// updateLeftPath trims this line as the car moves.
						clearLeftPathLine();
						if (mGeoStyle == null) {
							mGeoStyle = new GeoStyle();
							mGeoStyle.setLineColor(new Color(82, 198, 223, 255));
							mGeoStyle.setLineWidth(1.5);
						}						
						GeoLine geoLine = getRoute();
						geoLine.setStyle(mGeoStyle);
						mMap.getTrackingLayer().add(geoLine, LEFT_PATH_LINE);
					}

					resultboolean = true;
				}else {
					resultboolean = false;
				}

			} else {
				resultboolean = false;
			}
		}
		return resultboolean;
	}
	
	/**
	 * 设置导航模块是否默认使用加密gps 默认为true
	 * 
	 * @param isEncryptGPS
	 *            设置导航模块是否默认使用加密gps
	 */
	public void setIsEncryptGPS(boolean isEncryptGPS) {
		m_isEncryptGPS =  isEncryptGPS;
	}
	
	/**
	 * @param x
	 * @param y
	 * @return
	 */
	public Point2D encryptGPS(double x, double y) {
		Point2D pt = new Point2D(x, y);
		// Without an Encryption object the input comes back unchanged, as a new point.
		if (mEncryption != null) {
			pt = mEncryption.encryptGPS(pt);
			return pt;
		}
		
		return pt;
	}
	/**
	 * 导航内部
	 * 
	 * @param canvas
	 *            画布
	 * @param mapAngle
	 *            地图的角度
	 */
	protected static void onDraw(Navigation2 navi, Canvas canvas, double mapAngle) {
		// Static bridge that lets code holding a Navigation2 reach the private drawing method.
		navi.onDraw(canvas, mapAngle);
	}
	
	/**
	 * 设置导航过程中是否允许平移地图
	 * 
	 * @param enablePan
	 */
	public void enablePanOnGuide(boolean enablePan)
	{
		if (mHandle != 0) {
			NavigationExNative.jni_EnablePanOnGuide(mHandle,enablePan);
			mEnablePan = enablePan;
		}
	}
	
	/**
	 * 将地图定位到车所在位置
	 */
	public void locateMap()
	{
		if (mHandle != 0) {
			NavigationExNative.jni_LocateMap(mHandle);
		}
	}

	private void onDraw(Canvas canvas, double mapAngle) {
		// Nothing is drawn unless the engine reports active guidance.
		if (!isGuiding()) {
			return;
		}

		// Besides the pixel position, this call refreshes mAccuracy, which drawCar uses right
		// after.
		Point ptItem = getCarPiexl();
		if (ptItem == null || canvas == null) {
			return;
		}

		//画车
		drawCar(canvas, ptItem, mapAngle);

		if (mGuideMode == 2 || mGuideMode == -1) {
		}
	}
	
	/**
	 * 画车
	 * 
	 * @param canvas
	 * @param point
	 * @param mapAngle
	 */
	private void drawCar(Canvas canvas, Point point, double mapAngle) {
		float x = point.getX();
		float y = point.getY();
		Paint paint = new Paint();

		//绘制定位精度的图层
		if (mGuideMode == 2) {
			paint.setAntiAlias(true);
			paint.setColor(android.graphics.Color.rgb(0, 153, 255));
			paint.setAlpha(35);
			canvas.drawCircle(x, y, mAccuracy, paint);
		}

		if (mCarBmp == null) {
			// The default car asset is loaded on first draw only if setCarPicture supplied none.
			mCarBmp = getAssetBmp("res/car.png");
		}
		if (mCarBmp != null) {
			float angle;
			angle = (float) getCarAngle();
			// The azimuth listener is told only when the angle moves by more than 1 degree. For
			// example, 10 to 10.8 is skipped, while 10 to 11.5 posts and stores 11.5.
			if (Math.abs(angle - mProAngle) > 1) {
				mProAngle = angle;
				Message msg = new Message();
				msg.what = AZIMUTHCHANGE;
				m_handler.sendMessage(msg);
			}
			canvas.save();
			// In window-up layout the marker turns by the full car angle. In car-up layout it
			// turns by the difference from the map angle when walking, or when pan is enabled and
			// the engine reports a pan inside guidance. Otherwise it is drawn unrotated.
			if (!mCarUpFront) {
				canvas.rotate(angle, point.getX(), point.getY());
			} else {
				if(mIsWalk){
					canvas.rotate((float)(angle - mapAngle), point.getX(), point.getY());
				}else if(mEnablePan){
					if(NavigationExNative.jni_IsPanOnGuideInside(mHandle)){
						canvas.rotate((float)(angle - mapAngle), point.getX(), point.getY());
					}
				}
			}
			// With the default 40 by 40 at density 2, mCarBmpWidth / 2.0f * m_Density is 40. The
			// rectangle spans x-40 to x+40, an 80-pixel square centred on the car.
			RectF receF = new RectF(x - mCarBmpWidth / 2.0f*m_Density,
					y - mCarBmpHeight / 2.0f*m_Density, x + mCarBmpWidth / 2.0f*m_Density, y
							+ mCarBmpHeight / 2.0f*m_Density);
			paint.setAlpha(255);
			paint.setAntiAlias(true);
			canvas.drawBitmap(mCarBmp, null, receF, paint);
			// restore undoes the rotation so the later drawing on the canvas is not turned.
			canvas.restore();
		}

	}
	/**
	 * 绘制下一个转向结点的信息
	 * @param canvas
	 * @deprecated
	 */
	private void drawTurnInfo(Canvas canvas) {
		Bitmap turnBmp = null;
		int direction  = NavigationExNative.jni_GetTurnInfo(mHandle);
		double distance = NavigationExNative.jni_GetToNextRoute(mHandle);
		// Engine turn codes 1 to 4 pick the left, right, straight and back icons. Any other code
		// falls back to the straight icon. Each icon is loaded once and cached in its field.
		switch (direction){
			case 1:
				if (mTurnLeftBmp == null) {
					mTurnLeftBmp = getAssetBmp("res/turnleft.png");	
				}
				turnBmp = mTurnLeftBmp;
				break;
			case 2:	
				if (mTurnRightBmp == null) {
					mTurnRightBmp = getAssetBmp("res/turnright.png");
				}
				turnBmp = mTurnRightBmp;
				break;
			case 3:	
				if (mStraightBmp == null) {
					mStraightBmp = getAssetBmp("res/straight.png");
				}
				turnBmp = mStraightBmp;
				break;
			case 4:	
				if (mBackBmp == null) {
					mBackBmp = getAssetBmp("res/back.png");
				}
				turnBmp = mBackBmp;
				break;
			default:
				if (mStraightBmp == null) {
					mStraightBmp = getAssetBmp("res/straight.png");
				}
				turnBmp = mStraightBmp;
				break;	
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(android.graphics.Color.WHITE);
		// The panel is drawn twice with the same rectangle: first a white fill at m_TurnInfoAlpha,
		// then a grey border of width one density unit.
		paint.setAlpha(m_TurnInfoAlpha);
		RectF rc = new RectF(m_TurnInfoLeft*m_Density, m_TurnInfoTop*m_Density, (m_TurnInfoLeft + m_TurnInfoWidth)*m_Density, (m_TurnInfoTop+m_TurnInfoHeight)*m_Density);
		canvas.drawRoundRect(rc, 5*m_Density, 5*m_Density, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(m_Density);
		paint.setColor(android.graphics.Color.rgb(180, 180, 180));
		canvas.drawRoundRect(rc, 5*m_Density, 5*m_Density, paint);
		// Integer division before the float conversion. With the default 90 by 90 panel,
		// left_offset is 15 and top_offest is 5, so the icon spans 25 to 85 across and 14 to 73
		// down, before density scaling.
		float left_offset = (m_TurnInfoWidth-60)/2;
		float top_offest = (m_TurnInfoHeight-80)/2;
		rc = new RectF((m_TurnInfoLeft+left_offset)*m_Density, (m_TurnInfoTop+top_offest-1)*m_Density, (m_TurnInfoLeft+m_TurnInfoWidth - left_offset)*m_Density, (m_TurnInfoTop+m_TurnInfoHeight - top_offest - 22)*m_Density);
		if (turnBmp != null) {			
			canvas.drawBitmap(turnBmp, null, rc, paint);
		}
		
		String strTurnDistance ="";
		DecimalFormat decimalFormat=new DecimalFormat("0.0");
		// Below 1000 the distance is shown as a whole number. At 1000 and above it is divided by
		// 1000 and formatted to one decimal, so 2340 becomes "2.3" followed by its suffix.
		if (distance < 1000)
		{
			strTurnDistance = (int)distance + "\ufffd\ufffd";
		}else
		{
			strTurnDistance = decimalFormat.format(distance / 1000) + "\ufffd\ufffd\ufffd\ufffd";	
		}
		TextPaint textPaint = new TextPaint();
		float text_size = 20*m_Density;
		textPaint.setTextSize(text_size);
		Rect rect = new Rect();
		textPaint.getTextBounds(strTurnDistance, 0, strTurnDistance.length(),rect);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(text_size);
		paint.setColor(android.graphics.Color.BLACK);
		// The text is centred horizontally by taking half of the panel width minus the measured
		// text width.
		float X = (((m_TurnInfoWidth*m_Density - rect.width()) / 2));
		canvas.drawText(strTurnDistance, m_TurnInfoLeft*m_Density + X, (m_TurnInfoTop+m_TurnInfoHeight - top_offest -2)*m_Density, paint);
	}
	
	/**
	 * 绘制道路名称
	 * @param canvas
	 * @deprecated
	 */
	private void drawRoadName(Canvas canvas) {
		String roadName = NavigationExNative.jni_GetRouteName(mHandle);
		roadName = roadName.trim();
		// This replacement leaves the value unchanged. An empty name still produces an empty text
		// line.
		if (roadName.equals("")) {
			roadName = "";
		}
		// Names longer than 8 characters are cut to 6 plus "...". A 10-character name becomes 9
		// characters, while names of 7 or 8 characters are kept whole.
		if (roadName.length() > 8) {
			roadName = roadName.substring(0, 6) + "...";
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(android.graphics.Color.WHITE);
		paint.setAlpha(m_RoadInfoAlpha);
		RectF rc = new RectF(m_RoadInfoLeft*m_Density, m_RoadInfoTop*m_Density, (m_RoadInfoLeft+m_RoadInfoWidth)*m_Density, (m_RoadInfoTop+ m_RoadInfoHeight)*m_Density);
		canvas.drawRoundRect(rc, 5*m_Density, 5*m_Density, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(m_Density);
		paint.setColor(android.graphics.Color.rgb(200, 200, 200));
		canvas.drawRoundRect(rc, 5*m_Density, 5*m_Density, paint);
		TextPaint textPaint = new TextPaint();
		float text_size = 26*m_Density;
		textPaint.setTextSize(text_size);
		Rect rect = new Rect();
		textPaint.getTextBounds(roadName, 0, roadName.length(), rect);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(text_size);
		paint.setColor(android.graphics.Color.BLACK);
		float X = (((m_RoadInfoWidth*m_Density - rect.width()) / 2));

		// Integer half of the panel height: 90 gives 45. The road name's baseline then sits at top
		// + 43 before density scaling.
		float Y =m_RoadInfoHeight/2;
		canvas.drawText(roadName, m_RoadInfoLeft*m_Density
				+ X, (m_RoadInfoTop + Y - 2)*m_Density, paint);

		double leftDist = NavigationExNative.jni_GetToFinal(mHandle);
		String strLeft ="";
		DecimalFormat decimalFormat=new DecimalFormat("0.0");
		if (leftDist < 1000)
		{
			strLeft = (int)leftDist + "\ufffd\ufffd";
		}else
		{
			strLeft = decimalFormat.format(leftDist / 1000) + "\ufffd\ufffd\ufffd\ufffd";	
		}
		float text_size2 = 18*m_Density;
		TextPaint textPaint2 = new TextPaint();
		textPaint2.setTextSize(text_size2);
		Rect rect2 = new Rect();
		textPaint2.getTextBounds(strLeft, 0, strLeft.length(), rect2);
		float X2 = (((m_RoadInfoWidth*m_Density - rect2.width()) / 2));
		paint.setTextSize(text_size2);
		// The remaining-distance text is shifted 9 units right of centre. That leaves room for the
		// destination icon drawn just before it.
		canvas.drawText(strLeft, m_RoadInfoLeft*m_Density + X2+9*m_Density, (m_RoadInfoTop+Y+33)*m_Density, paint);
		
		
		if (mDestinationBmp == null) {
			mDestinationBmp = getAssetBmp("res/destination.png");	
		}

		// The icon is 11 units wide and 15 tall, and ends at the centred text position, 9 units
		// left of where the distance text starts.
		RectF destRect = new RectF(m_RoadInfoLeft*m_Density-11*m_Density+X2, (m_RoadInfoTop + Y+19)*m_Density, m_RoadInfoLeft*m_Density + X2, (m_RoadInfoTop+Y+19+15)*m_Density);
		if(mDestinationBmp != null){
			canvas.drawBitmap(mDestinationBmp, null, destRect, paint);
		}
	}
	
	/**
	 * 设置车图片
	 * 
	 * @param carBmp
	 *            车图片
	 */
	public void setCarPicture(Bitmap carBmp) {
		mCarBmp = carBmp;
	}
	
	/**
	 * 设置左转图标
	 * 
	 * @param turnLeftBmp
	 *            左转图标
	 * @deprecated 
	 */
	@Deprecated
	public void setTurnLeftBmp(Bitmap turnLeftBmp) {
		mTurnLeftBmp = turnLeftBmp;
	}
	
	/**
	 * 设置右转图标
	 * 
	 * @param turnRightBmp
	 *            右转图标
	 * @deprecated 
	 */
	@Deprecated
	public void setTurnRightBmp(Bitmap turnRightBmp) {
		mTurnRightBmp = turnRightBmp;
	}
	
	/**
	 * 设置直行图标
	 * 
	 * @param straightBmp
	 *            直行图标
	 * @deprecated 
	 */
	@Deprecated
	public void setStraightBmp(Bitmap straightBmp) {
		mStraightBmp = straightBmp;
	}
	
	/**
	 * 设置掉头图标
	 * 
	 * @param backBmp
	 *            掉头图标
	 *  @deprecated 
	 */
	@Deprecated
	public void setBackBmp(Bitmap backBmp) {
		mBackBmp = backBmp;
	}

	/**
	 * 
	 * @param alpha
	 * @deprecated 
	 */
	@Deprecated
	public void setRoadInfoAlpha(int alpha) {
		m_RoadInfoAlpha = alpha;
	}

	/**
	 * 
	 * @param alpha
	 * @deprecated 
	 */
	@Deprecated
	public void setTurnInfoAlpha(int alpha) {
		m_TurnInfoAlpha = alpha;
	}
	
	/**
	 * 画图标
	 * 
	 * @param fileName
	 * @return
	 */
	private Bitmap getAssetBmp(String fileName) {
		Bitmap bitmap = null;
		// Reads from the application's assets through mContext. An IOException is printed and null
		// is returned, and every caller checks for null before drawing.
		AssetManager asset_manager = mContext.getAssets();
		try {
			InputStream in = asset_manager.open(fileName);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 设置转向信息位置
	 * @param left
	 * @param top
	 * @deprecated 
	 */
	@Deprecated
	public void setTurnInfoPosition(int left, int top){
		m_TurnInfoLeft = left;
		m_TurnInfoTop = top;
	}
	
	/**
	 * 设置转向信息大小, width 不小于80, height 不小于80
	 * @param width
	 * @param height
	 * @deprecated
	 */
	@Deprecated
	public void setTurnInfoSize(int width, int height){
		// Widths or heights below 80 are ignored, keeping the previous value. At 80 the icon
		// offset math still gives (80-60)/2 = 10 and (80-80)/2 = 0.
		if (width >= 80) {
			m_TurnInfoWidth = width;
		}
		if (height >= 80) {
			m_TurnInfoHeight = height;
		}
	}
	
	/**
	 * 设置道路信息位置
	 * @param left
	 * @param top
	 * @deprecated 
	 */
	@Deprecated
	public void setRoadInfoPosition(int left, int top){
		m_RoadInfoLeft = left;
		m_RoadInfoTop = top;
	}
	
	/**
	 * 设置道路信息大小, width不小于200, height 不小于80
	 * @param width
	 * @param height
	 * @deprecated
	 */
	@Deprecated
	public void setRoadInfoSize(int width, int height){
		// Sizes below 200 wide or 80 tall are ignored, keeping the current value.
		if (width >= 200) {
			m_RoadInfoWidth = width;
		}
		if (height >= 80){
			m_RoadInfoHeight = height;
		}
	}
	
	/**
	 * 设置是否显示道路信息
	 * @param visibie
	 * @deprecated
	 */
	@Deprecated
	public void setRoadInfoVisibie(boolean visibie) {
		m_RoadInfoVisibie = visibie;
	}
	
	/**
	 * 设置是否显示转向信息
	 * @param visibie
	 * @deprecated
	 */
	@Deprecated
	public void setTurnInfoVisibie(boolean visibie) {
		m_TurnInfoVisibie = visibie;
	}
	
	 /**
	  * Created with the no-argument Handler constructor, so it is bound to the Looper of the
	  * thread that constructs the instance. All listener calls happen there.
	  */
	 private Handler m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case CLIMBCHANGE:
					climbChange();
					break;
				case DISTANCECHANGE:
					distanceChange();
					break;
				case AZIMUTHCHANGE:
					azimuthChange(mProAngle);
					break;
				case NAVISTATUS:
					naviStatusChange(msg.arg1, msg.arg2);
					break;
				case(NAVIINFOUPDATE):
					naviInfoUpdate();
					break;
				// NAVIMESSAGE carries the spoken text in obj, as set by playInfo.
				case(NAVIMESSAGE):
					updataMessage(msg.obj.toString());
					break;
				}
			}

	};

	protected Navigation2() {
		// Creates a fresh native engine but sets nothing else. mContext, mGpsManager, the sensors
		// and mNaviInfo stay unset on this path.
		mHandle = NavigationExNative.jni_New();
		
	}
	/*
	 * create Navigation use the Handle
	 * 
	 * @param long handle
	 */
	private Navigation2(long handle, Context context, long mapControlHandle) {
		mHandle = handle;
		mContext = context;
		mMapControlHandle = mapControlHandle;
		
		try {		
			
			// A failure to start the speech plugin is logged, and construction continues.
			SpeakPlugin.getInstance().laugchPlugin();
			
		} catch (Exception e) {
			Log.i("Navigation", e.toString());
		}
		
		mGpsManager = new LocationManagePlugin();
		mGpsManager.addLocationChangedListener(mLocationChangedListener);
		// The instance is handed to the native side together with the handle, so the engine can
		// call the protected callback methods.
		NavigationExNative.jni_RegisterCallback(mHandle,this);
		m_Density = mContext.getResources().getDisplayMetrics().density;

		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without an orientation sensor. startGuide and
		// stopGuide check for that before using it.
		mSensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mNaviInfo=new NaviInfo();
	}	

	protected static Navigation2 createInstance(long handle, Context context, long mapControlHandle) {
		Navigation2 instance = new Navigation2(handle, context,mapControlHandle);
		return instance;
	}
	
	/**
	 * 开始导航
	 * 
	 * @param mode
	 *            导航模式
	 * @return 开始导航成功返回true,失败返回false
	 * 
	 */
	public boolean startGuide(int mode) {
		// Modes above 1 count as walking. The heading then comes from the orientation sensor, and
		// the reset values make the first reading refresh the map.
		if(mode > 1)
		{
			mIsWalk = true;
			if(mSensorManager != null && null != mSensorOrientation){
				mSensorManager.registerListener(mSensorEventListener, mSensorOrientation, SensorManager.SENSOR_DELAY_NORMAL);
				mProAzimuth = -90.0f;
				mProAngle = 0.0f;
			}
		}else{
			mIsWalk = false;
		}
		if (mHandle != 0) {
			
			// With auto navigation, the device GPS is opened through the plugin. Its fixes reach
			// the engine through mLocationChangedListener.
			if(mIsAutoNavi)			{
				LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE); 
				mGpsManager.openGpsDevice(locManager);
			}
			// The mode is stored before the native start, so it is set even when jni_StartGuide
			// returns false.
			mGuideMode = mode;
			return NavigationExNative.jni_StartGuide(mHandle, mode);
		}
		return false;
	}
	
	/**
	 * 获取车的方向
	 * 
	 * @return 车的方向
	 */
	public double getCarAngle() {
		double angle = 0.0;
		// When walking, the raw sensor azimuth is returned without the 90-minus conversion.
		if (mIsWalk) {
			return (double) mAzimuth;
		}
		if (mHandle != 0) {
			// Converts the engine's angle into canvas rotation degrees and wraps a negative result
			// once. A native 120 gives -30, then 330, while 30 gives 60.
			angle = 90 - NavigationExNative.jni_GetCarAngle(mHandle);
		}
		if (angle < 0) {
			angle += 360;
		}
		return angle;
	}

	/**
	 * 获取车的位置
	 * 
	 * @return 车的位置
	 */
	public Point2D getCarPosition() {
		if (mHandle != 0) {
			double[] dPosition = new double[2];
			// The engine fills two values, x then y, in map coordinates.
			NavigationExNative.jni_GetCarPosition(mHandle, dPosition);
			Point2D pos = new Point2D(dPosition[0], dPosition[1]);
			return pos;
		}
		return null;
	}
	
	/**
	 * 获取路径ID
	 * 
	 * @return 路径ID
	 */
	public int getPathID() {
		if (mHandle != 0) {
			return NavigationExNative.jni_GetParhID(mHandle);
		}
		return -1;
	}
	
	/**
	 * 获取车所在的屏幕坐标
	 * 
	 * @return
	 */
	private Point getCarPiexl() {
		if (mHandle != 0) {
			int[] point = new int[3];
			// The engine fills three ints: pixel x, pixel y and the accuracy radius in pixels.
			NavigationExNative.jni_GetCarPiexl(mHandle, point);
			Point pt=new Point(point[0],point[1]);
			mAccuracy=point[2]; 
			return pt;
		}
		return null;
	}
	
	/**
	 * 判断是否正在导航
	 * 
	 * @return 正在导航:true;否则:false
	 */
	public boolean isGuiding() {

		if (mHandle != 0) {
			return NavigationExNative.jni_IsGuiding(mHandle);
		}
		return false;
	}
	
	/**
	 * 清除查询结果
	 * 
	 */
	public void cleanPath() {
		if (mHandle != 0)

		{
			NavigationExNative.jni_CleanPath(mHandle);
			// The tracking-layer copy is removed only in the hidden-and-shown case, where
			// routeAnalyst would have added it.
			if(mIsPassedRouteHidden && mIsShowPath){
				clearLeftPathLine();
			}
		}
	}
	
	/**
	 * 停止导航
	 * 
	 * @return 停止导航成功返回true,失败返回false
	 */
	public boolean stopGuide() {
		// The sensor listener is unregistered whether or not the last guidance was in walking
		// mode.
		if(mSensorManager != null && null != mSensorOrientation){
			mSensorManager.unregisterListener(mSensorEventListener, mSensorOrientation);
		}
		if (mHandle != 0) {
			mGpsManager.closeGpsDevice();
			// mGuideMode returns to -1, so drawCar stops the accuracy circle and updateInfo stops
			// computing time.
			mGuideMode = -1;
			return NavigationExNative.jni_StopGuide(mHandle);
		}

		return false;
	}
	
	
	/**
	 * 播放导航信息
	 * 
	 * @param message
	 *            导航信息
	 */
	protected void playInfo(String message) {

		try {
			// Speech plays on the calling thread before the text is posted to listeners. Any
			// exception is swallowed, and if playSound throws, the listeners get no message.
			SpeakPlugin.getInstance().playSound(message);
			Message msg = new Message();
			msg.what = NAVIMESSAGE;
			msg.obj = message;
			m_handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}	

	private void updataMessage(String msg){
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			mNaviInfoListeners.get(i).onPlayNaviMessage(msg);
		}
	}

	/**
	 * 设置界面显示路径
	 * 
	 * @param value
	 *            是否显示
	 */
	public void setPathVisible(boolean value) {
		if (mHandle != 0) {
			// When the walked route is hidden, showing the path keeps native drawing off, because
			// the tracking-layer line stands in for it.
			if (value) {
				mIsShowPath = true;
				if (mIsPassedRouteHidden) {
					NavigationExNative.jni_SetPathView(mHandle, false);
				} else {				
					NavigationExNative.jni_SetPathView(mHandle, value);
				}
			} else {
				mIsShowPath = false;
				// Hiding the path also removes the tracking-layer line, so no route remains
				// visible.
				clearLeftPathLine();
				NavigationExNative.jni_SetPathView(mHandle, value);
			}
		}
	}
		
	/**
	 * 设置导航内部加密解密类
	 * @param encryption 加密解密接口对象
	 */
	public void setEncryption(Encryption encryption) {
		mEncryption = encryption;
	}

	/**
	 * 设置GPS数据 
	 * @param dataGPS GPS数据
	 */
	public void setGPSData(LocationManagePlugin.GPSData  dataGPS){
		if (dataGPS == null)
		{
			return;
		}
		// The position is recorded from the raw fix, without encryptGPS, unlike the location
		// listener path.
		if (mIsPassedRouteHidden && mIsShowPath) {
			double dataGPSLongitude = dataGPS.dLongitude;
			double dataGPSLatitude = dataGPS.dLatitude;
			mCurrentPosition = new Point2D(dataGPSLongitude, dataGPSLatitude);
		}
		NavigationExNative.jni_SetGPSData(mHandle, dataGPS);
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Closes the device GPS when the object is garbage collected.
		mGpsManager.closeGpsDevice();
		super.finalize();
	}	
	private SensorManager mSensorManager;
	private Sensor mSensorOrientation;
	private SensorEventListener mSensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent paramSensorEvent) {
			// Type 3 is Sensor.TYPE_ORIENTATION, whose values[0] is the azimuth in degrees.
			if (paramSensorEvent.sensor.getType() != 3)
				return;
			mAzimuth = paramSensorEvent.values[0];
			// The map is refreshed only on a change of 3 degrees or more from the last refresh.
			// For example, after a refresh at 10, a reading of 12 is skipped and 13 refreshes. A
			// wrap from 359 to 1 counts as 358 and refreshes.
			if (Math.abs(mAzimuth - mProAzimuth) < 3){
				return;
			}

			mProAzimuth = mAzimuth;
			NavigationExNative.jni_RefreshMap(mHandle);
				
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {
 		
 		@Override
 		public void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData) {
 			
 		}
 		
 		// Despite their names, the two locals hold the new fix. Its coordinates are overwritten in
 		// place with the possibly encrypted values before it goes to the engine.
 		@Override
 		public void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData,boolean onlyChangeLocation) {
 			//加密GPS数据NewData，再调用jni把数据传到底层
 			double oldDataLongitude = newData.dLongitude;
 			double oldDataLatitude = newData.dLatitude;
			Point2D pt = m_isEncryptGPS ? encryptGPS(oldDataLongitude, oldDataLatitude) : new Point2D(oldDataLongitude, oldDataLatitude);
			newData.dLongitude = pt.getX();
			newData.dLatitude = pt.getY();	
			if (mIsPassedRouteHidden && mIsShowPath) {
				mCurrentPosition = new Point2D(pt.getX(), pt.getY());
			}
 			NavigationExNative.jni_SetGPSData(mHandle,newData);
 		}
 	};
 	
	/**
	 * 设置导航路线的结点间隔
	 * @param nodeInterval
	 */
	public void setNodeInterval(double nodeInterval) {
		NavigationExNative.jni_SetNodeInterval(mHandle, nodeInterval);
	}

	/**
	 * 获取导航路线的结点间隔
	 * @return
	 */
	public double getNodeInterval() {
		return NavigationExNative.jni_GetNodeInterval(mHandle);
	}
	
	/**
	 * 添加导航回调监听
	 * @param listener
	 */
	public void addNaviInfoListener(NaviListener listener){
		if (listener!=null) {
			mNaviInfoListeners.add(listener);
		}
	}

	public void setDeviateTolerance(double tolernce) {
		// Passes the tolerance straight to the engine.
		NavigationExNative.jni_SetDeviateTolerance(mHandle,tolernce);;
	}
	
	private void updateInfo()
	{
		// Reads a snapshot from the engine right after a distance callback. The value named
		// returnTime is the distance to the next turn, stored as SegRemainDis.
		double remainDis = NavigationExNative.jni_GetToFinal(mHandle);
		double returnTime = NavigationExNative.jni_GetToNextRoute(mHandle);
		String curRoadName = NavigationExNative.jni_GetRouteName(mHandle);
		String nextRoadName = NavigationExNative.jni_GetNextRouteName(mHandle);
		int turnType = NavigationExNative.jni_GetTurnInfo(mHandle);
		double direction = NavigationExNative.jni_GetCarAngle(mHandle);
		int iconType = 0;
		// Maps engine turn codes to icon types: 1 gives 3, 2 gives 4 and 4 gives 7. Code 3 and all
		// others give 0.
		switch(turnType)
		{
		case 1:
			iconType = 3;
			break;
		case 2:
			iconType = 4;
			break;
		case 4:
			iconType = 7;
			break;
		default:
			break;
		}
		//导航时间 单位-分
		double leftTime = 0;
		//车速模式
		if(mGuideMode == 0||mGuideMode == 1)
		{
			//车载模式
			leftTime = remainDis/(double)1000;
		}
		//人行模式
		if (mGuideMode == 3) {
			leftTime = remainDis  / 80;
		}
		// mNaviInfo is one shared object, changed on each update, so every listener receives the
		// same instance that the next update overwrites.
		mNaviInfo.RouteRemainDis = (int)remainDis;
		mNaviInfo.SegRemainDis = (int)returnTime;
		mNaviInfo.CurRoadName = curRoadName;
		mNaviInfo.NextRoadName = nextRoadName;
		mNaviInfo.IconType = iconType;
		mNaviInfo.Direction = direction;
		mNaviInfo.RouteRemainTime = leftTime;
		Message msg = new Message();
		msg.what = NAVIINFOUPDATE;
		m_handler.sendMessage(msg);	
	}
	
	private void naviInfoUpdate(){
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			mNaviInfoListeners.get(i).onNaviInfoUpdate(mNaviInfo);
		}
		//更新trackingLayer上剩下要行走的路线
		updateLeftPath();
	}
	
	/**
	 * 模拟导航恢复至导航中
	 */
	public void resumeGuide() {
		// Passes straight to the engine with the current handle. The Java-side guide mode and the
		// sensor registration are unchanged.
		NavigationExNative.jni_ResumeGuide(mHandle);
	}

	/**
	 * 模拟导航暂停
	 */
	public void pauseGuide() {
		NavigationExNative.jni_PauseGuide(mHandle);
	}

	/**
	 * 设置模拟导航速度
	 * @return
	 */
	public boolean setSimulationSpeed(double speed) {

		// Returns the engine's result as is.
		return NavigationExNative.jni_SetSimulationSpeed(mHandle,speed);
	}

	/**
	 * 设置模拟导航的移动间隔
	 * @param time 设置移动的间隔时间，单位：毫秒 
	 * @return
	 */
	public boolean setSimulationInterval(int time) {
		return NavigationExNative.jni_SetSimulationInterval( mHandle,time);
	}

/**
 * 获取导航终点坐标
 * @return
 */
public Point2D getRouteEndPoint(){
	NaviPath naviPath = getNaviPath();
	// The end point is the point of the last navigation step. An empty step list returns null.
	ArrayList<NaviStep> step = naviPath.getStep();
	if (step.size() < 1)
	{
		return null;
	}
	return step.get(step.size() - 1).getPoint();
}

/**
 * 获取导航起点坐标
 * @return
 */
public Point2D getRouteStartPoint() {
	double[] endPoint = new double[2];
	// The engine fills two values, x then y, into the array despite its name.
	NavigationExNative.jni_GetRouteStartPoint(mHandle, endPoint);
	Point2D pt = new Point2D(endPoint[0], endPoint[1]);
	return pt;
}
/**
 * 设置导航结束距离
 * @param guideEndDistance
 */
public void setGuideEndDistance(double guideEndDistance) {
	// Passes the distance straight to the engine. getGuideEndDistance reads the engine's current
	// value back.
	NavigationExNative.jni_SetGuideEndDistance( mHandle, guideEndDistance);
}

/**
 * 获取导航结束距离
 * @return
 */
public double getGuideEndDistance() {
	return NavigationExNative.jni_GetGuideEndDistance(mHandle);
}
}

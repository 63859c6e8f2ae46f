/*
 * Wraps a native navigation engine identified by the long handle given to createInstance. Route
 * setup (start, destination, way points, barriers), route analysis, guidance control and the
 * queries each forward to NavigationNative with that handle, and the guarded ones skip the call
 * when the handle is 0, returning 0, false, null or an empty string instead. The constructor
 * starts the speech plugin, opens the GPS device, registers a location listener that encrypts each
 * located fix before passing it to the engine, and registers this object for native callbacks.
 * Status changes, guidance info and voice text from those callbacks are turned into Handler
 * messages, so the registered NaviListener objects are notified on the thread whose Looper the
 * Handler was built on. The start point must be set and way points added in order before
 * routeAnalyst; startGuide then begins guidance, and stopGuide ends it and closes GPS.
 */
package com.torrerio.navi;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Point2D;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.SpeakPlugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * <p>
 * 导航操作类
 * </p>
 */
public class Navigation {

	/**
	 * These are the Message.what codes posted to m_handler, and handleMessage switches on them, so
	 * each value must stay distinct.
	 */
	private static final int NAVISTATUS = 0xFF01;
	private static final int NAVIINFOUPDATE = 0xFF02;
	private static final int NAVIMESSAGE = 0xFF03;

	/**
	 * This constructor leaves mHandle at 0, so every guarded method does nothing, and it creates
	 * no GPS manager and no NaviInfo.
	 */
	protected Navigation() {
	}

	/**
	 * Field initializers such as m_handler, the listener Vector and mLocationChangedListener have
	 * already run when this body starts, which is why the location listener can be registered
	 * below.
	 */
	private Navigation(long handle, Context context) {
		mHandle = handle;
		// A failure to start the speech plugin is only logged, so construction goes on without
		// voice.
		try {
			SpeakPlugin.getInstance().laugchPlugin();
		} catch (Exception e) {
			Log.i("Navigation", e.toString());
		}
		LocationManager loctionManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		mGpsManager = new LocationManagePlugin();
		mLocationManager = loctionManager;
		// GPS is opened at construction; startGuide opens it again because stopGuide closes it.
		mGpsManager.openGpsDevice(loctionManager);
		mGpsManager.addLocationChangedListener(mLocationChangedListener);
		// mHandle must already be set here, because the native side receives both the handle and
		// this object for its callbacks.
		NavigationNative.jni_RegisterCallback(mHandle, this);
		mNaviInfo = new NaviInfo();
	}

	/**
	 * This factory is the only shown way to get an instance that has an engine handle; the private
	 * constructor does all of the setup.
	 */
	protected static Navigation createInstance(long handle, Context context) {
		Navigation nav = new Navigation(handle, context);
		return nav;
	}

	/**
	 * <p>
	 * 设置导航起点。只有设置导航起点后，才允许调用路径分析
	 * </p>
	 */
	public void setStartPoint(double x, double y) {
		if (mHandle != 0) {
			NavigationNative.jni_SetStartPoint(mHandle, x, y);
		}
	}

	/**
	 * <p>
	 * 设置目的地点，设置目的地点后，才能进行导航分析
	 * </p>
	 */
	public void setDestinationPoint(double x, double y) {
		if (mHandle != 0) {
			NavigationNative.jni_SetDestinationtPoint(mHandle, x, y);
		}
	}

	/**
	 * <p>
	 * 增加途经点，可以增加多个途经点。请在路径分析前依顺序添加
	 * </p>
	 */
	public boolean addWayPoint(double x, double y) {
		if (mHandle != 0) {
			return NavigationNative.jni_AddWayPoint(mHandle, x, y);
		}
		return false;
	}

	/**
	 * <p>
	 * 执行路径分析，为导航功能配置的路径分析方法
	 * </p>
	 */
	public int routeAnalyst(int analyseMode) {

		if (mHandle != 0) {

			return NavigationNative.jni_RouteAnalyst(mHandle, analyseMode);

		}
		return 0;
	}

	/**
	 * <p>
	 * 获得分析后的路径
	 * </p>
	 */
	public GeoLine getRoute() {
		if (mHandle != 0) {
			long routeHandle = NavigationNative.jni_GetRoute(mHandle);
			// A route handle of 0 means the engine has no route, and the method returns null; any
			// other handle is wrapped as a GeoLine.
			if (routeHandle != 0) {
				GeoLine route = (GeoLine) InternalGeometry
						.createInstance(routeHandle);
				return route;
			}

		}
		return null;
	}

	/**
	 * <p>
	 * 获得分析后的路径要素集合
	 * </p>
	 */
	public NaviPath getNaviPath() {
		if (mHandle != 0) {
			NaviStep[] step = NavigationNative.jni_GetPathInfo(mHandle);
			// A null step array yields null, while an empty array yields a NaviPath with an empty
			// list; steps are copied in array order.
			if (step == null) {
				return null;
			}
			ArrayList<NaviStep> stepList = new ArrayList<NaviStep>();
			for (int i = 0; i < step.length; i++) {
				stepList.add(step[i]);
			}
			NaviPath naviPath = new NaviPath(stepList);
			return naviPath;
		}
		return null;
	}

	/**
	 * <p>
	 * 启动导航，根据导航类型开始导航。
	 * </p>
	 * 
	 * @param naviType
	 *            导航类型
	 * @return 成功返回true反之false
	 */
	public boolean startGuide(int naviType) {
		if (mHandle != 0) {
			// The mode is stored for the remaining-time estimate that updateInfo makes.
			mGuideMode = naviType;
			// The device is reopened here because stopGuide closed it.
			mGpsManager.openGpsDevice(mLocationManager);
			NavigationNative.jni_ResumeGuide(mHandle);
			return NavigationNative.jni_StartGuide(mHandle, mGuideMode);
		}
		return false;
	}

	/**
	 * <p>
	 * 获取车标角度
	 * </p>
	 * 
	 * @return 返回车标角度
	 */
	public double getCarAngle() {

		if (mHandle != 0) {
			return NavigationNative.jni_GetCarAngle(mHandle);
		}

		return 0;
	}

	/**
	 * <p>
	 * 获取车标坐标GPS位置。模拟导航时使用，车辆跟随模拟的导航位置更新
	 * </p>
	 * 
	 * @return 车标坐标
	 */
	public Point2D getCarPosition() {
		if (mHandle != 0) {
			double[] xy = new double[2];
			// The native call writes x into index 0 and y into index 1 of the array.
			NavigationNative.jni_GetCarPosition(mHandle, xy);
			return new Point2D(xy[0], xy[1]);
		}
		return null;
	}

	/**
	 * <p>
	 * 连接并管理离线导航数据源。 ConnectString：地图文件名称。注意，请确保是完整路径名
	 * </p>
	 * 
	 * @param connectString
	 *            地图文件名称。注意请确保是完整路径名
	 * @return 成功返回true反之false
	 */
	public boolean connectNaviData(String connectString) {
		if (mHandle != 0) {
			return NavigationNative.jni_ConnectNaviData(mHandle, connectString);
		}
		return false;
	}

	/**
	 * <p>
	 * 设置是否允许车标漫游
	 * </p>
	 * 
	 * @param bEnable
	 *            置车标可以偏离车道，为true时可以偏离，false时不可以偏离（默认true）
	 */
	public void enablePanOnGuide(boolean bEnable) {
		if (mHandle != 0) {
			NavigationNative.jni_EnablePanOnGuide(mHandle, bEnable);
			// The flag is cached only when the handle is valid; isPanOnGuideInside needs both this
			// flag and the engine's answer.
			mEnablePan = bEnable;
		}
	}

	/**
	 * <p>
	 * 是否正在导航的状态
	 * </p>
	 * 
	 * @return TRUE：是，FALSE：否
	 */
	public boolean isGuiding() {
		if (mHandle != 0) {
			return NavigationNative.jni_IsGuiding(mHandle);
		}
		return false;
	}

	/**
	 * <p>
	 * 清空车标位置和导航路径
	 * </p>
	 */
	public void cleanPath() {
		if (mHandle != 0) {
			NavigationNative.jni_CleanPath(mHandle);
		}
	}

	/**
	 * <p>
	 * 停止导航分析
	 * </p>
	 * 
	 * @return 成功返回true，失败返回false
	 */
	public boolean stopGuide() {
		if (mHandle != 0) {
			// GPS is closed before the engine is told to stop, whatever the engine then returns.
			mGpsManager.closeGpsDevice();
			return NavigationNative.jni_StopGuide(mHandle);
		}
		return false;
	}

	/**
	 * <p>
	 * 设置视图大小
	 * </p>
	 * 
	 * @return 成功返回true反之false
	 */
	public boolean setViewSize(int width, int height) {
		if (mHandle != 0) {
			return NavigationNative.jni_SetViewSize(mHandle, width, height);
		}
		return false;
	}

	/**
	 * <p>
	 * 播放声音
	 * </p>
	 * 
	 * @param info
	 *            需要播放的声音信息
	 */
	protected void playInfo(String info) {

		try {
			// The text is spoken first and then posted as NAVIMESSAGE, so listeners get it on the
			// handler thread. If playSound throws, the exception is swallowed and nothing is
			// posted.
			SpeakPlugin.getInstance().playSound(info);
			Message msg = new Message();
			msg.what = NAVIMESSAGE;
			msg.obj = info;
			m_handler.sendMessage(msg);
		} catch (Exception e) {

		}

	}

	/**
	 * 更新消息
	 */
	private void updataMessage(String info) {
		// This runs on the handler thread, and listeners are called in the order they were added.
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			mNaviInfoListeners.get(i).onPlayNaviMessage(info);
		}
	}

	/**
	 * <p>
	 * 设置路径是否可见
	 * </p>
	 * 
	 * @param isVisble
	 *            TRUE：可见，FALSE：不可见
	 */
	public void setPathVisible(boolean isVisble) {
		if (mHandle != 0) {
			NavigationNative.jni_SetPathView(mHandle, isVisble);
		}
	}

	/**
	 * <p>
	 * 将GPS坐标加密
	 * </p>
	 * 
	 * @param x
	 *            经度
	 * @param y
	 *            纬度
	 * @return 加密后的点，未设置加密操作时返回原坐标
	 */
	public Point2D encryptGPS(double x, double y) {
		Point2D point2d = new Point2D(x, y);
		// With no Encryption set, the result is a new Point2D that holds the same x and y.
		if (mEncryption != null) {
			point2d = mEncryption.encryptGPS(point2d);
		}
		return point2d;
	}

	/**
	 * <p>
	 * 设置加密操作
	 * </p>
	 * 
	 * @param encrypt
	 */
	public void setEncryption(Encryption encrypt) {
		mEncryption = encrypt;
	}

	/**
	 * <p>
	 * 设置GPS数据
	 * </p>
	 * 
	 * @param gpsData
	 *            GPS数据
	 */
	public void setGPSData(LocationManagePlugin.GPSData gpsData) {
		if (gpsData == null) {
			return;
		}
		// A null gpsData is ignored above. This data reaches the engine as given, without the
		// encryption that the location listener applies.
		NavigationNative.jni_SetGPSData(mHandle, gpsData);
	}

	/**
	 * <p>
	 * 设置P向导航还是N向导航
	 * </p>
	 * 
	 * @param bCarUpFront
	 *            为false时N向导航，为true时P向导航
	 * @return 成功返回true反之false
	 */
	public boolean setCarUpFront(boolean bCarUpFront) {
		// mCarUpFront changes only when the engine accepts the value, so getCarUpFront reports the
		// last accepted setting, which is false by default.
		if (NavigationNative.jni_SetCarUpFront(mHandle, bCarUpFront)) {
			mCarUpFront = bCarUpFront;
			return true;
		} else {
			Log.i("Navigation2", "");
		}
		return false;
	}

	/**
	 * <p>
	 * 获取是否是P向导航
	 * </p>
	 * 
	 * @return 为false时N向导航，为true时P向导航
	 */
	public boolean getCarUpFront() {
		return mCarUpFront;
	}

	/**
	 * <p>
	 * 关闭gps设备
	 * </p>
	 */
	@Override
	protected void finalize() throws Throwable {
		// The GPS device is closed only when the garbage collector finalizes this object, and its
		// timing is not fixed.
		mGpsManager.closeGpsDevice();
		super.finalize();
	}

	/**
	 * <p>
	 * 设置导航路径动态显示风格
	 * </p>
	 * <p>
	 * 注意，此处内部会clone一个style的副本，所以外部对传入的style的修改不会影响导航路径显示风格。
	 * </p>
	 * 
	 * @param style
	 *            导航路径风格
	 */
	public void setRouteStyle(GeoStyle style) {
		if (style == null) {
			// A null style sends handle 0 to the engine.
			NavigationNative.jni_SetRouteStyle(mHandle, 0);
		} else {
			long handle = InternalHandle.getHandle(style);
			// A style with no native handle is ignored, and the current route style is kept.
			if (handle == 0) {
				return;
			}
			// The engine gets the handle of a clone, and the clone is disposed right after the
			// call, so later edits to the caller's style cannot reach the route.
			GeoStyle styleTo = style.clone();
			handle = InternalHandle.getHandle(styleTo);
			NavigationNative.jni_SetRouteStyle(mHandle, handle);
			styleTo.dispose();
		}
	}

	protected void naviInfoCallBack() {
		updateInfo();
	}

	/**
	 * 获取当前位置距终点距离
	 * 
	 * @return 距离
	 */
	public double getDisToDestination() {
		if (mHandle != 0) {
			return NavigationNative.jni_GetDisToDestination(mHandle);
		}
		return 0;
	}

	/**
	 * 获取到岔口的距离
	 * 
	 * @return 距离
	 */
	public double getDisToSwerve() {
		if (mHandle != 0) {
			return NavigationNative.jni_GetDisToSwerve(mHandle);
		}
		return 0;
	}

	/**
	 * 获取当前道路名
	 * 
	 * @return 当前道路名
	 */
	public String getCurRoadName() {
		if (mHandle != 0) {
			return NavigationNative.jni_GetCurRoadName(mHandle);
		}
		return "";
	}

	/**
	 * 获取下一段道路名称
	 * 
	 * @return 下一段道路名称
	 */
	public String getNextRoadName() {
		if (mHandle != 0) {
			return NavigationNative.jni_GetNextRoadName(mHandle);
		}
		return "";
	}

	/**
	 * 获取导航引导行为，例如导航到达，路口转向等
	 * 
	 * @see NaviAction
	 * 
	 * @return 导航引导行为
	 */
	public int getNaviAction() {
		if (mHandle != 0) {
			return NavigationNative.jni_GetNaviAction(mHandle);
		}
		return 0;
	}

	/**
	 * 更新导航信息
	 */
	private void updateInfo() {

		// All values are read straight from the engine, without the mHandle check that the public
		// getters make.
		double disToDestination = NavigationNative
				.jni_GetDisToDestination(mHandle);
		double disToSwerve = NavigationNative.jni_GetDisToSwerve(mHandle);
		String curRoadName = NavigationNative.jni_GetCurRoadName(mHandle);
		String nextRoadName = NavigationNative.jni_GetNextRoadName(mHandle);
		int naviAction = NavigationNative.jni_GetNaviAction(mHandle);
		double direction = NavigationNative.jni_GetCarAngle(mHandle);
		double remainTime = 0;
		// 剩余时间按导航模式估算
		if (mGuideMode == 0 || mGuideMode == 1) {
			remainTime = disToDestination / 1000;
		}
		if (mGuideMode == 3) {
			remainTime = disToDestination / 80;
		}

		// The distances are truncated to int, so 1234.9 becomes 1234.
		mNaviInfo.RouteRemainDis = (int) disToDestination;
		mNaviInfo.SegRemainDis = (int) disToSwerve;
		mNaviInfo.CurRoadName = curRoadName;
		mNaviInfo.NextRoadName = nextRoadName;
		mNaviInfo.IconType = naviAction;
		mNaviInfo.Direction = direction;
		mNaviInfo.RouteRemainTime = remainTime;

		// Only the what code is posted, so listeners receive the shared mNaviInfo object as it
		// stands when the message is handled.
		Message msg = new Message();
		msg.what = NAVIINFOUPDATE;
		m_handler.sendMessage(msg);
	}

	/**
	 * 更新导航信息回调
	 */
	private void naviInfoUpdate() {
		// Every listener receives the same NaviInfo instance.
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			mNaviInfoListeners.get(i).onNaviInfoUpdate(mNaviInfo);
		}
	}

	/**
	 * 
	 * <p>
	 * 获取导航到终点剩余时间
	 * </p>
	 * 
	 * @param speed
	 *            导航速度
	 * @return 导航到终点剩余时间
	 */
	public int getTimeToDestination(double speed) {
		return NavigationNative.jni_GetTimeToDestination(mHandle, speed);
	}

	/**
	 * 
	 * <p>
	 * 获取当前位置的路径等级
	 * </p>
	 * 
	 * @return 当前位置的路径等级
	 */
	public int getPathRoadLevel() {
		return NavigationNative.jni_GetPathRoadLevel(mHandle);
	}

	/**
	 * 
	 * <p>
	 * 获取次要引导信息,例如后方摄像头信息，上高速，下高速等
	 * </p>
	 * 
	 * @see SecondaryAction
	 * 
	 * @return 次要引导信息
	 */
	public int getSecondaryAction() {
		return NavigationNative.jni_GetSecondaryAction(mHandle);
	}

	/**
	 * <p>
	 * 增加一个禁止通行点
	 * </p>
	 * 
	 * @param x
	 *            X坐标
	 * @param y
	 *            Y坐标
	 * @return true为成功 false为失败
	 */
	public boolean addBarrierPoint(double x, double y) {
		return NavigationNative.jni_AddBarrierPoint(mHandle, x, y);
	}

	/**
	 * <p>
	 * 清除禁止通行点
	 * </p>
	 * 
	 * 
	 * @return true为成功 false为失败
	 */
	public boolean clearBarrierPoints() {
		return NavigationNative.jni_ClearBarrierPoints(mHandle);
	}

	/**
	 * <p>
	 * 设定一个区域，即在该区域内的所有道路都不可通行
	 * </p>
	 * 
	 * @param x1
	 *            X坐标
	 * @param y1
	 *            Y坐标
	 * @param x2
	 *            X坐标
	 * @param y2
	 *            Y坐标
	 * @return true为成功 false为失败
	 */
	public boolean addBarrierBound(double x1, double y1, double x2, double y2) {
		return NavigationNative
				.jni_AddBarrierBound(mHandle, x1, y1, x2, y2);
	}

	/**
	 * <p>
	 * 清除禁止通行点的所标识的矩形框
	 * </p>
	 * 
	 * 
	 * @return true为成功 false为失败
	 */
	public boolean clearBarrierBound() {
		return NavigationNative.jni_ClearBarrierBound(mHandle);
	}

	/**
	 * <p>
	 * 获取偏航修路状态
	 * </p>
	 * 
	 * @see AdjustResult
	 * @return 获取偏航修路状态
	 */
	public int getAdjust() {
		return NavigationNative.jni_GetAdjustEX(mHandle);
	}

	/**
	 * <p>
	 * 设置模拟导航速度
	 * </p>
	 * 
	 * @param value
	 *            模拟导航速度
	 * @return true为成功 false为失败
	 */
	public boolean setSimulationSpeed(double value) {
		return NavigationNative.jni_SetSimulationSpeed(mHandle, value);
	}

	/**
	 * <p>
	 * 设置模拟导航的间隔，每隔Value次GPS点接收一次更新。
	 * </p>
	 * 
	 * @param value
	 *            模拟导航的间隔，每隔Value次GPS点接收一次更新
	 * @return true为成功 false为失败
	 */
	public boolean setSimulationInterval(int value) {
		return NavigationNative.jni_SetSimulationInterval(mHandle, value);
	}

	/**
	 * <p>
	 * 语音参数
	 * </p>
	 */
	public static class SpeechParam implements Serializable {
		/**
		 * 是否播报道路朝向
		 */
		public boolean bRoadDirection;

		/**
		 * The clone copies the single flag into a new object.
		 */
		protected Object clone() {
			SpeechParam speechParam = new SpeechParam();
			speechParam.bRoadDirection = bRoadDirection;
			return speechParam;
		}

		/**
		 * Two SpeechParam objects are equal when their bRoadDirection flags match; on a mismatch,
		 * equals falls through to identity comparison, which then also fails.
		 */
		public boolean equals(Object object) {
			if (!(object instanceof SpeechParam))
				return false;
			SpeechParam speechParam = (SpeechParam) object;
			if (bRoadDirection == speechParam.bRoadDirection)
				return true;
			return super.equals(object);
		}
	}

	/**
	 * <p>
	 * 设置语音参数
	 * </p>
	 * 
	 * @param param
	 *            语音参数
	 * @return TRUE：成功，FALSE：失败
	 */
	public boolean setSpeechParam(SpeechParam param) {
		// A null param returns false without calling the engine.
		if (param == null) {
			return false;
		}
		return NavigationNative.jni_SetSpeechParam(mHandle, param);
	}

	/**
	 * <p>
	 * 添加导航信息监听器
	 * </p>
	 * 
	 * @param listener
	 *            导航信息监听器
	 */
	public void addNaviInfoListener(NaviListener listener) {
		// A null listener is ignored. Duplicates are not filtered, so a listener added twice is
		// notified twice.
		if (listener != null) {
			mNaviInfoListeners.add(listener);
		}
	}

	/**
	 * 导航信息回调
	 * 
	 * @param adjustResult
	 *            修路返回信息
	 * @param naviStatus
	 *            导航状态
	 */
	protected void naviStatusCallBack(int adjustResult, int naviStatus) {
		// The adjust result and status travel in arg1 and arg2 to naviStatusChange on the handler
		// thread.
		Message msg = new Message();
		msg.what = NAVISTATUS;
		msg.arg1 = adjustResult;
		msg.arg2 = naviStatus;
		m_handler.sendMessage(msg);
	}

	/**
	 * 导航状态变化
	 * 
	 * @param adjustResult
	 *            修路返回信息，用于判断导航状态
	 * @param naviStatus
	 *            导航状态
	 */
	private void naviStatusChange(int adjustResult, int naviStatus) {

		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			// Each listener is handled in turn. For example, status 0 with adjust result 2 calls
			// onStartNavi and then onAdjustFailure, status 1 calls onStopNavi, status 2 calls
			// onAarrivedDestination, and any other status is ignored.
			switch (naviStatus) {
			case 0:// 启动导航
			{
				mNaviInfoListeners.get(i).onStartNavi();
				if (adjustResult == 2) {
					mNaviInfoListeners.get(i).onAdjustFailure();
				}
				break;
			}
			case 1:// 停止导航
				mNaviInfoListeners.get(i).onStopNavi();
				break;
			case 2:// 到达目的地
				mNaviInfoListeners.get(i).onAarrivedDestination();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * <p>
	 * 恢复导航引导，包括地图更新，以及语音播报等
	 * </p>
	 */
	public void resumeGuide() {
		NavigationNative.jni_ResumeGuide(mHandle);
	}

	/**
	 * <p>
	 * 暂停导航引导，包括地图更新，以及语音播报等
	 * </p>
	 */
	public void pauseGuide() {
		NavigationNative.jni_PauseGuide(mHandle);
	}

	/**
	 * <p>
	 * 定位地图
	 * </p>
	 */
	public void locateMap() {
		if (mHandle != 0) {
			NavigationNative.jni_LocateMap(mHandle);
		}
	}

	/**
	 * This static form delegates to the instance method on nav.
	 */
	static protected boolean isPanOnGuideInside(Navigation nav) {
		return nav.isPanOnGuideInside();
	}

	protected boolean isPanOnGuideInside() {
		boolean enableInside = NavigationNative.jni_IsPanOnGuideInside(mHandle);
		// The result is true only if the engine reports it and enablePanOnGuide has not turned
		// panning off; mEnablePan starts true.
		if (enableInside && mEnablePan == true) {
			return true;
		}
		return false;

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this Navigation,
	 * so that thread must have a Looper, and all listener callbacks run on it.
	 */
	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NAVIINFOUPDATE:
				naviInfoUpdate();
				break;
			case NAVISTATUS:
				naviStatusChange(msg.arg1, msg.arg2);
				break;
			case NAVIMESSAGE: {
				// obj is the string that playInfo posted.
				String info = msg.obj.toString();

				updataMessage(info);
				break;
			}
			default:
				break;
			}
		}
	};
	
	private LocationManagePlugin mGpsManager = null;
	private LocationManager mLocationManager = null;
	private long mHandle;
	/**
	 * The value stays -1 until startGuide runs, and any mode other than 0, 1 or 3 makes the
	 * remaining time 0.
	 */
	private int mGuideMode = -1;
	boolean mCarUpFront = false;
	Encryption mEncryption = null;
	boolean mEnablePan = true;

	NaviInfo mNaviInfo = null;
	/**
	 * The list is a synchronized Vector, so listeners can be added from any thread while the
	 * handler thread iterates it by index.
	 */
	private Vector<NaviListener> mNaviInfoListeners = new Vector<NaviListener>();
	private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {

		// This two-argument callback is ignored; only the variant that carries isLocated forwards
		// fixes.
		@Override
		public void locationChanged(LocationManagePlugin.GPSData lastGpsData,
				LocationManagePlugin.GPSData gpsData) {
		}

		@Override
		public void locationChanged(LocationManagePlugin.GPSData lastGpsData,
				LocationManagePlugin.GPSData gpsData, boolean isLocated) {

			// Fixes that are not located are dropped. The caller's GPSData object is overwritten
			// with the encrypted coordinates before it is sent, so that object changes too.
			if (isLocated) {
				double x = gpsData.dLongitude;
				double y = gpsData.dLatitude;
				Point2D point2d = encryptGPS(x, y);
				gpsData.dLongitude = point2d.getX();
				gpsData.dLatitude = point2d.getY();
				NavigationNative.jni_SetGPSData(mHandle, gpsData);
			}
		}
	};

}

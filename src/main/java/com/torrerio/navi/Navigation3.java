/*
 * Wraps a native three-dimensional navigation engine, addressed through mHandle, and adds Android
 * location input, orientation sensing, drawing and listener dispatch around it. A typical run sets
 * the datasource, start, destination and optional way points. It then calls routeAnalyst to load
 * the network model and find a path, and then startGuide; GPS fixes from the location plugin or
 * from setGPSData feed the engine while guiding. Engine callbacks for floor, status and distance
 * changes become messages on m_handler, which delivers them to the registered listeners. onDraw
 * paints the car and way point icons each frame. With passed-route hiding on, the remaining route
 * is kept as tracking-layer lines keyed by PASSED_ROUTE plus the route index instead of the
 * engine's own path view.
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
import android.util.Log;

import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.Map;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.LocationManagePlugin.GPSData;
import com.torrerio.plugin.SpeakPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 三维全向导航类。该类可完成路径分析、导航路线分析、移动定位点分析等功能。
 */
public class Navigation3 {
	// 全局变量
	private long mHandle;
	/**
	 * When true, onDraw skips the start, end and way point icons.
	 */
	private boolean isUserDefineStartAndEnd = false;
	private Context mContext;
	private LocationManagePlugin mGpsManager = null;
	/**
	 * Passed to the engine when converting way points to screen coordinates and when switching
	 * car-up-front mode.
	 */
	private long mMapControlHandle;
	/**
	 * Read by the location listener: when true, each fix goes through encryptGPS before reaching
	 * the engine.
	 */
	boolean m_isEncryptGPS = true;
	/**
	 * Display density read in the constructor; multiplies the car and way point icon sizes, e.g.
	 * 40 at density 2.0 gives an 80 pixel car.
	 */
	private float m_Density = 1.0f;
	private float mCarBmpWidth = 40.0f, mCarBmpHeight = 40.0f;
	private Bitmap mCarBmp = null;
	private Bitmap mStartPointBmp = null;
	private Bitmap mEndPointBmp = null;
	private Bitmap mWayPointBmp = null;
	/**
	 * Floor sent with every fix from the location listener; changed only by setCurrentFloorId, not
	 * by setGPSData.
	 */
	private String mCurrentFloorID = "0";
	boolean m_RoadInfoVisibie = true;
	boolean m_TurnInfoVisibie = true;
	private boolean m_modelLoaded = false;
	/**
	 * Set by startGuide for guide types above 1; makes getCarAngle return the sensor azimuth
	 * instead of the engine angle.
	 */
	private boolean mIsWalk = false;
	/**
	 * -1 while not guiding; mode 1 changes how updateLeftPath tracks position, and mode 2 draws
	 * the accuracy circle and drops the remaining-time estimate.
	 */
	private int mGuideMode = -1;

	/**
	 * Latest orientation sensor reading in degrees, returned by getCarAngle while walking.
	 */
	private float mAzimuth = 0;

	/**
	 * Last azimuth that triggered a refresh; starting at -90 keeps it at least 90 degrees from any
	 * reading between 0 and 360, so the first reading after startGuide refreshes the map.
	 */
	private float mProAzimuth = -90;


	private AzimuthChangeListener mAzimuthChangeListener = null;
	private Vector<NaviListener> mNaviInfoListeners = new Vector<NaviListener>();
	private Vector<FloorChangeListener> mFloorChangeListeners = new Vector<FloorChangeListener>();

	/**
	 * Point dataset names handed to AdjoinMachine by routeAnalyst; filled only by
	 * setFloorPointDatasetNames.
	 */
	private Vector<String> mFloorPointDatasetNames = new Vector<String>();
	/**
	 * When true, startGuide opens the system GPS through the location plugin; when false, the
	 * caller feeds fixes with setGPSData.
	 */
	private boolean mIsAutoNavi = true;
	boolean mCarUpFront = false;
	Encryption mEncryption = null;
	boolean mEnablePan = true;
	/**
	 * Set by setStartPoint and cleared by cleanPath; drawWayPoint uses it to decide whether the
	 * first point gets the start icon.
	 */
	boolean mIsHaveStartPoint = false;
	/**
	 * Radius in pixels of the accuracy circle, refreshed as the third value returned by
	 * getCarPiexl.
	 */
	private int mAccuracy = 0;
	/**
	 * One NaviInfo reused for every update, so listeners receive the same instance, overwritten on
	 * the next update.
	 */
	NaviInfo mNaviInfo = null;
	private double mSpeed = 0;
	/**
	 * Reused by getWayPoint, which clears and refills it on each call.
	 */
	ArrayList<Point> mPts = new ArrayList<Point>();
	private Datasource mDatasource = null;
	private boolean mIsPassedRouteHidden = false;
	private boolean mIsShowPath = true;
	/**
	 * Number of route lines at the last addAllRoute; -1 before any, which makes the loop in
	 * clearAllRoute run zero times.
	 */
	private int mRouteCount = -1;
	private GeoStyle mGeoStyle = null;
	/**
	 * Key prefix for tracking-layer events; route line i is stored under this prefix followed by
	 * i.
	 */
	private final String PASSED_ROUTE = "Navigation3_PassedRoute_";
	private Point2D mCurrentPosition = null;
	/**
	 * Map whose tracking layer holds the passed-route overlay; set only through
	 * setPassedRouteHidden, and every overlay method returns early while it is null.
	 */
	private Map mMap = null;

	// 消息号
	private static final int FLOORCHANGE = 0xff02;
	/**
	 * Message codes for m_handler; the callback methods post these so that listener code runs on
	 * the handler's thread.
	 */
	private static final int NAVISTATUS = 0xff03;
	private static final int AZIMUTHCHANGE = 0xff04;
	private static final int NAVIINFOUPDATE = 0xff05;
	private static final int NAVIMESSAGE = 0xff06;

	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs
	 * Navigation3, and every listener notification below runs on that thread.
	 */
	private Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLOORCHANGE:
				String floorID = (String) msg.obj;
				floorChange(floorID);
				break;
			case NAVISTATUS:
				int oldStatus = msg.arg1;
				int newStatus = msg.arg2;
				naviStatusChange(oldStatus, newStatus);
				break;
			case AZIMUTHCHANGE:
				// Reads mProAngle when the message is handled, not when drawCar posted it, so a
				// newer angle may already have replaced it.
				azimuthChange(mProAngle);
				break;
			case NAVIINFOUPDATE:
				naviInfoUpdate();
				break;
			case NAVIMESSAGE:
				String message = msg.obj.toString();
				updataMessage(message);
				break;
			}
		}
	};

	/**
	 * Only allocates the native object; the context, GPS plugin, sensors and NaviInfo are set up
	 * solely by the other constructor.
	 */
	protected Navigation3() {
		mHandle = Navigation3Native.jni_New();
	}

	/**
	 * Wires an existing native handle. It starts the speech plugin (a failure is only logged),
	 * subscribes mLocationChangedListener to a new LocationManagePlugin, registers this object for
	 * native callbacks and looks up the orientation sensor, which is null on devices without one.
	 */
	private Navigation3(long handle, Context context, long mapControlHandle) {
		mHandle = handle;
		mContext = context;
		mMapControlHandle = mapControlHandle;
		try {
			SpeakPlugin.getInstance().laugchPlugin();
		} catch (Exception e) {
			Log.i("Navigation", e.toString());
		}

		mGpsManager = new LocationManagePlugin();
		mGpsManager.addLocationChangedListener(mLocationChangedListener);
		Navigation3Native.jni_RegisterCallback(handle, this);
		m_Density = mContext.getResources().getDisplayMetrics().density;

		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		mSensorOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mNaviInfo = new NaviInfo();
	}

	protected static Navigation3 createInstance(long handle, Context context,
			long mapControlHandle) {
		Navigation3 navi3 = new Navigation3(handle, context, mapControlHandle);
		return navi3;
	}

	/**
	 * 设置是否为用户自定义的起始点和终点
	 * 
	 * @param isUserDefineStartAndEnd
	 */
	public void SetIsUserDefineStartAndEnd(boolean isUserDefineStartAndEnd) {
		this.isUserDefineStartAndEnd = isUserDefineStartAndEnd;
	}

	/**
	 * 获取当前所寻到的路径上的线要素对象
	 * 
	 * @return GeoLine[]
	 */
	public GeoLine[] getRoute() {
		// Each native handle is wrapped as a GeoLine; without a native instance an empty array is
		// returned, never null.
		if (mHandle != 0) {
			long[] route = Navigation3Native.jni_GetRoute(mHandle);
			GeoLine[] lines = new GeoLine[route.length];
			for (int i = 0; i < lines.length; i++) {
				lines[i] = (GeoLine) InternalGeometry.createInstance(route[i]);
			}
			return lines;
		}
		return new GeoLine[0];
	}

	/**
	 * 获取寻路后导航信息对象。
	 * 
	 * @return 导航信息对象。
	 */
	public NaviPath getNaviPath() {
		// Returns null both without a native instance and when the engine has no path; otherwise
		// each step is stamped with the current mSpeed before wrapping.
		if (mHandle != 0) {

			NaviStep[] path = Navigation3Native.jni_GetPathInfo(mHandle);
			if (path == null) {
				return null;
			}

			ArrayList<NaviStep> steps = new ArrayList<NaviStep>();
			for (int i = 0; i < path.length; i++) {
				path[i].setSpeed(mSpeed);
				steps.add(path[i]);
			}

			return new NaviPath(steps);
		}

		return null;
	}

	/**
	 * 开始导航。
	 * 
	 * @param nGuideType
	 *            导航类型。
	 * @return 返回导航启动是否成功。操作成功返回true，操作失败返回false。
	 */
	public boolean startGuide(int nGuideType) {
		// Guide types above 1 count as walking. The orientation sensor is registered before the
		// handle check, and both angle baselines are reset, so the first reading refreshes the map
		// and the first drawn angle posts an azimuth change.
		if (nGuideType > 1) {
			mIsWalk = true;

			if (mSensorManager != null && mSensorOrientation != null) {
				mSensorManager.registerListener(mSensorEventListener,
						mSensorOrientation, SensorManager.SENSOR_DELAY_NORMAL);
				mProAzimuth = -90;
				mProAngle = 0;
			}

		} else {
			mIsWalk = false;
		}
		if (mHandle != 0) {
			// GPS is opened only in automatic mode; otherwise positions come from setGPSData.
			if (mIsAutoNavi) {
				LocationManager locationService = (LocationManager) mContext
						.getSystemService(Context.LOCATION_SERVICE);
				mGpsManager.openGpsDevice(locationService);
			}
			mGuideMode = nGuideType;
			return Navigation3Native.jni_StartGuide(mHandle, nGuideType);
		}
		return false;
	}

	/**
	 * 获取当前车的方向角。此方法在启动导航后调用。
	 * 
	 * @return 车的方向角。
	 */
	public double getCarAngle() {

		// While walking, the raw sensor azimuth is returned unconverted.
		if (mIsWalk) {
			return mAzimuth;
		} else {
			double angle = 0;
			if (mHandle != 0) {
				angle = Navigation3Native.jni_GetCarAngle(mHandle);
				// The engine angle is converted as 90 minus it and wrapped once into the positive
				// range: an engine angle of 30 gives 60, and 120 gives -30, returned as 330.
				angle = 90 - angle;
			}

			return angle < 0 ? angle + 360 : angle;
		}
	}

	/**
	 * 获得当前定位点的二维点对象。
	 * 
	 * @return 定位点二维点对象。
	 */
	public Point2D getCarPosition() {
		// The engine fills a two-element array with x and then y; returns null without a native
		// instance.
		if (mHandle != 0) {
			double[] carPosition = new double[2];
			Navigation3Native.jni_GetCarPosition(mHandle, carPosition);
			return new Point2D(carPosition[0], carPosition[1]);
		}
		return null;

	}

	/**
	 * 获取上一次寻路线路ID。在每次调用routeAnalyst方法后，可通过此方法获取到此次路径分析线路ID。
	 * 
	 * @return 路线ID
	 */
	public int getPathID() {
		// Returns -1 without a native instance.
		if (mHandle != 0) {
			return Navigation3Native.jni_GetParhID(mHandle);
		}
		return -1;
	}

	/**
	 * 获取寻路路由结果索引。在每次调用routeAnalyst方法后，可通过此方法获取到此次返回的路由结果的索引。
	 * 
	 * @return 返回此次路由结果索引。
	 */
	public int getResultIndex() {
		// Also used as the route line index by updateLeftPath and clearIndexRoute; returns -1
		// without a native instance.
		if (mHandle != 0) {

			return Navigation3Native.jni_GetResultIndex(mHandle);
		}
		return -1;
	}

	/**
	 * 获取车的屏幕坐标，同时更新定位精度。
	 * 
	 * @return 车的屏幕坐标。
	 */
	private Point getCarPiexl() {
		// The engine fills three ints: screen x, screen y and the accuracy radius; the stored
		// radius is what drawCar uses for the circle.
		if (mHandle != 0) {
			int[] data = new int[3];
			Navigation3Native.jni_GetCarPiexl(mHandle, data);
			Point pt = new Point(data[0], data[1]);
			mAccuracy = data[2];
			return pt;
		}
		return null;
	}

	/**
	 * 获取所有途径点。获取设置的起点、终点、途经点，点位为屏幕坐标。
	 */
	ArrayList<Point> getWayPoint() {
		// Asks the engine for the point count, then for that many screen positions converted
		// through the map control; returns the shared mPts list, so callers must not keep it
		// across calls.
		int count = Navigation3Native.jni_GetWayPointCount(mHandle);
		int[] xPoints = new int[count];
		int[] yPoints = new int[count];
		Navigation3Native.jni_GetWayPoint(mHandle, mMapControlHandle, xPoints,
				yPoints, count);

		mPts.clear();
		for (int i = 0; i < count; i++) {
			Point pt = new Point(xPoints[i], yPoints[i]);
			mPts.add(pt);
		}
		return mPts;
	}

	/**
	 * 启动或者禁止导航自动移动地图平移。
	 * 
	 * @param isEnable 启动或者禁止导航自动移动地图平移。true为启动平移功能；false为禁用平移功能。
	 */
	public void enablePanOnGuide(boolean isEnable) {
		if (mHandle != 0) {
			Navigation3Native.jni_EnablePanOnGuide(mHandle, isEnable);
			mEnablePan = isEnable;
		}
	}

	/**
	 * 地图居中。
	 */
	public void locateMap() {
		if (mHandle != 0) {
			Navigation3Native.jni_LocateMap(mHandle);
		}
	}

	/**
	 * 判读是否已经开始导航。
	 * 
	 * @return true表示已经开始导航；false表示尚未开始导航。
	 */
	public boolean isGuiding() {
		if (mHandle != 0) {
			return Navigation3Native.jni_IsGuiding(mHandle);
		}
		return false;
	}

	/**
	 * 解除清空当前寻路路径。
	 */
	public void cleanPath() {
		// Local state is reset only when the engine reports that the path was cleared: the map is
		// refreshed, the start flag dropped and the passed-route overlays removed.
		if (mHandle != 0) {
			boolean judge = Navigation3Native.jni_CleanPath(mHandle);
			if (judge) {
				Navigation3Native.jni_RefreshMap(mHandle);

				System.out.println("cleanPath");
				mIsHaveStartPoint = false;

				if (mIsPassedRouteHidden) {
					clearAllRoute();
				}
			}
		}
	}

	/**
	 * Removes the overlay of the segment before the current one, e.g. with result index 2 it
	 * removes the event keyed with suffix 1; at index 0 or -1 nothing is removed.
	 */
	private void clearIndexRoute() {
		if (mMap == null) {
			return;
		}

		int index = getResultIndex() - 1;
		if (index >= 0) {
			int eventID = mMap.getTrackingLayer().GetEvent(
					PASSED_ROUTE + (index));
			if (eventID >= 0) {
				mMap.getTrackingLayer().remove(eventID);
			}
		}
	}

	/**
	 * Removes overlays for suffixes 0 to twice mRouteCount minus one, e.g. 0 to 5 for three
	 * routes, skipping keys with no event, then reapplies the current scale unchanged.
	 */
	private void clearAllRoute() {
		if (mMap == null) {
			return;
		}

		for (int i = 0; i < mRouteCount * 2; i++) {
			int eventID = mMap.getTrackingLayer().GetEvent(PASSED_ROUTE + (i));
			if (eventID >= 0) {
				mMap.getTrackingLayer().remove(eventID);
			}
		}

		mMap.setScale(mMap.getScale());
	}

	/**
	 * 结束导航。
	 * 
	 * @return true表示成功；false表示失败。
	 */
	public boolean stopGuide() {
		// The sensor is unregistered even without a native instance, matching startGuide, which
		// registers it before checking the handle.
		if (mSensorManager != null && mSensorOrientation != null) {
			mSensorManager.unregisterListener(mSensorEventListener,
					mSensorOrientation);
		}

		if (mHandle != 0) {
			
			mGpsManager.closeGpsDevice();
			mGuideMode = -1;
			return Navigation3Native.jni_StopGuide(mHandle);
		}

		return false;
	}

	/**
	 * Speaks the text, then posts it so listeners receive onPlayNaviMessage on the handler thread;
	 * if speaking throws, the exception is ignored and no message is posted.
	 */
	protected void playInfo(String str) {
		try {
			SpeakPlugin.getInstance().playSound(str);
			Message msg = m_handler.obtainMessage();
			msg.what = NAVIMESSAGE;
			msg.obj = str;
			m_handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	private void updataMessage(String msg) {
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			mNaviInfoListeners.get(i).onPlayNaviMessage(msg);
		}
	}

	/**
	 * 设置导航的路径在地图上是否可见。
	 * 
	 * @param bVisible
	 *            设置路径在地图上是否可见，为true是可见，false为不可见
	 */
	public void setPathVisible(boolean bVisible) {
		// In passed-route-hidden mode the engine path stays off even when made visible, because
		// the tracking-layer overlay takes its place; hiding the path also removes those overlays.
		if (mHandle != 0) {
			if (bVisible) {
				mIsShowPath = true;

				if (mIsPassedRouteHidden) {
					Navigation3Native.jni_SetPathView(mHandle, false);
				} else {
					Navigation3Native.jni_SetPathView(mHandle, true);
				}
			} else {
				mIsShowPath = false;
				Navigation3Native.jni_SetPathView(mHandle, false);
				if (mIsPassedRouteHidden) {
					clearAllRoute();
				}
			}
		}
	}

	/**
	 * 加密接口对象。
	 * 
	 * @param encryption
	 */
	public void setEncryption(Encryption encryption) {
		mEncryption = encryption;
	}

	/**
	 * 设置GPS数据。此方法应该在启动导航后调用，通知Navigation类GPS定位传感器给出的最新GPS数据，同时通知了地图当前楼层ID。
	 * 
	 * @param data
	 *            定位GPS数据信息。
	 * @param floorID
	 *            楼层ID。
	 */
	public void setGPSData(GPSData data, String floorID) {
		// Null data is ignored. The floor ID goes straight to the engine without updating
		// mCurrentFloorID, and the position is kept for updateLeftPath only in passed-route-hidden
		// mode.
		if (null == data) {
			return;
		}

		if (mIsPassedRouteHidden) {
			mCurrentPosition = new Point2D(data.dLongitude, data.dLatitude);
		}

		Navigation3Native.jni_SetGPSData(mHandle, data, floorID);
	}

	/**
	 * Closes the GPS device when the object is finalized, whether or not stopGuide was called.
	 */
	protected void finalize() throws Throwable {
		mGpsManager.closeGpsDevice();
		super.finalize();
	}

	/**
	 * 设置三维全向导航类的数据源。
	 * 
	 * @param datasource
	 *            数据源。
	 */
	public void setDatasource(Datasource datasource) {
		// The datasource's handle goes to the engine, and the object itself is kept for the
		// link-table check in routeAnalyst.
		Navigation3Native.jni_SetDatasource(mHandle,
				InternalHandle.getHandle(datasource));
		this.mDatasource = datasource;
	}

	/**
	 * 获取三维全向导航类的数据源
	 * 
	 * @return 数据源。
	 */
	public Datasource getDatasource() {
		return mDatasource;
	}

	/**
	 * 设置开始点。
	 * 
	 * @param x
	 *            二维点X。
	 * @param y
	 *            二维点Y。
	 * @param startFloorID
	 *            起始点所在楼层的ID。
	 */
	public void setStartPoint(double x, double y, String startFloorID) {
		// Records that a start point exists, so drawWayPoint gives the first point the start icon,
		// then refreshes the map.
		if (mHandle != 0) {
			mIsHaveStartPoint = true;
			Navigation3Native.jni_SetStartPoint(mHandle, x, y, startFloorID);
			Navigation3Native.jni_RefreshMap(mHandle);
		}
	}

	/**
	 * 设置结束点(终点)。
	 * 
	 * @param x
	 *            二维点X。
	 * @param y
	 *            二维点Y。
	 * @param endFloorID
	 *            结束点所在楼层ID。
	 */
	public void setDestinationPoint(double x, double y, String endFloorID) {
		if (mHandle != 0) {
			// Sets no local flag; drawWayPoint gives the end icon to the last point either way.
			Navigation3Native.jni_SetDestinationtPoint(mHandle, x, y,
					endFloorID);
			Navigation3Native.jni_RefreshMap(mHandle);
		}
	}

	/**
	 * 添加途径点。此方法需要在设置开始点和结束点后才能添加途径点。
	 * 
	 * @param x
	 *            二维点X。
	 * @param y
	 *            二维点Y。
	 * @param wayPointFloorID
	 *            途径点所在楼层ID。
	 */
	public void addWayPoint(double x, double y, String wayPointFloorID) {
		// Ignored while the engine holds fewer than two points, that is, before both the start and
		// the destination are set.
		if (mHandle != 0) {
			int point = Navigation3Native.jni_GetWayPointCount(mHandle);

			if (point < 2) {
				return;
			}
			Navigation3Native.jni_AddWayPoint(mHandle, x, y, wayPointFloorID);
			Navigation3Native.jni_RefreshMap(mHandle);
		}
	}

	/**
	 * 设置当前地图楼层ID。
	 * 
	 * @param floorID
	 *            当前楼层ID。
	 */
	public void setCurrentFloorId(String floorID) {
		// The stored floor is attached to every fix from the location listener.
		Navigation3Native.jni_SetCurrentFloorId(mHandle, floorID);
		mCurrentFloorID = floorID;
	}

	/**
	 * 加载网络模型。
	 * 
	 * @return 是否加载成功
	 */
	private boolean load() {
		// Sets m_modelLoaded from the engine result; routeAnalyst calls this before every path
		// search.
		boolean judge = Navigation3Native.jni_LoadModel(mHandle);
		if (judge) {
			m_modelLoaded = true;
		} else {
			m_modelLoaded = false;
			System.out.println("");
		}
		return judge;
	}

	/**
	 * 路径分析。此方法在设置了起始点、终点后调用，是三维导航中路径的寻找。
	 * 
	 * @return true表示分析成功；false表示分析失败。
	 */
	public boolean routeAnalyst() {

		// With a datasource, outside update mode and with no LadderLinkTable dataset,
		// AdjoinMachine first builds link data from the floor point datasets and the three field
		// names, which stay empty strings unless set.
		if (mDatasource != null
				&& mUpdateMode == false
				&& mDatasource.getDatasets().get("LadderLinkTable") == null) {
			Log.i("TAG", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\ufffd\u0531\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\ufffd\u0531\ufffd!");
			AdjoinMachine adjoinmachine = new AdjoinMachine();
			adjoinmachine.getLinkDataset(mDatasource, mFloorPointDatasetNames,
					m_floorIDFieldName, m_stairIDFieldName, m_toConFieldName);
		}

		// The model is reloaded on every call, and a failed load returns false without searching.
		load();
		if (m_modelLoaded) {
			boolean res = Navigation3Native.jni_FindPath(mHandle);
			if (res) {
				// addAllRoute does nothing unless the path is shown, passed-route hiding is on and
				// a map is set.
				addAllRoute();
				Navigation3Native.jni_RefreshMap(mHandle);
				return true;
			} else {
				return false;
			}
		}

		return false;

	}

	/**
	 * 设置走过路线是否隐藏。隐藏后只保留未走过路线可见。
	 * 
	 * @param isPassedRouteHidden
	 *            true表示走过的路线将从路径里内清除，仅保留未走过的路线;false表示保持原路线不变。
	 */
	public void setPassedRouteHidden(Map map, boolean isPassedRouteHidden) {
		// A null map is rejected without changing the mode. The engine path view is on only when
		// the path is shown and hiding is off, and the other two branches both turn it off.
		// Overlays appear on the next routeAnalyst or navigation update.
		if (map == null) {
			Log.e("Navigation3", "Map is null!");
			return;
		}

		mMap = map;
		mIsPassedRouteHidden = isPassedRouteHidden;

		if (mHandle != 0) {
			if (mIsShowPath && isPassedRouteHidden) {
				Navigation3Native.jni_SetPathView(mHandle, false);
			} else if (mIsShowPath && !isPassedRouteHidden) {
				Navigation3Native.jni_SetPathView(mHandle, true);
			} else {
				Navigation3Native.jni_SetPathView(mHandle, false);
			}
		}
	}

	/**
	 * 获取走过路线是否隐藏。
	 * 
	 * @return
	 */
	public boolean isPassedRouteHidden() {
		return mIsPassedRouteHidden;
	}

	/**
	 * Records the route count and clears the old overlays, then adds each route line under its
	 * index key with mGeoStyle. That style is created on first use as an RGB 0x52, 0xc6, 0xdf line
	 * of width 1.5, unless setRouteStyle supplied one.
	 */
	private void addAllRoute() {
		if (!mIsShowPath || !mIsPassedRouteHidden || mMap == null) {
			return;
		}

		mRouteCount = getRoute().length;

		clearAllRoute();
		if (mGeoStyle == null) {
			mGeoStyle = new GeoStyle();
			mGeoStyle.setLineColor(new Color(0x52, 0xc6, 0xdf, 255));
			mGeoStyle.setLineWidth(1.5);
		}

		GeoLine[] route = getRoute();
		for (int i = 0; i < route.length; i++) {
			route[i].setStyle(mGeoStyle);
			mMap.getTrackingLayer().add(route[i], PASSED_ROUTE + i);
		}
	}

	/**
	 * Runs after each navigation info update. It hides the engine path and splits the current
	 * route line with a two-point line from the last known position to the car position. The
	 * second part is stored as that route's overlay, replacing an existing event or adding a new
	 * one.
	 */
	private void updateLeftPath() {
		try {
			if (!mIsShowPath || !mIsPassedRouteHidden) {
				return;
			}

			Navigation3Native.jni_SetPathView(mHandle, false);

			Point2D currentPos = getCarPosition();
			// In guide mode 1 the tracked position comes from the car position shifted by a small
			// constant on both axes, instead of from GPS fixes.
			if (mGuideMode == 1) {
				double x = currentPos.getX() + 5.512e-10;
				double y = currentPos.getY() + 5.512e-10;
				mCurrentPosition = new Point2D(x, y);

			}

			// Without a position or a map there is nothing to split against, so the overlay is
			// left as it is.
			if (mCurrentPosition == null || mMap == null
					|| mCurrentPosition.isEmpty()) {

				Log.e("Navigaion2", "CurrentPosition or Map is null!");
				return;
			}

			if (mGeoStyle == null) {
				mGeoStyle = new GeoStyle();
				mGeoStyle.setLineColor(new Color(0x52, 0xc6, 0xdf, 255));
				mGeoStyle.setLineWidth(1.5);
			}

			GeoLine[] route = getRoute();
			if (route == null || route.length == 0) {
				return;
			}

			// Skips when the result index is past the last route line, e.g. index 3 with three
			// lines.
			if (getResultIndex() >= route.length) {
				return;
			}

			GeoLine line = route[getResultIndex()];

			clearIndexRoute();
			GeoLine line0 = new GeoLine();
			Point2Ds pts0 = new Point2Ds();
			pts0.add(new Point2D(mCurrentPosition));
			pts0.add(currentPos);
			line0.addPart(pts0);
			// The split is given a tolerance argument of 5; fewer than two parts means the line
			// was not cut, and nothing changes.
			GeoLine[] lines = Geometrist.splitLine(line, line0, 5);
			if (lines == null || lines.length <= 1) {
				return;
			}

			int eventID = mMap.getTrackingLayer().GetEvent(
					PASSED_ROUTE + (getResultIndex()));
			if (eventID >= 0) {
				lines[1].setStyle(mGeoStyle);
				mMap.getTrackingLayer().set(eventID, lines[1]);
			} else {
				lines[1].setStyle(mGeoStyle);
				mMap.getTrackingLayer()
						.add(lines[1], PASSED_ROUTE + (getResultIndex()));
			}

			mMap.setScale(mMap.getScale());

		} catch (Exception e) {
			Log.e("Navatation3", e.getMessage());
		}
	}

	/**
	 * 是否是加密GPS。
	 * 
	 * @param isEncryptGPS
	 */
	public void setIsEncryptGPS(boolean isEncryptGPS) {
		m_isEncryptGPS = isEncryptGPS;
	}

	/**
	 * 对GPS经纬度信息加密。需要在设置加密接口对象后调用。
	 * 
	 * @param dLongitude
	 *            GPS经度。
	 * @param dLatitude
	 *            GPS纬度。
	 * @return 加密后的经纬度坐标。
	 */
	public Point2D encryptGPS(double dLongitude, double dLatitude) {

		// Without an encryption object, the input is returned unchanged as a point.
		Point2D point = new Point2D(dLongitude, dLatitude);

		if (mEncryption != null) {
			point = mEncryption.encryptGPS(point);
		}
		return point;
	}

	/*
	 * 方向传感器监听事件。
	 */
	private SensorEventListener mSensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {

			// 获取传感器类型
			int sensorType = event.sensor.getType();
			// 仅处理方向传感器
			switch (sensorType) {
			case Sensor.TYPE_ORIENTATION:

				// For the orientation sensor, values[DATA_X] is the azimuth in degrees.
				mAzimuth = event.values[SensorManager.DATA_X];
				// 方向变化小于3度时不刷新
				if(Math.abs(mAzimuth - mProAzimuth) < 3){
					return;
				}
				mProAzimuth = mAzimuth;
				

				Navigation3Native.jni_RefreshMap(mHandle);				
				break;

			default:
				break;
			}

		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}
	};

	/*
	 * GPS定位监听
	 */
	private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {

		// Ignored; fixes are handled only by the three-argument variant.
		@Override
		public void locationChanged(GPSData gpsData, GPSData realGPSData) {
		}

		// Uses realGPSData, optionally encrypts its coordinates and writes them back into that
		// same object before passing it to the engine with mCurrentFloorID.
		@Override
		public void locationChanged(GPSData gpsData, GPSData realGPSData,
				boolean xx) {
			GPSData gpsdata = realGPSData;
			double longitude = gpsdata.dLongitude;
			double latitude = gpsdata.dLatitude;

			Point2D point = m_isEncryptGPS ? encryptGPS(longitude, latitude) : new Point2D(longitude, latitude);
			gpsdata.dLongitude = point.getX();
			gpsdata.dLatitude = point.getY();

			if (mIsPassedRouteHidden) {
				mCurrentPosition = new Point2D(point.getX(), point.getY());
			}

			Navigation3Native.jni_SetGPSData(mHandle, gpsdata, mCurrentFloorID);
		}
	};

	/**
	 * Entry point for per-frame drawing; offset is the rotation that drawCar subtracts in
	 * car-up-front mode.
	 */
	protected static void onDraw(Navigation3 navi3, Canvas canvas,
			double offset) {
		navi3.onDraw(canvas, offset);
	}

	/**
	 * The car is drawn only while guiding and when its screen position is available; way point
	 * icons are drawn unless the start and end are user defined.
	 */
	private void onDraw(Canvas canvas, double offset) {
		if (isGuiding()) {
			Point point = getCarPiexl();

			if (point == null || canvas == null) {
				return;
			}
			drawCar(canvas, point, offset);
		}

		if (!isUserDefineStartAndEnd) {
			drawWayPoint(canvas);
		}

	}

	/**
	 * Last car angle drawn; drawCar posts an azimuth change when the new angle differs from it by
	 * more than 1 degree.
	 */
	private float mProAngle=0;
	private SensorManager mSensorManager;
	/**
	 * Null when the device has no orientation sensor; the register and unregister calls check for
	 * this.
	 */
	private Sensor mSensorOrientation;

	/**
	 * In guide mode 2 a translucent blue circle of radius mAccuracy pixels is drawn under the car.
	 * The car bitmap is loaded from assets on first use unless setCarPicture supplied one. It is
	 * then rotated about the car point and drawn into a density-scaled box centred on it.
	 */
	private void drawCar(Canvas canvas, Point point, double offset) {
		float x = point.getX();
		float y = point.getY();

		Paint paint = new Paint();

		if (mGuideMode == 2) {
			paint.setAntiAlias(true);
			paint.setColor(android.graphics.Color.rgb(0, 153, 255));
			paint.setAlpha(35);

			canvas.drawCircle(x, y, mAccuracy, paint);
		}
		if (mCarBmp == null) {
			mCarBmp = getAssetBmp("res/car.png");
		}
		if (mCarBmp != null) {
			float angle = (float) getCarAngle();
			if (Math.abs(angle - mProAngle) > 1) {
				mProAngle = angle;
				Message msg = m_handler.obtainMessage();
				msg.what = AZIMUTHCHANGE;
				m_handler.sendMessage(msg);
			}
			
			canvas.save();
			// North-up draws the plain car angle; car-up-front subtracts the map offset, in the
			// same way for walking and driving.
			if (!mCarUpFront) {
				canvas.rotate(angle, point.getX(), point.getY());
			} else {
				if (mIsWalk) {
					canvas.rotate((float) (angle - offset), point.getX(),
							point.getY());
				} else {
					canvas.rotate((float) (angle - offset), point.getX(),
							point.getY());
				}
			}
			// With the default 40 by 40 size at density 2.0, the box runs from x-40 to x+40 and
			// from y-40 to y+40.
			RectF rect = new RectF(x - (mCarBmpWidth / 2.0f) * m_Density, y
					- (mCarBmpHeight / 2.0f) * m_Density, x
					+ (mCarBmpWidth / 2.0f) * m_Density, y
					+ (mCarBmpHeight / 2.0f) * m_Density);
			paint.setAlpha(255);
			paint.setAntiAlias(true);

			canvas.drawBitmap(mCarBmp, null, rect, paint);
			canvas.restore();
		}
	}

	/**
	 * Icons are loaded from assets and scaled to 28 by 38 times density on first use; bitmaps
	 * given to the setters are used as they are. The first point gets the start icon only if a
	 * start point was set, the last gets the end icon and the rest the way icon, so three points
	 * with no start set draw way, way, end.
	 */
	private void drawWayPoint(Canvas canvas) {
		ArrayList<Point> pts = getWayPoint();
		for (int i = 0; i < pts.size(); i++) {
			Point pt = pts.get(i);
			int x = pt.getX();
			int y = pt.getY();
			int width = (int) (28 * m_Density);
			int height = (int) (38 * m_Density);

			Bitmap wayPointbBmp = null;
			if (mStartPointBmp == null) {
				Bitmap tempBmp = getAssetBmp("res/icon_track_navi_start.png");
				AreaAveragingScale scale = new AreaAveragingScale(tempBmp);
				mStartPointBmp = scale.getScaledBitmap(width, height);
				tempBmp.recycle();
			}
			if (mEndPointBmp == null) {
				Bitmap tempBmp = getAssetBmp("res/icon_track_navi_end.png");
				AreaAveragingScale scale = new AreaAveragingScale(tempBmp);
				mEndPointBmp = scale.getScaledBitmap(width, height);
				tempBmp.recycle();

			}
			if (mWayPointBmp == null) {
				Bitmap tempBmp = getAssetBmp("res/icon_track_navi_way.png");
				AreaAveragingScale scale = new AreaAveragingScale(tempBmp);
				mWayPointBmp = scale.getScaledBitmap(width, height);
				tempBmp.recycle();
			}
			if (i == 0 && mIsHaveStartPoint) {
				wayPointbBmp = mStartPointBmp;
			} else if (i == pts.size() - 1) {
				wayPointbBmp = mEndPointBmp;
			} else {
				wayPointbBmp = mWayPointBmp;
			}
			Paint paint = new Paint();
			if (wayPointbBmp != null) {
				canvas.save();
				// The rectangle is anchored with its bottom centre on the point, so the icon sits
				// above the location.
				canvas.drawBitmap(wayPointbBmp, null, new Rect(x - width / 2, y
						- height, x + width / 2, y), paint);
				canvas.restore();
			}
		}
	}

	/**
	 * 设置导航状态车的图片。
	 * 
	 * @param bitmap
	 *            车的图片。
	 */
	public void setCarPicture(Bitmap bitmap) {
		mCarBmp = bitmap;
	}

	/**
	 * Returns null when the asset cannot be opened.
	 */
	private Bitmap getAssetBmp(String strPath) {
		Bitmap bitmap = null;
		AssetManager am = mContext.getAssets();
		try {

			bitmap = BitmapFactory.decodeStream(am.open((strPath)));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 为三维导航类添加楼层改变监听器，当地图楼层改变时触发。
	 * 
	 * @param listener
	 *            楼层改变监听类对象
	 */
	public void setFloorChangeListener(FloorChangeListener listener) {
		// Adds to the list rather than replacing earlier listeners; null is ignored.
		if (listener != null) {
			mFloorChangeListeners.add(listener);
		}
	}

	/**
	 * Posts the floor so that floorChange runs the listeners on the handler thread.
	 */
	protected void floorChangeCallBack(String floorID) {
		Message msg = m_handler.obtainMessage();
		msg.what = FLOORCHANGE;
		msg.obj = floorID;
		m_handler.sendMessage(msg);
	}

	private void floorChange(String floorID) {
		for (int i = 0; i < mFloorChangeListeners.size(); i++) {
			// The first argument passed to listeners is always null.
			mFloorChangeListeners.get(i).floorChange(null, floorID);
		}
	}

	/**
	 * The distance argument is not used; updateInfo reads every value from the engine again.
	 */
	protected void diatanceCallBack(double distance) {
		updateInfo();
	}

	/**
	 * 为导航类设置方向角改变监听器，当车辆方向角变化时触发。
	 * 
	 * @param listener
	 *            方向角变化监听类对象
	 */
	public void setAzimuthChangeListener(AzimuthChangeListener listener) {
		// Only one azimuth listener is kept; a new one replaces the old.
		mAzimuthChangeListener = listener;
	}

	private void azimuthChange(double azimuth) {
		if (mAzimuthChangeListener != null) {
			mAzimuthChangeListener.azimuthChange(azimuth);
		}
	}

	/**
	 * 设置是否自动导航。设置为true，使用系统默认定位传感器。
	 * 
	 * @param isAutoNavi
	 *            使用系统默认定位传感器。
	 */
	public void setIsAutoNavi(boolean isAutoNavi) {
		// Read by startGuide, so it must be set before guiding starts.
		mIsAutoNavi = isAutoNavi;
	}

	/**
	 * The old and new status travel in arg1 and arg2.
	 */
	protected void naviStatusCallBack(int nOldStatus, int nNewStatus) {
		Message msg = m_handler.obtainMessage();
		msg.what = NAVISTATUS;
		msg.arg1 = nOldStatus;
		msg.arg2 = nNewStatus;
		m_handler.sendMessage(msg);
	}

	private void naviStatusChange(int nOldStatus, int nNewStatus) {

		// Only the new status is used: 0 reports start, 1 stop and 2 arrival; for stop and arrival
		// the passed-route overlays are cleared inside the listener loop when hiding is on.
		switch (nNewStatus) {
		case 0:
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onStartNavi();
			}
			break;

		case 1:
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onStopNavi();
				if (mIsPassedRouteHidden) {
					clearAllRoute();
				}
			}
			break;

		case 2:
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onAarrivedDestination();
				if (mIsPassedRouteHidden) {
					clearAllRoute();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 设置车标大小
	 * 
	 * @param carBmpWidth
	 *            车标图片宽度
	 * @param carBmpHeight
	 *            车标图片高度
	 */
	public void setCarSize(float carBmpWidth, float carBmpHeight) {
		// Both values are multiplied by m_Density when the car is drawn.
		mCarBmpWidth = carBmpWidth;
		mCarBmpHeight = carBmpHeight;
	}

	/**
	 * 设置车的坐落方向时候为正方向。
	 * 
	 * @param carUpFront
	 *            车的坐落方向时候为正方向
	 * @return true表示支持本功能
	 */
	public boolean setCarUpFront(boolean carUpFront) {
		// The flag changes only when the engine accepts the mode, so the rotation in drawCar stays
		// in step with the engine.
		boolean result = Navigation3Native.jni_SetCarUpFront(mHandle,
				carUpFront, mMapControlHandle);
		if (result) {
			mCarUpFront = carUpFront;
			return true;
		} else {
			Log.i("Navigation2",
					"");
			return false;
		}
	}

	/**
	 * 获取车的坐落方向状态。
	 * 
	 * @return true表示车的坐落方向时候为正方向；false表示车的坐落方向不是为正方向。
	 */
	public boolean getCarUpFront() {
		return mCarUpFront;
	}

	/**
	 * 设置导航路线的样式。
	 * 
	 * @param geoStyle
	 *            绘制导航路线所使用的风格。可以为空，如果为空，表示清空路线风格。
	 */
	public void setRouteStyle(GeoStyle geoStyle) {
		// Null clears the engine style. A style without a native handle is ignored. Otherwise the
		// engine receives the handle of a temporary clone, disposed right after, and a second
		// clone becomes mGeoStyle for the overlay lines.
		if (null == geoStyle) {
			Navigation3Native.jni_SetRouteStyle(mHandle, 0);
		} else {
			long geoStyleHandle = InternalHandle.getHandle(geoStyle);
			if (geoStyleHandle == 0) {
				return;
			}
			GeoStyle clone = geoStyle.clone();
			mGeoStyle = geoStyle.clone();
			geoStyleHandle = InternalHandle.getHandle(clone);
			Navigation3Native.jni_SetRouteStyle(mHandle, geoStyleHandle);
			clone.dispose();
		}
	}

	/**
	 * 设置导航辅助路线样式。
	 * 
	 * @param geoStyle
	 *            绘制导航辅助路线所使用的风格。可以为空，如果为空，表示清空路线风格。
	 */
	public void setHintRouteStyle(GeoStyle geoStyle) {
		// Same handling as setRouteStyle, but mGeoStyle is left unchanged.
		if (null == geoStyle) {
			Navigation3Native.jni_SetHintRouteStyle(mHandle, 0);
		} else {
			long geoStyleHandle = InternalHandle.getHandle(geoStyle);
			if (geoStyleHandle == 0) {
				return;
			}
			GeoStyle clone = geoStyle.clone();
			geoStyleHandle = InternalHandle.getHandle(clone);
			Navigation3Native.jni_SetHintRouteStyle(mHandle, geoStyleHandle);
			clone.dispose();
		}
	}

	/**
	 * Reads the remaining distances, road names, turn code and car angle from the engine, fills
	 * the shared mNaviInfo and posts NAVIINFOUPDATE.
	 */
	private void updateInfo() {
		double toFinal = Navigation3Native.jni_GetToFinal(mHandle);
		double toNextRoute = Navigation3Native.jni_GetToNextRoute(mHandle);
		String currentRouteName = Navigation3Native.jni_GetRouteName(mHandle);
		String nextRouteName = Navigation3Native
				.jni_GetNextRouteName(mHandle);
		int turnInfo = Navigation3Native.jni_GetTurnInfo(mHandle);
		double carAngle = Navigation3Native.jni_GetCarAngle(mHandle);

		// Engine turn codes are remapped: 0 and 3 become 0, 1 becomes 3, 2 becomes 4 and 4 becomes
		// 7; any other code passes through.
		switch (turnInfo) {
		case 0:
			turnInfo = 0;
			break;
		case 1:
			turnInfo = 3;
			break;
		case 2:
			turnInfo = 4;
			break;
		case 3:
			turnInfo = 0;
			break;
		case 4:
			turnInfo = 7;
			break;
		default:
			break;
		}

		double t = 0;
		// Remaining time is the distance over mSpeed, or over 85 when mSpeed is not positive, and
		// stays 0 in guide mode 2; e.g. 1700 remaining gives 20 at speed 0 and 170 at speed 10.
		if (mGuideMode != 2) {
			if (mSpeed > 0) {
				t = toFinal / mSpeed;
			} else {
				t = toFinal / 85;
			}
		}

		// Distances are truncated to int; Direction is the raw engine angle, not the converted
		// value from getCarAngle.
		mNaviInfo.RouteRemainDis = (int) toFinal;
		mNaviInfo.SegRemainDis = (int) toNextRoute;
		mNaviInfo.CurRoadName = currentRouteName;
		mNaviInfo.NextRoadName = nextRouteName;
		mNaviInfo.IconType = turnInfo;
		mNaviInfo.Direction = carAngle;
		mNaviInfo.RouteRemainTime = t;

		Message msg = m_handler.obtainMessage();
		msg.what = NAVIINFOUPDATE;
		m_handler.sendMessage(msg);
	}

	/**
	 * Listeners are notified before the passed-route overlay is updated.
	 */
	private void naviInfoUpdate() {
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			mNaviInfoListeners.get(i).onNaviInfoUpdate(mNaviInfo);
		}
		updateLeftPath();
	}

	/**
	 * 添加导航信息监听接口。
	 * 
	 */
	public void addNaviInfoListener(NaviListener naviInfoListener) {
		// Null is ignored; a listener added twice is kept twice and notified twice.
		if (null != naviInfoListener) {
			mNaviInfoListeners.add(naviInfoListener);
		}
	}

	/**
	 * 重新开始导航。
	 */
	public void resumeGuide() {
		Navigation3Native.jni_ResumeGuide(mHandle);
	}

	/**
	 * 暂停导航。
	 */
	public void pauseGuide() {
		Navigation3Native.jni_PauseGuide(mHandle);
	}

	/**
	 * 设置模拟导航时的速度。
	 * 
	 * @param speed
	 *            设置的速度。
	 * @return
	 */
	public boolean setSimulationSpeed(double speed) {
		boolean result = Navigation3Native.jni_SetSimulationSpeed(mHandle,
				speed);
		return result;
	}

	/**
	 * 设置模拟导航时的时间间隔。
	 * 
	 * @param interval
	 *            模拟导航时的时间间隔。
	 * @return 操作成功返回true，反之返回false。
	 */
	public boolean setSimulationInterval(int interval) {
		boolean result = Navigation3Native.jni_SetSimulationInterval(mHandle,
				interval);
		return result;
	}

	/**
	 * 设置偏离容差。
	 * 
	 * @param deviateTolerance
	 *            偏离容差。
	 */
	public void setDeviateTolerance(double deviateTolerance) {
		Navigation3Native.jni_SetDeviateTolerance(mHandle, deviateTolerance);
	}

	/**
	 * 获取导航时的速度。
	 * 
	 * @return 导航时的速度。
	 */
	public double getSpeed() {
		return mSpeed;
	}

	/**
	 * 设置导航时的速度。
	 * 
	 * @param speed
	 *            导航时的速度。
	 */
	public void setSpeed(double speed) {
		// Used for the remaining-time estimate and stamped onto steps by getNaviPath; zero or
		// negative values fall back to the fixed divisor in updateInfo.
		mSpeed = speed;
	}

	/**
	 * Copies the names, so later changes to the caller's vector do not reach routeAnalyst.
	 */
	private void setFloorPointDatasetNames(Vector<String> pointDatasetNames2D) {
		mFloorPointDatasetNames.clear();
		for (int i = 0; i < pointDatasetNames2D.size(); i++) {
			mFloorPointDatasetNames.add(pointDatasetNames2D.get(i));
		}
	}

	/**
	 * Field names passed to AdjoinMachine and used in the relation table; empty until set.
	 */
	private String m_stairIDFieldName = "";
	private String m_floorIDFieldName = "";
	private String m_toConFieldName = "";

	/**
	 * 设置三维楼层ID字段名。
	 * 
	 * @param fieldName
	 *            三维楼层ID字段名。
	 */
	private void setFloorIDFieldName(String fieldName) {
		m_floorIDFieldName = fieldName;
		Navigation3Native.jni_SetFloorIDFieldName(mHandle, m_floorIDFieldName);
	}

	/**
	 * 设置三维楼梯ID字段名。
	 * 
	 * @param fieldName
	 *            三维楼梯ID字段名。
	 */
	private void setStairIDFieldName(String fieldName) {
		m_stairIDFieldName = fieldName;
		Navigation3Native.jni_SetStairIDFieldName(mHandle, m_stairIDFieldName);
	}

	/**
	 * 设置楼层台阶连接数组字段名。
	 * 
	 * @param fieldName
	 *            楼层台阶连接数组字段名。
	 */
	private void setToConFieldName(String fieldName) {
		m_toConFieldName = fieldName;
		Navigation3Native.jni_SetToConFieldName(mHandle, m_toConFieldName);
	}

	/**
	 * Deletes any table of that name before the lookup; when the lookup finds none, a tabular
	 * dataset with five text fields is created and filled from the settings.
	 */
	private Dataset CreateFloorRelationTable(Datasource sourceDatasource,
			Vector<FloorNetworkSetting> settings) {
		String tableName = "FloorRelationTable";

		sourceDatasource.getDatasets().delete(tableName);
		Datasets datasets = sourceDatasource.getDatasets();
		Dataset dstDataset = datasets.get(tableName);
		if (dstDataset == null) {
			DatasetVectorInfo info = new DatasetVectorInfo(tableName,
					DatasetType.TABULAR);

			DatasetVector newDataset = datasets.create(info);
			dstDataset = newDataset;

			FieldInfos fields = newDataset.getFieldInfos();
			FieldInfo field = new FieldInfo("NetworkName", FieldType.TEXT);
			FieldInfo field1 = new FieldInfo("FloorName", FieldType.TEXT);
			FieldInfo field2 = new FieldInfo(m_floorIDFieldName, FieldType.TEXT);
			FieldInfo field4 = new FieldInfo("FloorIndex", FieldType.TEXT);
			FieldInfo field3 = new FieldInfo("LayerName", FieldType.TEXT);

			fields.add(field);
			fields.add(field1);
			fields.add(field2);
			fields.add(field4);
			fields.add(field3);

			initRelationDataset(newDataset, settings);
		}
		return dstDataset;
	}

	private void initRelationDataset(DatasetVector dataset,
			Vector<FloorNetworkSetting> settings) {

		// Opens a dynamic recordset and adds one record per setting inside a single batch edit
		// committed by update; a null recordset leaves the table empty.
		Recordset recordset = dataset.getRecordset(false, CursorType.DYNAMIC);
		if (recordset == null) {
			return;
		}
		Recordset.BatchEditor editor = recordset.getBatch();
		editor.begin();

		for (int i = 0; i < settings.size(); i++) {
			recordset.addNew(null);
			recordset.setString("NetworkName", settings.get(i)
					.getNetworkName());
			recordset.setString("FloorName", settings.get(i).getFloorName());
			recordset.setString(m_floorIDFieldName, settings.get(i)
					.getFloorID());
			recordset.setString("FloorIndex", settings.get(i).getfloorIndex());
			recordset.setString("LayerName", settings.get(i).getstrLayerName());
		}

		editor.update();

		if (recordset != null) {
			recordset.close();
			recordset.dispose();
		}
	}

	/**
	 * 获取三维楼层ID字段名。
	 * 
	 * @return 三维楼层ID字段名。
	 */
	
	public String getFloorIDFieldName() {
		return m_floorIDFieldName;
	}

	/**
	 * 设置导航起始点的点状符号点图片。
	 * 
	 * @param img
	 *            导航起始点的点状符号。
	 */
	public void setStartPointBMP(Bitmap img) {
		mStartPointBmp = img;
	}

	/**
	 * 设置导航结束点的点状符号点图片。
	 * 
	 * @param img
	 *            导航结束点的点状符号。
	 */
	public void setEndPointBMP(Bitmap img) {
		mEndPointBmp = img;
	}

	/**
	 * 设置导航途经点的点状符号点图片。
	 * 
	 * @param img
	 *            导航途经点的点状符号。
	 */
	public void setWayPointBMP(Bitmap img) {
		mWayPointBmp = img;
	}

	/**
	 * 设置到达终止点的容差距离。
	 * 
	 * @param distance
	 *            终止点的容差距离。
	 */
	public void setGuideEndDistance(double distance) {
		Navigation3Native.jni_SetGuideEndDistance(mHandle, distance);
	}

	/**
	 * 获取到达终止点的容差距离。
	 * 
	 * @return 终止点的容差距离。
	 */
	public double getGuideEndDistance() {
		double distance = Navigation3Native.jni_GetGuideEndDistance(mHandle);
		return distance;
	}

	/**
	 * 设置途经点容差距离。
	 * 
	 * @param distance
	 *            途经点容差距离。
	 */
	public void setWayPointTolerance(double distance) {
		if (mHandle != 0) {
			Navigation3Native.jni_SetWayPointTolerance(mHandle, distance);
		}
	}

	/**
	 * 获取途经点容差距离。参数未被使用。
	 * 
	 * @return 途经点容差距离。
	 */
	public double getWayPointTolerance(double distance) {
		return Navigation3Native.jni_GetWayPointTolerance(mHandle);
	}

	/**
	 * 设置是否支持单独计算全程路径.true支持;false不支持
	 * 
	 * @param isEnable
	 */
	public void setDrivingModeEnable(boolean isEnable) {
		if (mHandle != 0) {
			Navigation3Native.jni_SetDrivingModeEnable(mHandle, isEnable);
		}
	}

	/**
	 * 判断是否支持单独计算全程路径.true支持,false不支持
	 * 
	 * @return true支持；false不支持
	 */
	
	public boolean isDrivingModeEnable() {
		boolean isEnable = Navigation3Native.jni_IsDrivingModeEnable(mHandle);
		return isEnable;
	}

	/**
	 * 设置偏离路线后系统自动重新寻路.true自动,false不自动
	 * 
	 * @param isEnable
	 */
	public void setAotuReRouteEnable(boolean isEnable) {
		if (mHandle != 0) {
			Navigation3Native.jni_SetAutoReRouteEnable(mHandle, isEnable);
		}
	}

	/**
	 * 判断偏离路线后系统是否自动重新寻路
	 * 
	 * @return true自动;false不自动
	 */
	
	public boolean isAotuReRouteEnable() {
		boolean isEnable = Navigation3Native.jni_IsAutoReRouteEnable(mHandle);
		return isEnable;
	}

	private String mFloorRelationTable = "FloorRelationTable";
	private String mStairRelations = "StairRelations";
	/**
	 * In update mode, routeAnalyst skips building link data.
	 */
	private boolean mUpdateMode = false;

	/**
	 * 设置楼层关系表名
	 * 
	 * @param floorRelationName
	 *            楼层关系表名
	 */
	public void setFloorRelationTable(String floorRelationName) {
		// Stored and sent to the engine; setUpdateDataMode sends it again.
		mFloorRelationTable = floorRelationName;
		Navigation3Native.jni_SetFloorRelationTable(mHandle,
				mFloorRelationTable);
	}

	/**
	 * 获取楼层关系表名
	 * 
	 * @return 楼层关系表名
	 */
	public String getFloorRelationTable() {
		return mFloorRelationTable;
	}

	/**
	 * 设置楼层间楼梯关系表名
	 * 
	 * @param stairRelations
	 *            楼梯关系表名
	 */
	public void setStairRelations(String stairRelations) {
		mStairRelations = stairRelations;
		Navigation3Native.jni_SetStairRelations(mHandle, mStairRelations);
	}

	/**
	 * 获取楼层间楼梯关系
	 * 
	 * @return 楼梯关系表名
	 */
	public String getStairRelations() {
		return mStairRelations;
	}

	/**
	 * 设置是否为更新数据模式
	 * 
	 * @param updateDataMode
	 */
	public void setUpdateDataMode(boolean updateDataMode) {
		// Ignored without a native instance. Otherwise it forces the floor ID field name to
		// FloorID and resends both relation table names, then the mode.
		if (mHandle == 0) {
			return;
		}
		m_floorIDFieldName = "FloorID";
		mUpdateMode = updateDataMode;
		Navigation3Native.jni_SetFloorRelationTable(mHandle,
				mFloorRelationTable);
		Navigation3Native.jni_SetStairRelations(mHandle, mStairRelations);
		Navigation3Native.jni_SetUpdateDataMode(mHandle, mUpdateMode);
	}

	/**
	 * 获取是否为更新数据模式
	 * 
	 * @return 是否为更新数据模式
	 */
	 
	public boolean getUpdateDataMode() {
		return mUpdateMode;
	}

}

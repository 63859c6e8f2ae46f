/*
 * Wraps a native 3D navigation engine, identified by mHandle, and ties it to a realspace Scene,
 * GPS input, the orientation sensor and listener callbacks. Routes are set up through
 * setDatasource, the floor field and table setters, the start, destination and way-point setters,
 * and finally routeAnalyst, which loads the model, finds a path and draws it on the scene's
 * tracking layer. startGuide opens GPS and, for walking modes, the sensor. GPS fixes can pass
 * through the Encryption object before they reach the engine. Callbacks either post a Runnable to
 * the SceneControl to move the car marker and camera, or post Message codes to m_handler so
 * listeners run on the handler's thread. Many methods skip their work or return null, false or -1
 * while mHandle is 0, and scene drawing needs setSceneControl first.
 */
package com.torrerio.navi;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;
import com.torrerio.data.Environment;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine3D;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.GeoStyle3D;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.SpeakPlugin;
import com.torrerio.realspace.Camera;
import com.torrerio.realspace.Scene;
import com.torrerio.realspace.SceneControl;

import java.util.ArrayList;
import java.util.Vector;

public class Navigation3D {
	    /**
	     * Native engine handle. Methods that check it treat 0 as no engine and skip their native
	     * call.
	     */
	    private long mHandle;
		private Context mContext;
		/**
		 * Map control handle passed to jni_GetWayPoint and jni_SetCarUpFront. Only the private
		 * constructor sets it, so after the public constructor it stays 0.
		 */
		private long mMapControlHandle;
		private LocationManagePlugin mGpsManager = null;
		/**
		 * When true, each GPS fix from mGpsManager goes through encryptGPS before it reaches the
		 * engine.
		 */
		boolean m_isEncryptGPS =true;
		private String mCarBmp = "navi_car_point.png";
		private String mStartPointBmp = "navi_start_point.png";
		private String mEndPointBmp = "navi_end_point.png";
		private String mWayPointBmp = "navi_way_point.png";
		private SceneControl mSceneControl = null;
		private Scene mScene = null;
		boolean m_RoadInfoVisibie = true;
		boolean m_TurnInfoVisibie = true;
		private boolean m_modelLoaded = false;
		private boolean mIsWalk = false;// 是否处于步行导航模式
		private int mGuideMode = -1;// 当前导航模式
		
		private SensorManager mSensorManager;// 地磁传感器管理类
		private Sensor mSensorOrientation; // 方向，地磁传感器
		private float mAzimuth = 0.0f;// 步行者方向饶z轴的角度
		/**
		 * Last azimuth that triggered a map refresh. Starting at -90 puts it at least 90 degrees
		 * from any sensor reading in 0 to 360, so the first reading after startGuide always
		 * refreshes.
		 */
		private float mProAzimuth = -90.f;
		/**
		 * Value sent to the azimuth listener on AZIMUTHCHANGE. startGuide resets it to 0.
		 */
		private float mProAngle = 0.f;
		private AzimuthChangeListener mAzimuthChangeListener = null;
		private Vector<NaviListener>  mNaviInfoListeners = new Vector<NaviListener>();
		private Vector<FloorChangeListener> mFloorChangeListeners = new Vector<FloorChangeListener>();
		
		private boolean mIsAutoNavi = true;
		/**
		 * Message codes for m_handler. handleMessage sends each posted message to the matching
		 * private method on the handler's thread.
		 */
		private static final int FLOORCHANGE = 0x0000FF02;
		private static final int NAVISTATUS = 0x0000FF03;
		private static final int AZIMUTHCHANGE = 0x0000FF04;
		private static final int NAVIINFOUPDATE = 0x0000FF05;
		private static final int NAVIMESSAGE = 0x0000FF06;
		boolean mCarUpFront = false;
		Encryption mEncryption = null;
		private float m_Density = 1.0f;
		//电子眼
		private double mTile = 57;
		/**
		 * Camera offset settings used by refresh. mHeight is the camera height above the car, and
		 * mTile is the tilt in degrees that sets how far behind the car the camera sits.
		 */
		private double mHeight = 30;
		boolean mEnablePan = true;// 在导航中是否需要自动平移以显示车标
		boolean mIsHaveStartPoint = false;//是否设置了起点
		private int mAccuracy = 0;
		
		
		/**
		 * Shared NaviInfo filled by updateInfo and passed by reference to every listener on
		 * NAVIINFOUPDATE. Each later update rewrites this same object.
		 */
		NaviInfo mNaviInfo = null;
		/**
		 * Reused by getWayPoint, which clears and refills it on each call.
		 */
		ArrayList<Point> mPts = new ArrayList<Point>();
		private double m_X = 0;
		private double m_Y = 0;
		private double m_Z = 0;
		private double m_A = 0;
		private Datasource mDatasource = null;
		private Vector<String> mFloorPointDatasetNames=new Vector<String>();
		private String m_stairIDFieldName = "";
		private String m_floorIDFieldName = "";
		private String m_toConFieldName = "";
		
		/**
		 * Handler() with no Looper argument binds to the constructing thread's Looper. The object
		 * must therefore be created on a thread that has one, such as the main thread, and all
		 * listener calls below run there.
		 */
		private Handler m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FLOORCHANGE:
					floorChange((String)msg.obj);
					break;
				case NAVISTATUS:
					naviStatusChange(msg.arg1,msg.arg2);
					break;
				case AZIMUTHCHANGE:
					azimuthChange(mProAngle);
					break;
				case NAVIINFOUPDATE:
					naviInfoUpdate();
					break;
				case NAVIMESSAGE:
					// The message text is the info string posted by playInfo.
					updataMessage(msg.obj.toString());
				default:
					break;
				}
			}
		};
		private SensorEventListener mSensorEventListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				int sensorType = event.sensor.getType();
				switch (sensorType) {
				case Sensor.TYPE_ORIENTATION:
					mAzimuth = event.values[0];// 就去行走者与正北方向的偏移角
					// The difference does not wrap at 0/360. Moving from 359 to 1 gives 358, which
					// counts as a large change and refreshes.
					float dAzimuth = Math.abs(mAzimuth - mProAzimuth);
					// 角度变化小于3度时不刷新
					if(dAzimuth<3){
						return;
					}
					mProAzimuth = mAzimuth;
					Navigation3DNative.jni_RefreshMap(mHandle);
					break;
				default:
					break;
				}

			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
		private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {

			@Override
			public void locationChanged(LocationManagePlugin.GPSData preLocation,
					LocationManagePlugin.GPSData curLocation) {

			}

			@Override
			public void locationChanged(LocationManagePlugin.GPSData preLocation,
					LocationManagePlugin.GPSData curLocation, boolean isNMEA0183) {
                 // These locals shadow the m_X and m_Y fields, which stay unchanged.
                 double m_X = curLocation.dLongitude;
                 double m_Y = curLocation.dLatitude;
                 // With encryption on but no Encryption set, encryptGPS returns the same
                 // coordinates, so the fix passes through unchanged.
                 Point2D point = m_isEncryptGPS ? encryptGPS(m_X, m_Y) : new Point2D(m_X, m_Y);
                 // The converted coordinates are written back into curLocation itself before it is
                 // handed on.
                 curLocation.dLongitude = point.getX();
                 curLocation.dLatitude = point.getY();			
                 // The fix is handed to the engine with the date string "0".
                 Navigation3DNative.jni_SetGPSData(mHandle, curLocation, "0") ;
			}
		};
		private String mFloorRelationTable = "FloorRelationTable";
		private String mStairRelations = "StairRelations";
		private boolean mMode = false;//数据更新方式
		/**
		 * Wraps an existing native engine instead of creating one. Unlike the public constructor,
		 * it keeps m_Density at 1.0 and stores the map control handle.
		 */
		private Navigation3D(long handle, Context context, long mapControlHandle) {
			this.mHandle = handle;
			this.mContext	=	context;
			this.mMapControlHandle = mapControlHandle;
			try {
				SpeakPlugin.getInstance().laugchPlugin();
			} catch (Exception e) {
				Log.i("Navigation", e.toString());
			}
			mGpsManager = new LocationManagePlugin();
			mGpsManager.addLocationChangedListener(mLocationChangedListener);
			Navigation3DNative.jni_RegisterCallback(handle, this);
			// 获得SensorManager对象
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			// 获得地磁传感器
			mSensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

			mNaviInfo = new NaviInfo();
		}


		/**
		 * Creates a new native engine, reads the screen density used to scale route width and
		 * markers, and registers this object with the engine.
		 */
		public Navigation3D(Context context) {
			this.mHandle = Navigation3DNative.jni_New();
			this.mContext = context;
			try {
				SpeakPlugin.getInstance().laugchPlugin();
			} catch (Exception e) {
				Log.i("Navigation", e.toString());
			}
			// 得到手机的屏幕密度（当前手机屏幕分辨率dpi/160dpi=dp)
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			m_Density = dm.density;//当前手机屏幕密度
		
			mGpsManager = new LocationManagePlugin();
			mGpsManager.addLocationChangedListener(mLocationChangedListener);
			Navigation3DNative.jni_RegisterCallback(mHandle, this);
			// 获得SensorManager对象
			mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
			// 获得地磁传感器
			mSensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

			mNaviInfo = new NaviInfo();
			Navigation3DNative.jni_RegisterCallback(mHandle, this);
		}
		
		/**
		 * Factory for the private constructor, for callers that already hold a native handle and
		 * map control handle.
		 */
		protected static Navigation3D createInstance(long handle, Context context, long mapHandle) {

			Navigation3D navi = new Navigation3D(handle, context, mapHandle);
			return navi;
		}
		
		/**
		 * 设置SceneControl对象
		 * @param sceneControl
		 */
		public void setSceneControl(SceneControl sceneControl){
			// Must run before any drawing method, because clearPoint, drawCar, addWayPicture,
			// showLine and refresh use mScene or mSceneControl without a null check.
			mSceneControl = sceneControl;
			mScene = mSceneControl.getScene();
		}
		
		//显示路线
		private void showLine(){
			// Route lines come from the engine. A null result means the engine has no routes or
			// the engine handle is 0.
			GeoLine3D[] lines = getRoutes();
			if(lines==null){	
				Toast.makeText(mContext,  "", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Old route lines are removed first so repeated analyses do not stack lines.
			clearLine();
			
			GeoStyle3D style = new GeoStyle3D();
			style.setAltitudeMode(AltitudeMode.ABSOLUTE);
			style.setLineColor(new Color(0,255,255));
			// Width scales with density: at density 3.0 the line is 30 wide.
			style.setLineWidth(10*m_Density);
			
			for (int i = 0; i < lines.length; i++) {
				GeoLine3D line = lines[i];
				line.setStyle3D(style);
				// Every line gets the same tag so clearLine can find and remove them later.
				mScene.getTrackingLayer().add(line, "3d_navi_line");
			}
			
		}
		
		private void clearLine() {
			if (mScene == null)
					return;

			// 清除原有导航路线
			int count = mScene.getTrackingLayer().getCount();
			// Walking backward keeps the indices of items not yet visited valid after each
			// removal.
			for (int i = count - 1; i >= 0; i--) {
			    if (mScene.getTrackingLayer().getTag(i)
			            .equals("3d_navi_line")) {
			    	mScene.getTrackingLayer().remove(i);
			    }

			}


		}
		
		/**
		 * 获得路由数组
		 * @return 获得路由线数组
		 */
		public GeoLine3D[] getRoutes() {
			if (mHandle == 0){
				return null;
			}
			
			GeoLine3D[] lines =null;
			int count = Navigation3DNative.jni_GetRouteCount(mHandle);
			
			if(count>0){
				long[] routeHandles = new long[count];
			
				Navigation3DNative.jni_GetRouteHandles(mHandle, routeHandles);
				lines = new GeoLine3D[count];
				for (int i = 0; i < count; i++) {
					// Entries whose native handle is 0 are left null in the returned array.
					if (routeHandles[i] != 0) {
						lines[i] = (GeoLine3D) InternalGeometry.createInstance(routeHandles[i]);
					}
				}
			}
			return lines;
		}
		
	    public NaviPath getNaviPath(){
	       NaviPath path = null;
	       if(mHandle != 0){
	    	   // A null result from the engine is returned as a null path. Otherwise the steps are
	    	   // copied into a list in engine order.
	    	   NaviStep[] tmpPath = Navigation3DNative.jni_GetPathInfo(mHandle);
	    	   if (tmpPath == null)
					return null;
	    	   ArrayList<NaviStep> nathSteps = new ArrayList<NaviStep>();
	    	   for (int i = 0; i < tmpPath.length; i++) {
				   nathSteps.add(tmpPath[i]);
		       }
	    	   path = new NaviPath(nathSteps);
	       }
		   return path;
		}
	    
		/***
		 * 开始导航。
		 * //参数：int guideMode,
		 * 导航模式，取值车导航，步行导航和返回导航。
		 * 返回值：boolean
		 */
		public boolean startGuide(int guideMode){
			// Modes above 1 are walking modes. The orientation sensor is registered and the
			// azimuth baselines are reset so the first reading triggers a refresh.
			if (guideMode > 1) {
				mIsWalk = true;// 如果不是车导航类型，则为步行导航
				if (mSensorManager != null && mSensorOrientation != null) {
					mSensorManager.registerListener(mSensorEventListener,
							mSensorOrientation,
							SensorManager.SENSOR_DELAY_NORMAL);
					mProAzimuth = -90.f;
					mProAngle = 0.f;
				}
			} else {
				mIsWalk = false;
			}
			if(mHandle != 0){
				// GPS is opened only in automatic mode. Otherwise no GPS device is opened here,
				// and setGPSData can feed fixes directly.
				if (mIsAutoNavi) {
					LocationManager locationService = (LocationManager) mContext
							.getSystemService(Context.LOCATION_SERVICE);
					mGpsManager.openGpsDevice(locationService);
				}
				// The mode is kept so updateInfo can zero the remaining time in mode 2.
				mGuideMode = guideMode;
				return Navigation3DNative.jni_StartGuide(mHandle, guideMode);
			}
			return false;			
		}
		
		/**
		 * 获得车标当前的角度，角度为车头与水平方向的夹角
		 */
		public double getCarAngle() {
			// 在步行导航使用磁设器获取角度
			if (mIsWalk) {
				// Walking mode returns the raw sensor azimuth in degrees from north, not the
				// engine angle.
				return mAzimuth;
			}

			double val = 0.0;// 角度
			if (mHandle != 0) {
				double nativeAngle = Navigation3DNative.jni_GetCarAngle(mHandle);
				// Converts the engine angle to the value returned here. A native angle of 120
				// gives -30, which the wrap below turns into 330; a native angle of 0 gives 90.
				val = 90 - nativeAngle;
			}
			return (val < 0.0) ? (val + 360) : val;
		}
		
		public Point2D getCarPosition(){
			if (mHandle != 0) {
				double[] pointArray = new double[2];
				// The engine writes x into element 0 and y into element 1.
				Navigation3DNative.jni_GetCarPosition(mHandle,pointArray);
				Point2D point = new Point2D(pointArray[0],pointArray[1]);
				return point;
			}
			return null;
		}
		
		public int getPathID(){
			if(mHandle != 0){
				return Navigation3DNative.jni_GetParhID(mHandle);
			}
			return -1;
			
		}
		
		private Point getCarPiexl(){
			if(mHandle != 0){
				int[] tmpArray = new int[3];
				// The engine fills three ints: x, y and an accuracy value kept in mAccuracy.
				Navigation3DNative.jni_GetCarPiexl(mHandle, tmpArray);
				Point point = new Point(tmpArray[0], tmpArray[1]);
				
				mAccuracy = tmpArray[2];//保存库中获取的精度
				return point;
			}
			return null;
		}
		
		ArrayList<Point> getWayPoint(){
			int[] xArray = null;
			int[] yArray = null;
			// The count is read first so the arrays match what jni_GetWayPoint fills. That call
			// also uses the map control handle to produce integer x and y coordinates.
			int wayPointCount = Navigation3DNative.jni_GetWayPointCount(mHandle);
			xArray = new int[wayPointCount];
			yArray = new int[wayPointCount];
			Navigation3DNative.jni_GetWayPoint(mHandle,  mMapControlHandle, xArray, yArray, wayPointCount);
			
			mPts.clear();
			for(int i=0;i<wayPointCount;i++){
				Point point = new Point(xArray[i], yArray[i]);
				mPts.add(point);
			}
			// The returned list is the shared mPts field, so a later call changes what earlier
			// callers hold.
			return mPts;
		}
		
		public void enablePanOnGuide(boolean enable){
			if(mHandle != 0){
				Navigation3DNative.jni_EnablePanOnGuide(mHandle, enable);
				// The flag is recorded only when the engine handle exists.
				mEnablePan = enable;
			}
		}
	
		public void locateMap() {
			if (mHandle != 0) {
				Navigation3DNative.jni_LocateMap(mHandle);
			}
		}
		
		public boolean isGuiding(){
			if(mHandle != 0){
				return Navigation3DNative.jni_IsGuiding(mHandle);
			}
			return false;
		}
		
		public void cleanPath(){
			if(mHandle != 0){
				// Markers and lines are removed only when the engine reports that the path was
				// cleared. clearPoint needs mScene set.
				if(Navigation3DNative.jni_CleanPath(mHandle) == true){
					clearPoint(mStartPointBmp);
					clearPoint(mEndPointBmp);
					clearPoint(mWayPointBmp);
					clearLine();
					mIsHaveStartPoint = false;
			    }
			}
		}
		
		public boolean stopGuide(){
			// The sensor is unregistered even when the engine handle is 0. This undoes the
			// registration made by startGuide in walking mode.
			if (mSensorManager != null && mSensorOrientation != null) {
				// 在导航停止时，取消注册磁场传感器事件
				mSensorManager.unregisterListener(mSensorEventListener,
						mSensorOrientation);
			}
			if(mHandle != 0){
				mGpsManager.closeGpsDevice();
				// -1 marks that no guide mode is active.
				mGuideMode = -1;
				return Navigation3DNative.jni_StopGuide(mHandle);
			}
			return false;
		}
		
		protected void playInfo(String info){
			
			try {
				// If playSound throws, the exception is swallowed and no message is posted, so
				// listeners get no text for that prompt.
				SpeakPlugin.getInstance().playSound(info);
				Message msg = m_handler.obtainMessage();
        		msg.what = NAVIMESSAGE;
        		msg.obj = info;
        		m_handler.sendMessage(msg);
			} catch (Exception e) {
			
			}
			
		}
		
		private void updataMessage(String message){
			for(int i=0; i<mNaviInfoListeners.size();i++){
				mNaviInfoListeners.get(i).onPlayNaviMessage(message);
			}
		}
		/**
		 * 设置路线是否可见
		 */
		public void setPathVisible(boolean IsVisible){
			if(mHandle != 0){
					Navigation3DNative.jni_SetPathView(mHandle, IsVisible);
				}
		}
		
		public void setEncryption(Encryption encryption){
			mEncryption = encryption;
		}
		
		public void setGPSData(LocationManagePlugin.GPSData gpsData, String strDate){
			if(gpsData==null){
				return ;
			}
			// Unlike the internal GPS path, fixes given here skip encryptGPS and go to the engine
			// as given.
			Navigation3DNative.jni_SetGPSData(mHandle, gpsData, strDate);
		}
		@Override
		protected void finalize() throws Throwable {
			// Closes the GPS device if the object is collected without stopGuide having run.
			mGpsManager.closeGpsDevice();
			super.finalize();
		}
		
		/**
		 * 设置数据源
		 */
		public void setDatasource(Datasource datasource){
			// The engine receives the datasource's native handle. The Java object is kept for
			// routeAnalyst and getDatasource.
			Navigation3DNative.jni_SetDatasource(mHandle, InternalHandle.getHandle(datasource));
			mDatasource = datasource;
		}
			
		/**
		 * 获取数据源
		 */
		public Datasource getDatasource(){
			return mDatasource;
		}
			
		/**
		 * 设置起始点--通过二维经纬点
		 */
		public void setStartPoint(double x,double y,String floorID){
			
		    if(mHandle != 0){
			   // This 2D overload refreshes the engine's map but adds no marker to the scene,
			   // unlike the x, y, z overload.
			   mIsHaveStartPoint = true;//设置起点为true
		       Navigation3DNative.jni_SetStartPoint(mHandle, x, y, floorID);
		       Navigation3DNative.jni_RefreshMap(mHandle);
		    }
				
		}
		/**
		 * 设置目标点--通过二维经纬点
		 */
		public void setDestinationPoint(double x,double y,String floorID){
				
			if(mHandle != 0){
			       Navigation3DNative.jni_SetDestinationtPoint(mHandle, x, y, floorID);
			       Navigation3DNative.jni_RefreshMap(mHandle);
			}
			
		}
		/**
		 * 添加途经点--通过二维经纬点
		 */
		public void addWayPoint(double x,double y,String floorID){
				
			if(mHandle != 0){
				//判断是否设置起点
				int num = Navigation3DNative.jni_GetWayPointCount(mHandle);
				// Returns without adding when the engine reports fewer than two way points.
				if(num < 2){
					return ;
				}
			     Navigation3DNative.jni_AddWayPoint(mHandle, x, y, floorID);
			     Navigation3DNative.jni_RefreshMap(mHandle);
			}
		}
			
		/**
		 * 设置起始点--通过三维经纬点
		 */
		public void setStartPoint(double x,double y,double z){
			if(mHandle != 0){
				mIsHaveStartPoint = true;
				
				// Marks the start on the scene with the start icon. Calling it again adds another
				// marker instead of replacing the first, until cleanPath removes them all.
				Navigation3DNative.jni_SetStartPoint(mHandle, x, y, z);
				addWayPicture(x, y, z, mStartPointBmp);
			}
		}
		/**
		 * 设置目标点--通过三维经纬点
		 */
		public void setDestinationPoint(double x,double y,double z){
			if(mHandle != 0){
				Navigation3DNative.jni_SetDestinationtPoint(mHandle, x, y, z);
				addWayPicture(x, y, z, mEndPointBmp);
			}
		}
		/**
		 * 添加途经点--通过三维经纬点
		 */
		public void addWayPoint(double x,double y,double z){
			if(mHandle != 0){
				//判断是否设置起点
				int num = Navigation3DNative.jni_GetWayPointCount(mHandle);
				// Same rule as the 2D overload: nothing is added while the engine reports fewer
				// than two way points.
				if(num < 2){
					return ;
				}
			     Navigation3DNative.jni_AddWayPoint(mHandle, x, y, z);
			     addWayPicture(x, y, z, mWayPointBmp);
			}
		}
			
		/**
		 * 设置当前楼层ID
		 * 
		 * @param floorID
		 *            设置当前楼层ID
		 */
		public void setCurrentFloorId(String floorID) {
			Navigation3DNative.jni_SetCurrentFloorId(mHandle,floorID);
		}
			
		private boolean load(){
			// Records in m_modelLoaded whether the engine loaded its model. routeAnalyst checks
			// that flag right after the call.
			boolean flag= Navigation3DNative.jni_LoadModel(mHandle);
			if(flag){
				m_modelLoaded = true;
			}else{
				m_modelLoaded = false;
				System.out.println("");
			}
			return flag;
		}
		
		/**
		 * 路径分析
		 */
		public boolean routeAnalyst(){
			// This branch runs in the non-update data mode, when a datasource is set but has no
			// LadderLinkTable dataset. AdjoinMachine then builds the link data from the floor
			// point datasets and the three field names, so those setters must run first.
			if(mDatasource!=null&&!mMode&&mDatasource.getDatasets().get("LadderLinkTable")==null)
			{
				Log.i("TAG", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\ufffd\u0531\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\ufffd\u0531\ufffd!");
				AdjoinMachine am = new AdjoinMachine();
				am.getLinkDataset(mDatasource,mFloorPointDatasetNames,m_floorIDFieldName,m_stairIDFieldName,m_toConFieldName);
			}
			// The model is loaded on every analysis, after the link data exists.
			load();
			if (!m_modelLoaded) {
				return false;
			}
			// On success the found route is drawn at once through showLine.
			if(Navigation3DNative.jni_FindPath(mHandle)){
				showLine();
				return true;
			}else{
				return false;
			}
				
		}
		
		/**
		 * 设置是否加密GPS信号
		 */
		
		public void setIsEncryptGPS(boolean isEncryptGPS){
			this.m_isEncryptGPS = isEncryptGPS;
		}
		
		/**
		 * GPS坐标加密，未设置加密对象时原样返回
		 */
		public Point2D encryptGPS(double x,double y){
			Point2D point2d = new Point2D(x, y);
			// With no Encryption, the input comes back as a new Point2D with the same values.
			if(mEncryption!=null){
				return  mEncryption.encryptGPS(point2d);
			}
			return point2d;
		}

		
		/**
		 * 设置倾斜角度
		 */
		public void setTile(double tile){
			mTile = tile;
		}
		/**
		 * 设置电子眼高度
		 */
		public void setHeight(double height){
			mHeight = height;
		}
		
		/**
		 * 获取倾斜角度
		 * 在创建实例就进行默认值设置。
		 */
		public double getTile(){
			return mTile;
		}
		
	
		
		private void clearPoint(String tag){
			// Removes every item with this tag by repeating indexOf until it returns -1. mScene
			// must be set.
			int count = mScene.getTrackingLayer().indexOf(tag);
			while (count!=-1) {
				mScene.getTrackingLayer().remove(count);
				count = mScene.getTrackingLayer().indexOf(tag);
			}
		}
		
		protected void naviRefreshCallBack(double x, double y, double z, double a){
			refresh(x, y, z, a);
		}
		
		
		private void refresh(final double x,final double y,final double z,final double a){

			// The marker and camera work runs on the SceneControl through postRunnable, not on the
			// calling thread.
			Runnable runnable=new Runnable() {
				
				@Override
				public void run() {
					drawCar(x,y,z, a,mCarBmp);
	                double tailH=mHeight;
	                double tailL=mTile;

	                // 按倾斜角和高度计算相机相对车标的经纬度偏移
	                double dlat=tailH*Math.tan(tailL/180.0*Math.PI)/6378137.0 / Math.PI*180.0;
                    // The offset is split by the heading 90 - a. With a = 90 the heading is 0, so
                    // dx is 0 and dy is the full offset, which places the camera south of the car.
                    double dx =dlat*Math.sin((90-a)/180.0*Math.PI);
                    double dy =dlat*Math.cos((90-a)/180.0*Math.PI);

                    double CameraX = x-dx;
                    double CameraY = y-dy;       
  
                    mScene.stopCameraInteria();
 
	                // The camera sits tailH above the car, faces the heading 90 - a and is tilted
	                // by tailL.
	                Camera carCamera = new Camera(CameraX, CameraY, z+tailH, AltitudeMode.ABSOLUTE, 90.0-a, tailL);
	                mScene.setFirstPersonCamera(carCamera);
				}
			};
			mSceneControl.postRunnable(runnable);
		}

		private void drawCar(double x,double y,double z, double a, String carPath) {
			//画点 --
			String markerFilePath= Environment.getConfigFileDirectory() + "Resource/" + carPath;
			// The marker is raised 0.5 above the given height.
			GeoPoint3D point3d = new GeoPoint3D(x,y,z+0.5);
			GeoStyle3D style = new GeoStyle3D();
			style.setAltitudeMode(AltitudeMode.ABSOLUTE);
			// Marker scale follows density: at 3.0 the scale is 2.0.
			style.setMarkerScale(m_Density/1.5);
			style.setMarkerFile(markerFilePath);
			style.setMarkerAnchorPoint(new Point2D(0.5, 0.5));
			point3d.setStyle3D(style);
			
			// The tag is the icon file name, so an existing car marker is replaced in place and
			// only one is kept.
			int count = mScene.getTrackingLayer().indexOf(carPath);
			if(count !=-1){
				mScene.getTrackingLayer().set(count,point3d);
			}else{
				
				mScene.getTrackingLayer().add(point3d, carPath);	
			}
		}

		private void addWayPicture(double x,double y,double z,String tag){
			//画点 --
			String wayPointFilePath = Environment.getConfigFileDirectory() + "Resource/" + tag;
			GeoPoint3D point3d = new GeoPoint3D(x,y,z);
			GeoStyle3D style = new GeoStyle3D();
			style.setAltitudeMode(AltitudeMode.ABSOLUTE);
			style.setMarkerScale(m_Density/1.5);
			style.setMarkerFile(wayPointFilePath);
			// An anchor y of 0, instead of the car's 0.5, places the point at an edge of the icon
			// rather than its center.
			style.setMarkerAnchorPoint(new Point2D(0.5, 0));
			point3d.setStyle3D(style);
			// Unlike drawCar, this always adds a new marker under the tag.
			mScene.getTrackingLayer().add(point3d, tag);
			
		}
		
		public void setFloorChangeListener(FloorChangeListener floorChangeListener){
			// Null listeners are ignored. A listener added twice is notified twice.
			if(floorChangeListener!=null){
				mFloorChangeListeners.add(floorChangeListener);
			}
		}
		
		
		protected void floorChangeCallBack(String floorID){
			// Hands the floor ID to m_handler so listeners run on the handler's thread.
			Message msg = m_handler.obtainMessage();
			msg.what = FLOORCHANGE;
			msg.obj = floorID;
			m_handler.sendMessage(msg);
		}
		
		private void floorChange(String floorID){
			for(int i=0;i<mFloorChangeListeners.size();i++){
				// The first argument is always null here.
				mFloorChangeListeners.get(i).floorChange(null, floorID);
			}
			
		}
		
		//更新数据，更新文本提示
		protected void diatanceCallBack(double diatance){
			// The distance argument is not used; updateInfo re-reads every value from the engine.
			updateInfo();
		}
		
		public void setAzimuthChangeListener(AzimuthChangeListener azimuthChangeListener){
			// Only one azimuth listener is kept, and a new one replaces the old.
			mAzimuthChangeListener = azimuthChangeListener;
		}
		
		private void azimuthChange(double azimuth){
			if(mAzimuthChangeListener!=null){
				mAzimuthChangeListener.azimuthChange(azimuth);
			}
		}
		public void setIsAutoNavi(boolean isAutoNavi){
	        mIsAutoNavi = isAutoNavi;
		}
	
		protected void naviStatusCallBack(int naviID, int naviInfo){
			// naviID and naviInfo travel in arg1 and arg2, but only naviInfo chooses the action.
			Message msg = m_handler.obtainMessage();
			msg.what = NAVISTATUS;
			msg.arg1 = naviID;
			msg.arg2 = naviInfo;
			m_handler.sendMessage(msg);
		}
		
		private void naviStatusChange(int naviID, int naviInfo){
			switch (naviInfo) {
			// 0 means started, 1 stopped and 2 arrived. After stop or arrival the car marker is
			// removed from the scene; other values do nothing.
			case 0:
				for(int i =0;i <mNaviInfoListeners.size();i++){
			    	mNaviInfoListeners.get(i).onStartNavi();
			    }
				break;
			case 1:
				for(int i =0;i <mNaviInfoListeners.size();i++){
			    	mNaviInfoListeners.get(i).onStopNavi();
			    }
				clearPoint(mCarBmp);
				break;
			case 2:
				for(int i =0;i <mNaviInfoListeners.size();i++){
			    	mNaviInfoListeners.get(i).onAarrivedDestination();
			    }
				clearPoint(mCarBmp);
				break;
			default:
				break;
			}
			
		}
		/**
		 * 路线是否以车行方向向上显示
		 */
		public boolean setCarUpFront(boolean upFront){
			boolean retValue = false;
			// mCarUpFront changes only when the engine accepts the setting.
			retValue = Navigation3DNative.jni_SetCarUpFront(mHandle,upFront,mMapControlHandle);
			if(retValue){
				mCarUpFront = upFront;
				return true;
			}
			Log.i("Navigation2", "");
			return false;
			
		}
		
		public boolean getCarUpFront(){
			return mCarUpFront;
		}
		
		/**
		 * 设置导航路线风格
		 */
		public void setRouteStyle(GeoStyle style) {
			if (style == null) {
				// A null style passes a 0 handle to the engine. A style whose own handle is 0
				// leaves the engine setting unchanged.
				Navigation3DNative.jni_SetRouteStyle(mHandle, 0);
			} else {

				long hGeoStyle = InternalHandle.getHandle(style);
				if (hGeoStyle == 0) {

					return;
				}


				// The engine is given a clone's handle, and the clone is disposed right after the
				// call.
				GeoStyle clone = style.clone();
				long jni_SetRouteStyle = InternalHandle.getHandle(clone);
				Navigation3DNative.jni_SetRouteStyle(mHandle, jni_SetRouteStyle);
				clone.dispose();
			}
		}



		/**
		 * 设置预览时路线风格
		 */
		public void setHintRouteStyle(GeoStyle style)
		{
			// Same handling as setRouteStyle, but for the route shown during preview.
			if (style == null) {
				Navigation3DNative.jni_SetHintRouteStyle(mHandle, 0);
			} else {

				long hGeoStyle = InternalHandle.getHandle(style);
				if (hGeoStyle == 0) {

					return;
				}
				GeoStyle clone = style.clone();
				long jni_SetHintRouteStyle = InternalHandle.getHandle(clone);
				Navigation3DNative.jni_SetHintRouteStyle(mHandle, jni_SetHintRouteStyle);
				clone.dispose();
			}
		}

//导航信息更新
	private void updateInfo() {
		// All values are read from the engine on each call; nothing is cached between updates.
		double ToFinal = Navigation3DNative.jni_GetToFinal(mHandle);
		double ToNext = Navigation3DNative.jni_GetToNextRoute(mHandle);
		String CurRoadName = Navigation3DNative.jni_GetRouteName(mHandle);
		String NextRoadName = Navigation3DNative.jni_GetNextRouteName(mHandle);
		int IconType = Navigation3DNative.jni_GetTurnInfo(mHandle);
		double direction = Navigation3DNative.jni_GetCarAngle(mHandle);

		// 转向类型映射为图标编号
		int iconNumber = IconType;
		// Turn types 1 to 4 map to icons 3, 4, 0 and 7. Any other type is used as its own icon
		// number.
		switch (IconType) {
		case 1:
			iconNumber = 3;
			break;
		case 2:
			iconNumber = 4;
			break;
		case 3:
			iconNumber = 0;
			break;
		case 4:
			iconNumber = 7;
			break;
		default:
			break;
		}

		double mRemainTime = 0;

			// Remaining time is ToFinal divided by 60, so 1200 gives 20. In guide mode 2 it is
			// forced to 0.
			mRemainTime = ToFinal / 60;
		if(mGuideMode==2){
			mRemainTime = 0;
		}
		
		
		// Distances are truncated to int, so 15.9 becomes 15.
		mNaviInfo.RouteRemainDis = (int) ToFinal; // 剩余距离to final
		mNaviInfo.SegRemainDis = (int) ToNext; // 剩余距离to step
		mNaviInfo.CurRoadName = CurRoadName; // 当前道路名
		mNaviInfo.NextRoadName = NextRoadName; // 下条道路名
		mNaviInfo.IconType = iconNumber; // 图标
		mNaviInfo.Direction = direction; // 车头角度
		mNaviInfo.RouteRemainTime= mRemainTime;
		// Listeners are told through the handler only after every field is written.
		Message msg = m_handler.obtainMessage();
		msg.what = NAVIINFOUPDATE;
		m_handler.sendMessage(msg);
	}
	
	private void naviInfoUpdate(){
		for(int i =0;i <mNaviInfoListeners.size();i++){
	    	mNaviInfoListeners.get(i).onNaviInfoUpdate(mNaviInfo);
	    }
	}
	
	public void addNaviInfoListener(NaviListener naviListener){
		if(naviListener != null){
			mNaviInfoListeners.add(naviListener);
		}
	}
	public void resumeGuide(){
		// These pass straight to the engine without checking mHandle.
		Navigation3DNative.jni_ResumeGuide(mHandle);
	}
	public void pauseGuide(){
		Navigation3DNative.jni_PauseGuide(mHandle);
	}
	public boolean setSimulationSpeed(double speed){
		return Navigation3DNative.jni_SetSimulationSpeed(mHandle,speed);
	}
	public boolean setSimulationInterval(int interval){
		return Navigation3DNative.jni_SetSimulationInterval(mHandle, interval);
	}
	public void setDeviateTolerance(double deviateTolerance){
		Navigation3DNative.jni_SetDeviateTolerance(mHandle, deviateTolerance);
	}
	/**
	 * 设置存储楼层点数据集名称
	 * @param vs
	 */
	public void setFloorPointDatasetNames(Vector<String> vs){
		// Copies the entries into the field, so later changes to vs have no effect. A null vs
		// throws.
		mFloorPointDatasetNames.clear();
		for(int i=0;i<vs.size();i++)
		mFloorPointDatasetNames.add(vs.get(i));
	}
	/**
	 * 设置楼层楼层字段名称
	 * @param floorIDFieldName
	 */
	public void setFloorIDFieldName(String floorIDFieldName){
		m_floorIDFieldName=floorIDFieldName;
		// Kept on the Java side for AdjoinMachine and the relation table, and also sent to the
		// engine.
		Navigation3DNative.jni_SetFloorIDFieldName(mHandle, m_floorIDFieldName);
	}
	/**
	 * 设置楼梯字段
	 * @param StairIDFieldName
	 */
	public void setStairIDFieldName(String StairIDFieldName){
		m_stairIDFieldName=StairIDFieldName;
		Navigation3DNative.jni_SetStairIDFieldName(mHandle, m_stairIDFieldName);
	}
	/**
	 * 设置楼梯对应另一端字段名称
	 * @param ToConFiledName
	 */
	public void setToConFieldName(String ToConFiledName){
		m_toConFieldName=ToConFiledName;
		Navigation3DNative.jni_SetToConFieldName(mHandle, m_toConFieldName);
	}

	//创建楼层关系表
		public Dataset CreateFloorRelationTable(Datasource ds,Vector<FloorNetworkSetting> vec) {
			  // Deletes any existing table of this name first, so the lookup below normally finds
			  // none and the table is rebuilt with fresh rows.
			  ds.getDatasets().delete("FloorRelationTable");
			Datasets datasets = ds.getDatasets();
			Dataset floorDataset = datasets.get("FloorRelationTable");

			if (floorDataset == null) {
				  DatasetVectorInfo info = new DatasetVectorInfo("FloorRelationTable",
						  DatasetType.TABULAR);
				  // All columns are text. The floor ID column takes its name from
				  // m_floorIDFieldName, so set that name before calling.
				  DatasetVector dataset = datasets.create(info);
				  floorDataset = dataset;
				  FieldInfos fieldInfos = dataset.getFieldInfos();
				  //几端字段
				  FieldInfo networkName = new FieldInfo("NetworkName",FieldType.TEXT);
				  //楼层字段
				  FieldInfo floorName=new FieldInfo("FloorName",FieldType.TEXT);
				  //层次字段
				  FieldInfo fi_id = new FieldInfo(m_floorIDFieldName,FieldType.TEXT);
				  //楼层数目（）
				  FieldInfo floorIndex=new FieldInfo("FloorIndex",FieldType.TEXT);
				  //图层名
				  FieldInfo lyerName=new FieldInfo("LayerName",FieldType.TEXT);
				  //添加字段信息
				  fieldInfos.add(networkName);
				  fieldInfos.add(floorName);
				  fieldInfos.add(fi_id);
				  fieldInfos.add(floorIndex);
				  fieldInfos.add(lyerName);

				  //初始化
				  initRelationDataset(dataset,vec);
			}
			return floorDataset;
		}
		
		/**
		 * 初始化关系表
		 */
		private void initRelationDataset(DatasetVector   dv,Vector<FloorNetworkSetting> vec){
			// Opens a dynamic cursor for editing. A null recordset leaves the table without rows.
			Recordset recordset = dv.getRecordset(false, CursorType.DYNAMIC);
			if(recordset==null)return;
			Recordset.BatchEditor batch = recordset.getBatch();
			// Rows are added inside one batch and written by update. Each setting becomes one row
			// with its five text values.
			batch.begin();
			for(int i=0;i<vec.size();i++){
				recordset.addNew(null);
				recordset.setString("NetworkName", vec.get(i).getNetworkName());
				recordset.setString("FloorName", vec.get(i).getFloorName());
				recordset.setString(m_floorIDFieldName, vec.get(i).getFloorID());
				recordset.setString("FloorIndex", vec.get(i).getfloorIndex());
				recordset.setString("LayerName", vec.get(i).getstrLayerName());
			}
			batch.update();

			// The recordset is closed and disposed after the batch is written.
			recordset.close();
			recordset.dispose(); 
		}
		/**
		 * 设置楼层关系表名称
		 * @param floorRelationTableName
		 */
		  public void setFloorRelationTable(String floorRelationTableName)
		  {
		    this.mFloorRelationTable = floorRelationTableName;
		    // The name is kept and sent to the engine at once; setUpdateDataMode sends it again.
		    Navigation3DNative.jni_SetFloorRelationTable(this.mHandle, this.mFloorRelationTable);
		  }

		  public String getFloorRelationTable()
		  {
		    return this.mFloorRelationTable;
		  }

		  public void setStairRelations(String stairRelations)
		  {
		    this.mStairRelations = stairRelations;
		    Navigation3DNative.jni_SetStairRelations(this.mHandle, this.mStairRelations);
		  }

		  public String getStairRelations()
		  {
		    return this.mStairRelations;
		  }

		  public void setUpdateDataMode(boolean mode)
		  {
		    if (this.mHandle == 0L) {
		      return;
		    }
		    // Forces the floor ID field name to FloorID on the Java side only; it is not sent to
		    // the engine here.
		    this.m_floorIDFieldName = "FloorID";

		    // true skips the AdjoinMachine step in routeAnalyst.
		    this.mMode = mode;
		    Navigation3DNative.jni_SetFloorRelationTable(this.mHandle, this.mFloorRelationTable);
		    Navigation3DNative.jni_SetStairRelations(this.mHandle, this.mStairRelations);
		    Navigation3DNative.jni_SetUpdateDataMode(this.mHandle, this.mMode);
		  }

		  public boolean getUpdateDataMode()
		  {
		    return this.mMode;
		  }

	}

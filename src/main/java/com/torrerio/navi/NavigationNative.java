/*
 * Declares a package-private set of static JNI entry points for the basic guidance engine,
 * alongside a Java license check. Every native method except jni_EncryptGPS takes a long pointer
 * first, and the class has no fields. None of its native methods returns a new pointer. The calls
 * cover route analysis, start, destination and waypoints, barrier bounds and points, guidance
 * control, speech parameters and callback registration through a Navigation object. They also
 * query distances, time, car state and road names.
 */
package com.torrerio.navi;

import com.torrerio.data.PrivateCloudLicenseManager;
import com.torrerio.data.ProductType;
import com.torrerio.plugin.LocationManagePlugin;

class NavigationNative {

	
	// 计算路线
	public native static int jni_RouteAnalyst(long pointer, int routeMethod);

	public native static void jni_SetStartPoint(long pointer, double x, double y);

	/**
	 * Here the destination and waypoint setters return a boolean, whereas their NavigationExNative
	 * counterparts return void.
	 */
	public native static boolean jni_SetDestinationtPoint(long pointer, double x, double y);

	public native static boolean jni_AddWayPoint(long pointer, double x, double y);

	public native static void jni_CleanPath(long pointer);

	public native static boolean jni_ConnectNaviData(long pointer,String strPath);

	public native static boolean jni_DisconnectNaviData(long pointer);

	public native static void jni_SetGPSData(long pointer,LocationManagePlugin.GPSData gpsData);

	public native static boolean jni_EncryptGPS(double[] point);

	public native static boolean jni_SetSpeechParam(long pointer, Navigation.SpeechParam speechParam);

	public native static long jni_GetRoute(long pointer);

	public native static NaviStep[] jni_GetPathInfo(long pointer);

	public native static void jni_SetRouteStyle(long pointer,long datasetAddr);

	public native static double jni_GetDisToSwerve(long pointer);

	public native static double jni_GetDisToDestination(long pointer);

	/**
	 * Takes a speed value and returns the time as an int.
	 */
	public native static int jni_GetTimeToDestination(long pointer,double speed);

	public native static double jni_GetCarAngle(long pointer);

	public native static boolean jni_GetCarPosition(long pointer,double[] dCarPostion);

	public native static boolean jni_SetCarUpFront(long pointer,boolean enable);

	public native static void jni_EnablePanOnGuide(long pointer,boolean enable);

	public native static boolean jni_IsGuiding(long pointer);

	public native static boolean jni_IsPanOnGuideInside(long pointer);

	public native static void jni_SetPathView(long pointer,boolean pathView);

	public native static boolean  jni_SetViewSize(long pointer,int width, int height);

	public native static void jni_LocateMap(long pointer);

	/**
	 * Barriers are added one at a time, either as a left/top/right/bottom bound or as a single
	 * point, and removed with separate clear calls, each reporting a boolean.
	 */
	public native static boolean jni_AddBarrierBound(long pointer,double left, double top, double right, double bottom);

	public native static boolean jni_AddBarrierPoint(long pointer,double x, double y);

	public native static boolean jni_ClearBarrierBound(long pointer);

	public native static boolean jni_ClearBarrierPoints(long pointer);

	public native static boolean jni_SetSimulationInterval(long pointer,int milliSecond);

	public native static boolean jni_SetSimulationSpeed(long pointer,double speed);

	public native static void jni_RegisterCallback(long pointer,Navigation navigation);

	public native static boolean jni_StartGuide(long pointer, int timesimulaiton);

	public native static void jni_PauseGuide(long pointer);

	public native static void jni_ResumeGuide(long pointer);

	public native static int jni_GetAdjustEX(long pointer);

	public native static boolean jni_StopGuide(long pointer);

	public native static String jni_GetCurRoadName(long pointer);

	public native static int jni_GetNaviAction(long pointer);

	public native static String jni_GetNextRoadName(long pointer);

	public native static int jni_GetPathRoadLevel(long pointer);

	public native static int jni_GetSecondaryAction(long pointer);
	
	/**
	 * Same structure as NavigationExNative.isCloudValid: IMOBILE_CLOUD_TRAIL alone suffices,
	 * otherwise the guide Dev or Runtime module. The industry guide modules are not checked here.
	 */
	public static boolean isCloudValid(){
		if (PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_CLOUD_TRAIL)) {
			return true;
		}else if(PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_GUIDE_Dev) || PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_GUIDE_Runtime)){
			return true;
		}
		return false;
	}
}

/*
 * Declares the static JNI bridge to a native navigation engine for route analysis and turn-by-turn
 * guidance, plus one Java license check. jni_New takes no arguments and returns a long. Every
 * other native method except jni_EncryptGPS takes a long pointer as its first argument, and the
 * class itself has no fields. The calls cover loading navigation data and datasets, setting start,
 * destination, waypoints and barriers, running jni_RouteAnalyst, and driving guidance through
 * start, pause, resume and stop. They also feed GPS fixes and query the car, route and path steps,
 * and callbacks reach Java through the Navigation2 object passed to jni_RegisterCallback.
 */
package com.torrerio.navi;

import com.torrerio.data.PrivateCloudLicenseManager;
import com.torrerio.data.ProductType;
import com.torrerio.plugin.LocationManagePlugin;

public class NavigationExNative {
	
	public native static long jni_New();
	
	public native static boolean jni_ConnectNaviData(long pointer,String strPath);
	
	public native static boolean jni_DisconnectNaviData(long pointer);
	
	public native static boolean jni_IsGuiding(long pointer);

	public native static double jni_GetNodeInterval(long pointer);

	public native static void jni_SetNodeInterval(long pointer,double guideInterval);

	public native static double jni_GetGuideEndDistance(long pointer);

	public native static void jni_SetGuideEndDistance(long pointer,double guideEndDistance);
	
	public native static boolean  jni_SetViewSize(long pointer,int width, int height);

	public native static void jni_SetStartPoint(long pointer,double x, double y);

	public native static void jni_SetDestinationtPoint(long pointer,double x, double y);

	public native static void jni_AddWayPoint(long pointer,double x, double y);

	public native static void jni_CleanPath(long pointer);

	public native static int jni_RouteAnalyst(long pointer,int analystType);

	/**
	 * This setter, jni_SetRouteStyle, jni_SetDatasetNetwork and jni_SetDatasetPoint pass a dataset
	 * as a long address rather than as a Java object.
	 */
	public native static void jni_SetDatasetTurn(long pointer,long datasetAddr);

	public native static int jni_GetTurnInfo(long pointer);

	public native static double jni_GetToFinal(long pointer);

	public native static double jni_GetToNextRoute(long pointer);

	public native static String jni_GetNextRouteName(long pointer);

	public native static double jni_GetCarAngle(long pointer);

	public native static void jni_SetPathView(long pointer,boolean pathView);

	public native static void jni_SetRouteStyle(long pointer,long datasetAddr);

	public native static void jni_LocateMap(long pointer);

	public native static boolean jni_StartGuide(long pointer, int method);

	public native static boolean jni_StopGuide(long pointer);
	
	public native static void jni_SetGPSData(long pointer,LocationManagePlugin.GPSData gpsData);
	
	public native static void jni_SetGPSDataEx(long pointer,LocationManagePlugin.GPSData gpsData);
	
	public native static void jni_SetSpeedField(long pointer,String strSpeedFileName);

	/**
	 * Takes only a double array and no pointer, so it does not depend on any navigation instance,
	 * and it reports its outcome only as a boolean.
	 */
	public native static boolean jni_EncryptGPS(double[] point);

	public native static boolean jni_SetSimulationSpeed(long pointer,double speed);

	public native static boolean jni_SetSimulationInterval(long pointer,int milliSecond);

	public native static void jni_SetDatasetNetwork(long pointer,long datasetAddr);

	public native static void jni_SetDatasetPoint(long pointer,long datasetAddr);

	public native static NaviStep[] jni_GetPathInfo(long pointer);

	public native static void jni_RegisterCallback(long pointer,Navigation2 callback);
	
	public native static void jni_SetDeviateTolerance(long pointer,double deviateTolerance);
	
	public native static void jni_RefreshMap(long pointer);
	
	/**
	 * Barrier points cross as separate arrays of x and of y values, while barrier nodes and edges
	 * are given as int ID arrays.
	 */
	public native static void jni_SetBarrierPoints(long pointer,double[] pPoint2Xs, double[] pPoint2Ys);
	
	public native static void jni_SetBarrierNodes(long pointer,int[] pIDs);
	
	public native static void jni_SetBarrierEdges(long pointer,int[] pIDs);
	
	public native static void jni_PauseGuide(long pointer);
	
	public native static void jni_ResumeGuide(long pointer);
	
	public native static long jni_GetRoute(long pointer);

	/**
	 * jni_GetCarPiexl, jni_GetCarPosition and jni_GetRouteStartPoint take an array allocated by
	 * the caller instead of returning a point object.
	 */
	public native static boolean jni_GetCarPiexl(long pointer,int[] iCarPiexl);

	public native static boolean jni_GetCarPosition(long pointer,double[] dCarPostion);

	/**
	 * Unlike the NavigationNative version, this takes a second long after the boolean.
	 */
	public native static boolean jni_SetCarUpFront(long pointer,boolean enable, long viewPoiner);

	public native static void jni_EnablePanOnGuide(long pointer,boolean enable);

	public native static boolean jni_IsPanOnGuide(long pointer);

	public native static boolean jni_IsPanOnGuideInside(long pointer);
	
	public native static String jni_GetRouteName(long pointer);

	public native static int jni_GetParhID(long pointer);

	public native static void jni_GetRouteStartPoint(long pointer, double[] pStartPoint);

	public native static boolean jni_FindPath(long pointer);

	public native static boolean jni_LoadModelFromFile(long pointer, String strPath);

	public native static boolean jni_LoadModel(long pointer);
	
	/**
	 * Asks the PrivateCloudLicenseManager singleton and returns true as soon as
	 * IMOBILE_CLOUD_TRAIL is valid. Otherwise it returns true if either the industry guide Dev or
	 * Runtime module is valid, and false only when none of the three is.
	 */
	public static boolean isCloudValid(){
		if (PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_CLOUD_TRAIL)) {
			return true;
		}else if(PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_GUIDE_INDUSTRY_Dev) || PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_GUIDE_INDUSTRY_Runtime)){
			return true;
		}
		return false;
	}
}

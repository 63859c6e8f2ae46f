/*
 * Declares the static native entry points of a navigation engine that is bound to a Navigation3
 * object, plus one Java method that checks licensing. jni_New returns a long handle that every
 * other native method except jni_EncryptGPS takes first. Unlike Navigation3DNative, the start,
 * destination and way points here take only a floorId string, never a z coordinate, and
 * jni_GetRoute returns an array of longs rather than a single long. Extra natives read and set a
 * guide end distance, a way point tolerance, and driving mode and auto re-route flags.
 * isCloudValid asks PrivateCloudLicenseManager about three product modules in turn and reports
 * whether any of them is valid.
 */
package com.torrerio.navi;

import com.torrerio.data.PrivateCloudLicenseManager;
import com.torrerio.data.ProductType;
import com.torrerio.plugin.LocationManagePlugin;

public class Navigation3Native {
	/**
	 * This returns the handle that the other natives here expect.
	 */
	public static native long jni_New();
	
	public static native int jni_RouteAnalyst(long handle, int mode);

	public static native boolean jni_FindPath(long handle);
	
	public static native boolean jni_StartGuide(long handle, int guideMode);
	
	public static native boolean jni_StopGuide(long handle);
	
	public static native double jni_GetCarAngle(long handle);
	
	public static native boolean jni_GetCarPiexl(long handle, int[] car);
	
	public static native boolean jni_GetCarPosition(long handle, double[] car);
	
	public static native boolean jni_CleanPath(long handle);
	
	public static native void jni_SetPathView(long handle, boolean flag);
	
	/**
	 * This takes no handle, only a coordinate array.
	 */
	public static native boolean jni_EncryptGPS(double[] gps);
	
	public static native void jni_SetGPSData(long handle, LocationManagePlugin.GPSData gps, String floorId);
	
	public static native void jni_SetGPSDataEx(long handle, LocationManagePlugin.GPSData gps);
	
	public static native boolean jni_SetCarUpFront(long handle, boolean true2D3DFalse, long hRoute);
	
	public static native boolean jni_LoadModelFromFile(long handle, String file);

	public static native boolean jni_LoadModel(long handle);
	
	public static native void jni_RefreshMap(long handle);
	
	public static native void jni_LocateMap(long handle);
	
	public static native boolean jni_SetViewSize(long handle, int width, int height);
	
	/**
	 * Points take only a floorId string here; there is no z-coordinate overload.
	 */
	public static native void jni_SetStartPoint(long handle, double x, double y , String floorId);
	
	public static native void jni_SetDestinationtPoint(long handle, double x, double y , String floorId);
	
	public static native int jni_GetTurnInfo(long handle);
	
	public static native void jni_EnablePanOnGuide(long handle, boolean enable);
	
	public static native boolean jni_IsPanOnGuide(long handle);
	
	public static native boolean jni_IsGuiding(long handle);
	
	public static native int jni_GetParhID(long handle);
	
	public static native double jni_GetToFinal(long handle);
	
	public static native double jni_GetToNextRoute(long handle);
	
	public static native String jni_GetNextRouteName(long handle);
	
	public static native String jni_GetRouteName(long handle);
	
	public static native boolean jni_IsPanOnGuideInside(long handle);
	
	public static native void jni_SetRouteStyle(long handle, long geoStyle);
	
	/**
	 * The handle is bound to a Navigation3 object.
	 */
	public static native void jni_RegisterCallback(long handle, Navigation3 callback);
	
	public static native NaviStep[] jni_GetPathInfo(long handle);
	
	/**
	 * This returns an array of longs, where the 3D variant returns a single long.
	 */
	public static native long[] jni_GetRoute(long handle);
	
	public static native void jni_SetHintRouteStyle(long handle, long geoStyle);
	
	public static native void jni_ResumeGuide(long handle);
	
	public static native void jni_PauseGuide(long handle);
	
	public static native int jni_GetWayPointCount(long handle);
	
	public static native void jni_SetDeviateTolerance(long handle, double tolerance);
	
	public static native void jni_GetWayPoint(long handle, long geoPoints, int[] id, int[] weight, int wayType);
	
	public static native boolean jni_SetSimulationSpeed(long handle, double dSpeed);
	
	public static native boolean jni_SetSimulationInterval(long handle, int nInterval);
	
	public static native void jni_SetBarrierPoints(long handle, double[] dXs, double[] dys);
	
	public static native void jni_SetBarrierNodes(long handle, int[] nodesID);
	
	public static native void jni_SetBarrierEdges(long handle, int[] edgesID);
	
	public static native void jni_AddWayPoint(long handle, double x, double y, String floorId);
	
	public static native void jni_SetFloorRelationTable(long handle, String floorRelation);
	
	public static native void jni_SetToConFieldName(long handle, String toconString);
	
	public static native void jni_SetFloorIDFieldName(long handle, String toconString);
	
	public static native void jni_SetStairRelations(long handle, String toconString);
	
	public static native void jni_SetStairIDFieldName(long handle, String toconString);
	
	public static native void jni_SetSpeedField(long handle, String speedString);
	
	public static native void jni_SetDatasource(long handle, long HDatasource);
	public static native void jni_SetCurrentFloorId(long handle, String floorId);
	
	public static native void jni_SetUpdateDataMode(long handle, boolean bForceUpdate);
	
	/**
	 * The guide end distance and the way point tolerance each have a getter and a setter that take
	 * a double.
	 */
	public static native double jni_GetGuideEndDistance(long handle);
	
	public static native void jni_SetGuideEndDistance(long handle, double tolerance);
	
	public static native double jni_GetWayPointTolerance(long handle);
	
	public static native void jni_SetWayPointTolerance(long handle, double tolerance);
	
	/**
	 * Driving mode and auto re-route each have a boolean getter and setter.
	 */
	public static native boolean jni_IsDrivingModeEnable(long handle);
	
	public static native void jni_SetDrivingModeEnable(long handle, boolean enable);
	
	public static native boolean jni_IsAutoReRouteEnable(long handle);
	
	public static native void jni_SetAutoReRouteEnable(long handle, boolean enable);
	
	public static native int jni_GetResultIndex(long handle);
	
	/**
	 * The checks run in a fixed order and stop at the first valid module, so later modules are not
	 * queried once one passes. The method returns false only when all three checks fail.
	 */
	public static boolean isCloudValid(){
		// The cloud trial module is checked first; if it is valid, the method returns true at
		// once.
		boolean value = PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_CLOUD_TRAIL);
		if(value){
			return true;
		}
		else{
			// The indoor guide development module is checked next.
			value = PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_GUIDE_INDOOR_Dev); 
			if(value)
				return true;
			// The indoor guide runtime module is checked last.
			value = PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_GUIDE_INDOOR_Runtime); 
			if(value)
				return true;
		}
		// This is reached only when none of the three modules is valid.
		return false;
	}

}

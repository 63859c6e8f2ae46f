/*
 * Declares the native calls behind a scene; most take the scene's long handle. They cover creation
 * and deletion, camera, first-person camera and look-at reads and writes, timed and untimed
 * flights, terrain, tracking and layer collections, workspace binding, XML save and load, opening
 * from a server, pixel, scene and world conversions, bitmap output, navigation, display options,
 * excavation regions and the underground color. Reads that return several values fill arrays
 * supplied by the caller.
 */
package com.torrerio.realspace;

import android.graphics.Bitmap;

class SceneNative {
	private SceneNative() {
	}

	static native long jni_New(String name);

	static native void jni_Delete(long handle);

	/**
	 * Takes the scene control's handle and the Java Scene object, not a scene handle.
	 */
	static native void jni_NewSelfEventHandle(long sceneControlHandle, Scene scene);

	static native void jni_SetDrawMode(long handle);

	static native double jni_GetFPS(long handle);

	// 相机：经度、纬度（弧度）、距离、高度模式、方位角、倾角（弧度），成功时返回非 0
	static native int jni_GetCamera(long handle, double[] camera);

	/**
	 * Setter for the camera read above, taking the values one by one in that same order.
	 */
	static native void jni_SetCameraValue(long handle, double longitude, double latitude, double distance, int altitudeMode, double heading, double tilt);

	/**
	 * Like jni_GetCamera, fills the caller's array and returns an int.
	 */
	static native int jni_GetFirstPersonCamera(long handle, double[] camera);

	/**
	 * Unlike jni_SetCameraValue, takes an altitude in place of a distance and adds a height after
	 * tilt.
	 */
	static native void jni_SetFirstPersonCameraValue(long handle, double longitude, double latitude, double altitude, int altitudeMode, double heading, double tilt, double height);

	static native int jni_GetLookAt(long handle, double[] lookAt);

	static native void jni_SetLookAtValue(long handle, double longitude, double latitude, double altitude, int altitudeMode, double heading, double tilt, double range);

	static native void jni_FlyToLookAt(long handle, double longitude, double latitude, double altitude, int altitudeMode, double heading, double tilt, double range);

	/**
	 * Takes jni_FlyToLookAt's arguments plus a duration in milliseconds and an isDirect flag.
	 */
	static native void jni_FlyToLookAtByMilliseconds(long handle, double longitude, double latitude, double altitude, int altitudeMode, double heading, double tilt, double range, int milliseconds, boolean isDirect);

	static native void jni_FlyToPoint(long handle, double x, double y, double z);

	/**
	 * jni_FlyToPoint with a duration in milliseconds added.
	 */
	static native void jni_FlyToPointTime(long handle, double x, double y, double z, int milliseconds);

	static native void jni_FlyToCameraDirect(long handle, double longitude, double latitude, double distance, int flyingMode, double heading, double tilt, boolean isDirect);

	/**
	 * Takes a duration in milliseconds where jni_FlyToCameraDirect takes its isDirect flag.
	 */
	static native void jni_FlyToBymillisecondsCameraDirect(long handle, double longitude, double latitude, double distance, int flyingMode, double heading, double tilt, int milliseconds);

	static native void jni_FlyCircle(long handle, long geometry, double speedRatio);

	static native long jni_getTerrainLayers(long handle);

	static native void jni_AddTerrainLayers(long handle);

	static native long jni_GetTrackingLayer(long handle);

	static native long jni_GetLayers(long handle);

	static native void jni_SetWorkspace(long handle, long workspace);

	static native void jni_ViewEntire(long handle);

	static native void jni_Refresh(long handle);

	static native String jni_ToXML(long handle, String workspacePath);

	/**
	 * Loading needs the workspace path and a workspace handle besides the XML text.
	 */
	static native boolean jni_FromXML(long handle, String xml, String workspacePath, long workspace);

	static native boolean jni_Open(long handle, String serverUrl, String sceneName);

	/**
	 * Every open variant takes the server URL and scene name; the other three add a password, a
	 * secret key or a token.
	 */
	static native boolean jni_Open2(long handle, String serverUrl, String sceneName, String password);

	static native boolean jni_Open3(long handle, String url, String sceneName, String secretKey);

	static native boolean jni_Open4(long handle, String serverUrl, String sceneName, String token);

	static native void jni_Reset(long handle);

	static native String jni_getName(long handle);

	static native void jni_setName(long handle, String name);

	static native void jni_EnsureVisible(long handle, double left, double bottom, double right, double top);

	static native void jni_EnsureVisible3(long handle, long layer);

	/**
	 * Conversions to and from pixels also need the scene control handle and write into the
	 * caller's result array; jni_PixelToWorld adds an int mode.
	 */
	static native void jni_PixelToScene(long handle, long sceneControl, double[] pixel, double[] result);

	static native void jni_PixelToWorld(long handle, long sceneControl, double[] pixel, int mode, double[] result);

	static native void jni_SceneToPixel(long handle, long sceneControl, double[] point, double[] result);

	static native void jni_GetImageBounds(long handle, int[] bounds);

	static native void jni_OutputSceneToBitmap(long handle, Bitmap bitmap);

	/**
	 * Takes a scene control handle rather than a scene handle, as jni_SetPitch does.
	 */
	static native void jni_Zoom(long sceneControl, double zoom);

	static native void jni_SetPitch(long sceneControl, double pitch);

	static native void jni_SetRollEye(long handle, double angle);

	static native void jni_StopCameraInteria(long handle);

	static native void jni_Pan(long handle, double offsetLongitude, double offsetLatitude);

	static native boolean jni_IsZoomFlyPitching(long handle);

	static native void jni_SetZoomFlyPitching(long handle, boolean value);

	static native void jni_SetMultiViewportMode(long handle, int mode);

	static native int jni_GetMultiViewportMode(long handle);

	static native boolean jni_GetAtmosphereVisible(long handle);

	static native void jni_SetAtmosphereVisible(long handle, boolean value);

	static native void jni_SetCreateSkirt(long handle, boolean value);

	static native boolean jni_GetCreateSkirt(long handle);

	static native void jni_SetOverlapDisplayed(long handle, boolean value);

	static native int jni_GetTransparency(long handle);

	static native void jni_SetTransparency(long handle, int transparency);

	static native int jni_GetExcavationRegionCount(long handle);

	static native void jni_ClearExcavationRegions(long handle);

	/**
	 * Excavation regions are addressed by index; jni_IndexOfExcavationRegion maps a tag back to
	 * its index.
	 */
	static native long jni_GetExcavationRegion(long handle, int index);

	static native String jni_GetExcavationRegionTag(long handle, int index);

	static native int jni_IndexOfExcavationRegion(long handle, String tag);

	static native boolean jni_RemoveExcavationRegion(long handle, int index);

	static native boolean jni_SetExcavationRegionTag(long handle, int index, String tag);

	// 地下背景色，顺序为 A、R、G、B
	static native int[] jni_GetUndergroundBackColor(long handle);

	/**
	 * Takes the channels in the same A, R, G, B order that the getter returns.
	 */
	static native void jni_SetUndergroundBackColor(long handle, int a, int r, int g, int b);
}

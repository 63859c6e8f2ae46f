/*
 * Holds the static native methods that Viewshed3D calls: jni_New returns the handle of a new
 * native viewshed object, most other methods take that handle as their first argument, and the
 * getters return plain values or handles that Viewshed3D wraps as geometry.
 */
package com.torrerio.realspace;

public class Viewshed3DNative {
	public static native long jni_New(String str);
	public static native void jni_Delete(long handle);
	public static native double jni_GetDirection(long handle);
	public static native void jni_SetDirection(long handle, double direction);
	public static native double jni_GetPitch(long handle);
	public static native void jni_SetPitch(long handle, double pitch);
	public static native void jni_SetHorizontalFov(long handle, double horizontalFov);
	public static native void jni_SetVerticalFov(long handle, double verticalFov);
	public static native double jni_GetDistance(long handle);
	public static native void jni_SetDistance(long handle, double distance);
	public static native void jni_SetHintLineColor(long handle, int rgb);
	public static native void jni_SetDistDirByPoint(long handle, double x, double y, double z);
	public static native int jni_GetInViewport(long handle);
	public static native void jni_SetInViewport(long handle, int inViewport);
    /**
     * Writes the entry count into result[0] and returns a handle that is passed as resultHandle to
     * jni_GetObjsVisible, whose String and Object arrays must be sized to that count.
     */
    public static native long jni_GetObjsVisibleLength(long handle,long mapHandle, int[] result);
    public static native void jni_GetObjsVisible(long mapHandle,long resultHandle, String[] layer, Object[] Objs);
    public static native long jni_GetVisibleBody(long handle);
    public static native long jni_GetFrustumBody(long handle);
    public static native long jni_GetHiddenBody(long handle);
    public static native long jni_GetVisibleInterface(long handle);
    /**
     * Viewshed3D calls this only from the render thread, with the scene handle as buildMap.
     */
    public static native boolean jni_Build(long handle, long buildMap);
    public static native void jni_Clear(long handle, long mapHandle);
	public static native void jni_SetAnalysisQuality(long handle, int analysisQualityParam);
	public static native void jni_SetVisibleAreaColor(long handle, int color);
	public static native void jni_SetHiddenAreaColor(long handle, int color);
	public static native void jni_SetViewerPosition(long handle, double x, double y, double z);
    public static native void jni_SetDepthImageFilePath(long handle, String str);
}

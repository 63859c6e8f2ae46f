/*
 * Static native bindings for a path animation, addressed by its long handle. They cover path type,
 * track line colour, width and visibility, the path's points and the track direction.
 */
package com.torrerio.plot;

public class AnimationWayNative {
	public static native void jni_SetPathType(long object, int ePathType);

	public static native int jni_GetPathType(long object);

	public static native int jni_GetTrackLineColor(long object);

	/**
	 * The colour is passed as a single packed int.
	 */
	public static native void jni_SetTrackLineColor(long object, int nRGB);

	public static native void jni_ShowPathTrack(long object, boolean bShow);

	public static native boolean jni_isShowPathTrack(long object);

	public static native double jni_GetTrackLineWidth(long object);

	public static native void jni_SetTrackLineWidth(long object, double dWidth);

	public static native boolean jni_AddPathPt(long object, double dX, double dY, double dZ);

	/**
	 * The three arrays are parallel, one coordinate axis each.
	 */
	public static native boolean jni_AddPathPts(long object, double[] dX, double[] dY, double[] dZ);

	public static native boolean jni_InsertPathPt(long object, int index, double dX, double dY, double dZ);

	public static native boolean jni_RemovePathPtAt(long object, int index);

	public static native void jni_RemoveAllPathPt(long object);

	public static native boolean jni_SetPathPt(long object, int index, double dX, double dY, double dZ);

	/**
	 * The engine writes the points into the caller's three arrays.
	 */
	public static native void jni_GetAllPathPt(long object, double[] dX, double[] dY, double[] dZ);

	/**
	 * One point's coordinates are written into the caller's xyz array.
	 */
	public static native void jni_GetPathPtAt(long object, int index, double[] xyz);

	public static native int jni_GetPathPtsCount(long object);

	public static native int jni_GetPathPtCount(long object);

	public static native void jni_SetPathTrackDir(long object, boolean bPathTrackDir);

	public static native boolean jni_GetPathTrackDir(long object);

}

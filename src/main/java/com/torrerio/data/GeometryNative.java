/*
 * Static native calls on kernel geometry objects: jni_New and jni_Clone return a long handle, and
 * the other calls take such a handle as their first argument.
 */
package com.torrerio.data;

class GeometryNative {
	static native long jni_New(int type);

	static native int jni_GetType(long handle);

	static native int jni_GetID(long handle);

	static native int[] jni_GetPartCounts(long handle);

	static native double[] jni_GetCoordinates(long handle);

	static native void jni_SetParts(long handle, int[] counts, double[] coords);

	static native void jni_SetStyle(long handle, long style);

	/**
	 * The 3D style is sent as flat values: the line color as one RGBA int, the marker anchor split
	 * into x and y, and the altitude mode as its kernel value.
	 */
	static native void jni_SetStyle3D(long handle, int lineColor, double lineWidth, String markerFile, double markerScale, double anchorX,
			double anchorY, int altitudeMode);

	static native long jni_Clone(long handle);

	static native void jni_Delete(long handle);
}

/*
 * Static JNI entry points behind DensityAnalystParameter: jni_New returns a handle, every other
 * method takes that handle as _this, and jni_Dispose frees it.
 */
package com.torrerio.analyst.spatialanalyst;

class DensityAnalystParameterNative {

	public static native long jni_New();

	public static native double jni_GetResolution(long _this);

	public static native void jni_SetResolution(long _this, double value);

	public static native double jni_GetSearchRadius(long _this);

	public static native void jni_SetSearchRadius(long _this, double value);

	public static native void jni_SetSearchNeighbourhood(long _this, long value);

	/**
	 * The caller supplies a four-element array, which is read back in the same left, bottom,
	 * right, top order that jni_SetBounds receives.
	 */
	public static native void jni_GetBounds(long _this, double rectangle2D[]);

	public static native void jni_SetBounds(long _this, double rectangle2D[]);

	public static native void jni_Dispose(long _this);

}

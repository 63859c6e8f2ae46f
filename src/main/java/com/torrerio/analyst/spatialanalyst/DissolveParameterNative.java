/*
 * Static JNI bindings for the native dissolve parameter: jni_New creates it, jni_Reset restores
 * its defaults, jni_Delete frees it, and each setter takes the handle as _this.
 * DissolveParameter.getHandle calls the setters.
 */
package com.torrerio.analyst.spatialanalyst;

class DissolveParameterNative {

	public static native long jni_New();

	public static native void jni_Reset(long _this);

	public static native void jni_Delete(long _this);

	public static native void jni_SetPreProcess(long _this, boolean value);

	public static native void jni_SetNullValue(long _this, boolean value);

	public static native void jni_SetDissolveType(long _this, int value);

	public static native void jni_SetTolerance(long _this, double value);

	public static native void jni_SetFilterString(long _this, String value);

	public static native void jni_SetFieldNames(long _this, String[] values);

	public static native void jni_SetStatisticsFieldNames(long _this,
			String[] values);

	public static native void jni_SetStatisticsTypes(long _this, int[] values);

}

/*
 * Static native entry points that take a dataset handle as their first argument; Dataset,
 * DatasetGrid and DatasetVector call them.
 */
package com.torrerio.data;

class DatasetNative {
	static native void jni_SetPrjCoordSys(long handle, long prjCoordSys);

	static native void jni_Open(long handle);

	/**
	 * cursorType is the ugcValue of a CursorType, as DatasetVector passes it.
	 */
	static native long jni_GetRecordset(long handle, boolean isEmpty, int cursorType);

	static native long jni_Query(long handle, long queryParameter);

	static native long jni_GetChildDataset(long handle);

	static native int jni_GetGridWidth(long handle);

	static native int jni_GetGridHeight(long handle);

	static native double jni_GetGridMinValue(long handle);

	static native double jni_GetGridMaxValue(long handle);

	static native int jni_GetGridPixelFormat(long handle);

	static native double[] jni_GetGridBounds(long handle);

	static native String jni_GetName(long handle);

	static native int jni_GetType(long handle);
}

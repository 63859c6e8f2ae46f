/*
 * Kernel calls to create and delete a style handle and to set its line colour and width.
 */
package com.torrerio.data;

class GeoStyleNative {
	static native long jni_New();

	static native void jni_Delete(long handle);

	static native void jni_SetLineColor(long handle, int rgba);

	static native void jni_SetLineWidth(long handle, double width);
}

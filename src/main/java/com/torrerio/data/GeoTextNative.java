/*
 * Kernel calls that set or get a text geometry's strings and set its colours and font height.
 */
package com.torrerio.data;

class GeoTextNative {
	static native void jni_SetTexts(long handle, String[] texts);

	static native String[] jni_GetTexts(long handle);

	static native void jni_SetTextStyle(long handle, int foreColor, int backColor, double fontHeight);
}

/*
 * JNI calls that count a path guide's items and fetch one item's handle by index.
 */
package com.torrerio.analyst.networkanalyst;

class PathGuideNative {
	public static native int jni_GetItemCount(long handle);

	public static native long jni_GetItemHandle(long handle, int index);
}

/*
 * JNI declarations used by TrackingLayer; each index is the same position its Java lists hold.
 */
package com.torrerio.mapping;

class TrackingLayerNative {
	static native void jni_Add(long handle, long geometry, String tag);

	static native void jni_Set(long handle, int index, long geometry);

	static native void jni_Remove(long handle, int index);

	static native void jni_Clear(long handle);
}

/*
 * Native calls to add a dataset's layer at the head or tail, and to clear them.
 */
package com.torrerio.mapping;

class LayersNative {
	static native long jni_Add(long handle, long dataset, boolean addToHead);

	static native void jni_Clear(long handle);
}

/*
 * Native calls for kernel recordsets: a single update, batch begin and end, and delete.
 */
package com.torrerio.data;

class RecordsetNative {
	static native void jni_Update(long handle);

	static native void jni_Delete(long handle);

	static native void jni_BatchBegin(long handle);

	static native void jni_BatchUpdate(long handle);
}

/*
 * Native create, retype and delete calls for kernel coordinate systems.
 */
package com.torrerio.data;

class PrjCoordSysNative {
	static native long jni_New(int type);

	static native void jni_SetType(long handle, int type);

	static native void jni_Delete(long handle);
}

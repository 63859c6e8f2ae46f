/*
 * Native calls on the kernel query parameter object; the cursor type is passed as its kernel int
 * value.
 */
package com.torrerio.data;

class QueryParameterNative {
	static native long jni_New();

	static native void jni_Delete(long handle);

	static native void jni_SetAttributeFilter(long handle, String value);

	static native void jni_SetResultFields(long handle, String[] value);

	static native void jni_SetCursorType(long handle, int value);

	static native void jni_SetHasGeometry(long handle, boolean value);
}

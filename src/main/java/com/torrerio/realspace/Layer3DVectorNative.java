/*
 * JNI bindings: get a layer's field-info handle, then read its count, names and type codes by
 * index.
 */
package com.torrerio.realspace;

class Layer3DVectorNative {
	private Layer3DVectorNative() {
	}

	static native long jni_GetFieldInfos(long handle);

	static native int jni_GetFieldCount(long fieldInfos);

	static native String jni_GetFieldName(long fieldInfos, int index);

	static native int jni_GetFieldType(long fieldInfos, int index);
}

/*
 * Native entry points behind Toolkit. The static block runs Environment.LoadWrapJ() when the class
 * is first initialised, which is before any of these native methods is used.
 */
package com.torrerio.data;

class ToolkitNative {
	static {
		Environment.LoadWrapJ();
	}

	static native void jni_ClearErrors();

	static native String jni_GetLastError();

	static native void jni_SetHandleBooleanValue(long handle, boolean value);

	static native boolean jni_GetHandleBooleanValue(long handle);
}

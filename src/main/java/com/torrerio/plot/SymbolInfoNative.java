/*
 * Static native bindings behind SymbolInfo: jni_New creates a node and returns its handle,
 * jni_Delete releases one, and the remaining calls read data or a child of the node whose handle
 * they receive.
 */
package com.torrerio.plot;

class SymbolInfoNative {
	public static native long jni_New();

	public static native int jni_GetChildCount(long handle);

	public static native long jni_GetChildSymbol(long handle, int index);

	public static native int jni_GetSymbolLibId(long handle);

	public static native int jni_GetSymbolCode(long handle);

	public static native String jni_GetSymbolName(long handle);

	public static native int jni_GetNodeType(long handle);

	public static native int jni_GetObjectType(long handle);

	public static native void jni_Delete(long handle);
}

/*
 * Native calls for a single bookmark. There are two constructors, an empty one and one taking a
 * name, a centre x and y, and a scale, and both return a handle. The rest are name, centre and
 * scale accessors, conversion to and from XML, and deletion. jni_GetMapCenter writes its result
 * into the caller's array instead of returning it.
 */
package com.torrerio.mapping;

class BookMarkNative {
	static native long jni_New();

	static native long jni_New(String name, double x, double y, double scale);

	static native String jni_GetName(long handle);

	static native void jni_SetName(long handle, String name);

	static native void jni_GetMapCenter(long handle, double[] centerXY);

	static native void jni_SetMapCenter(long handle, double x, double y);

	static native double jni_GetMapScale(long handle);

	static native void jni_SetMapScale(long handle, double scale);

	static native void jni_FromXML(long handle, String xml);

	static native String jni_ToXML(long handle);

	static native void jni_Delete(long handle);
}

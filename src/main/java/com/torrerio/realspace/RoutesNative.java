/*
 * Static native entry points that Routes, Route and RouteStops call, each passing its own handle.
 */
package com.torrerio.realspace;

class RoutesNative {
	private RoutesNative() {
	}

	static native long jni_GetCurrentRoute(long routes);

	static native void jni_Clear(long routes);

	static native long jni_GetStops(long route);

	static native int jni_GetStopCount(long stops);

	static native long jni_GetStop(long stops, int index);
}

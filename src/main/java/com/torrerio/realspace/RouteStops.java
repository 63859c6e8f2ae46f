/*
 * Wraps a native stop-collection handle; the count and each indexed stop come from native calls on
 * that handle.
 */
package com.torrerio.realspace;

/**
 * 飞行路线的站点集合
 */
public class RouteStops extends InternalHandle {
	RouteStops(long handle) {
		setHandle(handle);
	}

	public int getCount() {
		return RoutesNative.jni_GetStopCount(getHandle());
	}

	public RouteStop get(int index) {
		return new RouteStop(RoutesNative.jni_GetStop(getHandle(), index));
	}
}

/*
 * Wraps a native route handle; getStops asks native code for the handle of the route's stop
 * collection.
 */
package com.torrerio.realspace;

/**
 * 飞行路线
 */
public class Route extends InternalHandle {
	Route(long handle) {
		setHandle(handle);
	}

	/**
	 * 返回路线的站点集合
	 */
	public RouteStops getStops() {
		return new RouteStops(RoutesNative.jni_GetStops(getHandle()));
	}
}

/*
 * Holds the native handle of one route stop, set at construction.
 */
package com.torrerio.realspace;

/**
 * 飞行路线的站点
 */
public class RouteStop extends InternalHandle {
	RouteStop(long handle) {
		setHandle(handle);
	}
}

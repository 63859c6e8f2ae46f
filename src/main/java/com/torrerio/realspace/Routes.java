/*
 * Takes its handle from the fly manager's routes through native code; getCurrentRoute turns a zero
 * handle into null, and clear empties the routes natively.
 */
package com.torrerio.realspace;

/**
 * 飞行管理器的飞行路线集合
 */
public class Routes extends InternalHandle {
	Routes(FlyManager flyManager) {
		setHandle(FlyManagerNative.jni_GetRoutesHandle(InternalHandle.getHandle(flyManager)));
	}

	/**
	 * 返回当前飞行路线，没有时为 null
	 */
	public Route getCurrentRoute() {
		long handle = RoutesNative.jni_GetCurrentRoute(getHandle());
		return handle == 0 ? null : new Route(handle);
	}

	/**
	 * 清空飞行路线
	 */
	public void clear() {
		RoutesNative.jni_Clear(getHandle());
	}

	@Override
	protected void clearHandle() {
		setHandle(0);
	}
}

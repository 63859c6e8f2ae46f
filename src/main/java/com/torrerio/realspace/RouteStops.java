package com.torrerio.realspace;

import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalResource;

/**
 * 飞行路线的站点集合
 */
public class RouteStops extends InternalHandle {
	RouteStops(long handle) {
		setHandle(handle);
	}

	public int getCount() {
		return getHandle() == 0 ? 0 : RoutesNative.jni_GetStopCount(getHandle());
	}

	public RouteStop get(int index) {
		if (index < 0 || index >= getCount()) {
			throw new IndexOutOfBoundsException(InternalResource.loadString("index", "Global_IndexOutOfBounds", "realspace_resources"));
		}
		return new RouteStop(RoutesNative.jni_GetStop(getHandle(), index));
	}
}

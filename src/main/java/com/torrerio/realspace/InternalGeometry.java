/*
 * Lets this package wrap a native geometry handle through Geometry's internal factory.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry;

abstract class InternalGeometry extends Geometry {
	private InternalGeometry() {
	}

	// 用内核几何对象的句柄构造几何对象
	static Geometry createInstance(long handle) {
		return Geometry.internalCreateInstance(handle);
	}
}

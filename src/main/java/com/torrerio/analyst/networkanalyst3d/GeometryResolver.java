package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.Geometry;

/**
 * Wraps a native geometry handle through the library factory.
 */
class GeometryResolver {
	static Geometry fromHandle(long handle) {
		return Geometry.internalCreateInstance(handle);
	}
}

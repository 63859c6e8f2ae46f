package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Geometry;

/**
 * Wraps a native geometry handle through the library factory.
 */
class GeoObjectFactory {
	static Geometry create(long handle) {
		return Geometry.internalCreateInstance(handle);
	}
}

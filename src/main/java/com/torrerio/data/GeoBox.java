/*
 * Box geometry; the empty toKernel keeps getHandle from writing Java coordinates over the kernel's
 * data.
 */
package com.torrerio.data;

// 长方体的数据只在内核中
public class GeoBox extends Geometry3D {
	public GeoBox() {
	}

	@Override
	void toKernel(long handle) {
	}

	public GeometryType getType() {
		return GeometryType.GEOBOX;
	}

	public GeoBox clone() {
		return copyTo(new GeoBox());
	}
}

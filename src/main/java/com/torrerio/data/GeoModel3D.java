/*
 * Model geometry; the empty toKernel keeps getHandle from replacing the kernel's model data with
 * Java coordinates.
 */
package com.torrerio.data;

// 模型的数据只在内核中（由分析结果得到）
public class GeoModel3D extends Geometry3D {
	public GeoModel3D() {
	}

	@Override
	void toKernel(long handle) {
	}

	public GeometryType getType() {
		return GeometryType.GEOMODEL3D;
	}

	public GeoModel3D clone() {
		return copyTo(new GeoModel3D());
	}
}

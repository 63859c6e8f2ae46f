/*
 * Three-dimensional region; its clone copies the coordinates and shares the same style3D object.
 */
package com.torrerio.data;

public class GeoRegion3D extends Geometry3D {
	public GeoRegion3D() {
	}

	public GeometryType getType() {
		return GeometryType.GEOREGION3D;
	}

	public GeoRegion3D clone() {
		GeoRegion3D region = copyTo(new GeoRegion3D());
		region.style3D = style3D;
		return region;
	}
}

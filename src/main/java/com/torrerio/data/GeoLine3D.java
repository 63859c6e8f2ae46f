/*
 * Three-dimensional line; its clone copies the coordinates and shares the same style3D object.
 */
package com.torrerio.data;

public class GeoLine3D extends Geometry3D {
	public GeoLine3D() {
	}

	public GeometryType getType() {
		return GeometryType.GEOLINE3D;
	}

	public GeoLine3D clone() {
		GeoLine3D line = copyTo(new GeoLine3D());
		line.style3D = style3D;
		return line;
	}
}

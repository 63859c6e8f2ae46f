/*
 * A single three-dimensional point stored as one part {x, y, z}, with the same one-part rule as
 * GeoPoint.
 */
package com.torrerio.data;

import java.util.List;

public class GeoPoint3D extends Geometry3D {
	public GeoPoint3D() {
		this(0, 0, 0);
	}

	public GeoPoint3D(double x, double y, double z) {
		parts.add(new double[] { x, y, z });
	}

	public GeometryType getType() {
		return GeometryType.GEOPOINT3D;
	}

	@Override
	boolean accepts(List<double[]> read) {
		return read.size() == 1 && read.get(0).length == dimension();
	}

	public GeoPoint3D clone() {
		// The placeholder part from the default constructor is removed so the clone holds only the
		// copied part.
		GeoPoint3D point = new GeoPoint3D();
		point.parts.clear();
		point.style3D = style3D;
		return copyTo(point);
	}
}

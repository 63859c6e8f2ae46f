/*
 * A single two-dimensional point stored as the one part {x, y}; the getters and setters read and
 * write that array directly.
 */
package com.torrerio.data;

import java.util.List;

public class GeoPoint extends Geometry {
	public GeoPoint() {
		this(0, 0);
	}

	public GeoPoint(double x, double y) {
		parts.add(new double[] { x, y });
	}

	public GeoPoint(Point2D point) {
		this(point.getX(), point.getY());
	}

	public GeometryType getType() {
		return GeometryType.GEOPOINT;
	}

	public double getX() {
		return parts.get(0)[0];
	}

	public void setX(double x) {
		parts.get(0)[0] = x;
	}

	public double getY() {
		return parts.get(0)[1];
	}

	public void setY(double y) {
		parts.get(0)[1] = y;
	}

	public boolean fromGeoJSON(String geoJson) {
		return fromGeoJSON(geoJson, "Point");
	}

	/**
	 * Only a single part holding exactly one point is accepted, so a kernel object or JSON with
	 * two points is rejected.
	 */
	@Override
	boolean accepts(List<double[]> read) {
		return read.size() == 1 && read.get(0).length == dimension();
	}

	public GeoPoint clone() {
		GeoPoint point = new GeoPoint();
		// The default constructor already added {0, 0}; removing it leaves copyTo to supply the
		// only part.
		point.parts.clear();
		return copyTo(point);
	}
}

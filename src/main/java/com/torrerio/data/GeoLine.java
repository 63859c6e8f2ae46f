/*
 * Two-dimensional line built from parts of at least two points each, with an optional style that
 * is written to the kernel after the coordinates.
 */
package com.torrerio.data;

public class GeoLine extends Geometry {
	private GeoStyle style;

	public GeoLine() {
	}

	public GeometryType getType() {
		return GeometryType.GEOLINE;
	}

	// 子对象至少两个点，否则不添加并返回 -1
	public int addPart(Point2Ds points) {
		if (points == null || points.getCount() < 2) {
			return -1;
		}
		parts.add(toCoords(points));
		return parts.size() - 1;
	}

	public boolean isEmpty() {
		return parts.isEmpty();
	}

	/**
	 * Unions each point's degenerate rectangle into one seeded with the first point; a line with
	 * no parts gets a default Rectangle2D.
	 */
	public Rectangle2D getBounds() {
		if (parts.isEmpty()) {
			return new Rectangle2D();
		}
		double[] first = parts.get(0);
		Rectangle2D bounds = new Rectangle2D(first[0], first[1], first[0], first[1]);
		for (double[] part : parts) {
			for (int i = 0; i < part.length; i += 2) {
				bounds.union(new Rectangle2D(part[i], part[i + 1], part[i], part[i + 1]));
			}
		}
		return bounds;
	}

	public void setStyle(GeoStyle style) {
		this.style = style;
	}

	@Override
	void toKernel(long handle) {
		super.toKernel(handle);
		// With no style set, only the coordinates are written.
		if (style != null) {
			GeometryNative.jni_SetStyle(handle, InternalHandle.getHandle(style));
		}
	}

	public boolean fromGeoJSON(String geoJson) {
		// LineString gives one part, and MultiLineString gives one part per line string.
		return fromGeoJSON(geoJson, "LineString", "MultiLineString");
	}

	public GeoLine clone() {
		GeoLine line = copyTo(new GeoLine());
		// The clone shares the same GeoStyle object rather than getting a new one.
		line.style = style;
		return line;
	}
}

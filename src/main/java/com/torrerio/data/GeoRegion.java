/*
 * Region geometry whose parts are its rings; a GeoJSON Polygon with an outer ring and a hole
 * becomes two parts.
 */
package com.torrerio.data;

public class GeoRegion extends Geometry {
	public GeoRegion() {
	}

	public GeometryType getType() {
		return GeometryType.GEOREGION;
	}

	public boolean fromGeoJSON(String geoJson) {
		return fromGeoJSON(geoJson, "Polygon");
	}

	public GeoRegion clone() {
		return copyTo(new GeoRegion());
	}
}

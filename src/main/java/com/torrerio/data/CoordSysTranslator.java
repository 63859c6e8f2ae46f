/*
 * Converts points in place between two projections: geographic longitude/latitude and spherical
 * Mercator are computed here in Java, any other pair of differing types goes through the native
 * converter, and identical types leave the points unchanged and return true.
 */
package com.torrerio.data;

/**
 * 投影转换：经纬坐标系与球面墨卡托之间直接换算，其他坐标系交给内核。
 */
public class CoordSysTranslator {
	/**
	 * Sphere radius in metres, the WGS 84 semi-major axis that spherical Mercator uses.
	 */
	private static final double R = 6378137.0;

	public static boolean convert(Point2Ds points, PrjCoordSys source, PrjCoordSys target, CoordSysTransParameter parameter,
			CoordSysTransMethod method) {
		PrjCoordSysType from = source.getType();
		PrjCoordSysType to = target.getType();
		boolean lonLatToMercator = from == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE && to == PrjCoordSysType.PCS_SPHERE_MERCATOR;
		boolean mercatorToLonLat = from == PrjCoordSysType.PCS_SPHERE_MERCATOR && to == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE;
		if (from != to && !lonLatToMercator && !mercatorToLonLat) {
			double[] coords = Geometry.toCoords(points);
			if (!CoordSysTranslatorNative.jni_Convert(coords, InternalHandle.getHandle(source), InternalHandle.getHandle(target),
					Enum.internalGetUGCValue(method))) {
				// The native call failed, so no point has been written back yet.
				return false;
			}
			for (int i = 0; i < points.getCount(); i++) {
				points.setItem(i, new Point2D(coords[2 * i], coords[2 * i + 1]));
			}
			return true;
		}
		for (int i = 0; i < points.getCount(); i++) {
			Point2D p = points.getItem(i);
			if (lonLatToMercator) {
				// Degrees become metres; for example, longitude 180 gives x ≈ 20037508.34 and
				// latitude 0 gives y = 0.
				points.setItem(i, new Point2D(Math.toRadians(p.getX()) * R, Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.getY()) / 2)) * R));
			} else if (mercatorToLonLat) {
				points.setItem(i, new Point2D(Math.toDegrees(p.getX() / R), Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / R)) - Math.PI / 2)));
			}
		}
		return true;
	}
}

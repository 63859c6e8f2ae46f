/*
 * Static distance helpers: planar and 3D Euclidean distance, a linear degrees-to-metres factor,
 * and a haversine great-circle distance on a sphere of radius 6378137 m.
 */
package com.torrerio.ar;

/**
 * 距离计算工具。
 */
class Distance {
	/** 赤道上一度经（纬）度对应的米数：6378137 * PI / 180 */
	static final double METERS_PER_DEGREE = 111319.49079327357;

	static double calculateDistance(double x1, double y1, double x2, double y2) {
		return Math.hypot(x1 - x2, y1 - y2);
	}

	static double calculateDistanceCoordinates(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));
	}

	/** 经纬度差（度）换算为米的快速近似 */
	static double fastConversionGeopointsToMeters(double geoPoints) {
		// This is exact only along the equator or a meridian. For example, 0.001 degrees gives
		// about 111.3 m.
		return geoPoints * METERS_PER_DEGREE;
	}

	/** 两个经纬度点之间的大圆距离（米） */
	static double calculateDistanceMeters(double lon1, double lat1, double lon2, double lat2) {
		// Takes longitude before latitude for each point. The inputs are in degrees and are
		// converted to radians here.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// For example, one degree of latitude at the same longitude gives about 111319 m, the same
		// as METERS_PER_DEGREE.
		return 6378137.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}

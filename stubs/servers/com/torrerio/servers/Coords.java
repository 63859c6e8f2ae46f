/*
 * Each code is converted to and from WGS84 longitude and latitude, the frame both switches share.
 * The reverse of the national offset is approximated by five fixed-point steps, so
 * gcjToWgs(wgsToGcj(p)) comes close to p but is not exact.
 */
package com.torrerio.servers;

/**
 * Coordinate shifts of the online coordinate service (part of the OnlineServer replacement): WGS84
 * (4326), Web Mercator (3857), the national survey offset (910101, its Mercator 910111) and its
 * further Baidu offset (910102). Other codes are refused.
 */
final class Coords {
	private static final double A = 6378245.0, EE = 0.00669342162296594323, M = 20037508.342789244;

	static double[] toWgs(int code, double[] p) {
		switch (code) {
			case 4326: return p;
			case 3857: return unMercator(p);
			case 910101: return gcjToWgs(p);
			case 910111: return gcjToWgs(unMercator(p));
			case 910102: return gcjToWgs(bdToGcj(p));
			default: throw new IllegalArgumentException("unsupported coordinate type " + code);
		}
	}

	static double[] fromWgs(int code, double[] p) {
		switch (code) {
			case 4326: return p;
			case 3857: return mercator(p);
			case 910101: return wgsToGcj(p);
			case 910111: return mercator(wgsToGcj(p));
			case 910102: return gcjToBd(wgsToGcj(p));
			default: throw new IllegalArgumentException("unsupported coordinate type " + code);
		}
	}

	static double[] mercator(double[] p) {
		return new double[]{p[0] * M / 180, Math.log(Math.tan((90 + p[1]) * Math.PI / 360)) / (Math.PI / 180) * M / 180};
	}

	static double[] unMercator(double[] p) {
		return new double[]{p[0] / M * 180, 180 / Math.PI * (2 * Math.atan(Math.exp(p[1] / M * Math.PI)) - Math.PI / 2)};
	}

	static double[] wgsToGcj(double[] p) {
		if (p[0] < 72.004 || p[0] > 137.8347 || p[1] < 0.8293 || p[1] > 55.8271) {
			return p; // outside China no offset applies
		}
		double x = p[0] - 105, y = p[1] - 35;
		double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + wave(x)
				+ (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3 + (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
		double dLon = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + wave(x)
				+ (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3 + (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
		double rad = p[1] / 180 * Math.PI, magic = 1 - EE * Math.sin(rad) * Math.sin(rad), sqrt = Math.sqrt(magic);
		dLat = dLat * 180 / ((A * (1 - EE)) / (magic * sqrt) * Math.PI);
		dLon = dLon * 180 / (A / sqrt * Math.cos(rad) * Math.PI);
		return new double[]{p[0] + dLon, p[1] + dLat};
	}

	private static double wave(double x) {
		return (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
	}

	static double[] gcjToWgs(double[] p) {
		double[] w = p;
		for (int i = 0; i < 5; i++) { // the offset varies slowly: a few fixed-point steps invert it
			double[] g = wgsToGcj(w);
			w = new double[]{w[0] - (g[0] - p[0]), w[1] - (g[1] - p[1])};
		}
		return w;
	}

	static double[] gcjToBd(double[] p) {
		double k = Math.PI * 3000 / 180, z = Math.sqrt(p[0] * p[0] + p[1] * p[1]) + 0.00002 * Math.sin(p[1] * k);
		double t = Math.atan2(p[1], p[0]) + 0.000003 * Math.cos(p[0] * k);
		return new double[]{z * Math.cos(t) + 0.0065, z * Math.sin(t) + 0.006};
	}

	static double[] bdToGcj(double[] p) {
		double k = Math.PI * 3000 / 180, x = p[0] - 0.0065, y = p[1] - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * k), t = Math.atan2(y, x) - 0.000003 * Math.cos(x * k);
		return new double[]{z * Math.cos(t), z * Math.sin(t)};
	}
}

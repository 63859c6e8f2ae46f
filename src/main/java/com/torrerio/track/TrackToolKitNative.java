/*
 * Native helpers: spheroid distance between two points, and a line-handle point lookup that fills
 * xy.
 */
package com.torrerio.track;

class TrackToolKitNative {
	static native double jni_GetSpheroidDistance(double x1, double y1, double x2, double y2);

	static native boolean jni_NearestPointToVertex(double x, double y, long geoLineHandle, double[] xy);
}

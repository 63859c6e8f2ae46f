/*
 * Direction vector from the camera origin, used to measure how far a point lies from the line of
 * sight.
 */
package com.torrerio.ar;

/**
 * 从相机（原点）出发的视线方向。
 */
class Ray {
	float x;
	float y;
	float z;

	Ray(float x, float y, float z) {
		setVector(x, y, z);
	}

	void setVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** 点到射线的垂直距离；点在相机背后时返回无穷大 */
	double distanceTo(Point3D p) {
		double len2 = x * x + y * y + z * z;
		// t projects p onto the ray: with ray (0,0,1) and p (1,0,5), t is 5, the foot point is
		// (0,0,5) and the distance is 1.
		double t = (p.x * x + p.y * y + p.z * z) / len2;
		if (len2 == 0 || t < 0) {
			return Double.POSITIVE_INFINITY;
		}
		return Distance.calculateDistanceCoordinates(p.x, p.y, p.z, t * x, t * y, t * z);
	}
}

/*
 * Geometry helpers for rendering: scaling GL units to metres, linear interpolation between two 3D
 * points, and angles that turn an object toward the camera.
 */
package com.torrerio.ar;

/**
 * 渲染用数学工具。
 */
class MathUtils {
	/** GL单位换算为米（默认距离系数） */
	static float GLUnitsToMeters(float glUnits) {
		return glUnits * ARRenderer.DEFAULT_DISTANCE_FACTOR;
	}

	/** 从点1朝点2方向、距点1 newDistance处的点；totalDistance为两点距离 */
	static void linearInterpolate(double x1, double y1, double z1, double x2, double y2, double z2, double newDistance,
			double totalDistance, double[] out) {
		// f is the fraction of the way from point 1 to point 2. For example, a newDistance of 5
		// and a totalDistance of 10 give the midpoint. A totalDistance of 0 makes f infinite or
		// NaN.
		double f = newDistance / totalDistance;
		out[0] = x1 + (x2 - x1) * f;
		out[1] = y1 + (y2 - y1) * f;
		out[2] = z1 + (z2 - z1) * f;
	}

	/** 使对象正面朝向相机：angle.z为绕竖直轴的转角，angle.x为俯仰角（度） */
	static void calcAngleFaceToCamera(Point3D position, Point3D camera, Point3D angle) {
		double dx = camera.x - position.x;
		double dy = camera.y - position.y;
		double dz = camera.z - position.z;
		// atan2(dx, dy) measures the heading from +y toward +x. For example, a camera due +x of
		// the object gives 90.
		angle.z = (float) Math.toDegrees(Math.atan2(dx, dy));
		angle.x = (float) Math.toDegrees(Math.atan2(dz, Math.hypot(dx, dy)));
	}
}

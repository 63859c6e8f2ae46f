/*
 * Small vector helpers for ruler measurements: triangle area and a three-component dot product.
 */
package com.torrerio.ar.arcartograph;

/**
 * 尺子功能的几何计算。
 */
class MathUtil {
	/** 三角形abc的面积：两边向量叉积长度的一半 */
	static float getAreaBy2VEctors(Vector3 a, Vector3 b, Vector3 c) {
		float ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
		float vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
		// Cross product u×v: a=(0,0,0), b=(1,0,0), c=(0,1,0) gives (0,0,1), so the area is 0.5.
		float cx = uy * vz - uz * vy, cy = uz * vx - ux * vz, cz = ux * vy - uy * vx;
		return (float) (Math.sqrt(cx * cx + cy * cy + cz * cz) / 2);
	}

	/** 前三个分量的点积 */
	static float pointMultiplication(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}
}

/*
 * Copies the first three entries of a float array into final x, y and z fields.
 */
package com.torrerio.ar.arcartograph;

/**
 * 三维向量（取自位姿的平移分量）。
 */
class Vector3 {
	final float x;
	final float y;
	final float z;

	Vector3(float[] xyz) {
		x = xyz[0];
		y = xyz[1];
		z = xyz[2];
	}
}

/*
 * Mutable 3D point with public float coordinates; the no-argument constructor leaves it at the
 * origin.
 */
package com.torrerio.ar;

/**
 * AR局部坐标系中的三维点（单位为GL单位或米，由使用者决定）。
 */
public class Point3D {
	public float x;
	public float y;
	public float z;

	public Point3D() {
	}

	public Point3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}

/*
 * Double-precision vector whose three components are set by the constructor and are only exposed
 * through getters.
 */
package com.torrerio.ar.areffect;

/**
 * AR效果坐标系（x右、y前、z上）中的向量。
 */
public class Vector {
	private double x;
	private double y;
	private double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}

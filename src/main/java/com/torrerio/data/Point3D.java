/*
 * Mutable double-precision 3D point. The copy constructor copies x, y and z, and Point3Ds uses it
 * to keep and hand out copies.
 */
package com.torrerio.data;

/**
 * 三维点（x, y, z）。
 */
public class Point3D {
	private double m_x;
	private double m_y;
	private double m_z;

	public Point3D() {
	}

	public Point3D(double x, double y, double z) {
		m_x = x;
		m_y = y;
		m_z = z;
	}

	public Point3D(Point3D point) {
		this(point.m_x, point.m_y, point.m_z);
	}

	public double getX() {
		return m_x;
	}

	public void setX(double x) {
		m_x = x;
	}

	public double getY() {
		return m_y;
	}

	public void setY(double y) {
		m_y = y;
	}

	public double getZ() {
		return m_z;
	}

	public void setZ(double z) {
		m_z = z;
	}
}

/*
 * Mutable double-precision 2D point. Its copy constructor is what Point2Ds uses to store and
 * return independent copies.
 */
package com.torrerio.data;

/**
 * 二维点（x, y）。
 */
public class Point2D {
	private double m_x;
	private double m_y;

	public Point2D() {
	}

	public Point2D(double x, double y) {
		m_x = x;
		m_y = y;
	}

	public Point2D(Point2D point) {
		this(point.m_x, point.m_y);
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

	// 未设置坐标的点（0, 0）为空，例如尚未定位时的当前位置
	public boolean isEmpty() {
		// The comparison is exact, so (0, 1e-9) is not empty, while a real position at the origin
		// counts as empty.
		return m_x == 0 && m_y == 0;
	}
}

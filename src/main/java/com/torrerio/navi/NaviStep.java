/*
 * Immutable except for speed: the package-private constructor fixes length, time and point, while
 * setSpeed replaces the speed without changing the stored time.
 */
package com.torrerio.navi;

import com.torrerio.data.Point2D;

/**
 * 导航路径中的一段，由内核按分析结果构造
 */
public class NaviStep {
	private double m_dLength;
	private double m_dSpeed;
	private double m_dTime;
	private Point2D m_point;

	NaviStep(double length, double speed, double time, Point2D point) {
		m_dLength = length;
		m_dSpeed = speed;
		m_dTime = time;
		m_point = point;
	}

	public double getLength() {
		return m_dLength;
	}

	public void setSpeed(double speed) {
		m_dSpeed = speed;
	}

	public double getSpeed() {
		return m_dSpeed;
	}

	public double getTime() {
		return m_dTime;
	}

	public Point2D getPoint() {
		return m_point;
	}
}

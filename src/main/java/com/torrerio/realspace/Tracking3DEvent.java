/*
 * Carries one in-progress step of a 3D tracking operation. It holds the current point's
 * coordinates, the current segment's length, height and angle, running totals of length and area,
 * and the geometry so far. All values come from the constructor, and only Z can be changed
 * afterwards, through setZ.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry3D;

import java.util.EventObject;

public class Tracking3DEvent extends EventObject {
	private double m_x;
	private double m_y;
	private double m_z;

	private double m_currentLength;
	private double m_currentHeight;
	private double m_currentAngle;
	private double m_totalLength;
	private double m_totalArea;
	private Geometry3D m_geometry;

	/**
	 * The arguments are not in field order: currentAngle comes before totalArea, totalArea before
	 * totalLength, and currentHeight after both totals. Because all of them are doubles, a swapped
	 * pair still compiles.
	 */
	public Tracking3DEvent(Object source, double x, double y, double z, double currentLength, double currentAngle,
			double totalArea, double totalLength, double currentHeight, Geometry3D geometry3D) {
		super(source);
		m_x = x;
		m_y = y;
		m_z = z;
		m_currentLength = currentLength;
		m_currentHeight = currentHeight;
		m_currentAngle = currentAngle;
		m_totalLength = totalLength;
		m_totalArea = totalArea;
		m_geometry = geometry3D;
	}

	/**
	 * 获取当前鼠标所在点的X坐标
	 *
	 * @return double
	 */
	public double getX() {
		return m_x;
	}

	/**
	 * 获取当前鼠标所在点的Y坐标
	 *
	 * @return double
	 */
	public double getY() {
		return m_y;
	}

	/**
	 * 获取当前鼠标所在点的Z坐标
	 *
	 * @return double
	 */
	public double getZ() {
		return m_z;
	}

	/**
	 * The only setter; getZ and toString report whatever value was set last.
	 */
	public void setZ(double z) {
		m_z = z;
	}

	/**
	 * 获取当前节点线段长度正被测量的值(当前线)。
	 *
	 * @return double
	 */
	public double getCurrentLength() {
		return m_currentLength;
	}

	/**
	 * 获取当前节点线段高度正被测量的值(当前线)。
	 *
	 * @return double
	 */
	public double getCurrentHeight() {
		return m_currentHeight;
	}

	/**
	 * 获取当前行走角度
	 *
	 * @return double
	 */
	double getCurrentAngle() {
		return m_currentAngle;
	}

	/**
	 * 获取当前正在测量的面积值(所有面积之和)。
	 *
	 * @return double
	 */
	public double getTotalArea() {
		return m_totalArea;
	}

	/**
	 * 获取当前测量累计长度(所有线段之和)。
	 *
	 * @return double
	 */
	public double getTotalLength() {
		return m_totalLength;
	}

	/**
	 * 获取三维对象
	 *
	 * @return SuperMap.Data.Geometry3D
	 */
	public Geometry3D getGeometry() {
		return m_geometry;
	}

	/**
	 * Includes the package-private current angle, and prints the current height under the
	 * TotalHeight label.
	 */
	public String toString() {
		return new StringBuffer("{CurrentAngle=").append(this.getCurrentAngle()).append(",CurrentLength=").append(this.getCurrentLength())
				.append(",TotalArea=").append(this.getTotalArea()).append(",TotalLength=").append(this.getTotalLength())
				.append(",TotalHeight=").append(this.getCurrentHeight()).append(",X=").append(this.getX())
				.append(",Y=").append(this.getY()).append(",Z=").append(this.getZ()).append("}").toString();
	}

}

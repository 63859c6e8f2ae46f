/*
 * Carries the result of a 3D tracking operation: the tracked geometry plus its length, area and
 * height. All of these are fixed at construction and exposed through getters. toString prints the
 * three measurements but leaves out the geometry.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry3D;

import java.util.EventObject;

/**
 * 跟踪三维事件
 *
 */
public class Tracked3DEvent extends EventObject {
	private double m_Length;
	private double m_Area;
	private double m_Height;
	private Geometry3D m_geometry;

	/**
	 * The argument order is geometry first, then length, area and height.
	 */
	public Tracked3DEvent(Object source, Geometry3D geometry3D, double length, double area, double height) {
		super(source);
		m_Length = length;
		m_Area = area;
		m_Height = height;
		m_geometry = geometry3D;
	}

	/**
	 * 获取高度
	 *
	 * @return the height
	 */
	public double getHeight() {
		return m_Height;
	}

	/**
	 * 获取距离值
	 *
	 * @return the length
	 */
	public double getLength() {
		return m_Length;
	}

	/**
	 * 获取面积值
	 *
	 * @return the area
	 */
	public double getArea() {
		return m_Area;
	}

	/**
	 * 获取三维对象
	 * 
	 * @return SuperMap.Data.Geometry3D
	 */
	public Geometry3D getGeometry()
	{
		return m_geometry;
	}
	
	public String toString() {
		return new StringBuffer("{Length=").append(this.getLength()).append(",Height=").append(this.getHeight()).append(",Area=").append(this.getArea()).append("}").toString();
	}

}

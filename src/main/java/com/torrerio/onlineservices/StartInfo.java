/*
 * Holds the start of a transit plan: its name, a coordinate and the walking distance to it.
 * Protected setters leave filling to package code, and the defaults are an empty name, a null
 * location and 0.0.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

/**
 * 起点信息
 * 
 */
public class StartInfo {

	private String name = ""; // 起点名称
	private Point2D location = null; // 当前位置
	private double walkDistance = 0.0; // 步行距离

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * 起点名称
	 * 
	 * @return String
	 */
	public String getName() {
		return this.name;
	}

	protected void setLocation(Point2D location) {
		this.location = location;
	}

	/**
	 * 当前位置
	 * 
	 * @return Point2D
	 */
	public Point2D getLocation() {
		return this.location;
	}

	protected void setWalkDistance(double walkDistance) {
		this.walkDistance = walkDistance;
	}

	/**
	 * 步行距离
	 * 
	 * @return double
	 */
	public double getWalkDistance() {
		return this.walkDistance;
	}

}

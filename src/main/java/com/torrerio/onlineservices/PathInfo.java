/*
 * Holds one node of a route: the direction toward the next node, its map coordinate, the distance
 * travelled from the start and the road name. The setters are protected, so values come from code
 * in this package or from a subclass. Until set, the fields read as 0, null, 0.0 and an empty
 * string.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

/**
 * 路线节点信息
 * 
 */
public class PathInfo {

	private int nextDirection = 0; // 下一方向
	private Point2D corressLocation = null; // 对应的地理坐标
	private double length = 0.0; // 离起点数的路程
	private String roadName = ""; // 路段名

	protected void setNextDirection(int nextDirection) {
		this.nextDirection = nextDirection;
	}

	/**
	 * 下一方向
	 * 
	 * @return RouteDirection
	 */
	public int getNextDirection() {
		return this.nextDirection;
	}

	protected void setCorressLocation(Point2D corressLocation) {
		this.corressLocation = corressLocation;
	}

	/**
	 * 对应的地理坐标
	 * 
	 * @return Point2D
	 */
	public Point2D getCorressLocation() {
		return this.corressLocation;
	}

	protected void setLength(double length) {
		this.length = length;
	}

	/**
	 * 离起点数的路程
	 * 
	 * @return double
	 */
	public double getLength() {
		return this.length;
	}

	protected void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	/**
	 * 路段名
	 * 
	 * @return String
	 */
	public String getRoadName() {
		return this.roadName;
	}

}

/*
 * Holds one waypoint's name, coordinates and walking distance to the end point in metres, with
 * public getters and protected setters filled by this package or a subclass. The name starts as
 * "", the distance as 0 and the location as null, so callers must check the location before using
 * it.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

/**
 * 表示途经点信息，包括途经点坐标，名称和距离目的地距离
 */
public class DestinationInfo {
	/**
	 * 途经点名称
	 */
	private String name = "";

	/**
	 * 途经点坐标
	 */
	private Point2D location = null;

	/**
	 * 距离终点的距离，单位：米
	 */
	private double walkDistance = 0;

	/**
	 * 获取途经点名称
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取途经点坐标
	 * 
	 * @return location
	 */
	public Point2D getLocation() {
		return location;
	}

	protected void setLocation(Point2D location) {
		this.location = location;
	}

	/**
	 * 获取距离终点的距离，单位：米
	 * 
	 * @return walkDistance
	 */
	public double getWalkDistance() {
		return walkDistance;
	}

	protected void setWalkDistance(double walkDistance) {
		this.walkDistance = walkDistance;
	}
}

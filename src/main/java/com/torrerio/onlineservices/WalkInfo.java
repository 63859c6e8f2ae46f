/*
 * Holds one walking leg of a chosen transfer plan: its distance, an id, the node count of each
 * part, the point sequence and a geometry type string. Setters are protected, so code in this
 * package fills it in, and getters are public for readers.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

/**
 * @Description: 选中的方案中步行的换乘信息
 */
public class WalkInfo {
	private double walkDistance = 0;
	/**
	 * Stays null unless setCenter is called.
	 */
	private Point2D center = null;
	private int id = 0;
	/**
	 * The array is stored and returned by reference, so a change made through either side shows in
	 * the other.
	 */
	private int[] partsNodeCount = null;
	private Point2Ds points = null;
	private String type = null;

	/**
	 * 设置步行距离
	 * 
	 * @param walkDistance
	 */
	protected void setWalkDistance(double walkDistance) {
		this.walkDistance = walkDistance;
	}

	public double getWalkDistance() {
		return walkDistance;
	}

	/**
	 * 设置中心点
	 * 
	 * @param center
	 */
	protected void setCenter(Point2D center) {
		this.center = center;
	}

	public Point2D getCenter() {
		return center;
	}

	/**
	 * 设置id
	 * 
	 * @param id
	 */
	protected void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * 设置各部分的节点数
	 * 
	 * @param partsNodeCount
	 */
	protected void setPartsNodeCount(int[] partsNodeCount) {
		this.partsNodeCount = partsNodeCount;
	}

	public int[] getPartsNodeCount() {
		return partsNodeCount;
	}

	/**
	 * 设置points
	 * 
	 * @param points
	 */
	protected void setPoints(Point2Ds points) {
		this.points = points;
	}

	public Point2Ds getPoints() {
		return points;
	}

	/**
	 * 设置几何类型
	 * 
	 * @param type
	 */
	protected void setGeometryType(String type) {
		this.type = type;

	}

	public String getGeometryType() {
		return type;
	}

}

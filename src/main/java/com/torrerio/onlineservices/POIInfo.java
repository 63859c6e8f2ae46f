package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

/**
 * 类 POIInfo <br>
 * POI信息类，该类存储一个POI的地址、坐标等信息
 */

public class POIInfo {

	/**
	 * 获取POI的地址
	 * @return String POI的地址
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * The setters are package-private, so only this package fills a POIInfo. Every field stays
	 * null until it is set.
	 */
	void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取POI的名称
	 * @return String 名称
	 */
	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取POI的位置
	 * @return Point2D POI的位置
	 */
	public Point2D getLocation() {
		return location;
	}

	void setLocation(Point2D location) {
		this.location = location;
	}

	/**
	 * Confidence is returned exactly as stored, as a string with no parsing.
	 */
	public String getConfidence() {
		return confidence;
	}

	void setConfidence(String confidence) {
		this.confidence = confidence;
	}

	/**
	 * 获取POI的联系电话
	 * @return String POI的联系电话
	 */
	public String getTelephone() {
		return telephone;
	}

	void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	private String address;
	private String name;
	private Point2D location;
	private String confidence;
	private String telephone;

}

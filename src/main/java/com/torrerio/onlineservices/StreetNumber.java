/*
 * Holds street-level address parts read from geocoding replies: the street name, the house number
 * and a distance. All are kept as text exactly as the JSON gives them, and each is empty until a
 * package setter is called.
 */
package com.torrerio.onlineservices;

/**
 * 街道门牌信息
 */
public class StreetNumber {

	/**
	 * 与目标地址距离
	 */
	private String distance = "";

	/**
	 * 所在街道名称
	 */
	private String street = "";

	/**
	 * 门牌号
	 */
	private String number = "";

	/**
	 * 街道门牌信息
	 */
	public StreetNumber() {

	}

	protected void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * 与目标地址距离
	 * 
	 * @return distance
	 */
	public String getDistance() {
		return distance;
	}

	protected void setStreet(String street) {
		this.street = street;
	}

	/**
	 * 所在街道名称
	 * 
	 * @return street
	 */
	public String getStreet() {
		return street;
	}

	protected void setNumber(String number) {
		this.number = number;
	}

	/**
	 * 门牌号
	 * 
	 * @return number
	 */
	public String getNumber() {
		return number;
	}
}

/*
 * Collects query inputs through public setters and exposes them only within this package through
 * getters; no setter checks its input. Defaults are empty strings, a page size of 10, a page
 * number of 1 and a fixed coordinate type.
 */
package com.torrerio.onlineservices;

/**
 * POI查询参数。Getters are package-private, as in the other parameter classes of this package.
 */
public class POIQueryParameter {

	private String key = "";
	private String keywords = "";
	private String city = "";
	private String location = "";
	/**
	 * Radius is kept as text, like location, rather than as a number.
	 */
	private String radius = "";
	private int pageSize = 10;
	private int pageNumber = 1;
	private CoordinateType type = CoordinateType.NAVINFO_AMAP_LONGITUDE_LATITUDE;

	String getKey() {
		return key;
	}

	/**
	 * Stored exactly as given, including null; nothing in this class requires it to be set.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	String getLocation() {
		return location;
	}

	/**
	 * 中心点坐标，如 116.4,39.9（与 radius 一起限定范围）
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	CoordinateType getCoordinateType() {
		return type;
	}

	public void setCoordinateType(CoordinateType type) {
		this.type = type;
	}
}

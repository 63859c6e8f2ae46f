/*
 * Collects the inputs of a public-transit transfer route query: start and destination names, the
 * city to search in, a traffic type, how many results to return and the coordinate type. Setters
 * are public while getters are protected, so values can be read back only from this package or
 * from a subclass.
 */
package com.torrerio.onlineservices;

/**
 * @Description: 公交换乘路线分析参数设置或获取
 */
public class TrafficTransferParameter {
	private String startName = "";
	private String destinationName = "";
	/**
	 * Defaults to Beijing when no city is set.
	 */
	private String queryCity = "北京市";
	private int trafficType = 0;
	private int resultCount = 5;
	private CoordinateType type = CoordinateType.NAVINFO_AMAP_LONGITUDE_LATITUDE;

	protected String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;

	}

	protected String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	protected String getQueryCity() {
		return queryCity;
	}

	public void setQueryCity(String queryCity) {
		this.queryCity = queryCity;
	}

	protected int getTrafficType() {
		return trafficType;
	}

	public void setTrafficType(int trafficType) {
		this.trafficType = trafficType;
	}

	protected int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	protected CoordinateType getCoordinateType() {
		return type;
	}

	public void setCoordinateType(CoordinateType type) {
		this.type = type;
	}



}

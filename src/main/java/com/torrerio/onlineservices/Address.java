/*
 * Holds one address-match result: province, city, county, their codes and a street-number object.
 * Getters are public and setters protected, so values are filled only by this package or a
 * subclass.
 */
package com.torrerio.onlineservices;

/**
 * 地址匹配信息
 */
public class Address {

	/**
	 * 匹配位置所在县或县级市
	 */
	private String county = "";
	/**
	 * 匹配位置所在城市的编码
	 */
	private String cityCode = "";

	/**
	 * 匹配位置所在的省（或直辖市）
	 */
	private String province = "";

	/**
	 * 门牌号
	 */
	private StreetNumber streetNumber = null;

	/**
	 * 匹配地址所在县（或县级市）的行政代码
	 */
	private String countyCode = "";

	/**
	 * 匹配地址所在的城市
	 */
	private String city = "";

	/**
	 * 获取匹配位置所在县或县级市
	 * 
	 * @return 县或县级市
	 */
	public String getCounty() {
		return county;
	}

	protected void setCounty(String county) {
		this.county = county;
	}

	/**
	 * 获取城市编号
	 * 
	 * @return cityCode
	 */
	public String getCityCode() {
		return cityCode;
	}

	protected void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}


	/**
	 * 获取匹配位置所在的省（或直辖市）
	 * 
	 * @return 省（或直辖市）
	 */
	public String getProvince() {
		return province;
	}

	protected void setProvince(String province) {
		this.province = province;
	}

	/**
	 * 获取门牌信息
	 * 
	 * @return StreetNumber
	 */
	public StreetNumber getStreetNumber() {
		return streetNumber;
	}

	protected void setStreetNumber(StreetNumber streetNumber) {
		this.streetNumber = streetNumber;
	}


	/**
	 * String fields start as "" but streetNumber starts as null, so an unfilled address returns
	 * empty text yet null from getStreetNumber; accessors do no validation.
	 */
	public String getCountyCode() {
		return countyCode;
	}

	protected void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getCity() {
		return city;
	}

	protected void setCity(String city) {
		this.city = city;
	}


}

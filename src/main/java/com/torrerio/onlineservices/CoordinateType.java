/*
 * Lists the coordinate systems the conversion service accepts. Each constant carries an integer
 * code, exposed inside the package by getValue, which convert sends as the from and to query
 * parameters.
 */
package com.torrerio.onlineservices;

/**
 * 坐标转换时的坐标类型
 * 
 */
public enum CoordinateType {
	/**
	 * GPS经纬度坐标系，单位：度，数值范围：[-180,180]
	 */
	GPS_LONGITUDE_LATITUDE(4326),

	/**
	 * GPS墨卡托坐标系，单位：米
	 */
	GPS_MERCATOR(3857),

	/**
	 * 搜狗墨卡托坐标系，单位：米
	 */
	SOGOU_MERCATOR(910113),

	/**
	 * 百度经纬度坐标系，单位：度
	 */
	BAIDU_LONGITUDE_LATITUDE(910102),

	/**
	 * 百度墨卡托坐标系，单位：米
	 */
	BAIDU_MERCATOR(910112),

	/**
	 * 高德(国测局)经纬度坐标系，单位：度
	 */
	NAVINFO_AMAP_LONGITUDE_LATITUDE(910101),

	/**
	 * 高德(国测局)墨卡托坐标系
	 */
	NAVINFO_AMAP_MERCATOR(910111);

	private final int value;

	CoordinateType(int value) {
		this.value = value;
	}

	int getValue() {
		return value;
	}
}

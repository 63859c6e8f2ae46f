/*
 * Geographic position with longitude and latitude in degrees and height in metres; the constructor
 * sets all three and they are only read afterwards.
 */
package com.torrerio.ar.areffect;

/**
 * 经纬度位置（度）及高程（米）。
 */
public class Location {
	private double lon;
	private double lat;
	private double height;

	public Location(double lon, double lat, double height) {
		this.lon = lon;
		this.lat = lat;
		this.height = height;
	}

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public double getHeight() {
		return height;
	}
}

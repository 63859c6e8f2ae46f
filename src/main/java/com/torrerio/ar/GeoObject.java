/*
 * An ArObject that also stores a latitude, a longitude in degrees and an altitude. It measures the
 * great-circle distance from its own coordinates using Distance. setGeoPosition takes latitude
 * first, while calculateDistanceMeters takes longitude first.
 */
package com.torrerio.ar;

/**
 * 有经纬度位置的AR对象，渲染时换算到以World为中心的局部坐标。
 */
public class GeoObject extends ArObject {
	private double mLongitude;
	private double mLatitude;
	private double mAltitude;

	public GeoObject(long id) {
		super(id);
	}

	public void setGeoPosition(double latitude, double longitude, double altitude) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getAltitude() {
		return mAltitude;
	}

	/** 与给定经纬度点的距离（米） */
	public double calculateDistanceMeters(double longitude, double latitude) {
		// Altitude plays no part in this distance.
		return Distance.calculateDistanceMeters(mLongitude, mLatitude, longitude, latitude);
	}
}

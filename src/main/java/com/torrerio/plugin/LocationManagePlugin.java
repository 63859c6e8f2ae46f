/*
 * Registers one LocationListener with the GPS provider. Each fix is copied into a new GPSData and
 * swapped in as the latest. It is then sent with the previous fix to every listener, through both
 * overloads in turn. openGpsDevice must succeed before fixes arrive, and closeGpsDevice
 * unregisters the listener.
 */
package com.torrerio.plugin;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Vector;

/**
 * 定位插件：通过系统的 LocationManager 接收 GPS 定位，并转发给监听器
 */
public class LocationManagePlugin {

	public static class GPSData {
		public double dLongitude;
		public double dLatitude;
		public double dAltitude;
		public double dSpeed;
		public double dBearing;
		public long lTime;
	}

	private final Vector<LocationChangedListener> mListeners = new Vector<LocationChangedListener>();
	private LocationManager mLocationManager = null;
	/**
	 * Starts with every field zero, so the first callback's old data is all zeros.
	 */
	private GPSData mLastData = new GPSData();

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			GPSData data = new GPSData();
			data.dLongitude = location.getLongitude();
			data.dLatitude = location.getLatitude();
			data.dAltitude = location.getAltitude();
			data.dSpeed = location.getSpeed();
			data.dBearing = location.getBearing();
			data.lTime = location.getTime();
			GPSData last = mLastData;
			// Replacing the reference rather than the fields keeps the old object unchanged for
			// any listener holding it.
			mLastData = data;
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).locationChanged(last, data);
				mListeners.get(i).locationChanged(last, data, true);
			}
		}
	};

	public void addLocationChangedListener(LocationChangedListener listener) {
		mListeners.add(listener);
	}

	// 打开 GPS 定位，没有定位权限时返回 false
	public boolean openGpsDevice(LocationManager locationManager) {
		try {
			// Updates come at most every 1000 ms with no minimum distance, and are delivered on
			// the main thread's looper.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			return false;
		}
		mLocationManager = locationManager;
		return true;
	}

	public void closeGpsDevice() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
			mLocationManager = null;
		}
	}
}

/*
 * Listens for GPS fixes between resume and pause and passes each fix to the LocationScene. The fix
 * first goes to the scene's optional location-changed callback, then to refreshAnchors when the
 * scene asks for that. If requesting updates throws SecurityException or IllegalArgumentException,
 * resume only logs a warning and no updates arrive.
 */
package com.torrerio.ar.arlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

/**
 * 设备GPS位置：变化时通知场景的位置变化事件，并按设置刷新锚点。没有定位权限时不工作。
 */
public class DeviceLocation implements LocationListener {
	private final LocationManager mLocationManager;
	private final LocationScene mLocationScene;

	public DeviceLocation(Context context, LocationScene locationScene) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mLocationScene = locationScene;
	}

	public void resume() {
		try {
			// 1000 ms minimum interval and 0 m minimum distance, so fixes are delivered however
			// little the device moved.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		} catch (SecurityException | IllegalArgumentException e) {
			Log.w("DeviceLocation", "no location updates: " + e.getMessage());
		}
	}

	public void pause() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// The callback is read from the scene on every fix, so setting or clearing it later takes
		// effect on the next fix.
		if (mLocationScene.getLocationChangedEvent() != null) {
			mLocationScene.getLocationChangedEvent().onChange(location);
		}
		if (mLocationScene.refreshAnchorsAsLocationChanges()) {
			mLocationScene.refreshAnchors();
		}
	}
}

/*
 * Returns the latest GPS fix as a static GPSData snapshot. The first call that finds a current
 * MapControl creates a LocationManagePlugin and registers a listener that overwrites the snapshot.
 * It then opens the GPS through the map context's LocationManager. Later calls simply return the
 * snapshot.
 */
package com.torrerio.interfaces.utils;

import android.content.Context;
import android.location.LocationManager;

import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.mapping.MapControl;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;

/**
 * 定位模块：第一次取点时用当前地图的上下文打开GPS，返回最近一次GPS定位（还没有定位时各值为0）。
 */
public class SLocation {
	private static LocationManagePlugin sPlugin;
	private static LocationManagePlugin.GPSData sGPSData = new LocationManagePlugin.GPSData();

	public static LocationManagePlugin.GPSData getGPSPoint() {
		MapControl mapControl = SMap.getInstance().smMapWC.getMapControl();
		// If there is no map yet, nothing is started and the default GPSData is returned. The next
		// call tries again.
		if (sPlugin == null && mapControl != null) {
			sPlugin = new LocationManagePlugin();
			sPlugin.addLocationChangedListener(new LocationChangedListener() {
				@Override
				public void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData) {
					// The snapshot is replaced, not updated field by field, so a GPSData returned
					// earlier does not change.
					sGPSData = newData;
				}

				@Override
				public void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData, boolean isLocated) {
				}
			});
			// 没有定位权限时下次再试
			if (!sPlugin.openGpsDevice((LocationManager) mapControl.getContext().getSystemService(Context.LOCATION_SERVICE))) {
				// Dropping the plugin makes the next call build a new one and retry. The snapshot
				// returned meanwhile is the last one stored.
				sPlugin = null;
			}
		}
		return sGPSData;
	}
}

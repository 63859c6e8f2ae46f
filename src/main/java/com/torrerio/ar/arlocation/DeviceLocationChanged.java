/*
 * Callback that DeviceLocation calls with each new Android Location fix.
 */
package com.torrerio.ar.arlocation;

import android.location.Location;

/**
 * 设备位置变化的回调。
 */
public interface DeviceLocationChanged {
	void onChange(Location location);
}

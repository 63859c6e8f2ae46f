/*
 * Both overloads receive the previous and the new fix; in LocationManagePlugin, the first previous
 * fix has every field zero.
 */
package com.torrerio.plugin;

/**
 * 定位变化监听器，每次定位都先后回调两个方法
 */
public interface LocationChangedListener {
	/**
	 * Called first for each fix, before the three-argument overload.
	 */
	void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData);

	// isLocated 为 true 表示这是一次设备定位结果
	void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData, boolean isLocated);
}

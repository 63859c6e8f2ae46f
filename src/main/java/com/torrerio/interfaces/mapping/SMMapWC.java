/*
 * Plain mutable holder for the current MapControl and the user name. Both start null, and both are
 * read and written without synchronisation.
 */
package com.torrerio.interfaces.mapping;

import com.torrerio.mapping.MapControl;

/**
 * 当前打开的地图控件及登录用户名（标注数据源以用户名命名）。
 */
public class SMMapWC {
	private MapControl mMapControl;
	private String mUserName;

	public MapControl getMapControl() {
		return mMapControl;
	}

	public void setMapControl(MapControl mapControl) {
		mMapControl = mapControl;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}
}

package com.torrerio.interfaces.mapping;

import com.torrerio.mapping.MapControl;

/**
 * SMap 的地图控件（最近建好的地图视图的）和用户名（标注数据源名为 "Label_" + 用户名 + "#"）
 */
public class SMMapWC {

    private MapControl mapControl;
    private String userName = "";

    public MapControl getMapControl() {
        return mapControl;
    }

    public void setMapControl(MapControl mapControl) {
        this.mapControl = mapControl;
    }

    public String getUserName() {
        return userName;
    }
}

/*
 * React Native view manager for the RCTMapView component. Every view it creates is a new MapView,
 * and that view's map control is passed to smMapWC of the SMap singleton before the view goes back
 * to React Native.
 */
package com.torrerio.rnsupermap;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.mapping.MapView;

/**
 * React Native 的地图视图；新建的地图控件交给 SMap，作为当前地图
 */
public class MapViewManager extends SimpleViewManager<MapView> {

    public static final String REACT_CLASS = "RCTMapView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        MapView mapView = new MapView(reactContext);
        SMap.getInstance().smMapWC.setMapControl(mapView.getMapControl());
        return mapView;
    }
}

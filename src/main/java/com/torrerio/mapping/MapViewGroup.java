/*
 * Keeps map views in step: follow copies one map's center and scale to the others, then refreshes
 * every member.
 */
package com.torrerio.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联的地图视图：组内任一地图浏览后，其他地图取同样的中心点和比例尺
 */
public class MapViewGroup {
	private final List<MapView> mapViews = new ArrayList<MapView>();

	public void addMapView(MapView mapView) {
		// Null and repeated views are ignored; the back reference lets the view's control send
		// updates here.
		if (mapView != null && !mapViews.contains(mapView)) {
			mapViews.add(mapView);
			mapView.mMapViewGroup = this;
		}
	}

	public void removeMapView(MapView mapView) {
		if (mapViews.remove(mapView)) {
			mapView.mMapViewGroup = null;
		}
	}

	/**
	 * 以第一个地图为准同步其他地图并刷新
	 */
	public void refresh() {
		if (mapViews.size() > 0) {
			follow(mapViews.get(0));
		}
	}

	void follow(MapView source) {
		Map map = source.getMapControl().getMap();
		for (MapView mapView : mapViews) {
			Map other = mapView.getMapControl().getMap();
			if (other != map) {
				other.setCenter(map.getCenter());
				other.setScale(map.getScale());
			}
			// Calls Map.refresh, not updateMapState, so refreshing members does not call follow
			// again.
			other.refresh();
		}
	}

	public void dispose() {
		for (MapView mapView : mapViews) {
			mapView.mMapViewGroup = null;
		}
		mapViews.clear();
	}
}

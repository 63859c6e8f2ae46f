/*
 * Frame layout holding one MapControl that fills it, plus callout child views, dynamic views and
 * heat maps. Every layout pass places each callout so its arrow tip lands on its map position.
 * refresh relayouts and repaints, then queues a dynamic-layer task, so callouts follow center and
 * scale changes made on the control's Map.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.widget.FrameLayout;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.dyn.DynamicView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 地图视图：承载地图控件、气泡（按其地图位置和箭头指向摆放）以及动态标注与热力图
 */
public class MapView extends FrameLayout {
	Vector<DynamicView> dynamicViews = new Vector<DynamicView>();
	Vector<HeatMap> heatMaps = new Vector<HeatMap>();
	MapViewGroup mMapViewGroup = null;
	final MapDynParams mDynParams;
	private final MapControl mapControl;
	/**
	 * callouts and calloutTags are parallel: index i of one belongs to index i of the other, and
	 * tags may repeat.
	 */
	private final List<CallOut> callouts = new ArrayList<CallOut>();
	private final List<String> calloutTags = new ArrayList<String>();

	public MapView(Context context) {
		super(context);
		mapControl = new MapControl(context, this);
		addView(mapControl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Created after the control, so mDynParams is still null while the MapControl constructor
		// runs.
		mDynParams = new MapDynParams(context, this);
	}

	public MapControl getMapControl() {
		return mapControl;
	}

	public void addDynamicView(DynamicView dynamicView) {
		dynamicViews.add(dynamicView);
	}

	public void removeDynamicView(DynamicView dynamicView) {
		dynamicViews.remove(dynamicView);
	}

	public void addHeatMap(HeatMap heatMap) {
		heatMaps.add(heatMap);
	}

	public void removeHeatMap(HeatMap heatMap) {
		heatMaps.remove(heatMap);
	}

	public void addCallout(CallOut callout, String tag) {
		// Keeps the callout's own layout params if it has any; otherwise it sizes to its content.
		addView(callout, callout.getLayoutParams() != null ? callout.getLayoutParams()
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		callouts.add(callout);
		calloutTags.add(tag);
	}

	/**
	 * 移除第一个标签为 tag 的气泡
	 */
	public void removeCallOut(String tag) {
		int index = calloutTags.indexOf(tag);
		if (index >= 0) {
			// Removes from both lists at the same index to keep them aligned.
			removeView(callouts.remove(index));
			calloutTags.remove(index);
		}
	}

	public void removeAllCallOut() {
		for (CallOut callout : callouts) {
			removeView(callout);
		}
		callouts.clear();
		calloutTags.clear();
	}

	/**
	 * 返回气泡列表的副本，按添加顺序
	 */
	public List<CallOut> getCallouts() {
		return new ArrayList<CallOut>(callouts);
	}

	public void refresh() {
		// requestLayout makes onLayout place callouts again for the new center and scale.
		requestLayout();
		invalidate();
		mDynParams.addTask();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 气泡的箭头尖对准其地图位置
		for (CallOut callout : callouts) {
			Point p = mapControl.getMap().mapToPixel(new Point2D(callout.getLocationX(), callout.getLocationY()));
			int w = callout.getMeasuredWidth(), h = callout.getMeasuredHeight(), x = p.getX(), y = p.getY();
			// The style names where the arrow tip sits, and the offsets put that spot on p. BOTTOM
			// with a 200×80 callout at p = (500, 400) lays it out at (400, 320)–(600, 400).
			switch (callout.getStyle()) {
			case LEFT_TOP:
				break;
			case TOP:
				x -= w / 2;
				break;
			case RIGHT_TOP:
				x -= w;
				break;
			case LEFT:
				y -= h / 2;
				break;
			case RIGHT:
				x -= w;
				y -= h / 2;
				break;
			case LEFT_BOTTOM:
				y -= h;
				break;
			case BOTTOM:
				x -= w / 2;
				y -= h;
				break;
			case RIGHT_BOTTOM:
				x -= w;
				y -= h;
				break;
			// Any other style centers the callout on its point.
			default:
				x -= w / 2;
				y -= h / 2;
			}
			callout.layout(x, y, x + w, y + h);
		}
	}
}

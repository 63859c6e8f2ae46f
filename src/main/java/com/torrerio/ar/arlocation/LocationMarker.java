/*
 * Data holder for one marker: its geographic coordinates, the Sceneform node to show, at most one
 * child marker, an optional render callback and public state flags. When no id is passed, the id
 * is the creation time in milliseconds. Two markers built in the same millisecond therefore get
 * the same id.
 */
package com.torrerio.ar.arlocation;

import com.google.ar.sceneform.Node;

/**
 * 放在地理位置（经度、纬度、高程）上的模型节点。刷新锚点时由LocationScene为其建立LocationNode。
 */
public class LocationMarker {
	public double longitude;
	public double latitude;
	public double altitude;
	public Node node;
	public LocationNode mLocationNode;
	public boolean bWithinRange = false;
	public boolean bHasArrived = false;
	public boolean mFlagHasChild = false;
	private final long mId;
	private LocationMarker mChild;
	private LocationNodeRender mRenderEvent;

	public LocationMarker(double longitude, double latitude, double altitude, Node node) {
		this(longitude, latitude, altitude, node, System.currentTimeMillis());
	}

	public LocationMarker(double longitude, double latitude, double altitude, Node node, long id) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.node = node;
		mId = id;
	}

	public long getId() {
		return mId;
	}

	/** 子标记（点击父标记时显示或隐藏），位置相对于父标记 */
	public void addChild(LocationMarker child) {
		// Only one child is kept: a second call replaces the first, and mFlagHasChild stays true.
		mChild = child;
		mFlagHasChild = true;
	}

	public LocationMarker getChild() {
		return mChild;
	}

	public LocationNodeRender getRenderEvent() {
		return mRenderEvent;
	}

	public void setRenderEvent(LocationNodeRender renderEvent) {
		mRenderEvent = renderEvent;
	}

	/** 距离超过此值（与坐标同单位）的标记不建立节点；单个标记不限距离 */
	public int getOnlyRenderWhenWithin() {
		return Integer.MAX_VALUE;
	}
}

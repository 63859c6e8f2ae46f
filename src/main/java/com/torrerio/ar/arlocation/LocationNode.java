/*
 * Anchor node for a location marker. On each Sceneform frame update it measures its straight-line
 * distance to the scene camera, then calls the optional render callback, so the callback sees the
 * fresh distance.
 */
package com.torrerio.ar.arlocation;

import com.google.ar.core.Anchor;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.math.Vector3;

/**
 * 标记在AR场景中的锚点节点；每帧计算与相机的距离并回调渲染事件。
 */
public class LocationNode extends AnchorNode {
	private final LocationScene mLocationScene;
	private LocationNodeRender mRenderEvent;
	private double mDistance;

	public LocationNode(Anchor anchor, LocationMarker marker, LocationScene locationScene) {
		super(anchor);
		mLocationScene = locationScene;
	}

	public void setRenderEvent(LocationNodeRender renderEvent) {
		mRenderEvent = renderEvent;
	}

	/** 与相机的距离（米），每帧更新 */
	public double getDistance() {
		return mDistance;
	}

	@Override
	public void onUpdate(FrameTime frameTime) {
		Vector3 camera = mLocationScene.mArSceneView.getScene().getCamera().getWorldPosition();
		// Length of the difference of the two world positions; a node at (3,0,4) with the camera
		// at the origin gives 5.
		mDistance = Vector3.subtract(getWorldPosition(), camera).length();
		if (mRenderEvent != null) {
			mRenderEvent.render(this);
		}
	}
}

/*
 * Per-frame callback that LocationNode calls after updating its distance to the camera.
 */
package com.torrerio.ar.arlocation;

/**
 * 每帧更新位置节点时回调，可据节点距离调整显示。
 */
public interface LocationNodeRender {
	void render(LocationNode node);
}

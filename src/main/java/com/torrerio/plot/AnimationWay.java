/*
 * Adds no members; the constructor forwards the native handle to AnimationGO.
 */
package com.torrerio.plot;

// 路径动画
public class AnimationWay extends AnimationGO {
	AnimationWay(long handle) {
		super(handle);
	}
}

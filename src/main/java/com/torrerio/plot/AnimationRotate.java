/*
 * Thin wrapper that forwards its native handle to the AnimationGO constructor.
 */
package com.torrerio.plot;

// 旋转动画
public class AnimationRotate extends AnimationGO {
	AnimationRotate(long handle) {
		super(handle);
	}
}

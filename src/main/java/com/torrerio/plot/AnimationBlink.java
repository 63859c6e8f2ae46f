/*
 * Its package-private constructor hands the native handle to the AnimationGO base.
 */
package com.torrerio.plot;

// 闪烁动画
public class AnimationBlink extends AnimationGO {
	AnimationBlink(long handle) {
		super(handle);
	}
}

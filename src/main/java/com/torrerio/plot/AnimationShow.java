/*
 * Built only inside this package, from a handle given to AnimationGO.
 */
package com.torrerio.plot;

// 显隐动画
public class AnimationShow extends AnimationGO {
	AnimationShow(long handle) {
		super(handle);
	}
}

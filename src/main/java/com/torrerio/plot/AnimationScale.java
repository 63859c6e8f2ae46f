/*
 * Package-private construction from a native handle, passed to AnimationGO unchanged.
 */
package com.torrerio.plot;

// 比例动画
public class AnimationScale extends AnimationGO {
	AnimationScale(long handle) {
		super(handle);
	}
}

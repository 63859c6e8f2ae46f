/*
 * Only this package can build it, and only from a native handle.
 */
package com.torrerio.plot;

// 生长动画
public class AnimationGrow extends AnimationGO {
	AnimationGrow(long handle) {
		super(handle);
	}
}

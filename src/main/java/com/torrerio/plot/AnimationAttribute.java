/*
 * Wraps a native animation handle and passes it straight to AnimationGO.
 */
package com.torrerio.plot;

// 属性动画
public class AnimationAttribute extends AnimationGO {
	AnimationAttribute(long handle) {
		super(handle);
	}
}

/*
 * Mirrors the begin event; a null name makes EventObject throw IllegalArgumentException.
 */
package com.torrerio.plot;

import java.util.EventObject;

// 动画播放结束事件，事件源为动画名
public class AnimationPlayFinishEvent extends EventObject {
	public AnimationPlayFinishEvent(String animationName) {
		super(animationName);
	}
}

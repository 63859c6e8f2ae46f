/*
 * getSource returns the name string; EventObject rejects a null name with
 * IllegalArgumentException.
 */
package com.torrerio.plot;

import java.util.EventObject;

// 动画播放开始事件，事件源为动画名
public class AnimationPlayBeginEvent extends EventObject {
	public AnimationPlayBeginEvent(String animationName) {
		super(animationName);
	}
}

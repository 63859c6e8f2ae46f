/*
 * Event listener with one callback, which receives the finish event.
 */
package com.torrerio.plot;

import java.util.EventListener;

public interface AnimationPlayFinishListener extends EventListener {
	void playFinish(AnimationPlayFinishEvent event);
}

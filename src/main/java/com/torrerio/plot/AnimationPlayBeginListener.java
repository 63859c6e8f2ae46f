/*
 * Event listener with one callback, which receives the begin event.
 */
package com.torrerio.plot;

import java.util.EventListener;

public interface AnimationPlayBeginListener extends EventListener {
	void playBegin(AnimationPlayBeginEvent event);
}

/*
 * Listener interface with one callback, stopArrived, taking a StopArrivedEvent.
 */
package com.torrerio.realspace;

import java.util.EventListener;

public interface StopArrivedListener extends EventListener {
	void stopArrived(StopArrivedEvent event);
}

/*
 * Listener interface with one callback, tracking, taking a Tracking3DEvent.
 */
package com.torrerio.realspace;

import java.util.EventListener;

public interface Tracking3DListener extends EventListener {
	void tracking(Tracking3DEvent event);
}

/*
 * Listener interface with one callback, tracked, taking a Tracked3DEvent.
 */
package com.torrerio.realspace;

import java.util.EventListener;

public interface Tracked3DListener extends EventListener {
	void tracked(Tracked3DEvent event);
}

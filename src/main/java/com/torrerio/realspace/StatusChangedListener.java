/*
 * Listener interface with one callback, statusChanged, taking a StatusChangedEvent.
 */
package com.torrerio.realspace;

import java.util.EventListener;

public interface StatusChangedListener extends EventListener {
	void statusChanged(StatusChangedEvent event);
}

/*
 * Callback invoked with each progress event; the listener may call setCancel on the event.
 */
package com.torrerio.data;

import java.util.EventListener;

/**
 * 进度事件监听器。
 */
public interface SteppedListener extends EventListener {
	void stepped(SteppedEvent event);
}

/*
 * Progress event whose listeners can set a cancel flag, which is false until a listener sets it;
 * only the source reaches EventObject.
 */
package com.torrerio.data;

import java.util.EventObject;

/**
 * 进度事件：监听器可以设置 cancel 以取消正在进行的操作（调用者在所有监听器之后把它交给内核）。
 */
public class SteppedEvent extends EventObject {
	private boolean m_cancel;

	public SteppedEvent(Object source, int percent, long remainTime, String title, String message, String tag) {
		super(source);
	}

	public boolean getCancel() {
		return m_cancel;
	}

	public void setCancel(boolean cancel) {
		m_cancel = cancel;
	}
}

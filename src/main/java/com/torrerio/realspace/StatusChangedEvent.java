/*
 * Carries the fly status from before and after a change in final fields, with the source kept by
 * EventObject.
 */
package com.torrerio.realspace;

import java.util.EventObject;

/**
 * 飞行状态改变事件
 */
public class StatusChangedEvent extends EventObject {
	private final FlyStatus m_oldStatus;
	private final FlyStatus m_newStatus;

	public StatusChangedEvent(Object source, FlyStatus oldStatus, FlyStatus newStatus) {
		super(source);
		m_oldStatus = oldStatus;
		m_newStatus = newStatus;
	}

	public FlyStatus getOldStatus() {
		return m_oldStatus;
	}

	public FlyStatus getNewStatus() {
		return m_newStatus;
	}
}

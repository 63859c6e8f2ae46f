/*
 * Receives a MeasureView.RuntimeStatus value together with a message text.
 */
package com.torrerio.ar.highprecision;

/**
 * 量算视图运行状态（初始化失败、搜索平面、跟踪丢失等）的监听。
 */
public interface OnRuntimeStatusChangedListener {
	void onRuntimeNotice(MeasureView.RuntimeStatus status, String message);
}

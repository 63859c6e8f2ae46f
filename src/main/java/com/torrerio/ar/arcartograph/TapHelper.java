/*
 * Hands tap events from the UI thread to the drawing thread through a bounded queue: onTap
 * enqueues a tap and poll removes the oldest one.
 */
package com.torrerio.ar.arcartograph;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 在UI线程登记“打点”请求，由绘制线程逐个取出。最多排队16个，满了丢弃新的。
 */
public final class TapHelper {
	private final BlockingQueue<MotionEvent> queuedTaps = new ArrayBlockingQueue<MotionEvent>(16);

	void onTap(MotionEvent event) {
		// offer never blocks; when all 16 slots are taken it returns false and this tap is lost.
		queuedTaps.offer(event);
	}

	/** 没有排队的请求时返回null */
	MotionEvent poll() {
		return queuedTaps.poll();
	}
}

/*
 * A blocking queue that callbacks fill with their results, for tests to read back. next() returns
 * the oldest answer and idles Robolectric's main looper before each 20 ms poll. Callbacks posted
 * to that looper therefore still run while the test thread waits, for up to 30 s.
 */
package com.torrerio.onlineservices;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Collects callback results; waiting runs the main looper, where most callbacks are delivered. */
class Answers extends LinkedBlockingQueue<Object> {

	@SuppressWarnings("unchecked")
	<T> T next() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Object answer = poll(20, TimeUnit.MILLISECONDS);
			if (answer != null) {
				// The cast is unchecked, so asking for the wrong T fails with ClassCastException
				// where the caller uses the result, not here.
				return (T) answer;
			}
		}
		throw new AssertionError("no answer within 30 s");
	}
}

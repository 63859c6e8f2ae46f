/*
 * Catches single taps on a view with GestureDetector and keeps them in a queue that holds 16, so
 * another thread can take them one at a time.
 */
package com.torrerio.ar.gather;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

final class TapHelper implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    private final BlockingQueue<MotionEvent> queuedSingleTaps = new ArrayBlockingQueue<>(16);

    public TapHelper(Context context) {
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // offer drops a tap when the queue is full instead of blocking the touch thread.
                TapHelper.this.queuedSingleTaps.offer(event);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true keeps GestureDetector tracking the gesture, so onSingleTapUp can
                // fire.
                return true;
            }
        });
    }

    /**
     * Returns null when no tap is waiting.
     */
    public MotionEvent poll() {
        return this.queuedSingleTaps.poll();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
}

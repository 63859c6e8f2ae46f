/*
 * View laid over a preview that keeps two callback lists. Every draw runs each draw callback in
 * the order added, on the same canvas after the view's own drawing. A finger lift passes its
 * coordinates to each click callback.
 */
package com.torrerio.ai.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 叠加在预览上的视图：绘制时依次调用绘制回调，点击（抬起）时把点击位置交给点击回调
 */
public class OverlayView extends View {
    /**
     * LinkedLists keep registration order. Callbacks are never removed, and adding the same
     * callback twice makes it run twice.
     */
    private final List<DrawCallback> callbacks = new LinkedList<DrawCallback>();
    private final List<ClickPointCallback> clickCallbacks = new LinkedList<ClickPointCallback>();

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(DrawCallback callback) {
        callbacks.add(callback);
    }

    public void addClickCallbacks(ClickPointCallback callback) {
        clickCallbacks.add(callback);
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        super.draw(canvas);
        for (DrawCallback callback : callbacks) {
            callback.drawCallback(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift ends a click, so down and move events reach no callback.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (ClickPointCallback callback : clickCallbacks) {
                callback.clickPointCallback(event.getX(), event.getY());
            }
        }
        // Returning true only when click callbacks exist claims the gesture. Android sends the
        // later events, including ACTION_UP, only to a view that returned true for ACTION_DOWN, so
        // with no click callbacks the touches pass through to views below.
        return !clickCallbacks.isEmpty();
    }

    public interface DrawCallback {
        void drawCallback(Canvas canvas);
    }

    public interface ClickPointCallback {
        void clickPointCallback(float x, float y);
    }
}

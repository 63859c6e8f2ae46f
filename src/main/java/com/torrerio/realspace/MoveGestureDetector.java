/*
 * Averages all pointer positions into one focus point per event. On each move it reports the
 * change from the previous focus to the listener, which reads it through getFocusDelta.
 */
package com.torrerio.realspace;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 移动手势：各触点中心相对上一事件的位移
 */
class MoveGestureDetector {
	interface OnMoveGestureListener {
		boolean onMove(MoveGestureDetector detector);
	}

	static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	private final OnMoveGestureListener mListener;
	private PointF mPrevFocus = null;
	private final PointF mDelta = new PointF();

	MoveGestureDetector(Context context, OnMoveGestureListener listener) {
		mListener = listener;
	}

	boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i) / count;
			y += event.getY(i) / count;
		}
		if (action == MotionEvent.ACTION_MOVE && mPrevFocus != null) {
			// Two pointers at (0,0) and (10,0) give focus (5,0); moving to (2,0) and (12,0) gives
			// (7,0), a delta of (2,0).
			mDelta.set(x - mPrevFocus.x, y - mPrevFocus.y);
			mListener.onMove(this);
		}
		// 触点数变化时重新取中心，避免跳变
		mPrevFocus = action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN ? new PointF(x, y) : null;
		return true;
	}

	PointF getFocusDelta() {
		// Returns the same object every time, overwritten on each move.
		return mDelta;
	}
}

/*
 * Turns two-pointer touch events into rotation steps in degrees: onTouchEvent compares the angle
 * of the line from pointer 0 to pointer 1 with the angle kept from the last event, then calls
 * onRotate, during which getRotationDegreesDelta returns that step.
 */
package com.torrerio.realspace;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 双指旋转手势：两指连线相对上一事件转过的角度（度）
 */
class RotateGestureDetector {
	interface OnRotateGestureListener {
		boolean onRotate(RotateGestureDetector detector);
	}

	static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}
	}

	private final OnRotateGestureListener mListener;
	/**
	 * NaN means there is no previous angle, so the next move only records one and reports nothing.
	 */
	private float mPrevAngle = Float.NaN;
	private float mDelta;

	RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		mListener = listener;
	}

	boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			mPrevAngle = Float.NaN;
			return true;
		}
		float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
		if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(mPrevAngle)) {
			mDelta = mPrevAngle - angle;
			// Wraps the step into -180..180, so a previous angle of 170 followed by -170 gives
			// 340, which is reported as -20.
			if (mDelta > 180f) mDelta -= 360f; else if (mDelta < -180f) mDelta += 360f;
			mListener.onRotate(this);
		}
		mPrevAngle = angle;
		return true;
	}

	float getRotationDegreesDelta() {
		return mDelta;
	}
}

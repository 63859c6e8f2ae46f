/*
 * Places the scene camera on each frame from the device pose, according to the current ViewMode,
 * and reads touch input for that mode. The set…View methods switch the mode and turn look-at on or
 * off; updateCamera must then be called with the device position and orientation to move the
 * camera. In touch-add mode, onTouchEvent passes a finger lift to the listener. In third-person
 * mode it turns horizontal drags into an orbit angle.
 */
package com.torrerio.ar.gather;

import android.content.Context;
import android.view.MotionEvent;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

/**
 * 按观察方式摆放场景相机：第一人称跟随设备位姿；俯视、点击加点时位于设备上方；第三人称在设备斜后方，
 * 左右拖动绕设备旋转。点击加点方式下，一次点击交给监听者。
 */
class TouchViewHandler {
	interface TouchAddListener {
		void onTouchAdd(MotionEvent event);
	}

	private static final float DISTANCE = 10f;
	private final Camera mCamera;
	private ViewMode mViewMode = ViewMode.FIRST_PERSON;
	private TouchAddListener mTouchAddListener;
	/**
	 * Orbit angle in radians around the device's vertical axis; 0 puts the camera on the +z side
	 * of the device.
	 */
	private double mThirdPersonAngle = 0;
	private float mLastX;

	TouchViewHandler(Context context, Camera camera) {
		mCamera = camera;
	}

	void setTouchAddListener(TouchAddListener listener) {
		mTouchAddListener = listener;
	}

	void setFirstPersonView() {
		mViewMode = ViewMode.FIRST_PERSON;
		mCamera.disableLookAt();
	}

	void setTopDownView() {
		mViewMode = ViewMode.TOP_DOWN;
		mCamera.enableLookAt();
	}

	void setThirdPersonView() {
		mViewMode = ViewMode.THIRD_PERSON;
		mCamera.enableLookAt();
	}

	void setTouchAddView() {
		mViewMode = ViewMode.TOUCH_ADD;
		mCamera.enableLookAt();
	}

	void updateCamera(Vector3 position, Quaternion orientation) {
		switch (mViewMode) {
		case FIRST_PERSON:
			mCamera.setPosition(position);
			mCamera.setOrientation(orientation);
			break;
		case THIRD_PERSON:
			// Orbit circle of radius 10, 5 units above the device: angle 0 gives the offset (0, 5,
			// 10) and angle π/2 gives (10, 5, 0).
			mCamera.setPosition(position.x + DISTANCE * Math.sin(mThirdPersonAngle), position.y + DISTANCE / 2,
					position.z + DISTANCE * Math.cos(mThirdPersonAngle));
			mCamera.setLookAt(position);
			break;
		// Covers both TOP_DOWN and TOUCH_ADD.
		default:
			// 俯视：正上方略偏南，避免视线与上方向平行
			mCamera.setPosition(position.x, position.y + DISTANCE, position.z + 0.01);
			mCamera.setLookAt(position);
			break;
		}
	}

	void onTouchEvent(MotionEvent event) {
		if (mViewMode == ViewMode.TOUCH_ADD) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP && mTouchAddListener != null) {
				mTouchAddListener.onTouchAdd(event);
			}
		} else if (mViewMode == ViewMode.THIRD_PERSON) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				// Each pixel dragged adds 0.01 rad, so a 100 px swipe turns the camera by 1 rad,
				// about 57°.
				mThirdPersonAngle += (event.getX() - mLastX) * 0.01;
			}
			// Updated on every event, including ACTION_DOWN, so a new drag is measured from where
			// the finger lands and not from where the last drag ended.
			mLastX = event.getX();
		}
	}
}

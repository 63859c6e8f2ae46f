/*
 * Intercepts touches over a scene view and feeds each event to a tap, scale, rotate and move
 * detector, whose listeners accumulate scale, rotation and focus values in fields. setARControl
 * must be called first: until both controls and a scene exist, touches are consumed with only a
 * log entry. After the detectors run, the scene is refreshed at most once per 100 ms. A long press
 * sets the shared GestureMode flag, which changes which focus fields a one-finger move updates.
 */
package com.torrerio.realspace;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.Date;

/**
 * 基于手势操作的漫游类。
 * 
 * 增加一层覆盖视图拦截手势事件，并交给各手势解析类处理。
 * 
 */
class GestureWanderOverlay extends RelativeLayout {
	public GestureWanderOverlay(Context context) {
		super(context);
		init(context);
	}

	public GestureWanderOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureWanderOverlay(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private static final String TAG = "GestureWanderOverlay";
	
	/**
	 * 基于AR的手势漫游控制类。
	 */
	private ARControl mARControl = null;
	
	/**
	 * 场景控件。
	 */
	private SceneControl mSceneControl = null;
	
	/**
	 * 手势解析类。
	 */
	private GestureDetector mGestureDetector = null;
	
	/**
	 * Screen width and height in pixels, read once from the default display in init.
	 */
	int Width = -1;
	
	int Height = -1;

	/**
	 * 缩放比例因子。
	 */
	private float mScaleFactor = 0.004f;
	
	/**
	 * 旋转角度。
	 */
	private float mRotationDegrees = 0.f;
	
	/**
	 * y轴角度。
	 */
	private float mRotationY = 0.f;
	
	/**
	 * X轴焦点。
	 */
	private float mFocusX = 0.f;
	
	/**
	 * Y轴焦点。
	 */
	private float mFocusY = 0.f;
	
	/**
	 * Z轴焦点。
	 */
	private float mFocusZ = 0.f;
	
	/**
	 * 上次执行手势漫游的时间，用于限制两次执行之间的间隔。
	 */
	private Date startDate = null;
	
	/**
	 * 图层总数。
	 */
	private int mLayerCount = -1;
	
	/**
	 * 系统手势：缩放、旋转、移动。
	 */
	private ScaleGestureDetector mScaleDetector;
	
	private RotateGestureDetector mRotateDetector;
	
	private MoveGestureDetector mMoveDetector;

	/**
	 * Every constructor calls this; making the overlay visible, enabled and clickable lets it
	 * receive touches.
	 */
	private void init(Context context) {

		this.setVisibility(View.VISIBLE);
		this.setEnabled(true);
		this.setClickable(true);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Width = wm.getDefaultDisplay().getWidth();
	    Height = wm.getDefaultDisplay().getHeight();   
		
		mGestureDetector = new GestureDetector(context,new CustomGesture());
		
		mScaleDetector = new ScaleGestureDetector(context.getApplicationContext(), new ScaleListener());
		
        mRotateDetector = new RotateGestureDetector(context.getApplicationContext(), new RotateListener());
        
        mMoveDetector = new MoveGestureDetector(context.getApplicationContext(), new MoveListener());
	}

	/**
	 * 设置基于AR的手势漫游控制类和场景控件。
	 * @param arControl 基于AR的手势漫游控制类。
	 * @param sceneControl 场景控件。
	 */
	public void setARControl(ARControl arControl, SceneControl sceneControl) {
		mARControl = arControl;
		mSceneControl = sceneControl;

		// Starting values are copied from the scene control so later gestures build on its current
		// state. If the scene or its layers are missing, the layer count and these fields keep
		// their old values, and the count starts at -1.
		if (mSceneControl != null && mSceneControl.getScene() != null
				&& mSceneControl.getScene().getLayers() != null) {
			mLayerCount = mSceneControl.getScene().getLayers().getCount();
			
			mFocusX = mSceneControl.getTranslationX();
			mFocusY = mSceneControl.getTranslationY();
			mFocusZ = mSceneControl.getTranslationZ();
			mRotationY = mSceneControl.getRotationY();
		}
	}

	/**
	 * 启动手势漫游控制类。
	 */
	public void startGestureWander() {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * 停止手势漫游控制类。
	 */
	public void stopGestureWander() {
		// GONE removes the overlay from layout, so touches reach the views beneath it.
		this.setVisibility(View.GONE);
	}

	/**
	 * 触屏事件，手势操作事件处理。
     * @param event 当前事件。
     * @return true。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even here, so the event is consumed and never reaches views below.
		if (mARControl == null || mSceneControl == null
				|| mSceneControl.getScene() == null) {
			Log.e(TAG, "ARControl or SceneControl is null!");
			return true;
		}

		// 交给手势类处理。
		mGestureDetector.onTouchEvent(event);
		// All detectors see every event before the throttle check, so their accumulated values
		// keep updating even when a refresh is skipped.
		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);

		boolean canWander = true;
		// If the last run was under 100 ms ago, nothing more runs; for example, an event 60 ms
		// after the previous run is skipped.
		if (startDate != null && calLastedTime(startDate) < 100) {
			canWander = false;
		}

		if (canWander) {
			Log.d(TAG, "EXECUTE AR Wander Gesture.");
			startDate = new Date();

			int count = event.getPointerCount();
			
			// 空间漫游
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (GestureMode.getIsLongPress()) {
					for (int i = 0; i < mLayerCount; i++) {
					}
				} else if (count == 1 && event.getAction() == MotionEvent.ACTION_MOVE) {
					for (int i = 0; i < mLayerCount; i++) {
					}
				}
			}
			
			// 双指操作
			if (count == 2) {
					for (int i = 0; i < mLayerCount; i++) {
						
					}
			}

			mSceneControl.getScene().refresh();
		}
		return true;
	}

	/**
	 * 判断是否长按。
	 * @param lastX 按下屏幕X坐标。
	 * @param lastY 按下屏幕Y坐标。
	 * @param currentX 当前屏幕X坐标。
	 * @param currentY 当前屏幕Y坐标。
	 * @param lastTime 按下屏幕时刻时间。
	 * @param currentTime 当前时刻时间。
	 * @param longPressTime 长按时长。
	 * @return 是否长按。
	 */
	private boolean isLongPressed(float lastX, float lastY, float currentX,
			float currentY, long lastTime, long currentTime, long longPressTime) {

		// Counts as a long press only if the finger stayed within 10 px on both axes and the hold
		// reached longPressTime. For example, a 4 px move held 600 ms with a 500 ms threshold
		// gives true.
		float offsetX = Math.abs(currentX - lastX);
		float offsetY = Math.abs(currentY - lastY);
		if (offsetX <= 10 && offsetY <= 10 && currentTime - lastTime >= longPressTime)
			return true;
		return false;
	}

	/**
	 * 创建时间和当前时间的时差。
	 * @param date 创建时间。
	 * @return 时差。
	 */
	public int calLastedTime(Date date) {
		// Milliseconds elapsed since date, with the long difference cast to int.
		return (int) (new Date().getTime() - date.getTime());
	}
		
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	
            // Multiplies in each step's factor, then clamps to the range 0.001 to 10. For example,
            // 0.004 × 2 gives 0.008, and a running value of 8 × 2 = 16 becomes 10.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.001f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }
	
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
        	
        	// The delta is subtracted, so the stored rotation moves opposite to the detector's
        	// delta.
        	mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }
	
	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		
		@Override
        public boolean onMove(MoveGestureDetector detector) {
			
        	PointF d = detector.getFocusDelta();
        	
        	// In long-press mode, horizontal drag moves focus X and vertical drag moves focus Z.
        	// Otherwise, horizontal drag changes the Y rotation and vertical drag moves focus Y.
        	if (GestureMode.getIsLongPress()) {
        		mFocusX = mFocusX + d.x;
        		mFocusZ = mFocusZ + d.y;
        	}
        	else {
        		mRotationY = mRotationY + d.x;
        	    mFocusY = mFocusY + d.y;
        	}
        	
        	return true;
        }
	}
	
	class CustomGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			// Only sets the shared flag to true; nothing in this class clears it.
			GestureMode.setIsLongPress(true);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
}

package com.torrerio.realspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.ar.core.Session;

/**
 * Helper to detect changes in the display rotation.
 */
@SuppressLint("NewApi")
public class DisplayRotationHelper implements DisplayManager.DisplayListener {
	private boolean viewportChanged;
	private int viewportWidth;
	private int viewportHeight;
	private final Context context;
	private final Display display;

	@SuppressLint("NewApi")
	public DisplayRotationHelper(Context context) {
		this.context = context;
		// The Class-based service lookup is used only above API 23. Older levels use the string
		// name with a cast.
		if( Build.VERSION.SDK_INT > 23){
			display =
					context.getSystemService(WindowManager.class).getDefaultDisplay();
		}else{
			WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			display =
					manager.getDefaultDisplay();
		}
	}

	/** Registers the display listener. Should be called from onResume(). */
	public void onResume() {
		// At API 23 and below no listener is registered, so a rotation change reaches the session
		// only after the next onSurfaceChanged.
		if( Build.VERSION.SDK_INT > 23){
			context.getSystemService(DisplayManager.class).registerDisplayListener(this, null);
		}
	}

	/** Unregisters the display listener. Should be called from onPause(). */
	public void onPause() {
		// Unregistering uses the same API condition as registering, so the pair stays matched.
		if( Build.VERSION.SDK_INT > 23){
			context.getSystemService(DisplayManager.class).unregisterDisplayListener(this);
		}
		
	}

	/**
	 * Records a change in surface dimensions. This will be later used by
	 * updateSessionIfNeeded(). Should be called from onSurfaceChanged().
	 */
	public void onSurfaceChanged(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
		viewportChanged = true;
	}

	/**
	 * Updates the session display geometry if a change was posted either by
	 * onSurfaceChanged() call or by onDisplayChanged() system callback. This
	 * function should be called explicitly before each call to
	 * session.update(). This function will also clear the 'pending update'
	 * (viewportChanged) flag.
	 */
	public void updateSessionIfNeeded(Session session) {
		// A display change does not touch width or height, so the last surface size is re-sent
		// with the current rotation. Before any onSurfaceChanged, that size is 0 by 0.
		if (viewportChanged) {
			int displayRotation = display.getRotation();
			session.setDisplayGeometry(displayRotation, viewportWidth, viewportHeight);
			// The flag is cleared after the geometry is set, so later calls do nothing until the
			// next change.
			viewportChanged = false;
		}
	}

	/**
	 * Returns the current rotation state of android display. Same as
	 * Display.getRotation().
	 */
	public int getRotation() {
		return display.getRotation();
	}

	@Override
	public void onDisplayAdded(int displayId) {}

	@Override
	public void onDisplayRemoved(int displayId) {}

	@Override
	public void onDisplayChanged(int displayId) {
		// Changes on any display set the flag, not only on the display held here.
		viewportChanged = true;
	}
}

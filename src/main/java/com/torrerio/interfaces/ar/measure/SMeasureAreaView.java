/*
 * Singleton access to a static ARCartographView used for measuring. setInstance stores the view
 * and installs a ruler callback that does nothing. setOnMeasureResult forwards the view's height
 * changes to a listener, so it depends on setInstance having run first.
 */
package com.torrerio.interfaces.ar.measure;

import com.torrerio.ar.arcartograph.ARCartographView;
import com.torrerio.ar.arcartograph.ArRulerCallBack;

/**
 * 量算视图的共享状态：当前ARCartographView及量算结果回调。
 */
public class SMeasureAreaView {
	private static SMeasureAreaView sInstance;
	private static ARCartographView sMeasureView;

	public interface onMeasureResult {
		void onCurrentHeightChanged(double currentHeight);
	}

	public static void setInstance(ARCartographView view) {
		sMeasureView = view;
		// the view asks for a prompt every frame; the React Native view shows none
		view.setArRulerCallBack(new ArRulerCallBack() {
			// Both prompt overloads are left empty so that nothing is shown.
			public void showPrompt(boolean isVision) {
			}

			public void showPrompt(boolean isVision, String text) {
			}
		});
	}

	public static synchronized SMeasureAreaView getInstance() {
		if (sInstance == null) {
			sInstance = new SMeasureAreaView();
		}
		return sInstance;
	}

	/** 高度量算时每帧的高度差回调到result */
	public void setOnMeasureResult(final onMeasureResult result) {
		// Throws NullPointerException if setInstance has not stored a view yet.
		sMeasureView.setHeightChangedListener(new ARCartographView.HeightChangedListener() {
			public void currentHeightCallBack(double deltaHeight) {
				// The height difference is passed on unchanged, on whichever thread the view calls
				// back.
				result.onCurrentHeightChanged(deltaHeight);
			}
		});
	}
}

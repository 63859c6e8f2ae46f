/*
 * React module for AR images whose state is held in static fields, so every module instance shares
 * it. The state is the RCTARImage registered by setView, the base location and the tap action.
 * JavaScript calls set the location, the image path, the tap action and plane visibility, and
 * forward to the registered manager when one exists. The static select and delete helpers let
 * other code act on media through that same manager.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.data.Point2D;

/**
 * AR图片的React模块：共享的当前视图管理器、基准位置与点击动作（"NONE"、"ADD"、"MODIFY"、"SELECT"、"DELETE"）。
 */
public class SARImage extends ReactContextBaseJavaModule {
	public final static String REACT_CLASS = "SARImage";
	private static RCTARImage mRCTARImage;
	private static Point2D baseLocation;
	/**
	 * Defaults to "NONE" until setTapAction is called. Any string is stored without checking.
	 */
	private static String TapAction = "NONE";

	public SARImage(ReactApplicationContext context) {
		super(context);
	}

	public static void setView(RCTARImage rctarImage) {
		mRCTARImage = rctarImage;
	}

	/**
	 * Returns null until setPosition has been called.
	 */
	static Point2D getBaseLocation() {
		return baseLocation;
	}

	public static String getTapAction() {
		return TapAction;
	}

	public static void selectImage(ArMedia media) {
		if (mRCTARImage != null) {
			mRCTARImage.selectMedia(media);
		}
	}

	public static void deleteImage(ArMedia media) {
		if (mRCTARImage != null) {
			mRCTARImage.deleteMedia(media);
		}
	}

	@ReactMethod
	public void setPosition(double x, double y, Promise promise) {
		try {
			// The location is stored before fixedPosition runs, so anything that reads
			// getBaseLocation during that call sees the new point.
			baseLocation = new Point2D(x, y);
			if (mRCTARImage != null) {
				mRCTARImage.fixedPosition();
			}
			// Resolves true even when no manager is registered, in which case only the stored
			// location changes.
			promise.resolve(true);
		} catch (Exception e) {
			promise.reject(e);
		}
	}

	/** 下一次"ADD"点击放置的图片路径 */
	@ReactMethod
	public void setImagePath(String imagePath, Promise promise) {
		try {
			// Unlike the other methods, this one does not check for a registered view. Without one
			// it throws NullPointerException, which is caught and makes the promise reject.
			mRCTARImage.setMediaValue(imagePath);
			promise.resolve(true);
		} catch (Exception e) {
			promise.reject(e);
		}
	}

	@ReactMethod
	public void setTapAction(String tapAction, Promise promise) {
		// Always resolves true, whatever value is given.
		TapAction = tapAction;
		promise.resolve(true);
	}

	@ReactMethod
	public void setPlaneVisible(boolean isVisible, Promise promise) {
		// Without a registered view the call still resolves true and has no effect.
		if (mRCTARImage != null) {
			mRCTARImage.setTrackableVisible(isVisible);
		}
		promise.resolve(true);
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}
}

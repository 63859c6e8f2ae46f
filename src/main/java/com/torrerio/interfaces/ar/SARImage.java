package com.torrerio.interfaces.ar;

import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.data.Point2D;

/**
 * AR图片的共享状态：当前视图管理器、基准位置与点击动作（"NONE"、"ADD"、"MODIFY"、"SELECT"、"DELETE"）。
 */
public class SARImage {
	private static RCTARImage mRCTARImage;
	private static Point2D baseLocation;
	private static String TapAction = "NONE";

	public static void setView(RCTARImage rctarImage) {
		mRCTARImage = rctarImage;
	}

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
}

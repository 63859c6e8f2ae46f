/*
 * AR media view manager for web pages, built on RCTARMedia. It registers itself with SARWebView
 * once its view exists. It builds ArWebView objects for placed media, and reads the tap action and
 * base location from SARWebView's static state. Its media type string is "webview".
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.ar.armedia.ArWebView;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

import java.util.HashMap;

/**
 * AR网页视图管理器：网页地址存在标注数据集中。
 */
public class RCTARWebView extends RCTARMedia {
	public static final String REACT_CLASS = "RCTARWebView";
	private static final String MEDIA_TYPE = "webview";

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@Override
	protected CustomSceneViewManager createViewInstance(ThemedReactContext reactContext) {
		// The base class builds the view first, and only then does this manager register with
		// SARWebView.
		CustomSceneViewManager customSceneViewManager = super.createViewInstance(reactContext);
		SARWebView.setView(this);
		return customSceneViewManager;
	}

	@Override
	public ArMedia getMedia(Point3D point3D, String content, HashMap style, int id) {
		// mReactContext and arSceneView are inherited from RCTARMedia. content carries the page
		// address for this media.
		return new ArWebView(mReactContext, arSceneView, point3D, content, style, id);
	}

	@Override
	public String getTapAction() {
		return SARWebView.getTapAction();
	}

	@Override
	public Point2D getBaseLocation() {
		return SARWebView.getBaseLocation();
	}

	@Override
	String getMediaType() {
		return MEDIA_TYPE;
	}
}

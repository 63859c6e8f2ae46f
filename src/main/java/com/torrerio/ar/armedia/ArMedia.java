/*
 * Base class for AR media items. It stores the React context, the scene view manager, the content
 * string, a geographic position and an id. Here show does nothing and hide only drops the anchor.
 * The full constructor maps the Point3D's x, y and z onto longitude, latitude and height; the
 * no-argument constructor leaves the fields at their defaults, with id -1.
 */
package com.torrerio.ar.armedia;

import com.facebook.react.uimanager.ThemedReactContext;
import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.torrerio.data.Point3D;
import com.torrerio.interfaces.ar.CustomSceneViewManager;

import java.util.HashMap;

/**
 * AR媒体（图片、文字、视频、网页）：经纬度位置、内容与在AR场景中的显示。基类本身不显示内容。
 */
public class ArMedia {
	protected ThemedReactContext mReactContext;
	protected CustomSceneViewManager arSceneView;
	/** 显示时所在的锚点，隐藏后为null */
	protected Anchor anchor;
	/** 媒体内容：文件路径、网址或文字 */
	protected String filePath;
	/** 点击回调中交给模块的本对象 */
	protected ArMedia media = this;
	private double longitude;
	private double latitude;
	private double height;
	/**
	 * -1 unless the full constructor sets it; it has no setter.
	 */
	private int id = -1;

	public ArMedia() {
	}

	public ArMedia(ThemedReactContext themedReactContext, CustomSceneViewManager sceneView, Point3D position, String media,
			HashMap styles, int id) {
		this.mReactContext = themedReactContext;
		this.arSceneView = sceneView;
		this.filePath = media;
		this.longitude = position.getX();
		this.latitude = position.getY();
		this.height = position.getZ();
		this.id = id;
	}

	/** 在锚点处显示（已显示时只调整朝向） */
	public void show(Anchor anchor, Camera camera) {
	}

	public void hide() {
		// Only clears the reference; nothing is removed from the scene here.
		anchor = null;
	}

	public int getId() {
		return id;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}

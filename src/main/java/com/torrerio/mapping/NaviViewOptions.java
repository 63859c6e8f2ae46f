/*
 * Plain mutable holder with no validation: both flags start as true and change only through their
 * setters, and whoever reads them next sees the change.
 */
package com.torrerio.mapping;

/**
 * 导航视图选项：导航开始时是否显示导航面板，是否显示指南针
 */
public class NaviViewOptions {
	private boolean viewVisible = true;
	private boolean compassVisible = true;

	public boolean isViewVisible() {
		return viewVisible;
	}

	public void setViewVisible(boolean viewVisible) {
		this.viewVisible = viewVisible;
	}

	public boolean isCompassVisible() {
		return compassVisible;
	}

	public void setCompassVisible(boolean compassVisible) {
		this.compassVisible = compassVisible;
	}
}

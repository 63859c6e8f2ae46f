/*
 * Six callbacks: start, stop, arrival, adjust failure, guidance updates and spoken messages.
 */
package com.torrerio.navi;

/**
 * 导航过程监听器
 */
public interface NaviListener {
	void onStartNavi();

	void onStopNavi();

	void onAarrivedDestination();

	void onAdjustFailure();

	void onNaviInfoUpdate(NaviInfo naviInfo);

	void onPlayNaviMessage(String message);
}

/*
 * Three callbacks, for guide start, guide stop and arrival, each taking one int.
 */
package com.torrerio.navi;

// 参数为内核回调的导航状态参数
public interface NavigationStatusListener {
	void startGuide(int param);

	void stopGuide(int param);

	void arrive(int param);
}

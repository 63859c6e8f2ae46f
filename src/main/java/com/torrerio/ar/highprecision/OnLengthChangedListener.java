/*
 * Receives measurement updates: current length, total length, distance from the current point to
 * the last point, and total area.
 */
package com.torrerio.ar.highprecision;

/**
 * 量算长度、面积变化的监听（米、平方米）。
 */
public interface OnLengthChangedListener {
	void onCurrentLengthChanged(float length);

	void onTotalLengthChanged(float length);

	void onCurrentToLastPntDstChanged(float length);

	void onTotalAreaChanged(float area);
}

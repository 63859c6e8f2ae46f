/*
 * Single callback that receives the updated distance value as a double.
 */
package com.torrerio.navi;

public interface DistanceChangeListener {
	void distanceChange(double distance);
}

/*
 * Single callback that receives the new azimuth value as a double.
 */
package com.torrerio.navi;

public interface AzimuthChangeListener {
	void azimuthChange(double azimuth);
}

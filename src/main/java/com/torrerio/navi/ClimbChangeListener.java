/*
 * Single callback that receives the rise and drop values together in one call.
 */
package com.torrerio.navi;

public interface ClimbChangeListener {
	void climbChange(double rise, double drop);
}

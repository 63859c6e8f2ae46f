/*
 * The semivariogram model for kriging: exponential, Gaussian or spherical, numbered from 0. Each
 * constant's value and native value are equal.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 克里金插值的半变函数类型枚举类。
 */
public class VariogramMode extends com.torrerio.data.Enum {
	private VariogramMode(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static VariogramMode EXPONENTIAL = new VariogramMode(0, 0);
	public final static VariogramMode GAUSSIAN = new VariogramMode(1, 1);
	public final static VariogramMode SPHERICAL = new VariogramMode(2, 2);
}

/*
 * The units for slope output: degrees, radians or percent. Each constant passes one number as both
 * its value and its native value.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 坡度的单位类型枚举类。
 */
public class SlopeType extends com.torrerio.data.Enum {
	private SlopeType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static SlopeType DEGREE = new SlopeType(1, 1);
	public final static SlopeType RADIAN = new SlopeType(2, 2);
	public final static SlopeType PERCENT = new SlopeType(3, 3);
}

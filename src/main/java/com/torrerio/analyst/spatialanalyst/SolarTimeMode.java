/*
 * The time span for solar radiation: within one day or across several days. Each constant passes
 * one number as both its value and its native value.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 太阳辐射计算的时间方式枚举类。
 */
public class SolarTimeMode extends com.torrerio.data.Enum {
	private SolarTimeMode(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static SolarTimeMode WITHIN_DAY = new SolarTimeMode(0, 0);
	public final static SolarTimeMode MULTI_DAYS = new SolarTimeMode(1, 1);
}

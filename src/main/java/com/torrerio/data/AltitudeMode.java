/*
 * Two fixed instances, each built with the same number as its value and its ugcValue: 0 and 1.
 */
package com.torrerio.data;

/**
 * 三维对象的高度模式枚举类。
 */
public class AltitudeMode extends Enum {
	private AltitudeMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final AltitudeMode ABSOLUTE = new AltitudeMode(0, 0);
	public static final AltitudeMode RELATIVE_TO_GROUND = new AltitudeMode(1, 1);
}

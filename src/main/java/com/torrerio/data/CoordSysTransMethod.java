/*
 * Single instance whose value and ugcValue are both 0, passed on to the native converter.
 */
package com.torrerio.data;

/**
 * 投影转换方法枚举类。
 */
public class CoordSysTransMethod extends Enum {
	private CoordSysTransMethod(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final CoordSysTransMethod MTH_GEOCENTRIC_TRANSLATION = new CoordSysTransMethod(0, 0);
}

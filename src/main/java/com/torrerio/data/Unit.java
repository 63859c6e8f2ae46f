/*
 * Angle units as fixed Enum instances, each built from a value and a ugcValue. For all four units
 * the two numbers are equal, running from RADIAN 0 to SECOND 3.
 */
package com.torrerio.data;

/**
 * 单位枚举类（角度单位）。
 */
public class Unit extends Enum {
	private Unit(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final Unit RADIAN = new Unit(0, 0);
	public static final Unit DEGREE = new Unit(1, 1);
	public static final Unit MINUTE = new Unit(2, 2);
	public static final Unit SECOND = new Unit(3, 3);
}

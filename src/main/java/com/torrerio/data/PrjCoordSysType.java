/*
 * Projection types. The kernel receives the second constructor value, which equals the first for
 * both constants.
 */
package com.torrerio.data;

/**
 * 投影坐标系类型枚举类。
 */
public class PrjCoordSysType extends Enum {
	private PrjCoordSysType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final PrjCoordSysType PCS_EARTH_LONGITUDE_LATITUDE = new PrjCoordSysType(0, 0);
	public static final PrjCoordSysType PCS_SPHERE_MERCATOR = new PrjCoordSysType(1, 1);
}

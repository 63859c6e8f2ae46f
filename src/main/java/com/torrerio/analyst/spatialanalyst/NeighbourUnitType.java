/*
 * The unit for neighbourhood sizes, either raster cells or map units. Each constant uses the same
 * number for its value and its native value.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 邻域分析的单位类型枚举类：栅格单元或地图单位。
 */
public class NeighbourUnitType extends com.torrerio.data.Enum {
	private NeighbourUnitType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static NeighbourUnitType CELL = new NeighbourUnitType(1, 1);
	public final static NeighbourUnitType MAP = new NeighbourUnitType(2, 2);
}

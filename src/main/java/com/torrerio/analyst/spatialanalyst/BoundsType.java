/*
 * Enum of bounds types for raster analysis results. The one constant, INTERSECTION, has both
 * values 1.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 栅格分析结果范围的类型枚举类。
 */
public class BoundsType extends com.torrerio.data.Enum {
	private BoundsType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static BoundsType INTERSECTION = new BoundsType(1, 1);
}

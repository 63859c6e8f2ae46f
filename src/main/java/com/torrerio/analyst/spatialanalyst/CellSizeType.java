/*
 * Enum of cell-size types for raster analysis results. The one constant, MIN, has both values 1.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 栅格分析结果分辨率的类型枚举类。
 */
public class CellSizeType extends com.torrerio.data.Enum {
	private CellSizeType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static CellSizeType MIN = new CellSizeType(1, 1);
}

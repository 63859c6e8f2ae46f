/*
 * Enumerates the transforms applied to raster values before statistics. Each constant passes one
 * number as both its value and its native value.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 栅格统计前对栅格值所做变换的类型枚举类。
 */
public class FunctionType extends com.torrerio.data.Enum {
	private FunctionType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static FunctionType NONE = new FunctionType(0, 0);
	public final static FunctionType LOG = new FunctionType(1, 1);
	public final static FunctionType ARCSIN = new FunctionType(2, 2);
}

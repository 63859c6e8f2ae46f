/*
 * Protected constructor that forwards the public and core values to the data Enum.
 */
package com.torrerio.plot;

// 标绘枚举的基类
public abstract class PlotEnum extends com.torrerio.data.Enum {
	protected PlotEnum(int value, int ugcValue) {
		super(value, ugcValue);
	}
}

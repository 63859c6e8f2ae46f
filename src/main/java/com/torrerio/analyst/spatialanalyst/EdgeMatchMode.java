/*
 * Enum of edge-matching modes. The one constant, THEMIDPOINT, has both values 2.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 接边方式枚举类。
 */
public class EdgeMatchMode extends com.torrerio.data.Enum {
	private EdgeMatchMode(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static EdgeMatchMode THEMIDPOINT = new EdgeMatchMode(2, 2);
}

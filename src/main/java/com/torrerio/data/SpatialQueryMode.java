/*
 * Spatial query mode constants: only NONE exists, with value 0.
 */
package com.torrerio.data;

/**
 * 空间查询模式枚举类。
 */
public class SpatialQueryMode extends Enum {
	private SpatialQueryMode(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final SpatialQueryMode NONE = new SpatialQueryMode(0, 0);
}

/*
 * Enum of dissolve types. The one constant, SINGLE, has both values 1.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 融合类型枚举类。
 */
public class DissolveType extends com.torrerio.data.Enum {
	private DissolveType(int value, int ugcEnumValue) {
		super(value, ugcEnumValue);
	}

	public final static DissolveType SINGLE = new DissolveType(1, 1);
}

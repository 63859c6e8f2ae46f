/*
 * Two node kinds, group with code 0 and node with code 1. The private constructor keeps any other
 * instance from existing.
 */
package com.torrerio.plot;

import com.torrerio.data.Enum;

public final class SymbolInfoNodeType extends Enum {

	/**
	 * 符号组
	 */
	public static final SymbolInfoNodeType SYMBOL_GROUP = new SymbolInfoNodeType(
			0, 0);

	/**
	 * 符号结点
	 */
	public static final SymbolInfoNodeType SYMBOL_NODE = new SymbolInfoNodeType(
			1, 1);

	private SymbolInfoNodeType(int value, int ugcValue) {
		super(value, ugcValue);
	}

}

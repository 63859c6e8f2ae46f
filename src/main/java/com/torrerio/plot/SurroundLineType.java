/*
 * Four border styles for a surrounding line, with codes 0 to 3 and value equal to ugcValue.
 * SURROUNDLINE_ALL's 3 equals INNER's 1 OR OUT's 2 bit for bit, which matches its inner+out
 * description.
 */
package com.torrerio.plot;

public final class SurroundLineType extends PlotEnum {
	/**
	 * 无线框
	 */
	public final static SurroundLineType SURROUNDLINE_NONE = new SurroundLineType(
			0, 0);

	/**
	 * 内框
	 */
	public final static SurroundLineType SURROUNDLINE_INNER = new SurroundLineType(
			1, 1);

	/**
	 * 外框
	 */
	public final static SurroundLineType SURROUNDLINE_OUT = new SurroundLineType(
			2, 2);

	/**
	 * inner+out
	 */
	public final static SurroundLineType SURROUNDLINE_ALL = new SurroundLineType(
			3, 3);

	protected SurroundLineType(int value, int ugcValue) {
		super(value, ugcValue);
	}
}

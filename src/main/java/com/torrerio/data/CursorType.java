/*
 * Two instances, DYNAMIC as 0 and STATIC as 1, each with equal value and ugcValue.
 */
package com.torrerio.data;

/**
 * 记录集游标类型枚举类：动态游标可编辑，静态游标只读。
 */
public class CursorType extends Enum {
	private CursorType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final CursorType DYNAMIC = new CursorType(0, 0);
	public static final CursorType STATIC = new CursorType(1, 1);
}

/*
 * Enumeration of geometry encodings; its only constant, NONE, has Java and kernel value 0.
 */
package com.torrerio.data;

/**
 * 数据集几何对象的压缩编码方式枚举类。
 */
public class EncodeType extends Enum {
	private EncodeType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final EncodeType NONE = new EncodeType(0, 0);
}

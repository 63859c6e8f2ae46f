/*
 * Image format constants: only NONE exists, with public and kernel value 0.
 */
package com.torrerio.data;

/**
 * 影像格式类型枚举类。
 */
public class ImageFormatType extends Enum {
	private ImageFormatType(int value, int ugcValue) {
		super(value, ugcValue);
	}

	public static final ImageFormatType NONE = new ImageFormatType(0, 0);
}

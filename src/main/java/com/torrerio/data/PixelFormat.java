/*
 * Raster pixel format constants with public and kernel values 0 through 6, in declaration order.
 */
package com.torrerio.data;

/**
 * 栅格像素格式枚举类。
 */
public class PixelFormat extends Enum {
	private PixelFormat(int value, int ugcValue) {
		super(value, ugcValue);
	}

	/**
	 * The values are ordinals, not bit depths: UBIT16 is 3 and DOUBLE is 5.
	 */
	public static final PixelFormat UBIT1 = new PixelFormat(0, 0);
	public static final PixelFormat UBIT4 = new PixelFormat(1, 1);
	public static final PixelFormat UBIT8 = new PixelFormat(2, 2);
	public static final PixelFormat UBIT16 = new PixelFormat(3, 3);
	public static final PixelFormat SINGLE = new PixelFormat(4, 4);
	public static final PixelFormat DOUBLE = new PixelFormat(5, 5);
	public static final PixelFormat BIT64 = new PixelFormat(6, 6);
}

/*
 * Turns a colour string from the JS side into this library's Color by way of the Android colour
 * parser.
 */
package com.torrerio.RNUtils;

import com.torrerio.data.Color;

/**
 * 解析JS端传来的颜色字符串（"#RRGGBB"、"#AARRGGBB"或颜色名）。
 */
public class ColorParseUtil {
	/** 无法解析时抛出IllegalArgumentException */
	public static Color getColor(String color) {
		// parseColor packs the colour into one ARGB int, and the red, green, blue and alpha
		// getters split it apart again; alpha goes last into the Color constructor.
		int argb = android.graphics.Color.parseColor(color);
		return new Color(android.graphics.Color.red(argb), android.graphics.Color.green(argb), android.graphics.Color.blue(argb),
				android.graphics.Color.alpha(argb));
	}
}

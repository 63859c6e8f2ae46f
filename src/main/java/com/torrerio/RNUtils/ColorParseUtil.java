package com.torrerio.RNUtils;

import com.torrerio.data.Color;

/**
 * 解析 "#RRGGBB"、"#AARRGGBB" 或颜色名（与 android.graphics.Color.parseColor 相同）；无法解析时抛出 IllegalArgumentException
 */
public class ColorParseUtil {

    public static Color getColor(String colorString) {
        int argb = android.graphics.Color.parseColor(colorString);
        return new Color((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24);
    }
}

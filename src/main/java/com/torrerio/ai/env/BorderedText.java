/*
 * Holds two Paints at the same text size: a white fill for the glyph interior and a black
 * fill-and-stroke for the outline. setTypeface keeps both paints on the same font so the outline
 * lines up with the interior.
 */
package com.torrerio.ai.env;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 带黑色描边的白色文字
 */
public class BorderedText {
    private final Paint interiorPaint = new Paint();
    private final Paint exteriorPaint = new Paint();

    public BorderedText(float textSize) {
        interiorPaint.setTextSize(textSize);
        interiorPaint.setColor(Color.WHITE);
        exteriorPaint.setTextSize(textSize);
        exteriorPaint.setColor(Color.BLACK);
        exteriorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The outline width is one eighth of the text size, so 32 px text gets a 4 px stroke
        // around each glyph.
        exteriorPaint.setStrokeWidth(textSize / 8);
    }

    public void setTypeface(Typeface typeface) {
        interiorPaint.setTypeface(typeface);
        exteriorPaint.setTypeface(typeface);
    }
}

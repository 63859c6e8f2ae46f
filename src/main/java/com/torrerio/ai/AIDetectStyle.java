/*
 * Mutable holder for the detection box colour and stroke width, which defaults to 4.
 */
package com.torrerio.ai;

/**
 * AI识别效果：识别框颜色（0 时每个目标用各自的颜色）和线宽（像素）
 */
public class AIDetectStyle {
    public int aiColor;
    public float aiStrokeWidth = 4.0f;
}

/*
 * Size subtype for AI view and aggregated image sizes; it adds no fields or behaviour.
 */
package com.torrerio.ai;

import com.torrerio.ai.env.Size;

/**
 * AI识别视图、聚合图的尺寸
 */
public class AISize extends Size {
    public AISize(int width, int height) {
        super(width, height);
    }
}

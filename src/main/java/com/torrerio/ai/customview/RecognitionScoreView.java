/*
 * Empty View subclass with only the constructor that takes a context and attribute set, which
 * layout inflation calls.
 */
package com.torrerio.ai.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 识别得分视图（布局中使用）
 */
public class RecognitionScoreView extends View {
    public RecognitionScoreView(Context context, AttributeSet set) {
        super(context, set);
    }
}

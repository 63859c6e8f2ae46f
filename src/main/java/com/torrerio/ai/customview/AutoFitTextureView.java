/*
 * TextureView that shrinks its measured size to fit a set width-to-height ratio inside the space
 * its parent offers. With no ratio set, it takes the full offered size.
 */
package com.torrerio.ai.customview;

import android.content.Context;
import android.view.TextureView;

/**
 * 按设定的宽高比测量自身大小的 TextureView
 */
public class AutoFitTextureView extends TextureView {
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        super(context);
    }

    // 宽高比只取两者的比值，如 setAspectRatio(480, 640) 与 (3, 4) 相同；0 表示不限制
    public void setAspectRatio(int width, int height) {
        // Zero is allowed and switches the ratio off; only negative values are rejected. Setting
        // the ratio triggers a new layout pass, so onMeasure runs again.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // Worked example: ratio 3:4 and an offered size of 1080x1920 give 1920*3/4 = 1440. Since
        // 1080 < 1440, width limits the result, and the height becomes 1080*4/3 = 1440, so the
        // view measures 1080x1440.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}

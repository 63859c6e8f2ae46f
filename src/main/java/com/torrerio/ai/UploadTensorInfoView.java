/*
 * View that fills its whole canvas with a dark grey of adjustable alpha and writes a list of
 * strings in white over it, one per row. setInfo can be called from any thread, as postInvalidate
 * queues the redraw.
 */
package com.torrerio.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torrerio.ai.customview.ResultsView;
import com.torrerio.ai.tflite.Classifier;

import java.util.ArrayList;
import java.util.List;

public class UploadTensorInfoView extends View implements ResultsView {
    /**
     * A view that draws lines of text over a filled background.
     */
    private final Paint fgPaint, bgPaint;
    private ArrayList<String> results;
    private int mBgAlpha = 0xff;

    private static final float TEXT_SIZE_DIP = 24;
    /**
     * Field initializers run after super() and before the constructor body, so getResources works
     * here; 24 dp at density 2.0 is 48 px.
     */
    private final float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP,
            getResources().getDisplayMetrics());

    public UploadTensorInfoView(final Context context) {
        super(context);
        fgPaint = new Paint();
        fgPaint.setColor((Color.parseColor("#FFFFFF")));
        fgPaint.setTextSize(textSizePx);
        bgPaint = new Paint();
        bgPaint.setColor((Color.parseColor("#303030")));
        bgPaint.setAlpha(mBgAlpha);
    }

    public UploadTensorInfoView(final Context context, final AttributeSet set) {
        super(context, set);

        fgPaint = new Paint();
        fgPaint.setColor((Color.parseColor("#FFFFFF")));
        fgPaint.setTextSize(textSizePx);
        bgPaint = new Paint();
        bgPaint.setColor((Color.parseColor("#303030")));
        bgPaint.setAlpha(mBgAlpha);
    }

    /**
     * Takes 0 (transparent) to 255 (opaque); no redraw is requested, so the change shows at the
     * next draw.
     */
    public void setBgAlpha(int alpha) {
        mBgAlpha = alpha;
        bgPaint.setAlpha(mBgAlpha);
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear at the next draw.
     */
    public void setInfo(final ArrayList<String> results) {
        this.results = results;
        postInvalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Rows are 1.5 text sizes apart, starting one row down at x 10: with 48 px text the
        // baselines fall at y 72, 144, 216.
        float flTextSize = fgPaint.getTextSize();
        int iTextdist = (int) (flTextSize * 1.5F);
        int iTextPosx = 10;
        int iTextPosy = iTextdist;
        canvas.drawPaint(bgPaint);
        if (results != null) {
            for (final String uploadval : results) {
                canvas.drawText(uploadval, iTextPosx, iTextPosy, fgPaint);
                iTextPosy += fgPaint.getTextSize() * 1.5F;
            }
        }
    }

    @Override
    public void setResults(List<Classifier.Recognition> results) {

    }
}

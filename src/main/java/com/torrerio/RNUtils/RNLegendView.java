/*
 * LegendView for React Native that builds its adapter later on a Handler, and forces its own
 * measure and layout at its current size after every layout request instead of waiting for a
 * parent layout pass.
 */
package com.torrerio.RNUtils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.torrerio.mapping.LegendView;

public class RNLegendView extends LegendView {
    private Handler mHandler = new Handler();

    public RNLegendView(Context context) {
        super(context);
    }

    @Override
    public void create() {
        // The Handler is bound to the looper of the thread that constructed the view, so adapter
        // setup and layoutChildren run there after create returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LegendAdapter adapter = new LegendAdapter();
                setAdapter(adapter);
                layoutChildren();
            }
        });
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                int width = View.MeasureSpec.makeMeasureSpec(
                        getWidth(), View.MeasureSpec.EXACTLY);
                int height = View.MeasureSpec.makeMeasureSpec(getHeight(),
                        View.MeasureSpec.EXACTLY);

                measure(width, height);

                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}

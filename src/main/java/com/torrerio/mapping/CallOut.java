/*
 * Builds a map callout bubble as a RelativeLayout. It holds a LinearLayout for the content and, in
 * the default mode, an ImageView arrow drawn into a bitmap. Each setter for content, style, colors
 * or customize mode stores its value and calls updateLayout, which removes all views and rebuilds
 * them from the current fields. In default mode, layoutViews gives the content a gradient
 * background and places the arrow on the side chosen by style, using RelativeLayout rules keyed to
 * fixed view ids. In customize mode only the bare content is added and the arrow bitmap is
 * recycled. setLocation only stores map coordinates for other code to read.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CallOut extends RelativeLayout {

    /** 气泡显示在地图中的X坐标。 */
    private double locationX;

    /** 气泡显示在地图中的Y坐标。 */
    private double locationY;

    /* 上下文 */
    private Context context = null;

    /* 气泡内容视图 */
    private View contentView = null;

    /* 气泡背景色 */
    int startColor = Color.rgb(79, 79, 79);
    /**
     * startColor is the gradient's first color and fills the arrows on the top sides and on LEFT.
     * endColor is the last color and fills the RIGHT and bottom-side arrows, so each arrow matches
     * the bubble edge it touches.
     */
    int endColor = Color.rgb(19, 19, 19);

    /* 箭头指向 */
    private CalloutAlignment style = CalloutAlignment.BOTTOM;

    /* 箭头 */
    private Bitmap arrowBitmap = null;

    /* 自定义 */
    private boolean customize = false;

    /* 气泡内容布局 */
    private LinearLayout contentLayout;

    /**
     * 气泡层构造方法
     *
     * @param context 上下文
     */
    public CallOut(Context context) {
        // contentLayout must exist before updateLayout runs, since updateLayout adds views into
        // it. With no content view yet, a placeholder is shown.
        super(context);

        /* 上下文 */
        this.context = context;

        /* 实例化内容主布局 */
        contentLayout = new LinearLayout(this.context);

        /* 更新布局 */
        this.updateLayout();
    }

    /**
     * 气泡层构造方法
     *
     * @param context     上下文
     * @param contentView 气泡内容视图
     */
    public CallOut(Context context, View contentView) {
        // The content view is stored before the layout is built, so the first build already shows
        // it instead of the placeholder.
        super(context);

        /* 上下文 */
        this.context = context;

        /* 气泡内容视图 */
        this.contentView = contentView;

        /* 实例化内容主布局 */
        contentLayout = new LinearLayout(this.context);

        /* 更新布局 */
        this.updateLayout();
    }

    /**
     * 设置气泡内容视图
     *
     * @param contentView 气泡内容视图
     */
    public void setContentView(View contentView) {

        /* 视图 */
        this.contentView = contentView;

        /* 更新布局 */
        this.updateLayout();
    }

    /**
     * Multiplies by the display density and truncates: at density 1.5, 5 dp gives 7 px and 20 dp
     * gives 30 px.
     */
    private int dpToPx(int dpValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Rebuilds from scratch. Both layouts are emptied first, so repeated calls never attach the
     * same view twice. The return value is always true.
     */
    private boolean updateLayout() {
        this.removeAllViews();
        contentLayout.removeAllViews();

        if (contentView == null) {
            this.addPlaceholderView();
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(params);
            contentLayout.addView(contentView);
        }

        if (customize) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 清空背景
            contentLayout.setBackgroundDrawable(null);
            // In customize mode the content is shown bare, with no background, no padding and no
            // arrow, so the arrow bitmap is no longer needed and is freed.
            contentLayout.setPadding(0, 0, 0, 0);
            this.addView(contentLayout, params);

            if (arrowBitmap != null) {
                arrowBitmap.recycle();
                arrowBitmap = null;
            }

        } else {
            this.layoutViews();
        }

        return true;
    }

    private void drawArrow() {

        /* 创建箭头位图 */
        if (arrowBitmap == null) {
            // A 20 dp square; every path coordinate below lies within 0..20 dp.
            arrowBitmap = Bitmap.createBitmap(dpToPx(20), dpToPx(20), Bitmap.Config.ARGB_8888);
        }

        /* 初始化画布 */
        Canvas canvas = new Canvas(arrowBitmap);
        // Cleared to transparent on every call, because the reused bitmap may still hold the
        // previous style's arrow.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        /* 初始化画笔 */
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        /* 初始化路径 */
        Path path = new Path();

        /* 路径绘制 */
        switch (style) {
            case LEFT_TOP: /* 左上角 */

                path.moveTo(0, dpToPx(10));
                path.lineTo(dpToPx(5), dpToPx(20));
                path.lineTo(dpToPx(20), dpToPx(20));
                paint.setColor(startColor);

                break;
            case TOP: /* 顶部 */

                path.moveTo(dpToPx(10), dpToPx(10));
                path.lineTo(0, dpToPx(20));
                path.lineTo(dpToPx(20), dpToPx(20));
                paint.setColor(startColor);

                break;
            case RIGHT_TOP: /* 右上角 */

                path.moveTo(dpToPx(20), dpToPx(10));
                path.lineTo(dpToPx(15), dpToPx(20));
                path.lineTo(0, dpToPx(20));
                paint.setColor(startColor);

                break;
            case LEFT: /* 左侧 */

                path.moveTo(dpToPx(20), 0);
                path.lineTo(dpToPx(10), dpToPx(10));
                path.lineTo(dpToPx(20), dpToPx(20));
                paint.setColor(startColor);

                break;
            case RIGHT: /* 右侧 */

                path.moveTo(0, 0);
                path.lineTo(dpToPx(10), dpToPx(10));
                path.lineTo(0, dpToPx(20));
                paint.setColor(endColor);

                break;
            case LEFT_BOTTOM: /* 左下角 */

                path.moveTo(dpToPx(5), 0);
                path.lineTo(dpToPx(20), 0);
                path.lineTo(0, dpToPx(10));
                paint.setColor(endColor);

                break;
            case BOTTOM: /* 底部 */

                path.moveTo(0, 0);
                path.lineTo(dpToPx(10), dpToPx(10));
                path.lineTo(dpToPx(20), 0);
                paint.setColor(endColor);

                break;
            case RIGHT_BOTTOM: /* 右下角 */

                path.moveTo(0, 0);
                path.lineTo(dpToPx(15), 0);
                path.lineTo(dpToPx(20), dpToPx(10));
                paint.setColor(endColor);

                break;
            default:
                break;
        }

        path.close();
        canvas.drawPath(path, paint);

        return;
    }

    private boolean addPlaceholderView() {
        /* 占位视图 */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The size is in raw pixels, 120 by 40, without dpToPx, so the placeholder's physical size
        // changes with screen density.
        params.height = 40;
        params.width = 120;

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);

        contentLayout.addView(imageView);

        return true;
    }

    /**
     * The ids 250 for the content and 251 for the arrow are what the RelativeLayout rules refer
     * to; every literal 250 below is the content id.
     */
    private void layoutViews() {

        /* 箭头ID */
        int arrowId = 251;

        /* 内容布局ID */
        contentLayout.setId(250);

        /* 边界调整 */
        contentLayout.setPadding(5, 5, 5, 5);

        /* 气泡背景 */
        GradientDrawable drawable;
        // Top and bottom styles get a vertical gradient and LEFT and RIGHT a horizontal one, so
        // startColor always lies on the top or left edge.
        switch (style) {
            case LEFT_TOP:
            case TOP:
            case RIGHT_TOP:
            case LEFT_BOTTOM:
            case BOTTOM:
            case RIGHT_BOTTOM:
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                break;
            case LEFT:
            case RIGHT:
                drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
                break;
            default:
                drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        }

        contentLayout.setBackgroundDrawable(drawable);

        /* 实例化主布局参数 */
        RelativeLayout.LayoutParams params_0 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Negative one-pixel margins pull the content one pixel into the neighbouring arrow's
        // space so the two meet without a gap.
        params_0.setMargins(-1, -1, -1, -1);

        /* 实例化气泡箭头布局参数 */
        RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        /* 实例化气泡箭头图片 */
        ImageView imageView = new ImageView(context);
        imageView.setId(arrowId);

        /* 绘制箭头 */
        drawArrow();

        // For the top styles and LEFT, the arrow is added first and the content is placed BELOW or
        // RIGHT_OF it. For RIGHT and the bottom styles, the content comes first and the arrow is
        // positioned against id 250.
        switch (style) {
            case LEFT_TOP:
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                /* 内容布置 */
                params_0.addRule(RelativeLayout.BELOW, arrowId);
                params_0.addRule(RelativeLayout.ALIGN_LEFT, arrowId);
                this.addView(contentLayout, params_0);
                break;
            case TOP:
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                /* 内容布置 */
                params_0.addRule(RelativeLayout.BELOW, arrowId);
                this.addView(contentLayout, params_0);
                break;
            case RIGHT_TOP:
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                /* 内容布置 */
                params_0.addRule(RelativeLayout.BELOW, arrowId);
                params_0.addRule(RelativeLayout.ALIGN_RIGHT, arrowId);
                this.addView(contentLayout, params_0);
                break;
            case LEFT:
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.CENTER_VERTICAL);
                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                /* 内容布置 */
                params_0.addRule(RelativeLayout.RIGHT_OF, arrowId);
                this.addView(contentLayout, params_0);
                break;
            case RIGHT:
                /* 内容布置 */
                this.addView(contentLayout, params_0);
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.CENTER_VERTICAL);
                params_1.addRule(RelativeLayout.RIGHT_OF, 250);

                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                break;
            case LEFT_BOTTOM:
                /* 内容布置 */
                this.addView(contentLayout, params_0);
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.ALIGN_LEFT, 250);
                params_1.addRule(RelativeLayout.BELOW, 250);
                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                break;
            case BOTTOM:
                /* 内容布置 */
                this.addView(contentLayout, params_0);
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params_1.addRule(RelativeLayout.BELOW, 250);
                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                break;
            case RIGHT_BOTTOM:
                /* 内容布置 */
                this.addView(contentLayout, params_0);
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.ALIGN_RIGHT, 250);
                params_1.addRule(RelativeLayout.BELOW, 250);
                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                break;
            // The arrow is centered in the parent and also placed below the content; its bitmap is
            // blank because drawArrow has no CENTER case.
            case CENTER:
                /* 内容布置 */
                this.addView(contentLayout, params_0);
                /* 箭头布置 */
                params_1.addRule(RelativeLayout.CENTER_IN_PARENT);
                params_1.addRule(RelativeLayout.BELOW, 250);
                imageView.setImageBitmap(arrowBitmap);
                this.addView(imageView, params_1);
                break;
            // A style matched by no case adds neither view, leaving the callout empty.
            default:
                break;
        }
    }

    /**
     * 设置气泡显示的风格，可以选择箭头指向的方式。
     *
     * @param style      枚举类 CalloutAlignment
     */
    public void setStyle(CalloutAlignment style) {

        /* 风格 */
        this.style = style;

        /* 更新布局 */
        this.updateLayout();
    }

    /**
     * 获取箭头指向。
     *
     * @return 枚举类 CalloutAlignment
     */
    public CalloutAlignment getStyle() {
        return this.style;
    }

    /**
     * 设置气泡的背景，可以为用户自行设置，如不设置，则可采用默认气泡背景。
     *
     * @param start 渐变色开始色
     * @param end   渐变色结束色
     */
    public void setBackground(int start, int end) {

        this.startColor = start;
        this.endColor = end;

        /* 更新布局 */
        this.updateLayout();
    }

    /**
     * 设置气泡是否自定义。
     *
     * @param flag 是否自定义
     */
    public void setCustomize(boolean flag) {

        this.customize = flag;

        /* 更新布局 */
        this.updateLayout();
    }

    /**
     * 设置当前气泡显示的位置。
     *
     * @param X 横坐标
     * @param Y 纵坐标
     */
    public void setLocation(double X, double Y) {

        // Only stores the coordinates; nothing here moves or redraws the view.
        this.locationX = X;
        this.locationY = Y;
    }

    /**
     * 获取气泡显示在地图中的X坐标。
     *
     * @return 气泡显示在地图中的X坐标。
     */
    public double getLocationX() {
        return locationX;
    }

    /**
     * 获取气泡显示在地图中的Y坐标。
     *
     * @return 气泡显示在地图中的Y坐标。
     */
    public double getLocationY() {
        return locationY;
    }

    /**
     * Frees the arrow bitmap. If a setter later runs in default mode, drawArrow creates a new one.
     */
    public void dispose() {
        if (arrowBitmap != null) {
            arrowBitmap.recycle();
            arrowBitmap = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Same release as dispose, done before the superclass finalizer runs.
        if (arrowBitmap != null) {
            arrowBitmap.recycle();
            arrowBitmap = null;
        }
        super.finalize();
    }
}

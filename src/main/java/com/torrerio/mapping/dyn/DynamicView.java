/*
 * Keeps a list of map points and draws each one as a red circle of radius 6. refresh renders into
 * a bitmap twice the size of the map control, reusing it while the size is unchanged. It clears
 * the bitmap, paints every point and hands the bitmap to the map control.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.Map;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态标注：随地图实时绘制的点。绘制的画布比地图控件四周各大半个控件（控件左上角在画布的 1/4 处）。
 */
public class DynamicView {
	protected final Map map;
	protected final List<Point2D> points = new ArrayList<Point2D>();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap localBitmap = null;

	public DynamicView(Map map) {
		this.map = map;
		paint.setColor(Color.RED);
	}

	public void addPoint(Point2D point) {
		points.add(new Point2D(point));
	}

	public void paint(Canvas canvas, boolean redraw) {
		for (Point2D point : points) {
			Point p = map.mapToPixel(point);
			// A 400 by 300 control gives an 800 by 600 canvas and a shift of 200, 150, so control
			// pixel (0,0) lands at canvas (200,150).
			drawPoint(canvas, p.getX() + canvas.getWidth() / 4f, p.getY() + canvas.getHeight() / 4f);
		}
	}

	protected void drawPoint(Canvas canvas, float x, float y) {
		canvas.drawCircle(x, y, 6, paint);
	}

	// 各点已在 paint 中画完，没有另外的缓冲内容
	public void paintBuf(Canvas canvas, boolean redraw) {
	}

	/**
	 * 不用缓存时：画到自己的位图上交给地图控件
	 */
	public void refresh() {
		int w = map.getMapView().getWidth() * 2, h = map.getMapView().getHeight() * 2;
		// Before layout the view has zero size, and Bitmap.createBitmap rejects a zero width or
		// height, so nothing is drawn.
		if (w == 0 || h == 0) {
			return;
		}
		if (localBitmap == null || localBitmap.getWidth() != w || localBitmap.getHeight() != h) {
			localBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// The reused bitmap still holds the previous frame, so it is wiped to transparent before
		// any points are drawn.
		clearLocalCanvas();
		paint(new Canvas(localBitmap), true);
		map.getMapView().getMapControl().setDynBitmap(localBitmap, 0);
	}

	public void clearLocalCanvas() {
		if (localBitmap != null) {
			new Canvas(localBitmap).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}
}

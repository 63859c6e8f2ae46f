/*
 * DynamicView that draws each point as a circle of the given radius. The fill is a radial gradient
 * from translucent red at alpha 160 in the centre to transparent at the edge.
 */
package com.torrerio.mapping;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.torrerio.mapping.dyn.DynamicView;

/**
 * 热力图：每个点画一个由中心向外渐隐的圆，重叠处更热
 */
public class HeatMap extends DynamicView {
	private final float radius;

	public HeatMap(Map map, float radius) {
		super(map);
		this.radius = radius;
	}

	@Override
	protected void drawPoint(Canvas canvas, float x, float y) {
		// The gradient is centred on the point, so a new shader is set on the shared paint for
		// every point drawn.
		paint.setShader(new RadialGradient(x, y, radius, Color.argb(160, 255, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP));
		canvas.drawCircle(x, y, radius, paint);
	}
}

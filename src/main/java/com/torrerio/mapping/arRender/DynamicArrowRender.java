/*
 * Builds a direct float buffer of the arrow's nine vertices once. On every frame it clears the
 * screen and, when enabled, places and rotates the arrow using the inherited roll, pitch and
 * azimuth plus this class's route azimuth and direction.
 */
package com.torrerio.mapping.arRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 绘制导航箭头：箭头平放在设备前方，指向路线方位角减去设备方位角再加上转向角的方向，并随设备俯仰、横滚倾斜。
 */
class DynamicArrowRender extends BaseArRenderer {
	// 箭头在xy平面内，尖端朝+y
	private static final float[] ARROW = { 0, 1, 0, -0.6f, 0.2f, 0, 0.6f, 0.2f, 0, -0.25f, 0.2f, 0, 0.25f, 0.2f, 0, -0.25f, -1, 0,
			0.25f, 0.2f, 0, 0.25f, -1, 0, -0.25f, -1, 0 };
	private final FloatBuffer mVertices;
	private boolean enable = true;
	private Direction direction = Direction.STRAIGHT;
	private double routeAzimuth = 0;

	DynamicArrowRender() {
		// Four bytes per float in native byte order, because OpenGL reads the direct buffer as it
		// is; position(0) then rewinds it so drawing starts at the first vertex.
		mVertices = ByteBuffer.allocateDirect(ARROW.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertices.put(ARROW).position(0);
	}

	void setEnable(boolean enable) {
		this.enable = enable;
	}

	void setDirection(Direction direction) {
		this.direction = direction;
	}

	/** 路线（前进方向）的方位角，度 */
	void setAzimuth(double azimuth) {
		this.routeAzimuth = azimuth;
	}

	/** 箭头相对屏幕正上方的转角（度，顺时针为正） */
	float getArrowAngle() {
		// Example: a route of 90, a device azimuth of 30 and RIGHT give 90 - 30 + 90 = 150
		// degrees.
		return (float) (routeAzimuth - azimuth + direction.getAngle());
	}

	public void onDrawFrame(GL10 gl) {
		// Clears even when disabled, so a disabled arrow leaves an empty frame instead of the last
		// one drawn.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		if (!enable) {
			return;
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -5);
		gl.glRotatef(roll, 0, 1, 0);
		gl.glRotatef(-60 - pitch, 1, 0, 0);
		gl.glRotatef(getArrowAngle(), 0, 0, -1);
		gl.glColor4f(0.18f, 0.65f, 0.88f, 1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
		// Nine vertices make three triangles: the head and the two halves of the shaft.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, ARROW.length / 3);
	}
}

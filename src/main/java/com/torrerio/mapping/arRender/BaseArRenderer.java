/*
 * Sets up OpenGL ES 1.x state on surface creation and fits the viewport and perspective to each
 * surface resize.
 */
package com.torrerio.mapping.arRender;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

abstract class BaseArRenderer implements GLSurfaceView.Renderer {
	protected int mode = 0;
	protected int state = 0;
	protected float aspectRatio;

	protected float pitch = 0.0F;
	protected float roll = 0.0F;
	protected float azimuth = 0.0F;

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);

		this.aspectRatio = (float)width / height;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// For example, a 1080x1920 surface gives x bounds of ±0.5625 and y bounds of ±1, and only
		// depths from 3 to 7 are drawn.
		gl.glFrustumf(-this.aspectRatio, this.aspectRatio, -1.0F,
				1.0F, 3.0F, 7.0F);
	}
}

/*
 * Draws a translucent white polygon through the anchors' positions. update copies each anchor
 * translation into a vertex buffer, and draw renders it as a triangle fan with blending turned on
 * for that call only.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;

import com.google.ar.core.Anchor;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 以半透明填充画出各锚点围成的多边形（以第一个点为公共顶点的三角扇）。
 */
class PlaneRender {
	private static final String TAG = PlaneRender.class.getSimpleName();
	private FloatBuffer mVertices;
	private int mCount;
	private int mProgram;

	void createOnGlThread(Context context) {
		mProgram = ShaderUtil.createProgram(TAG, context, ShaderUtil.FLAT_VERTEX, ShaderUtil.FLAT_FRAGMENT);
	}

	void update(List<Anchor> anchors) {
		float[] vertices = new float[anchors.size() * 3];
		for (int i = 0; i < anchors.size(); i++) {
			// Writes x, y and z straight into slots i*3 to i*3+2 of the array.
			anchors.get(i).getPose().getTranslation(vertices, i * 3);
		}
		mVertices = ShaderUtil.buffer(vertices);
		mCount = anchors.size();
	}

	void draw(float[] viewMatrix, float[] projectionMatrix) {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// No model matrix is needed because anchor translations are already world coordinates;
		// alpha 0.3 with SRC_ALPHA blending lets the camera image show through.
		ShaderUtil.drawFlat(TAG, mProgram, ShaderUtil.mvp(null, viewMatrix, projectionMatrix), new float[] { 1, 1, 1, 0.3f }, 1, mVertices,
				3, GLES20.GL_TRIANGLE_FAN, mCount);
		GLES20.glDisable(GLES20.GL_BLEND);
	}
}

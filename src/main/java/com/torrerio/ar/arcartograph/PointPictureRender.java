/*
 * Draws the aiming frame as a white line loop around a 0.02 by 0.02 square in the anchor's local
 * XZ plane.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 在命中点画瞄准框（水平的小方框，随锚点矩阵缩放）。
 */
class PointPictureRender {
	private static final String TAG = PointPictureRender.class.getSimpleName();
	/**
	 * The four corners all have y=0, so the frame lies flat in the anchor's horizontal plane.
	 */
	private final FloatBuffer mFrame = ShaderUtil.buffer(new float[] { -0.01f, 0, -0.01f, 0.01f, 0, -0.01f, 0.01f, 0, 0.01f, -0.01f, 0, 0.01f });
	private float[] mMvp;
	private int mProgram;

	void createOnGlThread(Context context) {
		mProgram = ShaderUtil.createProgram(TAG, context, ShaderUtil.FLAT_VERTEX, ShaderUtil.FLAT_FRAGMENT);
	}

	void upData(float[] anchorMatrix, float[] viewMatrix, float[] projectionMatrix) {
		// upData must run before onDraw, since mMvp starts out null.
		mMvp = ShaderUtil.mvp(anchorMatrix, viewMatrix, projectionMatrix);
	}

	void onDraw() {
		GLES20.glLineWidth(5);
		ShaderUtil.drawFlat(TAG, mProgram, mMvp, new float[] { 1, 1, 1, 1 }, 1, mFrame, 3, GLES20.GL_LINE_LOOP, 4);
	}
}

/*
 * Draws one endpoint as a GL point at a given translation, with its colour and size chosen by the
 * draw state.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * 画尺子的端点：0 正在测量的端点（橙色大点），1 已测量的端点（白色），2 画点模式（蓝色）。
 */
class PointRender {
	private static final String TAG = PointRender.class.getSimpleName();
	private final float[] mModel = new float[16];
	/**
	 * The view and projection arrays are stored by reference, not copied.
	 */
	private float[] mView;
	private float[] mProjection;
	private int mProgram;

	void createOnGlThread(Context context) {
		mProgram = ShaderUtil.createProgram(TAG, context, ShaderUtil.FLAT_VERTEX, ShaderUtil.FLAT_FRAGMENT);
	}

	void upData(float[] translation, float[] viewMatrix, float[] projectionMatrix) {
		Matrix.setIdentityM(mModel, 0);
		Matrix.translateM(mModel, 0, translation[0], translation[1], translation[2]);
		mView = viewMatrix;
		mProjection = projectionMatrix;
	}

	void onDraw(int drawState) {
		// State 0 is orange and state 2 is blue; any other value, such as 1 or 3, is white.
		float[] color = drawState == 0 ? new float[] { 1, 0.65f, 0, 1 } : drawState == 2 ? new float[] { 0.18f, 0.65f, 0.88f, 1 }
				: new float[] { 1, 1, 1, 1 };
		// State 0 draws at 30 pixels and the others at 20; the vertex is the model origin, so the
		// translation alone places the point.
		ShaderUtil.drawFlat(TAG, mProgram, ShaderUtil.mvp(mModel, mView, mProjection), color, drawState == 0 ? 30 : 20,
				ShaderUtil.buffer(new float[] { 0, 0, 0 }), 3, GLES20.GL_POINTS, 1);
	}
}

/*
 * Draws an eight-corner box as twelve filled triangles: setVerts stores the corners, and each draw
 * expands them through a fixed index table into a flat triangle list and hands it to
 * ObjectRendererWithMtl.drawFlat with projection times view as the matrix.
 */
package com.torrerio.ar.highprecision;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * 把8个顶点（前4个为顶面、后4个为底面）围成的长方体画成实心的线段。
 */
class RectanglePolygonRenderer {
	private static final String TAG = RectanglePolygonRenderer.class.getSimpleName();
	// 6个面，每面2个三角形
	private static final short[] INDICES = { 0, 1, 2, 0, 2, 3, 4, 6, 5, 4, 7, 6, 0, 4, 5, 0, 5, 1, 1, 5, 6, 1, 6, 2, 2, 6, 7, 2,
			7, 3, 3, 7, 4, 3, 4, 0 };
	/**
	 * Corner coordinates as x, y, z triples, with corners 0–3 on one face and 4–7 on the opposite
	 * face.
	 */
	private final float[] mVerts = new float[24];
	private final float[] mMvp = new float[16];
	private final int mProgram;

	RectanglePolygonRenderer() {
		mProgram = ObjectRendererWithMtl.flatProgram();
	}

	void setVerts(float... verts) {
		// Exactly 24 floats are copied; fewer make arraycopy throw, and any extra values are
		// ignored.
		System.arraycopy(verts, 0, mVerts, 0, 24);
	}

	void draw(float[] viewMatrix, float[] projectionMatrix) {
		// No model matrix is applied, so the corners must already be in world coordinates.
		Matrix.multiplyMM(mMvp, 0, projectionMatrix, 0, viewMatrix, 0);
		float[] triangles = new float[INDICES.length * 3];
		for (int i = 0; i < INDICES.length; i++) {
			// Each index selects one corner's three floats, giving 36 × 3 = 108 floats in all.
			System.arraycopy(mVerts, INDICES[i] * 3, triangles, i * 3, 3);
		}
		FloatBuffer vertices = BackgroundRenderer.buffer(triangles);
		ObjectRendererWithMtl.drawFlat(TAG, mProgram, mMvp, new float[] { 1, 0.2f, 0.2f, 1 }, vertices, INDICES.length);
	}
}

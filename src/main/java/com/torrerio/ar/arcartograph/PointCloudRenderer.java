/*
 * Copies ARCore's feature point cloud into a vertex buffer and draws it as fixed-size points;
 * update skips a cloud whose timestamp matches the last one.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;

import com.google.ar.core.PointCloud;

import java.nio.FloatBuffer;

/**
 * 以青色小点画出ARCore的特征点云（每点x,y,z,置信度）。同一时间戳的点云只更新一次。
 */
public class PointCloudRenderer {
	private static final String TAG = PointCloudRenderer.class.getSimpleName();
	private int mProgram;
	private FloatBuffer mPoints;
	private int mNumPoints;
	private long mLastTimestamp = -1;

	public void createOnGlThread(Context context) {
		mProgram = ShaderUtil.createProgram(TAG, context, ShaderUtil.FLAT_VERTEX, ShaderUtil.FLAT_FRAGMENT);
	}

	public void update(PointCloud cloud) {
		if (cloud.getTimestamp() == mLastTimestamp) {
			return;
		}
		mLastTimestamp = cloud.getTimestamp();
		FloatBuffer points = cloud.getPoints();
		// Each point is four floats (x, y, z, confidence), so 400 remaining floats give 100
		// points.
		mNumPoints = points.remaining() / 4;
		float[] copy = new float[points.remaining()];
		points.get(copy);
		mPoints = ShaderUtil.buffer(copy);
	}

	public void draw(float[] viewMatrix, float[] projectionMatrix) {
		// Nothing is drawn until an update has delivered at least one point.
		if (mNumPoints > 0) {
			// A stride of 4 skips the confidence value, so only x, y and z reach the shader.
			ShaderUtil.drawFlat(TAG, mProgram, ShaderUtil.mvp(null, viewMatrix, projectionMatrix), new float[] { 0.12f, 0.74f, 0.82f, 1 }, 5,
					mPoints, 4, GLES20.GL_POINTS, mNumPoints);
		}
	}
}

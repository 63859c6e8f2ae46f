/*
 * Draws a cyan point cloud whose vertices are replaced completely on each updateCloud call. Only
 * the first three floats of each point are copied, and points beyond maxPoints are ignored. With
 * zero points it keeps a one-vertex placeholder and hides itself, which is the state the
 * constructor starts in.
 */
package com.torrerio.ar.gather;

import android.opengl.GLES20;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;

import java.nio.FloatBuffer;

/**
 * 当前帧的特征点云（每点floatsPerPoint个数，前三个为x、y、z），最多maxPoints个点。
 */
class PointCloud extends Object3D {
	private final int mMaxPoints;
	private final int mFloatsPerPoint;

	PointCloud(int maxPoints, int floatsPerPoint) {
		mMaxPoints = maxPoints;
		mFloatsPerPoint = floatsPerPoint;
		Material material = new Material();
		material.setColor(0xFF00FFFF);
		setMaterial(material);
		setDrawingMode(GLES20.GL_POINTS);
		isContainer(false);
		updateCloud(0, FloatBuffer.allocate(0));
	}

	void updateCloud(int pointCount, FloatBuffer points) {
		int count = Math.min(pointCount, mMaxPoints);
		// At least one slot so the geometry never gets empty arrays; a count of 0 still allocates
		// 3 floats and 1 index.
		float[] vertices = new float[Math.max(count, 1) * 3];
		int[] indices = new int[Math.max(count, 1)];
		for (int i = 0; i < count; i++) {
			for (int k = 0; k < 3; k++) {
				// The stride is mFloatsPerPoint: with 4 floats per point, point 2 reads buffer
				// indices 8, 9 and 10.
				vertices[i * 3 + k] = points.get(i * mFloatsPerPoint + k);
			}
			indices[i] = i;
		}
		// 点数会变，所以每次换新的缓冲区
		getGeometry().setVertices(vertices, true);
		getGeometry().setIndices(indices, true);
		getGeometry().createBuffers();
		setVisible(count > 0);
	}
}

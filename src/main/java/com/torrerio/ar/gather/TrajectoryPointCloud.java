/*
 * Holds the same recorded points and length as Trajectory but draws them as separate points.
 */
package com.torrerio.ar.gather;

import android.opengl.GLES20;

/**
 * 以点的形式显示的轨迹（沿航线采集的点云）。
 */
class TrajectoryPointCloud extends Trajectory {
	TrajectoryPointCloud(int color, float thickness) {
		super(color, thickness);
		// Set after super() so it overrides the line-strip mode that the superclass constructor
		// chose.
		setDrawingMode(GLES20.GL_POINTS);
	}
}

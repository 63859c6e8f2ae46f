/*
 * Reads the current projection and model-view matrices from a MatrixTrackingGL. The gl argument
 * has to be one, or the cast throws. The matrix mode is left at GL_MODELVIEW afterwards.
 */
package com.torrerio.ar;

import javax.microedition.khronos.opengles.GL10;

/**
 * 从MatrixTrackingGL读取当前投影与模型视图矩阵。
 */
class MatrixGrabber {
	public float[] mModelView = new float[16];
	public float[] mProjection = new float[16];

	public void getCurrentState(GL10 gl) {
		MatrixTrackingGL tracking = (MatrixTrackingGL) gl;
		tracking.glMatrixMode(GL10.GL_PROJECTION);
		tracking.getMatrix(mProjection, 0);
		tracking.glMatrixMode(GL10.GL_MODELVIEW);
		tracking.getMatrix(mModelView, 0);
	}
}

/*
 * Draws tracked ARCore planes as textured, alpha-blended rectangles. createOnGlThread must run on
 * the GL thread first: it decodes a texture asset into a repeating 2D texture and links the plane
 * shader program. drawPlanes inverts the camera pose to get the view matrix and binds the shared
 * unit quad once. It then scales that quad by each tracked, non-subsumed plane's extents at the
 * plane's centre pose and draws it. Blending is enabled only while the call runs.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.Collection;

/**
 * 以平铺贴图画出正在跟踪的平面（各平面中心位姿处、按其范围大小的矩形）。
 */
class PlaneRenderer {
	private static final String TAG = PlaneRenderer.class.getSimpleName();
	// 单位正方形，位于平面局部坐标的xz平面
	private final FloatBuffer mQuad = BackgroundRenderer.buffer(new float[] { -0.5f, 0, -0.5f, 0.5f, 0, -0.5f, -0.5f, 0, 0.5f, 0.5f, 0, 0.5f });
	private int mTexture;
	private int mProgram;

	void createOnGlThread(Context context, String textureName) throws IOException {
		InputStream in = context.getAssets().open(textureName);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTexture = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
		// Repeat wrapping makes texture coordinates beyond [0,1] tile rather than clamp.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels to GL, so the bitmap can be freed.
		bitmap.recycle();
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, "shaders/plane.vert"));
		GLES20.glAttachShader(mProgram, ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, "shaders/plane.frag"));
		GLES20.glLinkProgram(mProgram);
		ShaderUtil.checkGLError(TAG, "Program creation");
	}

	void drawPlanes(Collection<Plane> planes, Pose cameraPose, float[] projectionMatrix) {
		float[] cameraMatrix = new float[16], view = new float[16], model = new float[16], mvp = new float[16];
		cameraPose.toMatrix(cameraMatrix, 0);
		// The view matrix is the inverse of the camera's world transform.
		Matrix.invertM(view, 0, cameraMatrix, 0);
		// Blends texture alpha with what is already drawn, making the planes see-through where
		// alpha is below 1.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glUseProgram(mProgram);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
		int position = GLES20.glGetAttribLocation(mProgram, "a_Position");
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mQuad);
		GLES20.glEnableVertexAttribArray(position);
		for (Plane plane : planes) {
			// 被合并的平面由合并后的平面代替，不再绘制
			if (plane.getTrackingState() != TrackingState.TRACKING || plane.getSubsumedBy() != null) {
				continue;
			}
			plane.getCenterPose().toMatrix(model, 0);
			// The unit square becomes extentX by extentZ; a 2 m by 3 m plane gives a 2 × 3
			// rectangle, and y scale 1 keeps it flat.
			Matrix.scaleM(model, 0, plane.getExtentX(), 1, plane.getExtentZ());
			Matrix.multiplyMM(mvp, 0, view, 0, model, 0);
			// The clone is passed because multiplyMM's result must not share memory with its
			// inputs.
			Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, mvp.clone(), 0);
			GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "u_Mvp"), 1, false, mvp, 0);
			GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "u_Size"), plane.getExtentX(), plane.getExtentZ());
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}
		GLES20.glDisableVertexAttribArray(position);
		// Turned off again so that renderers drawn after this one are not blended.
		GLES20.glDisable(GLES20.GL_BLEND);
		ShaderUtil.checkGLError(TAG, "Draw");
	}
}

/*
 * Draws a text label, such as a length or an area, as a textured quad at a world position. upData
 * finds the position, either as the mean of anchor translations or as a segment midpoint, and
 * place builds an MVP with the rotation stripped, so the quad faces the camera. onDraw draws the
 * label into a bitmap and uploads it only when the text has changed, then draws the quad with the
 * texture program. createOnGlThread must run first on the GL thread to compile the program and
 * allocate the texture name.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.google.ar.core.Anchor;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 在线段中点或多边形中心画出长度、面积标签（文字绘成贴图，始终正对屏幕）。
 */
class PictureRender {
	private static final String TAG = PictureRender.class.getSimpleName();
	private static final String VERTEX = "uniform mat4 u_Mvp;\nattribute vec4 a_Position;\nattribute vec2 a_TexCoord;\n"
			+ "varying vec2 v_TexCoord;\nvoid main() {\n  gl_Position = u_Mvp * a_Position;\n  v_TexCoord = a_TexCoord;\n}\n";
	private static final String FRAGMENT = "precision mediump float;\nuniform sampler2D u_Texture;\nvarying vec2 v_TexCoord;\n"
			+ "void main() {\n  gl_FragColor = texture2D(u_Texture, v_TexCoord);\n}\n";
	/**
	 * Quad of 0.1 by 0.04 units in the XY plane, with its vertices ordered for a triangle strip.
	 */
	private final FloatBuffer mQuad = ShaderUtil.buffer(new float[] { -0.05f, -0.02f, 0, 0.05f, -0.02f, 0, -0.05f, 0.02f, 0, 0.05f, 0.02f, 0 });
	/**
	 * V is flipped, with v=1 on the bottom vertices, so the bitmap's top row shows at the top of
	 * the quad.
	 */
	private final FloatBuffer mTexCoords = ShaderUtil.buffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
	private int mProgram;
	private int mTexture;
	private String mLabel;
	/**
	 * Text currently held in the texture; onDraw compares it with mLabel to skip re-uploading an
	 * unchanged label.
	 */
	private String mLoadedLabel;
	private float[] mMvp;

	void createOnGlThread(Context context) {
		mProgram = ShaderUtil.createProgram(TAG, context, VERTEX, FRAGMENT);
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTexture = textures[0];
	}

	/** 标签放在各锚点的中心 */
	void upData(List<Anchor> anchors, float[] viewMatrix, float[] projectionMatrix, String label, int type) {
		float[] center = new float[3];
		for (Anchor anchor : anchors) {
			float[] t = anchor.getPose().getTranslation();
			for (int i = 0; i < 3; i++) {
				// Dividing each term by the count averages the translations; an empty list leaves
				// the centre at the origin.
				center[i] += t[i] / anchors.size();
			}
		}
		place(center, viewMatrix, projectionMatrix, label);
	}

	/** 标签放在线段中点 */
	void upData(float[] start, float[] end, float[] viewMatrix, float[] projectionMatrix, String label, int type) {
		place(new float[] { (start[0] + end[0]) / 2, (start[1] + end[1]) / 2, (start[2] + end[2]) / 2 }, viewMatrix, projectionMatrix, label);
	}

	private void place(float[] position, float[] viewMatrix, float[] projectionMatrix, String label) {
		float[] model = new float[16];
		Matrix.setIdentityM(model, 0);
		Matrix.translateM(model, 0, position[0], position[1], position[2]);
		float[] modelView = new float[16];
		Matrix.multiplyMM(modelView, 0, viewMatrix, 0, model, 0);
		// 去掉旋转，使标签正对相机
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Writing identity into the upper-left 3×3 keeps the translation but drops the
				// view rotation and scale, so the quad always faces the viewer.
				modelView[i * 4 + j] = i == j ? 1 : 0;
			}
		}
		mMvp = new float[16];
		Matrix.multiplyMM(mMvp, 0, projectionMatrix, 0, modelView, 0);
		mLabel = label;
	}

	void onDraw() {
		if (mLabel == null || mMvp == null) {
			return;
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
		// The texture is bound first, so this upload goes to this renderer's texture name.
		if (!mLabel.equals(mLoadedLabel)) {
			// 256×96 bitmap with a translucent black background and white 48-pixel text centred
			// horizontally on baseline y=64.
			Bitmap bitmap = Bitmap.createBitmap(256, 96, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			new Canvas(bitmap).drawColor(Color.argb(160, 0, 0, 0));
			paint.setColor(Color.WHITE);
			paint.setTextSize(48);
			paint.setTextAlign(Paint.Align.CENTER);
			new Canvas(bitmap).drawText(mLabel, 128, 64, paint);
			// Linear filtering without mipmaps and clamped edges keep the label texture complete
			// with a single level.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			// texImage2D has already copied the pixels to GL, so the bitmap can be recycled at
			// once.
			bitmap.recycle();
			mLoadedLabel = mLabel;
		}
		GLES20.glUseProgram(mProgram);
		int position = GLES20.glGetAttribLocation(mProgram, "a_Position");
		int texCoord = GLES20.glGetAttribLocation(mProgram, "a_TexCoord");
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "u_Mvp"), 1, false, mMvp, 0);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mQuad);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glEnableVertexAttribArray(texCoord);
		// Four vertices drawn as a strip form the quad's two triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(texCoord);
		ShaderUtil.checkGLError(TAG, "Draw");
	}
}

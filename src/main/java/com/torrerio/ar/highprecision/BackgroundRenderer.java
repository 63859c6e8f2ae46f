/*
 * Draws the camera image as a full-screen background. createOnGlThread must run on the GL thread
 * first: it creates the external texture that getTextureId returns and builds the screen-quad
 * shader program. Each draw updates the quad's texture coordinates when the display geometry has
 * changed, then draws with the depth test and depth writes turned off, and restores both
 * afterwards. The static buffer helper makes native-order direct float buffers, which the other
 * renderers here also use.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 把ARCore写入外部纹理的相机画面铺满屏幕，作为虚拟内容的背景。
 */
public class BackgroundRenderer {
	private static final String TAG = BackgroundRenderer.class.getSimpleName();
	/**
	 * The whole screen in normalized device coordinates, ordered for a triangle strip:
	 * bottom-left, bottom-right, top-left, top-right.
	 */
	private final FloatBuffer mQuad = buffer(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
	/**
	 * Starting texture coordinates, with v flipped relative to the quad; transformCoordinates2d
	 * overwrites them when the display geometry changes.
	 */
	private final FloatBuffer mTexCoords = buffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
	/**
	 * -1 until createOnGlThread runs.
	 */
	private int mTextureId = -1;
	private int mProgram;
	private int mPositionAttrib;
	private int mTexCoordAttrib;

	public void createOnGlThread(Context context) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTextureId = textures[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
		// External OES textures have no mipmaps, so only nearest or linear filtering applies.
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, "shaders/screenquad.vert"));
		GLES20.glAttachShader(mProgram, ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, "shaders/screenquad.frag"));
		GLES20.glLinkProgram(mProgram);
		mPositionAttrib = GLES20.glGetAttribLocation(mProgram, "a_Position");
		mTexCoordAttrib = GLES20.glGetAttribLocation(mProgram, "a_TexCoord");
		ShaderUtil.checkGLError(TAG, "Program creation");
	}

	/** session.setCameraTextureName使用的外部纹理 */
	public int getTextureId() {
		return mTextureId;
	}

	public void draw(Frame frame) {
		// 背景不写深度，虚拟物体总画在它前面
		if (frame.hasDisplayGeometryChanged()) {
			// Maps the four screen corners to the matching points of the camera image for the
			// current rotation and aspect ratio, writing into mTexCoords in place.
			frame.transformCoordinates2d(Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, mQuad, Coordinates2d.TEXTURE_NORMALIZED, mTexCoords);
		}
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthMask(false);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
		GLES20.glUseProgram(mProgram);
		GLES20.glVertexAttribPointer(mPositionAttrib, 2, GLES20.GL_FLOAT, false, 0, mQuad);
		GLES20.glVertexAttribPointer(mTexCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
		GLES20.glEnableVertexAttribArray(mPositionAttrib);
		GLES20.glEnableVertexAttribArray(mTexCoordAttrib);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mPositionAttrib);
		GLES20.glDisableVertexAttribArray(mTexCoordAttrib);
		// Restored so that anything drawn later in the same frame gets normal depth testing.
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		ShaderUtil.checkGLError(TAG, "Draw");
	}

	static FloatBuffer buffer(float[] values) {
		// 4 bytes per float; Android's glVertexAttribPointer with a client-side buffer needs
		// direct, native-order memory.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinds to position 0 so that GL reads from the first value.
		fb.put(values).position(0);
		return fb;
	}
}

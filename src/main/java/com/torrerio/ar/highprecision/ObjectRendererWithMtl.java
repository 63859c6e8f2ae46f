/*
 * Loads a Wavefront OBJ asset into a flat, non-indexed triangle list and draws it in one colour.
 * createOnGlThread must run on the GL thread before any draw. It reads vertex positions and faces,
 * takes the colour from Kd lines in any referenced MTL files, keeps the vertices in a direct
 * client-side buffer and builds a minimal position-plus-colour program. updateModelMatrix sets the
 * model transform, and each draw combines it with the given view and projection and scales the
 * colour by the light intensity. The static flatProgram and drawFlat helpers hold the shader setup
 * and the draw call.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取assets中的OBJ模型（及其MTL中的漫反射色Kd），按模型矩阵和缩放以单色绘制。
 */
class ObjectRendererWithMtl {
	private static final String TAG = ObjectRendererWithMtl.class.getSimpleName();
	/**
	 * Transforms each position by one model-view-projection matrix; no normals or texture
	 * coordinates are used.
	 */
	private static final String VERTEX = "uniform mat4 u_Mvp;\nattribute vec4 a_Position;\nvoid main() {\n  gl_Position = u_Mvp * a_Position;\n}\n";
	private static final String FRAGMENT = "precision mediump float;\nuniform vec4 u_Color;\nvoid main() {\n  gl_FragColor = u_Color;\n}\n";
	private final String mObjPath;
	/**
	 * Opaque red unless a Kd line in an MTL file replaces the first three components; alpha stays
	 * 1.
	 */
	private final float[] mColor = { 1, 0, 0, 1 };
	private final float[] mModel = new float[16];
	private final float[] mMvp = new float[16];
	private FloatBuffer mVertices;
	private int mCount;
	private int mProgram;

	ObjectRendererWithMtl(String objPath) {
		mObjPath = objPath;
	}

	void createOnGlThread(Context context) throws IOException {
		List<float[]> positions = new ArrayList<float[]>();
		List<Float> triangles = new ArrayList<Float>();
		// Directory part of the OBJ path, including the slash, used to resolve mtllib names;
		// models/a.obj gives models/.
		String folder = mObjPath.contains("/") ? mObjPath.substring(0, mObjPath.lastIndexOf('/') + 1) : "";
		for (String line : readLines(context, mObjPath)) {
			// Trimmed, then split on runs of whitespace, so p[0] is the keyword.
			String[] p = line.trim().split("\\s+");
			if (p[0].equals("v")) {
				positions.add(new float[] { Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]) });
			} else if (p[0].equals("f")) {
				// 多边形面按扇形拆成三角形；索引从1起，可带 /vt/vn
				for (int i = 2; i + 1 < p.length; i++) {
					// Fan split: a quad with vertices 1 2 3 4 yields triangles (1,2,3) and
					// (1,3,4).
					for (String v : new String[] { p[1], p[i], p[i + 1] }) {
						// Only the position index before the first slash is used, minus 1 because
						// OBJ counts from 1. Positions are looked up while reading, so a face must
						// come after the vertices it uses.
						for (float c : positions.get(Integer.parseInt(v.split("/")[0]) - 1)) {
							triangles.add(c);
						}
					}
				}
			} else if (p[0].equals("mtllib")) {
				for (String m : readLines(context, folder + p[1])) {
					String[] k = m.trim().split("\\s+");
					// Each Kd line overwrites the colour, so the last one read across all MTL
					// files wins.
					if (k[0].equals("Kd")) {
						for (int i = 0; i < 3; i++) {
							mColor[i] = Float.parseFloat(k[i + 1]);
						}
					}
				}
			}
		}
		float[] data = new float[triangles.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = triangles.get(i);
		}
		mVertices = BackgroundRenderer.buffer(data);
		// Three floats per vertex, so this is a vertex count: one triangle is 9 floats and gives a
		// count of 3.
		mCount = data.length / 3;
		mProgram = flatProgram();
	}

	void updateModelMatrix(float[] modelMatrix, float scaleFactor) {
		float[] scale = new float[16];
		Matrix.setIdentityM(scale, 0);
		Matrix.scaleM(scale, 0, scaleFactor, scaleFactor, scaleFactor);
		// mModel = modelMatrix × scale, so the scaling applies in model space before the model
		// transform.
		Matrix.multiplyMM(mModel, 0, modelMatrix, 0, scale, 0);
	}

	void draw(float[] viewMatrix, float[] projectionMatrix, float lightIntensity) {
		float[] modelView = new float[16];
		Matrix.multiplyMM(modelView, 0, viewMatrix, 0, mModel, 0);
		// mvp = projection × view × model, which matches the u_Mvp * a_Position order in the
		// vertex shader.
		Matrix.multiplyMM(mMvp, 0, projectionMatrix, 0, modelView, 0);
		// Only RGB is scaled by the light; intensity 0.5 turns (1,0,0,1) into (0.5,0,0,1).
		float[] color = { mColor[0] * lightIntensity, mColor[1] * lightIntensity, mColor[2] * lightIntensity, mColor[3] };
		drawFlat(TAG, mProgram, mMvp, color, mVertices, mCount);
	}

	private static List<String> readLines(Context context, String asset) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset)));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				// Blank lines and lines starting with # are skipped, so the parsers can treat the
				// first token as a keyword.
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		} finally {
			// In a finally block so the asset stream is closed even when reading throws.
			reader.close();
		}
		return lines;
	}

	/** 单色程序（位置 + 颜色） */
	static int flatProgram() {
		int program = GLES20.glCreateProgram();
		for (int type : new int[] { GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER }) {
			int shader = GLES20.glCreateShader(type);
			GLES20.glShaderSource(shader, type == GLES20.GL_VERTEX_SHADER ? VERTEX : FRAGMENT);
			GLES20.glCompileShader(shader);
			GLES20.glAttachShader(program, shader);
		}
		GLES20.glLinkProgram(program);
		ShaderUtil.checkGLError(TAG, "Program creation");
		return program;
	}

	static void drawFlat(String tag, int program, float[] mvp, float[] color, FloatBuffer vertices, int count) {
		GLES20.glUseProgram(program);
		// Locations are looked up on each call rather than stored, so drawFlat works with any
		// program that has these attribute and uniform names.
		int position = GLES20.glGetAttribLocation(program, "a_Position");
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_Mvp"), 1, false, mvp, 0);
		GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "u_Color"), 1, color, 0);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, vertices);
		GLES20.glEnableVertexAttribArray(position);
		// count is a number of vertices, not triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
		GLES20.glDisableVertexAttribArray(position);
		ShaderUtil.checkGLError(tag, "Draw");
	}
}

/*
 * Builds GL programs from inline shader source and draws vertex buffers in one colour for the
 * ruler renderers. createProgram compiles both shaders, links them and checks for GL errors;
 * buffer wraps arrays in native-order direct buffers; mvp combines the matrices; drawFlat selects
 * a program, sets its uniforms and issues one draw call.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 着色器编译与尺子各绘制器共用的单色绘制。
 */
class ShaderUtil {
	/**
	 * Flat shader pair: the vertex stage applies u_Mvp and sets gl_PointSize from u_PointSize, and
	 * the fragment stage paints u_Color.
	 */
	static final String FLAT_VERTEX = "uniform mat4 u_Mvp;\nuniform float u_PointSize;\nattribute vec4 a_Position;\n"
			+ "void main() {\n  gl_Position = u_Mvp * a_Position;\n  gl_PointSize = u_PointSize;\n}\n";
	static final String FLAT_FRAGMENT = "precision mediump float;\nuniform vec4 u_Color;\nvoid main() {\n  gl_FragColor = u_Color;\n}\n";

	/** 编译着色器源码 */
	static int loadGLShader(String tag, Context context, int type, String code) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A failed compile logs the info log and deletes the shader before the exception below, so
		// no shader name is left behind.
		if (status[0] == 0) {
			Log.e(tag, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			shader = 0;
		}
		// Also catches glCreateShader returning 0.
		if (shader == 0) {
			throw new RuntimeException("Error creating shader.");
		}
		return shader;
	}

	static void checkGLError(String tag, String label) {
		// Delegates to the error checker in the highprecision package.
		com.torrerio.ar.highprecision.ShaderUtil.checkGLError(tag, label);
	}

	static int createProgram(String tag, Context context, String vertexCode, String fragmentCode) {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadGLShader(tag, context, GLES20.GL_VERTEX_SHADER, vertexCode));
		GLES20.glAttachShader(program, loadGLShader(tag, context, GLES20.GL_FRAGMENT_SHADER, fragmentCode));
		GLES20.glLinkProgram(program);
		checkGLError(tag, "Program creation");
		return program;
	}

	static FloatBuffer buffer(float[] values) {
		// Four bytes per float in native-order direct memory, which GL can read; the position is
		// reset to 0 so reading starts at the first value.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}

	/** mvp = projection × view × model（model为null时省略） */
	static float[] mvp(float[] model, float[] view, float[] projection) {
		float[] vm = view;
		if (model != null) {
			vm = new float[16];
			// multiplyMM(result, a, b) computes a×b, giving view×model here and projection×vm
			// below.
			Matrix.multiplyMM(vm, 0, view, 0, model, 0);
		}
		float[] mvp = new float[16];
		Matrix.multiplyMM(mvp, 0, projection, 0, vm, 0);
		return mvp;
	}

	/** 用FLAT程序以单色画出xyz顶点（stride为每点float数） */
	static void drawFlat(String tag, int program, float[] mvp, float[] color, float pointSize, FloatBuffer vertices, int stride,
			int mode, int count) {
		GLES20.glUseProgram(program);
		int position = GLES20.glGetAttribLocation(program, "a_Position");
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_Mvp"), 1, false, mvp, 0);
		GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "u_Color"), 1, color, 0);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_PointSize"), pointSize);
		// The stride is in bytes: 3 floats give 12 and the point cloud's 4 give 16; only the first
		// three floats of each vertex feed a_Position.
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, stride * 4, vertices);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glDrawArrays(mode, 0, count);
		// Disabling the array afterwards keeps this attribute from staying enabled for the next
		// renderer's draw.
		GLES20.glDisableVertexAttribArray(position);
		checkGLError(tag, "Draw");
	}
}

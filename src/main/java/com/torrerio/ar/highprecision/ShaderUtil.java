/*
 * Reads GLSL source text from the app's assets, compiles it into a GL shader object, and turns GL
 * failures into log lines plus a RuntimeException. loadGLShader gets the source through
 * readRawTextFile, then creates, sources and compiles the shader and checks its compile status.
 * checkGLError can be called after any GL call to drain and report the error queue. As with any
 * GLES20 call, these methods need a thread with a current GL context.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtil {

    /**
     * 加载OpenGL Shader
     * @param tag       用于标识此操作的标记
     * @param context   上下文对，具体见Context
     * @param type      指定要创建的着色器类型，这里只需
     *                  {@link GLES20#GL_VERTEX_SHADER} (vertex) 和
     *                  {@link GLES20#GL_FRAGMENT_SHADER} (fragment)
     * @param filename  shader文件路径
     * @return          表示shader的整型值
     */
    public static int loadGLShader(String tag, Context context, int type, String filename) {
        String code = readRawTextFile(context, filename);
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);

        // 得到编译状态.
        final int[] compileStatus = new int[1];
        // The status is written into a one-element array at offset 0, and a value of 0 means
        // compilation failed.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        if (compileStatus[0] == 0) {
            // The info log is read before glDeleteShader because it belongs to the shader object
            // being deleted; setting shader to 0 makes the next check throw.
            Log.e(tag, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        // This check also catches glCreateShader returning 0 when no shader object could be
        // created.
        if (shader == 0) {
            throw new RuntimeException("Error creating shader.");
        }

        return shader;
    }

    public static void checkGLError(String tag, String operation) {
        int error, lastError = GLES20.GL_NO_ERROR;
        // 查询OpenGL ES，找出错误的 output.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, operation + ": glError " + error);
            lastError = error;
        }
        if (lastError != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError " + lastError);
        }
    }

    /**
     * 读取 shader 文件内容
     * @param context   上下文对，具体见Context
     * @param fileName  shader 文件路径
     * @return          shader 文件所有内容
     */
    private static String readRawTextFile(Context context, String fileName) {

        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
        } catch (IOException e) {
            throw new RuntimeException("Error opening shader file: " + fileName, e);
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so "\n" is added back; without it a GLSL //
                // comment would swallow the rest of the source.
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is reached only after a read IOException, so the caller gets null.
        return null;
    }
}

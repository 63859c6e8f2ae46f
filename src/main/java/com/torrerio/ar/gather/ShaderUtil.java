/*
 * Turns GLSL source stored in the app's assets into a compiled GL shader and turns pending GL
 * errors into exceptions. loadGLShader reads the asset, compiles it and throws when compilation
 * fails. checkGLError is called between GL steps to log errors and fail fast.
 */
package com.torrerio.ar.gather;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ShaderUtil {

    // 目标着色器：VERTEX_SHADER_NAME、FRAGMENT_SHADER_NAME
    public static int loadGLShader(String tag, Context context, int type, String filename) throws IOException {
        // 1、读取着色器脚本
        String code = readRawTextFile(context, filename);

        // 2、创建指定类型的着色器对象
        int shader = GLES20.glCreateShader(type);

        // 3、将来源代码绑定到着色器对象。
        GLES20.glShaderSource(shader, code);

        // 4、编译源代码。
        GLES20.glCompileShader(shader);

        // 5、获取编译状态
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // A zero compile status means failure: the info log is written out, the shader deleted and
        // the handle zeroed so the next check throws.
        if (compileStatus[0] == 0) {
            Log.e(tag, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        // glCreateShader also returns 0 on failure, so this one test covers both cases.
        if (shader == 0) {
            throw new RuntimeException("Error creating shader.");
        } else {
            return shader;
        }
    }

    public static void checkGLError(String tag, String label) {
        int lastError = 0;

        int error;
        // glGetError reports one queued flag per call; the loop drains them all, logs each one and
        // throws with the last, leaving no flags set.
        for(; (error = GLES20.glGetError()) != 0; lastError = error) {
            Log.e(tag, label + ": glError " + error);
        }

        if (lastError != 0) {
            throw new RuntimeException(label + ": glError " + lastError);
        }
    }

    /**
     * Joins lines with "\n"; returns null if reading fails after the asset has been opened.
     */
    private static String readRawTextFile(Context context, String filename) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();

            String line;
            while((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

            reader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

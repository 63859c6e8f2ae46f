/*
 * Draws one coloured 3D line segment with OpenGL ES 2.0. createOnGlThread compiles and links the
 * shader program on the GL thread and caches the attribute and uniform locations. upData then
 * stores the MVP matrix and the two endpoints in a direct float buffer. onDraw uploads these and
 * draws; because it reads the buffer that upData builds, upData must run at least once before the
 * first onDraw.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class LineRender {
    private static final String TAG = LineRender.class.getSimpleName();

    /**
     * Transforms each vertex by mvpMatrix; a_TexCoord is passed on to the fragment stage, but this
     * class never sets it.
     */
    private static final String VERTEX_SHADER_NAME =
            "attribute vec4 a_Position;\n" +
                    "attribute vec2 a_TexCoord;\n" +
                    "uniform mat4 mvpMatrix;\n" +
                    "varying vec2 v_TexCoord;\n" +
                    "\n" +
                    "void main() {\n" +
                    "   gl_Position = mvpMatrix * a_Position;\n" +
                    "   v_TexCoord = a_TexCoord;\n" +
                    "}\n" +
                    "\n";
    /**
     * Paints every fragment with the single u_Color uniform.
     */
    private static final String FRAGMENT_SHADER_NAME =
            "" +
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "\n" +
                    "precision mediump float;\n" +
                    "uniform vec4 u_Color;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    gl_FragColor = u_Color;\n" +
                    "}\n";

    //计算后矩阵
    private float[] mvpMatrix = new float[16];
    /**
     * Rebuilt by each upData call and read by onDraw.
     */
    private FloatBuffer quadVertices;
    //源数据
    private float[] originalPosition = {
            0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f
    };
    /**
     * Program and location handles are valid only on the GL context that created them.
     */
    private int program;
    private int mvpMatrixHandle;
    private int Color;


    /**
     * Package-visible RGBA colour, rewritten on every onDraw from the draw state.
     */
    final float[] colorCorrectionRgba = {1.0f, 0.0f, 0.0f, 1.0f};
    private static final int FLOAT_SIZE = 4;
    private int positionParam;

    /**
     * Needs a current GL context, so call it from the GL thread before any draw.
     */
    public void createOnGlThread(Context context) {
        int vertexShader = ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_NAME);
        int fragmentShader = ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_NAME);
        program = GLES20.glCreateProgram();

        //绑定—着色器
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);
        // Reports GL errors from compiling, linking and using the program.
        ShaderUtil.checkGLError(TAG, "Program creation");
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "mvpMatrix");
        Color = GLES20.glGetUniformLocation(program, "u_Color");

    }

    /**
     * 按绘制状态设置颜色和线宽并绘制线段
     */
    public void onDraw(@Config.DrawState int drawState) {
        ShaderUtil.checkGLError(TAG, "Before draw");
        // State 3 draws a red line, state 0 an orange one, and any other state a white one.
        if (drawState == 3) {
            colorCorrectionRgba[0] = 1f;
            colorCorrectionRgba[1] = 0f;
            colorCorrectionRgba[2] = 0f;
            colorCorrectionRgba[3] = 1f;
        } else if (drawState == 0) {
            colorCorrectionRgba[0] = 1f;
            // 165/255 ≈ 0.647 is the green level that gives orange.
            colorCorrectionRgba[1] = 165f / 255f;
            colorCorrectionRgba[2] = 0f;
            colorCorrectionRgba[3] = 1f;
        } else {
            colorCorrectionRgba[0] = 1f;
            colorCorrectionRgba[1] = 1f;
            colorCorrectionRgba[2] = 1f;
            colorCorrectionRgba[3] = 1f;
        }
        GLES20.glUseProgram(program);
        // 设定形变矩阵（模型矩阵-视图矩阵-透视矩阵=mvp矩阵）
        GLES20.glUniformMatrix4fv(mvpMatrixHandle , 1, false, mvpMatrix, 0);
        // Three floats per vertex with stride 0, so the six values are read as two packed xyz
        // endpoints.
        GLES20.glVertexAttribPointer(positionParam, 3,GLES20.GL_FLOAT, false, 0, quadVertices);
        //绑定属性
        GLES20.glEnableVertexAttribArray(positionParam);
        GLES20.glUniform4fv(Color, 1, colorCorrectionRgba, 0);
        //设置线宽
        if (drawState == 3) {
            GLES20.glLineWidth(5f);
        } else {
            GLES20.glLineWidth(10f);
        }
        //以GL_LINES绘制两个端点间的线段
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);

    }


    /**
     * 更新线段
     *
     * @param modelMatrix 模型矩阵
     * @param viewmatrix  与模型矩阵相乘得到mvp矩阵的矩阵
     * @param s1          线的左端点
     * @param s2          线的右端点
     */
    public void upData(float[] modelMatrix, float[] viewmatrix, float[] s1, float[] s2) {
        // mvp = viewmatrix × modelMatrix in column-major order, so the model transform is applied
        // to vertices first.
        Matrix.multiplyMM(mvpMatrix, 0, viewmatrix, 0, modelMatrix, 0);
        //给原始数据赋值
        originalPosition[0] = s1[0];
        originalPosition[1] = s1[1];
        originalPosition[2] = s1[2];
        originalPosition[3] = s2[0];
        originalPosition[4] = s2[1];
        originalPosition[5] = s2[2];
        //转换到顶点数组
        ByteBuffer bbp = ByteBuffer.allocateDirect(originalPosition.length * FLOAT_SIZE);
        // Native byte order is needed so GL reads the floats correctly.
        bbp.order(ByteOrder.nativeOrder());
        quadVertices = bbp.asFloatBuffer();
        // put advances the position to 6, so the next line rewinds it to 0 so GL reads from the
        // first vertex.
        quadVertices.put(originalPosition);
        ((Buffer) quadVertices).position(0);
    }
}

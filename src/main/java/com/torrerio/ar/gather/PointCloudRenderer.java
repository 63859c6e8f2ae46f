package com.torrerio.ar.gather;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Draws the ARCore point cloud as GL points from a VBO. Each vertex is 8 floats: x, y, z and
 * confidence, then r, g, b, a derived from the confidence.
 */
class PointCloudRenderer {
    private static final String TAG = com.google.ar.core.PointCloud.class.getSimpleName();

    // Shader names.
    private static final String VERTEX_SHADER_NAME = "shader/point_cloud_vertex.shader";
    private static final String FRAGMENT_SHADER_NAME = "shader/passthrough_fragment.shader";

    private static final int BYTES_PER_FLOAT = Float.SIZE / 8;
    /**
     * 4 floats × 4 bytes = 16 bytes. Each vertex in the VBO holds two such blocks (position and
     * color), so buffer sizes use × 2.
     */
    private static final int BYTES_PER_POINT = BYTES_PER_FLOAT * 4;
    private static final int INITIAL_BUFFER_POINTS = 1000;

    private int vbo;
    private int vboSize;

    private int programName;
    private int mPositionHandle;
    private int numPoints = 0;

    private FloatBuffer aTriangleBuffer;


    // Shader location: model view projection matrix.
    private int modelViewProjectionUniform;

    // Shader location: point size.
    private int pointSizeUniform;

    // Shader location: color.
    private int mColorHandle;

    // Keep track of the last point cloud rendered to avoid updating the VBO if point cloud
    // was not changed.  Do this using the timestamp since we can't compare PointCloud objects.
    private long lastTimestamp = 0;

    public PointCloudRenderer() {}

    /**
     * 8 floats × 4 bytes = 32 bytes per vertex. This must match the layout written by
     * updateFloatBuffer, where color starts at float 4.
     */
    private final int mStrideBytes = 8 * BYTES_PER_FLOAT;

    private final int mPositionOffset = 0;
    private final int mPositionDataSize = 4;

    private final int mColorOffset = 4 ;
    private final int mColorDataSize = 4;

    /**
     * Allocates and initializes OpenGL resources needed by the point cloud renderer.
     * Must be called on the OpenGL thread, typically in
     * {@link GLSurfaceView.Renderer#onSurfaceCreated(GL10, EGLConfig)}.
     *
     * @param context Needed to access shader source.
     */
    public void createOnGlThread(/*上下文*/Context context) throws IOException {
        ShaderUtil.checkGLError(TAG,"before create");

        int[] buffers = new int[1];
        // 1、创建缓冲区
        GLES20.glGenBuffers(1,buffers,0);
        vbo = buffers[0];

        // 2、绑定缓冲区数据
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        // 1000 × 16 = 16000 bytes. update grows this as needed.
        vboSize = INITIAL_BUFFER_POINTS * BYTES_PER_POINT;

        // 3、分配VBO大小
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);

        // 4、解绑缓冲区
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        ShaderUtil.checkGLError(TAG,"buffer alloc");

        // 5、加载顶点着色器
        int vertexShader = ShaderUtil.loadGLShader(TAG,context,GLES20.GL_VERTEX_SHADER,VERTEX_SHADER_NAME);

        // 加载片段着色器
        int fragmentShader = ShaderUtil.loadGLShader(TAG,context,GLES20.GL_FRAGMENT_SHADER,FRAGMENT_SHADER_NAME);

        // 6、创建着色器程序
        this.programName = GLES20.glCreateProgram();

        // 7、关联着色器程序
        GLES20.glAttachShader(this.programName,vertexShader);
        GLES20.glAttachShader(this.programName,fragmentShader);

        // 8、加载着色器程序
        GLES20.glLinkProgram(this.programName);
        GLES20.glUseProgram(this.programName);

        ShaderUtil.checkGLError(TAG,"program");

        // 9、获取顶点着色器中的字段1，用来赋值，或绑定属性数组
        this.mPositionHandle = GLES20.glGetAttribLocation(this.programName,"a_Position");

        mColorHandle = GLES20.glGetAttribLocation(this.programName,"a_Color");

        // 10、获取顶点着色器中的字段2，用来赋值，或绑定属性数组
        this.modelViewProjectionUniform = GLES20.glGetUniformLocation(this.programName,"u_ModelViewProjection");

        // 11、获取点大小的uniform位置
        this.pointSizeUniform = GLES20.glGetUniformLocation(this.programName,"u_PointSize");

        ShaderUtil.checkGLError(TAG,"program  params");
    }

    /**
     * Updates the OpenGL buffer contents to the provided point.  Repeated calls with the same
     * point cloud will be ignored.
     */
    public void update(com.google.ar.core.PointCloud cloud) {
        if (cloud.getTimestamp() == lastTimestamp) {
            // Redundant call.
            return;
        }
        ShaderUtil.checkGLError(TAG,"before update");

        // 1、绑定缓冲区对象
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);

        // 2、记录点云更新时间戳
        lastTimestamp = cloud.getTimestamp();

        // The cloud holds 4 floats per point.
        numPoints = cloud.getPoints().remaining() / FLOATS_PER_POINT;
        // Doubles vboSize until numPoints × 32 bytes fit. For example, 600 points need 19200
        // bytes, so 16000 grows to 32000. glBufferData reallocates and drops the old contents,
        // which is why it runs before the full rewrite below. The buffer never shrinks.
        if (this.numPoints * BYTES_PER_POINT * 2 > this.vboSize) {
            while (this.numPoints * BYTES_PER_POINT * 2 > this.vboSize) {
                this.vboSize *= 2;
            }

            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,this.vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        }

        // 需要自己处理下，把颜色给它加上去
        this.aTriangleBuffer = updateFloatBuffer(cloud);

        // Writes numPoints × 32 bytes from offset 0. This is exactly the size of the buffer built
        // from the same cloud.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER,0,this.numPoints * BYTES_PER_POINT * 2, this.aTriangleBuffer);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        ShaderUtil.checkGLError(TAG,"after update");
    }

    private static final int FLOATS_PER_POINT = 4;

    /**
     * Builds an interleaved buffer twice the size of the cloud's floats. Position and confidence
     * are copied, then a color is chosen by confidence range. The bounds are strict: 0.8, 0.6 and
     * 0.4 exactly, values of 1 or more, and values of 0.4 or less all get the last color.
     */
    private FloatBuffer updateFloatBuffer(com.google.ar.core.PointCloud cloud) {
        FloatBuffer floatBuffer = cloud.getPoints().duplicate();

        FloatBuffer vertexBufferColor = FloatBuffer.allocate(floatBuffer.remaining() * 2);
        // 设置buffer的索引位置
        ((Buffer) vertexBufferColor).position(0);

        for(int i = 0; i < floatBuffer.remaining() / FLOATS_PER_POINT; ++i) {
            float dbX = floatBuffer.get(i * FLOATS_PER_POINT + 0);
            float dbY = floatBuffer.get(i * FLOATS_PER_POINT + 1);
            float dbZ = floatBuffer.get(i * FLOATS_PER_POINT + 2);

            vertexBufferColor.put(dbX);
            vertexBufferColor.put(dbY);
            vertexBufferColor.put(dbZ);
            vertexBufferColor.put(floatBuffer.get(i * FLOATS_PER_POINT + 3));

            // 将confi置信度转换为颜色值
            if (floatBuffer.get(i * FLOATS_PER_POINT + 3) < 1 && floatBuffer.get(i * FLOATS_PER_POINT + 3) > 0.8f) {
                // 红色
                vertexBufferColor.put(225f / 255f);
                vertexBufferColor.put(45f / 255f);
                vertexBufferColor.put(0f / 255f);
            } else if(floatBuffer.get(i * FLOATS_PER_POINT + 3) < 0.8f && floatBuffer.get(i * FLOATS_PER_POINT + 3) > 0.6f) {
                // 黄色
                vertexBufferColor.put(221f / 255f);
                vertexBufferColor.put(237f / 255f);
                vertexBufferColor.put(37f / 255f);
            } else if(floatBuffer.get(i * FLOATS_PER_POINT + 3) < 0.6f && floatBuffer.get(i * FLOATS_PER_POINT + 3) > 0.4f) {
                // 橙色
                vertexBufferColor.put(237f / 255f);
                vertexBufferColor.put(207f / 255f);
                vertexBufferColor.put(37f / 255f);
            } else {
                // 绿色
                vertexBufferColor.put(37f / 255f);
                vertexBufferColor.put(237f / 255f);
                vertexBufferColor.put(99f / 255f);
            }

            vertexBufferColor.put(1f);
        }

        ((Buffer) vertexBufferColor).position(0);

        // Position was reset to 0 so that glBufferSubData reads from the start.
        return vertexBufferColor;
    }

    /**
     * Renders the point cloud.  ARCore point cloud is given in world space.
     *
     * @param cameraView the camera view matrix for this frame, typically from  {@link
     *                   com.google.ar.core.Camera#getViewMatrix(float[], int)}.
     * @param cameraPerspective the camera projection matrix for this frame, typically from  {@link
     *                   com.google.ar.core.Camera#getProjectionMatrix(float[], int, float, float)}.
     */
    // cameraPerspective投影矩阵
    // 视图矩阵
    public void draw(float[] cameraView,float[] cameraPerspective) {
        float[] modelViewProjection = new float[16];
        // projection × view. The points are already in world space, so no model matrix is applied.
        Matrix.multiplyMM(modelViewProjection,0,cameraPerspective,0,cameraView,0);

        ShaderUtil.checkGLError(TAG,"Before draw");

        // 1、指定使用哪个着色器
        GLES20.glUseProgram(this.programName);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);

        // 2、激活变量的属性数据
        GLES20.glEnableVertexAttribArray(this.mPositionHandle);

        // 3、点数据赋值给a_Position
        GLES20.glVertexAttribPointer(this.mPositionHandle,mPositionDataSize, GLES20.GL_FLOAT,false,mStrideBytes,0);

        // 颜色数据
        GLES20.glEnableVertexAttribArray(mColorHandle);
        // mStrideBytes = 32，颜色数据偏移16字节
        GLES20.glVertexAttribPointer(mColorHandle, mColorDataSize, GLES20.GL_FLOAT, false, mStrideBytes, mColorOffset * BYTES_PER_FLOAT);

        // 4、赋值
        GLES20.glUniformMatrix4fv(this.modelViewProjectionUniform,1,false,modelViewProjection,0);
        GLES20.glUniform1f(this.pointSizeUniform,10);

        // Draws the count from the last update, which is 0 before any update.
        GLES20.glDrawArrays(GLES20.GL_POINTS,0,this.numPoints);

        GLES20.glDisableVertexAttribArray(mColorHandle);
        GLES20.glDisableVertexAttribArray(mPositionHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        ShaderUtil.checkGLError(TAG,"Draw");
    }
}

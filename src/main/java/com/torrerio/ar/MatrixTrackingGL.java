/*
 * Forwards every GL10 call to the wrapped context. For the float matrix calls, it also repeats the
 * same operation on three Java-side stacks (model-view, projection and texture), so the current
 * matrices can be read back without querying GL. glMatrixMode selects which stack later calls
 * affect, just as in GL. Push copies the top, pop removes it, and the load, multiply, translate,
 * rotate, scale, frustum and ortho calls update the top. Only the float variants are repeated; the
 * fixed-point x calls reach GL but leave the Java copy unchanged, so the stacks match GL only
 * while callers use the float calls.
 */
package com.torrerio.ar;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * 包装GL10，转发所有调用，并记录投影、模型视图矩阵（供MatrixGrabber读取）。
 */
class MatrixTrackingGL implements GL10 {
	/**
	 * The real context; every method forwards to it before updating the tracked state.
	 */
	private final GL10 gl;
	/**
	 * Starts at GL_MODELVIEW, GL's default mode, so calls made before any glMatrixMode affect the
	 * model-view stack.
	 */
	private int mode = GL_MODELVIEW;
	/**
	 * The top of each stack (peek) is the current matrix for that mode. Each matrix is 16 floats
	 * in column-major order, the layout android.opengl.Matrix uses.
	 */
	private final Deque<float[]> modelView = new ArrayDeque<float[]>(), projection = new ArrayDeque<float[]>(), texture = new ArrayDeque<float[]>();
	/**
	 * A scratch matrix shared by the frustum, ortho, rotate and multiply calls and overwritten on
	 * each use. It has no lock, so an instance must be used from one thread.
	 */
	private final float[] t = new float[16];

	public MatrixTrackingGL(GL gl) {
		// The wrapped object has to implement GL10, or construction throws ClassCastException.
		this.gl = (GL10) gl;
		// One identity matrix goes onto each stack, which mirrors GL's initial state and gives
		// top() a matrix before any push.
		for (Deque<float[]> s : new Deque[] { modelView, projection, texture }) {
			float[] m = new float[16];
			Matrix.setIdentityM(m, 0);
			s.push(m);
		}
	}

	private Deque<float[]> stack() {
		// Any mode other than projection or texture, including unknown values, maps to the
		// model-view stack.
		return mode == GL_PROJECTION ? projection : mode == GL_TEXTURE ? texture : modelView;
	}

	private float[] top() {
		return stack().peek();
	}

	private void mult(float[] m) {
		float[] cur = top();
		// Computes cur = cur × m, the order GL uses for its own multiplies. cur is cloned because
		// multiplyMM's result must not overlap its inputs.
		Matrix.multiplyMM(cur, 0, cur.clone(), 0, m, 0);
	}

	/** 当前矩阵模式栈顶矩阵 */
	public void getMatrix(float[] m, int offset) {
		// m needs room for offset + 16 elements. The current matrix mode decides which stack is
		// read.
		System.arraycopy(top(), 0, m, offset, 16);
	}

	/**
	 * Calls that do not change a matrix, such as this one and most below, are only passed through.
	 */
	public void glActiveTexture(int p0) { gl.glActiveTexture(p0); }
	public void glAlphaFunc(int p0, float p1) { gl.glAlphaFunc(p0, p1); }
	public void glAlphaFuncx(int p0, int p1) { gl.glAlphaFuncx(p0, p1); }
	public void glBindTexture(int p0, int p1) { gl.glBindTexture(p0, p1); }
	public void glBlendFunc(int p0, int p1) { gl.glBlendFunc(p0, p1); }
	public void glClear(int p0) { gl.glClear(p0); }
	public void glClearColor(float p0, float p1, float p2, float p3) { gl.glClearColor(p0, p1, p2, p3); }
	public void glClearColorx(int p0, int p1, int p2, int p3) { gl.glClearColorx(p0, p1, p2, p3); }
	public void glClearDepthf(float p0) { gl.glClearDepthf(p0); }
	public void glClearDepthx(int p0) { gl.glClearDepthx(p0); }
	public void glClearStencil(int p0) { gl.glClearStencil(p0); }
	public void glClientActiveTexture(int p0) { gl.glClientActiveTexture(p0); }
	public void glColor4f(float p0, float p1, float p2, float p3) { gl.glColor4f(p0, p1, p2, p3); }
	public void glColor4x(int p0, int p1, int p2, int p3) { gl.glColor4x(p0, p1, p2, p3); }
	public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) { gl.glColorMask(p0, p1, p2, p3); }
	public void glColorPointer(int p0, int p1, int p2, Buffer p3) { gl.glColorPointer(p0, p1, p2, p3); }
	public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) { gl.glCompressedTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7); }
	public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) { gl.glCompressedTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8); }
	public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) { gl.glCopyTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7); }
	public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) { gl.glCopyTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7); }
	public void glCullFace(int p0) { gl.glCullFace(p0); }
	public void glDeleteTextures(int p0, int[] p1, int p2) { gl.glDeleteTextures(p0, p1, p2); }
	public void glDeleteTextures(int p0, IntBuffer p1) { gl.glDeleteTextures(p0, p1); }
	public void glDepthFunc(int p0) { gl.glDepthFunc(p0); }
	public void glDepthMask(boolean p0) { gl.glDepthMask(p0); }
	public void glDepthRangef(float p0, float p1) { gl.glDepthRangef(p0, p1); }
	public void glDepthRangex(int p0, int p1) { gl.glDepthRangex(p0, p1); }
	public void glDisable(int p0) { gl.glDisable(p0); }
	public void glDisableClientState(int p0) { gl.glDisableClientState(p0); }
	public void glDrawArrays(int p0, int p1, int p2) { gl.glDrawArrays(p0, p1, p2); }
	public void glDrawElements(int p0, int p1, int p2, Buffer p3) { gl.glDrawElements(p0, p1, p2, p3); }
	public void glEnable(int p0) { gl.glEnable(p0); }
	public void glEnableClientState(int p0) { gl.glEnableClientState(p0); }
	public void glFinish() { gl.glFinish(); }
	public void glFlush() { gl.glFlush(); }
	public void glFogf(int p0, float p1) { gl.glFogf(p0, p1); }
	public void glFogfv(int p0, float[] p1, int p2) { gl.glFogfv(p0, p1, p2); }
	public void glFogfv(int p0, FloatBuffer p1) { gl.glFogfv(p0, p1); }
	public void glFogx(int p0, int p1) { gl.glFogx(p0, p1); }
	public void glFogxv(int p0, int[] p1, int p2) { gl.glFogxv(p0, p1, p2); }
	public void glFogxv(int p0, IntBuffer p1) { gl.glFogxv(p0, p1); }
	public void glFrontFace(int p0) { gl.glFrontFace(p0); }
	/**
	 * Builds the frustum in the scratch matrix and multiplies it onto the top, the same effect
	 * glFrustumf has in GL.
	 */
	public void glFrustumf(float p0, float p1, float p2, float p3, float p4, float p5) { gl.glFrustumf(p0, p1, p2, p3, p4, p5); Matrix.frustumM(t, 0, p0, p1, p2, p3, p4, p5); mult(t); }
	/**
	 * Fixed-point variant: it is forwarded only, and the tracked matrix stays as it was.
	 */
	public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) { gl.glFrustumx(p0, p1, p2, p3, p4, p5); }
	public void glGenTextures(int p0, int[] p1, int p2) { gl.glGenTextures(p0, p1, p2); }
	public void glGenTextures(int p0, IntBuffer p1) { gl.glGenTextures(p0, p1); }
	public int glGetError() { return gl.glGetError(); }
	public void glGetIntegerv(int p0, int[] p1, int p2) { gl.glGetIntegerv(p0, p1, p2); }
	public void glGetIntegerv(int p0, IntBuffer p1) { gl.glGetIntegerv(p0, p1); }
	public String glGetString(int p0) { return gl.glGetString(p0); }
	public void glHint(int p0, int p1) { gl.glHint(p0, p1); }
	public void glLightModelf(int p0, float p1) { gl.glLightModelf(p0, p1); }
	public void glLightModelfv(int p0, float[] p1, int p2) { gl.glLightModelfv(p0, p1, p2); }
	public void glLightModelfv(int p0, FloatBuffer p1) { gl.glLightModelfv(p0, p1); }
	public void glLightModelx(int p0, int p1) { gl.glLightModelx(p0, p1); }
	public void glLightModelxv(int p0, int[] p1, int p2) { gl.glLightModelxv(p0, p1, p2); }
	public void glLightModelxv(int p0, IntBuffer p1) { gl.glLightModelxv(p0, p1); }
	public void glLightf(int p0, int p1, float p2) { gl.glLightf(p0, p1, p2); }
	public void glLightfv(int p0, int p1, float[] p2, int p3) { gl.glLightfv(p0, p1, p2, p3); }
	public void glLightfv(int p0, int p1, FloatBuffer p2) { gl.glLightfv(p0, p1, p2); }
	public void glLightx(int p0, int p1, int p2) { gl.glLightx(p0, p1, p2); }
	public void glLightxv(int p0, int p1, int[] p2, int p3) { gl.glLightxv(p0, p1, p2, p3); }
	public void glLightxv(int p0, int p1, IntBuffer p2) { gl.glLightxv(p0, p1, p2); }
	public void glLineWidth(float p0) { gl.glLineWidth(p0); }
	public void glLineWidthx(int p0) { gl.glLineWidthx(p0); }
	/**
	 * Resets the current tracked matrix in place, so the same array object stays on the stack.
	 */
	public void glLoadIdentity() { gl.glLoadIdentity(); Matrix.setIdentityM(top(), 0); }
	/**
	 * Copies 16 floats, starting at offset p1, into the current matrix.
	 */
	public void glLoadMatrixf(float[] p0, int p1) { gl.glLoadMatrixf(p0, p1); System.arraycopy(p0, p1, top(), 0, 16); }
	/**
	 * duplicate() reads from the buffer's current position without moving the caller's position.
	 */
	public void glLoadMatrixf(FloatBuffer p0) { gl.glLoadMatrixf(p0); p0.duplicate().get(top()); }
	/**
	 * Fixed-point loads are not tracked, so after this call the Java matrix keeps its earlier
	 * value.
	 */
	public void glLoadMatrixx(int[] p0, int p1) { gl.glLoadMatrixx(p0, p1); }
	public void glLoadMatrixx(IntBuffer p0) { gl.glLoadMatrixx(p0); }
	public void glLogicOp(int p0) { gl.glLogicOp(p0); }
	public void glMaterialf(int p0, int p1, float p2) { gl.glMaterialf(p0, p1, p2); }
	public void glMaterialfv(int p0, int p1, float[] p2, int p3) { gl.glMaterialfv(p0, p1, p2, p3); }
	public void glMaterialfv(int p0, int p1, FloatBuffer p2) { gl.glMaterialfv(p0, p1, p2); }
	public void glMaterialx(int p0, int p1, int p2) { gl.glMaterialx(p0, p1, p2); }
	public void glMaterialxv(int p0, int p1, int[] p2, int p3) { gl.glMaterialxv(p0, p1, p2, p3); }
	public void glMaterialxv(int p0, int p1, IntBuffer p2) { gl.glMaterialxv(p0, p1, p2); }
	/**
	 * The mode is stored only after forwarding. Any int is stored, and stack() treats unknown
	 * values as model-view.
	 */
	public void glMatrixMode(int p0) { gl.glMatrixMode(p0); mode = p0; }
	/**
	 * The argument is copied into the scratch matrix first, so mult always reads 16 values from
	 * offset 0.
	 */
	public void glMultMatrixf(float[] p0, int p1) { gl.glMultMatrixf(p0, p1); System.arraycopy(p0, p1, t, 0, 16); mult(t); }
	public void glMultMatrixf(FloatBuffer p0) { gl.glMultMatrixf(p0); p0.duplicate().get(t); mult(t); }
	/**
	 * Not tracked, like the other fixed-point calls.
	 */
	public void glMultMatrixx(int[] p0, int p1) { gl.glMultMatrixx(p0, p1); }
	public void glMultMatrixx(IntBuffer p0) { gl.glMultMatrixx(p0); }
	public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) { gl.glMultiTexCoord4f(p0, p1, p2, p3, p4); }
	public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) { gl.glMultiTexCoord4x(p0, p1, p2, p3, p4); }
	public void glNormal3f(float p0, float p1, float p2) { gl.glNormal3f(p0, p1, p2); }
	public void glNormal3x(int p0, int p1, int p2) { gl.glNormal3x(p0, p1, p2); }
	public void glNormalPointer(int p0, int p1, Buffer p2) { gl.glNormalPointer(p0, p1, p2); }
	/**
	 * Builds an orthographic matrix with Matrix.orthoM and multiplies it onto the top.
	 */
	public void glOrthof(float p0, float p1, float p2, float p3, float p4, float p5) { gl.glOrthof(p0, p1, p2, p3, p4, p5); Matrix.orthoM(t, 0, p0, p1, p2, p3, p4, p5); mult(t); }
	public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) { gl.glOrthox(p0, p1, p2, p3, p4, p5); }
	public void glPixelStorei(int p0, int p1) { gl.glPixelStorei(p0, p1); }
	public void glPointSize(float p0) { gl.glPointSize(p0); }
	public void glPointSizex(int p0) { gl.glPointSizex(p0); }
	public void glPolygonOffset(float p0, float p1) { gl.glPolygonOffset(p0, p1); }
	public void glPolygonOffsetx(int p0, int p1) { gl.glPolygonOffsetx(p0, p1); }
	/**
	 * Pops the tracked stack as well. Popping when only the base matrix remains empties the stack,
	 * and top() then returns null.
	 */
	public void glPopMatrix() { gl.glPopMatrix(); stack().pop(); }
	/**
	 * Pushes a copy of the top, so later changes affect only the new top and pop restores the old
	 * one, just as in GL.
	 */
	public void glPushMatrix() { gl.glPushMatrix(); stack().push(top().clone()); }
	public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) { gl.glReadPixels(p0, p1, p2, p3, p4, p5, p6); }
	/**
	 * setRotateM builds a rotation of p0 degrees about the axis (p1, p2, p3), which is then
	 * multiplied on the right as glRotatef does.
	 */
	public void glRotatef(float p0, float p1, float p2, float p3) { gl.glRotatef(p0, p1, p2, p3); Matrix.setRotateM(t, 0, p0, p1, p2, p3); mult(t); }
	public void glRotatex(int p0, int p1, int p2, int p3) { gl.glRotatex(p0, p1, p2, p3); }
	public void glSampleCoverage(float p0, boolean p1) { gl.glSampleCoverage(p0, p1); }
	public void glSampleCoveragex(int p0, boolean p1) { gl.glSampleCoveragex(p0, p1); }
	/**
	 * scaleM, given the same array as source and target, updates the top in place and applies the
	 * scale on the right, as GL does.
	 */
	public void glScalef(float p0, float p1, float p2) { gl.glScalef(p0, p1, p2); Matrix.scaleM(top(), 0, p0, p1, p2); }
	public void glScalex(int p0, int p1, int p2) { gl.glScalex(p0, p1, p2); }
	public void glScissor(int p0, int p1, int p2, int p3) { gl.glScissor(p0, p1, p2, p3); }
	public void glShadeModel(int p0) { gl.glShadeModel(p0); }
	public void glStencilFunc(int p0, int p1, int p2) { gl.glStencilFunc(p0, p1, p2); }
	public void glStencilMask(int p0) { gl.glStencilMask(p0); }
	public void glStencilOp(int p0, int p1, int p2) { gl.glStencilOp(p0, p1, p2); }
	public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) { gl.glTexCoordPointer(p0, p1, p2, p3); }
	public void glTexEnvf(int p0, int p1, float p2) { gl.glTexEnvf(p0, p1, p2); }
	public void glTexEnvfv(int p0, int p1, float[] p2, int p3) { gl.glTexEnvfv(p0, p1, p2, p3); }
	public void glTexEnvfv(int p0, int p1, FloatBuffer p2) { gl.glTexEnvfv(p0, p1, p2); }
	public void glTexEnvx(int p0, int p1, int p2) { gl.glTexEnvx(p0, p1, p2); }
	public void glTexEnvxv(int p0, int p1, int[] p2, int p3) { gl.glTexEnvxv(p0, p1, p2, p3); }
	public void glTexEnvxv(int p0, int p1, IntBuffer p2) { gl.glTexEnvxv(p0, p1, p2); }
	public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) { gl.glTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8); }
	public void glTexParameterf(int p0, int p1, float p2) { gl.glTexParameterf(p0, p1, p2); }
	public void glTexParameterx(int p0, int p1, int p2) { gl.glTexParameterx(p0, p1, p2); }
	public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) { gl.glTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8); }
	/**
	 * translateM updates the top in place, with the translation applied on the right. For example,
	 * on an identity top, translating by (1, 2, 3) puts 1, 2, 3 into elements 12, 13 and 14.
	 */
	public void glTranslatef(float p0, float p1, float p2) { gl.glTranslatef(p0, p1, p2); Matrix.translateM(top(), 0, p0, p1, p2); }
	/**
	 * Fixed-point translation goes to GL only.
	 */
	public void glTranslatex(int p0, int p1, int p2) { gl.glTranslatex(p0, p1, p2); }
	public void glVertexPointer(int p0, int p1, int p2, Buffer p3) { gl.glVertexPointer(p0, p1, p2, p3); }
	public void glViewport(int p0, int p1, int p2, int p3) { gl.glViewport(p0, p1, p2, p3); }
}

/*
 * Per-object drawing contract: update runs before each frame, draw renders with a fallback
 * texture, and onNotRendered reports a skipped object.
 */
package com.torrerio.ar;

import javax.microedition.khronos.opengles.GL10;

/**
 * AR对象在GL中的绘制方式。
 */
interface Renderable {
	/** 每帧绘制前调用；返回true时即使超出可视距离也绘制 */
	boolean update(long time, float distance, ArObject object);

	void draw(GL10 gl, Texture defaultTexture);

	void onNotRendered(double distance);
}

/*
 * The callbacks a renderer plugin receives: setup with the world and the renderer, camera-position
 * and distance-range changes, drawing each object with a default texture, the end of each frame,
 * loading extra textures, and pause, resume and detach.
 */
package com.torrerio.ar;

import javax.microedition.khronos.opengles.GL10;

/**
 * 挂在ARRenderer上的绘制插件。
 */
interface GLPlugin extends Plugin {
	void setup(World world, ARRenderer renderer);

	void onCameraPositionChanged(Point3D position);

	void onMaxDistanceSizeChanged(float size);

	void onMinDistanceSizeChanged(float size);

	void onDrawArObject(GL10 gl, ArObject object, Texture defaultTexture);

	void onFrameRendered(GL10 gl);

	void loadAdditionalTextures(GL10 gl);

	void onPause();

	void onResume();

	void onDetached();
}

/*
 * Instances come only from createInstance, which wraps the given native handle; clearHandle resets
 * that handle to 0.
 */
package com.torrerio.realspace;

/**
 * 地形图层
 */
public class TerrainLayer extends InternalHandle {
	private TerrainLayer(long handle) {
		setHandle(handle);
	}

	static TerrainLayer createInstance(Scene scene, long handle) {
		return new TerrainLayer(handle);
	}

	@Override
	protected void clearHandle() {
		setHandle(0);
	}
}

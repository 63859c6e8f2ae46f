/*
 * Wraps a native selection handle, which clearHandle resets to 0.
 */
package com.torrerio.realspace;

/**
 * 三维图层的选择集
 */
public class Selection3D extends InternalHandle {
	Selection3D(long handle, Layer3D layer3D) {
		setHandle(handle);
	}

	@Override
	protected void clearHandle() {
		setHandle(0);
	}
}

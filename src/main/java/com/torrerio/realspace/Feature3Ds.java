/*
 * Handle wrapper whose clearHandle override only zeroes the stored handle.
 */
package com.torrerio.realspace;

/**
 * 三维要素集合
 */
public class Feature3Ds extends InternalHandle {
	Feature3Ds(long handle, Feature3Ds parent) {
		setHandle(handle);
	}

	@Override
	protected void clearHandle() {
		setHandle(0);
	}
}

/*
 * Adds nothing to Layer3D; the constructor forwards the handle and the owning collection.
 */
package com.torrerio.realspace;

/**
 * 矢量文件图层
 */
public class Layer3DVectorFile extends Layer3D {
	Layer3DVectorFile(long handle, Layer3Ds layer3Ds) {
		super(handle, layer3Ds);
	}
}

/*
 * Package-private constructor that passes the native handle and the owning Layer3Ds to Layer3D.
 */
package com.torrerio.realspace;

/**
 * 影像文件图层
 */
public class Layer3DImageFile extends Layer3D {
	Layer3DImageFile(long handle, Layer3Ds layer3Ds) {
		super(handle, layer3Ds);
	}
}

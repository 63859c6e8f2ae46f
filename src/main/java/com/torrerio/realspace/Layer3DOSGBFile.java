/*
 * Constructed only in this package from a native handle and its Layer3Ds, both passed to Layer3D.
 */
package com.torrerio.realspace;

/**
 * 倾斜摄影模型图层
 */
public class Layer3DOSGBFile extends Layer3D {
	Layer3DOSGBFile(long handle, Layer3Ds layer3Ds) {
		super(handle, layer3Ds);
	}
}

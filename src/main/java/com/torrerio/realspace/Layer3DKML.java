/*
 * Adds no members; construction forwards the handle and parent collection to Layer3D.
 */
package com.torrerio.realspace;

/**
 * KML图层
 */
public class Layer3DKML extends Layer3D {
	Layer3DKML(long handle, Layer3Ds layer3Ds) {
		super(handle, layer3Ds);
	}
}

/*
 * Static JNI bindings that read and change a native 3D layer, given its handle. Methods such as
 * jni_GetFeatures and jni_GetSelection return further native handles. Methods that take an array
 * fill one the caller allocates.
 */
package com.torrerio.realspace;

class Layer3DNative {
	private Layer3DNative() {
	}

	static native String jni_GetName(long handle);

	static native void jni_SetName(long handle, String name);

	static native String jni_GetCaption(long handle);

	static native int jni_GetType(long handle);

	static native long jni_GetFeatures(long handle);

	static native long jni_GetSelection(long handle);

	static native boolean jni_GetSelectable(long handle);

	static native void jni_SetSelectable(long handle, boolean value);

	static native boolean jni_GetVisible(long handle);

	static native void jni_SetVisible(long handle, boolean value);

	static native String jni_GetDataName(long handle);

	static native boolean jni_GetReleaseWhenInvisible(long handle);

	static native void jni_SetReleaseWhenInvisible(long handle, boolean value);

	// 范围：左、上、右、下
	static native void jni_GetBounds(long handle, double[] bounds);

	static native void jni_SetVisibleInViewport(long handle, int viewport, boolean visible);

	static native boolean jni_GetVisibleInViewport(long handle, int viewport);

	static native void jni_ClipByBox(long handle, long box, int part);

	/**
	 * Three points, each given as x, y, z, define the custom clip plane.
	 */
	static native void jni_SetCustomClipPlane(long handle, double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3);

	static native void jni_ClearCustomClipPlane(long handle);

	/**
	 * Cross-section clip: centre x, y, z, a width and height, rotations about three axes, and an
	 * extrusion distance.
	 */
	static native void jni_SetCustomClipCross(long handle, double x, double y, double z, double width, double height, double rotX, double rotY, double rotZ, double extrudeDistance);

	/**
	 * The colour is passed as separate red, green, blue and alpha ints.
	 */
	static native void jni_SetClipLineColor(long handle, int r, int g, int b, int a);

	/**
	 * Fills the caller's array with the current swipe region.
	 */
	static native void jni_GetSwipeRegion(long handle, double[] region);

	/**
	 * The order here is left, bottom, right, top, unlike the left, top, right, bottom order of
	 * jni_GetBounds.
	 */
	static native void jni_SetSwipeRegion(long handle, double left, double bottom, double right, double top);

	static native void jni_SetSwipeEnable(long handle, boolean enabled);

	static native boolean jni_IsSwipeEnable(long handle);

	static native void jni_SetMaxObjectVisibleDistance(long handle, double value);
}

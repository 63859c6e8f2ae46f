/*
 * Declares the native map functions that Map calls; jni_New returns the handle every other method
 * takes first, and Map.dispose calls jni_Close before jni_Delete.
 */
package com.torrerio.mapping;

class MapNative {
	static native long jni_New();

	static native void jni_Delete(long handle);

	/**
	 * Return handles to sub-objects of the map, which Map's constructor wraps.
	 */
	static native long jni_GetLayers(long handle);

	static native long jni_GetTrackingLayer(long handle);

	static native long jni_GetBookMarks(long handle);


	static native void jni_SetWorkspace(long handle, long workspace);

	static native void jni_SetDynamicProjection(long handle, boolean value);

	static native void jni_SetAlphaOverlay(long handle, boolean value);

	static native boolean jni_IsFullScreenDrawModel(long handle);

	static native void jni_SetProjectMatrix(long handle, float[] matrix);

	static native void jni_SetTransformMatrix(long handle, float[] matrix);

	static native void jni_SetCenter(long handle, double x, double y);

	static native void jni_SetScale(long handle, double scale);

	static native void jni_Refresh(long handle);

	static native void jni_Close(long handle);
}

/*
 * Declares the native touch-window functions that MapControl calls; jni_Delete frees the window.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;

class MapControl2Native {
	/**
	 * map is a native map handle such as Map.handleOf(mMap); the returned handle is the first
	 * argument of every other method here.
	 */
	static native long jni_New(long map);

	static native void jni_Delete(long handle);

	static native void jni_SetViewSize(long handle, int width, int height);

	static native void jni_EnableRotateTouch(long handle, boolean enable);

	static native void jni_EnableSlantTouch(long handle, boolean enable);

	static native void jni_SetNodeStyle(long handle, long geoStyle);

	static native boolean jni_Select(long handle, int x, int y);

	static native boolean jni_Cancel(long handle);

	static native void jni_CancelAction(long handle);

	static native boolean jni_Submit(long handle);

	static native boolean jni_DeleteCurrentGeometry(long handle);

	static native boolean jni_AppointEditGeometry(long handle, int geometryId, long layer);

	/**
	 * Returns a native geometry handle, which MapControl wraps with
	 * Geometry.internalCreateInstance.
	 */
	static native long jni_GetCurrentGeometry(long handle);

	static native boolean jni_OutputMap(long handle, Bitmap bitmap, int width, int height);

	static native long jni_AddPlotLibrary(long handle, String libName);

	static native void jni_RemovePlotLibrary(long handle, long library);

	static native void jni_SetPlotSymbol(long handle, long symbol, long library);

	/**
	 * xs and ys are parallel arrays of equal length, one entry per plot point.
	 */
	static native void jni_AddPlotObject(long handle, long symbol, long library, double[] xs, double[] ys);

	static native String jni_GetPlotSymbolLibName(long handle, long symbol);

	static native void jni_SetGeoGraphicObjectAnimation(long handle, long geoObject, long animation, String param);

	static native void jni_SetAnimations(long handle);

	static native boolean jni_CancelAnimation(long handle);

	static native long jni_GetNavigation(long handle);

	static native long jni_GetNavigation2(long handle);

	static native long jni_GetNavigation3(long handle);
}

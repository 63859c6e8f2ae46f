/*
 * Declares the native calls behind a scene control: window, surface and asset setup, creating and
 * deleting the control, rendering, one- and two-finger touch input, status bar and navigation
 * visibility, distance or area display, and AR camera, anchor, plane and transform data. The
 * static block runs Environment.LoadWrapJ when the class is initialized, before any native method
 * here can be used. Some calls take a control handle, while others, such as the touch and resize
 * calls, take none.
 */
package com.torrerio.realspace;

import android.content.res.AssetManager;
import android.view.Surface;

import com.torrerio.data.Environment;

class SceneControlNative {
	static {
		// Runs on first initialization of the class, so every native call here comes after
		// LoadWrapJ.
		Environment.LoadWrapJ();
	}

	private SceneControlNative() {
	}

	static native void jni_SetDpi(int dpi);

	static native void jni_SetWindow(Surface surface);

	static native void jni_SetAssetManager(AssetManager assetManager);

	/**
	 * Takes the Java control object and an int scene type, and returns the long handle that the
	 * handle-taking calls below accept.
	 */
	static native long jni_New(SceneControl sceneControl, int sceneType);

	static native long jni_ReNew(SceneControl sceneControl);

	static native void jni_Delete(long handle);

	static native void jni_ResetWindow(String sceneInfo);

	static native String jni_SaveWindow(long handle);

	static native void jni_OnSize(int width, int height);

	static native void jni_RenderFrame();

	static native void jni_StartRender(long handle);

	static native void jni_StopRender(long handle);

	static native long jni_GetScene(long handle);

	static native int jni_GetAction(long handle);

	static native void jni_SetAction(long handle, int action);

	static native void jni_SetNavigationControlVisible(long handle, boolean visible);

	static native boolean jni_IsNavigationControlVisible(long handle);

	static native void jni_SetIsStatusBarVisible(long handle, boolean visible);

	static native boolean jni_GetIsStatusBarVisible(long handle);

	static native void jni_OnOneFingerTouchDown(int x, int y);

	static native void jni_OnOneFingerTouchUp(int x, int y);

	static native void jni_OnOneFingerTouchMove(int x, int y);

	static native void jni_OnTwoFingerTouchDown(int x1, int y1, int x2, int y2);

	static native void jni_OnTwoFingerTouchUp(int x1, int y1, int x2, int y2);

	static native void jni_OnTwoFingerTouchMove(int x1, int y1, int x2, int y2);

	static native void jni_MobileDevicesOnOneFingerTouchDown(int x, int y);

	static native void jni_MobileDevicesOnOneFingerTouchUp(int x, int y);

	static native void jni_SetWidgetSnap(boolean snap);

	/**
	 * Takes the point coordinates as three arrays, one per axis.
	 */
	static native void jni_DisplayDistanceOrArea(long handle, double[] x, double[] y, double[] z);

	static native void jni_SetFrustumDist(long handle, double near, double far);

	static native int jni_GetTextureID(long handle);

	static native void jni_StartARRender(long handle, boolean start);

	static native void jni_AddARAnchorMatrix(long handle, float[] matrix);

	static native void jni_SetARCameraProj(long handle, float[] matrix);

	static native void jni_SetARCameraView(long handle, float[] matrix);

	/**
	 * The triangle vertex and index arrays come with their sizes passed separately as ints.
	 */
	static native void jni_SetARPlane(long handle, double[] centerX, double[] centerY, double[] centerZ, double[] extentX, float[] matrix, int[] triangleVertices,
			int triangleVerticesSize, int triangleIndicesSize, double[] triangleIndices, boolean planeVisible, float[] planeIndex);

	static native void jni_SetARScale(long handle, double x, double y, double z);

	static native void jni_SetARRotation(long handle, double x, double y, double z);

	static native void jni_SetARTranslation(long handle, double x, double y, double z);
}

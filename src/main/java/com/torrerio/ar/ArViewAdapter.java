/*
 * Callback given the visible AR objects, a parent ViewGroup and the GL view.
 */
package com.torrerio.ar;

import android.view.ViewGroup;

import java.util.List;

/**
 * 为可见的AR对象提供叠加在AR视图上的Android视图。
 */
interface ArViewAdapter {
	void processList(List<ArObject> visibleArObjects, ViewGroup parent, ArGLSurfaceView view);
}

/*
 * Thin wrappers over android.util.Log. The forms without a tag argument use the ARRenderer tag.
 * DEBUG_OPENGL is a mutable static flag.
 */
package com.torrerio.ar;

import android.util.Log;

/**
 * AR渲染日志。
 */
class Logger {
	static final String TAG = "ARRenderer";
	/** 为true时记录GL调用与帧率 */
	static boolean DEBUG_OPENGL = false;

	static void d(String msg) {
		Log.d(TAG, msg);
	}

	static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	static void w(String msg) {
		Log.w(TAG, msg);
	}
}

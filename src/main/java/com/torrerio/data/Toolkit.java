/*
 * Static helpers for an absolute-tolerance zero test on doubles and a directory check. The rest
 * pass straight through to the native layer, to clear and read its last error and to get or set a
 * boolean behind a native handle.
 */
package com.torrerio.data;

import java.io.File;

/**
 * 公共工具：浮点判零、目录判断，以及内核的错误信息和布尔句柄。
 */
public class Toolkit {
	private static final double EPSILON = 1e-10;

	public static boolean isZero(double value) {
		// The tolerance is absolute, not relative. For example, 5e-11 counts as zero, while 1e-9
		// and -1e-9 do not.
		return Math.abs(value) < EPSILON;
	}

	public static boolean isDirectoryExisted(String path) {
		// A null path returns false without touching the file system. A path that names a regular
		// file also returns false.
		return path != null && new File(path).isDirectory();
	}

	public static void clearErrors() {
		ToolkitNative.jni_ClearErrors();
	}

	public static String getLastError() {
		return ToolkitNative.jni_GetLastError();
	}

	public static void setHandleBooleanValue(long handle, boolean value) {
		ToolkitNative.jni_SetHandleBooleanValue(handle, value);
	}

	public static boolean getHandleBooleanValue(long handle) {
		return ToolkitNative.jni_GetHandleBooleanValue(handle);
	}
}

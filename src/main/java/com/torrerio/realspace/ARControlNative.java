/*
 * Native declarations only; the private constructor prevents creating instances.
 */
package com.torrerio.realspace;

class ARControlNative {
	private ARControlNative() {
	}

	// 是否具备三维效果运行许可
	static native boolean jni_New();
}

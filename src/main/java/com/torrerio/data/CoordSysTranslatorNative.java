/*
 * The static block calls Environment.LoadWrapJ before the native method is first used.
 */
package com.torrerio.data;

class CoordSysTranslatorNative {
	static {
		Environment.LoadWrapJ();
	}

	static native boolean jni_Convert(double[] coords, long source, long target, int method);
}

package com.torrerio.data;

class GeometristNative {
	static native boolean jni_CanContain(long geometry, long test);
}

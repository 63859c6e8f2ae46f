/*
 * Static native calls that set and read the start and end scale factors of the animation whose
 * handle is the first argument.
 */
package com.torrerio.plot;

public class AnimationScaleNative {
	public static native void jni_SetStartScaleFactor(long object, double doubleStartScaleFactor);

	public static native double jni_GetStartScaleFactor(long object);

	public static native void jni_SetEndScaleFactor(long object, double doubleEndScaleFactor);

	public static native double jni_GetEndScaleFactor(long object);
}

/*
 * Static native bindings for a rotate animation, addressed by its long handle. Angles are passed
 * in as three doubles and read back into a caller-supplied xyz array. The axis is passed as an
 * int.
 */
package com.torrerio.plot;

public class AnimationRotateNative {
	public static native void jni_SetStartAngle(long object, double point3DdX, double point3DdY, double point3DdZ);

	public static native void jni_GetStartAngle(long object, double[] xyz);

	public static native void jni_SetEndAngle(long object, double point3DdX, double point3DdY, double point3DdZ);

	public static native void jni_GetEndAngle(long object, double[] xyz);

	public static native void jni_SetRotateDirection(long object, int eaxis);

	public static native int jni_GetRotateDirection(long object);
}

/*
 * Native calls that read and write a show animation's visibility flag and int-coded effect, by
 * handle.
 */
package com.torrerio.plot;

public class AnimationShowNative {
	public static native void jni_SetShowState(long object, boolean boolShow);

	public static native boolean jni_GetShowState(long object);

	public static native void jni_SetShowEffect(long object, int eeffect);

	public static native int jni_GetShowEffect(long object);
}

/*
 * Declares static JNI accessors for blink animation settings on a native handle: blink and replace
 * style codes, blink count, interval, and two colours.
 */
package com.torrerio.plot;

public class AnimationBlinkNative {
	
	/**
	 * Styles travel as plain ints. AnimationDefine gives the codes 0 and 1 for both
	 * BlinkAnimationBlinkStyle and BlinkAnimationReplaceStyle.
	 */
	public static native int jni_GetBlinkStyle(long handle);
	
	public static native void jni_SetBlinkStyle(long handle, int value);
	
	public static native int jni_GetReplaceStyle(long handle);
	
	public static native void jni_SetReplaceStyle(long handle, int value);
	
	public static native int jni_GetBlinkNumberofTimes(long handle);
	
	public static native void jni_SetBlinkNumberofTimes(long handle, int value);
	
	/**
	 * The interval is the only double in this class; the other values are int.
	 */
	public static native double jni_GetBlinkInterval(long handle);
	
	public static native void jni_SetBlinkInterval(long handle, double value);
	
	public static native int jni_GetBlinkAnimationStartColor(long handle);
	
	public static native void jni_SetBlinkAnimationStartColor(long handle, int value);
	
	public static native int jni_GetBlinkAnimationReplaceColor(long handle);
	
	public static native void jni_SetBlinkAnimationReplaceColor(long handle, int value);

}

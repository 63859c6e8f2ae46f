/*
 * Declares static JNI getters and setters for a grow animation's start and end locations, stored
 * as doubles on a native handle.
 */
package com.torrerio.plot;

public class AnimationGrowNative {
    //生长动画
    public static native double jni_GetStartLocation(long handle);
    public static native void jni_SetStartLocation(long handle,double value);
    public static native double jni_GetEndLocation(long handle);
    public static native void jni_SetEndLocation(long handle,double value);
}

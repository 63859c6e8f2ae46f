/*
 * Declares the static JNI functions behind AnimationGO. Each takes the animation's native handle
 * first. The private constructor prevents instantiation.
 */
package com.torrerio.plot;

public class AnimationGONative {

    private AnimationGONative() {
    }

    /**
     * The Java AnimationGO is handed over so that native code can reach that object. The returned
     * long is a separate registration handle, the kind jni_DeleteSelfEventHandle accepts.
     */
    public static native long jni_NewSelfEventHandle(long handle,
                                                           AnimationGO animationGO);

    public static native void jni_DeleteSelfEventHandle(long eventHandle);

    public static native int jni_GetAnimationType( long handle);

    /**
     * Takes the animation handle, a geometry container's internal handle, the object id within it
     * and a control name. The 3D variant has the same signature.
     */
    public static native void jni_SetGeometry2D(long handle,long hGeometry , long objID, String ControlName);

    public static native void jni_SetGeometry3D(long handle,long hGeometry , long objID, String ControlName);

    public static native int jni_GetGeometry(long handle);


    public static native boolean jni_SetName(long handle,String name);

    public static native String jni_GetName(long handle);

    public static native boolean jni_SetStartTime(long handle,double startTime);

    public static native double jni_GetStartTime(long handle);

    public static native boolean jni_SetDuration(long handle,double duration);

    public static native double jni_GetDuration(long handle);

    public static native double jni_GetComplete(long handle);

    public static native String jni_GetControlName(long handle);

    public static native String jni_GetLayerName(long handle);

    public static native boolean jni_FromXml( long handle, String xmlString);

    public static native String jni_ToXml( long handle);

}

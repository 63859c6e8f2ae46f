/*
 * Declares the static JNI entry points behind FlyManager. Each takes the native manager handle
 * first, and the private constructor keeps the class from being instantiated.
 */
package com.torrerio.realspace;

class FlyManagerNative
{
    private FlyManagerNative()
    {
    }

    /**
     * Returns the handle of a newly created native manager; FlyManager.dispose() releases it with
     * jni_Delete.
     */
    public native static long jni_New();

    public native static void jni_Delete(long handle);

    public native static long jni_GetRoutesHandle(long handle);

    public native static long jni_GetScene(long handle);

    public native static void jni_SetScene(long handle, long value);

    public native static double jni_GetDuration(long handle);

    public native static void jni_SetDuration(long handle,
            double value);

    public native static double jni_GetProgress(long handle);

    public native static void jni_SetProgress(long handle, double value);

    public native static double jni_GetPlayRate(long handle);

    public native static void jni_SetPlayRate(long handle, double value);

    public native static int jni_GetCurrentStopIndex(long handle);

    public native static void jni_SetCurrentStopIndex(long handle, int value);

    public native static void jni_Play(long handle);

    public native static void jni_Stop(long handle);

    public native static void jni_Pause(long handle);

    public native static int jni_GetFlyStatus(long handle);

    public native static int jni_GetNewArrivedStopIndex(long handle);

    public native static void jni_Update(long handle);
    
    /**
     * Hands the Java FlyManager to native code along with its handle; FlyManager calls this once,
     * from initFlyManager.
     */
    public native static void jni_NewSelfEventHandle(long handle,FlyManager sceneControl);
}

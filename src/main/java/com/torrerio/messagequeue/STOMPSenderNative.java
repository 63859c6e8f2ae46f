/*
 * Native calls behind STOMPSender, each taking the sender's handle.
 */
package com.torrerio.messagequeue;

public class STOMPSenderNative {
    public static native boolean jni_SendMessage(long handle, String geoJson);

    public static native void jni_Dispose(long handle);
}

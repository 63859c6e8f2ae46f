/*
 * Static native functions behind STOMPManager. jni_NewReceiver and jni_NewSender return new
 * handles that STOMPReceiver and STOMPSender later pass back for disposal.
 */
package com.torrerio.messagequeue;

public class STOMPManagerNative {
    public static native long jni_New();

    public static native boolean jni_Connection(long handle, String uri, String userName, String password);

    public static native void jni_Disconnection(long handle);

    public static native long jni_NewReceiver(long handle, boolean useTopic, String name, String clientId);

    public static native long jni_NewSender(long handle, boolean useTopic, String name);

    public static native void jni_InitializeLibrary();

    public static native void jni_ShutdownLibrary();
}

/*
 * Declares the static native functions behind MQTTClient. Each one after jni_New takes the handle
 * that jni_New returned as its first argument, and this class loads no library itself.
 */
package com.torrerio.messagequeue;

public class MQTTClientNative {

    public static native long jni_New();

    public static native boolean jni_Create(long handle, String uri, String userName, String password, String clientID);

    public static native void jni_Dispose(long handle);

    /**
     * Returns the status code that MQTTClient.subscribe turns into true, false or an exception.
     */
    public static native int jni_Subscribe(long handle, String topicName, int qos);

    public static native int jni_Unsubscribe(long handle, String topicName);

    public static native boolean jni_SendMessage(long handle, String topic, String message);

    public static native long jni_ReceiveMessage(long handle);

    public static native void jni_Resume(long handle);

    public static native void jni_Suspend(long handle);
}

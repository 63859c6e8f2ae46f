/*
 * JNI entry points for a receiver handle: release it, or fetch one message.
 */
package com.torrerio.messagequeue;

class AMQPReceiverNative {
    static native void jni_Dispose(long handle);

    static native long jni_ReceiveMessage(long handle);
}

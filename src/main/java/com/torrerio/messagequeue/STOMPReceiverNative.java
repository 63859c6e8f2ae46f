/*
 * JNI entry points to release a receiver handle or read the received text.
 */
package com.torrerio.messagequeue;

class STOMPReceiverNative {
    static native void jni_Dispose(long handle);

    static native String jni_Receive(long handle);
}

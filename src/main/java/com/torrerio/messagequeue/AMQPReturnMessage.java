/*
 * Holds one message behind a native handle and reads it through getQueue and getMessage, which
 * forward to static natives. The public constructor allocates a new native message with jni_New,
 * while the package constructor adopts a handle that already exists, as
 * AMQPReceiver.receiveMessage does.
 */
package com.torrerio.messagequeue;

/**
 * @api
 */

public class AMQPReturnMessage extends InternalHandle {
    public AMQPReturnMessage() {
        long handle = jni_New();
        setHandle(handle);
    }

    AMQPReturnMessage(long handle) {
        setHandle(handle);
    }

    /**
     * 获取队列名称
     *
     * @return 队列名称
     */
    public String getQueue() {
        // Both getters throw IllegalStateException when the handle is 0 instead of passing 0 to
        // native code.
        if (getHandle() == 0) {
            throw new IllegalStateException(ResourceMessages.buildMessage("getQueue()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        }
        return jni_GetQueue(getHandle());
    }

    /**
     * 获取消息内容
     *
     * @return GeoJSON字符串
     */
    public String getMessage() {
        if (getHandle() == 0) {
            throw new IllegalStateException(ResourceMessages.buildMessage("getMessage()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        }
        return jni_GetMessage(getHandle());
    }

    /**
     * @hide
     */
    public static native long jni_New();

    /**
     * @hide
     */
    public static native String jni_GetQueue(long handle);

    /**
     * @hide
     */
    public static native String jni_GetMessage(long handle);
}

/*
 * Wraps a native receiver handle given out by AMQPManager.newReceiver. receiveMessage turns each
 * native message handle into an AMQPReturnMessage, and dispose frees the native receiver and
 * zeroes the handle, so any later call throws IllegalStateException.
 */
package com.torrerio.messagequeue;

public class AMQPReceiver extends InternalHandle {

    AMQPReceiver(long Handle) {
        setHandle(Handle);
    }


    /**
     * 释放资源
     */
    public void dispose() {
        if (getHandle() == 0) {
            throw new IllegalStateException(ResourceMessages.buildMessage("dispose()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        }
        AMQPReceiverNative.jni_Dispose(getHandle());
        // Zeroing the handle after the native free makes a second dispose throw instead of freeing
        // the same native receiver twice.
        setHandle(0);
        super.clearHandle();
    }

    /**
     * 返回接收的消息
     *
     * @return 接收的消息
     */
    public AMQPReturnMessage receiveMessage() {
        if (getHandle() == 0) {
            throw new IllegalStateException(ResourceMessages.buildMessage("receiveMessage()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        }
        long handle = AMQPReceiverNative.jni_ReceiveMessage(getHandle());
        // The returned message wraps the handle from jni_ReceiveMessage without allocating one.
        AMQPReturnMessage message = new AMQPReturnMessage(handle);
        return message;
    }
}

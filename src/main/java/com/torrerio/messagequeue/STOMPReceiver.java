/*
 * Wraps a native receiver handle returned by STOMPManager.newReceiver. receive returns the native
 * string as-is. dispose frees the native object and zeroes the handle, after which both methods
 * throw IllegalStateException.
 */
package com.torrerio.messagequeue;

public class STOMPReceiver extends InternalHandle {
    STOMPReceiver(long handle) {
        setHandle(handle);
    }

    public void dispose() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("dispose()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // Runs before the handle is zeroed, so the native side still receives the live handle.
        STOMPReceiverNative.jni_Dispose(getHandle());
        setHandle(0l);
        super.clearHandle();
    }

    public String receive() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("receive()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        return STOMPReceiverNative.jni_Receive(getHandle());
    }
}

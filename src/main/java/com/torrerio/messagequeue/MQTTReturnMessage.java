/*
 * Wraps a native received-message object. Its topic and text are read through static native
 * getters, each guarded by the same zero-handle check as the client. The public constructor
 * allocates a fresh native object, while MQTTClient.receiveMessage uses the package-private one.
 */
package com.torrerio.messagequeue;

public class MQTTReturnMessage extends InternalHandle {
    public MQTTReturnMessage() {
        // Allocates its own native object. MQTTClient.receiveMessage() uses the constructor below,
        // which wraps the received handle instead.
        setHandle(jni_New());
    }

    /**
     * Stores the given value as-is, with no zero check. Only code in this package can wrap an
     * existing handle this way.
     */
    MQTTReturnMessage(long handle) {
        setHandle(handle);
    }

    public String getTopic() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("getTopic()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // The native string is returned as-is, with no further check on the Java side.
        return jni_GetTopic(getHandle());
    }

    public String getMessage() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("getMessage()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        return jni_GetMessage(getHandle());
    }

    public static native long jni_New();

    public static native String jni_GetTopic(long handle);

    public static native String jni_GetMessage(long handle);
}

/*
 * Owns a native STOMP connection object and creates the senders and receivers that work through
 * it. The constructor allocates the handle, connection passes the URI and credentials to the
 * native side, and newSender and newReceiver wrap native handles derived from this manager's
 * handle. Like the MQTT client, each instance method rejects a zero handle and then blank strings
 * before calling STOMPManagerNative. initializeLibrary and shutdownLibrary are static and pass no
 * handle, so they act on no particular manager.
 */
package com.torrerio.messagequeue;

public class STOMPManager extends InternalHandle {
    public STOMPManager() {
        setHandle(STOMPManagerNative.jni_New());
    }

    public boolean connection(String uri, String userName, String password) {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("connection(String uri, String usrName, String password)",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        if (uri == null || uri.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("uri", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        if (userName == null || userName.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("usrName", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        if (password == null || password.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("password", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        // The native boolean is returned unchanged; a failed connection gives false, not an
        // exception.
        return STOMPManagerNative.jni_Connection(getHandle(), uri, userName, password);
    }

    public void disconnection() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("disconnection()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // The handle stays set afterwards, so the Java-side checks still pass for later
        // connection, newSender or newReceiver calls.
        STOMPManagerNative.jni_Disconnection(getHandle());
    }

    public STOMPSender newSender(boolean isTopic, String name) {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("newSender()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // isTopic is forwarded unchecked; only name must be non-blank.
        if (name == null || name.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("name", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        // The new handle is wrapped without a zero check, and the sender's own methods throw
        // IllegalStateException if it is 0.
        long handle = STOMPManagerNative.jni_NewSender(getHandle(), isTopic, name);
        return new STOMPSender(handle);
    }

    public STOMPReceiver newReceiver(boolean isTopic, String name, String clientId) {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("newReceiver(boolean useTopic, String name, String clientId)",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        if (name == null || name.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("name", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        // Unlike newSender, a receiver also needs a non-blank clientId.
        if (clientId == null || clientId.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("clientId", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        // Each call creates a separate native receiver that the caller must release with
        // STOMPReceiver.dispose.
        long handle = STOMPManagerNative.jni_NewReceiver(getHandle(), isTopic, name, clientId);
        return new STOMPReceiver(handle);
    }


    /**
     * Calling this static method initializes STOMPManager and therefore InternalHandle first, so
     * the Environment check runs even before any manager exists.
     */
    public static void initializeLibrary() {
        STOMPManagerNative.jni_InitializeLibrary();
    }

    public static void shutdownLibrary() {
        // Takes no handle and does not touch any existing manager, sender or receiver on the Java
        // side.
        STOMPManagerNative.jni_ShutdownLibrary();
    }
}

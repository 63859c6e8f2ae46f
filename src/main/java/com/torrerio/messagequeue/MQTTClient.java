/*
 * Wraps a native MQTT client object: the constructor allocates it, create hands it the URI, user
 * name, password and client ID, and the other methods subscribe, publish, receive, suspend or
 * resume through it until dispose frees it. Each public method except the constructor first throws
 * IllegalStateException once the inherited handle is 0. It then throws IllegalArgumentException
 * for null or blank string arguments, and only then calls MQTTClientNative with the handle. Error
 * texts come from ResourceMessages, prefixed by the method signature or the parameter name.
 */
package com.torrerio.messagequeue;

public class MQTTClient extends InternalHandle {
    /**
     * The native object exists from construction on, whether or not create is ever called.
     */
    public MQTTClient() {
        setHandle(MQTTClientNative.jni_New());
    }

    public boolean create(String uri, String userName, String password, String clientID) {
        String errorMessage = null;
        // The handle is 0 after dispose, so any later call on this client ends here.
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("create(String uri, String userName, String password, String clientID)",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // Trimming makes whitespace-only values count as empty, so "  " is rejected the same way
        // as null.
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
        if (clientID == null || clientID.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("clientID", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        // The native boolean is returned unchanged, so a false result raises no exception.
        return MQTTClientNative.jni_Create(getHandle(), uri, userName, password, clientID);
    }

    public void dispose() {
        String errorMessage = null;
        // A second dispose call throws here because the first one already set the handle to 0.
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("dispose()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // The native object is freed before the handle is zeroed; zeroing first would pass 0 to
        // the native call.
        MQTTClientNative.jni_Dispose(getHandle());
        setHandle(0l);
        super.clearHandle();
    }

    /**
     * qos is passed to the native side without any range check.
     */
    public boolean subscribe(String topicName, int qos) {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("subscribe(String topicName, int qos)",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        if (topicName == null || topicName.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("topicName", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        // Status mapping: 0 returns true, -1 throws IllegalStateException, and -2 or any other
        // code returns false, so a code of 5 also yields false.
        int code = MQTTClientNative.jni_Subscribe(getHandle(), topicName, qos);
        if (code == 0)
            return true;
        else if (code == -1)
            throw new java.lang.IllegalStateException("Client operate error!");
        else if (code == -2) {
            return false;
        } else
            return false;
    }

    public boolean unsubscribe(String topicName) {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("unsubscribe(String topicName)",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        if (topicName == null || topicName.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("topicName", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        // Same status mapping as subscribe: 0 gives true, -1 throws, and any other code gives
        // false.
        int code = MQTTClientNative.jni_Unsubscribe(getHandle(), topicName);
        if (code == 0)
            return true;
        else if (code == -1)
            throw new java.lang.IllegalStateException("Client operate error!");
        else if (code == -2) {
            return false;
        } else
            return false;
    }

    public boolean sendMessage(String topic, String message) {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("sendMessage(String topic, String message)",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // message is checked before topic, so when both are blank the error names message.
        if (message == null || message.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("message", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        if (topic == null || topic.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("topic", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        // The native boolean is returned directly, with no exception on a false result.
        return MQTTClientNative.jni_SendMessage(getHandle(), topic, message);
    }

    public MQTTReturnMessage receiveMessage() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("receiveMessage()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // The returned handle is wrapped without a zero check. A 0 handle gives a message whose
        // getters throw IllegalStateException.
        long handle = MQTTClientNative.jni_ReceiveMessage(getHandle());
        // The package-private constructor stores the received handle rather than allocating a
        // second native message object.
        MQTTReturnMessage returnMess = new MQTTReturnMessage(handle);
        return returnMess;
    }

    public void resume() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("resume()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // No status comes back from the native call, so the caller cannot tell from here whether
        // it took effect.
        MQTTClientNative.jni_Resume(getHandle());
    }

    public void suspend() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("suspend()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // Like resume, this reports no result to the caller.
        MQTTClientNative.jni_Suspend(getHandle());
    }
}

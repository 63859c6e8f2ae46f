/*
 * Wraps a native sender handle returned by STOMPManager.newSender. sendMessage forwards non-blank
 * text and returns the native boolean. dispose frees the native object once, after which both
 * methods throw IllegalStateException.
 */
package com.torrerio.messagequeue;

public class STOMPSender extends InternalHandle {
    STOMPSender(long handle) {
        setHandle(handle);
    }

    public boolean sendMessage(String geoJson) {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("sendMessage(String geoJson)",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // Only null or blank text is rejected; the content is not parsed or validated as GeoJSON
        // here.
        if (geoJson == null || geoJson.trim().length() == 0) {
            errorMessage = ResourceMessages.buildMessage("geoJson", "Global_StringIsNullOrEmpty", "data_resources");
            throw new IllegalArgumentException(errorMessage);
        }
        return STOMPSenderNative.jni_SendMessage(getHandle(), geoJson);
    }

    public void dispose() {
        String errorMessage = null;
        if (getHandle() == 0l) {
            errorMessage = ResourceMessages.buildMessage("dispose()",
                    "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(errorMessage);
        }
        // The native object is freed while the handle is still set, and then the handle is zeroed.
        STOMPSenderNative.jni_Dispose(getHandle());
        setHandle(0l);
        super.clearHandle();
    }
}

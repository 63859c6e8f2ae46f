/*
 * JNI entry that sends GeoJSON text to an exchange with a routing key and returns a boolean
 * result.
 */
package com.torrerio.messagequeue;

class AMQPSenderNative {
    static native boolean jni_SendMessage(long handle, String exchange, String geoJson, String routingKey);
}

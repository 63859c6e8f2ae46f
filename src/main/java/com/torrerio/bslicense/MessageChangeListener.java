/*
 * Receives the LicenseChangeEvent that BsWebSocketClient builds for each APPLYLICENSE message.
 */
package com.torrerio.bslicense;

public interface MessageChangeListener {
    void onMessageChange(LicenseChangeEvent event);
}

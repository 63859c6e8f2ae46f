/*
 * Receives the MessageOpenEvent fired once the socket has opened.
 */
package com.torrerio.bslicense;

public interface MessageOpenListener {
    void onMessageOpen(MessageOpenEvent event);
}

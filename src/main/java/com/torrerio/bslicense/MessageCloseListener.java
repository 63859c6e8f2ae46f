/*
 * Receives the MessageCloseEvent fired after the socket closes or fails.
 */
package com.torrerio.bslicense;

public interface MessageCloseListener {
    void onMessageClose(MessageCloseEvent event);
}

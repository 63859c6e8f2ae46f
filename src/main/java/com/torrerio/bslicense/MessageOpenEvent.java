/*
 * Sent by BsWebSocketClient from onOpen, right after the open flag is set.
 */
package com.torrerio.bslicense;

import java.util.EventObject;

/**
 * WebSocket 连接建立时发出
 */
public class MessageOpenEvent extends EventObject {
    public MessageOpenEvent(Object source) {
        super(source);
    }
}

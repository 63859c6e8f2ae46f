/*
 * Sent by BsWebSocketClient after a normal close or a connection failure.
 */
package com.torrerio.bslicense;

import java.util.EventObject;

/**
 * WebSocket 连接关闭或失败时发出
 */
public class MessageCloseEvent extends EventObject {
    public MessageCloseEvent(Object source) {
        super(source);
    }
}

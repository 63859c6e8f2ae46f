/*
 * Event that carries only its source and no further data.
 */
package com.torrerio.bslicense;

import java.util.EventObject;

/**
 * 与 License Server 的连接断开且未能重连时发出
 */
public class LicenseCloseEvent extends EventObject {
    public LicenseCloseEvent(Object source) {
        super(source);
    }
}

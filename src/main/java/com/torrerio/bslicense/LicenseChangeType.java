/*
 * Parsed from the server's "type" string, so the constant names must match that string exactly.
 */
package com.torrerio.bslicense;

/**
 * 许可变化的原因：服务端对申请的答复，或连接断开
 */
public enum LicenseChangeType {
    APPLY,
    CLOSE
}

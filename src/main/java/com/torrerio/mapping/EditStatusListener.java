package com.torrerio.mapping;

/**
 * Listener interface with no methods, so implementing it requires no code.
 */
public interface EditStatusListener {
}

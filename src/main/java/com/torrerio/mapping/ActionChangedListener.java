/*
 * Listener interface with no methods, so implementing it requires no code.
 */
package com.torrerio.mapping;

public interface ActionChangedListener {
}

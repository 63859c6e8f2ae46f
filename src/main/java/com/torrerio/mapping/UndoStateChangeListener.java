/*
 * Interface with no methods; implementing it requires no code.
 */
package com.torrerio.mapping;

public interface UndoStateChangeListener {
}

/*
 * Enum with no constants, so null is the only value a SelectionMode variable can hold.
 */
package com.torrerio.mapping;

public enum SelectionMode {
}

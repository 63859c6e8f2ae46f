/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.torrerio.mapping;

public interface MeasureStateListener {
}

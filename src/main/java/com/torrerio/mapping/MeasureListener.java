/*
 * Empty interface in the mapping package; it declares no methods at all.
 */
package com.torrerio.mapping;

public interface MeasureListener {
}

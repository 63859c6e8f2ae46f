/*
 * Marker-style interface with no methods; implementing it adds no obligations.
 */
package com.torrerio.mapping;

public interface PaintProfileListener {
}

/*
 * Declares nothing to implement; it carries only the type itself.
 */
package com.torrerio.mapping;

public interface RefreshListener {
}

/*
 * Empty marker type; MapControl keeps its instances in its shared listener list.
 */
package com.torrerio.mapping;

public interface MapParameterChangedListener {
}

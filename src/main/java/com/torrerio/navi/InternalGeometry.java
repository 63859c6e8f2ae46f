/*
 * Lets package code turn a native handle into a Geometry through the library's internal factory.
 */
package com.torrerio.navi;

import com.torrerio.data.Geometry;

abstract class InternalGeometry extends Geometry
{
    private InternalGeometry()
    {
    }

    public static final Geometry createInstance(long handle)
    {
        return Geometry.internalCreateInstance(handle);
    }
}

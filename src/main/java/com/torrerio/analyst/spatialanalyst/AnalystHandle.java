/*
 * Lets classes in this package read or assign a data-package object's native handle by forwarding
 * the base class's static accessors unchanged.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalHandle;

abstract class AnalystHandle extends com.torrerio.data.InternalHandle
{
	protected AnalystHandle()
    {
        super();
    }

    public static long getHandle(InternalHandle value)
    {
        return com.torrerio.data.InternalHandle.getHandle(value);
    }

    public static void setHandle(InternalHandle obj, long handle)
    {
    	com.torrerio.data.InternalHandle.setHandle(obj, handle);
    }

}

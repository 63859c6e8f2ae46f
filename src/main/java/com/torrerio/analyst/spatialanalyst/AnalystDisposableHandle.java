/*
 * Gives this package access to the data package's disposable-handle base, and forwards its static
 * disposable-flag setter unchanged.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalHandleDisposable;

abstract class AnalystDisposableHandle extends com.torrerio.data.InternalHandleDisposable
{
	protected AnalystDisposableHandle()
    {
        super();
    }

	public static void setIsDisposable(InternalHandleDisposable obj, boolean flag)
    {
        com.torrerio.data.InternalHandleDisposable.setIsDisposable(obj, flag);
    }

}

/*
 * Lets this package read and write a boolean stored behind a native handle by forwarding to the
 * data package's toolkit.
 */
package com.torrerio.analyst.spatialanalyst;

//DOMOMIT-BEGIN
class HandleToolkit extends com.torrerio.data.Toolkit
{
    protected static void setBooleanHandleValue(long handle, boolean value)
    {
    	com.torrerio.data.Toolkit.setHandleBooleanValue(handle, value);
    }

    protected static boolean getBooleanHandleValue(long handle)
    {
        return com.torrerio.data.Toolkit.getHandleBooleanValue(handle);
    }
}
//DOMOMIT-END

/*
 * Wraps a native distance-result object. One constructor adopts an existing handle, the other
 * creates a new native object, and each getter reads its value through the native layer.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 距离计算结果的内部句柄封装。
 */


class ComputeDistanceResult2 extends AnalystDisposableHandle
{

	protected ComputeDistanceResult2(long handle) 
	{
		super.setHandle(handle, true);
	}

	protected ComputeDistanceResult2() 
	{
		super.setHandle(ComputeDistanceResultInternalNative.jni_New() , true);
	}

	@Override
	public void dispose()
	{
		if(super.getHandle() != 0)
		{
			ComputeDistanceResultInternalNative.jni_Delete(this.getHandle());
			// Zeroing the handle makes a second dispose call skip the native delete.
			super.setHandle(0);
		}
	}

	protected int getSourceID()
	{		
		return ComputeDistanceResultInternalNative.jni_getSourceID(this.getHandle());
	}

	public double getDistance()
	{		
		return ComputeDistanceResultInternalNative.jni_getDistance(this.getHandle());
	}

	public int[] getReferenceID()
	{
		return ComputeDistanceResultInternalNative.jni_getReferenceID(this.getHandle());
	}
}

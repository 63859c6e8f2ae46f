package com.torrerio.analyst.networkanalyst;

/**
 * This subclass exposes InternalHandle's static handle accessor to this package.
 */
abstract class InternalHandle extends com.torrerio.data.InternalHandle {
	protected InternalHandle() {
	}

	public static long getHandle(com.torrerio.data.InternalHandle obj) {
		return com.torrerio.data.InternalHandle.getHandle(obj);
	}
}

/*
 * Forwards to the data package's getHandle so classes in this package can call it.
 */
package com.torrerio.realspace;

// 本包取用其他包对象的句柄
abstract class InternalHandle extends com.torrerio.data.InternalHandle {
	protected static long getHandle(com.torrerio.data.InternalHandle obj) {
		return com.torrerio.data.InternalHandle.getHandle(obj);
	}
}

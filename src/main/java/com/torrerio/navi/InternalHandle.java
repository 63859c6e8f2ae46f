/*
 * Static helper that forwards to the data package's getHandle so subclasses here can read native
 * handles.
 */
package com.torrerio.navi;

// 把数据类的句柄交给本包的本地方法
abstract class InternalHandle extends com.torrerio.data.InternalHandle {
	protected static long getHandle(com.torrerio.data.InternalHandle obj) {
		return com.torrerio.data.InternalHandle.getHandle(obj);
	}
}

/*
 * Thin static forwarder; the call goes unchanged to
 * com.torrerio.data.InternalHandleDisposable.setIsDisposable.
 */
package com.torrerio.realspace;

// 本包设置其他包对象是否由 Java 端释放
abstract class InternalHandleDisposable extends com.torrerio.data.InternalHandleDisposable {
	protected static void setIsDisposable(com.torrerio.data.InternalHandleDisposable obj, boolean isDisposable) {
		com.torrerio.data.InternalHandleDisposable.setIsDisposable(obj, isDisposable);
	}
}

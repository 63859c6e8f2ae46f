/*
 * Abstract base that passes InternalHandleDisposable's static setIsDisposable on to this package
 * through a protected static method.
 */
package com.torrerio.mapping;

import com.torrerio.data.InternalHandleDisposable;

/**
 * 本包可释放的内核对象基类，让集合类（如 BookMarks）设置其成员是否可释放
 */
public abstract class HandleUtils extends InternalHandleDisposable {
	protected static void setIsDisposable(HandleUtils obj, boolean isDisposable) {
		InternalHandleDisposable.setIsDisposable(obj, isDisposable);
	}
}

package com.torrerio.track;

import com.torrerio.data.InternalHandle;

/**
  * 带有jni句柄
  */
abstract class NativeHandleBase extends InternalHandle {
	protected NativeHandleBase() {
		super();
	}

	/**
	 * 获得jni句柄
	 * 
	 * @param obj
	 *            访问的对象
	 * @return jni句柄
	 */
	public static long getHandle(InternalHandle obj) {
		// Public static wrapper over InternalHandle's accessor, used to pass geometry handles to
		// the JNI calls.
		return InternalHandle.getHandle(obj);
	}

	/**
	 * 设置jni句柄
	 * 
	 * @param obj
	 *            赋值的对象
	 * @param value
	 *            赋值
	 */
	public static void setHandle(InternalHandle obj, long value) {
		InternalHandle.setHandle(obj, value);
	}
}

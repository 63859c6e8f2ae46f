package com.torrerio.data;

/**
 * Base of the classes that stand for an object of the native kernel: the handle is its pointer,
 * 0 when there is none.
 */
public abstract class InternalHandle {
	static {
		Environment.LoadWrapJ();
	}

	private long handle;

	protected InternalHandle() {
	}

	protected long getHandle() {
		return handle;
	}

	protected void setHandle(long handle) {
		this.handle = handle;
	}

	protected static long getHandle(InternalHandle obj) {
		return obj == null ? 0 : obj.getHandle();
	}

	protected static void setHandle(InternalHandle obj, long handle) {
		obj.setHandle(handle);
	}

	protected void clearHandle() {
		setHandle(0L);
	}
}

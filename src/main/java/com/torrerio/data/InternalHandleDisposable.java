package com.torrerio.data;

/**
 * A handle-backed object that may own its native object: only then does dispose() free it.
 */
public abstract class InternalHandleDisposable extends InternalHandle {
	private boolean isDisposable = true;

	protected InternalHandleDisposable() {
	}

	protected void setHandle(long handle, boolean isDisposable) {
		setHandle(handle);
		this.isDisposable = isDisposable;
	}

	protected boolean getIsDisposable() {
		return isDisposable;
	}

	protected static void setIsDisposable(InternalHandleDisposable obj, boolean isDisposable) {
		obj.isDisposable = isDisposable;
	}

	public abstract void dispose();
}

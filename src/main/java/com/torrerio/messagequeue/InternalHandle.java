/*
 * Base class that holds a native object's address as a long, where 0 means no object or an object
 * already disposed; subclasses check for 0 before each native call.
 */
package com.torrerio.messagequeue;

public abstract class InternalHandle {
    // Loads the native wrapper; the environment must already be initialized.
    static {
        Environment.LoadWrapJ();
        // Running any subclass first runs this block, and an exception thrown here reaches the
        // caller as ExceptionInInitializerError, so the class cannot be used.
        if (!Environment.hasInitUGCEnv()) {
            throw new java.lang.IllegalStateException("Please call com.torrerio.messagequeue.Environment.initialization() firstly");
        }
    }

    private long handle;

    protected InternalHandle() {

    }

    protected long getHandle() {
        return this.handle;
    }

    protected void setHandle(long handle) {
        this.handle = handle;
    }

    protected static long getHandle(InternalHandle obj) {
        return obj.getHandle();
    }

    protected static void setHandle(InternalHandle obj, long handle) {
        obj.setHandle(handle);
    }

    protected void clearHandle() {
        setHandle(0L);
    }
}

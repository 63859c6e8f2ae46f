/*
 * Wraps a native workspace handle that is created in the constructor, and exposes its datasources,
 * scenes and server. close() clears the datasources and closes the native workspace but keeps the
 * handle. dispose() runs close() first and then releases the handle.
 */
package com.torrerio.data;

/**
 * 工作空间：持有数据源集合，内核对象随工作空间创建、关闭时释放。
 */
public class Workspace extends InternalHandleDisposable {
	private final Datasources m_datasources = new Datasources(this);
	private final Scenes m_scenes = new Scenes(this);

	public Workspace() {
		setHandle(WorkspaceNative.jni_New(), true);
	}

	public Datasources getDatasources() {
		return m_datasources;
	}

	public Scenes getScenes() {
		return m_scenes;
	}

	public WorkspaceConnectionInfo getConnectionInfo() {
		// A new info object is built on every call, so it holds the server string as it was at the
		// time of the call.
		return new WorkspaceConnectionInfo(WorkspaceNative.jni_GetServer(getHandle()));
	}

	// 关闭工作空间：关闭其中的数据源，工作空间对象仍可再用
	public void close() {
		m_datasources.clear();
		WorkspaceNative.jni_Close(getHandle());
	}

	public void dispose() {
		close();
		// The native object is deleted only for a non-zero handle that is marked disposable. The
		// handle is cleared in every case.
		if (getHandle() != 0 && getIsDisposable()) {
			WorkspaceNative.jni_Delete(getHandle());
		}
		clearHandle();
	}
}

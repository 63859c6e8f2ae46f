/*
 * Looks up scenes in the workspace's kernel object through the workspace handle, which is 0 when
 * the workspace is null.
 */
package com.torrerio.data;

/**
 * 工作空间中保存的场景，内容在内核的工作空间中。
 */
public class Scenes {
	private final Workspace m_workspace;

	Scenes(Workspace workspace) {
		m_workspace = workspace;
	}

	public int indexOf(String name) {
		long handle = InternalHandle.getHandle(m_workspace);
		// The scene count is read again on each pass. Names match ignoring case, and -1 means no
		// match.
		for (int i = 0; i < WorkspaceNative.jni_GetSceneCount(handle); i++) {
			if (WorkspaceNative.jni_GetSceneName(handle, i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public String getSceneXML(int index) {
		return WorkspaceNative.jni_GetSceneXML(InternalHandle.getHandle(m_workspace), index);
	}
}

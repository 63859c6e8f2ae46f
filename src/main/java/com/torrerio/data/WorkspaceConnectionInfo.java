/*
 * Immutable holder for the server string that Workspace.getConnectionInfo reads from the native
 * workspace.
 */
package com.torrerio.data;

/**
 * 工作空间的连接信息。
 */
public class WorkspaceConnectionInfo {
	private final String m_server;

	WorkspaceConnectionInfo(String server) {
		m_server = server;
	}

	public String getServer() {
		return m_server;
	}
}

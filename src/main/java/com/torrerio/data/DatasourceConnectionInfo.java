/*
 * Holds the server path and alias that Datasources.create reads when it asks the kernel for a new
 * datasource; both start as empty strings.
 */
package com.torrerio.data;

/**
 * 数据源连接信息：服务地址（文件路径）与别名。
 */
public class DatasourceConnectionInfo {
	private String m_server = "";
	private String m_alias = "";

	public DatasourceConnectionInfo() {
	}

	String getServer() {
		return m_server;
	}

	public void setServer(String server) {
		m_server = server;
	}

	String getAlias() {
		return m_alias;
	}

	public void setAlias(String alias) {
		m_alias = alias;
	}
}

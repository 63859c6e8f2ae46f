/*
 * Wraps a native datasource handle together with its alias and owning workspace; its Datasets
 * collection is created along with it and takes this datasource as its owner.
 */
package com.torrerio.data;

/**
 * 数据源：属于一个工作空间，持有其数据集。
 */
public class Datasource extends InternalHandle {
	private final Workspace m_workspace;
	private final String m_alias;
	private final Datasets m_datasets = new Datasets(this);

	Datasource(long handle, Workspace workspace, String alias) {
		setHandle(handle);
		m_workspace = workspace;
		m_alias = alias;
	}

	public String getAlias() {
		return m_alias;
	}

	public Workspace getWorkspace() {
		return m_workspace;
	}

	public Datasets getDatasets() {
		return m_datasets;
	}
}

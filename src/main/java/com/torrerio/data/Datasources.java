/*
 * Keeps the workspace's open datasources in creation order. create asks the kernel through the
 * workspace handle and records a datasource only when the kernel returns one, and clear closes
 * every recorded datasource in the kernel before forgetting them.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作空间中的数据源集合，按别名查找（不区分大小写）。
 */
public class Datasources {
	private final Workspace m_workspace;
	private final List<Datasource> m_datasources = new ArrayList<Datasource>();

	Datasources(Workspace workspace) {
		m_workspace = workspace;
	}

	public Datasource get(int index) {
		return m_datasources.get(index);
	}

	/**
	 * Linear scan that ignores case, so "Roads" finds a datasource created as "ROADS"; null when
	 * none matches.
	 */
	public Datasource get(String alias) {
		for (Datasource datasource : m_datasources) {
			if (datasource.getAlias().equalsIgnoreCase(alias)) {
				return datasource;
			}
		}
		return null;
	}

	// 别名为空或已被占用时返回 null
	public Datasource create(DatasourceConnectionInfo info) {
		String alias = info.getAlias();
		// Blank aliases such as "  " are refused, and because get ignores case, "roads" clashes
		// with an existing "Roads".
		if (alias == null || alias.trim().length() == 0 || get(alias) != null) {
			return null;
		}
		long handle = WorkspaceNative.jni_CreateDatasource(InternalHandle.getHandle(m_workspace), info.getServer(), alias);
		// A zero handle means the kernel made no datasource, so nothing is recorded.
		if (handle == 0) {
			return null;
		}
		Datasource datasource = new Datasource(handle, m_workspace, alias);
		m_datasources.add(datasource);
		return datasource;
	}

	void clear() {
		for (Datasource datasource : m_datasources) {
			WorkspaceNative.jni_CloseDatasource(InternalHandle.getHandle(m_workspace), InternalHandle.getHandle(datasource));
			// Each wrapper's handle is cleared after the kernel close, then the list is emptied,
			// so get no longer finds any of them.
			datasource.clearHandle();
		}
		m_datasources.clear();
	}
}

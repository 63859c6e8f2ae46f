package com.torrerio.data;

/**
 * 数据集的基类：属于一个数据源，有名称、类型、描述和投影。
 */
public abstract class Dataset extends InternalHandle {
	private final Datasource m_datasource;
	private final String m_name;
	private final DatasetType m_type;
	private String m_description = "";
	private PrjCoordSys m_prjCoordSys = new PrjCoordSys();

	Dataset(long handle, Datasource datasource, String name, DatasetType type) {
		setHandle(handle);
		m_datasource = datasource;
		m_name = name;
		m_type = type;
	}

	public String getName() {
		return m_name;
	}

	public DatasetType getType() {
		return m_type;
	}

	public Datasource getDatasource() {
		return m_datasource;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public PrjCoordSys getPrjCoordSys() {
		return m_prjCoordSys;
	}

	public void setPrjCoordSys(PrjCoordSys prjCoordSys) {
		DatasetNative.jni_SetPrjCoordSys(getHandle(), InternalHandle.getHandle(prjCoordSys));
		m_prjCoordSys = new PrjCoordSys(prjCoordSys.getType());
	}
}

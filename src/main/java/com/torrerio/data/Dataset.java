/*
 * Base for wrappers around a native dataset handle: the constructor stores the handle, owning
 * datasource, name and type, and internalCreateInstance picks the subclass for a kernel-made
 * handle. Name, type and datasource are fixed; the description is kept only on the Java side.
 */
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

	// 包装内核生成的数据集（如分析结果）：名称由内核给出，type 为 null 时类型也由内核给出
	public static Dataset internalCreateInstance(long handle, Datasource datasource, DatasetType type) {
		String name = DatasetNative.jni_GetName(handle);
		if (type == null) {
			type = (DatasetType) Enum.internalParseUGCValue(DatasetType.class, DatasetNative.jni_GetType(handle));
		}
		// IMAGE becomes DatasetImage, GRID and DEM become DatasetGrid, and every other type,
		// TABULAR included, becomes DatasetVector.
		if (type == DatasetType.IMAGE) {
			return new DatasetImage(handle, datasource, name);
		}
		if (type == DatasetType.GRID || type == DatasetType.DEM) {
			return new DatasetGrid(handle, datasource, name, type);
		}
		return new DatasetVector(handle, datasource, name, type);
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
		// The projection goes to the kernel first; the cached copy keeps only its type, so
		// getPrjCoordSys returns a new object rather than the argument.
		m_prjCoordSys = new PrjCoordSys(prjCoordSys.getType());
	}
}

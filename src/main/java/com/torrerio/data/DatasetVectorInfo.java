/*
 * Creation settings read by Datasets.create; if no setter is called, the name is null, the type is
 * POINT and the encoding is EncodeType.NONE. A null name makes Datasets.create return null.
 */
package com.torrerio.data;

/**
 * 矢量数据集的创建信息。
 */
public class DatasetVectorInfo {
	private String m_name;
	private DatasetType m_type = DatasetType.POINT;
	private EncodeType m_encodeType = EncodeType.NONE;

	public DatasetVectorInfo() {
	}

	public DatasetVectorInfo(String name, DatasetType type) {
		m_name = name;
		m_type = type;
	}

	String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	DatasetType getType() {
		return m_type;
	}

	public void setType(DatasetType type) {
		m_type = type;
	}

	EncodeType getEncodeType() {
		return m_encodeType;
	}

	public void setEncodeType(EncodeType encodeType) {
		m_encodeType = encodeType;
	}

	public void dispose() {
	}
}

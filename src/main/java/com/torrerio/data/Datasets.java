/*
 * Lists a datasource's datasets in insertion order and looks names up case-insensitively with a
 * linear scan. create and delete call the kernel through DatasourceNative and keep the list in
 * step, while internalAdd registers datasets the kernel made elsewhere.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源中的数据集集合，名称不区分大小写。
 */
public class Datasets {
	private final Datasource m_datasource;
	private final List<Dataset> m_datasets = new ArrayList<Dataset>();

	Datasets(Datasource datasource) {
		m_datasource = datasource;
	}

	public int getCount() {
		return m_datasets.size();
	}

	public Dataset get(int index) {
		return m_datasets.get(index);
	}

	public Dataset get(String name) {
		int index = indexOf(name);
		return index == -1 ? null : m_datasets.get(index);
	}

	private int indexOf(String name) {
		for (int i = 0; i < m_datasets.size(); i++) {
			if (m_datasets.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(String name) {
		return indexOf(name) != -1;
	}

	// 名称以字母或汉字开头，只含字母、数字、下划线和汉字，且未被占用
	public boolean isAvailableDatasetName(String name) {
		return name != null && name.matches("[A-Za-z\u4e00-\u9fa5][\\w\u4e00-\u9fa5]*") && !contains(name);
	}

	// 非法字符换成下划线，不以字母或汉字开头时加前缀 D，被占用时加 _1、_2 ...
	public String getAvailableDatasetName(String name) {
		String base = name == null ? "" : name.replaceAll("[^\\w\u4e00-\u9fa5]", "_");
		// Example: "3d road" becomes "3d_road" and then "D3d_road"; if that name is taken,
		// "D3d_road_1" is tried next. A null name becomes "D".
		if (!base.matches("[A-Za-z\u4e00-\u9fa5].*")) {
			base = "D" + base;
		}
		String result = base;
		// Suffixes count up from 1 on the cleaned base, not on the previous attempt.
		for (int i = 1; !isAvailableDatasetName(result); i++) {
			result = base + "_" + i;
		}
		return result;
	}

	// 名称不可用时返回 null
	public DatasetVector create(DatasetVectorInfo info) {
		if (!isAvailableDatasetName(info.getName())) {
			return null;
		}
		long handle = DatasourceNative.jni_CreateDatasetVector(InternalHandle.getHandle(m_datasource), info.getName(),
				Enum.internalGetUGCValue(info.getType()), Enum.internalGetUGCValue(info.getEncodeType()));
		// A zero handle means the kernel created nothing, so nothing is added to the list.
		if (handle == 0) {
			return null;
		}
		DatasetVector dataset = new DatasetVector(handle, m_datasource, info.getName(), info.getType());
		m_datasets.add(dataset);
		return dataset;
	}

	// 登记内核生成的数据集（见 Dataset.internalCreateInstance）
	public void internalAdd(Dataset dataset) {
		if (dataset != null && !m_datasets.contains(dataset)) {
			m_datasets.add(dataset);
		}
	}

	public boolean delete(String name) {
		int index = indexOf(name);
		if (index == -1) {
			return false;
		}
		// The kernel receives the stored name, so the caller's casing does not matter.
		DatasourceNative.jni_DeleteDataset(InternalHandle.getHandle(m_datasource), m_datasets.get(index).getName());
		m_datasets.remove(index).clearHandle();
		return true;
	}
}

/*
 * Process-wide singleton created on the first getInstance call. It holds one SMMapWC, which other
 * modules read to find the current map. It also offers a helper that adds a field to a dataset
 * only when no field of that name exists yet.
 */
package com.torrerio.interfaces.mapping;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;

/**
 * 地图模块的共享状态（当前地图与用户）及数据集字段工具。
 */
public class SMap {
	private static SMap sInstance;
	public final SMMapWC smMapWC = new SMMapWC();

	public static synchronized SMap getInstance() {
		if (sInstance == null) {
			sInstance = new SMap();
		}
		return sInstance;
	}

	/** 数据集没有该字段时添加；已有则不变 */
	public void addFieldInfo(DatasetVector dataset, String name, FieldType type, boolean required, String defaultValue,
			int maxLength, boolean zeroLengthAllowed) {
		// indexOf returns -1 for a missing name. An existing field with the same name is left
		// untouched, even if its type or settings differ.
		if (dataset.getFieldInfos().indexOf(name) != -1) {
			return;
		}
		FieldInfo info = new FieldInfo(name, type);
		info.setRequired(required);
		info.setDefaultValue(defaultValue);
		info.setMaxLength(maxLength);
		info.setZeroLengthAllowed(zeroLengthAllowed);
		// All attributes are set before the field is added, so the field is created with them in
		// place.
		dataset.getFieldInfos().add(info);
	}
}

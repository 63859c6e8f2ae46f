/*
 * Copies a native field-info set into a new FieldInfos, reading one name and one type for each
 * index from 0 up to the native count.
 */
package com.torrerio.realspace;

import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;

class InternalFieldInfos {
	private InternalFieldInfos() {
	}

	// 读出内核字段信息集合中的字段；句柄为 0 时为空集合
	static FieldInfos createInstance(long handle) {
		FieldInfos fieldInfos = new FieldInfos();
		int count = handle == 0 ? 0 : Layer3DVectorNative.jni_GetFieldCount(handle);
		for (int i = 0; i < count; i++) {
			// The native type code is turned into a FieldType through parseUGCValue before the
			// FieldInfo is built.
			fieldInfos.add(new FieldInfo(Layer3DVectorNative.jni_GetFieldName(handle, i),
					(FieldType) InternalEnum.parseUGCValue(FieldType.class, Layer3DVectorNative.jni_GetFieldType(handle, i))));
		}
		return fieldInfos;
	}
}

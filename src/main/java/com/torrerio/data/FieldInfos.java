/*
 * Ordered list of field descriptions, keyed by name without regard to case. add and the copy
 * constructor store new FieldInfo objects built from the given ones, so later edits to the
 * caller's objects do not reach the collection.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段信息集合，字段名不区分大小写。
 */
public class FieldInfos {
	private final List<FieldInfo> m_fieldInfos = new ArrayList<FieldInfo>();

	public FieldInfos() {
	}

	public FieldInfos(FieldInfos fieldInfos) {
		for (FieldInfo info : fieldInfos.m_fieldInfos) {
			m_fieldInfos.add(new FieldInfo(info));
		}
	}

	public int getCount() {
		return m_fieldInfos.size();
	}

	public FieldInfo get(int index) {
		return m_fieldInfos.get(index);
	}

	public FieldInfo get(String name) {
		int index = indexOf(name);
		return index == -1 ? null : m_fieldInfos.get(index);
	}

	public int indexOf(String name) {
		for (int i = 0; i < m_fieldInfos.size(); i++) {
			// First match wins, so "NAME" finds a field added as "Name".
			if (m_fieldInfos.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	// 加入字段的副本；名称为空或已存在时返回 -1
	public int add(FieldInfo fieldInfo) {
		String name = fieldInfo.getName();
		if (name == null || name.length() == 0 || indexOf(name) != -1) {
			return -1;
		}
		m_fieldInfos.add(new FieldInfo(fieldInfo));
		// The returned index is the new last position.
		return m_fieldInfos.size() - 1;
	}

	public void clear() {
		m_fieldInfos.clear();
	}

	public void dispose() {
	}
}

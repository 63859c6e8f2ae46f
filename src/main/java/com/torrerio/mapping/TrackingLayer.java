/*
 * Keeps two parallel lists, geometries and tags, whose positions mirror the native layer's
 * objects. Each change calls the native method first and then updates the lists at the same index.
 * Indexes returned by add are list positions, and they shift down after a remove.
 */
package com.torrerio.mapping;

import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪层：带标签的几何对象（事件），按序号存取
 */
public class TrackingLayer extends InternalHandle {
	private final List<Geometry> geometries = new ArrayList<Geometry>();
	private final List<String> tags = new ArrayList<String>();

	TrackingLayer(long handle) {
		setHandle(handle);
	}

	/**
	 * 添加几何对象，返回其序号；几何对象为空时返回 -1
	 */
	public int add(Geometry geometry, String tag) {
		if (geometry == null) {
			return -1;
		}
		TrackingLayerNative.jni_Add(getHandle(), getHandle(geometry), tag);
		geometries.add(geometry);
		// Storing null as empty text means tags never hold null, so GetEvent(null) returns -1.
		tags.add(tag == null ? "" : tag);
		return geometries.size() - 1;
	}

	public boolean set(int index, Geometry geometry) {
		if (index < 0 || index >= geometries.size() || geometry == null) {
			return false;
		}
		TrackingLayerNative.jni_Set(getHandle(), index, getHandle(geometry));
		geometries.set(index, geometry);
		return true;
	}

	public boolean remove(int index) {
		if (index < 0 || index >= geometries.size()) {
			return false;
		}
		TrackingLayerNative.jni_Remove(getHandle(), index);
		// Later objects move down one index: removing index 1 of three objects makes old index 2
		// become index 1.
		geometries.remove(index);
		tags.remove(index);
		return true;
	}

	/**
	 * 返回第一个标签为 tag 的对象的序号，没有时返回 -1
	 */
	public int GetEvent(String tag) {
		return tags.indexOf(tag);
	}

	void clear() {
		TrackingLayerNative.jni_Clear(getHandle());
		geometries.clear();
		tags.clear();
	}
}

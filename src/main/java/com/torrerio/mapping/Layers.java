/*
 * Keeps a Java-side list of Layer wrappers in step with the native layers handle. add creates the
 * native layer and inserts its wrapper at the matching end of the list, and clear empties both
 * sides.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.InternalHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图的图层集合，序号 0 为最上层
 */
public class Layers extends InternalHandle {
	private final List<Layer> layers = new ArrayList<Layer>();

	Layers(long handle) {
		setHandle(handle);
	}

	public int getCount() {
		return layers.size();
	}

	public Layer get(int index) {
		return layers.get(index);
	}

	/**
	 * 以数据集新建图层，addToHead 为 true 时放在最上层，否则放在最下层
	 */
	public Layer add(Dataset dataset, boolean addToHead) {
		if (dataset == null) {
			// A null dataset returns null without making any native call.
			return null;
		}
		Layer layer = new Layer(LayersNative.jni_Add(getHandle(), getHandle(dataset), addToHead), dataset);
		// With addToHead true the layer goes to index 0. Otherwise it is appended, so with two
		// existing layers it lands at index 2.
		layers.add(addToHead ? 0 : layers.size(), layer);
		return layer;
	}

	void clear() {
		LayersNative.jni_Clear(getHandle());
		layers.clear();
	}
}

/*
 * Ordered list of weight definitions with lookup by name, ignoring case.
 */
package com.torrerio.analyst.networkanalyst3d;

import java.util.ArrayList;

/**
 * 权值字段信息集合，按名称（不区分大小写）查找。
 */
public class WeightFieldInfos3D {
	private final ArrayList<WeightFieldInfo3D> infos = new ArrayList<WeightFieldInfo3D>();

	public int add(WeightFieldInfo3D info) {
		this.infos.add(info);
		// Returns the new item's index. Duplicates are not checked.
		return this.infos.size() - 1;
	}

	public WeightFieldInfo3D get(int index) {
		return this.infos.get(index);
	}

	public int getCount() {
		return this.infos.size();
	}

	public int indexOf(String name) {
		for (int i = 0; i < this.infos.size(); i++) {
			// The first match wins. A null name argument matches nothing, so the result is -1.
			if (this.infos.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}

/*
 * Check result that holds two maps from element ID to error type, one for arcs and one for nodes.
 */
package com.torrerio.analyst.networkanalyst3d;

import java.util.Map;

/**
 * 网络检查结果：出错的弧段和结点，ID 到错误类型。
 */
public class FacilityAnalystCheckResult3D {
	private Map<Integer, Integer> arcErrorInfos;
	private Map<Integer, Integer> nodeErrorInfos;

	/**
	 * The maps are stored as given and returned as-is by the getters, with no copying either way.
	 */
	FacilityAnalystCheckResult3D(Map<Integer, Integer> arcErrorInfos, Map<Integer, Integer> nodeErrorInfos) {
		this.arcErrorInfos = arcErrorInfos;
		this.nodeErrorInfos = nodeErrorInfos;
	}

	public Map<Integer, Integer> getArcErrorInfos() {
		return this.arcErrorInfos;
	}

	public Map<Integer, Integer> getNodeErrorInfos() {
		return this.nodeErrorInfos;
	}
}

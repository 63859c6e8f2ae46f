/*
 * Holds the edge IDs, node IDs and cost of one facility analysis. The arrays are kept and returned
 * by reference.
 */
package com.torrerio.analyst.networkanalyst3d;

/**
 * 设施网络分析结果：弧段 ID、结点 ID 和耗费。
 */
public class FacilityAnalystResult3D {
	private int[] edges;
	private int[] nodes;
	private double cost;

	FacilityAnalystResult3D(int[] edges, int[] nodes, double cost) {
		this.edges = edges;
		this.nodes = nodes;
		this.cost = cost;
	}

	public int[] getEdges() {
		return this.edges;
	}

	public int[] getNodes() {
		return this.nodes;
	}

	public double getCost() {
		return this.cost;
	}
}

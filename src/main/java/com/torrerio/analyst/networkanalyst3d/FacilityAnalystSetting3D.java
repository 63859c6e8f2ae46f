/*
 * Mutable 3D facility-analysis settings. Every setter and copyFrom call changed(), which raises
 * two package-private flags: dirty means the settings must be sent again, and loadModelNeeded
 * means the model must be reloaded. Only setDirty and setLoadModelNeeded lower them. Arrays and
 * the weight collection passed to setters are kept by reference.
 */
package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.DatasetVector;

/**
 * 三维设施网络分析环境。每次改动都使设置需重新下发到内核（dirty）并需重新加载模型。
 */
public class FacilityAnalystSetting3D {
	private DatasetVector networkDataset;
	private String nodeIDField;
	private String edgeIDField;
	private String fNodeIDField;
	private String tNodeIDField;
	private String directionField;
	private WeightFieldInfos3D weightFieldInfos;
	private int[] barrierNodes;
	private int[] barrierEdges;
	private double tolerance;
	/**
	 * Both flags start true, so a new setting counts as unsent and unloaded.
	 */
	private boolean dirty = true;
	private boolean loadModelNeeded = true;

	private void changed() {
		this.dirty = true;
		this.loadModelNeeded = true;
	}

	void copyFrom(FacilityAnalystSetting3D value) {
		this.networkDataset = value.networkDataset;
		this.nodeIDField = value.nodeIDField;
		this.edgeIDField = value.edgeIDField;
		this.fNodeIDField = value.fNodeIDField;
		this.tNodeIDField = value.tNodeIDField;
		this.directionField = value.directionField;
		// Reset first so a source without weight infos leaves this one with null rather than the
		// old collection.
		this.weightFieldInfos = null;
		if (value.weightFieldInfos != null) {
			// A new collection is built, but the WeightFieldInfo3D items in it are the same
			// objects as in the source. These items have no setters.
			this.weightFieldInfos = new WeightFieldInfos3D();
			for (int i = 0; i < value.weightFieldInfos.getCount(); i++) {
				this.weightFieldInfos.add(value.weightFieldInfos.get(i));
			}
		}
		// Barrier arrays are cloned here, unlike the setters, which store the caller's array.
		this.barrierNodes = value.barrierNodes == null ? null : value.barrierNodes.clone();
		this.barrierEdges = value.barrierEdges == null ? null : value.barrierEdges.clone();
		this.tolerance = value.tolerance;
		// A copy always counts as changed, even if its values equal the old ones.
		changed();
	}

	boolean isDirty() {
		return this.dirty;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	boolean isLoadModelNeeded() {
		return this.loadModelNeeded;
	}

	void setLoadModelNeeded(boolean loadModelNeeded) {
		this.loadModelNeeded = loadModelNeeded;
	}

	public DatasetVector getNetworkDataset() {
		return this.networkDataset;
	}

	public void setNetworkDataset(DatasetVector value) {
		this.networkDataset = value;
		changed();
	}

	public String getNodeIDField() {
		return this.nodeIDField;
	}

	public void setNodeIDField(String value) {
		this.nodeIDField = value;
		changed();
	}

	public String getEdgeIDField() {
		return this.edgeIDField;
	}

	public void setEdgeIDField(String value) {
		this.edgeIDField = value;
		changed();
	}

	public String getFNodeIDField() {
		return this.fNodeIDField;
	}

	public void setFNodeIDField(String value) {
		this.fNodeIDField = value;
		changed();
	}

	public String getTNodeIDField() {
		return this.tNodeIDField;
	}

	public void setTNodeIDField(String value) {
		this.tNodeIDField = value;
		changed();
	}

	public String getDirectionField() {
		return this.directionField;
	}

	public void setDirectionField(String value) {
		this.directionField = value;
		changed();
	}

	/**
	 * Returns the live collection. Adding to it does not call changed(), so the flags stay as they
	 * were.
	 */
	public WeightFieldInfos3D getWeightFieldInfos() {
		return this.weightFieldInfos;
	}

	public void setWeightFieldInfos(WeightFieldInfos3D value) {
		this.weightFieldInfos = value;
		changed();
	}

	public int[] getBarrierNodes() {
		return this.barrierNodes;
	}

	/**
	 * Stores the array itself. Changing its elements later does not raise the flags; only another
	 * set call does.
	 */
	public void setBarrierNodes(int[] value) {
		this.barrierNodes = value;
		changed();
	}

	public int[] getBarrierEdges() {
		return this.barrierEdges;
	}

	public void setBarrierEdges(int[] value) {
		this.barrierEdges = value;
		changed();
	}

	public double getTolerance() {
		return this.tolerance;
	}

	public void setTolerance(double value) {
		this.tolerance = value;
		changed();
	}
}

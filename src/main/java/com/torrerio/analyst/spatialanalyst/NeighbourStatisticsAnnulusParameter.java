/*
 * Neighbourhood-statistics parameters for a ring shape, adding inner and outer radii to the base
 * parameter class. The radii are stored without checks. getShapeType always returns ANNULUS, which
 * tells a caller holding the base type which getters apply.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 环形邻域的邻域统计参数。
 */
public class NeighbourStatisticsAnnulusParameter extends NeighbourStatisticsParameter {
	private double innerRadius;
	private double outerRadius;

	public double getInnerRadius() {
		return this.innerRadius;
	}

	public void setInnerRadius(double value) {
		this.innerRadius = value;
	}

	public double getOuterRadius() {
		return this.outerRadius;
	}

	public void setOuterRadius(double value) {
		this.outerRadius = value;
	}

	@Override
	public NeighbourShapeType getShapeType() {
		return NeighbourShapeType.ANNULUS;
	}
}

/*
 * Neighbourhood-statistics parameters for a wedge: a radius plus start and end angles. The setters
 * keep values exactly as passed, so the order and range of the angles are not enforced here.
 * getShapeType always reports WEDGE, the same as NeighbourShapeWedge.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 扇形邻域的邻域统计参数。
 */
public class NeighbourStatisticsWedgeParameter extends NeighbourStatisticsParameter {
	private double radius;
	private double startAngle;
	private double endAngle;

	public double getRadius() {
		return this.radius;
	}

	public void setRadius(double value) {
		this.radius = value;
	}

	public double getStartAngle() {
		return this.startAngle;
	}

	public void setStartAngle(double value) {
		this.startAngle = value;
	}

	public double getEndAngle() {
		return this.endAngle;
	}

	public void setEndAngle(double value) {
		this.endAngle = value;
	}

	@Override
	public NeighbourShapeType getShapeType() {
		return NeighbourShapeType.WEDGE;
	}
}

/*
 * Neighbourhood-statistics parameters for a circle, adding one radius stored without checks.
 * getShapeType always reports CIRCLE.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 圆形邻域的邻域统计参数。
 */
public class NeighbourStatisticsCircleParameter extends NeighbourStatisticsParameter {
	private double radius;

	public double getRadius() {
		return this.radius;
	}

	public void setRadius(double value) {
		this.radius = value;
	}

	@Override
	public NeighbourShapeType getShapeType() {
		return NeighbourShapeType.CIRCLE;
	}
}

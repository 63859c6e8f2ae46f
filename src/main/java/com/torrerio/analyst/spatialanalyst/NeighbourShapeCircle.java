/*
 * A circular neighbourhood with one radius, stored without any check. getShapeType always returns
 * CIRCLE.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 圆形邻域形状。
 */
public class NeighbourShapeCircle extends NeighbourShape {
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

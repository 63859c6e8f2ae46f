/*
 * A rectangular neighbourhood given by a width and a height, both stored as given without
 * validation. getShapeType always returns RECTANGLE, so callers can tell it apart from the other
 * shapes.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * 矩形邻域形状。
 */
public class NeighbourShapeRectangle extends NeighbourShape {
	private double width;
	private double height;

	public double getWidth() {
		return this.width;
	}

	public void setWidth(double value) {
		this.width = value;
	}

	public double getHeight() {
		return this.height;
	}

	public void setHeight(double value) {
		this.height = value;
	}

	@Override
	public NeighbourShapeType getShapeType() {
		return NeighbourShapeType.RECTANGLE;
	}
}

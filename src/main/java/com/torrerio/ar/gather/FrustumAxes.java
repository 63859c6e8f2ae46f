/*
 * Draws three 0.5-unit line segments from the origin along x, y and z, coloured per vertex.
 * points() builds six vertices in pairs, origin then axis tip. init switches the drawing mode to
 * GL_LINES, so each pair becomes a separate segment rather than one connected strip.
 */
package com.torrerio.ar.gather;

import android.opengl.GLES20;

import org.rajawali3d.materials.Material;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Line3D;

import java.util.Stack;

/**
 * 相机位置的坐标轴：x红、y绿、z蓝，各长0.5米。
 */
class FrustumAxes extends Line3D {
	FrustumAxes(float thickness) {
		// Six colours, one per vertex in points() order, so both ends of each axis share the same
		// colour.
		super(points(), thickness, new int[] { 0xFFFF0000, 0xFFFF0000, 0xFF00FF00, 0xFF00FF00, 0xFF0000FF, 0xFF0000FF });
		Material material = new Material();
		material.useVertexColors(true);
		setMaterial(material);
	}

	private static Stack<Vector3> points() {
		Stack<Vector3> points = new Stack<Vector3>();
		for (Vector3 axis : new Vector3[] { new Vector3(0.5, 0, 0), new Vector3(0, 0.5, 0), new Vector3(0, 0, 0.5) }) {
			points.add(new Vector3());
			points.add(axis);
		}
		return points;
	}

	@Override
	protected void init(boolean createVBOs) {
		super.init(createVBOs);
		setDrawingMode(GLES20.GL_LINES);
	}
}

/*
 * Builds a square, flat grid on the y=0 plane as a Rajawali Line3D. calculatePoints emits pairs of
 * endpoints, and init switches drawing to GL_LINES so each pair becomes its own segment rather
 * than part of one connected strip.
 */
package com.torrerio.interfaces.ar.rajawali;

import android.opengl.GLES20;

import java.util.Stack;

import org.rajawali3d.materials.Material;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Line3D;

public class Grid extends Line3D{

    public Grid(int gridSize, int spacing, float lineThickness, int color) {
        super(calculatePoints(gridSize, spacing), lineThickness, color);
        Material lineMaterial = new Material();
        lineMaterial.setColor(color);
        setMaterial(lineMaterial);
    }

    private static Stack<Vector3> calculatePoints(int gridSize, int spacing) {
        Stack<Vector3> linePoints = new Stack<Vector3>();
        // For gridSize 4 and spacing 1, both loops run from -2 to 2: five lines each way, 20
        // points.
        float half = (float) (-gridSize) / 2;

        // The bound is inclusive, so the far edge is drawn whenever gridSize is a multiple of
        // spacing.
        for (float x = half; x <= (float) (gridSize)/2; x += spacing) {
            linePoints.add(new Vector3(x, 0, half));
            linePoints.add(new Vector3(x, 0, (float) (gridSize)/2));
        }
        for(float z = half; z <= (float) (gridSize)/2; z += spacing) {
            linePoints.add(new Vector3(half, 0, z));
            linePoints.add(new Vector3((float) (gridSize)/2, 0, z));
        }
        return linePoints;
    }

    @Override
    protected void init(boolean createVBOs) {
        super.init(createVBOs);
        // Set after super.init so it replaces whatever mode Line3D chose.
        setDrawingMode(GLES20.GL_LINES);
    }
}

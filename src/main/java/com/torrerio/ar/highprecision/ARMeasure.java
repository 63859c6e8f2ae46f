/*
 * Geometry helpers over 3-element float arrays: the angle between vectors, the Euclidean distance,
 * a cross product and a shoelace polygon area. Only getLength is public, and it forwards to the
 * static distance helper.
 */
package com.torrerio.ar.highprecision;

class ARMeasure {
    public static int ARMEASURE_MODE_DISTANCE_POINT_TO_POINT = 0; // 两点间距离
    public static int ARMEASURE_MODE_DISTANCE_POINT_TO_DEVICE = 1; // 设备到选点距离
    public static int ARMEASURE_MODE_ANGLE_SIMPLE_3POINTS = 2; // 三点间夹角
    public static int ARMEASURE_MODE_AREA_SIMPLE_POLYGON = 3; // 多边形面积
    /**
     * Takes acos of dot/(|vec1|·|vec2|) and converts it to degrees, reading only the first three
     * elements. For example, (1,0,0) and (0,1,0) give a dot product of 0, and acos(0) is 90. A
     * zero-length vector divides by zero and yields NaN.
     */
    private float _getAngleFrom2Vec(float[] vec1, float[] vec2) {
        float dotProduct = 0;
        float modeOfVec1 = 0;
        float modeOfVec2 = 0;
        int len = 3;
        for (int i = 0; i < len; i++) {
            dotProduct += vec1[i] * vec2[i];
            modeOfVec1 += vec1[i] * vec1[i];
            modeOfVec2 += vec2[i] * vec2[i];
        }
        return (float) Math.toDegrees(Math.acos(dotProduct / (Math.sqrt(modeOfVec1) * Math.sqrt(modeOfVec2))));
    }
    /**
     * Straight-line distance from x, y, z differences. For example, (0,0,0) to (3,4,0) gives
     * sqrt(9+16) = 5.
     */
    private static float _getDistanceFrom2Points(float[] point1, float[] point2) {
        float dx = point1[0] - point2[0];
        float dy = point1[1] - point2[1];
        float dz = point1[2] - point2[2];
        return (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2) + Math.pow(dz, 2));
    }
    private void _crossProduct(float[] vec1, float[] vec2, float[] resultVec) {
        resultVec[0] = vec1[1] * vec2[2] - vec1[2] * vec2[1];
        resultVec[1] = vec1[2] * vec2[0] - vec1[0] * vec2[2];
        resultVec[2] = vec1[0] * vec2[1] - vec1[1] * vec2[0];
    }
    /**
     * Shoelace formula. i trails j, starting at the last vertex, so the closing edge from the last
     * vertex to the first is included. For the unit square (0,0),(1,0),(1,1),(0,1), only the i=1,
     * j=2 term is non-zero at -2, so the area is |-2/2| = 1. The absolute value makes the vertex
     * winding irrelevant, and a size of 0 gives 0.
     */
    private float _getAreaFromPolygon(float[] x, float[] y, int size) {
        float area = 0;
        for (int i = size - 1, j = 0; j < size; i = j++) {
            area += (x[i] + x[j]) * (y[i] - y[j]);
        }
        return (float) Math.abs(area / 2.0);
    }
    public static float getLength(float[] startPosition, float[] endPosition) {
        return _getDistanceFrom2Points(startPosition, endPosition);
    }

}

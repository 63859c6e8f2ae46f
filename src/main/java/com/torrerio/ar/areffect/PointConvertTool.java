/*
 * Converts between Point3D, whose z axis is height, and Sceneform Vector3, whose y axis points up:
 * Point3D (x, y, z) maps to Vector3 (x, z, -y). The two directions are exact inverses; for
 * example, Point3D (1, 2, 3) becomes Vector3 (1, 3, -2) and returns to (1, 2, 3).
 */
package com.torrerio.ar.areffect;

import com.google.ar.sceneform.math.Vector3;
import com.torrerio.ar.Point3D;

/**
 * SuperMap Point3D(y=-z,z=y)转Vector3(z=-y,y=z)互转
 */
class PointConvertTool {
  /**
   * Vector3 转 Point3D
   */
  public static Point3D convertToPoint3D(Vector3 vector3) {
    float x = vector3.x;
    float y = -vector3.z;
    float z = vector3.y;
    return new Point3D(x,y,z);
  }

  /**
   * Vector3 转 Point3D
   */
  public static Point3D convertToPoint3D(float x, float y, float z) {
    // The arguments are Vector3 components, so the result matches convertToPoint3D(Vector3).
    return new Point3D(x,-z,y);
  }

  /**
   * Point3D 转 Vector3
   */
  public static Vector3 convertToVector3(Point3D point3D) {
    float x = point3D.x;
    float y = point3D.z;
    float z = -point3D.y;
    return new Vector3(x,y,z);
  }

  /**
   * Point3D 转 Vector3
   */
  public static Vector3 convertToVector3(float x, float y, float z) {
    // The arguments are Point3D components, so the result matches convertToVector3(Point3D).
    return new Vector3(x,z,-y);
  }

  /**
   * Vector 转 Vector3
   */
  public static Vector3 convertToVector3(Vector vector) {
    // Vector uses the same axes as Point3D, so the same swap applies.
    float x = (float) vector.getX();
    float y = (float) vector.getZ();
    float z = (float) -vector.getY();
    return new Vector3(x,y,z);
  }

  /**
   * Vector3 转 Vector
   */
  public static Vector convertToVector(Vector3 vector3) {
    float x = vector3.x;
    float y = -vector3.z;
    float z = vector3.y;
    return new Vector(x,y,z);
  }
}

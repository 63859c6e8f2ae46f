/*
 * Pairs a position vector with an orientation quaternion. The objects passed in are stored as
 * given, so later changes to them show through the getters. toString prints them as
 * "p:<position>,q:<orientation>".
 */
package com.torrerio.interfaces.ar.rajawali;

import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class Pose {
    private final Quaternion mOrientation;
    private final Vector3 mPosition;

    public Pose(Vector3 position, Quaternion orientation) {
        this.mOrientation = orientation;
        this.mPosition = position;
    }

    public Quaternion getOrientation() {
        return mOrientation;
    }

    public Vector3 getPosition() {
        return mPosition;
    }

    @Override
    public String toString() {
        return "p:" + this.mPosition + "," + "q:" + this.mOrientation;
    }
}

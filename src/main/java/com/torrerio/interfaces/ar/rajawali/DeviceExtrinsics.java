/*
 * Exposes two Matrix4 transforms, one relating the device to the depth camera and one to the color
 * camera, through plain getters.
 */
package com.torrerio.interfaces.ar.rajawali;

import org.rajawali3d.math.Matrix4;

public class DeviceExtrinsics {
    private Matrix4 mDeviceTDepthCamera;
    private Matrix4 mDeviceTColorCamera;

    public Matrix4 getDeviceTColorCamera() {
        return mDeviceTColorCamera;
    }

    public Matrix4 getDeviceTDepthCamera() {
        return mDeviceTDepthCamera;
    }
}

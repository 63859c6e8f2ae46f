// Stand-in for ARCore's Coordinates2d: the two coordinate systems the background renderer converts between.
package com.google.ar.core;

public enum Coordinates2d {
    OPENGL_NORMALIZED_DEVICE_COORDINATES,
    TEXTURE_NORMALIZED
}

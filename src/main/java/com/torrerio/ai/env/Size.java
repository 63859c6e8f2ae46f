/*
 * Immutable pixel width and height with value equality.
 */
package com.torrerio.ai.env;

/**
 * 尺寸（宽、高，像素）
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        // Any Size subclass counts too, so a Size and an AISize with the same dimensions are
        // equal.
        return other instanceof Size && ((Size) other).width == width && ((Size) other).height == height;
    }

    @Override
    public int hashCode() {
        // For 2x3 this gives 2*32713 + 3 = 65429. Equal sizes always produce equal hashes.
        return width * 32713 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

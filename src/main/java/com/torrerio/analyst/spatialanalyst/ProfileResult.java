/*
 * Holds the two lines a profile calculation produces: the profile line and a line carrying the X
 * and Y coordinates. Only code in this package can build one, and the getters return the stored
 * references without copying.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.GeoLine;

/**
 * <p>剖面分析结果类。一个线对象在表面的投影线。</p>
 */
public class ProfileResult {
    private GeoLine profile = null;
    private GeoLine xYCoordinate = null;

    /**
     * Package-private, so instances come from within this package. Either argument may be null;
     * nothing is checked.
     */
    ProfileResult(GeoLine profile, GeoLine xYCoordinate) {
        this.profile = profile;
        this.xYCoordinate = xYCoordinate;
    }

    /**
     * <p>获取一个线对象在表面的投影线 X，Y 坐标信息。</p>
     *
     * @return 一个线对象在表面的投影线。
     */
    public GeoLine getXYCoordinate() {
        return this.xYCoordinate;
    }

    /**
     * <p>获取一个线对象在表面的投影线。</p>
     *
     * @return 线对象在表面的投影线。
     */
    public GeoLine getProfile() {
        return profile;
    }
}

package com.torrerio.onlineservices;

import com.torrerio.data.Point2Ds;

/**
 * 坐标转换前所要设置的参数
 * 
 */
public class CoordinateConvertParameter {

    /**
     * 原坐标类型。
     */
    private CoordinateType from;
    /**
     * 目标坐标类型。
     */
    private CoordinateType to;
    /**
     * 申请的key
     */
    private String key;
    /**
     * 要转换的点坐标
     */
    private Point2Ds point2Ds;

    /**
     * @return Key
     */
    String getKey() {
        // Package-private, so only CoordinateConvert in this package reads it. convert rejects a
        // null or empty key.
        return key;
    }

    /**
     * 设置申请Key
     * 
     * @param key
     */
    public void setKey(String key) {
        this.key = key;
    }
    
    /**
     * 获取要传转换的坐标点对集合
     * @return 坐标点集合
     */
    public Point2Ds getPoint2Ds() {
        return point2Ds;
    }

    /**
     * 设置要进行转换的点对
     * @param point2Ds 点对集合对象
     */
    public void setPoint2Ds(Point2Ds point2Ds) {
        // Stores the reference as given. convert reads the points only when it runs, so changes
        // made to the same Point2Ds before then are included.
        this.point2Ds = point2Ds;
    }

    /**
     * 获取待转换点集所属的坐标类型
     * 
     * @return 原坐标类型
     */
    public CoordinateType getSrcCoordinateType() {
        return from;
    }

    /**
     * 设置待转换点集所属的坐标类型，该值将决定对给定点集的解析方式
     * 
     * @param from
     *            原坐标类型
     */
    public void setSrcCoordinateType(CoordinateType from) {
        // All four fields start null. convert throws IllegalStateException unless from, to and the
        // points are all set.
        this.from = from;
    }

    /**
     * 获取目标坐标类型
     * 
     * @return 目标坐标类型
     */
    public CoordinateType getDestCoordinateType() {
        return to;
    }

    /**
     * 设置目标坐标类型
     * 
     * @param to
     *            目标坐标类型
     */
    public void setDestCoordinateType(CoordinateType to) {
        this.to = to;
    }

}

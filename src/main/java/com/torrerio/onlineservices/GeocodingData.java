/*
 * Holds one geocoding result: address text, structured address, name, confidence and location
 * point. Code in this package fills it through protected setters, and callers read it through
 * public getters. Address and point stay null until set, strings default to empty and confidence
 * to 0.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

public class GeocodingData {

    // 返回的地址信息描述
    private String formatedAddress = "";
    // 返回的结构化的地址信息
    private Address address = null;
    // 返回的名称信息
    private String name = "";
    // 返回的数据准确度
    private int confidence = 0;
    // 返回点的地理位置
    private Point2D point2d = null;

    /**
     * Protected setters leave callers outside the package with a read-only view of each result.
     */
    protected void setFormatedAddress(String formatedAddress) {
        this.formatedAddress = formatedAddress;
    }
    /**
     * 获取地址信息描述。<br>
     * @return  返回地址信息描述文本。
     */
    public String getFormatedAddress() {
        return formatedAddress;
    }

    protected void setAddress(Address address) {
        this.address = address;
    }

    /**
     * 获取结构化的地址信息。<br>
     *
     * @return 返回结构化的地址信息。
     */
    public Address getAddress() {
        return address;
    }

    protected void setLocation(Point2D point2d) {
        this.point2d = point2d;
    }

    /**
     * 获取点的地理位置。<br>
     *
     * @return 返回点的地理位置。
     */
    public Point2D getLocation() {
        return point2d;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /**
     * 获取名称信息。<br>
     *
     * @return 返回名称信息。
     */
    public String getName() {
        return name;
    }

    protected void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    /**
     * 获取准确度。<br>
     *
     * @return 返回准确度。
     */
    public int getConfidence() {
        return confidence;
    }
}

/*
 * Holds the inputs of a forward geocoding request, which Geocoding.geocoding reads through the
 * protected getters to build its query. An empty landmark or city only causes a log message there.
 * maxResult defaults to 1 and is sent unchecked, and the coordinate type's getValue() fills the to
 * parameter.
 */
package com.torrerio.onlineservices;

public class GeocodingParameter {

    private String landmark = "";
    private String city = "";
    private int maxResult = 1;
    private CoordinateType type = CoordinateType.NAVINFO_AMAP_LONGITUDE_LATITUDE;

    protected String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    protected String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    protected int getMaxResult() {
        return maxResult;
    }

    /**
     * 地址编码最大返回结果数。
     *
     @param maxResult 一个非负数，默认为 1 。
     **/
    public void setMaxResult(int maxResult) {
        this.maxResult = maxResult;
    }

    protected CoordinateType getCoordinateType() {
        return type;
    }

    /**
     * 设置地址编码或反向地址编码返回结果的坐标系代码。
     * 默认参数值为 NAVINFO_AMAP_LONGITUDE_LATITUDE。
     @param type 坐标系代码。
     */
    public void setCoordinateType(CoordinateType type) {
        this.type = type;
    }
}

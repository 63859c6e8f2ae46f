/*
 * Holds one line segment of a transit route result: line name, type, direction and time, the
 * boarding and alighting stop names, indexes and points, the number of stops passed, and the line
 * and walking distances. Code in this package fills it through protected setters, and callers read
 * it through public getters. Until set, strings are empty except lineType, which is null, points
 * are null and numbers are zero.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;

public class LineItem {

    // 线路方向
    private String lineDirection = "";
    // 长度
    private double distance = 0;
    // 返回下车方向
    private Point2D downLocation = null;
    // 下车站点索引
    private int endStopIndex = 0;
    // 下车站点名称
    private String endStopName = "";
    // 返回线路名称
    private String lineName = "";
    // 返回线路时间
    private String lineTime = "";
    // 返回线路类型
    private String  lineType = null;
    // 返回站台数量
    private int passStopCount = 0;
    // 上车站点索引
    private int  startStopIndex = 0;
    // 上车站点名称
    private String startStopName = "";
    // 返回上车方向
    private Point2D upLocation = null;
    // 乘车过程中行走过的距离
    private double walkDistance = 0;


    /**
     * Setters are protected so only this package and subclasses fill an item; callers only read
     * it.
     */
    protected void setLineDirection(String lineDirection) {
        this.lineDirection = lineDirection;
    }

    /**
     * 获取线路方向。<br>
     *
     * @return 返回线路方向。
     */
    public String getLineDirection() {
        return lineDirection;
    }

    protected void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     *  获取公交线路的长度。<br>
     *
     * @return 返回公交线路的长度。
     */
    public double getDistance() {
        return distance;
    }

    protected void setDownLocation(Point2D downLocation) {
        this.downLocation = downLocation;
    }

    /**
     * 获取下车方向。<br>
     *
     * @return 返回下车方向。
     */
    public Point2D getDownLocation() {
        return downLocation;
    }

    /**
     * Indexes default to 0, so an unset index can't be told apart from a real index 0.
     */
    protected void setEndStopIndex(int endStopIndex) {
        this.endStopIndex = endStopIndex;
    }

    /**
     * 获取下车站点索引。<br>
     *
     * @return 返回下车站点索引。
     */
    public int getEndStopIndex() {
        return endStopIndex;
    }

    protected void setEndStopName(String endStopName) {
        this.endStopName = endStopName;
    }

    /**
     * 获取下车站点名称。<br>
     *
     * @return 返回下车站点名称。
     */
    public String getEndStopName() {
        return endStopName;
    }

    protected void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * 获取公交线路的名称。<br>
     *
     * @return 返回公交线路的名称。
     */
    public String getLineName() {
        return lineName;
    }

    protected void setLineTime(String lineTime) {
        this.lineTime = lineTime;
    }

    /**
     *  获取公交线路的时间。<br>
     *
     * @return 返回公交线路的时间。
     */
    public String getLineTime() {
        return lineTime;
    }

    protected void setLineType(String lineType) {
        this.lineType = lineType;
    }

    /**
     * 获取公交线路的类型。<br>
     *
     * @return 返回公交线路的类型。
     */
    public String getLineType() {
        return lineType;
    }

    protected void setPassStopCount(int passStopCount) {
        this.passStopCount = passStopCount;
    }

    /**
     * 获取乘坐的站数。<br>
     *
     * @return 返回乘坐的站数。
     */
    public int getPassStopCount() {
        return passStopCount;
    }

    protected void setStartStopIndex(int startStopIndex) {
        this.startStopIndex = startStopIndex;
    }

    /**
     * 获取上车站点索引。<br>
     *
     * @return 返回上车站点索引。
     */
    public int getStartStopIndex() {
        return startStopIndex;
    }

    protected void setStartStopName(String startStopName) {
        this.startStopName = startStopName;
    }

    /**
     * 获取上车站点名称。<br>
     *
     * @return 返回上车站点名称。
     */
    public String getStartStopName() {
        return startStopName;
    }

    protected void setUpLocation(Point2D upLocation) {
        this.upLocation = upLocation;
    }

    /**
     * 获取上车方向。<br>
     *
     * @return 返回上车方向。
     */
    public Point2D getUpLocation() {
        // Like the alighting point, returns the stored reference or null when unset.
        return upLocation;
    }

    protected void setWalkDistance(double walkDistance) {
        this.walkDistance = walkDistance;
    }

    /**
     * 获取乘车过程中行走过的距离。 <br>
     *
     * @return 返回乘车过程中行走过的距离。
     */
    public double getWalkDistance() {
        return walkDistance;
    }

}

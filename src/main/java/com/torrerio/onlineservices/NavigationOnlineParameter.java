/*
 * Collects the inputs for one NavigationOnline.routeAnalyst call through public setters, and the
 * protected getters let that class read them into the request query. Start and end points begin as
 * null and must be set before the call, which otherwise throws. Pass points are optional and are
 * left null to omit them. The other settings have defaults: shortest-length routing, both return
 * flags on, and NAVINFO_AMAP_LONGITUDE_LATITUDE coordinates.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

public class NavigationOnlineParameter {
    private Point2D startPoint = null;
    private Point2D endPoint = null;
    /**
     * Null means no pass points; the points are sent to the service in index order.
     */
    private Point2Ds passPoints = null;
    private RouteType routeType = RouteType.MIN_LENGTH;
    /**
     * Each flag is written as true or false into the query's returnPathInfos or returnPathPoints
     * field.
     */
    private boolean returnPathInfos = true;
    private boolean returnPathPoints = true;
    /**
     * Its getValue() result is sent as the query's to field, which selects the coordinate system
     * requested for the result.
     */
    private CoordinateType type = CoordinateType.NAVINFO_AMAP_LONGITUDE_LATITUDE;

    protected Point2D getStartPoint() {
        return startPoint;
    }

    /** 设置路线的起点对象
     * @param startPoint 路线的起点对象(Point2D)
     */
    public void setStartPoint(Point2D startPoint) {
        this.startPoint = startPoint;
    }

    protected Point2D getEndPoint() {
        return endPoint;
    }

    /** 设置路线的终点对象
     * @param endPoint 路线的终点对象(Point2D)
     */
    public void setEndPoint(Point2D endPoint) {
        this.endPoint = endPoint;
    }

    protected Point2Ds getPassPoints() {
        return passPoints;
    }

    /** 设置途经点对象
     * @param passPoints 途经点对象(Point2Ds)
     */
    public void setPassPoints(Point2Ds passPoints) {
        this.passPoints = passPoints;
    }

    protected RouteType getRouteType() {
        return routeType;
    }

    /** 设置导航路线的类型
     * @param routeType 导航路线的类型(RouteType)
     */
    public void setRouteType(RouteType routeType) {
        this.routeType = routeType;
    }

    protected boolean getReturnPathInfos() {
        return returnPathInfos;
    }

    /** 设置是否返回导航的诱导信息
     * @param returnPathInfos 是否返回导航的诱导信息(boolean)
     */
    public void setReturnPathInfos(boolean returnPathInfos) {
        this.returnPathInfos = returnPathInfos;
    }

    protected boolean getReturnPathPoints() {
        return returnPathPoints;
    }

    /** 设置是否返回导航线上的点对象
     * @param returnPathPoints 是否返回导航线上的点对象
     */
    public void setReturnPathPoints(boolean returnPathPoints) {
        this.returnPathPoints = returnPathPoints;
    }

    protected CoordinateType getCoordinateType() {
        return type;
    }

    /** 设置需要获取的坐标系类型
     * @param type 需要获取的坐标系类型(CoordinateType)
     */
    public void setCoordinateType(CoordinateType type) {
        this.type = type;
    }


}

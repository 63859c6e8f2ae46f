/*
 * Holds one parsed route result: the route line, the PathInfo list for each junction, and the trip
 * time and length as the strings the service returned. NavigationParseUtils fills it through the
 * protected setters, and callers read it through the getters.
 */
package com.torrerio.onlineservices;

import android.util.Log;

import com.torrerio.data.GeoLine;

import java.util.List;

public class NavigationOnlineData {
    private GeoLine route = null;
    private List<PathInfo> pathInfos = null;
    private String time = "";
    private String length = "";

    protected void setRoute(GeoLine g) {
        this.route = g;
    }

    /** 获取导航路线
     * @return 导航路线(GeoLine)
     */
    public GeoLine getRoute() {
        // Logs an error and returns null when no route was set, which the parser does when the
        // response had two or fewer path points.
        if (route == null) {
            Log.e(NavigationOnlineData.class.getSimpleName(), "route is null");
            return null;
        } else {
            return route;
        }
    }

    protected void setPathInfos(List<PathInfo> p) {
        this.pathInfos = p;
    }

    /** 获取导航路线相关信息
     * @return 导航路线的导航信息(List<PathInfo>)
     */
    public List<PathInfo> getPathInfos() {
        // Returns null rather than an empty list when the response had no path infos; the case is
        // logged first.
        if (pathInfos == null) {
            Log.e(NavigationOnlineData.class.getSimpleName(), "PathInfos are null");
            return null;
        } else {
            return pathInfos;
        }
    }

    protected void setTime(String s) {
        this.time = s;
    }

    /** 获取导航路线的耗时
     * @return 导航路线的耗时(String)
     */
    public String getTime() {
        return time;
    }

    protected void setLength(String s) {
        this.length = s;
    }

    /** 获取导航路线的长度
     * @return 导航路线的长度(String)
     */
    public String getLength() {
        return length;
    }
}

/*
 * Turns the route-analysis JSON text into a NavigationOnlineData object. Only the first element of
 * the top-level array is read. Its pathPoints become the route line, each pathInfos entry becomes
 * a PathInfo with a junction point, turn direction, length and road name, and pathTime and
 * pathLength are copied as strings. Any JSONException is printed and rethrown, and
 * NavigationOnline reports it to its callbacks as a failure.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.GeoLine;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationParseUtils {
    /** 该方法将json数据解析为NavigationOnlineData，该类存储了路径的路段诱导、分段点等信息。
     * @param str 需要解析的Json数据(String)
     * @return 一个NavigationOnlineData对象
     */
    public static NavigationOnlineData analyticalNavigationData(String str) throws JSONException {
        // line and pathInfosList are set to null first, so they stay null when the data holds no
        // route or no path infos.
        try {
            JSONArray array;
            NavigationOnlineData navigationData;
            GeoLine line;
            Point2Ds point2Ds;
            Point2D point2d;
            Point2D point2dJun;
            PathInfo pInfos;
            List<PathInfo> pathInfosList;
            line = null;
            pathInfosList = null;
            // A JSONException from malformed text, a missing key or an empty array is caught
            // below and passed on to the caller.
            array = new JSONArray(str);

            // navigationData is returned only after every field below parses; an exception partway
            // through discards it.
            navigationData = new NavigationOnlineData();
            point2d = new Point2D();
            point2Ds = new Point2Ds();

            if (array != null) {
                // Any further array elements are ignored.
                JSONObject juntureObjectsNode = array.getJSONObject(0);// 获取第一个分支
                // pathPoints and pathInfos are required keys: getJSONArray throws when either is
                // missing, so a response without them fails to parse.
                JSONArray juntureArraysNode = juntureObjectsNode.getJSONArray("pathPoints");
                for (int i = 0; i < juntureArraysNode.length(); i++) {
                    JSONObject pathPointOb = juntureArraysNode.getJSONObject(i);
                    point2d.setX(pathPointOb.getDouble("x"));
                    point2d.setY(pathPointOb.getDouble("y"));
                    point2Ds.add(point2d);
                }
                // A line needs more than two points here: with exactly two path points the route
                // stays null and getRoute returns null, while three points give a one-part
                // GeoLine.
                if (point2Ds.getCount() > 2) {
                    line = new GeoLine();
                    line.addPart(point2Ds);
                }
                JSONArray pathinfos = juntureObjectsNode.getJSONArray("pathInfos");
                // The list is created only when there is at least one entry, so an empty pathInfos
                // array leaves getPathInfos returning null rather than an empty list.
                if (pathinfos.length() > 0) {
                    pathInfosList = new ArrayList<PathInfo>();
                }
                for (int i = 0; i < pathinfos.length(); i++) {
                    point2dJun = new Point2D();
                    pInfos = new PathInfo();
                    JSONObject tempJsonOb = pathinfos.getJSONObject(i);
                    JSONObject junctionPoint = tempJsonOb.getJSONObject("junction");
                    point2dJun.setX(junctionPoint.getDouble("x"));
                    point2dJun.setY(junctionPoint.getDouble("y"));
                    pInfos.setCorressLocation(point2dJun);
                    // getInt and getDouble throw when dirToSwerve or length cannot be read as a
                    // number.
                    pInfos.setNextDirection(tempJsonOb.getInt("dirToSwerve"));
                    pInfos.setLength(tempJsonOb.getDouble("length"));
                    pInfos.setRoadName(tempJsonOb.getString("routeName"));
                    pathInfosList.add(pInfos);
                }
                navigationData.setRoute(line);
                navigationData.setPathInfos(pathInfosList);
                // pathTime and pathLength are kept as strings via getString, without any unit
                // conversion.
                navigationData.setTime(juntureObjectsNode.getString("pathTime"));
                navigationData.setLength(juntureObjectsNode.getString("pathLength"));
                return navigationData;
            }

        } catch (JSONException e) {
            // Printed here and rethrown unchanged, so the caller still receives the original
            // exception.
            e.printStackTrace();
            throw e;
        }
        return new NavigationOnlineData();
    }

    private static JSONArray array = null;
    private static NavigationOnlineData navigationData = null;
    private static GeoLine line = null;
    private static Point2Ds point2Ds = null;
    private static Point2D point2d = null;
    private static Point2D point2dJun = null;
    private static PathInfo pInfos = null;
    private static List<PathInfo> pathInfosList = null;

}

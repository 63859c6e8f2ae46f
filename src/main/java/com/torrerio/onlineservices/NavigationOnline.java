/*
 * Sends route-analysis requests to a remote navigation REST service and reports each outcome to
 * registered callbacks. routeAnalyst validates a NavigationOnlineParameter and builds a
 * URL-encoded query from the start, end and optional pass points, the route type, the coordinate
 * type, the return flags and the key. It hands that query to networkRequest, which runs the GET on
 * a new background thread. The response is parsed by NavigationParseUtils or turned into error
 * text by NetworkErrorInfo, then posted through mHandler so that every callback added with
 * setNavigationOnlineCallback runs on the handler's thread. setKey must be called before
 * routeAnalyst.
 */
package com.torrerio.onlineservices;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torrerio.data.InternalResource;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NavigationOnline {
    /**
     * Stays empty until setKey is called; routeAnalyst throws while it is null or empty.
     */
    private String key = "";
    private String navigationPath = "https://www.supermapol.com/iserver/services/navigation/rest/navigationanalyst/China/pathanalystresults.json";
    private NavigationOnlineCallback callback = null;
    private HttpGet httpGet = null;
    private HttpClient httpClient = null;
    /**
     * Holds the routeType token that routeAnalyst writes into the query; it is only reassigned for
     * the three RouteType values tested there.
     */
    private String Type = "";
    /**
     * Message.what codes shared by the worker thread and mHandler; printInfo is only given
     * HANDLER_FAILED, and mHandler treats NETWORK_ANOMALY like a failure.
     */
    private final int HANDLER_FAILED = 0;
    private final int HANDLER_SUCCESS = 1;
    private final int NETWORK_ANOMALY = 2;

    protected String getKey() {
        return key;
    }

    /**
     * 设置用户的key
     *
     * @param key 用户的唯一标识
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 导航计算
     *
     * @param param 导航参数，通过NavigationOnlineParameter来设置
     */
    public void routeAnalyst(NavigationOnlineParameter param) {
        // The checks run in this order, so when several values are missing the start point is
        // reported first; each check throws before any thread is started.
        if (param.getStartPoint() == null) {
            throw new IllegalStateException(InternalResource.loadString("startPoint", "Handle_ObjectHasBeenDisposed",
                    "data_resources"));
        }
        if (param.getEndPoint() == null) {
            throw new IllegalStateException(InternalResource.loadString("endPoint", "Handle_ObjectHasBeenDisposed",
                    "data_resources"));
        }
        if (TextUtils.isEmpty(getKey())) {
            throw new IllegalStateException(InternalResource.loadString("key", "Handle_ObjectHasBeenDisposed", "data_resources"));
        }

        // Maps the RouteType enum to the literal token the service expects; the token is written
        // unquoted into the query.
        if (param.getRouteType().equals(RouteType.MIN_LENGTH)) { //设置路线为距离短
            Type = "MINLENGTH";
        } else if (param.getRouteType().equals(RouteType.NO_HIGHWAY)) { //设置路线为不走高速
            Type = "NOHIGHWAY";

        } else if (param.getRouteType().equals(RouteType.RE_COMMEND)) { //设置路线为综合推荐
            Type = "RECOMMEND";
        }

        // Both branches build the same query and differ only in the passPoints array: a null
        // Point2Ds omits it, while an empty one sends passPoints:[].
        if (param.getPassPoints() == null) {//没有途经点
            networkRequest(navigationPath + "?pathAnalystParameters=" + URLEncoder.encode("[{startPoint:{\"x\":" + param.getStartPoint().getX() + ",\"y\":" + param.getStartPoint().getY()
                    + "},endPoint:{\"x\":" + param.getEndPoint().getX() + ",\"y\":" + param.getEndPoint().getY()
                    + "},routeType:" + Type + ",to:" + param.getCoordinateType().getValue()
                    + ",returnPathInfos:" + param.getReturnPathInfos() + ",returnPathPoints:" + param.getReturnPathPoints() + "}]") + "&key=" + getKey());
        } else {//有途经点
            String points = "";
            Point2Ds pointsDs = param.getPassPoints();
            // i is advanced before the check, so a comma follows every point except the last: for
            // two points the first gets a comma (i=1<2) and the second none (i=2), giving
            // {..},{..}.
            for (int i = 0; i < pointsDs.getCount(); ) {
                Point2D point2d = pointsDs.getItem(i);
                i += 1;
                if (i < pointsDs.getCount()) {
                    points += "{\"x\":" + point2d.getX() + ",\"y\":" + point2d.getY() + "},";
                } else {
                    points += "{\"x\":" + point2d.getX() + ",\"y\":" + point2d.getY() + "}";
                }
            }
            networkRequest(navigationPath + "?pathAnalystParameters=" + URLEncoder.encode("[{startPoint:{\"x\":" + param.getStartPoint().getX() + ",\"y\":" + param.getStartPoint().getY()
                    + "},endPoint:{\"x\":" + param.getEndPoint().getX() + ",\"y\":" + param.getEndPoint().getY()
                    + "},passPoints:[" + points + "],routeType:" + Type + ",to:" + param.getCoordinateType().getValue()
                    + ",returnPathInfos:" + param.getReturnPathInfos() + ",returnPathPoints:" + param.getReturnPathPoints() + "}]") + "&key=" + getKey());
        }
    }

    /**
     * Every registered callback receives each result; nothing removes entries, and a callback
     * already present is not added twice.
     */
    private List<NavigationOnlineCallback> navigationList = new ArrayList<NavigationOnlineCallback>();

    /** 设置导航在线服务的回调接口
     * @param callback 导航在线服务的回调接口
     * @return 回调接口是否设置成功
     */
    public boolean setNavigationOnlineCallback(NavigationOnlineCallback callback) {
        // The last callback passed is also kept in the callback field, even when the list already
        // holds it and false is returned.
        this.callback = callback;
        if (navigationList.contains(this.callback)) {
            return false;
        } else {
            return navigationList.add(this.callback);
        }
    }

    /**
     * 导航在线服务的回调接口
     */
    public interface NavigationOnlineCallback {
        /**
         * 计算成功执行的回调方法
         * @param data 导航在线返回的数据
         */
        public void calculateSuccess(NavigationOnlineData data);

        /**
         * 计算失败执行的回调方法
         * @param errorInfo 错误信息
         */
        public void calculateFailed(String errorInfo);
    }

    /**
     * Each call starts its own thread with its own client, so overlapping routeAnalyst calls run
     * in parallel and their results may arrive in any order.
     */
    private void networkRequest(final String url) {
        new Thread(new Runnable() {//新开一个线程
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // The body is read before the status check so that error responses can also be
                    // handed to NetworkErrorInfo.
                    String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    int reqState = httpResponse.getStatusLine().getStatusCode();
                    // Only exactly 200 counts as success and any other code becomes a failure
                    // message; a JSONException from parsing a 200 body lands in the catch below
                    // and is also reported as a failure.
                    if (reqState == 200) {// 网络不异常
                        NavigationOnlineData onlineData = NavigationParseUtils.analyticalNavigationData(result);
                        Message msg = Message.obtain();
                        msg.what = HANDLER_SUCCESS;
                        msg.obj = onlineData;
                        mHandler.sendMessage(msg);
                    } else {
                        String error = NetworkErrorInfo.getErrorInfo(result, reqState);//错误信息
                        printInfo(error, HANDLER_FAILED);
                    }
                } catch (Exception e) {
                    // Some exceptions carry no message, so the toString text is used instead,
                    // which keeps the failure string non-null.
                    String errorString = e.getMessage() != null ? e.getMessage() : e.toString();
                    printInfo(errorString, HANDLER_FAILED);
                } finally {
                    // Runs on success and on failure, so this request's client releases its
                    // connections on every path.
                    httpClient.getConnectionManager().shutdown();
                }
            }

        }).start();
    }

    private NavigationOnlineData onlineData = null;
    /**
     * Created when the instance is constructed, so it binds to that thread's Looper, which must
     * exist or construction throws; the callbacks therefore run on that thread, not on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SUCCESS:
                    for (NavigationOnlineCallback navigationCallback : navigationList) {
                        navigationCallback.calculateSuccess((NavigationOnlineData) msg.obj);
                    }
                    break;
                case HANDLER_FAILED:
                    for (NavigationOnlineCallback navigationCallback : navigationList) {
                        navigationCallback.calculateFailed((String) msg.obj);
                    }
                    break;
                // Handled the same way as HANDLER_FAILED; after the loop, control falls into
                // default, which only breaks.
                case NETWORK_ANOMALY://网络异常
                    for (NavigationOnlineCallback navigationCallback : navigationList) {
                        navigationCallback.calculateFailed((String) msg.obj);
                    }
                default:
                    break;
            }
        }

    };

    /**
     * Carries an error string from the worker thread to mHandler; errorCode becomes msg.what and
     * picks the case there.
     */
    private void printInfo(String data, int errorCode) {
        Message message = new Message();
        message.what = errorCode;
        message.obj = data;
        mHandler.sendMessage(message);
    }

}

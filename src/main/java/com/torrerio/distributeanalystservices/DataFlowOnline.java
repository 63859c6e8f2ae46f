/*
 * Logs in to an iServer over HTTP, then opens a WebSocket to a DataFlow address and passes each
 * incoming message to a listener. Callers store credentials with login(ip, port, userName,
 * password) and the socket address with setAddress, then call execute(). execute() runs the HTTP
 * login and then the WebSocket connect on a background thread. Each message is parsed into a
 * point, line or region geometry, or passed on as raw GeoJSON text. Results and failures are
 * posted through a Handler, so listener callbacks never run on the socket or login thread.
 */
package com.torrerio.distributeanalystservices;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;

import java.io.UnsupportedEncodingException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DataFlowOnline {
    private String TAG = "DataFlowOnline";
    private String filterData = null;
    /**
     * Set only by login(); it is true only after a 200 response whose body contains
     * "succeed":true.
     */
    protected boolean mBLogin = false;
    protected final String HTTP_STR = "http://";
    protected String mIp = "";
    protected String mPort = "";
    protected String mUserName = "";
    protected String mPassWord = "";
    protected final String LOGIN_URL = "/iserver/services/security/login.json";
    private String wsAddress = "";
    private final int REVEICE = 1;
    private final int FAILED = 0;
    private final int GEOJSON = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * listener callbacks run there. The listener is read when a message is handled, not when it is
     * posted, so a listener cleared in between receives nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener == null) {
                return;
            }
            switch (msg.what) {
                case REVEICE:
                    listener.onDataFlowReceive((Geometry) msg.obj);
                    break;
                case FAILED:
                    listener.onDataFlowDidFailed((String) msg.obj);
                    break;
                // Receives any message text not recognised as a point, line or region.
                case GEOJSON:
                    listener.onDataFlowReceiveGeoJson((String) msg.obj);
                default:
                    break;
            }
        }
    };
    private WebSocket webSocket = null;
    OnDataFlowListener listener = null;

    public DataFlowOnline() {

    }

    /**
     * A filter set before execute() is sent automatically when the socket opens.
     */
    void setFilterData(String filterData) {
        this.filterData = filterData;
    }

    /**
     * Re-sends the current filter on a live socket and does nothing before the first connect; a
     * null filter is passed to send as is.
     */
    void sendFilterData() {
        if (webSocket != null) webSocket.send(filterData);
    }

    public void setAddress(String address) {
        this.wsAddress = address;
    }

    /**
     * Only stores the values and does not contact the server. If any argument is null, it logs and
     * returns, leaving all four fields unchanged.
     */
    public void login(String ip, String port, String userName, String password) {
        if (ip == null) {
            Log.e(TAG, "Please set ip");
            return;
        }

        if (port == null) {
            Log.e(TAG, "Please set port");
            return;
        }

        if (userName == null) {
            Log.e(TAG, "Please set userName");
            return;
        }

        if (password == null) {
            Log.e(TAG, "Please set passWord");
            return;
        }

        mIp = ip;
        mPort = port;
        mUserName = userName;
        mPassWord = password;
    }


    /**
     * If no ip or port was stored, it reports "Please login iServer" and makes no request.
     */
    protected boolean login() {
        if (mIp.equals("") || mPort.equals("")) {
            handleMessage(FAILED, "Please login iServer");
            return false;
        }

        // Cleared first, so a failed attempt never reports an earlier success.
        mBLogin = false;
        String url = HTTP_STR + mIp + ":" + mPort + LOGIN_URL;
        HttpPost httpRequest = new HttpPost(url);
        JSONObject param = new JSONObject();
        try {
            param.put("username", mUserName);
            param.put("password", mPassWord);
            param.put("rememberme", "false");

            StringEntity entity = new StringEntity(param.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
            httpRequest.setEntity(entity);

            HttpClient httpClient = new DefaultHttpClient();
            // Both the read timeout and the connect timeout are 5000 ms, so an unreachable server
            // fails in about five seconds.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse != null) {

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    HttpEntity httpEntity = httpResponse.getEntity();

                    if (httpEntity != null) {

                        String strResult = EntityUtils.toString(httpEntity, "UTF-8");

                        // Success is a plain substring test on the body, not a JSON parse, so
                        // "succeed": true with a space would count as failure.
                        if (strResult.contains("\"succeed\":true")) {
                            mBLogin = true;
                        } else {
                            mBLogin = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        if (!mBLogin) {
            handleMessage(FAILED, "Login failed");
        }
        return mBLogin;
    }

    /**
     * 登录后连接DataFlow服务，通过监听接口获取点、线、面geometry或GeoJSON
     */
    public void execute() {
        // The network calls run off the calling thread, because execute() is usually invoked from
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!login()) {
                    Log.e(TAG, "login failed!!!");
                    return;
                } else {
                    Log.i(TAG, "login successful!!!");
                    wsConnect();
                }
            }
        }).start();
    }

    private void wsConnect() {
        if (webSocket != null) {
            // Any earlier socket is closed with the normal-closure code 1000 before being
            // replaced, so repeated execute() calls keep only one connection.
            webSocket.close(1000, null);
        }
        Request request = new Request.Builder().url(wsAddress).build();
        webSocket = new OkHttpClient.Builder()
                .build().newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        super.onOpen(webSocket, response);
                        System.out.print("Connecting successful");
                        // The filter is sent on every open, including reconnects made by a later
                        // execute().
                        if (null != filterData) {
                            webSocket.send(filterData);
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        super.onMessage(webSocket, text);
                        try {
                            System.out.print("size: " + ((double) (text.getBytes("UTF-8").length)) / 1024 + " kb");
                            //此处在判断，类型有点不好准确
                            if (text.contains("\"type\":\"Point\"")) {
                                GeoPoint geoPoint = new GeoPoint();
                                boolean bSuccess = geoPoint.fromGeoJSON(text);
                                // If parsing fails, the message is dropped without any callback.
                                if (bSuccess && null != listener)
                                    handleMessage(REVEICE, geoPoint);
                            } else if (text.contains("\"type\":\"LineString\"")
                                    || text.contains("\"type\":\"MultiLineString\"")) {
                                GeoLine geoLine = new GeoLine();
                                boolean bSuccess = geoLine.fromGeoJSON(text);
                                if (bSuccess && null != listener)
                                    handleMessage(REVEICE, geoLine);
                            } else if (text.contains("\"type\":\"Polygon\"")) {
                                GeoRegion geoRegion = new GeoRegion();
                                boolean bSuccess = geoRegion.fromGeoJSON(text);
                                if (bSuccess && null != listener)
                                    handleMessage(REVEICE, geoRegion);
                            } else {
                                if (listener != null)
                                    handleMessage(GEOJSON, text);
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        super.onFailure(webSocket, t, response);
                        // Socket failures reach the listener as onDataFlowDidFailed with the
                        // throwable's text.
                        handleMessage(FAILED, t.toString());
                    }

                });
    }

    private void handleMessage(int what, Object obj) {
        // Message.obtain reuses pooled Message objects instead of allocating a new one per event.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void setOnDataFlowListener(OnDataFlowListener listener) {
        this.listener = listener;
    }

    public interface OnDataFlowListener {
        void onDataFlowReceive(Geometry geometry);
        void onDataFlowReceiveGeoJson(String geoJSON);
        void onDataFlowDidFailed(String message);
    }
}

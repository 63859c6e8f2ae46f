/*
 * Converts a set of points between coordinate types through an online REST service and reports the
 * outcome asynchronously. convert validates a CoordinateConvertParameter on the caller's thread,
 * serializes its points into a query string and hands the URL to networkGetRequest, which performs
 * the GET on a new worker thread. The worker parses a successful body with analystJson into the
 * shared point2Ds field. Every outcome is posted as a Message to mHandler, whose handleMessage
 * passes it to every ConvertCallback registered at that moment, so callbacks should be added
 * before convert.
 */
package com.torrerio.onlineservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.InternalResource;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 坐标转换服务
 * 
 */
public class CoordinateConvert {

    /**
     * convert appends a query string starting with "?" to this base, so it must not carry a query
     * part of its own.
     */
    private static final String SERVICE_URI = "https://www.supermapol.com/iserver/services/coordconvert/rest/coordinate/convert.json";

    /**
     * Read only by isNetworkConnection. With a null context that check reports false, so every
     * request fails with the network error message without contacting the service.
     */
    private Context           context;

    /**
     * Replaced by a fresh instance for each successful response, so a Point2Ds already delivered
     * to callbacks is not changed by a later request. It is set to null when parsing fails.
     */
    private Point2Ds          point2Ds      = new Point2Ds();

    /**
     * 定义的坐标转换回调接口列表
     */
    private List<ConvertCallback> coordTransList = new ArrayList<ConvertCallback>();
    /**
     * Codes for Message.what: failures carry a String in obj and successes carry a Point2Ds.
     */
    private final int         HANDLER_FAILED  = 0;
    private final int         HANDLER_SUCCESS = 1;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object. That thread must have a Looper, and all callbacks run on it rather than on the
     * worker thread.
     */
    private Handler           mHandler        = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The casts rely on the pairing: printInfo always sends HANDLER_FAILED with a String,
            // and the worker sends HANDLER_SUCCESS only with a Point2Ds.
            switch (msg.what) {
            case HANDLER_FAILED:
                for (ConvertCallback convertCall : coordTransList) {
                    convertCall.convertFailed((String) msg.obj);
                }
                break;
            case HANDLER_SUCCESS:
                for (ConvertCallback convertCall : coordTransList) {
                    convertCall.convertSuccesss((Point2Ds) msg.obj);
                }
                break;
            default:
                break;
            }
        }
    };

    public CoordinateConvert(Context context) {
        this.context = context;
    }

    /**
     * 根据设置的参数进行转换 转换前必须设置CoordinateConvertParameter
     * 
     * @param param
     */
    public void convert(CoordinateConvertParameter param) {
        // Checks run in this order: source type, destination type, point set, then key. Each
        // failure throws IllegalStateException to the caller before anything is sent, instead of
        // reaching the callbacks.
        String key = param.getKey();
        CoordinateType srcCoordType = param.getSrcCoordinateType();
        int from = -1;
        if (srcCoordType == null) {
            throw new IllegalStateException(InternalResource.loadString("坐标转换中，未设置原坐标类型(SrcCoordinate doesn't set)",
                    "Handle_ObjectHasBeenDisposed", "data_resources"));
        } else {
            from = srcCoordType.getValue();
        }
        CoordinateType destCoordType = param.getDestCoordinateType();
        int to = -1;
        if (destCoordType == null) {
            throw new IllegalStateException(InternalResource.loadString("坐标转换中，未设置目标类型(DesCoordinate doesn't set)",
                    "Handle_ObjectHasBeenDisposed", "data_resources"));
        } else {
            to = destCoordType.getValue();
        }
        Point2Ds point2Ds = param.getPoint2Ds();
        if (point2Ds == null) {
            throw new IllegalStateException(InternalResource.loadString("坐标转换中，未设置坐标点集合", "Handle_ObjectHasBeenDisposed",
                    "data_resources"));
        }
        // With zero points the loop below adds nothing and the request carries the empty array
        // "[]".
        int count = point2Ds.getCount();
        Point2D[] pCoords = new Point2D[count];
        for (int i = 0; i < pCoords.length; i++) {
            pCoords[i] = point2Ds.getItem(i);
        }

        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException(InternalResource.loadString("Key", "Handle_ObjectHasBeenDisposed",
                    "data_resources"));
        }

        StringBuilder builder = new StringBuilder("");
        int n = 0;
        // Example: points (116.0, 39.0) and (117.5, 40.0) produce
        // {"x":116.0,"y":39.0},{"x":117.5,"y":40.0}, because appending a double writes its decimal
        // form.
        for (Point2D p : pCoords) {
            StringBuilder temp = new StringBuilder("{\"x\":");
            temp.append(p.getX()).append(",\"y\":").append(p.getY())
                    .append("}");
            builder.append(temp);
            // Pre-incrementing n against count puts a comma between items but never after the last
            // one.
            if (++n < count) {
                builder.append(",");
            }
        }
        StringBuilder sb = new StringBuilder(SERVICE_URI);
        // Only the bracketed points JSON is URL-encoded, with the platform default charset of the
        // one-argument encode. from and to are the CoordinateType codes, and the key is appended
        // as given.
        String params = "?points="
                + URLEncoder.encode("[" + new String(builder) + "]") + "&from="
                + from + "&to=" + to + "&key=" + key;
        // Returns at once; the result arrives later through the callbacks.
        networkGetRequest(sb.append(params).toString());
    }

    /**
     * True only when an active network exists and reports itself both available and connected. It
     * checks the device link, not whether the service can be reached.
     */
    private boolean isNetworkConnection() {
        boolean netWorkState = false;
        if (context != null) {
            // 连通性管理器
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 系统检测到的中活动的网络连接，
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if ((info != null) && (info.isAvailable()) && (info.isConnected())) {
                netWorkState = true;
            }
        }

        return netWorkState;
    }

    @SuppressWarnings("unused")
    private boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        boolean isOnline = false;
        try {
            Process process = runtime.exec("ping -c 1 www.supermapol.com");
            int exitValue = process.waitFor();
            Log.i("Process", "waits number:" + exitValue);
            isOnline = exitValue == 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isOnline;
    };

    /**
     * Starts a new thread for each call, so concurrent convert calls run in parallel and post
     * their messages in whatever order their responses finish.
     */
    private void networkGetRequest(final String url) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (!isNetworkConnection()) {
                    printInfo("网络异常", HANDLER_FAILED);
                    Log.e("NetworkConnection", "网络异常");
                    return;
                }
                // Each request gets a fresh client with its own single-connection manager,
                // registering plain sockets on port 80 and TLS on 443.
                BasicHttpParams params = new BasicHttpParams();
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // scheme 设置协议信息
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", SSLSocketFactory
                        .getSocketFactory(), 443));
                SingleClientConnManager ccm = new SingleClientConnManager(
                        params, schemeRegistry);
                @SuppressWarnings("deprecation")
                HttpClient httpClient = new DefaultHttpClient(ccm, params);
                // Reads and connects both time out after 5 * 1000 = 5000 ms. A timeout surfaces as
                // an IOException and reaches the failure callback.
                httpClient.getParams().setParameter(
                        CoreConnectionPNames.SO_TIMEOUT, 5 * 1000);// 设置从socket读数据出现的时延,超过指定时间抛SocketTimeoutException异常
                httpClient.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);// 设置建立连接的时延,超过指定时间抛出连接超时异常

                try {
                    HttpGet httpget = new HttpGet(url);
                    httpget.addHeader("Content-Type",
                            "application/x-www-form-urlencoded;charset=utf-8");
                    HttpResponse response = httpClient.execute(httpget);
                    HttpEntity entity = response.getEntity();
                    // The body is read before the status is checked so that a non-200 body can be
                    // handed to NetworkErrorInfo.getErrorInfo.
                    String message = getString(entity.getContent());
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        Message success = new Message();
                        // The lock keeps another request's thread from replacing point2Ds between
                        // the reset, the parse and the capture into success.obj.
                        synchronized (CoordinateConvert.this) {
                            point2Ds = new Point2Ds();
                            analystJson(message);
                            success.obj = point2Ds;
                        }
                        // obj is null only when analystJson failed, and in that case it has
                        // already posted the failure, so no success is sent.
                        if (success.obj != null) {
                            success.what = HANDLER_SUCCESS;
                            mHandler.sendMessage(success);
                        }
                    } else {
                        String error = NetworkErrorInfo.getErrorInfo(message,
                                statusCode);
                        printInfo(error, HANDLER_FAILED);

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Each exception path becomes a failure message carrying the exception's
                    // toString text.
                    printInfo(e.toString(), HANDLER_FAILED);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    printInfo(e.toString(), HANDLER_FAILED);
                } catch (IOException e) {
                    e.printStackTrace();
                    printInfo(e.toString(), HANDLER_FAILED);
                } catch (JSONException e) {
                    e.printStackTrace();
                    printInfo(e.toString(), HANDLER_FAILED);
                } finally {
                    // Runs in finally, so the per-request connection is released whether the
                    // request succeeded, failed or threw.
                    ccm.shutdown();
                }
            }
        });
        thread.start();
    }

    /**
     * Reads 1024-byte chunks until read returns -1. If a read throws, the bytes gathered so far
     * are still returned, decoded with the platform default charset.
     */
    private String getString(InputStream inputStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = -1;
        byte[] buffer = new byte[1024];
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(baos.toByteArray());
    }

    /**
     * Expects a top-level JSON array of objects with numeric x and y. If any item fails to parse,
     * point2Ds is set to null and the failure callback is sent.
     */
    private void analystJson(String message) {
        // Items are appended in array order. On failure the points already added are dropped with
        // the object, and a body that is a JSON object rather than an array fails in the JSONArray
        // constructor.
        try {
            JSONArray jsonArray = new JSONArray(message);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Point2D pCoord = new Point2D();
                pCoord.setX(jsonObject.getDouble("x"));
                pCoord.setY(jsonObject.getDouble("y"));
                point2Ds.add(pCoord);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            point2Ds = null;
            printInfo(e.toString(), HANDLER_FAILED);
        }

    }

    /**
     * Every caller passes HANDLER_FAILED, so this is the route by which errors reach
     * convertFailed. sendMessage only queues the message, so the callback runs later on mHandler's
     * thread.
     */
    private void printInfo(String info, int state) {
        Message message = new Message();
        message.what = state;
        message.obj = info;
        mHandler.sendMessage(message);
    }

    /**
     * 设置坐标转换回调接口
     * 
     * @param convertCallback
     * 
     * @return 如果设置成功返回true；若已经存在则返回false
     */
    public boolean setConvertCallback(ConvertCallback convertCallback) {
        // contains compares with equals, so an object equal to one already registered is rejected.
        if (coordTransList.contains(convertCallback)) {
            return false;
        }
        coordTransList.add(convertCallback);
        return true;
    }

    /**
     * 坐标转换回调接口，从convertSuccesss方法中返回转换结果
     * 
     * 
     */
    public interface ConvertCallback {

        /**
         * 从该方法中返回转换的结果
         * 
         * @param point2Ds
         *            返回转换后的坐标
         */
        public void convertSuccesss(Point2Ds point2Ds);

        /**
         * 转换失败会回调此方法
         * 
         * @param error
         *            错误信息
         */
        public void convertFailed(String error);

    }

}

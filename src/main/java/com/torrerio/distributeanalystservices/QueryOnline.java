/*
 * Builds a distributed spatial query job from the values stored by the setters and submits it as a
 * JSON POST to the server's query.json job endpoint. The caller sets the fields, then calls
 * execute(), which returns at once and does all the work on a new thread. That thread logs in
 * through the inherited login() when mBLogin is false, then checks that the dataset source, mode
 * and query type are set. It then assembles an "analyst" object and an "input" object and posts
 * them with the inherited session cookie. A 200 reply whose "succeed" is true goes to getMapAddr;
 * missing settings, rejected replies and exceptions are passed as a message to executeFailed.
 */
package com.torrerio.distributeanalystservices;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QueryOnline extends DistributeAnalyst {
    /**
     * Used as the tag of each log call here and as the prefix of the messages for missing settings
     * and for a reply whose "succeed" is false.
     */
    private String TAG = QueryOnline.class.getSimpleName();

    /**
     * Chooses which single query condition goes into the request: DATASET_QUERY sends only
     * mDatasetQuery, while GEOMETRY_QUERY sends only mGeometryQuery plus the optional buffer
     * parameters.
     */
    public enum QueryType {
        /**
         * 标识以{@link QueryOnline#mDatasetQuery} 查询条件进行查询
         */
        DATASET_QUERY,
        /**
         * 标识以 {@link QueryOnline#mGeometryQuery}查询条件进行查询
         */
        GEOMETRY_QUERY
    }

    /**
     * Sent as "mode" in the analyst object; an empty value stops execute() before any request is
     * made.
     */
    private String mMode = "";

    /**
     * Sent as "datasetName" in the input object; it is required and is the first setting checked
     * after login.
     */
    private String mDatasetName = "";
    /**
     * 以 {@link QueryType} 类型来指定查询的方式
     */
    private QueryType mQueryType = null;

    /**
     * Read only for DATASET_QUERY, where an empty value fails the job before anything is sent.
     */
    private String mDatasetQuery = "";

    /**
     * Read only for GEOMETRY_QUERY, where an empty value fails the job before anything is sent;
     * otherwise it is sent unchanged as "geometryQuery".
     */
    private String mGeometryQuery = "";

    /**
     * When true, the end type, both distances, the segment count and the unit are packed into
     * "bufferAnalystParameter"; when false those fields are never read.
     */
    private boolean mIsCreateBuffer = false;

    private String mEndType = "ROUND";

    /**
     * Sent as a string wrapped in an object, so the default 1 becomes {"value":"1"}; the right
     * distance uses the same form.
     */
    private int mLeftDistance = 1;

    private int mRightDistance = 1;

    /**
     * The value -1 means "semicircleLineSegment" is left out of the request; any other value,
     * including 0 or other negatives, is sent as a string.
     */
    private int mSemicircleLineSegment = -1;

    private String mRadiusUnit = "METER";

    /**
     * 设置在线查询方式的类型为 以数据集（支持多数据集）
     * {@link QueryType#DATASET_QUERY}
     * 或以查询几何对象 {@link QueryType#GEOMETRY_QUERY}对数据集进行查询
     */
    public void setQueryType(QueryType type) {
        mQueryType = type;
    }

    /**
     * 设置查询使用的几何对象
     *
     * @param geometryQuery 查询条件几何对象
     * @param isCreateBuffer 是否创建缓冲区
     */
    public void setGeometryQuery(String geometryQuery,boolean isCreateBuffer) {
        mGeometryQuery = geometryQuery;
        mIsCreateBuffer=isCreateBuffer;
    }

    /**
     * 设置缓冲区端点类型（{@link #mIsCreateBuffer} 为true的时候有效。）
     * @param mEndType 缓冲区端点类型，它有如下两种取值，ROUND: 圆头的ROUND EndType缓冲区。
     *                 FLAT: 平头的FLAT EndType缓冲区。
     */
    public void setEndType(String mEndType) {
        this.mEndType = mEndType;
    }

    /**
     * 设置缓冲区左侧距离，{@link #mIsCreateBuffer} 为true的时候有效。
     * @param mLeftDistance
     */
    public void setLeftDistance(int mLeftDistance) {
        this.mLeftDistance = mLeftDistance;
    }

    /**
     * 设置缓冲区右侧距离 {@link #mIsCreateBuffer} 为true的时候有效。
     * @param mRightDistance
     */
    public void setRightDistance(int mRightDistance) {
        this.mRightDistance = mRightDistance;
    }

    /**
     * 设置每个半圆的片段数量，即以多少条直线来模拟半圆弧
     * @param mSemicircleLineSegment -1：表示不向服务端传递该参数
     */
    public void setSemicircleLineSegment(int mSemicircleLineSegment) {
        this.mSemicircleLineSegment = mSemicircleLineSegment;
    }

    /**
     * 设置缓冲区距离的单位
     * <li>METER </li>
     * <li>KILOMETER </li>
     * <li>DECIMALDEGREE </li>
     * <li>MILLIMETER </li>
     * @param mRadiusUnit
     */
    public void setRadiusUnit(String mRadiusUnit) {
        this.mRadiusUnit = mRadiusUnit;
    }

    /**
     * 设置数据集查询条件，多数据集时每个数据集查询条件以 “=，;”划分开</br>
     * (如："DatasetName=XXX;DatasetName2=XXX..."，以";"分隔)
     * 若{@link #mQueryType} 为GEOMETRY_QUERY则此条件无效。
     * @param datasetQuery
     */
    public void setDataset(String datasetQuery) {
        mDatasetQuery = datasetQuery;
    }

    /**
     * 设置查询模式
     * @param queryMode 查询模式（支持属性查询、空间查询和KNN查询，其中属性查询可以使用lambda表达式进行条件的构造。）
     */
    public void setQueryMode(String queryMode) {
        mMode = queryMode;
    }

    /**
     * 设置查询数据集源，多个数据集用 ";" 分割
     * @param datasetName
     */
    public void setDatasetSource(String datasetName) {
        mDatasetName = datasetName;
    }

    /**
     * 执行分布式查询任务
     */
    @Override
    public void execute() {
        // Fields are read when the thread runs, not when execute() is called, so a setter called
        // right after execute() can still affect this request; each call starts its own thread and
        // request.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // On a failed login the thread only logs and ends; executeFailed is not called on
                // this path.
                if (!mBLogin) {
                    if (login()) {
                        Log.i(TAG, "login successful!!!");
                    } else {
                        Log.e(TAG, "login failed!!!");
                        return;
                    }
                } else {
                    Log.i(TAG, "login successful!!!");
                }

                //错误参数校验
                if (TextUtils.isEmpty(mDatasetName)) {
                    // This check and the two below run in the order dataset source, mode, query
                    // type; the first one that is unset is reported and nothing is sent.
                    Log.e(TAG, ":DatasetSource don't set");
                    executeFailed(TAG + ":DatasetSource don't set");
                    return;
                }

                if (TextUtils.isEmpty(mMode)) {
                    Log.e(TAG, ":QueryMode don't set");
                    executeFailed(TAG + ":QueryMode don't set");
                    return;
                }

                if (mQueryType == null) {
                    Log.e(TAG, ":QueryType don't set");
                    executeFailed(TAG + ":QueryType don't set");
                    return;
                }


                HttpPost httpPost = null;
                String result = null;
                try {

                    // The finished body has the shape {"analyst":{query condition, optional
                    // buffer, "mode"},"input":{"datasetName"}}.
                    JSONObject body = new JSONObject();
                    JSONObject analyst = new JSONObject();
                    //查询条件设置
                    if (mQueryType == QueryType.DATASET_QUERY) {
                        if (!TextUtils.isEmpty(mDatasetQuery)) {
                            analyst.put("datasetQuery", mDatasetQuery);
                        } else {
                            Log.e(TAG, "DatasetQuery don't set");
                            executeFailed(TAG + ":DatasetQuery don't set");
                            return;
                        }
                    } else if (mQueryType == QueryType.GEOMETRY_QUERY) {
                        if (!TextUtils.isEmpty(mGeometryQuery)) {

                            // Example: left 5, right 5, unit METER and segment -1 give an object
                            // holding "endType":"ROUND", "leftDistance":{"value":"5"},
                            // "radiusUnit":"METER" and "rightDistance":{"value":"5"}, with no
                            // segment key.
                            if(mIsCreateBuffer){
                                //设置服务端参数
                                JSONObject parameter=new JSONObject();
                                parameter.put("endType",mEndType);
                                JSONObject leftDistance=new JSONObject();
                                leftDistance.put("value","" + mLeftDistance);
                                parameter.put("leftDistance",leftDistance);
                                parameter.put("radiusUnit",mRadiusUnit);
                                JSONObject rightDistance=new JSONObject();
                                rightDistance.put("value","" + mRightDistance);
                                parameter.put("rightDistance",rightDistance);
                                if (mSemicircleLineSegment!=-1){
                                    parameter.put("semicircleLineSegment",""+mSemicircleLineSegment);
                                }
                                analyst.put("bufferAnalystParameter", parameter);
                            }


                            analyst.put("geometryQuery", mGeometryQuery);
                        } else {
                            Log.e(TAG, ":GeomotryQuery don't set");
                            executeFailed(TAG + ":GeomotryQuery don't set");
                            return;
                        }

                    } else {
                        Log.e(TAG, ":QueryType error!!");
                        executeFailed(TAG + ":QueryType error!!");
                        return;
                    }


                    analyst.put("mode", mMode);

                    JSONObject input = new JSONObject();
                    input.put("datasetName", mDatasetName);

                    body.put("analyst", analyst);
                    body.put("input", input);

                    // The address is built from the inherited mIp and mPort over http; query jobs
                    // use the path ending in "/spatialanalyst/query.json".
                    String jobUrl = "http://" + mIp + ":" + mPort
                            + "/iserver/services/distributedanalyst/rest/v1/jobs"
                            + "/spatialanalyst" + "/query.json";
                    httpPost = new HttpPost(jobUrl);
                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // The session cookie is the inherited m_jsessionid, sent unchanged as the
                    // Cookie header value.
                    httpPost.addHeader("Cookie", m_jsessionid);
                    String jsonString = body.toString();
                    Log.d(TAG, "Body: " + body.toString());
                    // Both the declared charset and the entity encoding are UTF-8, so non-ASCII
                    // dataset names or conditions are sent consistently.
                    StringEntity paramEntity = new StringEntity(jsonString, "UTF-8");
                    httpPost.setEntity(paramEntity);
                    HttpClient httpClient = new DefaultHttpClient();
                    // Connecting and waiting for data each time out after 5 seconds (5 * 1000 ms);
                    // a timeout throws and is reported by the catch below.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5 * 1000);

                    HttpResponse response = httpClient.execute(httpPost);

                    if (response.getStatusLine().getStatusCode() == 200) {

                        result = EntityUtils.toString(response.getEntity(), "UTF-8");
                        JSONObject jobject = new JSONObject(result);
                        // getBoolean throws when "succeed" is missing or not convertible to a
                        // boolean, which lands in the catch below; a false value is reported with
                        // a fixed message, not the server's text.
                        if (jobject.getBoolean("succeed")) {
                            // If getMapAddr returns false, it has reported the failure itself and the
                            // thread ends here.
                            if (!getMapAddr(jobject)) {
                                return;
                            }
                        } else {
                            Log.e(TAG, "execute failed!!!");
                            executeFailed(TAG + " execute failed!!!");
                            return;
                        }

                    } else {
                        // A body that is not JSON, or that has no "error" key, is reported as its
                        // raw text.
                        result = EntityUtils.toString(response.getEntity(), "UTF-8");
                        JSONObject jobject = null;
                        try {
                            jobject = new JSONObject(result);
                        } catch (Exception notJson) {
                        }
                        if (jobject != null && jobject.has("error")) {
                            // The "error" value is reported in its string form, so an object value
                            // arrives as its JSON text.
                            result = jobject.get("error").toString();
                            executeFailed(result);
                            return;
                        }
                        executeFailed(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    // String.valueOf turns a null exception message into the text "null", so
                    // executeFailed always receives a non-null string here.
                    executeFailed(String.valueOf(e.getMessage()));
                } finally {
                    if (httpPost != null) {
                        // This runs on every exit from the try, including the early returns, so
                        // the connection is released after success as well as after failure.
                        httpPost.abort();
                    }
                }
            }
        });
        thread.start();
    }

}

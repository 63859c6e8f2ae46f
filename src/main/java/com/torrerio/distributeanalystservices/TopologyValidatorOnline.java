/*
 * Posts a topology-validation job to a distributed analyst REST endpoint. The setters store the
 * checked dataset, an optional reference dataset, a rule name and a tolerance. execute() starts a
 * worker thread that logs in if needed, requires the dataset and the rule, and sends
 * {"analyst":{datasetTopology,rule,tolerance},"input":{datasetName}} with the session cookie. A
 * 200 reply whose "succeed" is true goes to getMapAddr, and other outcomes go to executeFailed.
 * RuleType supplies the rule names.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拓扑验证
 */
public class TopologyValidatorOnline extends DistributeAnalyst {
    private final String TAG = TopologyValidatorOnline.class.getSimpleName();
    private String mDatasetName = "";
    /**
     * Null by default; putting a null value into an Android org.json object removes the key, so
     * "datasetTopology" is left out of the body while this is unset.
     */
    private String mDatasetTopology = null;
    private String mRule = null;
    private double mTolerance = 0.000001;

    /**
     * 设置原始面数据集的服务地址
     * 设定当前拓扑检查的数据集，为必设参数。
     *
     * @param dataUrl 数据URL，用来指定需要进行拓扑检查的数据集。
     */
    public void setDatasetSource(String dataUrl) {
        if (dataUrl != null) {
            mDatasetName = dataUrl;
        }
    }

    /**
     * 设定检查拓扑规则的数据源，用于基准。
     * 设定基准数据集
     *
     * @param dataUrl 基准数据集的ISERVER地址
     */
    public void setDatasetTopology(String dataUrl) {

        mDatasetTopology = dataUrl;

    }

    /**
     * 设置拓扑检查所使用的规则,该参数为枚举对象，必设参数
     *
     * @param ruleType 枚举对象
     */
    public void setRule(RuleType ruleType) {
        // The enum constant's name becomes the rule string, e.g. RuleType.POINTNOIDENTICAL becomes
        // "POINTNOIDENTICAL"; a null argument throws NullPointerException here.
        mRule = ruleType.toString();
    }

    /**
     * 设定拓扑分析时的容限，默认0.000001。
     *
     * @param tolerance 容限值
     */
    public void setTolerance(double tolerance) {
        mTolerance = tolerance;
    }

    /**
     * 执行拓扑检查的请求响应
     * 进行拓扑检查请求，请求发送到后台。
     */
    @Override
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mBLogin) {
                    if (!login()) {
                        Log.e(TAG, "login failed!!!");
                        return;
                    }
                }
                Log.i(TAG, "login successful!!!");

                // These checks run after login, so a request with no dataset set still logs in
                // first.
                if (mDatasetName == null || TextUtils.isEmpty(mDatasetName)) {
                    Log.e(TAG, ":DatasetSource don't set");
                    executeFailed(TAG + ":DatasetSource don't set");
                    return;
                }

                if (mRule == null || TextUtils.isEmpty(mRule)) {
                    Log.e(TAG, ":RuleType don't set");
                    executeFailed(TAG + ":RuleType don't set");
                    return;
                }
                HttpPost post = null;
                try {
                    JSONObject requestString = new JSONObject();
                    JSONObject analyst = new JSONObject();
                    analyst.put("datasetTopology", mDatasetTopology);
                    analyst.put("rule", mRule);//设置拓扑检查规则
                    // Tolerance is sent as a JSON number, 1.0E-6 by default.
                    analyst.put("tolerance", mTolerance);//设置拓扑容限值

                    JSONObject input = new JSONObject();
                    input.put("datasetName", mDatasetName);


                    requestString.put("analyst", analyst);
                    requestString.put("input", input);

                    String url = "http://" + mIp + ":" + mPort + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/topologyvalidator.json";
                    post = new HttpPost(url);
                    post.addHeader("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");

                    post.addHeader("Cookie", m_jsessionid);//设置cookie
                    String s = requestString.toString();
                    Log.d(TAG, "Body: " + requestString.toString());
                    StringEntity he = new StringEntity(s, "UTF-8");

                    post.setEntity(he);

                    // Connection and socket timeouts are both 5000 ms.
                    HttpClient client = new DefaultHttpClient();
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    HttpResponse response = client.execute(post);
                    if (response.getStatusLine().getStatusCode() == 200) //成功了
                    {
                        String mjsonResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                        JSONObject datasetJson = new JSONObject(mjsonResult);

                        // When "succeed" is false, only a fixed message is reported and the reply
                        // body is dropped.
                        if (datasetJson.getBoolean("succeed") == true) {
                            if (getMapAddr(datasetJson) != true) {
                                return;
                            }
                        } else {
                            Log.e(TAG, "execute failed!!!");
                            executeFailed(TAG + " execute failed!!!");
                            return;
                        }


                    } else {
                        String mjsonResult = EntityUtils
                                .toString(response.getEntity(), "UTF-8");
                        // The substring test also matches bodies that are not JSON or have no
                        // "error" key; in those cases JSONException is thrown and the raw body is
                        // reported instead.
                        if (mjsonResult.contains("error")) {
                            String result;
                            try {
                                JSONObject datasetJson = new JSONObject(mjsonResult);
                                result = datasetJson.get("error").toString();
                            } catch (JSONException je) {
                                result = mjsonResult;
                            }
                            executeFailed(result);
                        } else {
                            executeFailed(mjsonResult);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // getMessage can be null, for example for some runtime exceptions, so toString
                    // is used as the fallback.
                    String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    Log.e(TAG, msg);
                    executeFailed(msg);
                } finally {
                    // Aborting on every path, including success, releases the request's
                    // connection.
                    if (post != null) {
                        post.abort();
                    }
                }
            }
        }).start();
    }


    /**
     * Each constant's name is sent unchanged as the server's "rule" value, so renaming a constant
     * changes the request.
     */
    public static enum RuleType {
        /**
         * 检查面要素类数据中是否存在重叠面要素。
         */
        REGIONNOOVERLAP,
        /**
         * 检查两个面要素类中的面要素是否存在重叠。
         */
        REGIONNOOVERLAPWITH,
        /**
         * 检查面要素类中的面要素是否落在指定的区域中。
         */
        REGIONCONTAINEDBYREGION,
        /**
         * 检查面要素类中的面要素是否包含指定的区域
         */
        REGIONCOVEREDBYREGION,
        /**
         * 检查线要素类中的线要素是否存在交叉或自交
         */
        LINENOOVERLAP,
        /**
         * 检查两个线要素类中的线要素是否相互覆盖
         */
        LINENOOVERLAPWITH,
        /**
         * 检查点要素类中的点要素是否存在相同点
         */
        POINTNOIDENTICAL
    }
}

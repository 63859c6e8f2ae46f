/*
 * Submits a distributed track reconstruction job to the server's reconstructtracks.json endpoint.
 * The setters store the dataset, the spec field, the track fields, the time split and optional
 * summary settings. execute() then starts a new thread that logs in if needed, checks only that a
 * dataset source is set, and builds and posts a JSON body. Headers, 5 second timeouts and reply
 * handling follow the same path as the query job: a 200 reply with "succeed" true goes to
 * getMapAddr, while rejected replies and exceptions reach executeFailed with a message.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class ReconstructtracksOnline extends DistributeAnalyst {

    private final String TAG = ReconstructtracksOnline.class.getSimpleName();
    private String mDatasetName = "";
    /**
     * Sent in "input" as "specField" even when left empty, so the server always receives the key.
     */
    private String mSpecField = "";
    /**
     * Needed before execute(): its length is read without a null check.
     */
    private String[] mTrackFields = null;
    /**
     * Sent as a JSON number, with mTimeSplitUnit naming its unit; the defaults mean splits of 1
     * SECOND.
     */
    private int mTimeSplit = 1;
    private String mTimeSplitUnit = "SECOND";
    /**
     * Optional, like mStatisticModes: when null, the key is left out, while an empty array sends
     * the key with [].
     */
    private String[] mSummaryFields = null;
    private String[] mStatisticModes = null;


    /**
     * 设置数据集数据源，支持多个数据集查询，多个数据集用";"分隔开
     *
     * @param datasetnames
     */
    public void setDatasetSource(String datasetnames) {
        // A null argument is ignored and the previous value kept; an empty string passes here but
        // fails the check in execute().
        if (datasetnames != null) {
            mDatasetName = datasetnames;
        }
    }

    public void setSpecField(String field){
        mSpecField=field;
    }

    /**
     * The array is stored by reference and read later on the worker thread, so changes to it made
     * before the thread runs appear in the request.
     */
    public void setTrackFields(String[] fields){
        mTrackFields=fields;
    }

    public void setTimeSplit(int timeSplit){
        mTimeSplit=timeSplit;
    }

    public void setTimeSplitUnit(String mTimeSplitUnit) {
        this.mTimeSplitUnit = mTimeSplitUnit;
    }

    public void setSummaryFields(String[] mSummaryFields) {
        this.mSummaryFields = mSummaryFields;
    }


    public void setStatisticModes(String[] mStatisticModes) {
        this.mStatisticModes = mStatisticModes;
    }



    /**
     * 执行分布式轨迹重建任务
     */
    @Override
    public void execute() {
        // Fields are read when the thread runs; each call starts a separate thread and request.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (!mBLogin) {
                    if (login()) {
                        Log.i(TAG, "login successful!!!");
                    } else {
                        // A failed login is only logged and ends the thread; executeFailed is not
                        // called.
                        Log.e(TAG, "login failed!!!");
                        return;
                    }
                } else {
                    Log.i(TAG, "login successful!!!");
                }

                //错误参数校验
                if (TextUtils.isEmpty(mDatasetName)) {
                    // Only the dataset source is validated; track fields, spec field and summary
                    // settings are sent as they are.
                    Log.e(TAG, ":DatasetSource don't set");
                    executeFailed(TAG + ":DatasetSource don't set");
                    return;
                }


                HttpPost httpPost = null;
                String result = null;
                try {

                    JSONObject body = new JSONObject();
                    JSONObject analyst = new JSONObject();

                    // Example: setTimeSplit(30) with the default unit sends "timeSplit":30 and
                    // "timeSplitUnit":"SECOND"; unlike the query job's buffer distances, the
                    // number is not turned into a string.
                    analyst.put("timeSplit",mTimeSplit);
                    analyst.put("timeSplitUnit",mTimeSplitUnit);


                    JSONArray JtrackFields = new JSONArray();
                    // If setTrackFields was never called, this throws a NullPointerException,
                    // which the catch below reports through executeFailed.
                    for (int i = 0; i < mTrackFields.length; i++) {
                        JtrackFields.put(mTrackFields[i]);
                    }

                    analyst.put("trackFields",JtrackFields);

                    JSONArray jsonArray3 = null;
                    if (mStatisticModes != null) {
                        //设置统计模式
                        jsonArray3 = new JSONArray();
                        // Elements are copied one by one into a new JSONArray, keeping the
                        // caller's order.
                        for (int i = 0; i < mStatisticModes.length; i++) {
                            jsonArray3.put(mStatisticModes[i]);
                        }
                        analyst.put("summaryStatisticModes",jsonArray3);
                    }


                    JSONArray JsummaryFields = null;
                    if (mSummaryFields != null) {
                        JsummaryFields= new JSONArray();
                        for (int i = 0; i < mSummaryFields.length; i++) {
                            JsummaryFields.put(mSummaryFields[i]);
                        }
                        analyst.put("summaryFields",JsummaryFields);
                    }

                    JSONObject input = new JSONObject();
                    input.put("datasetName", mDatasetName);
                    input.put("specField",mSpecField);

                    body.put("analyst", analyst);
                    body.put("input", input);

                    // The path under the inherited mIp and mPort matches the other jobs except for
                    // its "/reconstructtracks.json" ending.
                    String jobUrl = "http://" + mIp + ":" + mPort
                            + "/iserver/services/distributedanalyst/rest/v1/jobs"
                            + "/spatialanalyst" + "/reconstructtracks.json";
                    httpPost = new HttpPost(jobUrl);
                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    httpPost.addHeader("Cookie", m_jsessionid);
                    String jsonString = body.toString();
                    Log.d(TAG, "Body: " + body.toString());
                    StringEntity paramEntity = new StringEntity(jsonString, "UTF-8");
                    httpPost.setEntity(paramEntity);
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5 * 1000);

                    HttpResponse response = httpClient.execute(httpPost);

                    if (response.getStatusLine().getStatusCode() == 200) {

                        result = EntityUtils.toString(response.getEntity(), "UTF-8");
                        JSONObject jobject = new JSONObject(result);
                        // A missing "succeed" key throws and is reported by the catch below; a
                        // false value yields a fixed message.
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
                            result = jobject.get("error").toString();
                            executeFailed(result);
                            return;
                        }
                        executeFailed(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network errors, timeouts and JSON errors all end here; String.valueOf turns
                    // a null message into the text "null".
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    executeFailed(String.valueOf(e.getMessage()));
                } finally {
                    if (httpPost != null) {
                        // This runs after every exit from the try, including the returns,
                        // releasing the connection.
                        httpPost.abort();
                    }
                }
            }
        });
        thread.start();
    }
}

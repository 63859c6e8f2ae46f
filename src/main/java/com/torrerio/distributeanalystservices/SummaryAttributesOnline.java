/*
 * Submits a distributed attribute summary job. The setters store the dataset source, group field,
 * attribute field and statistic modes as plain strings. execute() starts a new thread that logs in
 * when mBLogin is false and checks that a dataset source is set. It then builds
 * {"analyst":{...},"input":{"datasetName":...}} and posts it, with the inherited session cookie,
 * to the summaryattributes.json job endpoint. A 200 reply with "succeed" true goes to getMapAddr;
 * a missing dataset, a server rejection or an exception becomes a message for executeFailed.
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

public class SummaryAttributesOnline extends DistributeAnalyst {

    private final String TAG = SummaryAttributesOnline.class.getSimpleName();

    private String mDatasetName = "";

    /**
     * Sent as "groupField"; this and the other two analyst strings are sent even when empty, since
     * only the dataset source is checked.
     */
    private String mGroupedFields = "";

    private String mAttributeField = "";

    /**
     * Sent as one unsplit string, so any list of modes must already be joined by the caller.
     */
    private String mStatisticModes = "";


    /**
     * 设置数据集数据源，支持多个数据集查询，多个数据集用";"分隔开
     *
     * @param datasetnames
     */
    public void setDatasetSource(String datasetnames) {
        // A null argument keeps the previous value; an empty string is accepted here but fails in
        // execute().
        if (datasetnames != null) {
            mDatasetName = datasetnames;
        }
    }

    public void setGroupedField(String groupedFields) {
        mGroupedFields=groupedFields;
    }

    public void setAttributeField(String attributeFields) {
        mAttributeField = attributeFields;
     }

     public void setStatisticModes(String statisticModes){
         mStatisticModes=statisticModes;
     }

    /**
     * 执行分布式统计任务
     */
    @Override
    public void execute() {
        // Fields are read on the new thread, not captured when execute() is called; each call
        // sends its own request.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (!mBLogin) {
                    if (login()) {
                        Log.i(TAG, "login successful!!!");
                    } else {
                        // A failed login is only logged; executeFailed is not called on this path.
                        Log.e(TAG, "login failed!!!");
                        return;
                    }
                } else {
                    Log.i(TAG, "login successful!!!");
                }

                //错误参数校验
                if (TextUtils.isEmpty(mDatasetName)) {
                    Log.e(TAG, ":DatasetSource don't set");
                    executeFailed(TAG + ":DatasetSource don't set");
                    return;
                }


                HttpPost httpPost = null;
                String result = null;
                try {

                    JSONObject body = new JSONObject();
                    JSONObject analyst = new JSONObject();
                    analyst.put("groupField", mGroupedFields);
                    analyst.put("attributeField",mAttributeField);
                    // The concatenation turns a null mStatisticModes into the string "null" rather
                    // than leaving the key out.
                    analyst.put("statisticModes",""+mStatisticModes);
                    JSONObject input = new JSONObject();
                    input.put("datasetName", mDatasetName);

                    body.put("analyst", analyst);
                    body.put("input", input);

                    // A fixed path under the inherited mIp and mPort, ending in
                    // "/summaryattributes.json".
                    String jobUrl = "http://" + mIp + ":" + mPort
                            + "/iserver/services/distributedanalyst/rest/v1/jobs"
                            + "/spatialanalyst" + "/summaryattributes.json";
                    httpPost = new HttpPost(jobUrl);
                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    httpPost.addHeader("Cookie", m_jsessionid);
                    String jsonString = body.toString();
                    Log.d(TAG, "Body: " + body.toString());
                    StringEntity paramEntity = new StringEntity(jsonString, "UTF-8");
                    httpPost.setEntity(paramEntity);
                    HttpClient httpClient = new DefaultHttpClient();
                    // Connect and read each time out after 5000 ms; a timeout is caught below and
                    // reported.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5 * 1000);

                    HttpResponse response = httpClient.execute(httpPost);

                    if (response.getStatusLine().getStatusCode() == 200) {

                        result = EntityUtils.toString(response.getEntity(), "UTF-8");
                        JSONObject jobject = new JSONObject(result);
                        // A missing "succeed" key throws into the catch below; a false value gives
                        // a fixed message rather than the server's text.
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
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    // String.valueOf turns a null exception message into the text "null", so
                    // executeFailed always receives a string.
                    executeFailed(String.valueOf(e.getMessage()));
                } finally {
                    if (httpPost != null) {
                        // This runs on every exit from the try, including the returns, so the
                        // connection is released on success too.
                        httpPost.abort();
                    }
                }
            }
        });
        thread.start();
    }
}

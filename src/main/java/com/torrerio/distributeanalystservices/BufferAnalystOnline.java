/*
 * Builds a buffer-analysis job from values stored by its setters and posts it as JSON to the
 * iServer distributed-analyst buffers endpoint on a background thread, reporting outcomes through
 * inherited callbacks. execute logs in if needed, requires a non-empty dataset name, then
 * assembles the analyst keys (bounds, dissolve field, distance, distance field, unit) and the
 * input dataset, and sends them with 5-second timeouts. A 200 reply whose succeed flag is true
 * goes to getMapAddr; a failed login is only logged, and the other failures end in executeFailed.
 * Unlike the aggregation request, no "type" key is sent.
 */
package com.torrerio.distributeanalystservices;

import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.Rectangle2D;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 该类定义从数据集中获取数据，进行分布式缓冲分析，将参数通过json格式传入iServer，并处理服务器返回的结果.<br>
 */
public class BufferAnalystOnline extends DistributeAnalyst
{
    /**
     * Log tag, also prefixed to messages passed to executeFailed.
     */
    private final String TAG = BufferAnalystOnline.class.getSimpleName();
    
    private String mDatasetName = "";
    
    /**
     * Null means no bounds and is sent as an empty "bounds" string.
     */
    private Rectangle2D mQueryBounds = null;
    private String mDissolveField = "";
    /**
     * Buffer radius as a whole number, sent as a string, e.g. 10 becomes "10".
     */
    private int mDistance = 10;
    /**
     * Empty by default and sent alongside "distance" whether or not it is set.
     */
    private String mDistanceField = "";
    private String mDistanceUnit = "Meter";

    /**
     * 设置要分析的数据集名称，为null时不修改.
     */
    public void setDatasetSource(String datasetName) {
        // Null keeps the previous name; an empty name is caught later by execute.
        if(datasetName != null) {
            this.mDatasetName = datasetName;
        }
    }

    /**
     * 设置要分析的图层中对地图上要素进行缓冲分析的查询范围.
     */
    public void setBounds(Rectangle2D rect){
        // Null is ignored, so bounds cannot be cleared once set through this setter.
        if(rect != null) {
            this.mQueryBounds = rect;
        }
    }

    /**
     * 设置按照某个字段值相等的合并原则.
     */
    public void setDissolveField(String dissolveField) {
        this.mDissolveField = dissolveField;
    }

    /**
     * 设置缓冲区范围.
     */
    public void setDistance(int Distance) {
        // Stored without any sign or zero check.
        this.mDistance = Distance;
    }

    /**
     * 设置从某个字段中获取缓冲半径的字段名.
     */
    public void setDistanceField(String DistanceField) {
        this.mDistanceField = DistanceField;
    }

    /**
     * 设置距离单位，可选项为Kilometer（千米）、Meter（米）、Centimeter（厘米）、Millimeter（毫米）、Mile（英里）、Yard（码）、Foot（英尺）、Inch（英寸）.
     */
    public void setDistanceUnit(String DistanceUnit) {
        this.mDistanceUnit = DistanceUnit;
    }

    @Override
    public void execute()
    {       
        // execute returns at once; outcomes are delivered only through the inherited callbacks
        // from this thread.
        new Thread(new Runnable(){
        @Override
        public void run() {
            // A failed login is logged and ends the thread without calling executeFailed.
            if(!mBLogin) {
                if(!login()) {
                    Log.e(TAG, "login failed!!!");
                    return;
                }
            }
            Log.i(TAG, "login successful!!!");
            
            // The dataset check runs before any request object is built, so the finally block has
            // nothing to abort on this path.
            if(TextUtils.isEmpty(mDatasetName)) {
                Log.e(TAG, ":DatasetSource don't set");
                executeFailed(TAG + ":DatasetSource don't set");
                return;
            }

            HttpPost httpPost = null;
            String httpResponse = null;
            
            try 
            {
                // 创建JSONObject对象组装JSON格式的数据
                JSONObject jsonData = new JSONObject();
                // 设置analyst
                JSONObject analyst = new JSONObject();
                // 要素查询范围
                if (null != mQueryBounds)
                {
                    // Bounds are joined as left,bottom,right,top with commas and no spaces.
                    analyst.put("bounds",
                            String.valueOf(mQueryBounds.getLeft()) + "," + String.valueOf(mQueryBounds.getBottom())+ ","
                                    + String.valueOf(mQueryBounds.getRight()) + "," + String.valueOf(mQueryBounds.getTop()));
                }
                else
                {
                    analyst.put("bounds", "");
                }
                //按照字段值相等的合并原则
                analyst.put("dissolveField", mDissolveField);
                // 缓冲区范围
                analyst.put("distance", "" + mDistance);
                
                //从某字段中读取缓冲半径
                analyst.put("distanceField", mDistanceField);
                
                //距离单位
                analyst.put("distanceUnit", mDistanceUnit);

                JSONObject input = new JSONObject();
                //设置对应数据集名称
                input.put("datasetName", mDatasetName);
                
                jsonData.put("analyst", analyst);
                jsonData.put("input", input);

                // 设置url地址
                String addrUrl = "http://" + mIp + ":"
                        + mPort
                        + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/buffers.json";
                httpPost = new HttpPost(addrUrl);

                // 设置头信息
                httpPost.addHeader("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // The inherited session cookie authenticates the request, which is why login must
                // succeed first.
                httpPost.addHeader("Cookie", m_jsessionid);

                // jsonData转换为String设置进入Entity
                
                String body = jsonData.toString();
                // The full request body is written to the debug log.
                Log.d(TAG, "Body: " + jsonData.toString());
                StringEntity strEntity = new StringEntity(body, "UTF-8");
                // 设置Entity
                httpPost.setEntity(strEntity);

                // DefaultHttpClient用来访问服务器
                DefaultHttpClient httpclient = new DefaultHttpClient();

                // Connection and socket timeouts are 5000 ms each; a timeout throws and is
                // reported by the catch below.
                HttpParams p = httpclient.getParams();
                
                //设置连接和读取的超时时间
                p.setParameter("http.connection.timeout", 5000);
                p.setParameter("http.socket.timeout", 5000);
                // 使用execute方法发送HTTP POST请求，并返回HttpResponse
                HttpResponse response = httpclient.execute(httpPost);

                // Return Code
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    //获取返回的数据
                    httpResponse = EntityUtils.toString(response.getEntity(),
                            "UTF-8");
                    // An empty or non-JSON 200 body makes this constructor throw, and the catch
                    // below reports it.
                    JSONObject json = new JSONObject(httpResponse);
                    
                    // getBoolean throws if "succeed" is missing or not a boolean, which also ends
                    // in the catch below.
                    if (json.getBoolean("succeed"))
                    {
                        //获取地图地址
                        if (!getMapAddr(json))
                        {
                            // When getMapAddr returns false nothing more is reported here; on true
                            // the run simply ends after the finally block.
                            return;
                        }
                    }
                    else
                    {
                        Log.e(TAG, "execute failed!!!");
                        // No return is needed because this branch is already the last step before
                        // the finally block.
                        executeFailed(TAG + " execute failed!!!");
                    }
                }
                else
                {
                    httpResponse = EntityUtils.toString(response.getEntity(),
                            "UTF-8");                    
                            // A body that is not JSON, or that has no "error" key, is reported
                            // as its raw text.
                            JSONObject json = null;
                            try {
                                // A non-JSON error body leaves json null, so the raw text is
                                // reported instead.
                                json = new JSONObject(httpResponse);
                            } catch (Exception notJson) {
                            }
                            
                            if (json != null && json.has("error"))
                            {
                                // The "error" value is converted with toString, so a nested object
                                // is reported as its JSON text.
                                httpResponse = json.get("error").toString();
                                executeFailed(httpResponse);
                            }
                            else
                            {
                                executeFailed(httpResponse);
                            }
                }
            }
            
            catch (Exception e) 
            {
                // 异常处理
                e.printStackTrace();
                // Falls back to toString when the exception has no message, so executeFailed
                // always receives some text.
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.e(TAG, msg);
                executeFailed(msg);
            } 
            finally 
            {
                // Runs on every exit after the request object exists, aborting it so its
                // connection is released.
                if(httpPost != null)
                {
                    // 终止该请求
                    httpPost.abort();
                }
            }
        }       
    }).start();
    }
}

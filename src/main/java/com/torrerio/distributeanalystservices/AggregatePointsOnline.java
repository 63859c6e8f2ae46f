/*
 * Builds a point-aggregation job request from settings held in instance fields, posts it as JSON
 * to the iServer distributed-analyst aggregatepoints endpoint on a background thread, and reports
 * the outcome through inherited callbacks. The setters only store values, and execute reads all of
 * them later inside the worker thread, so settings should be made before execute is called. The
 * request shape depends on mAggregateType: SUMMARYMESH adds the mesh unit, mesh type, query bounds
 * and resolution, and SUMMARYREGION adds the region dataset or stops early if it is empty. A 200
 * reply whose succeed flag is true goes to getMapAddr; a failed login is only logged, and the
 * other failures end in executeFailed with a message.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 该类定义从数据集中获取数据，进行分布式分析，将参数通过json格式传入iServer，并处理服务器返回的结果.<br>
 */
public class AggregatePointsOnline extends DistributeAnalyst 
{
    /**
     * Log tag, also prefixed to several of the messages passed to executeFailed.
     */
    private final String TAG = AggregatePointsOnline.class.getSimpleName();
    
    private String mDatasetName = "";
    /**
     * Compared case-sensitively in execute; only "SUMMARYMESH" and "SUMMARYREGION" add
     * type-specific keys, and any other value sends just the shared analyst keys while still going
     * out as "type".
     */
    private String mAggregateType = "SUMMARYMESH";
    /**
     * Null means no bounds; in mesh mode that is sent as an empty "query" string.
     */
    private Rectangle2D mQueryBounds = null;
    /**
     * When empty, "fields" is sent as an empty string and statistic modes are optional; when
     * non-empty, execute fails unless mStatisticModes is non-empty.
     */
    private String mFields = "";
    private String mStatisticModes = "";

    /**
     * Sent as a string, e.g. the default 1 becomes "1".
     */
    private int mNumericPrecision = 1;
    private String mRangeMode = "EQUALINTERVAL";
    /**
     * Empty by default and sent unchanged; nothing here checks it against mRangeMode.
     */
    private String mRangeCount = "";
    private String mColorGradientType = "GREENORANGEVIOLET";

    /**
     * Sent as a string and not range-checked here.
     */
    private int mMeshType = 0;   
    /**
     * Mesh size in units of mMeshSizeUnit; the default serializes as "100.0".
     */
    private double mResolution = 100.00;
    private String mMeshSizeUnit = "Meter";

    /**
     * Only read in SUMMARYREGION mode, where an empty value stops execute before any request.
     */
    private String mRegionDataset = "";
    
    /**
     * 设置要分析的数据集名称，为null时不修改.
     */
    public void setDatasetSource(String datasetName) {
        // An empty string is accepted, and this class's execute does not check the dataset name
        // before sending.
        if(datasetName != null) {
            this.mDatasetName = datasetName;
        }

    }

    /**
     * 设置地图上进行聚合的设定范围.
     */
    public void setBounds(Rectangle2D rect){
        // Null is ignored, so once bounds are set they cannot be cleared back to "no bounds"
        // through this setter.
        if(rect != null) {
            this.mQueryBounds = rect;
        }
    }

    /**
     * 设置浮点型数据的精度，默认为1.
     */
    public void setNumericPrecision(int numericPrecison){
        this.mNumericPrecision = numericPrecison;
    }

    /**
     * 设置权重字段.
     */
    public void setWeight(String weight) {
        // Null or empty input is ignored, so a weight cannot be cleared once set, and every later
        // execute then requires statistic modes.
        if(!TextUtils.isEmpty(weight)) {
            this.mFields = weight;
        }
    }

    /**
     * 设置格网大小单位，为Meter或者是Dgree，默认为Meter.
     */
    public void setMeshSizeUnit(String meshSizeUnit) {
        // Null or empty input keeps the previous unit.
        if(!TextUtils.isEmpty(meshSizeUnit)) {
            this.mMeshSizeUnit = meshSizeUnit;
        }
    }

    /**
     * 设置统计模式.
     * 若需要同时指定多个值，之间以逗号分隔. AVERAGE(平均值), STDDEVIATION(标准偏差),MAX（最大值),MIN（最小值）,SUM(求和)
     */
    public void setStatisticModes(String statisticModes) {
        this.mStatisticModes = statisticModes;
    }

    /**
     * 设置聚合的模式.SUMMARYMESH:格网聚合，SUMMARYREGION:多边形聚合.
     */
    public void setAggregateType(String aggregateType) {
        // Stored as given; execute matches it exactly, so a different letter case selects neither
        // branch.
        this.mAggregateType = aggregateType;
    }

    /**
     * 当聚合模式设置为"SUMMARYMESH"时设置格网类型，0是矩形，1是六边形.
     */
    public void setMeshType(int meshType) {
        this.mMeshType = meshType;
    }

    /**
     * 当聚合模式设置为"SUMMARYMESH"时，设置格网大小，为大于零的值.
     */
    public void setResolution(double resolution) {
        this.mResolution = resolution;
    }

    /**
     * 设置聚合模式为"SUMMARYREGION"时，设置多边形数据集.
     */
    public void setRegionDataset(String regionDataset) {
        this.mRegionDataset = regionDataset;
    }

    /**
     * 设置分段的模式，默认为EQUALINTERVAL.
     */
    public void setRangeMode(String strRangeModel) {
        this.mRangeMode = strRangeModel;
    }

    /**
     * 按照需求设置分段的数值指标.
     */
    public void setRangeCount(String strRangeCount) {
        this.mRangeCount = strRangeCount;
    }

    /**
     * 设置色带风格（颜色渐变模式），默认为GREENORANGEVIOLET.
     */
    public void setColorGradientType(String colorGradientType) {
        this.mColorGradientType = colorGradientType;
    }

    @Override
    public void execute(){      
        // execute returns at once; results arrive only through executeFailed or getMapAddr from
        // this worker thread.
        new Thread(new Runnable(){
        @Override
        public void run() {
            // Logs in only when not already logged in; a failed login is logged and ends the
            // thread without calling executeFailed.
            if(!mBLogin) {
                if(!login()) {
                    Log.e(TAG, "login failed!!!");
                    return;
                }
            }
            Log.i(TAG, "login successful!!!");
            
            HttpPost httpPost = null;
            String httpResponse = null;
            
            try {
                JSONObject jsonData = new JSONObject();
                //设置analyst
                JSONObject analyst = new JSONObject();
                
                // Validation happens while the body is built, so a missing statistic mode ends the
                // run before any network call.
                if(TextUtils.isEmpty(mFields)) {
                    analyst.put("fields", "");
                } else {
                    analyst.put("fields", mFields);
                    if(mStatisticModes.equals(""))
                    {
                        Log.e(TAG, " StatisticMode doesn't set");
                        executeFailed(TAG +":StatisticMode doesn't set");
                        return;
                    }
                }
                JSONObject mappingParameters = new JSONObject();
                mappingParameters.put("numericPrecision", "" + mNumericPrecision);
                mappingParameters.put("rangeMode", mRangeMode);
                mappingParameters.put("rangeCount", mRangeCount);
                mappingParameters.put("colorGradientType", mColorGradientType);
                analyst.put("mappingParameters", mappingParameters);
                
                analyst.put("statisticModes", "" + mStatisticModes);
                
                // The two mode checks are independent, so exactly one of them runs for the two
                // known modes and neither for other values.
                if(mAggregateType.equals("SUMMARYMESH"))
                {
                    // 格网大小单位
                    analyst.put("meshSizeUnit", mMeshSizeUnit);
                    // 格网类型,0是矩形，1是六边形
                    analyst.put("meshType", "" + mMeshType);            
                    // 待处理对象查询范围
                    if (null != mQueryBounds)
                    {
                        // Bounds are joined as left,bottom,right,top with commas and no spaces.
                        analyst.put("query", String.valueOf(mQueryBounds.getLeft()) + "," 
                                + String.valueOf(mQueryBounds.getBottom())+ ","+ String.valueOf(mQueryBounds.getRight()) + "," 
                                + String.valueOf(mQueryBounds.getTop()));
                    }
                    else
                    {
                        analyst.put("query", "");
                    }
                    
                    // 格网大小
                    analyst.put("resolution", "" + mResolution);
                }
                
                //SUMMARYREGION聚合
                if(mAggregateType.equals("SUMMARYREGION"))
                {
                    // Returning here leaves httpPost null, so the finally block has nothing to
                    // abort.
                    if(mRegionDataset.equals(""))
                    {
                        String msg = TAG +" : RegionDataset doesn't set";
                        executeFailed(msg);
                        Log.e(TAG, "RegionDataset doesn't set");
                        return;
                    }
                    analyst.put("regionDataset", mRegionDataset);
                }
                
                JSONObject input = null;
                
                input = new JSONObject();
                //设置对应数据集名称
                input.put("datasetName", mDatasetName);
                
                // 设置聚合类型:SUMMARYMESH:格网聚合，SUMMARYREGION:多边形内聚合
                jsonData.put("input", input);
                jsonData.put("analyst", analyst);
                // The request type is the aggregate mode itself, so the endpoint receives the same
                // string that chose the branches above.
                jsonData.put("type", mAggregateType);

                //设置url
                String addrUrl = "http://" + mIp + ":"
                        + mPort
                        + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/aggregatepoints.json";
                // The address is plain http, built from the inherited server address and port.
                httpPost = new HttpPost(addrUrl);

                // 设置头信息

                httpPost.addHeader("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // The inherited session cookie authenticates the request, which is why login must
                // succeed first.
                httpPost.addHeader("Cookie", m_jsessionid);
                
                String Body = jsonData.toString();
                // The full request body is written to the debug log.
                Log.d(TAG, "Body: " + Body);
                // jsonData转换为String设置进入Entity
                StringEntity strEntity = new StringEntity(Body, "UTF-8");
                
                // 设置Entity
                httpPost.setEntity(strEntity);

                // DefaultHttpClient用来访问服务器
                DefaultHttpClient httpclient = new DefaultHttpClient();
                // Socket and connection timeouts are 10000 ms each; a timeout throws and is
                // reported by the catch below.
                httpclient.getParams().setParameter("http.socket.timeout",
                        10000);
                httpclient.getParams().setParameter(
                        "http.connection.timeout", 10000);

                // 使用execute方法发送HTTP POST请求，并返回HttpResponse
                HttpResponse response;
                // Blocks this worker thread until the server replies or a timeout fires.
                response = httpclient.execute(httpPost);

                // Return Code
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    //获取返回的数据
                    httpResponse = EntityUtils.toString(response.getEntity(),
                            "UTF-8");
                    // A 200 reply with an empty body is treated as a failure.
                    if (null != httpResponse && !TextUtils.isEmpty(httpResponse))
                    {
                        JSONObject json = new JSONObject(httpResponse);
                        // getBoolean throws if "succeed" is missing or not a boolean, and the
                        // catch below reports that exception's message.
                        if (json.getBoolean("succeed"))
                        {
                            //获取地图地址
                            if (!getMapAddr(json))
                            {
                                // When getMapAddr returns false the thread ends with no further
                                // callback here; on true it falls through to the finally block.
                                return;
                            }
                        }
                        else
                        {
                            executeFailed(TAG +" execute failed!!!");
                            Log.e(TAG, "execute failed!!!");
                            return;
                        }
                    }
                    else
                    {
                        executeFailed(TAG + " execute failed!!!");
                        Log.e(TAG, "execute failed!!!");
                        return;
                    }
                }
                else
                {
                    // Non-200 replies still read the body so the server's own error text can be
                    // passed on.
                    httpResponse = EntityUtils.toString(response.getEntity(),
                                    "UTF-8");
                    if (null != httpResponse && !TextUtils.isEmpty(httpResponse))
                    {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(httpResponse);
                        } catch (Exception notJson) {
                        }
                        // A body that is not JSON, or that has no "error" key, is reported as its
                        // raw text.
                        if (json != null && json.has("error")) 
                        {
                            // The "error" value is converted with toString, so a nested object is
                            // reported as its JSON text.
                            httpResponse = json.get("error").toString();
                            executeFailed(httpResponse);
                            return;
                        }
                        else
                        {
                            executeFailed(httpResponse);
                            return;
                        }
                    }
                    else
                    {
                        executeFailed(TAG + " execute failed!!!");
                        Log.e(TAG, "execute failed!!!");
                        return;
                    }
                }
            } 
            
            catch (Exception e) {
                // 异常处理
                e.printStackTrace();
                // Falls back to toString when the exception has no message, so executeFailed
                // always receives some text.
                String errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                executeFailed(errMsg);
                Log.e(TAG, errMsg);
                return;
            } 
            finally {
                // Runs on every exit after the request object exists, aborting it so its
                // connection is released even after an early return or exception.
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

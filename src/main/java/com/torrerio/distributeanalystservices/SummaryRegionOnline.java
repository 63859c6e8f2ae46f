/*
 * Builds a summary-analysis job, either mesh or region summarizing, and posts it as JSON to a
 * distributed analyst REST endpoint. The setters only store values in fields. execute() then
 * starts a worker thread that logs in if needed, checks the required fields, assembles "input",
 * "analyst" and "type" objects and posts them with the session cookie. A 200 reply whose "succeed"
 * is true is passed to getMapAddr; every other outcome is reported through executeFailed with a
 * message. The worker reads the fields when it runs, so setters called after execute() may or may
 * not affect that request.
 */
package com.torrerio.distributeanalystservices;

import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.Rectangle2D;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域汇总类
 */
public class SummaryRegionOnline extends DistributeAnalyst {
    private String TAG = SummaryRegionOnline.class.getSimpleName();
    // MESH
    private String mMeshSizeUnit = "Meter";
    /**
     * Empty means unset: execute() rejects a SUMMARYMESH request while this is empty, but
     * mResolution is not checked and is sent as an empty string if setResolution was never called.
     */
    private String mMeshType = "";
    private String mResolution = "";

    // REGION
    private String mRegionDataset = "";

    // common
    private String mStandardFields = "";
    private String mStandardStatisticModes = "";
    /**
     * These two flags become true only through setStandardFields and setWeightedFields, and
     * nothing here resets them; execute() needs at least one of them to be true.
     */
    private boolean mStandardSummaryFields = false;
    private String mWeightedFields = "";
    private String mWeightedStatisticModes = "";
    private boolean mWeightedSummaryFields = false;
    /**
     * execute() accepts only "SUMMARYMESH" or "SUMMARYREGION"; an empty value or any other value
     * fails the request.
     */
    private String mType = "";
    private boolean mSumShape = true;
    private String mDatasetName = "";
    /**
     * Null means no bounds, which execute() sends as an empty "query" string.
     */
    private Rectangle2D mQueryBounds = null;
    private int mNumericPrecision = 1;
    private String mRangeMode = "EQUALINTERVAL";
    private String mRangeCount = "";
    private String mColorGradientType = "GREENORANGEVIOLET";

    /**
     * 设置服务地址
     *
     * @param dataUrl 数据URL，用来指定需要进行汇总分析的数据集。
     */
    public void setDatasetSource(String dataUrl) {
        // A null argument is ignored and the previous name is kept; an empty string is stored but
        // later rejected by execute().
        if (dataUrl != null) {
            mDatasetName = dataUrl;
        }
    }

    /**
     * 设置汇总分析时用的范围，如果不设置，则使用整个数据集。
     *
     * @param bounds 范围
     */
    public void setBounds(Rectangle2D bounds) {
        // Null is ignored, so once bounds are set this setter cannot clear them back to the
        // whole-dataset default.
        if (bounds != null) {
            this.mQueryBounds = bounds;
        }
    }

    /**
     * 设置结果精度
     *
     * @param NumericPrecision 结果精度
     */
    public void setNumericPrecision(int NumericPrecision) {
        this.mNumericPrecision = NumericPrecision;
    }

    /**
     * 设置进行汇总分析时，区域汇总的区域数据集。
     *
     * @param regionDataset 区域数据集
     */
    public void setRegionDataset(String regionDataset) {
        this.mRegionDataset = regionDataset;
    }

    /**
     * 设置汇总类型，网格汇总还是区域汇总。"SUMMARYREGION"：区域汇总；"SUMMARYMESH"：网格汇总
     *
     * @param summaryType 汇总类型，网格汇总还是区域汇总
     */
    public void setSummaryType(String summaryType) {
        this.mType = summaryType;
    }

    /**
     * 设置网格类型，MESHTYPE取1,2,3,4,5，表示网格类型为四边形，六边形，菱形，格网和矩形。
     *
     * @param meshType 网格类型
     */
    public void setMeshType(int meshType) {
        // Any int is accepted without a range check and stored as text, e.g. 3 becomes "3".
        this.mMeshType = meshType + "";
    }

    /**
     * 设置生成的网格的尺寸单位。
     *
     * @param meshSizeUnit mesh尺寸单位
     */
    public void setMeshSizeUnit(String meshSizeUnit) {
        this.mMeshSizeUnit = meshSizeUnit;
    }

    /**
     * 设置生成的网格的分辨率。
     *
     * @param resolution 分辨率
     */
    public void setResolution(int resolution) {
        // Stored as text, e.g. 500 becomes "500".
        this.mResolution = resolution + "";
    }

    /**
     * 设置是否进行长度或者面积统计。
     * 要素为线对象时表示进行长度统计，要素为面对象时表示进行面积统计。
     * true：统计；false：不统计
     *
     * @param sumShape 是否统计长度或面积
     */
    public void setLengthOrArea(boolean sumShape) {
        mSumShape = sumShape;
    }

    /**
     * 设置进行统计的字段和统计方式，统计结果为求和，最大，最小，平均，方差，标准差中的一种。
     * standardFields：进行统计的字段名集合；
     * standardStatisticModes：对应字段的统计方式集合
     * SUM：求和；AVERAGE：平均；MAX：最大；MIN：最小；STDDEV：标准差；VAR：方差
     *
     * @param standardFields         统计字段
     * @param standardStatisticModes 统计方式
     */
    public void setStandardFields(String standardFields, String
            standardStatisticModes) {
        // The flag is set even when the arguments are null or empty, so this call alone satisfies
        // the field check in execute().
        mStandardSummaryFields = true;
        this.mStandardFields = standardFields;
        this.mStandardStatisticModes = standardStatisticModes;
    }

    /**
     * 设置进行加权统计的字段和加权统计的权重字段。
     * 统计结果为对数据集范围内的属性字段按权重字段的权重进行加权统计。
     *
     * @param weightedFields         权重字段名集合，以“,”分隔
     * @param weightedStatisticModes 统计字段名集合，以“,”分隔
     */
    public void setWeightedFields(String weightedFields, String weightedStatisticModes) {
        mWeightedSummaryFields = true;
        this.mWeightedFields = weightedFields;
        this.mWeightedStatisticModes = weightedStatisticModes;
    }

    /**
     * 设置分段模式
     *
     * @param rangeMode 分段模式
     */
    public void setRangeMode(String rangeMode) {
        this.mRangeMode = rangeMode;
    }

    /**
     * 设置分段数目
     *
     * @param rangeCount 分段数目
     */
    public void setRangeCount(String rangeCount) {
        this.mRangeCount = rangeCount;
    }

    /**
     * 设置颜色渐变模式。该参数指定分析结果所用渐变色。
     * 具体有：GREENORANGEVIOLET:绿-橙-紫渐变;
     * REDYELLOWBLUE:红-黄-蓝渐变;GREENWHITEBLUE:绿-白-蓝渐变;
     * YELLOWORANGERED:黄-橙-红渐变;BLUEWHITEGREEN:蓝-白-绿渐变;REDYELLOWDARKGREEN:红-黄-深绿渐变
     *
     * @param colorGradientType 颜色渐变模式
     */
    public void setColorGradientType(String colorGradientType) {
        this.mColorGradientType = colorGradientType;
    }

    /**
     * 执行区域汇总的请求响应。
     */
    @Override
    public void execute() {
        // Each call starts its own thread, so execute() returns at once and getMapAddr or
        // executeFailed is called from that worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Login is tried only when mBLogin is false; a failed login is only logged and
                // executeFailed is not called.
                if (!mBLogin) {
                    if (!login()) {
                        Log.e(TAG, "login failed!!!");
                        return;
                    }
                }
                Log.i(TAG, "login successful!!!");


                // Declared outside the try block so that the finally block can abort it.
                HttpPost post = null;
                try {
                    //检查数据集参数
                    if (TextUtils.isEmpty(mDatasetName)) {
                        executeFailed("DatasetName is null");
                        Log.e(TAG, " DatasetName is null");
                        return;
                    }
                    //检查类型参数
                    if (TextUtils.isEmpty(mType)) {
                        executeFailed("SummaryType is null");
                        Log.e(TAG, " SummaryType is null");
                        return;
                    }
                    //检查网格类型参数
                    if (mType.equals("SUMMARYMESH")) {

                        if (TextUtils.isEmpty(mMeshType)) {
                            executeFailed("MeshType is null");
                            Log.e(TAG, " MeshType is null");
                            return;
                        }
                    }
                    //检查统计字段
                    if (mStandardSummaryFields == false && mWeightedSummaryFields == false) {
                        executeFailed("The standardFields and weightedFields must have one");
                        Log.e(TAG, "The standardFields and weightedFields must have one");
                        return;
                    }

                    JSONObject input = new JSONObject();
                    input.put("datasetName", mDatasetName);


                    JSONObject analyst = new JSONObject();
                    //指定数据集中用于进行汇总的范围对象
                    if (mQueryBounds != null) {
                        // Bounds are encoded as "left,bottom,right,top", in that order, joined by
                        // commas.
                        analyst.put("query", mQueryBounds.getLeft() + "," + mQueryBounds.getBottom() + "," + mQueryBounds.getRight() + "," + mQueryBounds.getTop());
                    } else {
                        analyst.put("query", "");

                    }

                    //设置结果精度
                    JSONObject mappingParameters = new JSONObject();
                    // Precision is sent as a string, e.g. 1 becomes "1".
                    mappingParameters.put("numericPrecision", mNumericPrecision + "");
                    //设置分段模式
                    mappingParameters.put("rangeMode", mRangeMode);
                    //设置分段等级
                    mappingParameters.put("rangeCount", mRangeCount);
                    //设置颜色渐变模式
                    mappingParameters.put("colorGradientType", mColorGradientType);
                    analyst.put("mappingParameters", mappingParameters);


                    //网格汇总
                    if (mType.equals("SUMMARYMESH")) {

                        //设置网格面类型
                        analyst.put("meshType", mMeshType);
                        //设置网格面积单位
                        analyst.put("meshSizeUnit", mMeshSizeUnit);
                        //设置网格分辨率
                        analyst.put("resolution", mResolution);


                    } else if (mType.equals("SUMMARYREGION")) {
                        //设置汇总数据集
                        analyst.put("regionDataset", mRegionDataset);

                    } else {
                        // The type is tested again here because the earlier check only caught an
                        // empty value; any type other than the two known ones is rejected here.
                        executeFailed("SummaryType is error!!");
                        Log.e(TAG, " SummaryType is error!!");
                        return;
                    }
                    analyst.put("sumShape", mSumShape);

                    // Both flags are always sent, but each field and mode list is added only when
                    // its flag is true.
                    analyst.put("standardSummaryFields", mStandardSummaryFields);
                    if (mStandardSummaryFields) {
                        //设置标准统计字段
                        analyst.put("standardFields", mStandardFields);
                        //设置统计方式
                        analyst.put("standardStatisticModes", mStandardStatisticModes);
                    }
                    analyst.put("weightedSummaryFields", mWeightedSummaryFields);
                    if (mWeightedSummaryFields) {
                        //设置权重字段
                        analyst.put("weightedFields", mWeightedFields);
                        //设置加权统计字段
                        analyst.put("weightedStatisticModes", mWeightedStatisticModes);
                    }
                    // The body has three top-level keys: "analyst", "input" and "type".
                    JSONObject requestString = new JSONObject();

                    requestString.put("analyst", analyst);
                    requestString.put("input", input);
                    requestString.put("type", mType);

                    // Mesh and region jobs go to the same endpoint and differ only in the "type"
                    // value and the analyst keys.
                    String url = "http://" + mIp + ":" + mPort + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/summaryregion.json";
                    post = new HttpPost(url);

                    String s = requestString.toString();
                    Log.d(TAG, "Body: " + requestString.toString());
                    StringEntity he = new StringEntity(s, "UTF-8");
                    post.addHeader("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");

                    // 设置cookie
                    post.addHeader("Cookie", m_jsessionid);
                    post.setEntity(he);

                    // A new client is created for each request, with 10000 ms socket and
                    // connection timeouts.
                    DefaultHttpClient client = new DefaultHttpClient();
                    client.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT, 10000);
                    client.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

                    HttpResponse response = client.execute(post);
                    // Only status 200 is treated as a reply to inspect for success; every other
                    // status goes to the error branch.
                    if (response.getStatusLine().getStatusCode() == 200) //成功了
                    {
                        String mjsonResult = EntityUtils.toString(
                                response.getEntity(), "UTF-8");
                        JSONObject datasetJson = new JSONObject(mjsonResult);

                        // getBoolean throws JSONException if "succeed" is missing, and the
                        // JSONException catch below reports it.
                        if (datasetJson.getBoolean("succeed") == true) {

                            // When getMapAddr returns false the worker stops here without calling
                            // executeFailed.
                            if (getMapAddr(datasetJson) != true) {
                                return;
                            }

                        } else {
                            executeFailed(mjsonResult);
                            return;
                        }

                    } else {
                        // A non-200 body that is not JSON, or that has no "error" key, is
                        // reported as its raw text.
                        String mjsonResult = EntityUtils.toString(
                                response.getEntity(), "UTF-8");
                        JSONObject datasetJson = null;
                        try {
                            datasetJson = new JSONObject(mjsonResult);
                        } catch (Exception notJson) {
                        }

                        // The "error" value is turned into text with toString, so a nested object
                        // is reported as its JSON text.
                        if (datasetJson != null && datasetJson.has("error")) {
                            String result = datasetJson.get("error")
                                    .toString();
                            executeFailed(result);
                        } else {
                            executeFailed(mjsonResult);
                        }
                    }
                } catch (final ClientProtocolException e) {
                    executeFailed(e.toString());
                    e.printStackTrace();
                } catch (final IOException e) {
                    executeFailed(e.toString());
                    e.printStackTrace();
                } catch (final JSONException e) {
                    executeFailed(e.toString());
                    e.printStackTrace();
                } catch (Exception e) {
                    executeFailed(e.toString());
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including success, to release the request's connection.
                    if (post != null) {
                        post.abort();
                    }
                }
            }
        }).start();
    }


}

/*
 * Collects the parameters of a feature join through setters, then submits them as one job to a
 * distributed-analysis REST service. execute() starts a background thread that logs in unless the
 * inherited mBLogin flag is already set. It then checks the required fields, builds a JSON body
 * with an "analyst" object and an "input" object, and POSTs it to the featurejoin job endpoint. A
 * 200 response with "succeed" true is handed to getMapAddr; every other outcome reaches
 * executeFailed with a message. The setters and the thread share the instance fields without
 * locking, so all setters should be called before execute().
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

public class FeatureJoinOnline extends DistributeAnalyst {

	private final String  TAG                           = FeatureJoinOnline.class.getSimpleName();
	private String        mDatasetName                  = "";
	private String        mDatasetFeatureJoin           = "";
	/**
	 * Defaults to a one-to-one join; execute() rejects a null or empty value here.
	 */
	private String        mJoinOperation                = "JOINONETOONE";
	private String        mJoinFields					= "";
    private String        mSummaryFields                = "";
    private String        mSummaryMode					= "";
    /**
     * The int fields start at -1, which execute() reads as "not set" and then leaves the matching
     * key out of the request.
     */
    private int           mTolerance			        = -1;
    private int           mNumericPrecision			    = -1;
    private String        mSpatialRelationship           = "NEAR";
    private int           mSpatialNearDistance          = -1;
    private String 		  mSpatialNearDistanceUnit      = "KILOMETER"; 
    private String 		  mDatasetSourceTimeField       = "";
    private String 		  mDatasetFeatureJoinTimeField  = "";
    private int 	 	  mTemporalNearDistance         = -1;
    private String 		  mTemporalNearDistanceUnit     = "HOUR";
    private String 		  mTemporalRelationship         = "NEAR";
    private String        mAttributeMode				= "EQUAL";
    private String        mAttributeRelationship		= "";
    
    /**
     * execute() refuses to submit unless at least one of these three flags is true.
     */
    private boolean mIsSpatialFeatureJoin    = false;
    private boolean mIsTemporalFeatureJoin   = false;
    private boolean mIsAttributeFeatureJoin  = false;
    
    
	/**
	 * A null name is ignored and the previous value kept; an empty name is stored but rejected
	 * later by execute().
	 */
	public void setDatasetSource(String name) {
		if (name != null) {
			mDatasetName = name;
		}
	}

	/***
	 * 设置关联数据集
	 * @param name
	 */
	public void setDatasetFeatureJoin(String name) {
		// Unlike setDatasetSource, null is stored as given; execute() then fails with the
		// "DatasetFeatureJoin don't set" message.
		mDatasetFeatureJoin = name;
	}
	
	/***
	 * 设置关联类型
	 * @param joinOperation
	 */
	public void setJoinOperation(String joinOperation) {
		mJoinOperation = joinOperation;
	}
	
	/***
	 * 设置字段映射
	 * @param joinFieldsInfo
	 */
	public void setJoinFields(String joinFieldsInfo){
		mJoinFields = joinFieldsInfo;
	}

	/***
	 * 设置汇总字段和统计方式
	 * @param summaryFields
	 */
	public void setSummaryFields(String summaryFields) {
		mSummaryFields = summaryFields;
	}
	
	/***
	 * 设置汇总方式
	 * @param summaryMode
	 */
	public void setSummaryMode(String summaryMode){
		mSummaryMode = summaryMode;
	}
	
	/***
	 * 设置搜索半径
	 * @param tolerance
	 */
	public void setTolerance(int tolerance){
		// Passing -1 omits "tolerance" from the request.
		mTolerance  = tolerance;
	}
	
	/***
	 * 设置精度 
	 * @param numericPrecision
	 */
	public void setNumericPrecision(int numericPrecision){
		// A value such as 3 is sent as the string "3" inside "mappingParameters"; -1 sends no
		// precision.
		mNumericPrecision = numericPrecision;
	}
	
	/***
	 * 设置空间关系
	 * @param b true则为空间属性连接
	 * @param spatialRelationshipType 空间关系类型字符串
	 * @param spatialNearDistanceUnit 缓冲距离单位字符串
	 */
	public void  setSpatialFeatureJoin(boolean b,String spatialRelationshipType,String spatialNearDistanceUnit){
		// The relationship and unit are stored even when b is false, but execute() only sends them
		// when b is true.
		mIsSpatialFeatureJoin = b;
		mSpatialRelationship = spatialRelationshipType;
		mSpatialNearDistanceUnit = spatialNearDistanceUnit;
	}
	
	/***
	 * 设置缓冲距离
	 * @param spatialNearDistance
	 */
	public void setSpatialNearDistance(int spatialNearDistance){
		// Sent only when spatial join is on and the value is not -1.
		mSpatialNearDistance = spatialNearDistance;
	}
	/***
	 * 
	 * @param bDoTemporalRelation 是否进行时间属性关联
	 * @param datasetSourceSpatialFields 源时间字段名称
	 * @param datasetSourceImportTimeFields 目标时间字段名称
	 * @param temporalRelationshipType 时间关系类型字符串
	 * @param temporalNearDistanceUnit 邻近时间单位类型
	 */
	public void setTemporalFeatureJoin(boolean bDoTemporalRelation,String datasetSourceSpatialFields,String datasetSourceImportTimeFields,String temporalRelationshipType,String temporalNearDistanceUnit){
		// The source time field goes into the request's "input" object, while the join dataset's
		// time field goes into "analyst".
		mIsTemporalFeatureJoin = bDoTemporalRelation;
		mDatasetSourceTimeField = datasetSourceSpatialFields;
		mDatasetFeatureJoinTimeField = datasetSourceImportTimeFields;
		mTemporalNearDistanceUnit = temporalNearDistanceUnit;
		mTemporalRelationship = temporalRelationshipType;
	}
	/***
	 * 
	 * @param temporalNearDistance
	 */
	public void setTemporalNearDistance(int temporalNearDistance){
		mTemporalNearDistance = temporalNearDistance;
	}
	/***
	 * 
	 * @param bKeepExistTemproalRelation 是否进行属性关联
	 * @param attributemode 匹配方式
	 * @param attributeRelationshipFields 属性字段映射
	 */
	public void setAttributeFeatureJoin(boolean bKeepExistTemproalRelation,String attributemode,String attributeRelationshipFields){
		// Whatever the parameter name, this flag alone decides whether attributeMode and
		// attributeRelationship are sent.
		mIsAttributeFeatureJoin = bKeepExistTemproalRelation;
		mAttributeMode = attributemode;
		mAttributeRelationship = attributeRelationshipFields;
	}
	
	@Override
	public void execute() {
		// The request runs on its own thread, so execute() returns at once and results arrive only
		// through getMapAddr or executeFailed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The || short-circuits, so login() runs only when mBLogin is false; a failed
				// login only logs and stops, without calling executeFailed.
				if (mBLogin || login()) {
					Log.i(TAG, "login successful!!!");
				} else {
					Log.e(TAG, "login failed!!!");
					return;
				}

				// The checks run in order, and the first missing value ends the run with its own
				// message.
				if (mDatasetName == null || TextUtils.isEmpty(mDatasetName)) {
					Log.e(TAG,":DatasetSource don't set");
					executeFailed(TAG+":DatasetSource don't set");
					return;
				}
				if(mDatasetFeatureJoin == null || TextUtils.isEmpty(mDatasetFeatureJoin)){
					Log.e(TAG,":DatasetFeatureJoin don't set");
					executeFailed(TAG+":DatasetFeatureJoin don't set");
					return;
				}
				if(mJoinOperation == null || TextUtils.isEmpty(mJoinOperation)){
					Log.e(TAG,":JoinOperation don't set");
					executeFailed(TAG+":JoinOperation don't set");
					return;
				}
				if(mJoinFields == null || TextUtils.isEmpty(mJoinFields)){
					Log.e(TAG,":JoinFields don't set");
					executeFailed(TAG+":JoinFields don't set");
					return;
				}
				// The request is not sent if no spatial, temporal or attribute relation is
				// enabled.
				if(!mIsSpatialFeatureJoin && !mIsTemporalFeatureJoin && !mIsAttributeFeatureJoin){
					Log.e(TAG,":The spatialRelation, temporalRelation and attributeRelation must have one");
					executeFailed(TAG+":The spatialRelation, temporalRelation and attributeRelation must have one");
					return;
				}

				// The host and port come from the inherited mIp and mPort fields.
				String srcUrl = "http://" + mIp + ":" + mPort+ "/iserver/services/distributedanalyst/rest/v1/jobs/"+"spatialanalyst/featurejoin.json";
				HttpPost httpPost = null;
				try {
					JSONObject body = new JSONObject();
					
					JSONObject analyst = new JSONObject();
					JSONObject input = new JSONObject();
					if(mIsSpatialFeatureJoin){
						if(mSpatialNearDistance != -1){
							analyst.put("spatialNearDistance", mSpatialNearDistance);
						}
						analyst.put("spatialNearDistanceUnit", mSpatialNearDistanceUnit);
						analyst.put("spatialRelationship", mSpatialRelationship);
						
					}
					// The temporal keys are split across the two objects: "specField" under input
					// and the rest under analyst.
					if(mIsTemporalFeatureJoin){
						input.put("specField", mDatasetSourceTimeField);
						analyst.put("specFields", mDatasetFeatureJoinTimeField);
						if(mTemporalNearDistance != -1){
							analyst.put("temporalNearDistance", mTemporalNearDistance);
						}
						analyst.put("temporalNearDistanceUnit", mTemporalNearDistanceUnit);
						analyst.put("temporalRelationship", mTemporalRelationship);
					}
					if(mIsAttributeFeatureJoin){
						analyst.put("attributeMode", mAttributeMode); 
						analyst.put("attributeRelationship", mAttributeRelationship);
					}
					// These keys are sent on every run, whichever relation flags are set.
					input.put("datasetName", mDatasetName);
					analyst.put("datasetFeatureJoin", mDatasetFeatureJoin);
					analyst.put("summaryMode", mSummaryMode);
					analyst.put("joinOperation", mJoinOperation);
					analyst.put("joinFields", mJoinFields);
					if(mSummaryMode != null && !TextUtils.isEmpty(mSummaryMode)){
						analyst.put("summaryMode", mSummaryMode);
					}
					if(mSummaryFields != null && !TextUtils.isEmpty(mSummaryFields)){
						analyst.put("summaryFields", mSummaryFields);
					}
					if(mTolerance != -1){
						analyst.put("tolerance", mTolerance);
					}

					JSONObject option = new JSONObject();
					if(mNumericPrecision != -1){
						option.put("numericPrecision", ""+mNumericPrecision);
					}
					else{
						// The argument is null, so this resolves to put(String, Object), which
						// removes the key in Android's org.json. "mappingParameters" then goes out
						// as an empty object.
						option.put("numericPrecision", null);
					}
					analyst.put("mappingParameters", option);
					body.put("analyst", analyst);
					body.put("input", input);

					httpPost = new HttpPost(srcUrl);
					httpPost.addHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
					// The session cookie is the inherited m_jsessionid, so the service sees the
					// request under the login session.
					httpPost.addHeader("Cookie", m_jsessionid);
					String bodyStr = body.toString();
					Log.d(TAG, "Body: " + body.toString());
					httpPost.setEntity(new StringEntity(bodyStr, "UTF-8"));

					HttpClient http_client = new DefaultHttpClient();
					// Both the connect and read timeouts are 5000 ms. A timeout throws, and the
					// catch below reports it through executeFailed.
					http_client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					http_client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
					HttpResponse response = http_client.execute(httpPost);

					// Only status 200 takes the success path; any other code is handled as an
					// error response.
					if (response.getStatusLine().getStatusCode() == 200) {
						String strResultB = EntityUtils.toString(response.getEntity(), "UTF-8");
						JSONObject jsonObj = new JSONObject(strResultB);
 						if (jsonObj.getBoolean("succeed")) {
 							// Both branches return, so what happens after the job is accepted is
 							// left entirely to getMapAddr.
 							if(getMapAddr(jsonObj)){
 								return;
 							}else{
 								return;
 							}
							
						} else {
							Log.e(TAG, "execute failed!!!");
							executeFailed(TAG + " execute failed!!!");
						}
					}else{
						// An error body that is not JSON makes jsonObj stay null, and the raw text
						// becomes the failure message. A JSON body with an "error" key reports
						// that value instead.
						String strResultB = EntityUtils.toString(response.getEntity(), "UTF-8");
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(strResultB);
						} catch (Exception notJson) {
						}
						if(jsonObj != null && jsonObj.has("error")){
							String errorString = jsonObj.get("error").toString();
							executeFailed(errorString);
						}else{
							executeFailed(strResultB);
						}
						
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Some exceptions carry a null message, so toString() supplies at least the
					// exception class name.
					String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					Log.e(TAG, msg);
					executeFailed(msg);
				} finally {
					if (httpPost != null) {
						// The finally block runs after the early returns as well, so the request
						// is aborted on every path once it has been created.
						httpPost.abort();
					}
				}

			}
		}).start();
	}
}

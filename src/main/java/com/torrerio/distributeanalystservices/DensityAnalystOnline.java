/*
 * Builds and submits a density-analysis job to the iServer distributed analyst REST service.
 * Setters store dataset, bounds, units, mesh, radius and mapping settings, and setters that
 * validate their input ignore null, empty or non-positive values. execute() logs in through the
 * inherited login() unless already logged in, then POSTs the settings as JSON with the session
 * cookie. Success is handed to getMapAddr, and each failure path ends in executeFailed with a
 * message.
 */
package com.torrerio.distributeanalystservices;

import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.Rectangle2D;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DensityAnalystOnline extends DistributeAnalyst {
	private final String TAG = DensityAnalystOnline.class.getSimpleName();
	/**
	 * Zero means no resolution was chosen. It is sent as an empty string, since setResolution
	 * accepts only positive values.
	 */
	private double mResolution = 0.0;
	/**
	 * Defaults to 0.01 in the unit held by mRadiusUnit.
	 */
	private double mRadius = 0.01;
	private String mFields = "";
	private int mMeshType = 0;
	private int mMethod = 0;
	private String mAreaUnit = "SquareMile";
	private String mMeshSizeUnit = "Meter";
	private String mRadiusUnit = "Meter";
	private String mDatasetName = "";
	private Rectangle2D mQueryBounds = null;
	private String mRangeMode = "EQUALINTERVAL";
	/**
	 * Empty by default and sent as is under mappingParameters.
	 */
	private String mRangeCount = "";
	private String mColorGradientType = "GREENORANGEVIOLET";

	/**
	 * 设置数据来源
	 *
	 * @param source 数据源
	 */
	public void setDatasetSource(String source) {
		if (null != source) {
			mDatasetName = source;
		}
	}

	/**
	 * 设置数据范围
	 *
	 * @param bounds 分析范围
	 */
	public void setBounds(Rectangle2D bounds){
		if (null != bounds) {
			mQueryBounds = bounds;
		}
	}

	/**
	 * @param value 设置量算单位
	 */
	public void setAreaUnit(String value) {
		if (!TextUtils.isEmpty(value)) {
			mAreaUnit = value;
		}
	}

	/**
	 * 设置格网尺寸单位
	 *
	 * @param value 单位
	 */
	public void setMeshSizeUnit(String value) {
		if (!TextUtils.isEmpty(value)) {
			mMeshSizeUnit = value;
		}
	}

	/**
	 * 设置分析半径单位
	 *
	 * @param value 单位
	 */
	public void setRadiusUnit(String value) {
		if (!TextUtils.isEmpty(value)) {
			mRadiusUnit = value;
		}
	}

	/**
	 * 设置格网大小
	 *
	 * @param value 格网大小
	 */
	public void setResolution(double value) {
		if (value > 0) {
			mResolution = value;
		}
	}

	/**
	 * 设置搜索半径
	 *
	 * @param value 搜索半径
	 */
	public void setRadius(double value) {
		if (value > 0) {
			mRadius = value;
		}
	}

	/**
	 * 设置权重字段名
	 *
	 * @param weight 权重字段
	 */
	public void setWeight(String weight) {
		// Unlike most setters here, this one does not validate, so null or empty clears the weight
		// field. An empty value omits "fields" from the request.
		mFields = weight;
	}

	/**
	 * 设置格网类型
	 *
	 * @param value 格网类型
	 */
	public void setMeshType(int value) {
		mMeshType = value;
	}

	/**
	 * 设置分析方法
	 *
	 * @param value 分析方法
	 */
	public void setAnalystMethod(int value) {
		mMethod = value;
	}

	/**
	 * 设置分段模式
	 *
	 * @param value 分段模式
	 */
	public void setRangeMode(String value) {
		mRangeMode = value;
	}

	/**
	 * 设置分段数量
	 *
	 * @param value 专题图节点数量
	 */
	public void setRangeCount(String value) {
		mRangeCount = value;
	}

	/**
	 * 设置颜色方案
	 *
	 * @param value 颜色方案
	 */
	public void setColorGradientType(String value) {
		mColorGradientType = value;
	}

	/**
	 * 执行密度分析
	 */
	@Override
	public void execute(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The inherited login() runs only when no earlier login succeeded, so a session is
				// reused across executes.
				if ((!mBLogin && !login())) {
					Log.e(TAG, "login failed!!!");
					return;
				}
				else{
					Log.i(TAG, "login successful!!!");
					String  strUrl = "http://" + mIp + ":" + mPort + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/density.json";
					HttpPost httpRequest = null;
					JSONObject postParam = null;
					JSONObject result = null;
					try {
						postParam = new JSONObject();
						JSONObject analystParam = new JSONObject();
						// Left out entirely when no weight field is set, instead of being sent
						// empty.
						if (!TextUtils.isEmpty(mFields)) {
							analystParam.put("fields", mFields);
						}
						// Mesh type and method are sent as strings, for example 0 becomes "0".
						analystParam.put("meshType", String.valueOf(mMeshType));
						analystParam.put("method", String.valueOf(mMethod));
						analystParam.put("radius", String.valueOf(mRadius));
						if (mResolution == 0) {
							analystParam.put("resolution", "");
						}
						else {
							// For example, 100.0 is sent as "100.0".
							analystParam.put("resolution", "" + mResolution);
						}
						analystParam.put("areaUnit", mAreaUnit);
						analystParam.put("meshSizeUnit", mMeshSizeUnit);
						analystParam.put("radiusUnit", mRadiusUnit);
						if (null != mQueryBounds) {
							// Bounds are flattened to "left,bottom,right,top". Left 116, bottom
							// 39, right 117, top 40 gives "116.0,39.0,117.0,40.0". Without bounds
							// the "query" key is omitted.
							analystParam.put("query", String.valueOf(mQueryBounds.getLeft()) + "," + String.valueOf(mQueryBounds.getBottom()) + "," +
									String.valueOf(mQueryBounds.getRight()) + "," + String.valueOf(mQueryBounds.getTop()));
						}

						JSONObject inputs = new JSONObject();
						inputs.put("datasetName", mDatasetName);
						JSONObject mappingParameters = new JSONObject();
						mappingParameters.put("rangeMode", mRangeMode);
						mappingParameters.put("rangeCount", mRangeCount);
						mappingParameters.put("colorGradientType", mColorGradientType);
						analystParam.put("mappingParameters", mappingParameters);
						postParam.put("analyst", analystParam);
						postParam.put("input", inputs);

						httpRequest = new HttpPost(strUrl);
						httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						// The stored session cookie authorises the job request.
						httpRequest.addHeader("Cookie", m_jsessionid);
						StringEntity entity = new StringEntity(postParam.toString(), "UTF-8");
						Log.d(TAG,"Body: "+ postParam.toString());
						entity.setContentType("application/json;charset=UTF-8");
						httpRequest.setEntity(entity);
						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient.execute(httpRequest);
						if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String strResult = null;
							HttpEntity httpEntity = httpResponse.getEntity();
							if (httpEntity != null) {
								strResult = EntityUtils.toString(httpEntity, "UTF-8");
								if (null != strResult && !TextUtils.isEmpty(strResult)) {
									result = new JSONObject(strResult);

									// A missing "succeed" key makes getBoolean throw, which the
									// outer catch reports as a failure.
									if (result.getBoolean("succeed")) {
										// If getMapAddr returns false, nothing further is reported
										// here.
										if (getMapAddr(result)) {
											return;
										}
									} else {
										executeFailed(TAG + "execute failed");
										Log.e(TAG, "execute failed!!!");
									}
								} else {
									executeFailed(TAG + " execute failed!!!");
									Log.e(TAG, "execute failed!!!");
								}
							}
						} else {
							// For a non-200 status, the body is tried as JSON. An "error" value is
							// reported when present; otherwise the raw body text is reported.
							String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
							try {
								result = new JSONObject(strResult);
							} catch (Exception notJson) {
							}
							if (result != null && result.has("error")) {
								String errorMsg = result.get("error").toString();
								executeFailed(errorMsg);
							} else {
								executeFailed(strResult);
							}
						}
					} catch (Exception e) {
						executeFailed(e.toString());
						Log.e(TAG, e.toString());
					} finally {
						if (null != httpRequest) {
							// Aborting in finally releases the connection whether the request
							// succeeded, failed or threw.
							httpRequest.abort();
						}
					}
				}
			}
		}).start();
	}
}

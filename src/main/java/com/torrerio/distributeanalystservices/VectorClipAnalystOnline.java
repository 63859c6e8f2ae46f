/*
 * Builds a vector clip job from settings stored by the setters and posts it as JSON to the
 * distributed analysis REST service on a background thread. Callers set the source dataset, the
 * mode and a clip type, plus either a clipping dataset name or a geometry with optional buffer
 * settings, then call execute(). The worker logs in first when the inherited login flag is false,
 * then checks the settings in a fixed order. It reports the first problem, an HTTP error or an
 * exception through executeFailed, and passes a successful reply to getMapAddr. The fields are
 * read when the worker thread runs, not when execute() is called.
 */
package com.torrerio.distributeanalystservices;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 矢量裁剪分析
 */
public class VectorClipAnalystOnline extends DistributeAnalyst
{
	private String TAG = VectorClipAnalystOnline.class.getSimpleName();
	public VectorClipAnalystOnline()
	{
	}
	/**
	 * Chooses which request key carries the clipping shape: datasetVectorClip holds a dataset
	 * name, geometryClip holds the geometry string.
	 */
	public enum ClipType //获取是使用数据集裁剪还是shape裁剪
	{
		DATASET_VECTOR_CLIP,  //datasetVectorClip
		GEOMETRY_CLIP         //geometryClip
	}

	private String mMode = "";                                     //模式
	private String mDatasetName = "";                              //设置dataset的名称
	private String mDatasetVectorClip = "";                        //设置依据裁剪的数据集的名称
	/**
	 * Stays null until setClipType is called; while it is null, execute() fails with a ClipType
	 * message.
	 */
	private ClipType mClipType = null;                             //获取是使用数据集裁剪还是shape裁剪
	private String mGeometryClip = "";                             //设置用于裁剪的几何对象
	/**
	 * When false, the end type, distances, segment count and unit below are never sent.
	 */
	private boolean mIsCreateBuffer = false;                       //设置是否创建缓冲区
	private String mEndType = "ROUND";                             //设置缓冲区两端的样式
	private int mLeftDistance = 1;                                 //设置缓冲区左端半径
	private int mRightDistance = 1;                                //设置缓冲区右端半径
	/**
	 * -1 means unset: the semicircleLineSegment key is then left out of the buffer parameters.
	 */
	private int mSemicircleLineSegment = -1;                       //设置半圆曲线分段数
	private String mRadiusUnit = "METER";                          //设置缓冲区半径单位

	/**
	 * 设置裁剪类型
	 * @param clipType ClipType类型
	 */
	public void setClipType(ClipType clipType)
	{
		mClipType = clipType;
	}

	/**
	 * 设置用于裁剪的几何对象
	 * @param geometryClip 用于裁剪的Geometry
	 * @param isCreateBuffer 是 否对裁剪几何对象生成缓冲区
	 */
	public void setGeometryClip(String geometryClip ,boolean isCreateBuffer){
		mGeometryClip = geometryClip;
		mIsCreateBuffer = isCreateBuffer;
	}

	/**
	 * 设置缓冲区两端的类型
	 * @param endType    缓冲区两端的类型
	 */
	public void setEndType(String  endType){
		mEndType = endType;
	}

	/**
	 * 设置缓冲区左半径
	 * @param distance    设置缓冲区左半径
	 */
	public void setLeftDistance(int  distance){
		mLeftDistance = distance;
	}


	/**
	 * 设置缓冲区右半径
	 * @param distance   设置缓冲区右半径
	 */
	public void setRightDistance(int  distance){
		mRightDistance =distance;
	}


	/**
	 * 设置半圆曲线分段数
	 * @param segment      <p>半圆曲线分段数</p>
	 */
	public void setSemicircleLineSegment(int segment){
		mSemicircleLineSegment =segment;
	}

	/**
	 * 设置缓冲区半径单位
	 * @param unit      缓冲区半径单位
	 */
	public void setRadiusUnit(String unit){
		mRadiusUnit = unit;
	}

	/**
	 * 设置参与裁剪的数据集名称
	 * @param datasetClip      数据集裁剪操作时，表示参与裁剪的矢量数据集名称。
	 */
	public void setDataset(String datasetClip){
		mDatasetVectorClip = datasetClip;
	}

	/**
	 * 设置分析模式
	 * @param mode            分析模式
	 */
	public void setAnalystMode(String mode){
		mMode =mode;
	}

	/**
	 * 设置数据集名称
	 * @param name      需要被裁剪的数据集
	 */
	public void setDatasetSource(String name){
		mDatasetName = name;
	}

	/**
	 * 矢量裁剪后台异步接口
	 */
	@Override
	public void execute()
	{
		// All network work runs on a new thread so the caller returns at once; outcomes arrive
		// only through executeFailed or getMapAddr.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mBLogin) {    //登录来获取会话，后台操作需要验证
					// A failed login only logs and returns, so executeFailed is not called in that
					// case.
					boolean result = login();
					if (!result) {
						Log.e(TAG, "login failed!!!");
						return;
					}

				}
				Log.i(TAG, "login successful!!!");
			HttpPost post = null;
			try {
				JSONObject jsonObject = new JSONObject();
				JSONObject analystJson = new JSONObject();

				// Checks run in this order: source dataset, mode, clip type, then the shape for
				// that type; the first missing one ends the job.
				if (TextUtils.isEmpty(mDatasetName)) {
					executeFailed("SourceDataset don't set");
					Log.e(TAG, "SourceDataset don't set");
					return;
				}

				if (TextUtils.isEmpty(mMode)) {
					executeFailed("AnalystMode don't set");
					Log.e(TAG, "AnalystMode don't set");
					return;
				}

				if(mClipType==null){
					Log.e(TAG,":ClipType don't set");
					executeFailed(TAG+":ClipType don't set");
					return;
				}
				if (mClipType == ClipType.DATASET_VECTOR_CLIP)
				{
					if (TextUtils.isEmpty(mDatasetVectorClip)) {
						Log.e(TAG, "Dataset don't set");
						executeFailed("Dataset don't set");
						return;
					}
					analystJson.put("datasetVectorClip", mDatasetVectorClip);

				} else if (mClipType == ClipType.GEOMETRY_CLIP)
				{
					if (TextUtils.isEmpty(mGeometryClip)) {
						Log.e(TAG, "GeometryClip don't set");
						executeFailed("GeometryClip don't set");
						return;
					}
					if (mIsCreateBuffer)
					{
						// Distances are sent as strings inside value objects; with the defaults
						// the parameters hold endType ROUND, leftDistance {"value":"1"},
						// radiusUnit METER and rightDistance {"value":"1"}.
						JSONObject bufferAnalystParameter = new JSONObject();
						bufferAnalystParameter.put("endType", mEndType);
						JSONObject leftDistance = new JSONObject();
						leftDistance.put("value",mLeftDistance+"");
						bufferAnalystParameter.put("leftDistance", leftDistance);
						bufferAnalystParameter.put("radiusUnit",mRadiusUnit);
						JSONObject rightDistance = new JSONObject();
						rightDistance.put("value",mRightDistance+"");
						bufferAnalystParameter.put("rightDistance",rightDistance);
						if(mSemicircleLineSegment!=-1)
						{
							bufferAnalystParameter.put("semicircleLineSegment", mSemicircleLineSegment + "");
						}

						analystJson.put("bufferAnalystParameter", bufferAnalystParameter);

					}

					analystJson.put("geometryClip", mGeometryClip);

				}
				else
				{
					Log.e(TAG,":ClipType error!!");
					executeFailed(TAG+ ":ClipType error!!");
					return;
				}

				analystJson.put("mode", mMode);

				// The body nests both parts; with a clipping dataset it becomes
				// {"analyst":{"datasetVectorClip":...,"mode":...},"input":{"datasetName":...}}.
				JSONObject inputJson = new JSONObject();
				inputJson.put("datasetName",mDatasetName);
				//创建JSON Object 内部对象
				jsonObject.put("analyst",analystJson);
				jsonObject.put("input",inputJson);

				// Host and port come from inherited fields, and the request goes over plain http.
				String url = "http://" + mIp + ":" + mPort + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/vectorclip.json";
				post = new HttpPost(url);
				post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Sends the inherited session id as the Cookie header so the job runs under the
				// logged-in session.
				post.addHeader("Cookie",m_jsessionid);
				String postBody = jsonObject.toString();
				Log.d(TAG, "Body: " + postBody);
				StringEntity stringEntity = new StringEntity(postBody, "UTF-8");
				post.setEntity(stringEntity);
				HttpClient hc = new DefaultHttpClient();
				// Connecting and waiting for data are each limited to 5000 ms; a timeout throws
				// and is reported by the catch below.
				hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
				hc.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
				HttpResponse response = hc.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
					JSONObject resJson = new JSONObject(strResult);
					// A 200 reply can still report failure through its succeed flag; a reply
					// without that key throws and is reported by the catch.
					boolean result = resJson.getBoolean("succeed");
					if (result) {
						getMapAddr(resJson);
					} else {

						executeFailed(TAG+" execute failed!!!");
						Log.e(TAG, "execute failed!!!");
					}
				} else {
					String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
					// A body that is not JSON, or that has no "error" key, is reported as its raw
					// text.
					JSONObject resJson = null;
					try {
						resJson = new JSONObject(strResult);
					} catch (Exception ignored) {
					}
					if (resJson != null && resJson.has("error"))
					{
						String str = resJson.get("error").toString();
						executeFailed(str);
					} else {
						executeFailed(strResult);
					}

				}
			} catch (Exception e) {
				executeFailed(e.toString());
				e.printStackTrace();
			} finally {
				// abort() releases the connection whether the request succeeded, failed or threw.
				if (post != null) {
					post.abort();

				}
			}
			}

		}).start();
	}

}

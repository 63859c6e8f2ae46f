/*
 * Submits a spatial overlay job to the distributed-analysis server. Callers set the source
 * dataset, the overlay dataset, the mode (default clip) and an optional field mapping, then call
 * execute. On a new thread, execute logs in if needed and rejects a missing dataset, overlay or
 * mode through executeFailed. It then posts analyst and input JSON to spatialanalyst/overlay.json.
 * A 200 response with succeed true goes to getMapAddr. succeed false, a non-200 status and
 * exceptions are reported through executeFailed.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OverlayAnalystOnline extends DistributeAnalyst {
	/**
	 * Log tag taken from the class name, also prefixed to executeFailed messages.
	 */
	private final String TAG = OverlayAnalystOnline.class.getSimpleName();

	/**
	 * 叠加分析的数据集
	 */
	private String mDatasetName="";

	/**
	 * 叠加对象对应的叠加数据集
	 */
	private String mDatasetOverlay="";

	/**
	 * 叠加分析模式
	 */
	private String mAnalystMode="clip";

	/**
	 * 设置叠加分析的字段 参数是一个字符串，其结构为 src_field=overlay_field,src_field1=overlay_field.
	 * 其中src_field 属于原始数据集中的字段，而overlay_field属于叠加数据集中的字段。
	 * 参数的数量没有限制。当需要对于属性字段进行操作时此操作才有效。
	 */
	private String mSrcFields="";

	/**
	 * 设置叠加分析的数据集
	 * 
	 * @param datasetName
	 *            数据集名字
	 */
	public void setDatasetSource(String datasetName) {
		// Null is ignored. An empty name passes here, but execute rejects it.
		if (datasetName != null) {
			this.mDatasetName = datasetName;
		}
	}

	/**
	 * 设置叠加对象对应的叠加数据集
	 * @param datasetOverlay
	 */
	public void setDatasetOverlay(String datasetOverlay) {
		// Stored without a null check; execute fails if the value is null or empty.
		this.mDatasetOverlay = datasetOverlay;
	}

	/**
	 * 设置叠加分析模式
	 * @param analystMode
	 */
	public void setAnalystMode(String analystMode) {
		// Replaces the clip default without a check. Null or empty makes execute fail; any other
		// text is sent unchanged as mode.
		this.mAnalystMode = analystMode;
	}

	/**
	 * 设置叠加分析的字段 参数是一个字符串，其结构为 src_field=overlay_field,src_field1=overlay_field.
	 * 其中src_field 属于原始数据集中的字段，而overlay_field属于叠加数据集中的字段。
	 * 参数的数量没有限制。当需要对于属性字段进行操作时此操作才有效。
	 * @param srcFields
	 */
	public void setSrcFields(String srcFields) {
		// Optional. Null or empty is sent as an empty srcFields string, and a value such as
		// a=b,c=d goes out verbatim.
		this.mSrcFields = srcFields;
	}

	@Override
	public void execute() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				// A failed login returns with only a log entry and does not call executeFailed.
				if (mBLogin == false) {
					if (login() == false) {
						Log.e(TAG, "login failed!!!");
						return;
					}
				}
				Log.i(TAG, "login successful!!!");
				// The checks run in the order dataset, overlay, mode, so only the first missing
				// value is reported.
				if (mDatasetName == null || TextUtils.isEmpty(mDatasetName)) {
					Log.e(TAG, ":DatasetSource don't set");
					executeFailed(TAG + ":DatasetSource don't set");
					return;
				}
				if(mDatasetOverlay == null || TextUtils.isEmpty(mDatasetOverlay)){
					Log.e(TAG, ":DatasetOverlay don't set");
					executeFailed(TAG + ":DatasetOverlay don't set");
					return;
				}
				if(mAnalystMode == null || TextUtils.isEmpty(mAnalystMode)){
					Log.e(TAG, ":AnalystMode don't set");
					executeFailed(TAG + ":AnalystMode don't set");
					return;
				}
				HttpPost httpPost= null;

				try {
					JSONObject json = new JSONObject();
					// Unlike the other jobs, the body carries only analyst (datasetOverlay, mode,
					// srcFields) and input (datasetName), with no output member.
					JSONObject analystOnlineProperties = new JSONObject();
					analystOnlineProperties.put("datasetOverlay", mDatasetOverlay);
					analystOnlineProperties.put("mode", mAnalystMode);
					if(mSrcFields == null || TextUtils.isEmpty(mSrcFields) ){
						analystOnlineProperties.put("srcFields", "");
					}else{
						analystOnlineProperties.put("srcFields", mSrcFields);
					}
					JSONObject inputJson = new JSONObject();
					inputJson.put("datasetName", mDatasetName);
					json.put("analyst", analystOnlineProperties);
					json.put("input", inputJson);

					// The endpoint is built from the inherited mIp and mPort on every run.
					String url = "http://" + mIp + ":" + mPort
							+ "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/overlay.json";

					httpPost = new HttpPost(url);
					httpPost.addHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
					httpPost.addHeader("Cookie", m_jsessionid);
					String body = json.toString();
					Log.d(TAG, "Body: " + json.toString());
					httpPost.setEntity(new StringEntity(body, HTTP.UTF_8));

					HttpClient httpclient = new DefaultHttpClient();
					// Both the connect and read timeouts are 5000 ms; a timeout throws and is
					// reported through the catch below.
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpResponse response = httpclient.execute(httpPost);

					// On HTTP 200 the body must parse as JSON with a boolean succeed, otherwise
					// the catch reports the exception message.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 连接成功
						String content = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
						JSONObject jsonRes = new JSONObject(content);
						if (jsonRes.getBoolean("succeed") == true) {
							// A true getMapAddr result ends the run, and the finally block still
							// aborts the request.
							if (getMapAddr(jsonRes)){
								return;
							}
						} else {
							Log.e(TAG, "execute failed!!!");
							executeFailed(TAG + " execute failed!!!");
						}
					} else {
						// On a non-200 status, if the body is JSON with an "error" member, that
						// member's value is reported; otherwise the whole body is.
						String content = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
						JSONObject jsonRes = null;
						try {
							jsonRes = new JSONObject(content);
						} catch (Exception notJson) {
						}
						if (jsonRes != null && jsonRes.has("error")) {
							content = jsonRes.get("error").toString();
						}
						executeFailed(content);
					}

				} catch (Exception exception) {
					exception.printStackTrace();
					Log.e(TAG, String.valueOf(exception.getMessage()));
					// String.valueOf turns a null exception message into "null" before it is
					// logged and reported.
					executeFailed(String.valueOf(exception.getMessage()));
				} finally {
					// httpPost stays null if an exception came before it was created, so abort
					// runs only once a request exists.
					if(httpPost!= null){
						httpPost.abort();
					}
				}
			}
		});
		thread.start();
	}
}

/*
 * Holds what every service shares: the normalized root URL, the result callback and the
 * main-thread Handler. It also has a shared pool that runs network tasks at most three at a time,
 * and blocking HTTP helpers for JSON requests. Worker threads post Message codes to mHandle.
 * mHandle runs on the Looper of the thread that built the service and forwards each code to the
 * ResponseCallback, which must be set first. TaskManager requires that every queued Runnable call
 * didComplete when it ends. The helpers report failures by filling in a caller-supplied Message
 * instead of throwing, except where an exception escapes.
 */
package com.torrerio.services;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrerio.data.DatasetType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoLine3D;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class ServiceBase。
 * 本类为QueryService等服务所继承的基类
 *
 */
public abstract class ServiceBase {
	
	/**
	 * Process-wide pool shared by all services. Tasks wait in mQueue until fewer than MaxTaskCount
	 * are in mActive, and each one runs on a new Thread.
	 */
	static class TaskManager {
		private static TaskManager instance;
		private Vector<Runnable> mQueue = new Vector<Runnable>();
		private Vector<Runnable> mActive = new Vector<Runnable>();

		/**
		 * For example, with three queries running, a fourth addTask only queues. When one running
		 * task calls didComplete, startNext launches the fourth.
		 */
		private static final int MaxTaskCount = 3;

		private TaskManager() {
		}

		public static TaskManager getInstance() {

			if (instance == null) {
				instance = new TaskManager();
			}

			return instance;
		}

		/**
		 * 添加线程任务到队列中
		 * */
		public synchronized boolean addTask(Runnable task) {
			// A null task is not queued, but it can still start the next waiting task if a slot is
			// free.
			if (task != null) {
				mQueue.add(task);
			}
			if (mActive.size() < MaxTaskCount) {
				startNext();
			}
			return true;
		}

		/**
		 * Called only from the synchronized methods, so moving a task from the queue to the active
		 * list needs no locking of its own.
		 */
		private void startNext() {

			if (!mQueue.isEmpty()) {
				Runnable task = mQueue.remove(0);
				mActive.add(task);
				new Thread(task).start();
			}

		}

		/**
		 * 完成任务从队列中移除
		 * */
		public synchronized boolean didComplete(Runnable task) {
			// Removes the task by identity, so the Runnable passed here must be the same object
			// that was queued, as `this` is in QueryService.
			mActive.remove(task);
			startNext();
			return true;
		}
	}

	/**
	 * 从给定的url中解析得到相应的服务名，数据源名称，数据集名称
	 * 
	 * */
	protected class NamesInUrl {
		/**
		 * Each field stays null if parsing stops before reaching it, so callers must check the
		 * getters for null.
		 */
		private String seviceName = null;
		private String datasourceName = null;
		private String datasetName = null;
		private String datasourceUrl = null;

		public NamesInUrl(String datasetURL) {
			transUrlToName(datasetURL);
		}

		/**
		 * 由url 解析出相关联的服务名和数据集名等字符串
		 * 
		 * */
		private void transUrlToName(String datasetURL) {
			if (datasetURL == null)
				return;

			// 解析出服务名称
			final String lexServer = "/services/";
			int nServerPos = datasetURL.indexOf(lexServer);
			if (nServerPos < 0) {
				Log.e("DataDownloadService", datasetURL
						+ " is not a correct iServer Data url");
				return;
			}
			nServerPos += lexServer.length();
			final String lexDatasources = "/data/datasources/";
			int nDatasources = datasetURL.indexOf(lexDatasources);
			if (nDatasources < 0) {
				Log.e("DataDownloadService", datasetURL
						+ " is not a correct iServer Data url of service");
				return;
			}
			// The service name is the text between the end of /services/ and the start of
			// /data/datasources/.
			seviceName = datasetURL.substring(nServerPos, nDatasources);

			// 解析出数据源名称
			nDatasources += lexDatasources.length();
			final String lexDatasets = "/datasets/";
			int nDatasets = datasetURL.indexOf(lexDatasets);
			if (nDatasets < 0) {
				Log.e("DataDownloadService", datasetURL
						+ " is not a correct iServer Data url of datasource");
				return;
			}
			datasourceName = datasetURL.substring(nDatasources, nDatasets);

			// The datasource URL is the whole prefix before /datasets/, so it keeps the host and
			// service path.
			datasourceUrl = datasetURL.substring(0, nDatasets);

			// 解析出数据集名称
			int nDataset = nDatasets + lexDatasets.length();
			if (nDatasets < 0 || nDataset == nDatasets) {
				Log.e("DataDownloadService", datasetURL
						+ " is not a correct iServer Data url of dataset");
				return;
			}
			datasetName = datasetURL.substring(nDataset);
		}

		public String getseviceName() {
			return seviceName;
		}

		public String getDatasourceName() {
			return datasourceName;
		}

		public String getDatasetName() {
			return datasetName;
		}

		public String getDatasourceUrl() {
			return datasourceUrl;
		}

	}

	/**
	 * 初始化服务根访问地址
	 * @param url 服务根访问地址
	 */
	public ServiceBase(String url) {
		// A null url leaves mUrl null. Later URL building would then produce strings that begin
		// with "null".
		if (url == null) {
			return;
		}
		this.mUrl = urlEncode(url);

		if (!(url.contains("/iserver") || url.contains("/iportal"))) {

			Log.w("ServiceBase",
					"Default server name is 'iserver'. if it has been changed, call setServerName()");
			this.mUrl += "/iserver";

		}
	}

	/**
	 * 服务根访问地址
	 */
	protected String mUrl;
	/**
	 * Message what codes posted to mHandle. The handler dispatches on the five codes used in
	 * handleMessage. Connect_Faild and Connect_Success are not handled there.
	 */
	public static final int Connect_Faild = 160;
	public static final int Connect_Success = 161;
	public static final int Rosponse_Success = 162;
	public static final int Request_Faild = 163;
	public static final int Request_Success = 164;
	public static final int DataService_Finished = 165;

	public static final int AddFeature_Success = 168;
	protected ResponseCallback mCallback = null;
	protected boolean isDataServiceRunning = false;

	/**
	 * 设置服务的url根访问地址
	 * @param url 服务url地址
	 */
	public void setUrl(String url) {
		// Same normalization as the constructor. It replaces any server name set earlier with
		// setServerName.
		if (url == null) {
			return;
		}
		this.mUrl = urlEncode(url);

		if (!(url.contains("/iserver") || url.contains("/iportal"))) {

			Log.w("ServiceBase",
					"Default server name is 'iserver'. if it has been changed, call setServerName()");
			this.mUrl += "/iserver";

		}
	}

	/**
	 * 获取服务的url根访问地址
	 * @return 服务的url根访问地址
	 */
	public String getUrl() {
		return this.mUrl;
	}

	/**
	 * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
	 * creates the service. That thread must have a Looper, usually the main thread, and callbacks
	 * run on it.
	 */
	protected Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {
			// Without a callback, results are logged and dropped. Nothing is kept for a callback
			// registered later.
			if (mCallback == null) {
				Log.e("Service", "ResponseCallback is null");
				return;
			}

			switch (msg.what) {
			case Rosponse_Success: {
				mCallback.receiveResponse((FeatureSet) msg.obj);
				break;
			}
			case Request_Faild: {
				// msg.obj may be a String error message or an exception. toString covers both, and
				// a null obj would throw here.
				mCallback.requestFailed(msg.obj.toString());
				break;
			}
			case Request_Success: {
				mCallback.requestSuccess(); 
				break;
			}
			case DataService_Finished: {
				mCallback.dataServiceFinished(msg.obj.toString());
				break;
			}
			case AddFeature_Success:
				// The added feature's id arrives as msg.obj and is parsed from its string form.
				mCallback.addFeatureSuccess(Integer.valueOf(msg.obj.toString()));
			}
		};
	};

	/**
	 * 设置服务返回的回调，只有先设置回调才能够获取相关信息
	 * @param callback 服务返回的回调处理
	 * @return 是否设置成功
	 */
	public boolean setResponseCallback(ResponseCallback callback) {
		// A null callback is refused, and the current callback stays.
		if (callback != null) {
			this.mCallback = callback;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获得返回回调
	 * @return 服务返回的回调处理
	 */
	public ResponseCallback getResponseCallback() {
		return mCallback;
	}

	private String urlEncode(String urlStr) {

		// Each run of characters inside the pattern's Unicode range is replaced by its UTF-8
		// percent encoding. All other characters, including '/', ':' and '?', pass through
		// unchanged.
		String regEx = "[\u4e00-\u9fa5]+";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(urlStr);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			try {
				// appendReplacement reads '$' and '\\' in the replacement as special, but
				// URLEncoder output never contains either.
				m.appendReplacement(sb,
						URLEncoder.encode(m.group(0), HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * 同步方式下载json数据到JSONObject缓存
	 * 
	 * @param jsonURL
	 *            下载数据json的请求url
	 * @param method
	 *            post 和 put 或get
	 * @param msg
	 *            传回出错信息
	 * @param data 下载数据提交时候的附属数据
	 * @return 下载json到JSONObject成功则返回该json分析得到的JSONObject 否则返回null(同时msg将记录出错信息)
	 * */
	protected JSONObject downloadJSONObject(String jsonURL, String method,
			Message msg, JSONArray data) {
		// Blocking; it must not run on the Handler's thread. The verb goes in the _method query
		// parameter, and the request is always sent as a POST.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				60000);
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 25000);
		HttpPost httpPost = new HttpPost();
		try {
			httpPost.setURI(new URI(jsonURL + ".json?_method=" + method));
		
			if (data != null) {
				httpPost.setEntity(new StringEntity(data.toString(), HTTP.UTF_8));
			}
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			String json = EntityUtils.toString(entity, HTTP.UTF_8);
			StatusLine statusLine = httpResponse.getStatusLine();
			// On a non-2xx status, msg.what is set to Request_Faild and msg.obj to the server's
			// errorMsg. On an exception, only msg.obj is set, to the exception, and msg.what is
			// left as the caller set it.
			if (statusLine.getStatusCode() != 200
					&& statusLine.getStatusCode() != 201) {
				JSONObject jsoResult = new JSONObject(json);
				JSONObject errorJSON = jsoResult.getJSONObject("error");
				msg.what = Request_Faild;
				msg.obj = errorJSON.getString("errorMsg");
				return null;
			}
			return new JSONObject(json);

		} catch (Exception e) {
			msg.obj = e;
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * The checks are independent, and each string matches at most one of them. Null or an unknown
	 * string gives null.
	 */
	protected DatasetType getDatasetType(String typeStr) {
		if (typeStr == null) {
			return null;
		}
		DatasetType type = null;
		if (typeStr.equals("POINT")) {
			type = DatasetType.POINT;
		}
		if (typeStr.equals("LINE")) {
			type = DatasetType.LINE;
		}
		if (typeStr.equals("REGION")) {
			type = DatasetType.REGION;
		}
		if (typeStr.equals("TEXT")) {
			type = DatasetType.TEXT;
		}
		if (typeStr.equals("CAD")) {
			type = DatasetType.CAD;
		}
		if (typeStr.equals("IMAGE")) {
			type = DatasetType.IMAGE;
		}
		if (typeStr.equals("NETWORK")) {
			type = DatasetType.NETWORK;
		}
		if (typeStr.equals("TABULAR")) {
			type = DatasetType.TABULAR;
		}
		if (typeStr.equals("GRID")) {
			type = DatasetType.GRID;
		}
		if (typeStr.equals("POINT3D")) {
			type = DatasetType.POINT3D;
		} else if (typeStr.equals("LINE3D")) {
			type = DatasetType.LINE3D;
		} else if (typeStr.equals("REGION3D")) {
			type = DatasetType.REGION3D;
		}
		return type;
	}

	/**
	 * Returns true only for status 200 or 201. A 404 puts a "Not Found: <url>" message into msg.
	 * Other failures put in the server's errorMsg. Network and JSON errors are thrown, not
	 * recorded.
	 */
	protected boolean isUrlDatasetExisted(String url, Message msg)
			throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				60000);
		// The connect timeout here is 5 s, shorter than the 25 s used by queries.
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		HttpGet httpGet = new HttpGet();
		httpGet.setURI(new URI(url + ".json"));
		HttpResponse response = httpClient.execute(httpGet);
		HttpEntity httpEntity = response.getEntity();
		String result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() != 200
				&& statusLine.getStatusCode() != 201) {
			if (statusLine.getStatusCode() == 404) {
				msg.what = Request_Faild;
				msg.obj = new String("Not Found: " + url);
			} else {
				JSONObject jsoResult = new JSONObject(result);
				JSONObject errorJSON = jsoResult.getJSONObject("error");
				msg.what = Request_Faild;
				msg.obj = errorJSON.getString("errorMsg");
			}
			return false;
		}

		return true;
	}

	protected boolean addDatasetOnServer(String url, String datasetName,
			DatasetType type, Message msg) throws Exception {
		// Bad arguments are reported through the handler right away, because msg itself may be the
		// null argument. The server errors further down are written into msg instead.
		if (url == null || datasetName == null || type == null || msg == null) {
			mHandle.obtainMessage(Request_Faild, "IllegalArgument for createDatasetOnserver").sendToTarget();
			return false;
		}
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				60000);
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		HttpPost httpPost = new HttpPost();

		// The new dataset is created by POSTing {"datasetType", "datasetName"} to the datasources
		// URL's datasets collection. datasetType is the enum's toString value.
		httpPost.setURI(new URI(url + "/datasets.json"));
		JSONObject jsoDataset = new JSONObject();
		jsoDataset.put("datasetType", type.toString());
		jsoDataset.put("datasetName", datasetName);
		StringEntity strEntity = new StringEntity(jsoDataset.toString(),
				HTTP.UTF_8);
		httpPost.setEntity(strEntity);
		HttpResponse response = httpClient.execute(httpPost);
		StatusLine statusLine = response.getStatusLine();

		HttpEntity httpEntity = response.getEntity();
		String result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
		if (statusLine.getStatusCode() != 200
				&& statusLine.getStatusCode() != 201) {
			JSONObject jsoResult = new JSONObject(result);
			JSONObject errorJSON = jsoResult.getJSONObject("error");
			String errorMsg = errorJSON.getString("errorMsg");
			msg.what = Request_Faild;
			msg.obj = errorMsg;
			return false;
		}
		return true;
	}

	/**
	 * Requires a non-null type. Unknown type strings return null, the same mapping
	 * queryReslutAnalysis uses for query replies.
	 */
	protected Geometry createGeoByType(String type) {
		Geometry geometry = null;
		if (type.equals("POINT")) {
			geometry = new GeoPoint();
		}
		if (type.equals("LINE")) {
			geometry = new GeoLine();
		}
		if (type.equals("REGION")) {
			geometry = new GeoRegion();
		}
		if (type.equals("TEXT")) {
			geometry = new GeoText();
		}
		if (type.equals("POINT3D")) {
			geometry = new GeoPoint3D();
		}
		if (type.equals("LINE3D")) {
			geometry = new GeoLine3D();
		}
		if (type.equals("REGION3D")) {
			geometry = new GeoRegion3D();
		}
		return geometry;
	}

	/**
	 * 设定服务的名称
	 * @param serverName 服务名称
	 */
	public void setServerName(String serverName) {

		if (serverName == null || serverName.isEmpty()) {
			return;
		}
		// The method assumes mUrl has been set, because it is used here without a null check.
		this.mUrl = this.mUrl.substring(0, this.mUrl.lastIndexOf('/') + 1)
				+ serverName;
	}

}

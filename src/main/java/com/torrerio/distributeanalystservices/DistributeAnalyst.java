/*
 * Runs login and job-result retrieval against a distributed analysis server over HTTP, and reports
 * each outcome to one listener through an Android Handler. A caller stores the address and
 * credentials with the four-argument login. The no-argument login then posts them as JSON and
 * keeps the JSESSIONID cookie segment in shared state. getMapAddr takes a job-creation response
 * and polls the job resource with that cookie until it reports target services or an error, then
 * reads map paths from the first RESTMAP service. Failures and results go through executeFailed or
 * executeSuccess, so listener callbacks run on the Handler's thread.
 */
package com.torrerio.distributeanalystservices;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DistributeAnalyst {

	private String TAG = "DistributeAnalyst";
	DistributeAnalystListener listener = null;
	/**
	 * Becomes true only when a login() response body contains "succeed":true.
	 */
	protected boolean mBLogin = false;
//请求url端点开始
	protected final String HTTP_STR = "http://";

	/**
	 * Each endpoint path is meant to follow HTTP_STR + ip + ":" + port, as LOGIN_URL does in
	 * login().
	 */
	protected final String BUILDCACHE_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/mapping/buildCache.json";// 预处理
	protected final String KERNELDENSITY_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/density.json";// 核密度
	protected final String POLYMER_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/aggregatepoints.json";// 聚合
	protected final String VECTOR_CLIP_ANALYST_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/vectorclip.json";// 矢量裁剪
	protected final String QUERY_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/query.json";// 空间查询
	protected final String SUMMARY_REGION_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/summaryregion.json";// 汇总面
	protected final String BUFFER_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/buffers.json";// 缓冲区
	protected final String OVERLAY_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/overlay.json";// 叠加分析
	protected final String TOPOLOGY_VALIDATOR_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/topologyvalidator.json";// 拓扑检查
	protected final String BUILD_INDEX_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/dataprocessing/buildindex/grid.json";// 空间索引
	protected final String FEATURE_JOIN_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/featurejoin.json";// 要素连接
	protected final String ATTRIBUTESONLINE_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/summaryattributes.json";// 汇总属性
	protected final String RECONSTRUCTTRACKS_URL = "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/reconstructtracks.json";// 轨迹重建

	protected final String DATA_FLOW_URL = "/iserver/services/dataflow/dataflow/subscribe";// 数据流
	protected final String LOGIN_URL = "/iserver/services/security/login.json";// 登录

	protected String mIp = "";
	protected String mPort = "";
	protected String mUserName = "";
	protected String mPassWord = "";
	protected int mXIndex = 10;
	protected int mYIndex = 11;
	/**
	 * Holds the whole "JSESSIONID=..." segment from a Set-Cookie header, sent verbatim as the
	 * Cookie header while polling; stays null until a login response carries one.
	 */
	protected String m_jsessionid;
	protected Header[] headers;

	protected static final String JSON_UTF8_CONTENT_TPYE = "application/json;charset=UTF-8";

	transient Vector<DistributeAnalystListener> m_onlineChartListeners;

	/**
	 * Keeps a single listener and replaces any earlier one; if none is set, the Handler logs and
	 * drops every message.
	 */
	public void addListener(DistributeAnalystListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置登录服务器所需的地址、端口、用户名和密码
	 */
	public void login(String mIp, String mPort, String mUserName,
			String mPassWord) {
		this.mIp = mIp;
		this.mPort = mPort;
		this.mUserName = mUserName;
		this.mPassWord = mPassWord;
		// Clearing the flag means the next login() authenticates again with the new values.
		this.mBLogin = false;
	}
	public void execute(){
		
	};
	protected boolean login() {
		// Checks ip, port, user name and password in that order; the first null or empty one is
		// reported and login returns false before any request is made.
		if (mIp == null || mIp.equals("")) {
			executeFailed("login error: Please set ip");
			Log.e(TAG, "login error: Please set ip");
			return false;
		}
		if (mPort == null || mPort.equals("")) {
			executeFailed("login error: Please set port");
			Log.e(TAG, "login error: Please set port");
			return false;
		}
		if (mUserName == null || mUserName.equals("")) {
			executeFailed("login error: Please set userName");
			Log.e(TAG, "login error: Please set userName");
			return false;
		}
		if (mPassWord == null || mPassWord.equals("")) {
			executeFailed("login error: Please set passWord");
			Log.e(TAG, "login error: Please set passWord");
			return false;
		}
		final String url = HTTP_STR + mIp + ":" + mPort + LOGIN_URL;
		HttpPost post = new HttpPost(url);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", mUserName);
			jsonObject.put("password", mPassWord);
			jsonObject.put("rememberme", "false");

			StringEntity stringEntity = new StringEntity(jsonObject.toString(),
					"UTF-8");
			stringEntity.setContentType(JSON_UTF8_CONTENT_TPYE);
			post.setEntity(stringEntity);

			HttpClient httpClient = new DefaultHttpClient();
			// Both socket and connection waits are 5000 ms; the polling clients in getMapAddr set
			// no such limits.
			httpClient.getParams().setParameter("http.socket.timeout", 5000);
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
			httpClient.getParams().setParameter("http.protocol.cookie-policy",
					"best-match");// 避免cookie验证失败

			HttpResponse response = httpClient.execute(post);

			Map<String, String> results = new HashMap<String, String>();
			headers = response.getHeaders("Set-Cookie");
			// For a header "JSESSIONID=AB12; Path=/iserver", splitting on ";" yields
			// "JSESSIONID=AB12", which is stored; a later matching segment overwrites an earlier
			// one.
			for (int i = 0; i < headers.length; i++) {
				String value = headers[i].getValue();
				String[] values = value.split(";");
				for (int j = 0; j < values.length; j++) {
					String value2 = values[j];
					if (value2.indexOf("JSESSIONID") != -1) {
						m_jsessionid = value2;
					}
				}
			}

			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					final String strResult = EntityUtils
							.toString(entity, "UTF-8");
					// Success is a plain substring test on the body, so it depends on the server
					// writing "succeed":true with no space.
					if (strResult.contains("\"succeed\":true")) {
						mBLogin = true;
					} else {
						executeFailed("login error: name or password is error");
						mBLogin = false;
					}
				}
			} else {
				// On a non-200 status mBLogin keeps its earlier value, which is what this method
				// returns.
				executeFailed("HttpStatusCode is "+response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			// Any exception, such as a timeout, is both reported to the listener and logged.
			executeFailed(e.toString());
			Log.e(TAG, e.toString());
		}
		return mBLogin;
	}

	// 轮询任务直到得到结果服务，再取出其中地图的路径
	protected boolean getMapAddr(JSONObject object) {
		JSONObject jsonObject = null;
		try {
			String errorMsg = "";
			while (true) {
				// Each round fetches the job resource as JSON by appending ".json" to its
				// location.
				HttpGet httpGet = new HttpGet(object.getString("newResourceLocation") + ".json");
				httpGet.addHeader("Cookie", m_jsessionid);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				if (response != null && response.getStatusLine().getStatusCode() == 200) {
					//成功返回json
					final HttpEntity entity = response.getEntity();
					if (entity != null) {
						final String strResult = EntityUtils.toString(entity,
								"UTF-8");
						jsonObject = new JSONObject(strResult);
						if (object.getBoolean("succeed")) {
							// Polling finishes once setting.serviceInfo and its targetServiceInfos
							// are both present, since JSON null prints as "null".
							if (!jsonObject.getJSONObject("setting")
									.get("serviceInfo").toString()
									.equalsIgnoreCase("null")
									&& !jsonObject.getJSONObject("setting")
											.getJSONObject("serviceInfo")
											.get("targetServiceInfos").toString()
											.equalsIgnoreCase("null")) {
								httpClient.getConnectionManager().shutdown();
								break;
							}
							// A non-null state.errorMsg ends polling and is reported as the
							// failure text.
							if (!jsonObject.getJSONObject("state")
									.get("errorMsg").toString()
									.equalsIgnoreCase("null")) {//返回错误信息
								errorMsg = jsonObject.getJSONObject("state")
										.get("errorMsg").toString();
								httpClient.getConnectionManager().shutdown();
								break;
							}
						}
					}
				} else {
					//返回错误信息
					errorMsg = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(),"UTF-8");
					// An empty error body falls back to a message naming the status code.
					if (errorMsg == null || errorMsg.equals("")) {
						errorMsg = "HttpStatusCode is " + response.getStatusLine().getStatusCode();
					}
					httpClient.getConnectionManager().shutdown();
					break;
				}
				// Each round shuts down its own client and waits 100 ms before opening a new one.
				httpClient.getConnectionManager().shutdown();
				Thread.sleep(100);
			}
			if (!errorMsg.equals("")) {
				// Any collected error is reported with ",Params maybe error" appended, and no map
				// lookup follows.
				executeFailed(errorMsg+",Params maybe error");
				return false;
			}
			JSONArray targetServiceInfos = jsonObject.getJSONObject("setting").getJSONObject("serviceInfo").getJSONArray("targetServiceInfos");
			String serviceAddress = "";
			// Takes the first entry whose serviceType equals RESTMAP ignoring case; without one
			// the method fails below.
			for (int i = 0; i < targetServiceInfos.length(); i++) {
				if ("RESTMAP".equalsIgnoreCase(((JSONObject) targetServiceInfos.get(i)).getString("serviceType"))) {
					serviceAddress = ((JSONObject) targetServiceInfos.get(i)).getString("serviceAddress");
					break;
				}
			}
			if(serviceAddress==null||serviceAddress.equals("")){
				executeFailed("Execute success,but the server did not return a map service");
				return false;
			}
			// The map list is read from the service address plus "/maps.json".
			String getMapsUrl = serviceAddress + "/maps";
			HttpGet httpGet = new HttpGet(getMapsUrl + ".json");
			httpGet.addHeader("Cookie", m_jsessionid);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpGet);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					final String strResult = EntityUtils.toString(entity,"UTF-8");
					// The lazy group stops at the next quote, so "path":"abc" captures abc; each
					// match adds one path in body order.
					String pattern = "\"path\":\"(.+?)\"";
					Pattern p = Pattern.compile(pattern);   
					Matcher m = p.matcher(strResult);
					m.matches();
					ArrayList<String> paths = new ArrayList<String>();
					while (m.find()) {
						paths.add(m.group(1));						
					}
					if(paths.size()!=0){
						executeSuccess(paths);
						return true;
					}
				}
			}
			// Reached when the maps request is not 200, has no body, or yields no paths.
			executeFailed("Execute success,but the server did not return any results");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			executeFailed(e.toString());
		}
		return false;
	}
	
	/**
	 * Message codes shared by the two senders and the Handler's switch.
	 */
	private final int FAILED = 0, SUCCESS = 1;
	/**
	 * Created without a Looper argument, the Handler uses the Looper of the thread that builds
	 * this object, so callbacks run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (listener == null) {
				Log.e(TAG, "DistributeAnalystListener is not added!");
				return;
			}
			switch (msg.what) {
			case FAILED:
				listener.onExecuteFailed((String) msg.obj);
				break;
			case SUCCESS:
				// A non-empty list succeeds, an empty one is reported as no results, and null
				// gives onPostExecute(false, null).
				ArrayList<String> paths = (ArrayList<String>) msg.obj;
				if(paths!=null&&paths.size()>0){
					listener.onPostExecute(true, paths);
				}else if(paths!=null&&paths.size()==0){
					listener.onExecuteFailed("Execute success,but the server did not return any results");
				}else if(paths==null){
					listener.onPostExecute(false, null);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Wraps the text in a FAILED message so the listener hears about it on the Handler's thread.
	 */
	void executeFailed(String msg) {
		Message message = Message.obtain();
		message.what = FAILED;
		message.obj = msg;
		handler.sendMessage(message);
	}
	/**
	 * The list becomes the SUCCESS message object; getMapAddr passes only non-empty lists.
	 */
	void executeSuccess(ArrayList<String> paths) {
		Message message = Message.obtain();
		message.what = SUCCESS;
		message.obj = paths;
		handler.sendMessage(message);
	}
}

/*
 * Requests a heat-map tile cache build on the distributed-analysis server. The constructor fills
 * defaults: level 5, cache name hotMap, a MongoDB store with one server entry, database smtiles,
 * version v1 and image type heatmap. Setters can override the dataset, bounds, level, cache name
 * and version. execute starts a thread that logs in if needed, posts input, output and drawing
 * JSON to the mapping/buildCache.json endpoint, and hands a succeeded response to getMapAddr.
 * Every other outcome calls onPostExecute(false, null) on each entry in m_onlineChartListeners,
 * including login failure, a non-200 status, succeed false and exceptions.
 */
package com.torrerio.distributeanalystservices;

import android.util.Log;

import com.torrerio.data.Rectangle2D;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 密度制图分析
 */
class HeatMapOnline extends DistributeAnalyst {
	private final String TAG = "HeatMapOnline";

	/**
	 * 密度制图数据集
	 */
	private String mDatasetName;

	/**
	 * 缓存显示级别
	 */
	private int mLevel;

	/**
	 * 条带缓存数据集的名称
	 */
	private String mCacheName;

	/**
	 * 缓存存储服务的服务器
	 */
	private JSONArray mServerAddrs;

	/**
	 * 条带缓存的存储类型
	 */
	private String mServerType;
	/**
	 * 切片缓存的数据服务名称与数据库的名称
	 */
	private String mDatabase;

	/**
	 * 切片缓存的版本号
	 */
	private String mVersion;

	/**
	 * 获取的图片数据类型
	 */
	private String mImageType;

	/**
	 * 查询的区域，采用左、下、右、上的顺序组织
	 */
	private Rectangle2D mQueryBounds;

	/**
	 * With these defaults, execute needs only a dataset and bounds. mServerType, mDatabase and
	 * mImageType have no setter in this class.
	 */
	public HeatMapOnline() {
		mLevel = 5;
		mCacheName = "hotMap";
		mServerAddrs = new JSONArray();
		mServerType = "MongoDB";
		mDatabase = "smtiles";
		mVersion = "v1";
		mImageType = "heatmap";
		mDatasetName = "";
		mQueryBounds = null;

		// The array starts with one server entry. addServerAddr appends to it rather than
		// replacing it, so any added server is sent alongside this one.
		mServerAddrs.put("localhost:27017");
	}

	/**
	 * 设置密度制图数据集
	 * 
	 * @param name
	 *            数据集名称
	 */
	public void setDatasetSource(String name) {
		if (name != null) {
			this.mDatasetName = name;
		}
	}

	/**
	 * 设置查询区域范围
	 * 
	 * @param bounds
	 *            查询区域
	 */
	public void setBounds(Rectangle2D bounds) {
		// Null is ignored, but bounds must be set before execute. A null mQueryBounds throws while
		// the drawing JSON is built, and the run ends in the failure notification.
		if (bounds != null) {
			this.mQueryBounds = bounds;
		}
	}

	/**
	 * 设置缓存级别
	 * 
	 * @param level
	 *            显示级别
	 */
	public void setScaleLevel(int level) {
		// Zero and negative levels are ignored, and the previous value (default 5) is kept.
		if (level > 0) {
			this.mLevel = level;
		}
	}

	/**
	 * 设置缓存名称。默认值为 "hotMap"
	 * 
	 * @param cacheName
	 *            条带数据集的名称
	 */
	public void setCacheName(String cacheName) {
		if (cacheName != null) {
			this.mCacheName = cacheName;

		}
	}

	/**
	 * Appends to the array sent as output.serverAdresses and skips null.
	 */
	private void addServerAddr(String serverAddr) {
		if (serverAddr != null) {
			mServerAddrs.put(serverAddr);
		}
	}

	/**
	 * 设置缓存服务的版本号信息,目前默认值为 v1
	 * 
	 * @param version
	 *            版本
	 */
	public void setVersion(String version) {
		if (version != null) {
			mVersion = version;
		}
	}

	@Override
	public void execute() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// bOk only records getMapAddr's result. Reaching the end of run means the failure
				// path.
				boolean bOk = false;

				if (mBLogin == false) {
					if (login() == false) {

						// Login failure is reported to listeners the same way as every later
						// failure, with onPostExecute(false, null).
						if (m_onlineChartListeners != null) {
							int nListener = m_onlineChartListeners.size();

							for (int i = 0; i < nListener; ++i) {
								m_onlineChartListeners.elementAt(i)
										.onPostExecute(false, null);
							}
						}
						Log.e(TAG, "login failed!!!");
						return;
					}
				}
				Log.i(TAG, "login successful!!!");

				HttpPost httpPost = null;
				DefaultHttpClient client = null;

				// APIURL
				String APIUrl = "http://" + mIp + ":" + mPort
						+ "/iserver/services/distributedanalyst/rest/v1/jobs/mapping/buildCache.json";

				try {
					JSONObject json = new JSONObject();

					// input
					JSONObject inputJson = new JSONObject();
					inputJson.put("datasetName", mDatasetName);
					json.put("input", inputJson);
					// output
					JSONObject outputJson = new JSONObject();
					outputJson.put("cacheName", mCacheName);
					outputJson.put("cacheType", mServerType);
					// The JSON key is spelled serverAdresses, and the whole JSONArray is nested as
					// its value.
					outputJson.put("serverAdresses", mServerAddrs);
					outputJson.put("database", mDatabase);
					outputJson.put("version", mVersion);
					json.put("output", outputJson);
					// drawing
					JSONObject drawingJson = new JSONObject();
					drawingJson.put("imageType", mImageType);
					// Bounds go out comma-joined in left, bottom, right, top order. level is sent
					// as text, so 5 becomes "5".
					drawingJson.put(
							"bounds",
							String.valueOf(mQueryBounds.getLeft())
									+ ","
									+ String.valueOf(mQueryBounds.getBottom())
									+ ","
									+ String.valueOf(mQueryBounds.getRight())
									+ ","
									+ String.valueOf(mQueryBounds.getTop()));
					drawingJson.put("level", String.valueOf(mLevel));
					json.put("drawing", drawingJson);

					String body = json.toString();

					httpPost = new HttpPost(APIUrl);
					httpPost.addHeader("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					httpPost.addHeader("Cookie", m_jsessionid);

					StringEntity entity = new StringEntity(body, HTTP.UTF_8);
					entity.setContentType("application/json;charset=UTF-8");

					httpPost.setEntity(entity);
					// No connect or read timeout is set on this client, so it runs with
					// DefaultHttpClient's own settings.
					client = new DefaultHttpClient();

					HttpResponse response = client.execute(httpPost);

					// A null response, a non-200 status, a null entity or succeed false all skip
					// to the listener failure loop after the try.
					if (response != null) {

						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 连接成功

							HttpEntity responseEntity = response.getEntity();

							if (responseEntity != null) {

								String content = EntityUtils.toString(
										responseEntity, "UTF-8");

								JSONObject jsonObj = new JSONObject(content);

								if (jsonObj.getBoolean("succeed")) // true，分析成功
								{
									// Only a true getMapAddr result returns early; false falls
									// through to the failure notification.
									bOk = getMapAddr(jsonObj);
									if (bOk) {
										return;
									}
								} else // 分析失败
								{
									Log.e("hotOnline_excute", "failed!!!");
								}
							}
						}
					}

				} catch (Exception ex) {
					// Exceptions are logged here and then reported as a failure below. These
					// include bad JSON and a missing succeed key.
					Log.e("login", ex.toString());
				} finally {
					// Shutting down the connection manager releases the client's connections on
					// every exit path, including the early return after success.
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}

				// Reached for every outcome except a true getMapAddr result.
				if (m_onlineChartListeners != null) {
					int nListener = m_onlineChartListeners.size();

					for (int i = 0; i < nListener; ++i) {
						m_onlineChartListeners.elementAt(i).onPostExecute(
								false, null);
					}
				}
			}
		});
		thread.start();
	}

}

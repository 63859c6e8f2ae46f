/*
 * Builds a grid spatial index on the distributed-analysis server by posting one JSON job. Callers
 * set the dataset, the HDFS output address and a config mode with the setters, then call execute.
 * execute returns at once and does the work on a new thread. That thread logs in if mBLogin is
 * false, checks the required fields, assembles analyst, input and output objects, and POSTs them
 * to the buildindex/grid.json endpoint on mIp and mPort. In PARAM_CONFIG mode bounds, cols, rows
 * and interval describe the grid; in INDEX_FILE_CONFIG mode only mIndexFile does. Validation
 * failures, server refusals and exceptions go to executeFailed, and a succeeded response goes to
 * getMapAddr.
 */
package com.torrerio.distributeanalystservices;

import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.Rectangle2D;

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

public class GridIndexOnline extends DistributeAnalyst {
	/**
	 * Log tag taken from the class name; it is also prefixed to executeFailed messages, so the
	 * receiver can tell which analyst failed.
	 */
	private final String TAG = GridIndexOnline.class.getSimpleName();

	/**
	 * Chooses what execute writes into the analyst object. Both modes put the same five keys
	 * (bounds, cols, interval, rows, indexFile), and each mode leaves the keys it does not use as
	 * empty strings.
	 */
	public enum IndexConfigMode {
		PARAM_CONFIG, INDEX_FILE_CONFIG
	}

	/**
	 * 分布式空间索引 参数配置模式
	 */

	private IndexConfigMode mConfigMode = null;
	/**
	 * 需要构建索引的数据集
	 */
	private String mDatasetName = "";
	/**
	 * 输出索引所在的HDFS路径
	 */
	private String mOutputHDFSAddress = "";
	/**
	 * 要构建索引的空间范围
	 */
	private Rectangle2D mBounds = null;
	/**
	 * 索引的列数。列数大于0
	 */
	private int mCols = -1;
	/**
	 * 索引的行数。行数大于0
	 */
	private int mRows = -1;
	/**
	 * 间隔，-1 表示未设置
	 */
	private int mInterval = -1;
	/**
	 * 索引文件的地址，该文件应为stv.xml结尾 该文件定义和确定了所需要索引数据集的空域网格范围，索引和退位的模式
	 */
	private String mIndexFile = "";

	/**
	 * 设置需要构建索引的数据集
	 * 
	 * @param datasetName
	 *            数据集名称
	 */
	public void setDatasetSource(String datasetName) {
		// A null name is ignored and the previous value, initially empty, is kept. An empty string
		// is accepted here but is rejected later in execute.
		if (datasetName != null) {
			this.mDatasetName = datasetName;
		}
	}

	/**
	 * 配置模式
	 */
	public void setConfigMode(IndexConfigMode configMode) {
		// If this is left null, execute fails with the IndexConfigMode message before any request
		// is built.
		this.mConfigMode = configMode;
	}

	/**
	 * 设置索引文件输出地址 该地址应为HDFS地址，地址格式应为：hdfs://hdfs_path
	 * 
	 * @param outputAddress
	 *            输出地址
	 */
	public void setOutputHDFSAddress(String outputAddress) {
		// Stored without a check. execute rejects null or empty and sends the value as
		// output.datasourcePath.
		this.mOutputHDFSAddress = outputAddress;
	}

	/**
	 * 设置要构建索引的空间范围
	 * 
	 * @param bounds
	 *            空域范围
	 */
	public void setBounds(Rectangle2D bounds) {
		// Null is ignored. In PARAM_CONFIG mode, bounds that were never set go out as an empty
		// string instead of failing.
		if (bounds != null) {
			this.mBounds = bounds;
		}
	}

	/**
	 * 设置列数
	 * 
	 * @param cols
	 *            索引的列数
	 */
	public void setCols(int cols) {
		// Not range-checked: execute treats only -1 as unset, so 0 or negative values are sent as
		// given.
		this.mCols = cols;
	}

	/**
	 * 设置行数
	 * 
	 * @param rows
	 *            索引的行数
	 */
	public void setRows(int rows) {
		// As with cols, only -1 counts as unset, and it stops execute only in PARAM_CONFIG mode.
		this.mRows = rows;
	}

	/**
	 * 设置间隔的大小
	 */
	public void setInterval(int interval) {
		// -1 means unset and is sent as an empty interval string. Any other value, including 0, is
		// sent as its decimal text.
		this.mInterval = interval;
	}

	/**
	 * 索引文件的地址，该文件应为stv.xml结尾 该文件定义和确定了所需要索引数据集的空域网格范围，索引和退位的模式
	 */
	public void setIndexFile(String indexFile) {
		// Used only in INDEX_FILE_CONFIG mode, where a null or empty value makes execute fail.
		this.mIndexFile = indexFile;
	}

	@Override
	public void execute() {
		// The network call runs on a new thread so that execute returns at once. Fields are read
		// when the thread runs, not when execute is called.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				// Login is attempted only when no session is flagged. A failed login returns with
				// only a log entry and does not call executeFailed.
				if (mBLogin == false) {
					if (login() == false) {
						Log.e(TAG, "login failed!!!");
						return;
					}
				}
				Log.i(TAG, "login successful!!!");
				// The required-field checks run after login and before any JSON is built. Each one
				// ends the run with a TAG-prefixed message.
				if (mDatasetName == null || TextUtils.isEmpty(mDatasetName)) {
					Log.e(TAG, ":DatasetSource don't set");
					executeFailed(TAG + ":DatasetSource don't set");
					return;
				}
				if (mOutputHDFSAddress == null
						|| TextUtils.isEmpty(mOutputHDFSAddress)) {
					Log.e(TAG, ":OutputHDFSAddress don't set");
					executeFailed(TAG + ":OutputHDFSAddress don't set");
					return;
				}
				if (mConfigMode == null) {
					Log.e(TAG, ":IndexConfigMode don't set");
					executeFailed(TAG + ":IndexConfigMode don't set");
					return;
				}

				HttpPost httpPost = null;
				try {
					JSONObject json = new JSONObject();

					JSONObject analystOnlineProperties = new JSONObject();
					if (mConfigMode == IndexConfigMode.PARAM_CONFIG) {
						if (mBounds != null) {
							// Bounds are sent as one comma-joined string in left, bottom, right,
							// top order. For example, left 0, bottom 1, right 10, top 5 gives
							// String.valueOf of 0, 1, 10 and 5 in that sequence.
							analystOnlineProperties.put("bounds",
									String.valueOf(mBounds.getLeft())
											+ ","
											+ String.valueOf(mBounds
													.getBottom())
											+ ","
											+ String.valueOf(mBounds
													.getRight())
											+ ","
											+ String.valueOf(mBounds.getTop()));
						} else {
							analystOnlineProperties.put("bounds", "");
						}
						// Cols is checked only after bounds has been put. The partly filled JSON
						// is dropped on return, so no request is sent.
						if (mCols == -1) {
							Log.e(TAG, ":Cols don't set");
							executeFailed(TAG + ":Cols don't set");
							return;
						}
						// Numbers are sent as strings, so 8 becomes "8". This matches the
						// empty-string placeholders used for unset values.
						analystOnlineProperties.put("cols", mCols + "");
						analystOnlineProperties.put("indexFile", "");
						if (mInterval != -1) {
							analystOnlineProperties.put("interval", mInterval
									+ "");
						} else {
							analystOnlineProperties.put("interval", "");
						}
						if (mRows == -1) {
							Log.e(TAG, ":Rows don't set");
							executeFailed(TAG + ":Rows don't set");
							return;
						}
						analystOnlineProperties.put("rows", mRows + "");

					} else if (mConfigMode == IndexConfigMode.INDEX_FILE_CONFIG) {
						if (mIndexFile == null
								|| TextUtils.isEmpty(mIndexFile)) {
							Log.e(TAG, ":IndexFile don't set");
							executeFailed(TAG + ":IndexFile don't set");
							return;
						}
						// Here the four grid keys are sent empty and only indexFile carries the
						// setting.
						analystOnlineProperties.put("bounds", "");
						analystOnlineProperties.put("cols", "");
						analystOnlineProperties.put("interval", "");
						analystOnlineProperties.put("rows", "");
						analystOnlineProperties.put("indexFile", mIndexFile);
					} else {
						// Handles any mode value other than the two branches above.
						Log.e(TAG, ":IndexConfigMode error!!");
						executeFailed(TAG + ":IndexConfigMode error!!");
						return;
					}
					// input
					JSONObject inputJson = new JSONObject();
					inputJson.put("datasetName", mDatasetName);
					// output
					JSONObject outputJson = new JSONObject();

					outputJson.put("datasourcePath", mOutputHDFSAddress);
					outputJson.put("type", "INDEXEDHDFS");

					// The body has three top-level members: analyst (the grid settings), input
					// (datasetName) and output (datasourcePath with type INDEXEDHDFS).
					json.put("analyst", analystOnlineProperties);
					json.put("input", inputJson);
					json.put("output", outputJson);

					// The endpoint is rebuilt from the inherited mIp and mPort on every run, over
					// plain http.
					String url = "http://"
							+ mIp
							+ ":"
							+ mPort
							+ "/iserver/services/distributedanalyst/rest/v1/jobs/dataprocessing/buildindex/grid.json";

					httpPost = new HttpPost(url);
					httpPost.addHeader("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					// m_jsessionid is sent as the Cookie header value.
					httpPost.addHeader("Cookie", m_jsessionid);
					String body = json.toString();
					Log.d(TAG, "Body: " + json.toString());
					httpPost.setEntity(new StringEntity(body, HTTP.UTF_8));

					HttpClient httpclient = new DefaultHttpClient();
					// Both the connect and read timeouts are 5000 ms, so a stalled server surfaces
					// as an exception that the catch below reports.
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 5000);

					HttpResponse response = httpclient.execute(httpPost);

					// On HTTP 200 the body must be JSON with a boolean succeed member. A missing
					// key or bad JSON throws and is reported through the catch.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 连接成功
						String content = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
						JSONObject jsonRes = new JSONObject(content);
						if (jsonRes.getBoolean("succeed") == true) {
							// A true result from getMapAddr ends the run. The finally block still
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
						// member's value goes to executeFailed; otherwise the whole body does.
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
					// String.valueOf turns a null exception message into the text "null" rather
					// than passing null on.
					executeFailed(String.valueOf(exception.getMessage()));
				} finally {
					// httpPost is still null when validation returned before the request was
					// created, so abort runs only once a request exists.
					if (httpPost != null) {
						httpPost.abort();
					}
				}
			}
		});
		thread.start();
	}

}

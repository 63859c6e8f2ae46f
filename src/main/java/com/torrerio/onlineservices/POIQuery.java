/*
 * Sends an online point-of-interest search built from a POIQueryParameter, runs the HTTP GET on a
 * new thread, parses the JSON reply into a POIQueryResult and reports the outcome to the
 * registered POIQueryCallbacks. The worker thread never calls callbacks directly: it posts a
 * Message to mHandler, so callbacks run on the thread whose Looper the handler was bound to when
 * this POIQuery was constructed. Register callbacks with setPOIQueryCallback before calling query,
 * because a reply reaches only the callbacks in the list when the message is handled. Each query
 * call starts its own thread and client, so overlapping queries report in whatever order they
 * finish.
 */
package com.torrerio.onlineservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.InternalResource;
import com.torrerio.data.Point2D;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * poi查询服务，包含在线poi查询
 */
public class POIQuery {

	/**
	 * poi查询的回调接口
	 */
	public interface POIQueryCallback {
		/**
		 * poi查询成功
		 * 
		 * @param poiResultBack
		 */
		public void querySuccess(POIQueryResult poiResultBack);

		/**
		 * poi查询失败
		 * 
		 * @param info
		 */
		public void queryFailed(String info);
	}

	/**
	 * Base endpoint shared by every instance; query appends the whole query string to it.
	 */
	private static String strServiceUri = "https://www.supermapol.com/iserver/services/localsearch/rest/searchdatas/China/poiinfos.json"; // 在线POI查询服务地址

	/**
	 * Listeners are notified in registration order on the handler thread; setPOIQueryCallback
	 * keeps out any entry equal to one already present.
	 */
	private List<POIQueryCallback> queryCallbackList = new ArrayList<POIQueryCallback>();

	/**
	 * Holds the last parsed result; it is set on the worker thread and sent as the success message
	 * object.
	 */
	private POIQueryResult poiBackResult = null;

	/**
	 * Used only to look up the connectivity service; when it is null, isNetworkConnection returns
	 * false and every request fails with the network error before any HTTP call.
	 */
	private Context context = null;

	/**
	 * Message codes for mHandler: the failed case carries a String in obj, and the success case
	 * carries a POIQueryResult.
	 */
	private final int HANDLER_FAILED = 0;
	private final int HANDLER_SUCCESS = 1;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so a POIQuery must
	 * be created on a thread that has one, and callbacks run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_FAILED:
				for (POIQueryCallback poiQueryCallback : queryCallbackList) {
					poiQueryCallback.queryFailed((String) msg.obj);
				}
				break;
			case HANDLER_SUCCESS:
				for (POIQueryCallback poiQueryCallback : queryCallbackList) {
					poiQueryCallback.querySuccess((POIQueryResult) msg.obj);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * POI 查询
	 * 
	 * @param context
	 */
	public POIQuery(Context context) {
		this.context = context;
	}

	/**
	 * 查询POI结果
	 * 
	 * @param poiQueryParameter
	 */
	public void query(POIQueryParameter poiQueryParameter) {
		// The one-argument URLEncoder.encode uses the platform default charset, and String.valueOf
		// turns a null city or keyword into the text null rather than failing.
		String strCity = URLEncoder.encode(String.valueOf(poiQueryParameter.getCity()));
		String strInfo = URLEncoder.encode(String.valueOf(poiQueryParameter.getKeywords()));
		String key = poiQueryParameter.getKey();
		String location = poiQueryParameter.getLocation();
		String radius = poiQueryParameter.getRadius();
		int pageSize = poiQueryParameter.getPageSize();
		int pageNum = poiQueryParameter.getPageNumber();
		int to = poiQueryParameter.getCoordinateType().getValue();
		// The key check runs on the caller's thread before any request starts, so a missing or
		// empty key surfaces as an IllegalStateException instead of a queryFailed callback.
		if (TextUtils.isEmpty(key)) {
			String wrongInfo = InternalResource.loadString("Key",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(wrongInfo);
		}

		// Keywords and city are URL-encoded above, so callers pass plain text; the other values are
		// joined as they are. leftLocation and rightLoaction are always sent empty.
		String strRequest = strServiceUri + "?keywords=" + strInfo + "&city="
				+ strCity + "&location=" + location + "&radius=" + radius
				+ "&leftLocation=&rightLoaction=&pageSize=" + pageSize
				+ "&pageNum=" + pageNum + "&to=" + to + "&key=" + key;
		// Returns at once; the outcome arrives later through the callbacks.
		networRequest(strRequest);
	}

	/**
	 * Drains the stream in 1024-byte chunks and decodes the bytes with the platform default
	 * charset. It returns null when reading fails, and analyResult then turns that null into a
	 * null result.
	 */
	private String getString(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(b)) != -1) {
				byteArrayOutputStream.write(b, 0, len);
			}
			inputStream.close();
			String str = new String(byteArrayOutputStream.toByteArray());
			byteArrayOutputStream.close();
			return str;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes the stream on every path, including after an IOException; after a successful
			// read this is a second close.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断网络连接状态
	 * 
	 * @return
	 */
	private boolean isNetworkConnection() {

		// Returns true only when a context is present, the connectivity service exists, and the
		// active network is both available and connected; any missing piece yields false.
		ConnectivityManager connectivity = null;
		if (context != null) {
			connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				if (info.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断网络的连接状态
	 * 
	 * @return
	 */
	private boolean isNetworkOnline() {
		Runtime runtime = Runtime.getRuntime();
		try {
			Process ipProcess = runtime.exec("ping -c 1 www.supermapol.com");
			// 用来检测是否能够联通www.supermapol.com
			int exitValue = ipProcess.waitFor();
			Log.i("ProcessValue", "" + exitValue);
			return exitValue == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 请求返回数据
	 * 
	 * @param infoStr
	 */
	private void printInfo(String infoStr, int type) {
		// Wraps a failure text in a Message with the given code. The handler casts obj to String,
		// and every call here passes HANDLER_FAILED.
		Message msg = new Message();
		msg.what = type;
		msg.obj = infoStr;
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs the whole exchange on a new thread. The network check, each status branch and each
	 * caught exception post one message.
	 */
	private void networRequest(final String strUrl) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The offline case is reported before any client is created, so the finally block
				// below does not run for it.
				if (!isNetworkConnection()) {
					String strErrorInfo = "网络异常";
					printInfo(strErrorInfo, HANDLER_FAILED);
					Log.e("NetworkConnection", strErrorInfo);

					return;
				}

				HttpClient client = new DefaultHttpClient();

				HttpParams httpParams = client.getParams();

				// Both the socket read timeout and the connect timeout are 50000 milliseconds.
				httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);
				httpParams.setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
				HttpGet get = new HttpGet(strUrl);

				get.addHeader("Content-Type",
						"application/x-www-form-urlencoded;charset=utf-8");

				try {
					HttpResponse response = client.execute(get);
					int responseCode = response.getStatusLine().getStatusCode();
					HttpEntity httpEntity = response.getEntity();
					// The body is read before the status check, so a non-200 reply still supplies
					// its text to NetworkErrorInfo.
					InputStream inputStream = httpEntity.getContent();
					String strResult = getString(inputStream);
					if (responseCode == 200) {
						// analyResult returns null for unparseable JSON, which is reported
						// through queryFailed. Each request overwrites poiBackResult.
						poiBackResult = analyResult(strResult);
						if (poiBackResult == null) {
							printInfo("解析结果失败", HANDLER_FAILED);
							return;
						}
						Message message = new Message();
						message.what = HANDLER_SUCCESS;
						message.obj = poiBackResult;
						mHandler.sendMessage(message);
					} else {
						String errorLog = NetworkErrorInfo.getErrorInfo(
								strResult, responseCode);
						printInfo(errorLog, HANDLER_FAILED);

					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					printInfo(e.toString(), HANDLER_FAILED);
				} catch (IOException e) {
					e.printStackTrace();
					printInfo(e.toString(), HANDLER_FAILED);
				} catch (JSONException e) {
					e.printStackTrace();
					printInfo(e.toString(), HANDLER_FAILED);
				} finally {
					// Runs after every outcome inside the try, including the early return on a
					// parse failure, so each client's connections are released.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();

	}

	/**
	 * Returns false and leaves the list unchanged when an equal callback is already registered, so
	 * one listener is not notified twice for one result.
	 */
	public boolean setPOIQueryCallback(POIQueryCallback poiQueryCallback) {
		if (queryCallbackList.contains(poiQueryCallback)) {
			return false;
		} else {
			queryCallbackList.add(poiQueryCallback);
			return true;
		}
	}

	/**
	 * 解析 json 结果到实体类中
	 * 
	 * @param str
	 *            json格式的数据
	 * 
	 * @return
	 */
	private POIQueryResult analyResult(String str) {
		// A null body, which getString returns after a read error, gives a null result.
		if (str == null) {
			return null;
		}
		try {
			POIInfo poiInfo = null;
			POIInfo[] poiInfos = null;
			Point2D point2d = null;
			List<POIInfo> listInfos = new ArrayList<POIInfo>();
			List<Point2D> point2ds = new ArrayList<Point2D>();
			JSONObject jsonObject = new JSONObject(str);
			// getJSONArray throws when poiInfos is missing or is not an array, and the catch below
			// then returns null.
			JSONArray jsonArray = jsonObject.getJSONArray("poiInfos");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					poiInfo = new POIInfo();
					// Each entry must have address, name, score, telephone and a location with
					// numeric x and y. One missing field makes the whole result null, not just
					// that entry. The score is stored as the confidence text.
					poiInfo.setAddress(jsonObject2.getString("address"));
					poiInfo.setName(jsonObject2.getString("name"));
					poiInfo.setConfidence(jsonObject2.getString("score"));
					poiInfo.setTelephone(jsonObject2.getString("telephone"));
					point2d = new Point2D();
					JSONObject location = jsonObject2.getJSONObject("location");
					double x = location.getDouble("x");
					double y = location.getDouble("y");
					point2d.setX(x);
					point2d.setY(y);
					poiInfo.setLocation(point2d);
					point2ds.add(point2d);
					listInfos.add(poiInfo);
				}
			}
			POIQueryResult poiResult = new POIQueryResult();
			// The count comes from totalHits, not from the number of parsed entries, so it can
			// differ from the array length when the reply is one page of a larger set.
			poiResult.setPOIInfoCount(jsonObject.getInt("totalHits"));
			// Copies the entries into an array in reply order; an empty poiInfos array gives a
			// zero-length array, not null.
			poiInfos = new POIInfo[listInfos.size()];
			for (int j = 0; j < poiInfos.length; j++) {
				poiInfos[j] = listInfos.get(j);
			}
			poiResult.setPOIInfos(poiInfos);
			return poiResult;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

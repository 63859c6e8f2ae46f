/*
 * Turns a landmark and city, or a coordinate point, into a query on the online geocoding service
 * and delivers the parsed result to registered callbacks. Each request builds its URL with the
 * key, records its kind in requestStatus and runs an HTTP GET on a new thread; the body is parsed
 * by ParseUtils and posted as a Message to mHandler. mHandler passes the result or error text to
 * every registered callback on the thread that owns its looper. setKey() must be called before
 * either request method, which otherwise throws IllegalStateException.
 */
package com.torrerio.onlineservices;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.InternalResource;
import com.torrerio.data.Point2D;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Geocoding {

	/**
	 * Empty until setKey(); it is appended unencoded as the last query parameter.
	 */
	private String key = "";
	/**
	 * Message.what codes for mHandler; networkRequest sends both of its failure cases as
	 * GEOCODE_FAILED, and NETWORK_ANOMALY is handled the same way.
	 */
	private final int GEOCODE_SUCCESS = 0;
	private final int REVERSE_GEOCODE_SUCCESS = 1;
	private final int GEOCODE_FAILED = 2;
	private final int NETWORK_ANOMALY =3;
	private List<GeocodingCallback> geocodingList = new ArrayList<GeocodingCallback>();
	/**
	 * Static, so it is shared by all instances. Each request captures its value when it is
	 * started, and its response is parsed as that request type.
	 */
	private static int requestStatus;// 1表示地理编码请求,2表示反向地理编码

	private static final String forwardServiceUrl = "https://www.supermapol.com/iserver/services/location-china/rest/locationanalyst/China/geocoding.json";
	private static final String reverseServiceUrl = "https://www.supermapol.com/iserver/services/location-china/rest/locationanalyst/China/geodecoding.json";


	protected String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 地理编码。 <br>
	 * 该操作用于提供根据地标、城市检索出地址的地理编码服务。 <br>
	 * 根据地址信息生成服务访问 URL 后，通过请求返回地址信息对应的地理坐标，即地址对应地图上的经纬度。
	 * <br>
	 * 地址可以为地标名称、POI 名称、街道交叉点三种形式。 <br>
	 * @param parameter 地址解析参数
	 */
	public void geocoding(GeocodingParameter parameter) {
		// A missing landmark or city is only logged; the request still goes out with that value
		// empty.
		if (TextUtils.isEmpty(parameter.getLandmark())) {
			String stringA =  InternalResource.loadString("Address", "Handle_ObjectHasBeenDisposed", "data_resources");
			Log.e("Address", stringA);
		}
		if (TextUtils.isEmpty(parameter.getCity())) {
			String stringC = InternalResource.loadString("City", "Handle_ObjectHasBeenDisposed", "data_resources");
			Log.e("City", stringC);
		}

		// 校验key字段是否合法
		if (TextUtils.isEmpty(getKey())) {
			String Str = InternalResource.loadString("Key", "Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(Str);
		}

		// String.valueOf turns a null landmark or city into the text null; URLEncoder encodes
		// spaces as +, so the landmark A B is sent as A+B.
		String result = forwardServiceUrl + "?address="
				+ URLEncoder.encode(String.valueOf(parameter.getLandmark())) + "&city="
				+ URLEncoder.encode(String.valueOf(parameter.getCity())) + "&maxResult="
				+ parameter.getMaxResult() + "&to="
				+ parameter.getCoordinateType().getValue() + "&key="
				+ getKey();
			
		
		requestStatus = 1;
		networkRequest(result);
	}

	/**
	 * 反向地理编码。<br>
	 * 该操作用于提供根据地理坐标点位置检索附近地址信息的地理编码服务。 <br>
	 * 根据地址坐标生成服务访问 URL 后，通过请求返回的结果即为地址坐标点附近的地址信息。
	 * @param point 地址信息对应的地理坐标点 ，即该点对应地图上的经纬度 。
	 */
	public void reverseGeocoding(Point2D point) {
		if (point == null ) {
			String Str = InternalResource.loadString("location", "Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(Str);
		}
		// 校验key字段是否合法
		if (TextUtils.isEmpty(getKey())) {
			String Str = InternalResource.loadString("Key", "Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(Str);
		}

		// Sends the point as a JSON object in the query: x 116.3 and y 39.9 give
		// {"x":116.3,"y":39.9} before URL encoding.
		String pointInfo = "{\"x\":" + point.getX() + ",\"y\":" + point.getY() + "}";
		String result = reverseServiceUrl + "?location="
				+ URLEncoder.encode(pointInfo) + "&key=" + getKey();

		requestStatus = 2;
		networkRequest(result);

	}

	/**
	 * 添加地址监听对象 。<br>
	 * 该监听对象中已定义号查询结果返回后的操作，用户可以通过该监听对象，获取地址信息的返回值。
	 *
	 @param geocodingCallback GeocodingCallback实现类，需实现 GeocodingCallback 接口中的方法。
	 @return  添加成功返回 true，监听对象已存在时返回 false。
	 */
	public boolean setGeocodingCallback(GeocodingCallback geocodingCallback) {
		// contains() compares with equals(), so an equal callback is not added twice.
		if (geocodingList.contains(geocodingCallback)) {
			return false;
		}
		geocodingList.add(geocodingCallback);
		return true;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * callbacks run there and that thread needs a looper.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case GEOCODE_SUCCESS:
					for (GeocodingCallback callback : geocodingList) {
						callback.geocodeSuccess((List<GeocodingData>) msg.obj);
					}
					break;
				case GEOCODE_FAILED:
					for (GeocodingCallback callback : geocodingList) {
						callback.geocodeFailed((String) msg.obj);
					}
					break;
				case REVERSE_GEOCODE_SUCCESS:
					for (GeocodingCallback callback : geocodingList) {
						callback.reverseGeocodeSuccess((GeocodingData) msg.obj);
					}
					break;
				case NETWORK_ANOMALY:
					for (GeocodingCallback callback : geocodingList) {
						callback.geocodeFailed((String) msg.obj);
					}
					break;
			}

		}

	};

	protected void networkRequest(String url) {
		final int status = requestStatus;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpGet httpGet = new HttpGet(url);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// The body is read before the status is checked so that error replies can
					// still be turned into a message by NetworkErrorInfo.
					String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					int code = httpResponse.getStatusLine().getStatusCode();
					if (code == 200) {
						// Uses the captured status, not the static field; a value other than 1 or
						// 2 sends no message on success.
						if (status == 1) {// 地理编码请求
							List<GeocodingData> list = ParseUtils.AnalyticForwardGeocoding(strResult);
							Message geocodingMsg = Message.obtain();
							geocodingMsg.obj = list;
							geocodingMsg.what = GEOCODE_SUCCESS;
							mHandler.sendMessage(geocodingMsg);
						} else if (status == 2) {// 反向地理编码请求
							GeocodingData address = ParseUtils.AnalyticalReverseGeocoding(strResult);
							Message reverseMsg = Message.obtain();
							reverseMsg.obj = address;
							reverseMsg.what = REVERSE_GEOCODE_SUCCESS;
							mHandler.sendMessage(reverseMsg);
						}
					} else {
						String errorInfo= NetworkErrorInfo.getErrorInfo(strResult,code);
						printInfo(errorInfo,GEOCODE_FAILED);
					}
				} catch (Exception e) {
					// Falls back to toString() when the exception has no message, so callbacks
					// never get a null error text from here.
					String errorInfo = e.getMessage() != null ? e.getMessage() : e.toString();
					printInfo(errorInfo,GEOCODE_FAILED);
				} finally {
					// A new client is made per request, so its connection manager is shut down
					// each time, on success or failure.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	/**
	 * Wraps error text in a Message so callbacks run on the handler's thread rather than the
	 * network thread.
	 */
	private void printInfo(String info, int operrationId) {
		Message msg = Message.obtain();
		msg.what = operrationId;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}
	/**
	 * 地址编码监听器接口。<br>
	 */
	public interface GeocodingCallback {

		/**
		 * 执行地址编码成功后的操作，返回结果的集合。
		 *
		 @param geocodingData GeocodingData 类型的集合对象， 每个 GeocodingData 对象包含一条地址信息对应的坐标点。
		 */
		void geocodeSuccess(List<GeocodingData> geocodingData);


		/**
		 * 执行反向地理编码后的操作，返回单个地址信息。
		 *
		 @param geocodingData GeocodingData 实例对象，包含地址信息对应的坐标点。
		 */

		void reverseGeocodeSuccess(GeocodingData geocodingData);

		/**
		 * 执行地址编码失败后的操作，返回错误信息。
		 */
		void geocodeFailed(String error);
	}
}

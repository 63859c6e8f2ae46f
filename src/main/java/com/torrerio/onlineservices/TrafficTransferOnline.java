/*
 * Queries an online transit-transfer service between two points and reports the parsed plans to
 * registered TransferCallbacks. trafficTransfer checks its inputs and the key on the caller's
 * thread, builds a GET URL and starts a new thread. That thread fetches the reply, hands a 200
 * body to TrafficTransferUtils for parsing, and posts either the result or an error text to
 * mHandler. setKey must be called first, and callbacks must be added before the reply arrives,
 * because the handler notifies only the list present at that time.
 */
package com.torrerio.onlineservices;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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

/**
 * <p>
 * 在线公交换乘
 * <p>
 * 
 */
public class TrafficTransferOnline {

	/**
	 * Empty by default, so trafficTransfer throws until setKey supplies a non-empty value.
	 */
	private String key = ""; // 参数key
	private String trafficService = "https://www.supermapol.com/iserver/services/trafficTransferAnalyst/restjsr/traffictransferanalyst/China/solutions.rjson"; // 在线公交换乘服务器地址
	private List<TransferCallback> transferList = new ArrayList<TransferCallback>(); // 回调列表
	/**
	 * Message codes: TRAFFICTRANSFER_ONLINE carries a TrafficTransferOnlineData, and both other
	 * codes carry a String and lead to transferFailed.
	 */
	private final int TRAFFICTRANSFER_ONLINE=0;
	private final int TRANSFER_FAILED=1;
	private final int NETWORK_ANOMALY=2;

	/**
	 * 在线公交换乘构造函数
	 */
	public TrafficTransferOnline() {
	}

	/**
	 * Bound to the Looper of the thread that constructs this object, so construction needs a
	 * thread with a Looper, and callbacks run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TRAFFICTRANSFER_ONLINE:
				for (TransferCallback transferCallback : transferList) {
					transferCallback
							.transferSuccess((TrafficTransferOnlineData) msg.obj);
				}
				break;
			case TRANSFER_FAILED:
				for (TransferCallback transferCallback : transferList) {
					transferCallback.transferFailed((String) msg.obj);
				}
				break;
			case NETWORK_ANOMALY:
				for (TransferCallback transferCallback : transferList) {
					transferCallback.transferFailed((String) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取参数key
	 * 
	 * @return String
	 */
	protected String getKey() {
		return key;
	}

	/**
	 * 设置参数key
	 * 
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 在线公交换乘方案查询，结果将会以异步事件的形式通知用户。
	 * 
	 * @param startPoint
	 *            所要查询的公交换乘起点信息
	 * @param destPoint
	 *            所要查询的公交换乘终点信息
	 * @param trafficParameter
	 *            公交换乘参数信息
	 * 
	 */
	public void trafficTransfer(Point2D startPoint, Point2D destPoint,
			TrafficTransferParameter trafficParameter) {
		// Null points and an empty key throw IllegalStateException immediately, so no thread is
		// started and no callback fires.
		if (startPoint == null) {
			String wrongInfo = InternalResource.loadString("startPoint",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(wrongInfo);
		}

		if (destPoint == null) {
			String wrongInfo = InternalResource.loadString("destPoint",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(wrongInfo);
		}

		if (TextUtils.isEmpty(getKey())) {
			String wrongInfo = InternalResource.loadString("key",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(wrongInfo);
		}

		String startName;
		String endName;
		String startPosition;
		String endPosition;
		String queryCity;
		String key;

		int solutionCountNo;
		int trafficStyle;
		int coordinate;

		// The names and the city are URL-encoded like the positions before they are joined.
		startName = encodeParam(trafficParameter.getStartName());
		endName = encodeParam(trafficParameter.getDestinationName());
		// Coordinates are sent as an encoded object literal with quoted values: x 116.3 and y 39.9
		// become {x:'116.3',y:'39.9'}, which is encoded as %7Bx%3A%27116.3%27%2Cy%3A%2739.9%27%7D.
		startPosition = URLEncoder.encode("{x:'" + startPoint.getX() + "',y:'"
				+ startPoint.getY() + "'}");
		endPosition = URLEncoder.encode("{x:'" + destPoint.getX() + "',y:'"
				+ destPoint.getY() + "'}");
		queryCity = encodeParam(trafficParameter.getQueryCity());
		// The local key shadows the field but holds the same value that passed the emptiness check
		// above.
		key = getKey();

		solutionCountNo = trafficParameter.getResultCount();
		trafficStyle = trafficParameter.getTrafficType();
		coordinate = trafficParameter.getCoordinateType().getValue();

		String strRequest = trafficService + "?" + "startName=" + startName
				+ "&endName=" + endName + "&startPosition=" + startPosition
				+ "&endPosition=" + endPosition + "&city=" + queryCity
				+ "&trafficType=" + trafficStyle + "&resultCount="
				+ solutionCountNo + "&to=" + coordinate + "&key=" + key;
		networkRequest(strRequest);
	}

	/**
	 * 设置回调事件，成功或者失败都会回调
	 * 
	 * @param transferCallback
	 *            公交换乘回调接口事件
	 * 
	 * @return 添加成功返回true，已存在返回false
	 */
	public boolean setTransferCallback(TransferCallback transferCallback) {
		// Duplicates are detected with equals, so one callback is notified once per result.
		if (transferList.contains(transferCallback)) {
			return false;
		} else {
			transferList.add(transferCallback);
			return true;
		}
	}

	/**
	 * Uses the one-argument URLEncoder.encode, which applies the platform default charset.
	 */
	private static String encodeParam(String value) {
		return value == null ? null : URLEncoder.encode(value);
	}

	private void networkRequest(final String strUrl) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// No timeouts are set here, so the client's defaults apply.
				HttpClient client = new DefaultHttpClient();
				HttpResponse response;
				try {
					response = client.execute(new HttpGet(strUrl));
					// The body is decoded as UTF-8 and read before the status check, so a non-200
					// reply still supplies its text to NetworkErrorInfo.
					String strResultInfo = EntityUtils.toString(
							response.getEntity(), "utf-8");
					int responseCode = response.getStatusLine().getStatusCode();
					TrafficTransferOnlineData trafficTransferOnlineData;
					if (responseCode == 200) {
						// Parsing runs on this worker thread; if it throws, the catch below
						// reports the exception message instead.
						trafficTransferOnlineData = TrafficTransferUtils
								.analyticalTrafficTransferData(strResultInfo);
						Message msg = Message.obtain();
						msg.what = TRAFFICTRANSFER_ONLINE;
						msg.obj = trafficTransferOnlineData;
						mHandler.sendMessage(msg);
					} else {
						String error = NetworkErrorInfo.getErrorInfo(
								strResultInfo, responseCode);
						printInfo(error, TRANSFER_FAILED);

					}

				} catch (Exception e) {
					// Every exception, including a parse error, becomes a TRANSFER_FAILED message,
					// and String.valueOf turns a null message into the text null.
					String Info = String.valueOf(e.getMessage());
					printInfo(Info, TRANSFER_FAILED);
				} finally {
					// Releases the client's connections after every outcome.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * Posts a failure text with the given code; obj must be a String because both failure cases
	 * cast it to one.
	 */
	private void printInfo(String info, int i) {
		Message msg = new Message();
		msg.what = i;
		msg.obj = info;
		mHandler.sendMessage(msg);

	}

	/**
	 * 公交换乘回调接口事件
	 */
	public interface TransferCallback {
		/**
		 * 公交换乘查询成功
		 * 
		 * @param transferData
		 */
		public void transferSuccess(
				TrafficTransferOnlineData transferData);

		/**
		 * 公交换乘查询失败
		 * 
		 * @param info
		 */
		public void transferFailed(String info);
	}
}

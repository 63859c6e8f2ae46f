/*
 * Runs device licensing against a remote licence server, reached through a singleton built from a
 * Context. Construction fixes the storage paths and makes sure a device identifier exists, kept in
 * matching uuid.xml copies in an app-private folder and a shared external folder. Each public
 * operation (query, count, activate, bind phone, UUID check, recycle, upgrade) sends one or two
 * JSON POSTs from a new background thread. Results and server codes become Message objects posted
 * to one Handler, which passes them to the registered RecycleLicenseCallback or UuidCheckListener
 * instances. Activation and upgrade store the licence through Environment and mirror it, with a
 * marker file holding the identifier, into a second folder; recycle and upgrade first wipe both
 * folders.
 */
package com.torrerio.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleLicenseManager {
	/**
	 * Built once in the constructor and shared by every request thread at once; the thread-safe
	 * connection manager set up in createHttpClient allows this.
	 */
	private HttpClient httpClient = null;
	// The system property torrerio.license.url points the requests at another licence server.
	private final String serverUrl = System.getProperty("torrerio.license.url", "https://license.example/api/web/v1/ilicense/mobile/");
	/**
	 * Each request method builds its own local HttpPost of the same name, so only the constructor
	 * touches this field.
	 */
	private HttpPost serverPost = new HttpPost();
	static private RecycleLicenseManager instance = null;
	private Vector<RecycleLicenseCallback> callbacks = new Vector<RecycleLicenseCallback>();
	/**
	 * Set and cleared only by the worker threads; activateDevice reads isActivating and
	 * recycleLicense reads isRecycling to refuse overlapping requests of the same kind.
	 */
	private static boolean isActivating = false;
	private static boolean isRecycling = false;
	private static Context appContext;
	/**
	 * Becomes true on a successful activation or a 2000 UUID check, and is reset by
	 * clearLocalLicense.
	 */
	private static boolean licenseActivated = false;
	/**
	 * Folder of the private uuid.xml copy; uuidConfigDirectory holds the external mirror, and
	 * loadExistingUuid keeps the two in step.
	 */
	private static String uuidDirectory = "";
	private static String uuidConfigDirectory = "";
	/**
	 * Device identifier sent as macAddress in the activation payload; its byte length also sets
	 * how many characters formatLicenseData and saveLicense slice out as the device ID.
	 */
	private static String macAddress = "";
	private Vector<UuidCheckListener> listeners = new Vector<UuidCheckListener>();
	/**
	 * Last content read from the .core.so marker, which saveLicense fills with the identifier
	 * found in the licence data.
	 */
	private static String cachedLicenseCode;
	/**
	 * Private licence folder, passed to Environment.setAppLicensePath and stored in
	 * SharedPreferences when a licence is saved.
	 */
	public static String mRecycleLicenseDirectory = "";
	/**
	 * Mirror of mRecycleLicenseDirectory; readCachedUuid and syncLicenseFiles copy whichever side
	 * is missing from the other.
	 */
	private static String configLicenseDirectory = "";
	/**
	 * A Handler created without a Looper binds to the Looper of the thread that builds the
	 * manager, so the first getInstance call must happen on a Looper thread, normally the main
	 * one. Worker threads only post here, so every callback and listener runs on that thread.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msgs) {
			switch (msgs.what) {
			// Carries the module list built by query.
			case 45678:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.queryResult((ArrayList<Module>) msgs.obj);
				}
				break;
			// Carries the per-module count array built by queryLicenseCount.
			case 40002:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.queryLicenseCount((JSONArray) msgs.obj);
				}
				break;
			case 200:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.success(((LicenseStatus) msgs.obj));
				}
				break;
			// Codes are grouped by number, not by the operation that produced them: 201–203, 205,
			// 213, 217 and 220 go to activateFailed; 204, 206, 211 and 212 to upgradeFailed; 207,
			// 208 and 214 to bindPhoneNumberFailed; 209, 210, 218 and 219 to recycleLicenseFailed.
			// For example, a bindPhoneNumber call answered with 209 arrives as
			// recycleLicenseFailed.
			case 201:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.activateFailed((String) msgs.obj);
				}
				break;
			case 202:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.activateFailed((String) msgs.obj);
				}
				break;
			case 203:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.activateFailed((String) msgs.obj);
				}
				break;
			case 204:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.upgradeFailed((String) msgs.obj);
				}
				break;
			case 205:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.activateFailed((String) msgs.obj);
				}
				break;
			case 206:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.upgradeFailed((String) msgs.obj);
				}
				break;
			case 207:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.bindPhoneNumberFailed((String) msgs.obj);
				}
				break;
			case 208:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.bindPhoneNumberFailed((String) msgs.obj);
				}
				break;
			case 209:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.recycleLicenseFailed((String) msgs.obj);
				}
				break;
			case 210:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.recycleLicenseFailed((String) msgs.obj);
				}
				break;
			case 211:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.upgradeFailed((String) msgs.obj);
				}
				break;
			case 212:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.upgradeFailed((String) msgs.obj);
				}
				break;
			case 213:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.activateFailed((String) msgs.obj);
				}
				break;
			case 214:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.bindPhoneNumberFailed((String) msgs.obj);
				}
				break;
			case 215:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.otherErrors((String) msgs.obj);
				}
				break;
			case 216:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.otherErrors((String) msgs.obj);
				}
				break;
			case 217:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.activateFailed((String) msgs.obj);
				}
				break;
			case 218:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.recycleLicenseFailed((String) msgs.obj);
				}
				break;
			case 219:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.recycleLicenseFailed((String) msgs.obj);
				}
				break;
			case 220:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.activateFailed((String) msgs.obj);
				}
				break;
			// Every exception caught in a worker thread, and any server code notifyError does not
			// know, ends up here as otherErrors.
			case 12345:
				for (RecycleLicenseCallback callback : callbacks) {
					callback.otherErrors((String) msgs.obj);
				}
				break;
			// The only listener case that also changes state, marking the licence as activated.
			case 2000:
				for (UuidCheckListener listener : listeners) {
					listener.onUuidExist((String) msgs.obj);
				}
				licenseActivated = true;
				break;
			// The Context cast depends on checkUuidExist putting appContext in obj for these three
			// codes.
			case 2001:
			case 2007:
			case 2009:
				for (UuidCheckListener listener : listeners) {
					listener.onUuidInvalid((Context) msgs.obj);
				}
				break;
			// Posted by checkUuidExist for any code other than 200, 201, 207 and 209, with the
			// checked uuid as payload.
			case 56789:
				for (UuidCheckListener listener : listeners) {
					listener.onUuidCheckFailed((String) msgs.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * iLicense回调方法
	 * 
	 *
	 */
	public interface RecycleLicenseCallback {
		/**
		 * 激活成功回调
		 * 
		 * @param status
		 *            返回许可状态
		 */
		void success(LicenseStatus status);

		/**
		 * 激活参数错误
		 * 
		 * @param errorCode
		 * 
		 *            返回错误信息
		 */
		void activateFailed(String errorCode);

		/**
		 * 升级，参数错误
		 * 
		 * @param err
		 *            返回错误
		 */
		void upgradeFailed(String err);

		/**
		 * 绑定手机号码，参数错误
		 * 
		 * @param err
		 *            返回错误
		 */
		void bindPhoneNumberFailed(String err);

		/**
		 * 回收，参数错误
		 * 
		 * @param err
		 *            返回错误
		 */
		void recycleLicenseFailed(String err);

		/**
		 * 其它错误
		 * 
		 * @param err
		 *            返回错误
		 */
		void otherErrors(String err);

		/**
		 * * 查询用户授权码对应的模块。
		 * 
		 * @param result
		 *            返回ArrayList<Module>
		 */
		void queryResult(ArrayList<Module> result);

		/**
		 * * 查询已经激活、剩余激活数。
		 * 
		 * @param result
		 *            返回JSONArray
		 */
		void queryLicenseCount(JSONArray result);
	}

	/**
	 * The steps must run in this order: appContext first, because createSocketFactory reads it
	 * while the client is built; then the paths, because initUuid reads them.
	 */
	private RecycleLicenseManager(Context context) {
		appContext = context;
		httpClient = HttpClientHolder.getInstance2().createHttpClient();
		// 2 × 60 × 1000 = 120000 ms, so both the connect wait and the read wait on a socket are
		// two minutes.
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 2 * 60 * 1000);
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 2 * 60 * 1000);
		serverPost.setURI(URI.create(serverUrl));
		mRecycleLicenseDirectory = context.getFilesDir().getAbsolutePath() + "/recycleLicense/";
		// The external cache dir is <external data root>/<package>/cache, so climbing two levels
		// reaches the shared data root. For example, from
		// /storage/emulated/0/Android/data/com.app/cache the mirror lands in
		// /storage/emulated/0/Android/data/<config package>/config/recycleLicense/9D/.
		configLicenseDirectory = context.getExternalCacheDir().getParentFile().getParent()
				+ "/com.config.supermap.runtime/config/recycleLicense/9D" + File.separatorChar;
		uuidDirectory = context.getFilesDir().getAbsolutePath() + "/uuid1";
		uuidConfigDirectory = context.getExternalCacheDir().getParentFile().getParent()
				+ "/com.config.supermap.runtime/config/uuid1/9D" + File.separatorChar;
		initUuid();
	}

	private void initUuid() {
		// Reuses a stored identifier when one can be recovered; otherwise generateUuid makes a new
		// one and writes both copies.
		boolean isExist = loadExistingUuid();
		if (!isExist) {
			generateUuid();
		}
		Log.i("uuid", macAddress);
	}

	/**
	 * 检查并加载已存在的UUID
	 * 
	 * @return 是否加载成功
	 */
	private boolean loadExistingUuid() {
		// Treats the two uuid.xml copies as a pair: a single copy restores the other, and two
		// equal copies are accepted.
		boolean result = false;
		String mac;
		File uuidFile = new File(uuidDirectory, "uuid.xml");
		File uuidConfigFile = new File(uuidConfigDirectory, "uuid.xml");
		boolean uuidExists = uuidFile.exists();
		boolean configExists = uuidConfigFile.exists();
		if (!uuidExists && !configExists) {
			return result;
		}
		// Only the private copy exists, so its content is taken and copied out to the mirror.
		if (uuidExists && !configExists) {
			mac = readFileToString(uuidFile);
			macAddress = mac;
			FileUtils.copyFile(uuidFile, uuidConfigFile);
			return true;
		}
		// Only the mirror exists, as after the app's private data is cleared, so the mirror is
		// copied back in.
		if (!uuidExists && configExists) {
			mac = readFileToString(uuidConfigFile);
			macAddress = mac;
			FileUtils.copyFile(uuidConfigFile, uuidFile);
			return true;
		}
		if (uuidExists && configExists) {
			String s1 = readFileToString(uuidFile);
			String s2 = readFileToString(uuidConfigFile);
			String macUuid = readFileToString(uuidFile);
			String macConfig = readFileToString(uuidConfigFile);
			// Matching copies are accepted. Differing copies are both deleted and false is
			// returned, so initUuid replaces them with a newly generated identifier.
			if (macUuid.equals(macConfig)) {
				mac = s1;
				macAddress = mac;
				result = true;
				return result;
			} else {
				if (uuidFile.exists()) {
					uuidFile.delete();
				}
				if (uuidConfigFile.exists()) {
					uuidConfigFile.delete();
				}
				result = false;
				return result;
			}
		}
		return result;
	}

	/**
	 * 生成新的UUID
	 */
	private void generateUuid() {
		// Prefers the value from Environment.getNewMac. When that is null, it uses a random UUID
		// without its hyphens: 36 characters minus 4 gives 32 hex characters.
		macAddress = Environment.getNewMac();
		if (macAddress == null) {
			UUID uuid = UUID.randomUUID();
			macAddress = uuid.toString();
			macAddress = macAddress.replace("-", "");
		}
		// The same value goes to both folders, so the next loadExistingUuid finds equal copies.
		writeFile(uuidDirectory, "uuid.xml", macAddress);
		writeFile(uuidConfigDirectory, "uuid.xml", macAddress);
		Log.i("uuid", macAddress);
		Log.i("uuid", uuidDirectory.toString());
		Log.i("uuid", uuidConfigDirectory.toString());
	}

	/**
	 * 读取文件为字符串
	 * 
	 * @param file
	 * @return 文件内容，读取失败时返回 null
	 */
	private static String readFileToString(File file) {
		// Reads in 1024-byte chunks and decodes each chunk with the platform charset. Any
		// exception is printed and null is returned, and the stream is closed on every path.
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			StringBuilder sb = new StringBuilder();
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, len));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Lazy singleton: the context matters only on the first call, and later calls return the same
	 * instance whatever context they pass.
	 */
	static public RecycleLicenseManager getInstance(Context context) {
		if (instance == null) {
			instance = new RecycleLicenseManager(context);
		}
		return instance;
	}

	/**
	 * Synchronized singleton whose createHttpClient returns a new client, with its own connection
	 * manager, on every call.
	 */
	static class HttpClientHolder {
		private static HttpClientHolder instance;

		private HttpClientHolder() {
		}

		synchronized static public HttpClientHolder getInstance2() {
			if (instance == null) {
				instance = new HttpClientHolder();
			}
			return instance;
		}

		/**
		 * Starts from empty BasicHttpParams; the manager's constructor sets the timeouts on the
		 * returned client afterwards.
		 */
		synchronized public DefaultHttpClient createHttpClient() {
			HttpParams params = new BasicHttpParams();
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Plain http uses port 80; https on port 443 goes through PinnedSSLSocketFactory.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", PinnedSSLSocketFactory.createSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);
			// Redirects are never followed, so a 3xx reply is handed back to the caller as the
			// final response and parsed like any other.
			httpClient.setRedirectHandler(new RedirectHandler() {
				@Override
				public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
					return false;
				}

				@Override
				public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
					return null;
				}
			});
			return httpClient;
		}

		/**
		 * Swaps the TLS layer for its own SSLContext, whose key managers come from the bundled
		 * keystore, so the client can present a certificate. Passing null trust managers and a
		 * null random source makes SSLContext.init use the platform defaults. Exceptions during
		 * setup are swallowed.
		 */
		static class PinnedSSLSocketFactory extends SSLSocketFactory {
			private SSLContext sslContext;

			public PinnedSSLSocketFactory(KeyStore truststore)
					throws Throwable {
				super(truststore);

				try {
					sslContext = SSLContext.getInstance("TLS");
					KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
					keyManagerFactory.init(truststore, "pw_online".toCharArray());
					sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
				} catch (Exception localException) {
				}
			}

			@Override
			public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
				// This layered form wraps an already connected socket, as Apache HttpClient does
				// when it tunnels through a proxy.
				return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			}

			@Override
			public Socket createSocket() throws IOException {
				return this.sslContext.getSocketFactory().createSocket();
			}

			/**
			 * The first load(null, null) initialises an empty store; the second replaces it with
			 * the keystore asset under the assets ver folder. Any Throwable is logged and null is
			 * returned. Needs appContext, so it runs only after the constructor has set it.
			 */
			public static SSLSocketFactory createSocketFactory() {
				try {
					KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
					keyStore.load(null, null);
					keyStore.load(appContext.getAssets().open("ver/online.bks"), "pw_online".toCharArray());
					return new PinnedSSLSocketFactory(keyStore);
				} catch (Throwable localThrowable) {
					Log.d("SSLTrustAllSocketFactory", localThrowable.getMessage());
					localThrowable.printStackTrace();
				}
				return null;
			}
		}

	}

	/**
	 * Delegates to Environment; activateDevice uses it to skip work when the device is already
	 * activated.
	 */
	public LicenseStatus getLicenseStatus() {
		LicenseStatus status = Environment.getLicenseStatus();
		return status;
	}

	/**
	 * 查询用户授权码对应的模块。
	 * 
	 * @param userSerialID用户授权码(必填)
	 */
	public void query(final String userSerialID) {
		// Posts the serial and the literal "9D" to the query endpoint. Success is judged by the
		// HTTP status, not the JSON code. A reply without "code" throws before the status check
		// and is reported as 12345.
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<Module> result = new ArrayList<Module>();
					JSONObject obj = new JSONObject();
					obj.put("userSerialID", userSerialID);
					obj.put("version", "9D");
					HttpEntity entity = new StringEntity(obj.toString(), "UTF-8");
					HttpPost serverPost = new HttpPost();
					serverPost.addHeader("Content-Type", "application/json;charset=utf-8");
					String queryUrl = serverUrl + "query?appKey=YOUR_APP_KEY";
					serverPost.setURI(URI.create(queryUrl));
					serverPost.setEntity(entity);
					HttpResponse serverResponse = httpClient.execute(serverPost);
					String strServerResponse = EntityUtils.toString(serverResponse.getEntity());
					JSONObject resposeObj = new JSONObject(strServerResponse);
					int code = resposeObj.getInt("code");
					String strResult = "";
					if (resposeObj.has("des")) {
						strResult = resposeObj.getString("des");
					}
					int statusCode = serverResponse.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						// Turns the "data" array into Module values; the list is posted even if
						// parsing stopped part way.
						addModules(resposeObj, result);
						Message query = messageHandler.obtainMessage(45678);
						query.obj = result;
						messageHandler.sendMessage(query);
					} else {
						notifyError(code, strResult);
					}
				} catch (Exception e) {
					Message error = messageHandler.obtainMessage(12345);
					error.obj = e.toString();
					messageHandler.sendMessage(error);
				}
			}

		}.start();
	}

	/**
	 * 查询用户授权码已经激活的激活数和剩余激活数。
	 * 
	 * @param userSerialID用户授权码(必填)
	 */
	public void queryLicenseCount(final String userSerialID) {
		// Hits the same query endpoint as query and differs only in turning "data" into per-module
		// activated and remaining counts.
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<Module> result = new ArrayList<Module>();
					JSONArray outArray = new JSONArray();
					JSONObject obj = new JSONObject();
					obj.put("userSerialID", userSerialID);
					obj.put("version", "9D");
					HttpEntity entity = new StringEntity(obj.toString(), "UTF-8");
					HttpPost serverPost = new HttpPost();
					serverPost.addHeader("Content-Type", "application/json;charset=utf-8");
					String queryUrl = serverUrl + "query?appKey=YOUR_APP_KEY";
					serverPost.setURI(URI.create(queryUrl));
					serverPost.setEntity(entity);
					HttpResponse serverResponse = httpClient.execute(serverPost);
					String strServerResponse = EntityUtils.toString(serverResponse.getEntity());
					JSONObject resposeObj = new JSONObject(strServerResponse);
					int code = resposeObj.getInt("code");
					String strResult = "";
					if (resposeObj.has("des")) {
						strResult = resposeObj.getString("des");
					}
					int statusCode = serverResponse.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						addModuleCounts(resposeObj, outArray);
						Message query = messageHandler.obtainMessage(40002);
						query.obj = outArray;
						messageHandler.sendMessage(query);
					} else {
						notifyError(code, strResult);
					}
				} catch (Exception e) {
					Message error = messageHandler.obtainMessage(12345);
					error.obj = e.toString();
					messageHandler.sendMessage(error);
				}
			}

		}.start();
	}

	/**
	 * 激活新设备
	 * 
	 * @param userSerialID用户授权码(必填)
	 * @param modules需要激活的模块(必填)
	 * @return 激活操作是否可以执行
	 */
	public boolean activateDevice(final String userSerialID, final ArrayList<Module> modules) {
		if (Environment.getLicenseType() != LicenseType.UUID) {
			Message error = messageHandler.obtainMessage(12345);
			error.obj = "LicenseType is wrong,please use setLicenseType() before initialization()";
			messageHandler.sendMessage(error);
			return false;
		}
		final LicenseStatus status = getLicenseStatus();
		if (status.isActivated()) {
			Message obtainMessage = messageHandler.obtainMessage(200);
			obtainMessage.obj = status;
			messageHandler.sendMessage(obtainMessage);
			return true;
		}
		if (!isActivating) {
			new Thread() {
				@Override
				public void run() {
					try {
						// The worker, not the caller, sets the flag. Both the success and
						// exception paths clear it, so a failed request does not block later
						// attempts.
						isActivating = true;
						// Module checks in buildActivationJson throw IllegalArgumentException,
						// which the catch below turns into a 12345 message.
						JSONObject obj = buildActivationJson(userSerialID, modules);
						HttpEntity entity = new StringEntity(obj.toString(), "UTF-8");
						HttpPost serverPost = new HttpPost();
						serverPost.addHeader("Content-Type", "application/json;charset=utf-8");
						String activeUrl = serverUrl + "activation?appKey=YOUR_APP_KEY";
						serverPost.setURI(URI.create(activeUrl));
						serverPost.setEntity(entity);
						HttpResponse serverResponse = httpClient.execute(serverPost);
						HttpEntity entity2 = serverResponse.getEntity();
						String strServerResponse = EntityUtils.toString(entity2);
						JSONObject resposeObj = new JSONObject(strServerResponse);
						int code = resposeObj.getInt("code");
						String strResult = "";
						if (resposeObj.has("des")) {
							strResult = resposeObj.getString("des");
						}
						// Unlike query, activation is judged by the JSON code, not the HTTP
						// status.
						if (code == 200) {
							// The licence is saved before the status is read, so the success
							// message carries the status after saving.
							saveLicense(resposeObj);
							licenseActivated = true;
							Message obtainMessage = messageHandler.obtainMessage(200);
							obtainMessage.obj = Environment.getLicenseStatus();
							messageHandler.sendMessage(obtainMessage);

						} else {
							notifyError(code, strResult);
						}
						isActivating = false;
					} catch (Exception e) {
						isActivating = false;
						Message error = messageHandler.obtainMessage(12345);
						error.obj = e.toString();
						messageHandler.sendMessage(error);
					}
				}

			}.start();
		} else {
			Log.e("activateDevice", "activating device");
			return false;
		}
		return true;
	}

	/**
	 * 绑定手机号码到服务器
	 * 
	 * @param phoneNumber手机号码(必填)
	 */
	public void bindPhoneNumber(final String phoneNumber) {
		// Sends the identifier from the .core.so marker along with the phone number. Without a
		// marker the value is null, and org.json drops a key whose value is null, so UUID is left
		// out.
		new Thread() {
			@Override
			public void run() {
				try {
					String uuid = readCachedUuid();
					JSONObject obj = new JSONObject();
					obj.put("version", "9D");
					obj.put("UUID", uuid);
					obj.put("phoneNumber", phoneNumber);
					HttpEntity entity = new StringEntity(obj.toString(), "UTF-8");
					HttpPost serverPost = new HttpPost();
					serverPost.addHeader("Content-Type", "application/json;charset=utf-8");
					String bindUrl = serverUrl + "bindPhoneNumber?appKey=YOUR_APP_KEY";
					serverPost.setURI(URI.create(bindUrl));
					serverPost.setEntity(entity);
					HttpResponse serverResponse = httpClient.execute(serverPost);
					HttpEntity entity2 = serverResponse.getEntity();
					String strServerResponse = EntityUtils.toString(entity2);
					JSONObject resposeObj = new JSONObject(strServerResponse);
					int code = resposeObj.getInt("code");
					String strResult = "";
					if (resposeObj.has("des")) {
						strResult = resposeObj.getString("des");
					}
					// Every code goes through notifyError, so 200 reaches callbacks as success
					// with the current licence status.
					notifyError(code, strResult);
				} catch (Exception e) {
					Message error = messageHandler.obtainMessage(12345);
					error.obj = e.toString();
					messageHandler.sendMessage(error);
				}
			}
		}.start();
	}

	/**
	 * Package-private check whose replies go to UuidCheckListener instances, not
	 * RecycleLicenseCallback. Server codes map to 200→2000, 201→2001, 207→2007 and 209→2009. A
	 * thrown exception still goes out as 12345 and so reaches otherErrors, not the listeners.
	 */
	void checkUuidExist(final String uuid) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("version", "9D");
					obj.put("UUID", uuid);
					HttpEntity entity = new StringEntity(obj.toString(), "UTF-8");
					HttpPost serverPost = new HttpPost();
					serverPost.addHeader("Content-Type", "application/json;charset=utf-8");
					String bindUrl = serverUrl + "isUUIDExist?appKey=YOUR_APP_KEY";
					serverPost.setURI(URI.create(bindUrl));
					serverPost.setEntity(entity);
					HttpResponse serverResponse = httpClient.execute(serverPost);
					HttpEntity entity2 = serverResponse.getEntity();
					String strServerResponse = EntityUtils.toString(entity2);
					JSONObject resposeObj = new JSONObject(strServerResponse);
					int code = resposeObj.getInt("code");
					String strResult = "";
					if (resposeObj.has("des")) {
						strResult = resposeObj.getString("des");
					}
					if (code == 201) {
						// 监听者按 Context 接收该消息
						Message error = messageHandler.obtainMessage(2001);
						error.obj = appContext;
						messageHandler.sendMessage(error);
					} else if (code == 200) {
						Message error = messageHandler.obtainMessage(2000);
						error.obj = uuid;
						messageHandler.sendMessage(error);
					} else if (code == 207) {
						Message error = messageHandler.obtainMessage(2007);
						error.obj = appContext;
						messageHandler.sendMessage(error);
					} else if (code == 209) {
						Message error = messageHandler.obtainMessage(2009);
						error.obj = appContext;
						messageHandler.sendMessage(error);
					} else {
						Message error = messageHandler.obtainMessage(56789);
						error.obj = uuid;
						messageHandler.sendMessage(error);
					}

				} catch (Exception e) {
					Message error = messageHandler.obtainMessage(12345);
					error.obj = e.toString();
					messageHandler.sendMessage(error);
				}
			}
		}.start();
	}

	/**
	 * 回收当前设备。
	 * 
	 * @param phoneNumber手机号码(非必填)
	 */
	public void recycleLicense(final String phoneNumber) {
		// Identifies the device either by phone number or by the cached identifier, never both.
		// The phone number wins when non-empty: a null or empty number with a cached identifier
		// sends UUID. With neither, a 12345 "Argument is null" message is posted.
		new Thread() {
			@Override
			public void run() {
				try {
					String uuid = readCachedUuid();
					JSONObject obj = new JSONObject();
					obj.put("version", "9D");

					boolean isPhoneNumbAvailable = false;
					if (phoneNumber != null && !phoneNumber.isEmpty()) {
						obj.put("phoneNumber", phoneNumber);
						isPhoneNumbAvailable = true;
					} else if (uuid != null && !uuid.isEmpty()) {
						obj.put("UUID", uuid);
						isPhoneNumbAvailable = true;
					}
					if (!isPhoneNumbAvailable) {
						Message error = messageHandler.obtainMessage(12345);
						error.obj = "Argument is null";
						messageHandler.sendMessage(error);
						Log.e("LicenseSdk", "Argument is null");
						return;
					}
					// A call made while another recycle is running returns without posting any
					// message, so its callbacks hear nothing.
					if (isRecycling) {
						Log.e("LicenseSdk", "IsRecycling");
						return;
					}
					isRecycling = true;
					HttpEntity entity = new StringEntity(obj.toString(), "UTF-8");
					HttpPost serverPost = new HttpPost();
					serverPost.addHeader("Content-Type", "application/json;charset=utf-8");
					String recycleUrl = serverUrl + "recycleLicense?appKey=YOUR_APP_KEY";
					serverPost.setURI(URI.create(recycleUrl));
					serverPost.setEntity(entity);
					HttpResponse serverResponse = httpClient.execute(serverPost);
					HttpEntity entity2 = serverResponse.getEntity();
					String strServerResponse = EntityUtils.toString(entity2);
					JSONObject resposeObj = new JSONObject(strServerResponse);
					int code = resposeObj.getInt("code");
					String strResult = "";
					if (resposeObj.has("des")) {
						strResult = resposeObj.getString("des");
					}
					// Local licence files are removed only when the server confirms; notifyError
					// then reports 200 as success with the status read after clearing.
					if (code == 200) {
						// 回收成功的话，清空设置的文件夹
						clearLocalLicense();
					}
					notifyError(code, strResult);
					isRecycling = false;
				} catch (Exception e) {
					isRecycling = false;
					Message error = messageHandler.obtainMessage(12345);
					error.obj = e.toString();
					messageHandler.sendMessage(error);
				}
			}
		}.start();
	}

	/**
	 * 升级设备
	 * 
	 * @param oldUserSerialId 旧授权码
	 * @param newUserSerialId新授权码
	 */
	public void upgrade(final String oldUserSerialId, final String newUserSerialId) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("version", "9D");
					// Stays at 8.0 unless the query returns HTTP 200 and its first "data" entry
					// has proVersion. A missing or empty "data" therefore means the device ID path
					// below.
					double proVersion = 8.0;
					JSONObject obj2 = new JSONObject();
					obj2.put("userSerialID", oldUserSerialId);
					obj2.put("version", "9D");
					HttpEntity entity = new StringEntity(obj2.toString(), "UTF-8");
					HttpPost serverPost = new HttpPost();
					serverPost.addHeader("Content-Type", "application/json;charset=utf-8");
					String queryUrl = serverUrl + "query?appKey=YOUR_APP_KEY";
					serverPost.setURI(URI.create(queryUrl));
					serverPost.setEntity(entity);
					HttpResponse serverResponse = httpClient.execute(serverPost);
					String strServerResponse = EntityUtils.toString(serverResponse.getEntity());
					JSONObject resposeObj = new JSONObject(strServerResponse);
					// The value is discarded, but a reply without "code" throws here and the
					// upgrade ends as a 12345 message.
					resposeObj.getInt("code");
					int statusCode = serverResponse.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						if (resposeObj.has("data")) {
							JSONArray moduleCounts = resposeObj.getJSONArray("data");
							if (moduleCounts.length() >= 1) {
								JSONObject countJSON = moduleCounts.getJSONObject(0);
								if (countJSON.has("proVersion")) {
									proVersion = countJSON.getDouble("proVersion");
								}
							}
						}
					}

					// Which identifier is sent depends on the version. For example, proVersion 8.5
					// sends Environment.getDeviceID(); 9.0 or more sends the cached marker value,
					// and UUID is left out when that is null or empty.
					if (proVersion < 9.0) {
						obj.put("UUID", Environment.getDeviceID());
					} else {
						String uuid = readCachedUuid();
						if (uuid != null && !uuid.isEmpty()) {
							obj.put("UUID", uuid);
						}
					}
					obj.put("userSerialID", oldUserSerialId);
					obj.put("userSerialIDNew", newUserSerialId);
					HttpEntity entity2 = new StringEntity(obj.toString(), "UTF-8");
					HttpPost serverPost2 = new HttpPost();
					serverPost2.addHeader("Content-Type", "application/json;charset=utf-8");
					String upgradeUrl = serverUrl + "upgrade?appKey=YOUR_APP_KEY";
					serverPost2.setURI(URI.create(upgradeUrl));
					serverPost2.setEntity(entity2);
					HttpResponse serverResponse2 = httpClient.execute(serverPost2);
					HttpEntity entity3 = serverResponse2.getEntity();
					String strServerResponse2 = EntityUtils.toString(entity3);
					JSONObject resposeObj2 = new JSONObject(strServerResponse2);
					int code2 = resposeObj2.getInt("code");
					String strResult2 = "";
					// Here "des" is read only on failure; on success the local licence is cleared
					// before the new one is saved.
					if (code2 == 200) {
						clearLocalLicense();
						saveLicense(resposeObj2);
						Message obtainMessage = messageHandler.obtainMessage(200);
						obtainMessage.obj = Environment.getLicenseStatus();
						messageHandler.sendMessage(obtainMessage);
					} else {
						if (resposeObj2.has("des")) {
							strResult2 = resposeObj2.getString("des");
						}
						notifyError(code2, strResult2);
					}
				} catch (Exception e) {
					Message error = messageHandler.obtainMessage(12345);
					error.obj = e.toString();
					messageHandler.sendMessage(error);
				}
			}
		}.start();
	}

	/**
	 * Requires Core_Runtime or Core_Dev, so an empty list also throws. Duplicate modules are
	 * dropped by searching a pipe-delimited string. For example, enum values 2, 8 and 2 build
	 * "|2|8|", and stripping the outer pipes gives "2|8". The device model, OS release and brand
	 * come from android.os.Build; the stored identifier is sent as macAddress.
	 */
	private JSONObject buildActivationJson(String userSerialId, ArrayList<Module> modulesList) throws JSONException {
		String modules = "|";
		if (!modulesList.contains(Module.Core_Runtime) && !modulesList.contains(Module.Core_Dev)) {
			throw new IllegalArgumentException("modules must contain Core_Runtime or Core_Dev Module");
		}
		for (Module item : modulesList) {
			if (modules.contains("|" + String.valueOf(item.getEnumValue()) + "|")) {
				continue;
			}
			modules += item.getEnumValue() + "|";
		}
		modules = modules.substring(1, modules.length() - 1);
		String model = android.os.Build.MODEL;
		String version = android.os.Build.VERSION.RELEASE;
		String brand = android.os.Build.BRAND;
		String mac = Environment.getNewMac();
		JSONObject obj = new JSONObject();
		obj.put("version", "9D");
		obj.put("userSerialID", userSerialId);
		obj.put("module", modules);
		obj.put("phoneModel", model);
		obj.put("phoneReleaseVersion", version);
		obj.put("phoneBuildBrand", brand);
		obj.put("macAddress", macAddress);
		return obj;
	}

	/**
	 * Rewrites the raw licence text as "#Key#value" pairs. Each key is found by its first
	 * occurrence, its value starts one character after the key and ends one character before the
	 * next key. For example, "UserSerialID=S,Modules=M," yields "#UserSerialID#S". The device ID
	 * is the macAddress-length run right after the first '#'. Two characters are skipped, and the
	 * rest becomes LicCode.
	 */
	private String formatLicenseData(String resposeResult) {
		String result = "";
		int startIndex = "UserSerialID".length() + resposeResult.indexOf("UserSerialID") + 1;
		int endIndex = resposeResult.indexOf("Modules") - 1;
		result = "#UserSerialID#" + resposeResult.substring(startIndex, endIndex);
		startIndex = endIndex + "Modules".length() + 2;
		endIndex = resposeResult.indexOf("Version") - 1;
		result += "#Modules#" + resposeResult.substring(startIndex, endIndex);
		startIndex = endIndex + "Version".length() + 2;
		endIndex = resposeResult.indexOf("StartDate") - 1;
		result += "#Version#" + resposeResult.substring(startIndex, endIndex);
		startIndex = endIndex + "StartDate".length() + 2;
		endIndex = resposeResult.indexOf("ExpiredDate") - 1;
		result += "#StartDate#" + resposeResult.substring(startIndex, endIndex);
		startIndex = endIndex + "ExpiredDate".length() + 2;
		endIndex = resposeResult.indexOf("DeviceIDType") - 1;
		result += "#ExpiredDate#" + resposeResult.substring(startIndex, endIndex);
		startIndex = endIndex + "DeviceIDType".length() + 2;
		endIndex = resposeResult.indexOf("#") - 1;
		result += "#DeviceIDType#" + resposeResult.substring(startIndex, endIndex);
		startIndex = endIndex + "#".length() + 1;
		endIndex = startIndex + macAddress.getBytes().length;
		result += "#DeviceID#" + resposeResult.substring(startIndex, endIndex);
		startIndex = endIndex + 2;
		endIndex = resposeResult.length();
		result += "#LicCode#" + resposeResult.substring(startIndex, endIndex);
		return result;
	}

	/**
	 * Creates the folder if needed and replaces any existing file with the content in the platform
	 * charset. The file is new, so the seek goes to offset 0. A folder that cannot be created
	 * throws IllegalArgumentException; I/O errors are only printed.
	 */
	private void writeFile(String filePath, String sets, String content) {
		File file = null;

		File makeFile = new File(filePath);

		if (!makeFile.exists()) {
			if (!makeFile.mkdirs()) {
				throw new IllegalArgumentException(filePath + " is not a correct directory");
			}
		}

		file = new File(filePath, sets);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			RandomAccessFile mm = null;
			mm = new RandomAccessFile(file, "rw");
			mm.seek(file.length());
			mm.write(content.getBytes());
			mm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing without "data". Otherwise it takes the device ID the same way formatLicenseData
	 * does, as the macAddress-length run after the first '#'. The private licence file name is
	 * <id>.slm and the mirror copy's is .slm<id>; for id "abc" these are "abc.slm" and ".slmabc".
	 */
	private void saveLicense(JSONObject resposeObj) throws JSONException {
		if (resposeObj.has("data")) {
			String strLicResult = "";
			strLicResult = resposeObj.getString("data");
			String strLicense = formatLicenseData(strLicResult);
			String mac = "";
			int startIndex = "#".length() + resposeObj.getString("data").indexOf("#");
			int endIndex = startIndex + macAddress.getBytes().length;
			mac = resposeObj.getString("data").substring(startIndex, endIndex);
			String path = null;
			String pathNew = ".slm";
			if (mac != null && !mac.isEmpty()) {
				path = mac + ".slm";
				pathNew = ".slm" + mac;
			}
			Environment.setLicenseType(LicenseType.UUID);
			Environment.setAppLicensePath(mRecycleLicenseDirectory);
			// Runtime 激活信息
			// 存储激活信息 to sharedPrefrences
			SharedPreferences sharedPrefrences = appContext.getSharedPreferences("RecycleLicense", 0);
			// 步骤2：实例化SharedPreferences.Editor对象
			SharedPreferences.Editor editor = sharedPrefrences.edit();
			// 步骤3：将获取过来的值放入文件
			editor.putString("APP_LICENSE_PATH", mRecycleLicenseDirectory);
			// Mode 0 is MODE_PRIVATE; the path and type are saved so they can be restored in later
			// runs.
			editor.putInt("LICENSE_TYPE", LicenseType.UUID.getUGCValue());
			// 步骤4：提交
			editor.commit();
			// 再该位置，存储license code
			File uuidDir = new File(mRecycleLicenseDirectory);
			// Both folders are emptied of top-level files first; mkdir is enough here because
			// getFilesDir exists, while the mirror may need its parent folders created.
			if (uuidDir.exists()) {
				File[] files = uuidDir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
				}
			} else {
				uuidDir.mkdir();
			}
			File dir = new File(configLicenseDirectory);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
				}
			} else {
				dir.mkdirs();
			}
			// Only a licence that passes verification is mirrored and gets .core.so markers
			// holding the id, which readCachedUuid later returns. A failed check posts 213, and
			// activateDevice still posts its own 200 afterwards.
			boolean verifyLicense = Environment.verifyLicenseCode(strLicense).isLicenseValid();
			if (verifyLicense) {
				FileUtils.copyFile(new File(mRecycleLicenseDirectory, path), new File(configLicenseDirectory, pathNew));
				writeFile(mRecycleLicenseDirectory, ".core.so", mac);
				writeFile(configLicenseDirectory, ".core.so", mac);
			} else {
				Message error = messageHandler.obtainMessage(213);
				error.obj = Environment.getLicenseStatus().toString();
				messageHandler.sendMessage(error);
			}
		}
	}

	/**
	 * Maps a server code to one Handler message with fixed text; the server's "des" text is only
	 * logged, for 212. A server 12345 is reported as 215 "version is null". Codes outside the
	 * listed set become 12345 with, for example, "License Error Code 500".
	 */
	private void notifyError(int error, String message) {
		switch (error) {
		case 200:
			Message success = messageHandler.obtainMessage(200);
			success.obj = Environment.getLicenseStatus();
			messageHandler.sendMessage(success);
			break;
		case 201:
			Message appKeyError = messageHandler.obtainMessage(201);
			appKeyError.obj = "app key is null";
			messageHandler.sendMessage(appKeyError);
			break;
		case 202:
			Message userSerialError = messageHandler.obtainMessage(202);
			userSerialError.obj = "user serial is null";
			messageHandler.sendMessage(userSerialError);
			break;
		case 203:
			Message moduleError = messageHandler.obtainMessage(203);
			moduleError.obj = "modules is null";
			messageHandler.sendMessage(moduleError);
			break;
		case 204:
			Message oldUserError = messageHandler.obtainMessage(204);
			oldUserError.obj = "old user serial not exist!";
			messageHandler.sendMessage(oldUserError);
			break;
		case 205:
			Message outOfCountError = messageHandler.obtainMessage(205);
			outOfCountError.obj = "out of license count.";
			messageHandler.sendMessage(outOfCountError);
			break;
		case 206:
			Message moduleUpdateledError = messageHandler.obtainMessage(206);
			moduleUpdateledError.obj = "modules update failed.";
			messageHandler.sendMessage(moduleUpdateledError);
			break;
		case 207:
			Message uuidNullError = messageHandler.obtainMessage(207);
			uuidNullError.obj = "uuid is null.";
			messageHandler.sendMessage(uuidNullError);
			break;
		case 208:
			Message bindPhoneNumError = messageHandler.obtainMessage(208);
			bindPhoneNumError.obj = "phone number is null.";
			messageHandler.sendMessage(bindPhoneNumError);
			break;
		case 209:
			Message recycleError = messageHandler.obtainMessage(209);
			recycleError.obj = "uuid not exist.";
			messageHandler.sendMessage(recycleError);
			break;
		case 210:
			Message bothNullError = messageHandler.obtainMessage(210);
			bothNullError.obj = "both uuid and phonenuber are null.";
			messageHandler.sendMessage(bothNullError);
			break;
		case 211:
			Message exchangeLicenseError = messageHandler.obtainMessage(211);
			exchangeLicenseError.obj = "new user serial is not exist.";
			messageHandler.sendMessage(exchangeLicenseError);
			break;
		case 212:
			Message exchangeMatchError = messageHandler.obtainMessage(212);
			exchangeMatchError.obj = "old user serial and uuid are not match.";
			messageHandler.sendMessage(exchangeMatchError);
			Log.e("LicenseSdk", message);
			break;
		case 213:
			Message generateError = messageHandler.obtainMessage(213);
			generateError.obj = "license generate failed.";
			messageHandler.sendMessage(generateError);
			break;
		case 214:
			Message phoneLimitError = messageHandler.obtainMessage(214);
			phoneLimitError.obj = "phone number is limited.";
			messageHandler.sendMessage(phoneLimitError);
			break;
		case 12345:
		case 215:
			Message versionNullError = messageHandler.obtainMessage(215);
			versionNullError.obj = "version is null.";
			messageHandler.sendMessage(versionNullError);
			break;
		case 216:
			Message versionLimitedError = messageHandler.obtainMessage(216);
			versionLimitedError.obj = "version is limited, 8C is not support.";
			messageHandler.sendMessage(versionLimitedError);
			break;
		case 217:
			Message serialNotSupport = messageHandler.obtainMessage(217);
			serialNotSupport.obj = "user serial could only be used to upgrade.";
			messageHandler.sendMessage(serialNotSupport);
			break;
		case 218:
			Message phoneNumberNotExist = messageHandler.obtainMessage(218);
			phoneNumberNotExist.obj = "phone number is not exist.";
			messageHandler.sendMessage(phoneNumberNotExist);
			break;
		case 219:
			Message phoneNotMatch = messageHandler.obtainMessage(219);
			phoneNotMatch.obj = "phone number and uuid are not match.";
			messageHandler.sendMessage(phoneNotMatch);
			break;
		case 220:
			Message modulesNotExist = messageHandler.obtainMessage(220);
			modulesNotExist.obj = "module is not exist.";
			messageHandler.sendMessage(modulesNotExist);
			break;
		default:
			String msg = "License Error Code " + error;
			Message defaultError = messageHandler.obtainMessage(12345);
			defaultError.obj = msg;
			messageHandler.sendMessage(defaultError);
			Log.e("LicenseSdk", msg);
			break;
		}
	}

	/**
	 * Treats the .core.so markers as a pair: the mirror restores a missing private copy and the
	 * private copy backs up a missing mirror. Returns null only when both are missing. An
	 * IOException leaves the previous cached value in place. Before returning, the matching .slm
	 * files are synced.
	 */
	String readCachedUuid() {
		File file = new File(mRecycleLicenseDirectory, ".core.so");
		boolean uuidExist = file.exists();
		File file2 = new File(configLicenseDirectory, ".core.so");
		boolean configExist = file2.exists();
		// 还原
		if (configExist && !uuidExist) {
			FileUtils.copyFile(file2, file);
		}
		// 备份
		if (!configExist && uuidExist) {
			FileUtils.copyFile(file, file2);
		}
		// 两种情况都不存在。
		if (!configExist && !uuidExist) {
			return null;
		}
		// 读取内容
		try {
			cachedLicenseCode = FileUtils.readString(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		syncLicenseFiles(cachedLicenseCode);
		return cachedLicenseCode;
	}

	// 清空设置的文件夹
	public void clearLocalLicense() {
		File uuidDir = new File(mRecycleLicenseDirectory);
		if (uuidDir.exists()) {
			File[] files = uuidDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
		File dir = new File(configLicenseDirectory);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}

		cachedLicenseCode = null;
		licenseActivated = false;
		Environment.getLicenseStatus();
	}

	/**
	 * Uses the same naming as saveLicense, <id>.slm in the private folder and .slm<id> in the
	 * mirror, and copies a lone file to the missing side. When both exist, nothing is copied, even
	 * if they differ.
	 */
	private void syncLicenseFiles(String path) {
		String pathNew = ".slm";
		if (path != null && !path.isEmpty()) {
			pathNew = ".slm" + path;
			path = path + ".slm";
		} else {
			path = null;
		}
		File file = new File(mRecycleLicenseDirectory, path);
		boolean uuidExist = file.exists();
		File file2 = new File(configLicenseDirectory, pathNew);
		boolean configExist = file2.exists();
		// 还原
		if (configExist && !uuidExist) {
			FileUtils.copyFile(file2, file);
		}
		// 备份
		if (!configExist && uuidExist) {
			FileUtils.copyFile(file, file2);
		}

	}

	/**
	 * A "code" that moduleFromCode does not know adds a null entry. A JSON error stops the loop
	 * but keeps the entries already added.
	 */
	private void addModules(JSONObject resposeObj, ArrayList<Module> result) {
		JSONArray moduleCodes;
		try {
			if (resposeObj.has("data")) {
				moduleCodes = resposeObj.getJSONArray("data");
				for (int i = 0; i < moduleCodes.length(); i++) {
					JSONObject moduleCode = moduleCodes.getJSONObject(i);
					if (moduleCode.has("code")) {
						Module module = moduleFromCode(moduleCode.getInt("code"));
						result.add(module);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry becomes {"Module", "LicenseActivedCount", "LicenseRemainedCount"}, with remaining
	 * = xukeNum − outNumber; for example 10 and 3 give 7. An unknown code has a null name, and
	 * org.json then leaves out the Module key.
	 */
	private void addModuleCounts(JSONObject resposeObj, JSONArray array) {
		JSONArray moduleCounts;
		try {
			if (resposeObj.has("data")) {
				moduleCounts = resposeObj.getJSONArray("data");
				for (int i = 0; i < moduleCounts.length(); i++) {
					JSONObject countJSON = moduleCounts.getJSONObject(i);
					if (countJSON.has("code")) {
						Module module = moduleFromCode(countJSON.getInt("code"));
						JSONObject out = new JSONObject();
						out.put("Module", moduleToName(module));
						out.put("LicenseActivedCount", countJSON.getInt("outNumber"));
						out.put("LicenseRemainedCount", countJSON.getInt("xukeNum") - countJSON.getInt("outNumber"));
						array.put(out);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the constant's own name, or null for null or a constant not listed here.
	 */
	private String moduleToName(Module module) {
		if (module != null) {
			if (module == Module.Core_Dev) {
				return "Core_Dev";
			} else if (module == Module.Core_Runtime) {
				return "Core_Runtime";
			} else if (module == Module.Navigation_Dev) {
				return "Navigation_Dev";
			} else if (module == Module.Navigation_Runtime) {
				return "Navigation_Runtime";
			} else if (module == Module.Plot_Dev) {
				return "Plot_Dev";
			} else if (module == Module.Plot_Runtime) {
				return "Plot_Runtime";
			} else if (module == Module.Realspace_Dev) {
				return "Realspace_Dev";
			} else if (module == Module.Realspace_Runtime) {
				return "Realspace_Runtime";
			} else if (module == Module.Indoor_Navigation_Dev) {
				return "Indoor_Navigation_Dev";
			} else if (module == Module.Indoor_Navigation_Runtime) {
				return "Indoor_Navigation_Runtime";
			} else if (module == Module.Industry_Navigation_Dev) {
				return "Industry_Navigation_Dev";
			} else if (module == Module.Industry_Navigation_Runtime) {
				return "Industry_Navigation_Runtime";
			} else if (module == Module.Realspace_Analyst_Dev) {
				return "Realspace_Analyst_Dev";
			} else if (module == Module.Realspace_Analyst_Runtime) {
				return "Realspace_Analyst_Runtime";
			} else if (module == Module.Realspace_Effect_Dev) {
				return "Realspace_Effect_Dev";
			} else if (module == Module.Realspace_Effect_Runtime) {
				return "Realspace_Effect_Runtime";
			} else if (module == Module.Plot3D_Dev) {
				return "Plot3D_Dev";
			} else if (module == Module.Plot3D_Runtime) {
				return "Plot3D_Runtime";
			}
		}
		return null;
	}

	/**
	 * Each recognised code is a single bit: 2^0 through 2^15, then 2^18 and 2^19. Any other value,
	 * including 2^16 and 2^17, returns null.
	 */
	private Module moduleFromCode(int code) {
		Module module = null;
		switch (code) {
		case 1:
			module = Module.Core_Dev;
			break;
		case 2:
			module = Module.Core_Runtime;
			break;
		case 4:
			module = Module.Navigation_Dev;
			break;
		case 8:
			module = Module.Navigation_Runtime;
			break;
		case 16:
			module = Module.Realspace_Dev;
			break;
		case 32:
			module = Module.Realspace_Runtime;
			break;
		case 64:
			module = Module.Plot_Dev;
			break;
		case 128:
			module = Module.Plot_Runtime;
			break;
		case 256:
			module = Module.Industry_Navigation_Dev;
			break;
		case 512:
			module = Module.Industry_Navigation_Runtime;
			break;
		case 1024:
			module = Module.Indoor_Navigation_Dev;
			break;
		case 2048:
			module = Module.Indoor_Navigation_Runtime;
			break;
		case 4096:
			module = Module.Plot3D_Dev;
			break;
		case 8192:
			module = Module.Plot3D_Runtime;
			break;
		case 16384:
			module = Module.Realspace_Analyst_Dev;
			break;
		case 32768:
			module = Module.Realspace_Analyst_Runtime;
			break;
		case 262144:
			module = Module.Realspace_Effect_Dev;
			break;
		case 524288:
			module = Module.Realspace_Effect_Runtime;
			break;
		}
		return module;
	}

	/**
	 * Returns false before the first getInstance call, since appContext is still null, and also
	 * when there is no connectivity service or no active network.
	 */
	public static boolean isNetworkConnected() {
		if (appContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager == null) {
				return false;
			}
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * Adds a callback once; a second add of an equal callback returns false. Callbacks run on the
	 * Handler's thread.
	 */
	public boolean setActivateCallback(RecycleLicenseCallback callback) {
		boolean result = false;
		if (callbacks.contains(callback)) {
			result = false;
		} else {
			callbacks.add(callback);
			result = true;
		}
		return result;
	}

	/**
	 * Same add-once rule as setActivateCallback, for the listeners that checkUuidExist results
	 * reach.
	 */
	boolean addListener(UuidCheckListener listener) {
		boolean result = false;
		if (listeners.contains(listener)) {
			result = false;
		} else {
			listeners.add(listener);
			result = true;
		}
		return result;
	}

	// UUID 校验结果监听
	interface UuidCheckListener {
		/**
		 * Called for server codes 201, 207 and 209, with the application context.
		 */
		void onUuidInvalid(Context context);

		/**
		 * Called for server code 200, with the identifier that was checked.
		 */
		void onUuidExist(String uuid);

		/**
		 * Called for any other server code, with the identifier that was checked; exceptions reach
		 * otherErrors instead.
		 */
		void onUuidCheckFailed(String uuid);
	}
}

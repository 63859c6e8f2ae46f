/*
 * Logs a user into an online map service through a single sign-on HTML form, keeps the resulting
 * session cookie, and collects lists of public and private realspace services.
 * loginWithUsernameComplete fetches the login page on a new thread and scrapes the form action and
 * hidden lt token. loginForJSession then posts the credentials, follows the 302 by hand to get a
 * JSESSIONID cookie, and uses that cookie to load the user's content and profile into static
 * fields. The account is then stored in SharedPreferences. The preferences field is static but is
 * assigned in the constructor, so getInstance must run before login, logout or readAccount.
 */
package com.torrerio.realspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OLAccountManager {
	
	/**
	 * The four Online* fields are filled only by readAccount from the stored preferences, and stay
	 * empty until it runs.
	 */
	protected static String OnlinePassword = "";
	protected static String OnlineDate = "";
	protected static String OnlineKey = "";
	protected static String OnlineUsername = "";


	/**
	 * loginForJSession appends "email=" or "nickname=" and the URL-encoded username to this
	 * prefix.
	 */
	private static String kInfoURLPrefix = "https://www.supermapol.com/web/users/online.rjson?";
	/**
	 * Fetched with the session cookie after login; initUserInfo parses the response.
	 */
	private static String kuseContent = "https://www.supermapol.com/web/mycontent/datas.rjson";
	// url前缀
	private static String kLoginLocationRequestURLPrefix = "https://sso.torrerio.com";
	/**
	 * The HTML of this page holds the form action path and the lt token that the login post needs.
	 */
	private static String kLoginURL = kLoginLocationRequestURLPrefix + "/login?service=http://www.supermapol.com/shiro-cas";
	private static String kLogoutURL = kLoginLocationRequestURLPrefix + "/login?popup=true";
	// 私有服务地址
	private static String kPrivateServiceURL = "http://www.supermapol.com/web/mycontent/datas.json?pageSize=9999";
	// 缩略图前缀 私有
	private static String kPrivateThumbnailURL = "http://www.supermapol.com/resources/thumbnail/data/";
	// 公有服务地址
	private static String kPublicServiceURL = "https://www.supermapol.com/web/services.rjson?pageSize=9999";
	// 缩略图前缀 公有
	private static String kPublicThumbnailURL = "http://www.supermapol.com/resources/thumbnail/service/";

	/**
	 * The public lists belong to the instance and stay null until a public request finds at least
	 * one matching service.
	 */
	private ArrayList<String> publicServiceList = null;
	private ArrayList<String> publicServiceNameList = null;
	private ArrayList<String> publicThumbnailURLList = null;
	/**
	 * The private lists are static and are replaced by initUserInfo only when non-empty, so a
	 * login that finds nothing keeps the lists from earlier logins.
	 */
	private static ArrayList<String> privateServiceList = null;
	private static ArrayList<String> serviceNameList = null;
	private static ArrayList<String> privateThumbnailURLList = null;
	
	private static String nickName = null;
	private static String userName = null;
	
	/**
	 * These start as their own key names; a successful login overwrites them with the credentials,
	 * and a failure sets kLoginUsername to null.
	 */
	private static String kLoginUsername = "kLoginUsername";
	private static String kLoginPassword = "kLoginPassword";
	
	// 本地存储
	private static SharedPreferences mspOLAccountManager;
	/**
	 * The network methods call these from their worker thread, so UI work has to be posted to the
	 * main thread.
	 */
	public interface LoginCallBackListenner {
		public void onSuccess(String info);

		public void onFailure(String info);
	}

	/**
	 * Assigns the static preferences field that the static login and read methods also use.
	 */
	private OLAccountManager(Context mContext) {
		mspOLAccountManager = mContext.getSharedPreferences("OLAccountManager", Context.MODE_PRIVATE);
	}

	/**
	 * Creates the single instance on the first call; synchronized so concurrent first calls still
	 * create only one. The Context given in later calls is ignored.
	 */
	public static synchronized OLAccountManager getInstance(Context mContext) {
		if (oLAccountManager == null) {
			oLAccountManager = new OLAccountManager(mContext);
		}
		return oLAccountManager;
	}

	private static OLAccountManager oLAccountManager = null;

	/**
	 * Returns at once. A new thread loads the login page and extracts the form action and lt
	 * token, then loginForJSession reports through the listener. Exceptions in that thread are
	 * only printed, so a failed page fetch or parse gives no callback.
	 */
	@SuppressLint("TrulyRandom")
	public static void loginWithUsernameComplete(final String userName, final String passwd,
			final LoginCallBackListenner listenner) throws Exception {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpsURLConnection connection = null;
				try {
					// 创建SSLContext对象，并使用我们指定的信任管理器初始化
					URL url = new URL(kLoginURL);
					SSLContext sc = SSLContext.getInstance("TLS");
					// MyX509TrustManager hands each chain to the platform default trust manager.
					sc.init(null, new TrustManager[] { new MyX509TrustManager() }, new java.security.SecureRandom());

					connection = (HttpsURLConnection) url.openConnection();
					connection.setSSLSocketFactory(sc.getSocketFactory());
					// 5 * 30 * 1000 = 150000 ms, a 150-second read timeout.
					connection.setReadTimeout(5 * 30 * 1000);
					connection.setHostnameVerifier(new MyHostnameVerifier());

					// readLine drops line breaks, so the tokens below are searched in one joined
					// string.
					StringBuilder buffer = toStringThenClose(connection.getInputStream());
					// For example, `<form id="fm1" action="/login;x">` gives "/login;x", which is
					// later appended to the SSO prefix.
					String loginPath = substring(buffer, "<form id=\"fm1\" action=\"", "\"");
					String lt = substring(buffer, "<input type=\"hidden\" name=\"lt\" value=\"", "\"");

					loginForJSession(loginPath, lt, userName, passwd, listenner);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					connection.disconnect();
				}
			}
		}).start();

	}

	/**
	 * Sends a GET to the logout URL on a new thread. Only on status 200 does it clear every stored
	 * preference and then write an empty onlineSecretKey, which makes privateServiceWithCompletion
	 * report that no one is logged in. In-memory lists and names are left as they are.
	 */
	public void logout() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet request = new HttpGet(kLogoutURL);
				HttpClient httpClient = null;
				try {
					httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					int code = response.getStatusLine().getStatusCode();
					if (code == 200) {
						SharedPreferences.Editor editor = mspOLAccountManager.edit();
						editor.clear();
						editor.commit();
						editor.putString("onlineSecretKey", "");// 清空
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					httpClient.getConnectionManager().shutdown();
				}
				
			}
		}).start();

	}

	/**
	 * Posts the login form and treats only a 302 reply as accepted. On success it stores the
	 * session and user data, then calls onSuccess.
	 */
	private static void loginForJSession(String loginPath, String lt, String username, String password,
			LoginCallBackListenner listenner) throws Exception {
		URL locationRequestURL = new URL(kLoginLocationRequestURLPrefix + loginPath);
		// execution and _eventId are fixed. Username and password are URL-encoded, but lt is
		// inserted exactly as scraped.
		String locatoinRequestBody = "username=%s&password=%s&lt=%s&execution=e1s1&_eventId=submit";

		locatoinRequestBody = String.format(locatoinRequestBody, encodeParam(username), encodeParam(password), lt);
		// encoding url
		locatoinRequestBody += "&submit=%E7%99%BB%E5%BD%95";

		// 创建SSLContext对象，并使用我们指定的信任管理器初始化
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, new TrustManager[] { new MyX509TrustManager() }, new java.security.SecureRandom());
		HttpsURLConnection locationConn = (HttpsURLConnection) locationRequestURL.openConnection();
		locationConn.setSSLSocketFactory(sc.getSocketFactory());
		locationConn.setReadTimeout(5 * 30 * 1000);
		locationConn.setHostnameVerifier(new MyHostnameVerifier());
		// Redirects are turned off so that the 302 status and its Location header can be read here
		// instead of being followed.
		locationConn.setInstanceFollowRedirects(false);
		locationConn.setDoOutput(true);
		locationConn.setRequestMethod("POST");
		locationConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		locationConn.connect();

		OutputStream os = locationConn.getOutputStream();
		byte[] outByte = locatoinRequestBody.getBytes("utf-8");
		os.write(outByte);
		os.close();
		String location = locationConn.getHeaderField("Location");
		// 请求location，用于获取secretKey
		if (locationConn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
			// Opens the redirect target by hand, again without following further redirects, to
			// read the cookie that it sets.
			HttpURLConnection jSessionGetConnection = (HttpURLConnection) new URL(location).openConnection();
			jSessionGetConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			jSessionGetConnection.setInstanceFollowRedirects(false);
			jSessionGetConnection.connect();

			List<String> cookies = jSessionGetConnection.getHeaderFields().get("Set-Cookie");
			// Only the first Set-Cookie header is checked. If JSESSIONID arrives in a later
			// header, the login is reported as failed.
			String cookiesString = cookies.get(0);
			if (cookiesString.startsWith("JSESSIONID=")) {
				// Keeps the text up to the first ';' for use as the Cookie header, for example
				// "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc".
				String cookieName = cookiesString.substring(0, cookiesString.indexOf(';'));
				if (cookieName == null || cookieName.isEmpty()) {
					return;
				}
				// The profile is queried by email when the username matches checkEmail's pattern,
				// and by nickname otherwise.
				String type = checkEmail(username) ? "email=" : "nickname=";
				// connServerResult returns null on a non-200 reply. The init methods catch and
				// print their parse errors, so earlier values stay in place.
				String server = connServerResult(kuseContent, cookieName);
				String postString = connServerResult(kInfoURLPrefix + type + encodeParam(username), cookieName);	
				initUserInfo(server);
				initUserName(postString);
				// Keeps only the cookie value, for example "abc" from "JSESSIONID=abc".
				String secretKey = cookieName.substring(cookieName.indexOf("=") + 1);
				// onSuccess fires before the preferences are written, so a listener that reads the
				// stored account right away can still see the old values.
				listenner.onSuccess("login success");
				kLoginUsername = username;
				kLoginPassword = password;

				// 本地存储
				Date date = getLoginDate();
				String currentDate = DateFormatString(date);
				SharedPreferences.Editor editor = mspOLAccountManager.edit();
				// Clearing and committing first removes keys from an earlier account; the four new
				// entries then go in with a second commit.
				editor.clear();// 先清空
				editor.commit();
				editor.putString("username", kLoginUsername);
				editor.putString("password", kLoginPassword); 
				editor.putString("onlineSecretKey", secretKey);
				editor.putString("currentDate", currentDate); 
				editor.commit();

			} else {
				listenner.onFailure("login failed,please check the user name and password is correct");
				kLoginUsername = null;
			}

		} else {
			listenner.onFailure("login failed,Unable to connect to server Hypergraph");
			kLoginUsername = null;
		}

	}

	// 对表单及查询参数进行URL编码
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// null stays null; any other value is form-encoded as UTF-8, for example "a b@c" becomes
		// "a+b%40c".
		return value == null ? null : URLEncoder.encode(value, "utf-8");
	}
	
	/**
	 * Decodes the stream as UTF-8 and joins its lines with no separators. The stream is closed
	 * only when reading finishes without an exception.
	 */
	private static StringBuilder toStringThenClose(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		StringBuilder stringBuilder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			stringBuilder.append(line);
		}
		in.close();
		return stringBuilder;
	}

	/**
	 * Returns the text between the first startToken and the next endToken after it. For example,
	 * tokens `value="` and `"` on `x value="LT-1" y` give "LT-1".
	 */
	private static String substring(StringBuilder sb, String startToken, String endToken) {
		int start = sb.indexOf(startToken) + startToken.length();
		int end = sb.indexOf(endToken, start);
		return sb.substring(start, end);
	}
	

	private static class MyHostnameVerifier implements HostnameVerifier {
		public boolean verify(String hostname, SSLSession session) {
			// Uses the platform's default hostname check.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}
	

	private static class MyX509TrustManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (chain == null) {
				return;
			}
			for (int i = 0; i < chain.length; i++) {
				print(chain[i]);
			}
			defaultTrustManager().checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (chain == null) {
				return;
			}
			for (int i = 0; i < chain.length; i++) {
				print(chain[i]);
			}
			defaultTrustManager().checkServerTrusted(chain, authType);
		}

		// 系统默认的证书校验
		private static X509TrustManager defaultTrustManager() throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default X509TrustManager");
		}

		private void print(X509Certificate certs) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}
	
	/**
	 * 获取公有服务
	 */
	public void publicServiceWithCompletion(final LoginCallBackListenner listenner) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet request = new HttpGet(kPublicServiceURL);
				ArrayList<String> publicServiceListTemp = new ArrayList<String>();
				publicServiceListTemp.clear();
				ArrayList<String> publicServiceNameListTemp = new ArrayList<String>();
				publicServiceNameListTemp.clear();
				ArrayList<String> publicThumbnailURLListTemp = new ArrayList<String>();
				publicThumbnailURLListTemp.clear();
				HttpClient httpClient = null;
				try {
					httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					int code = response.getStatusLine().getStatusCode();
					if (code != 200) {
						listenner.onFailure("Request service failed");
						return;
					}
					String server = EntityUtils.toString(response.getEntity());
					JSONArray jsonArray = null;
					try {
						JSONObject jsonobject = new JSONObject(server);
						jsonArray = jsonobject.getJSONArray("content");
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject jo2 = jsonArray.getJSONObject(i);
							// 服务类型
							String serviceType = jo2.optString("type").toString().trim();
							String serviceName = jo2.optString("resTitle").toString().trim();
							String thumbnailURL = jo2.optString("thumbnail").toString().trim();
							// 是否是指定的服务(REALSPACE且以_android结尾的服务)
							if (serviceType.equals("REALSPACE") &&
									serviceName.endsWith("_android")) {
								String servicURL = jo2.optString("proxiedUrl").toString().trim() + "/realspace";
								// 服务名称
								serviceName = serviceName.substring(serviceName.indexOf("-") + 1,
										serviceName.lastIndexOf("d") + 1);
								String thURL = "";
								// A missing thumbnail yields "", which passes this test.
								// lastIndexOf then returns -1, so the URL becomes the bare prefix.
								if (!thumbnailURL.equals("null")) {
									// 缩略图名称
									String thumbnailName = thumbnailURL.substring(thumbnailURL.lastIndexOf("/") + 1);
									// 缩略图URL
									thURL = kPublicThumbnailURL + thumbnailName;
								}
								// The three lists stay aligned by index: each match adds one entry
								// to each list, with "" when the thumbnail is the text "null".
								publicServiceListTemp.add(servicURL);
								publicServiceNameListTemp.add(serviceName);
								publicThumbnailURLListTemp.add(thURL);
								// 获取到值就set
								setpublicServiceList(publicServiceListTemp);
								setpublicServiceNameList(publicServiceNameListTemp);
								setPublicThumbnailURL(publicThumbnailURLListTemp);
							}
						}
					} catch (Exception e) {
						listenner.onFailure("Request service exception= " + e);
					}

					listenner.onSuccess("Request service success");
				} catch (Exception e) {
					listenner.onFailure("Request service exception= " + e);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * 私有服务请求（仅检查登录状态）
	 */
	private void privateServiceWithCompletion(LoginCallBackListenner listenner) {
		String cookies = mspOLAccountManager.getString("onlineSecretKey", "");
		if (cookies == null || cookies.isEmpty()) {
			listenner.onFailure("please first login");
		} else {
			listenner.onSuccess("Request service success");
		}
	}

	/**
	 * 携带cookie请求指定地址，返回响应内容
	 */
	private static String connServerResult(String addr, String cookie) {
		String result = null;
		HttpGet request = new HttpGet(addr);
		HttpClient httpClient = null;	
		try {
			httpClient = new DefaultHttpClient();
			request.setHeader("Cookie", cookie);
			HttpResponse response = httpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				result = EntityUtils.toString(response.getEntity());
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// 关闭连接 ,释放资源
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	 private static boolean checkEmail(String email){
		    if (email == null || "".equals(email)) {
		            return false;
		    }
		    boolean flag = false;
		    try{
		            String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		            Pattern regex = Pattern.compile(check);
		            Matcher matcher = regex.matcher(email);
		            flag = matcher.matches();
		       }catch(Exception e){
		    	   return flag;
		       }

		       return flag;
		 }
		 
	/**
	 * 解析用户私有服务信息（serviceURL, serviceName, thumbnail）
	 */
	private static void initUserInfo(String postString) {
		ArrayList<String> publicServiceListTemp = new ArrayList<String>();
		publicServiceListTemp.clear();
		ArrayList<String> serviceNameListTemp = new ArrayList<String>();
		serviceNameListTemp.clear();
		ArrayList<String> thumbURLListTemps = new ArrayList<String>();
		thumbURLListTemps.clear();
		try {
			JSONObject jsonobject = new JSONObject(postString);
			JSONArray jsonArray = jsonobject.getJSONArray("content");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jo2 = jsonArray.getJSONObject(i);
				// getJSONArray throws when the key is missing. The outer catch then ends the whole
				// parse, so none of the lists are replaced.
				JSONArray js = jo2.getJSONArray("dataItemServices");
				if (js != null && !js.equals("") && js.length() != 0) {
					JSONObject jo22 = js.getJSONObject(0);
					String serviceNameTemp = jo22.optString("serviceName").toString().trim();

					String thumbnailURL = jo2.optString("thumbnail").toString().trim();
					// 是否是指定的服务(realspace_服务)
					if (serviceNameTemp.contains("realspace_")) {
						String serviceURL = jo22.optString("address").toString().trim() + "/realspace";
						String serviceName = serviceNameTemp.replace("realspace_", "").trim();
						if (serviceName.contains("_android")) {
							publicServiceListTemp.add(serviceURL);
							serviceName = serviceName.substring(0, serviceName.lastIndexOf("d") + 1);
							serviceNameListTemp.add(serviceName);

							String thumbURL = "";
							if (!thumbnailURL.equals("null")) {
								// 缩略图名称
								String thumbnailName = thumbnailURL.substring(thumbnailURL.lastIndexOf("/") + 1);
								// 缩略图URL
								thumbURL = kPrivateThumbnailURL + thumbnailName;
							}
							thumbURLListTemps.add(thumbURL);
						}
					}
				}
			}
			// Each list is replaced only when this login found something for it.
			if (!publicServiceListTemp.isEmpty()) {
				setPrivateServiceList(publicServiceListTemp);
			}
			if (!serviceNameListTemp.isEmpty()) {
				setServiceNameList(serviceNameListTemp);
			}
			if (!thumbURLListTemps.isEmpty()) {
				setPrivateThumbnailURL(thumbURLListTemps);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析用户信息(nickname/email)
	 */
	private static void initUserName(String postString) {
		try {
			JSONObject jsonobject = new JSONObject(postString);
			String nickname = jsonobject.optString("nickname").toString().trim();
			String email = jsonobject.optString("email").toString().trim();
			if(!nickname.isEmpty() || nickname != "" || nickname != null) {
				setNickname(nickname);
			}
			if(!email.isEmpty() || email != "" || email != null) {
				setUserName(email);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 私有服务列表
	 */
	public ArrayList<String> getPrivateServiceList() {
		return privateServiceList;
	}

	private static void setPrivateServiceList(ArrayList<String> privateServiceList) {
		OLAccountManager.privateServiceList = privateServiceList;
	}

	/**
	 * 公有服务地址列表
	 */
	public ArrayList<String> getpublicServiceList() {
		return publicServiceList;
	}

	private void setpublicServiceList(ArrayList<String> publicServiceList) {
		this.publicServiceList = publicServiceList;
	}

	/**
	 * 公有服务名称列表
	 */
	public ArrayList<String> getpublicServiceNameList() {
		return publicServiceNameList;
	}

	private void setpublicServiceNameList(ArrayList<String> publicServiceNameList) {
		this.publicServiceNameList = publicServiceNameList;
	}

	private void setPublicThumbnailURL(ArrayList<String> publicThumbnailURLList) {
		this.publicThumbnailURLList = publicThumbnailURLList;
	}

	/**
	 * 获取用户公有服务缩略图URL
	 */
	public ArrayList<String> getPublicThumbnailURL() {
		return publicThumbnailURLList;
	}

	/**
	 * serviceNameList
	 */
	public ArrayList<String> getPrivateServiceNameList() {
		return serviceNameList;
	}

	private static void setServiceNameList(ArrayList<String> serviceNameList) {
		OLAccountManager.serviceNameList = serviceNameList;
	}

	/**
	 * 获取当前用户私有服务的缩略图URL
	 */
	public ArrayList<String> getPrivateThumbnailURL() {
		return privateThumbnailURLList;
	}

	private static void setPrivateThumbnailURL(ArrayList<String> privateThumbnailURLList) {
		OLAccountManager.privateThumbnailURLList = privateThumbnailURLList;
	}

	/**
	 * 获取昵称
	 */
	public String getNickname() {
		return nickName;
	}

	private static void setNickname(String nickName) {
		OLAccountManager.nickName = nickName;
	}

	/**
	 * 获取用户名(登录邮箱)
	 */
	public String getUserName() {
		return userName;
	}

	private static void setUserName(String addr) {
		OLAccountManager.userName = addr;
	}

	/** 函数功能：获取当前时间 **/

	private static Date getLoginDate() {
		Date date = new Date();
		return date;
	}

	/** 读取存储 **/
	protected static void readAccount() {
		OnlineUsername = mspOLAccountManager.getString("username", "");
		OnlinePassword = mspOLAccountManager.getString("password", "");
		OnlineDate = mspOLAccountManager.getString("currentDate", "");
		OnlineKey = mspOLAccountManager.getString("onlineSecretKey", "");
	}

	/** 函数功能：时间格式化，从Date()到String **/
	private static String DateFormatString(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		return dateString;
	}

	/** 函数功能：时间格式化，从String转变Date() **/
	protected static Date StringFormatDate(String datestr) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = formatter.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}

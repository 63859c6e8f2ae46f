package com.torrerio.onlineservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrerio.data.Charset;
import com.torrerio.onlineservices.utils.AccountInfoType;
import com.torrerio.onlineservices.utils.CommonHandler;
import com.torrerio.onlineservices.utils.EnumServiceType;
import com.torrerio.onlineservices.utils.MyContentOderBy;
import com.torrerio.onlineservices.utils.OderType;
import com.torrerio.onlineservices.utils.ServiceListOderBy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * SuperMap iOnline 服务类。
 * <p>
 * 通过此类实现用户登录为 iOnline 网站用户。登录成功后，可以{@link #getAllUserSymbolyLibList(int, OnlineCallBack.CallBackString)},
 * {@link #getAllUserDataList(int, OnlineCallBack.CallBackString)},
 * {@link #uploadFile(String, String)}, {@link #downloadFile(Context, String, String)} 等操作。
 */
public class OnlineService {

	/**
	 * Message codes for printInfo: mHandler turns ACTIVE_FAILED into loginFailed with msg.obj as
	 * the text, and ACTIVE_SUCCESS into loginSuccess.
	 */
	private static final int ACTIVE_FAILED = 12306;   // 激活失败ID
	private static final int ACTIVE_SUCCESS = 12307;  // 激活成功ID
	/**
	 * Shared by every instance and every static call, so the constructor and init overwrite it and
	 * the newest context wins; login, loginByPhoneNumber and sendThirdRequest check it for null
	 * before the network check or before saving preferences.
	 */
	private static Context mContext = null;
	private static String TAG = "OnlineService";
	/**
	 * The single Apache client that all helpers execute on. initHttp and login shut it down and
	 * build a new one, so its cookie store lasts only until the next such call.
	 */
	private static DefaultHttpClient mHttpClient = null;


	/**
	 * The profile fields are filled by initUserName from the user-info reply during login;
	 * getNickName and getUserName return them.
	 */
	private static String mNickName = "";
	private static String mEmail = "";
	private static String mUserName = "";
	/**
	 * Set by login and loginByPhoneNumber before any request is sent; sendSecondRequest and the
	 * phone post send it, and sendThirdRequest saves it to preferences under "password".
	 */
	private static String mUserPassword = "";
	private static String mPhoneNumber = "";
	/**
	 * The "OLAccountManager" preferences. sendThirdRequest stores username, password,
	 * onlineSecretKey and currentDate here, and onlineSecretKey is the bare JSESSIONID value that
	 * httpGetDefault and getDefaultJsessionidCookie send on later requests.
	 */
	public static SharedPreferences mSharedPreferences;

	//  登录成功标志
	private static boolean isLoginSuccess;
	/**
	 * State shared by the login steps. Only login and loginByPhoneNumber create it, so downloads
	 * and the first uploadFile overload, which read content.jsessionid, need one of them to have
	 * run first.
	 */
	private static RequestContent content;
	/**
	 * A snapshot of the login client's cookies, taken once the credential post has succeeded.
	 * initAccountInfo puts it back on each fresh client, and clear() drops it on logout.
	 */
	private static CookieStore cookieStore;

	//additional url
	private static String strUri = "https://sso.torrerio.com/login?service=http://www.supermapol.com/shiro-cas";
	/**
	 * logout requests strLogout with redirects turned off and treats only a 301 reply as a
	 * successful logout.
	 */
	private static final String strLogout = "http://www.supermapol.com/services/security/logout";
	private static final String strLogout2 = "https://sso.torrerio.com/login?popup=true";

	/**
	 * 登录回调，由 login 和 loginByPhoneNumber 方法设置。
	 */
	private static LoginCallback loginCallback;
	/**
	 * A per-instance list filled by setLoginCallback; the static login flow reports only through
	 * the single static loginCallback.
	 */
	private List<LoginCallback> mLoginCallbacks = new ArrayList<>();
	/**
	 * 邮箱注册用到的url
	 */
	private static String registerProUri = "https://sso.torrerio.com/register?service=http://www.supermapol.com";
	/**
	 * registerProUri is fetched to read the form, and emailRegisterUri receives the post; both
	 * hold the same value.
	 */
	private static String emailRegisterUri = "https://sso.torrerio.com/register?service=http://www.supermapol.com";
	/**
	 * 手机注册时请求注册页面得到的网页内容和 Cookie
	 */
	private static String mPhoneRegisterResponseInfo;
	/**
	 * Filled by sendSMSVerifyCodeWithPhoneNumber and read by registerWithPhone. The cookie is kept
	 * here because registerWithPhone runs on a new client with an empty cookie store, so only this
	 * explicit Cookie header carries the session to the server.
	 */
	private static String mPhoneRegisterJsessionid;
	/**
	 * 手机注册用到的url
	 */
	private static String verifyPhoneProUri = "https://sso.torrerio.com/phoneregister?service=http://www.supermapol.com";
	/**
	 * verifyPhoneProUri is fetched to read the form, verifyPhoneUri receives the SMS code request,
	 * and phoneNumberRegisterUri receives the final registration post.
	 */
	private static String verifyPhoneUri = "https://sso.torrerio.com/phoneregister";
	private static String phoneNumberRegisterUri = "https://sso.torrerio.com/phoneregister?service=http://www.supermapol.com";
	/**
	 * 找回密码过程中上一次请求返回的网页内容
	 */
	private static String mRetrievePasswordResponseInfo;

	//上传的数据路径
	private static String mUploadfilepath;
	//上传的数据名
	private static String mUploadfilename;

	// 下载数据的保存路径
	private static String mDownloadfilepath;
	private String Fileid;
	private Context mDownloadcontext;

	// 数据上传回调接口
	private static UpLoadFile.UpLoadListener mUpLoadListener;
	//数据下载回调接口
	private DownLoadFile.DownLoadListener mDownLoadListener;

	/**
	 * Stores the context in the static field, so the most recently built instance supplies the
	 * context for all static calls; the preferences are opened only once.
	 */
	public OnlineService(Context context) {
		mContext = context;
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences("OLAccountManager", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 初始化SharedPreferences
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// Static counterpart of the constructor: it sets the same shared context and opens the
		// preferences if they are not open yet.
		mContext = context;
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences("OLAccountManager", Context.MODE_PRIVATE);
		}
	}

	/**
	 * get NickName
	 * 获取昵称
	 *
	 * @return mNickName
	 */
	public String getNickName() {
		return mNickName;
	}

	/**
	 * get user name
	 * get Email
	 * get 用户名
	 *
	 * @return 用户名
	 */
	public String getUserName() {
		return mUserName;
	}

	/**
	 * logout, clear user info
	 * 注销，清空用户信息
	 */
	private static void clear() {
		// Drops only the saved login cookies; the user name fields and RequestContent keep their
		// values.
		cookieStore = null;
	}
	/**
	 * 根据不同类型账号信息获取其余账号信息
	 *
	 * @param str                   用于确定账号的信息，如email, nickname, phoneNumber
	 * @param type                  str的信息类型，如email, nickname, phoneNumber
	 * @param accountInfoByTypeCallback success和failed的回调接口
	 */
	public static void getAccountInfoByType(final String str, final AccountInfoType type, final AccountInfoByTypeCallback accountInfoByTypeCallback) {
		// Null or empty input fails at once, without any request.
		if (isEmptyStr(str)) {
			accountInfoByTypeCallback.accountInfoByTypeFailed("用户昵称不能为空");
			return;
		}
		String tempStr = "";
		String encodedStr = str;
		// The value is URL-encoded here because httpGet splices the URL as given. If UTF-8 were
		// unsupported, the raw text would be sent.
		try {
			encodedStr = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A type outside the three cases leaves tempStr empty, so the URL ends in a bare "?".
		switch (type) {
			case NICKNAME:
				tempStr = "nickname=" + encodedStr;
				break;
			case PHONENUMBER:
				tempStr = "phoneNumber=" + encodedStr;
				break;
			case EMAIL:
				tempStr = "email=" + encodedStr;
				break;
		}
		final String finalStr = tempStr;
		final String url = "http://www.supermapol.com/web/users/online.json?" + finalStr;
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				httpGet(url, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							accountInfoByTypeCallback.accountInfoByTypeFailed("获取用户id失败");
							return;
						}
						try {
							// The reply's "name" field is passed on as the email, and missing
							// fields become empty strings; note that the callback takes the
							// nickname first and the email second.
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							JSONObject json = new JSONObject(rs);
							String email = json.optString("name", "");
							String nickname = json.optString("nickname", "");
							accountInfoByTypeCallback.accountInfoByTypeSuccess(nickname, email);
							return;
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						accountInfoByTypeCallback.accountInfoByTypeFailed("获取用户id失败");
					}
				});
			}
		});
	}

	/**
	 * 获取账户信息，注意：getAccountInfo需要在login成功后才能执行
	 *
	 * @param accountInfoCallback success和failed的回调接口
	 */
	public static void getAccountInfo(final AccountInfoCallback accountInfoCallback) {
		// Works on the account page's HTML, not JSON. The nickname comes from the first
		// userManager_banner_nickname element, and the email and the second value come from mt15
		// elements. Both class lists must be non-empty, or the call fails before parsing.
		initAccountInfo(new CommonHandler.TwoArg<Boolean, String>() {
			@Override
			public void handle(Boolean aBoolean, String html) {
				if (!aBoolean) {
					accountInfoCallback.accountInfoFailed("获取账户信息失败");
					return;
				}
				Document doc = Jsoup.parse(html);
				if (doc.getElementsByClass("userManager_banner_nickname").size() == 0 || doc.getElementsByClass("mt15").size() == 0) {
					accountInfoCallback.accountInfoFailed("获取账户信息失败");
					return;
				}
				Element nicknameEle = doc.getElementsByClass("userManager_banner_nickname").get(0);
				String nickname = nicknameEle.text();
				String emailEle = doc.getElementsByClass("mt15").get(0).text();
				// The value is the part after the first full-width colon, so each mt15 text that
				// is read must contain one.
				emailEle = emailEle.split("：")[1];
				String secondEmailEle = emailEle;
				// If the first entry holds the bind-now prompt, the second value is read from mt15
				// index 1; otherwise it is read from index 2.
				int index = 1;
				if (!emailEle.contains("立即绑定")) {
					index = 2;
				}
				secondEmailEle = doc.getElementsByClass("mt15").get(index).text();
				secondEmailEle = secondEmailEle.split("：")[1];

				accountInfoCallback.accountInfoSuccess(nickname, emailEle, secondEmailEle);
			}
		});
	}

	/**
	 * Fetches the account page with the saved login cookies and hands back its HTML. It also
	 * serves as the logged-in check behind initModifyPassword.
	 */
	private static void initAccountInfo(final CommonHandler.TwoArg<Boolean, String> twoArg) {
		//获取账户信息接口
		final String infoUrl = "https://sso.torrerio.com/account/manager/manager.do?manager=accountInfo";
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// The fresh client built by initHttp starts with no cookies, so the snapshot taken
				// at login is attached here. When the snapshot is null, the request goes out
				// without a session.
				if (cookieStore != null) {
					mHttpClient.setCookieStore(cookieStore);
				}
				// Redirects are followed for this request only, so the flag reflects the status of
				// the final page.
				httpGet(infoUrl, null, null, true, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							twoArg.handle(false, null);
							return;
						}
						try {
							String html = EntityUtils.toString(response.getEntity(), "UTF-8");
							twoArg.handle(true, html);
						} catch (IOException e) {
							e.printStackTrace();
							twoArg.handle(false, null);
						}
					}
				});
			}
		});
	}

	/**
	 * 通过请求账户信息页面验证是否已登录
	 *
	 * @param oneArg
	 */
	private static void initModifyPassword(final CommonHandler.OneArg<Boolean> oneArg) {
		// Discards the HTML and keeps only whether the page came back with status 200. Each caller
		// below sends its post only after this check succeeds.
		initAccountInfo(new CommonHandler.TwoArg<Boolean, String>() {
			@Override
			public void handle(Boolean aBoolean, String html) {
				oneArg.handle(aBoolean);
			}
		});
	}

	/**
	 * 验证原密码
	 *
	 * @param oldPassword    旧密码
	 * @param callBackString success和failed的回调接口
	 */
	public static void verifyOldPassword(final String oldPassword, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(oldPassword)) {
			callBackString.onFailure("原密码不能为空");
			return;
		}
		final String url = "https://sso.torrerio.com/account/manager/manager.do?manager=validateUserPassword";
		initModifyPassword(new CommonHandler.OneArg<Boolean>() {
			@Override
			public void handle(Boolean aBoolean) {
				if (!aBoolean) {
					callBackString.onFailure("验证密码失败");
					return;
				}
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("oldPassword", oldPassword);
				// httpPost runs inside the same initHttp task, so it uses the fresh client that
				// has just received the saved cookies.
				httpPost(url, paramsMap, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("验证密码失败");
							return;
						}
						try {
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							JSONObject json = new JSONObject(rs);
							// Success needs "status" to equal "success". Otherwise the server's
							// "message" is passed on, with a fixed fallback text when the field is
							// absent.
							String status = json.optString("status");
							String msg = json.optString("message", "验证成功");
							if (status.equals("success")) {
								callBackString.onResponse(msg, response);
								return;
							}
							callBackString.onFailure(json.optString("message", "验证密码失败"));
							return;
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBackString.onFailure("验证密码失败");
					}
				});
			}
		});
	}

	/**
	 * 修改密码
	 *
	 * @param oldPassword    旧密码
	 * @param newPassword    新密码
	 * @param callBackString success和failed的回调接口
	 */
	public static void modifyPassword(final String oldPassword, final String newPassword, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(oldPassword)) {
			callBackString.onFailure("原密码不能为空");
			return;
		}
		if (isEmptyStr(newPassword)) {
			callBackString.onFailure("新密码不能为空");
			return;
		}
		final String url = "https://sso.torrerio.com/account/manager/manager.do?manager=passwordModify";
		initModifyPassword(new CommonHandler.OneArg<Boolean>() {
			@Override
			public void handle(Boolean aBoolean) {
				if (!aBoolean) {
					callBackString.onFailure("修改密码失败");
					return;
				}
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("oldPassword", oldPassword);
				paramsMap.put("newPassword", newPassword);
				httpPost(url, paramsMap, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("修改密码失败");
							return;
						}
						// Success is judged only by status 200; the reply body is not parsed.
						callBackString.onResponse("修改密码成功", response);
					}
				});
			}
		});
	}

	/**
	 * 验证昵称
	 *
	 * @param newNickname    新昵称
	 * @param callBackString success和failed的回调接口
	 */
	public static void validateUserNickname(final String newNickname, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(newNickname)) {
			callBackString.onFailure("昵称不能为空");
			return;
		}
		final String url = "https://sso.torrerio.com/account/manager/manager.do?manager=validateUserNickname";
		initModifyPassword(new CommonHandler.OneArg<Boolean>() {
			@Override
			public void handle(Boolean aBoolean) {
				if (!aBoolean) {
					callBackString.onFailure("验证昵称失败");
					return;
				}
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("newNickname", newNickname);
				httpPost(url, paramsMap, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("验证昵称失败");
							return;
						}
						try {
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							JSONObject json = new JSONObject(rs);
							// Both fields default to empty strings, so a failure reply without a
							// message reports an empty text.
							String status = json.optString("status", "");
							String msg = json.optString("message", "");
							if (status.equals("success")) {
								callBackString.onResponse(msg, response);
								return;
							}
							callBackString.onFailure(msg);
							return;
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBackString.onFailure("验证昵称失败");
					}
				});
			}
		});
	}

	/**
	 * 修改昵称
	 *
	 * @param newNickname    新昵称
	 * @param callBackString success和failed的回调接口
	 */
	public static void modifyNickname(final String newNickname, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(newNickname)) {
			callBackString.onFailure("昵称不能为空");
			return;
		}
		final String url = "https://sso.torrerio.com/account/manager/manager.do?manager=nicknameModify";
		initModifyPassword(new CommonHandler.OneArg<Boolean>() {
			@Override
			public void handle(Boolean aBoolean) {
				if (!aBoolean) {
					callBackString.onFailure("修改昵称失败");
					return;
				}
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("newNickname", newNickname);
				// Besides the nickname, the form also posts a submit field that carries the button
				// caption.
				String temp = "保存修改";
				try {
					paramsMap.put("submit", new String(temp.getBytes("utf-8"), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				httpPost(url, paramsMap, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("修改昵称失败");
							return;
						}
						// As with modifyPassword, a 200 status alone counts as success.
						callBackString.onResponse("修改昵称成功", response);
					}
				});
			}
		});
	}

	/**
	 * 发送验证码
	 *
	 * @param phoneNumber    手机号
	 * @param callBackString success和failed的回调接口
	 */
	public static void sendVerficationCode(final String phoneNumber, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(phoneNumber)) {
			callBackString.onFailure("手机号不能为空");
			return;
		}
		final String url = "https://sso.torrerio.com/account/manager/manager.do?manager=sendVerficationCode";
		initModifyPassword(new CommonHandler.OneArg<Boolean>() {
			@Override
			public void handle(Boolean aBoolean) {
				if (!aBoolean) {
					callBackString.onFailure("发送验证码失败");
					return;
				}
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("bindingParam", phoneNumber);
				// The bindingType value tells the endpoint that bindingParam is a phone number.
				paramsMap.put("bindingType", "BINDING_PHONE");
				httpPost(url, paramsMap, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("发送验证码失败");
							return;
						}
						try {
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							JSONObject json = new JSONObject(rs);
							String status = json.optString("status");
							String msg = json.optString("message", "发送验证码成功");
							if (status.equals("success")) {
								callBackString.onResponse(msg, response);
								return;
							}
							callBackString.onFailure(json.optString("message", "发送验证码失败"));
							return;
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBackString.onFailure("发送验证码失败");
					}
				});
			}
		});
	}

	/**
	 * 绑定手机号
	 *
	 * @param phoneNumber    手机号
	 * @param verficationCode 验证码
	 * @param callBackString success和failed的回调接口
	 */
	public static void bindPhoneNumber(final String phoneNumber, final String verficationCode, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(phoneNumber)) {
			callBackString.onFailure("手机号不能为空");
			return;
		}
		if (isEmptyStr(verficationCode)) {
			callBackString.onFailure("验证码不能为空");
			return;
		}
		final String url = "https://sso.torrerio.com/account/manager/manager.do?manager=bindingUserInfo";
		initModifyPassword(new CommonHandler.OneArg<Boolean>() {
			@Override
			public void handle(Boolean aBoolean) {
				if (!aBoolean) {
					callBackString.onFailure("绑定手机号失败");
					return;
				}
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("bindingParam", phoneNumber);
				paramsMap.put("verificationCode", verficationCode);
				paramsMap.put("bindingType", "BINDING_PHONE");
				httpPost(url, paramsMap, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("绑定手机号失败");
							return;
						}
						try {
							// The reply is HTML, so success is detected by the bind-success phrase
							// appearing in it; any other body counts as failure.
							String rs = EntityUtils.toString(response.getEntity(), Charset.UTF8.name());
							if (rs.contains("绑定手机成功")) {
								callBackString.onResponse("绑定手机成功", response);
								return;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						callBackString.onFailure("绑定手机号失败");
					}
				});
			}
		});
	}

	/**
	 * 绑定邮箱
	 *
	 * @param email          邮箱
	 * @param callBackString success和failed的回调接口
	 */
	public static void bindEmail(final String email, final OnlineCallBack.CallBackString callBackString) {

		if (isEmptyStr(email)) {
			callBackString.onFailure("邮箱不能为空");
			return;
		}
		final String url = "https://sso.torrerio.com/account/manager/manager.do?manager=sendBindingUrlToMailBox";
		initModifyPassword(new CommonHandler.OneArg<Boolean>() {
			@Override
			public void handle(Boolean aBoolean) {
				if (!aBoolean) {
					callBackString.onFailure("邮箱绑定失败");
					return;
				}
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("bindingParam", email);
				paramsMap.put("bindingType", "BINDING_EMAIL");
				httpPost(url, paramsMap, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("邮箱绑定失败");
							return;
						}
						try {
							String rs = EntityUtils.toString(response.getEntity());
							// Success means the body contains the mail-sent phrase; any other 200
							// body is reported as a failed binding.
							if (rs.contains("验证邮件已发送到邮箱")) {
								callBackString.onResponse("验证邮件已发送到邮箱", response);
								return;
							}
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("邮箱绑定失败");
							return;
						}
						callBackString.onFailure("邮箱绑定失败");
					}
				});
			}
		});
	}

	/**
	 * 验证邮箱
	 *
	 * @param email  邮箱
	 * @param string success和failed的回调接口
	 */
	public static void validateEmail(final String email, final OnlineCallBack.CallBackString string) {
		if (isEmptyStr(email)) {
			string.onFailure("邮箱不能为空");
			return;
		}
		// Delegates with isPoneNumber set to false, so the server checks the value as an email
		// binding.
		validateBindingInfo(email, false, string);
	}

	/**
	 * 验证手机号
	 *
	 * @param phoneNumber 手机号
	 * @param string      success和failed的回调接口
	 */
	public static void validatePhoneNumber(final String phoneNumber, final OnlineCallBack.CallBackString string) {
		if (isEmptyStr(phoneNumber)) {
			string.onFailure("手机号不能为空");
			return;
		}
		validateBindingInfo(phoneNumber, true, string);
	}

	/**
	 * 验证邮箱或者手机号
	 *
	 * @param account        需要验证的账号，可为邮箱、手机号
	 * @param isPoneNumber   account是否为手机号
	 * @param callBackString success和failed的回调接口
	 */
	private static void validateBindingInfo(final String account, final boolean isPoneNumber, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(account)) {
			callBackString.onFailure("账号不能为空");
			return;
		}
		final String url = "https://sso.torrerio.com/account/manager/manager.do?manager=validateBindingInfo";
		initModifyPassword(new CommonHandler.OneArg<Boolean>() {
			@Override
			public void handle(Boolean aBoolean) {
				if (!aBoolean) {
					callBackString.onFailure("验证密码失败");
					return;
				}
				Map<String, String> paramsMap = new HashMap<>();
				// The flag picks the bindingType sent along with the account: BINDING_PHONE or
				// BINDING_EMAIL.
				if (isPoneNumber) {
					paramsMap.put("bindingType", "BINDING_PHONE");
				} else {
					paramsMap.put("bindingType", "BINDING_EMAIL");
				}
				paramsMap.put("bindingParam", account);
				httpPost(url, paramsMap, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("验证账号失败");
							return;
						}
						try {
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							JSONObject json = new JSONObject(rs);
							String status = json.optString("status");
							String msg = json.optString("message", "验证账号成功");
							if (status.equals("success")) {
								callBackString.onResponse(msg, response);
								return;
							}
							callBackString.onFailure(json.optString("message", "验证账号失败"));
							return;
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBackString.onFailure("验证账号失败");
					}
				});
			}
		});
	}

	/**
	 * 根据图片url获取Bitmap，并将bitmap通过回调接口返回
	 *
	 * @param imgUrl         bitmap的url
	 * @param callBackBitmap success和fail的回调
	 */
	public static void getBitmapByUrl(final String imgUrl, final OnlineCallBack.CallBackBitmap callBackBitmap) {
		// Only isLoginSuccess is checked here; finalRequest sets it and logout clears it.
		if (!isLoginSuccess) {
			callBackBitmap.onFailure("未登录online");
			return;
		}
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// The caller receives the raw response and must read its body inside onResponse,
				// because httpGet aborts the request as soon as the callback returns.
				httpGetDefault(imgUrl, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackBitmap.onFailure("获取bitmap对象失败");
							return;
						}
						callBackBitmap.onResponse(null, response);
					}
				});
			}
		});

	}

	/**
	 * 获取用户所有颜色表数据列表，获取的颜色表预览的url，需要用HttpGet方式获取bitmap对象，
	 * 并需要加上COOKIE: JSESSIONID=登录信息
	 *
	 * @param currentPage    当前页
	 * @param callBackString success和failed的回调接口
	 */
	public static void getAllColorTable(final int currentPage, final OnlineCallBack.CallBackString callBackString) {
		// Lists data entries under a fixed directory id, newest modification first, one page per
		// call.
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("orderBy", MyContentOderBy.LASTMODIFIEDTIME.name());
				paramsMap.put("orderType", OderType.DESC.name());
				try {
					// The JSON array is URL-encoded here because httpGet appends parameter values
					// without encoding them.
					paramsMap.put("dirIds", URLEncoder.encode("[\"76\"]", "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				paramsMap.put("currentPage", "" + currentPage);
				// The millisecond timestamp makes each request URL different from the last.
				paramsMap.put("t", String.valueOf(getCurrentDate().getTime()));

				// Plain httpGet adds no Cookie header, unlike the symbol-library and data lists,
				// which use httpGetDefault.
				httpGet("https://www.supermapol.com/web/datas.json", paramsMap, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("获取颜色表失败");
							return;
						}
						try {
							String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
							callBackString.onResponse(jsonStr, response);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("解析数据失败");
							return;
						}
					}
				});
			}
		});
	}

	/**
	 * 获取用户符号库列表
	 *
	 * @param currentPage    当前页
	 * @param callBackString success和error的回调接口
	 */
	public static void getAllUserSymbolyLibList(final int currentPage, final OnlineCallBack.CallBackString callBackString) {
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("orderBy", "LASTMODIFIEDTIME");
				paramsMap.put("orderType", "DESC");
				try {
					paramsMap.put("dirIds", URLEncoder.encode("[\"89\"]", "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				paramsMap.put("currentPage", "" + currentPage);
				paramsMap.put("t", String.valueOf(getCurrentDate().getTime()));
				// httpGetDefault attaches the JSESSIONID saved at login; the raw JSON text is
				// passed on unparsed.
				httpGetDefault("https://www.supermapol.com/web/datas.json", paramsMap, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("获取符号库数据失败");
							return;
						}
						try {
							String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
							callBackString.onResponse(jsonStr, response);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("解析数据失败");
							return;
						}
					}
				});
			}
		});
	}

	/**
	 * 获取用户的数据列表
	 *
	 * @param currentPage    当前页
	 * @param callBackString success和error的回调接口
	 */
	public static void getAllUserDataList(final int currentPage, final OnlineCallBack.CallBackString callBackString) {
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("orderBy", "LASTMODIFIEDTIME");
				paramsMap.put("orderType", "DESC");
				// Sends isNotInDir=true instead of a dirIds filter.
				paramsMap.put("isNotInDir", "true");
				paramsMap.put("currentPage", "" + currentPage);
				paramsMap.put("t", String.valueOf(getCurrentDate().getTime()));
				httpGetDefault("https://www.supermapol.com/web/datas.json", paramsMap, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("获取用户数据失败");
							return;
						}
						try {
							String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
							callBackString.onResponse(jsonStr, response);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("解析数据失败");
							return;
						}
					}
				});
			}
		});
	}

	/**
	 * 依据服务名获取id后调用deleteServiceById方法删除服务
	 *
	 * @param serviceName    服务名
	 * @param callBackString success和error回调接口
	 */
	public static void deleteServiceByName(final String serviceName, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(serviceName)) {
			callBackString.onFailure("服务名称不能为空");
			return;
		}
		getServiceList(new OnlineCallBack.CallBackString() {
			@Override
			public void onSucceed(String result) {
				// The whole list is scanned without breaking, so when several services share a
				// title, the id of the last match is used.
				String id = null;
				try {
					JSONObject jo = new JSONObject(result);
					JSONArray ja = jo.optJSONArray("content");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject object = ja.optJSONObject(i);
						if (object.optString("resTitle").equals(serviceName)) {
							id = object.optString("id");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (id == null) {
					callBackString.onFailure("请输入正确的服务名称");
					return;
				}
				// deleteServiceById starts a separate initHttp task, which runs after this
				// callback's task releases the class lock.
				deleteServiceById(id, callBackString);
			}

			@Override
			public void onError(String error) {
				callBackString.onFailure("服务名称不能为空");
			}
		});
	}



	/**
	 * 依据服务id删除服务
	 *
	 * @param id             服务id
	 * @param callBackString success和error回调接口
	 */
	public static void deleteServiceById(final String id, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(id)) {
			callBackString.onFailure("id不能为空");
			return;
		}
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				Map<String, String> paramsMap = new HashMap<>();
				String uri = "https://www.supermapol.com/web/services.json";
				// The id is wrapped in brackets as a one-element list; for example, id 5 gives
				// ids=[5] in the query.
				paramsMap.put("ids", "[" + id + "]");
				// httpDelete reports success only for a 2xx reply whose JSON "succeed" is true,
				// and the response it hands to onResponse is null.
				httpDelete(uri, paramsMap, getDefaultJsessionidCookieMap(), new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (aBoolean) {
							callBackString.onResponse("删除成功", response);
							return;
						}
						callBackString.onFailure("删除失败");
					}
				});
			}
		});

	}

	/**
	 * 删除指定类型的服务
	 *
	 * @param dataName       要删除服务所对应的数据名称
	 * @param dataProType    服务类型
	 * @param callBackString success和error的回调接口
	 */
	public static void deleteService(final String dataName, final EnumServiceType dataProType, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(dataName)) {
			callBackString.onFailure("数据名称不能为空");
			return;
		}

		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// The data list comes from a nested initHttp task, which can start only after this
				// task returns and frees the class lock.
				getDataList(new OnlineCallBack.CallBackString() {
					@Override
					public void onSucceed(final String result) {
						// The lookup and the PUT run on yet another thread, outside the class lock
						// held by the getDataList callback.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// getServiceIdByName calls back synchronously with both ids, or
								// with nulls when no .zip data of that name has a service of
								// dataProType.
								getServiceIdByName(result, dataName, dataProType, new CommonHandler.TwoArg<String, String>() {
									@Override
									public void handle(String dataid, String serviceid) {
										if (dataid != null && serviceid != null) {
											String restuijianUrl = "https://www.supermapol.com/web/mycontent/datas/" + dataid + "/publishstatus.json";
											Map<String, String> paramsMap = new HashMap<String, String>();
											paramsMap.put("serviceType", dataProType.name());
											paramsMap.put("dataServiceId", serviceid);
											// PUTs to the data's publish status with the body
											// "false", naming the service type and the service id;
											// the reply's "succeed" decides the result, and
											// onResponse gets a null response.
											httpPut(restuijianUrl, paramsMap, getDefaultJsessionidCookieMap(), "false",  new CommonHandler.TwoArg<Boolean, HttpResponse>() {
												@Override
												public void handle(Boolean aBoolean, HttpResponse response) {
													if (!aBoolean) {
														callBackString.onFailure("删除失败");
														return;
													}
													boolean success = false;
													try {
														String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
														success = new JSONObject(rs).getBoolean("succeed");
													} catch (IOException e) {
														e.printStackTrace();
													} catch (JSONException e) {
														e.printStackTrace();
													}
													if (success) {
														callBackString.onResponse("删除成功", null);
													} else {
														callBackString.onFailure("删除失败");
													}
												}
											});
											return;
										}
										callBackString.onFailure("请输入正确的文件名");
									}
								});
							}
						}).start();
					}

					@Override
					public void onError(String error) {
						callBackString.onFailure(error);
					}
				});
			}
		});
	}

	/**
	 * 删除当前账户下面的指定名称的数据
	 *
	 * @param dataName       要删除数据的名称
	 * @param callBackString success和error的回调接口
	 */
	public static void deleteData(final String dataName, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(dataName)) {
			callBackString.onFailure("数据名称不能为空");
			return;
		}
		getDataList(new OnlineCallBack.CallBackString() {
			@Override
			public void onSucceed(String result) {
				// Names are compared without their last extension, because getDataIdByName strips
				// it.
				String id = getDataIdByName(result, dataName);
				if (id != null) {
					deleteDataById(id, callBackString);
					return;
				}
				callBackString.onFailure("请输入正确的数据名称");
				return;

			}

			@Override
			public void onError(String error) {
				callBackString.onFailure(error);
			}
		});
	}

	/**
	 * 根据数据id删除数据
	 *
	 * @param id             数据id
	 * @param callBackString success和error的回调接口
	 */
	public static void deleteDataById(final String id, final OnlineCallBack.CallBackString callBackString) {
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// Deletes by path; for example, id 42 gives .../datas/42.json. The Cookie header
				// carries the JSESSIONID saved at login.
				String url = "https://www.supermapol.com/web/mycontent/datas/" + id + ".json";
				Map<String, String> headers = new HashMap<>();
				headers.put("Cookie", getDefaultJsessionidCookie());
				httpDelete(url, null, headers, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (aBoolean) {
							callBackString.onResponse("删除成功", response);
							return;
						}
						callBackString.onFailure("删除失败");
						return;
					}
				});
			}
		});

	}


	/*
 * 找回密码第4次请求，提交新密码
 */
	public static void retrievePasswordFourth(final String newpassword, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(newpassword)) {
			callBackString.onFailure("新密码不能为空");
			return;
		}
		// Runs on a plain thread rather than through initHttp, so it reuses the current client and
		// the sign-on cookies gathered in the earlier steps; any initHttp call made between steps
		// replaces that client and loses those cookies.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The hidden fields come from the page stored by the previous step. A null page
				// yields an empty map, and inputs missing from the page become empty strings.
				Map<String, String> strings = analysisParams(mRetrievePasswordResponseInfo, "_eventId", "execution");
				strings.put("newpassword", newpassword);
				httpPost("https://sso.torrerio.com/password?service=https://www.supermapol.com", strings, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("修改密码失败");
							return;
						}
						// A 200 status alone counts as success here; the reply is not stored or
						// checked.
						callBackString.onResponse("修改密码成功", response);
					}
				});
			}
		}).start();
	}

	/*
	 * 找回密码第3次请求，输入安全码，提交安全码
	 */
	public static void retrievePasswordThird(final String safecode, final OnlineCallBack.CallBackString commonCallBack) {
		if (isEmptyStr(safecode)) {
			commonCallBack.onFailure("安全码不能为空");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> strings = analysisParams(mRetrievePasswordResponseInfo, "_eventId_proceed", "execution");
				strings.put("safecode", safecode);
				httpPost("https://sso.torrerio.com/password?service=https://www.supermapol.com", strings, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							commonCallBack.onFailure("确认安全码失败");
							return;
						}
						try {
							// The reply replaces the stored page, so retrievePasswordFourth reads
							// fresh hidden fields; a wrong code is detected by its error phrase in
							// the page.
							mRetrievePasswordResponseInfo = EntityUtils.toString(response.getEntity());
							if (mRetrievePasswordResponseInfo.contains("安全码输入错误")) {
								commonCallBack.onFailure("安全码输入错误");
								return;
							}
						} catch (IOException e) {
							e.printStackTrace();
							commonCallBack.onFailure("确认安全码失败");
							return;
						}
						commonCallBack.onResponse("安全码验证成功", response);
					}
				});

			}
		}).start();
	}

	/*
	 * 找回密码第2次请求，点击发送安全码
	 */
	public static void retrievePasswordSecond(final OnlineCallBack.CallBackString callBackString) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// safecode is also read from the page and becomes an empty string when that input
				// is absent.
				Map<String, String> strings = analysisParams(mRetrievePasswordResponseInfo, "_eventId_send", "execution", "safecode");
				httpPost("https://sso.torrerio.com/password?service=https://www.supermapol.com", strings, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("发送安全码失败");
							return;
						}
						try {
							// The reply is stored as the page that retrievePasswordThird takes its
							// execution value from.
							mRetrievePasswordResponseInfo = EntityUtils.toString(response.getEntity());
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("发送安全码失败");
							return;
						}
						callBackString.onResponse("发送安全码成功", response);
					}
				});
			}
		}).start();
	}

	/**
	 * 找回密码第一次请求，输入邮箱，输入验证码
	 */
	public static void retrievePassword(final String verifycode, final String email_phone, final boolean isPhoneAccount, final OnlineCallBack.CallBackString commonCallBack) {
		if (isEmptyStr(email_phone)) {
			commonCallBack.onFailure("账号不能为空");
			return;
		}
		if (isEmptyStr(verifycode)) {
			commonCallBack.onFailure("验证码不能为空");
			return;
		}
		// The format check is chosen by isPhoneAccount and runs only after both values have passed
		// the empty check.
		if (isPhoneAccount) {
			if (!checkPhone(email_phone)) {
				commonCallBack.onFailure("请输入正确的手机号");
				return;

			}
		} else {
			if (!checkEmail(email_phone)) {
				commonCallBack.onFailure("请输入正确的邮箱号");
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Needs the page stored by verifyCodeImage for its execution value. The account
				// goes in the email field for both account types, and userType tells them apart.
				Map<String, String> strings = analysisParams(mRetrievePasswordResponseInfo, "_eventId_submit", "execution");
				strings.put("email", email_phone);
				strings.put("verifycode", verifycode);
				if (isPhoneAccount) {
					strings.put("userType", "PHONE_TYPE");
				} else {
					strings.put("userType", "EMAIL_TYPE");
				}
				httpPost("https://sso.torrerio.com/password?service=https://www.supermapol.com", strings, null, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							commonCallBack.onFailure("提交验证码失败");
							return;
						}
						try {
							mRetrievePasswordResponseInfo = EntityUtils.toString(response.getEntity());
						} catch (IOException e) {
							e.printStackTrace();
							commonCallBack.onFailure("提交验证码失败");
							return;
						}
						commonCallBack.onResponse("提交验证码成功", response);
					}
				});
			}
		}).start();
	}

	/**
	 * 获取找回密码验证码照片
	 */
	public static void verifyCodeImage(final OnlineCallBack.CallBackBitmap callBackBitmap) {
		String retrieve = "https://sso.torrerio.com/password?service=https://www.supermapol.com";
		String codeUrl = "https://sso.torrerio.com/verifycodeimage";
		final Map<String, String> parmas = new HashMap<>();
		// Starts the retrieval flow: it loads the password page, keeps its HTML for
		// retrievePassword, and then fetches the code image using the session cookie that the page
		// request set.
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// The empty map is passed as headers, so no extra header is set.
				httpGet(retrieve, null, parmas, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackBitmap.onFailure("发送验证码失败");
							return;
						}
						try {
							// If the read fails, the previously stored page stays in place and the
							// image is still requested.
							mRetrievePasswordResponseInfo = EntityUtils.toString(response.getEntity());
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Map<String, String> params = new HashMap<>();
						// getJsessionidCookie reads the client's cookie store, which the page
						// request has just filled; it yields an empty string when no session
						// cookie exists.
						String jsessionid = getJsessionidCookie(response);

						params.put("Cookie", jsessionid);
						httpGet(codeUrl, null, params, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
							@Override
							public void handle(Boolean aBoolean, HttpResponse response) {
								if (!aBoolean) {
									callBackBitmap.onFailure("发送验证码失败");
									return;
								}
								// The image response must be read inside onResponse, because
								// httpGet aborts it once the callback returns.
								callBackBitmap.onResponse(null, response);
								return;
							}
						});
					}
				});
			}
		});

	}

	/**
	 * 获取当前账户下服务列表
	 *
	 * @param callBackString success和error的回调接口
	 */
	private static void getServiceList(OnlineCallBack.CallBackString callBackString) {
		// Page 1 with Integer.MAX_VALUE as the page size asks for every service in one page, most
		// recently updated first.
		getServiceList(1, Integer.MAX_VALUE, ServiceListOderBy.UPDATETIME, OderType.DESC, callBackString);
	}

	/**
	 * 获取当前账户下的服务列表
	 *
	 * @param currentPage    当前页
	 * @param pageSize       每页数据数
	 * @param callBackString success和error的回调接口
	 */
	public static void getServiceList(int currentPage, int pageSize, OnlineCallBack.CallBackString callBackString) {
		getServiceList(currentPage, pageSize, ServiceListOderBy.UPDATETIME, OderType.DESC, callBackString);
	}

	/**
	 * 获取指定条件的服务列表
	 *
	 * @param currentPage         当前页
	 * @param pageSize            每页数据数
	 * @param serviceListOderBy   排序字段
	 * @param oderType            排序方式
	 * @param callBackString      success和error的回调接口
	 */
	private static void getServiceList(final int currentPage, final int pageSize, final ServiceListOderBy serviceListOderBy, final OderType oderType, final OnlineCallBack.CallBackString callBackString) {
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				String uriStr = "https://www.supermapol.com/web/mycontent/services.json";
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("t", String.valueOf(getCurrentDate().getTime()));
				paramsMap.put("currentPage", "" + currentPage);
				paramsMap.put("pageSize", "" + pageSize);
				paramsMap.put("orderBy", serviceListOderBy.name());
				paramsMap.put("orderType", oderType.name());
				httpGetDefault(uriStr, paramsMap, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							// getResponseErrorCode turns, for example, status 401 into "error
							// Code:401", or gives "error Code:" when there is no response.
							String errorCode = getResponseErrorCode(response);
							callBackString.onFailure(errorCode);
							return;
						}

						try {
							String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
							callBackString.onResponse(jsonStr, response);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("返回数据错误");
							return;
						}
					}
				});
			}
		});

	}

	/**
	 * 改变当前账户下的服务状态，公开或非公开
	 *
	 * @param name           服务名
	 * @param isPublic       是否被公开
	 * @param callBackString success和error的回调接口
	 */
	public static void changeServiceVisiblityByName(final String name, final boolean isPublic, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(name)) {
			callBackString.onFailure("服务名不能为空");
			return;
		}
		getServiceList(new OnlineCallBack.CallBackString() {
			@Override
			public void onSucceed(final String result) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String id = "";
						boolean hasName = false;
						JSONObject jo = null;
						try {
							jo = new JSONObject(result);
							JSONArray ja = jo.getJSONArray("content");
							// Stops at the first service whose resTitle equals the name; a list
							// that fails to parse leaves hasName false.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject object = (JSONObject) ja.get(i);
								if (object.optString("resTitle").equals(name)) {
									id = object.optString("id");
									hasName = true;
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (hasName) {
							changeServiceMethod(id, isPublic, callBackString);
						} else {
							callBackString.onFailure("请传入正确的服务名");
						}
					}
				}).start();
			}

			@Override
			public void onError(String error) {
				callBackString.onFailure(error);
			}
		});
	}

	/**
	 * 改变当前账户下的服务状态，公开或非公开
	 *
	 * @param id             服务id
	 * @param isPublic       是否被公开
	 * @param callBackString success和error的回调接口
	 */
	public static void changeServiceVisiblity(final String id, final boolean isPublic, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(id)) {
			callBackString.onFailure("id不能为空");
			return;
		}
		// The id is first checked against the full service list, so an id not found in the
		// account's services fails without a PUT.
		getServiceList(new OnlineCallBack.CallBackString() {
			@Override
			public void onSucceed(final String result) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean hasId = false;
						JSONObject jo = null;
						try {
							jo = new JSONObject(result);
							JSONArray ja = jo.getJSONArray("content");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject object = (JSONObject) ja.get(i);
								if (object.optString("id").equals(id)) {
									hasId = true;
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (hasId) {
							changeServiceMethod(id, isPublic, callBackString);
						} else {
							callBackString.onFailure("请传入正确的服务id");
						}
					}
				}).start();
			}

			@Override
			public void onError(String error) {
				callBackString.onFailure(error);
			}
		});

	}

	/**
	 * 改变服务状态
	 *
	 * @param id             服务id
	 * @param isPublic       是否被公开
	 * @param callBackString success和error的回调接口
	 */
	private static void changeServiceMethod(final String id, final boolean isPublic, final OnlineCallBack.CallBackString callBackString) {
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// Making a service public grants GUEST read permission; making it private sends an
				// empty entity list.
				String entities = isPublic ? "[{\"entityType\":\"USER\",\"entityName\":\"GUEST\",\"permissionType\":\"READ\"}]" : "[]";
				// The id is spliced into the JSON unquoted, so it must be numeric text. For
				// example, id 12 made private gives {"ids":[12],"entities":[]}.
				String bodyStr = "{\"ids\":[" + id + "],\"entities\":" + entities + "}";
				String uriStr = "https://www.supermapol.com/web/services/sharesetting.json";

				Map<String, String> headers = new HashMap<>();
				headers.put("Cookie", getDefaultJsessionidCookie());
				String temp = bodyStr;
				// paramsMap is null, so the URL carries no query; the JSON travels as the body,
				// with the saved session cookie.
				httpPut(uriStr, null, headers, temp, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							String errroCode = getResponseErrorCode(response);
							callBackString.onFailure(errroCode);
							return;
						}
						boolean change = false;
						try {
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							change = new JSONObject(rs).getBoolean("succeed");
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (change) {
							callBackString.onResponse("改变数据状态成功", response);
						} else {
							callBackString.onFailure("改变数据状态失败");
						}
					}
				});
			}
		});
	}

	/**
	 * 改变当前账户下的数据状态，公开或非公开
	 *
	 * @param name           数据名
	 * @param isPublic       是否被公开
	 * @param callBackString success和error的回调接口
	 */
	public static void changeDataVisiblityByName(final String name, final boolean isPublic, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(name)) {
			callBackString.onFailure("数据名称不能为空");
			return;
		}
		getDataList(new OnlineCallBack.CallBackString() {
			@Override
			public void onSucceed(final String result) {
				String id = getDataIdByName(result, name);
				if (id != null) {
					changeDataVisiblity(id, isPublic, callBackString);
					return;
				}
				callBackString.onFailure("请输入正确的数据名称");
				return;
			}

			@Override
			public void onError(String error) {
				callBackString.onFailure(error);
			}
		});
	}

	/**
	 * 改变当前账户下的数据状态，公开或非公开
	 *
	 * @param id             数据id
	 * @param isPublic       是否被公开
	 * @param callBackString success和error的回调接口
	 */
	public static void changeDataVisiblity(final String id, final boolean isPublic, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(id)) {
			callBackString.onFailure("id不能为空");
			return;
		}
		final String changeServiceUrl = "https://www.supermapol.com/web/mycontent/datas/" + id + "/sharesetting.json";
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// Making data public grants GUEST download permission; making it private sends
				// "[]". The entity list alone forms the body.
				String entities = isPublic ? "[{\"entityType\":\"USER\",\"entityName\":\"GUEST\",\"dataPermissionType\":\"DOWNLOAD\"}]" : "[]";
				Map<String, String> headers = new HashMap<>();
				headers.put("Cookie", getDefaultJsessionidCookie());
				httpPut(changeServiceUrl, null, headers, entities, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							String errroCode = getResponseErrorCode(response);
							callBackString.onFailure(errroCode);
							return;
						}
						boolean change = false;
						try {
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							change = new JSONObject(rs).getBoolean("succeed");
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (change) {
							callBackString.onResponse("改变数据状态成功", response);
						} else {
							callBackString.onFailure("改变数据状态失败");
						}
					}
				});
			}
		});
	}

	/**
	 * 发布服务
	 *
	 * @param dataName       文件名字
	 * @param serviceType    服务类型
	 * @param callBackString success和error的回调接口
	 */
	public static void publishService(String dataName, final EnumServiceType serviceType, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(dataName)) {
			callBackString.onFailure("数据名称不能为空");
			return;
		}
		getDataList(new OnlineCallBack.CallBackString() {
			@Override
			public void onSucceed(final String result) {
				// When no data file matches the name, the same parse-failure message is reported
				// as for an unreadable list.
				String id = getDataIdByName(result, dataName);
				if (id != null) {
					//解析成功，开始发布
					publishServiceById(id, serviceType, callBackString);
					return;
				}
				callBackString.onFailure("解析数据失败");
			}

			@Override
			public void onError(String error) {
				callBackString.onFailure(error);
			}

		});
	}

	/**
	 * 发布服务
	 *
	 * @param id             数据id
	 * @param serviceType    服务类型
	 * @param callBackString success和error的回调接口
	 */
	public static void publishServiceById(final String id, final EnumServiceType serviceType, final OnlineCallBack.CallBackString callBackString) {

		// Publishing takes two requests: an OkHttp PUT whose JSON gives "succeed" and
		// "customResult", then a GET on the .rjson status, whose "succeed" gives the final result.
		final String proUrl = "https://www.supermapol.com/web/mycontent/datas/" + id + "/publishstatus.json";
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("serviceType", serviceType.name());
				// The "true" key with an empty value adds a bare "true=" pair to the query; the
				// PUT body is also the text "true".
				params.put("true", "");

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie", getDefaultJsessionidCookie());
				// okhttpPut calls back on OkHttp's worker thread, so the follow-up GET runs there,
				// outside the initHttp lock, using the current mHttpClient.
				okhttpPut(proUrl, params, headers, "true",new CommonHandler.TwoArg<Boolean, Object>() {
					@Override
					public void handle(Boolean aBoolean, Object object) {
						if (!aBoolean) {
							callBackString.onFailure("发布失败");
							return;
						}
						boolean succeed = false;
						String customResult = null;
						try {
							String rs = (String) object;
							JSONObject json = new JSONObject(rs);
							succeed = json.optBoolean("succeed");
							// optString gives an empty string rather than null for a missing key,
							// so once succeed is true, dataServiceId is always sent, possibly
							// empty.
							customResult = json.optString("customResult");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!succeed) {
							callBackString.onFailure("第一次请求失败");
							return;
						}

						final String rjsonUrl = "https://www.supermapol.com/web/mycontent/datas/" + id + "/publishstatus.rjson";
						Map<String, String> paramsMap = new HashMap<>();
						if (customResult != null) {
							paramsMap.put("dataServiceId", customResult);
						}
						paramsMap.put("forPublish", "true");
						httpGetDefault(rjsonUrl, paramsMap, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
							@Override
							public void handle(Boolean aBoolean, HttpResponse response) {
								if (!aBoolean) {
									String errorCode = getResponseErrorCode(response);
									callBackString.onFailure(errorCode);
									return;
								}
								boolean succeed = false;
								try {
									String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
									succeed = new JSONObject(rs).getBoolean("succeed");
								} catch (IOException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (succeed) {
									callBackString.onResponse("发布成功", response);
								} else {
									callBackString.onFailure("发布失败");
								}
							}
						});

					}
				});
			}
		});

	}


	/**
	 * 获取当前用户的(矢量和影像都有)数据
	 *
	 * @param callBackString callBackString success和error的回调接口
	 */
	private static void getDataList(OnlineCallBack.CallBackString callBackString) {
		// Page 1 with Integer.MAX_VALUE as the page size fetches every data entry at once, which
		// the name lookups in getDataIdByName and getServiceIdByName rely on.
		getDataList(1, Integer.MAX_VALUE, MyContentOderBy.LASTMODIFIEDTIME, OderType.DESC, callBackString);
	}

	/**
	 * 获取当前用户的(矢量和影像都有)数据
	 *
	 * @param currentPage    当前页
	 * @param pageSize       每页数据集数目
	 * @param callBackString success和error的回调接口
	 */
	public static void getDataList(int currentPage, int pageSize, OnlineCallBack.CallBackString callBackString) {
		getDataList(currentPage, pageSize, MyContentOderBy.LASTMODIFIEDTIME, OderType.DESC, callBackString);
	}

	/**
	 * 获取当前账户下的数据
	 *
	 * @param currentPage         当前页
	 * @param pageSize            每页数据数
	 * @param myContentOderBy     排序方式
	 * @param myContentOderType   排序种类
	 * @param callBackString      success和error的回调接口
	 */
	private static void getDataList(final int currentPage, final int pageSize, final MyContentOderBy myContentOderBy, final OderType myContentOderType, final OnlineCallBack.CallBackString callBackString) {
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				String uriStr = "https://www.supermapol.com/web/mycontent/datas.json";
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("t", String.valueOf(getCurrentDate().getTime()));
				paramsMap.put("currentPage", "" + currentPage);
				paramsMap.put("pageSize", "" + pageSize);
				paramsMap.put("orderBy", myContentOderBy.name());
				paramsMap.put("orderType", myContentOderType.name());
				httpGetDefault(uriStr, paramsMap, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							// The failure text is "error Code" followed by the status with no
							// separator, for example "error Code404".
							String errorCode = response != null ? "error Code" + response.getStatusLine().getStatusCode() : "error Code";
							callBackString.onFailure(errorCode);
							return;
						}
						try {
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							callBackString.onResponse(rs, response);
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("返回数据错误");
						}
					}
				});
			}
		});

	}

	/**
	 * 查找当前用户下面所有的数据列表，keyWords 只做非空检查
	 *
	 * @param keyWords       关键字
	 * @param callBackString success和fail的回调接口
	 */
	private static void findDataListByKeyWords(String keyWords, OnlineCallBack.CallBackString callBackString) {
		findDataListByKeyWords(1, Integer.MAX_VALUE, keyWords, callBackString);
	}

	/**
	 * 查找当前用户下面所有的数据列表，keyWords 只做非空检查
	 *
	 * @param currentPage    当前页
	 * @param pageSize       页目数量
	 * @param keyWords       关键字
	 * @param callBackString success和fail的回调接口
	 */
	private static void findDataListByKeyWords(final int currentPage, final int pageSize, final String keyWords, final OnlineCallBack.CallBackString callBackString) {
		if (isEmptyStr(keyWords)) {
			callBackString.onFailure("数据名不能为空");
			return;
		}
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				String uriStr = "https://www.supermapol.com/web/mycontent/datas.json";
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("t", String.valueOf(getCurrentDate().getTime()));
				paramsMap.put("currentPage", "" + currentPage);
				paramsMap.put("pageSize", "" + pageSize);
				paramsMap.put("orderBy", MyContentOderBy.LASTMODIFIEDTIME.name());
				paramsMap.put("orderType", OderType.DESC.name());
				// The query asks the server to filter on the FILENAME field; the list is otherwise
				// ordered like getDataList.
				paramsMap.put("filterFields", "[\"FILENAME\"]");
				httpGetDefault(uriStr, paramsMap, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							String errorCode = response != null ? "error Code" + response.getStatusLine().getStatusCode() : "error Code";
							callBackString.onFailure(errorCode);
							return;
						}
						try {
							String rs = EntityUtils.toString(response.getEntity(), "UTF-8");
							callBackString.onResponse(rs, response);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * 使用邮箱注册
	 *
	 * @param email          邮箱
	 * @param name           昵称
	 * @param password       密码
	 * @param callBackString success和fail的回调接口
	 */
	public static void registerWithEmail(final String email, final String name, final String password, final OnlineCallBack.CallBackString callBackString) {
		// Email format, nickname and password are checked before any request is made.
		if (!checkEmail(email)) {
			callBackString.onFailure("请输入正确的邮箱号");
			return;
		}
		if (isEmptyStr(name)) {
			callBackString.onFailure("昵称不能为空");
			return;
		}

		if (isEmptyStr(password)) {
			callBackString.onFailure("密码不能为空");
			return;
		}

		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// The register page is fetched first for its execution, _eventId and submit hidden
				// values and for the session cookie, which the post then carries explicitly.
				httpGet(registerProUri, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("注册失败");
							return;
						}
						Map<String, String> strings;
						try {
							String rs = EntityUtils.toString(response.getEntity());
							strings = analysisParams(rs, "execution", "_eventId", "submit");
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("注册失败");
							return;
						}
						strings.put("email", email);
						strings.put("nickname", name);
						strings.put("password", password);

						Map<String, String> headers = new HashMap<>();
						String jessionid = getJsessionidCookie(response);
						if (jessionid != null) {
							headers.put("Cookie", jessionid);
						} else {
							callBackString.onFailure("there is no jsessionid,分析网页出错");
							return;
						}
						httpPost(emailRegisterUri, strings, headers, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
							@Override
							public void handle(Boolean aBoolean, HttpResponse response) {
								if (!aBoolean) {
									callBackString.onFailure("注册失败");
									return;
								}
								try {
									String rs = EntityUtils.toString(response.getEntity());
									// The reply is HTML: two known error phrases map to failures,
									// and any other 200 body counts as success.
									if (rs.contains("邮箱已注册")) {
										callBackString.onFailure("邮箱已注册");
										return;
									} else if (rs.contains("昵称已存在")) {
										callBackString.onFailure("昵称已存在");
										return;
									}
								} catch (IOException e) {
									e.printStackTrace();
									callBackString.onFailure("注册失败");
									return;
								}
								callBackString.onResponse("验证邮件已发送到邮箱", response);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 使用手机号注册
	 *
	 * @param phoneNumber    手机号
	 * @param name           昵称
	 * @param code           手机号验证码
	 * @param password       密码
	 * @param callBackString success和fail的回调接口
	 */
	public static void registerWithPhone(final String phoneNumber, final String name, final String code, final String password, final OnlineCallBack.CallBackString callBackString) {
		if (!checkPhone(phoneNumber)) {
			callBackString.onFailure("请输入正确的手机号");
			return;
		}
		if (isEmptyStr(name)) {
			callBackString.onFailure("昵称不能为空");
			return;
		}
		if (isEmptyStr(code)) {
			callBackString.onFailure("验证码不能为空");
			return;
		}
		if (isEmptyStr(password)) {
			callBackString.onFailure("密码不能为空");
			return;
		}
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				// Depends on sendSMSVerifyCodeWithPhoneNumber having stored the page; its
				// execution value links this post to that earlier step.
				if (mPhoneRegisterResponseInfo == null) {
					callBackString.onFailure("请先获取验证码");
					return;
				}
				Map<String, String> paramsMap = analysisParams(mPhoneRegisterResponseInfo, "execution", "_eventId_register");
				paramsMap.put("phoneNumber", phoneNumber);
				paramsMap.put("nickname", name);
				paramsMap.put("SMSVerifyCode", code);
				paramsMap.put("password", password);
				Map<String, String> headers = new HashMap<>();
				headers.put("Cookie", mPhoneRegisterJsessionid);
				httpPost(phoneNumberRegisterUri, paramsMap, headers, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							callBackString.onFailure("注册失败");
							return;
						}
						try {
							String rs = EntityUtils.toString(response.getEntity());
							if (rs.contains("手机号已注册")) {
								callBackString.onFailure("手机号已注册");
								return;
							} else if (rs.contains("昵称已存在")) {
								callBackString.onFailure("昵称已存在");
								return;
							} else if (rs.contains("短信验证码错误")) {
								callBackString.onFailure("短信验证码错误");
								return;
							}
						} catch (IOException e) {
							e.printStackTrace();
							callBackString.onFailure("注册失败");
							return;
						}
						callBackString.onResponse("注册成功", response);
					}
				});

			}
		});
	}

	/**
	 * 注册发送手机号验证码
	 *
	 * @param phoneNumber       手机号
	 * @param CallBackString success和fail的回调接口
	 */
	public static void sendSMSVerifyCodeWithPhoneNumber(final String phoneNumber, final OnlineCallBack.CallBackString CallBackString) {
		if (isEmptyStr(phoneNumber)) {
			CallBackString.onFailure("手机号不能为空");
			return;
		}
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				httpGet(verifyPhoneProUri, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						if (!aBoolean) {
							CallBackString.onFailure("获取验证码失败");
							return;
						}
						Map<String, String> strings;
						try {
							// The old page is dropped first, so if the read fails,
							// registerWithPhone sees null and asks for a code again.
							mPhoneRegisterResponseInfo = null;
							mPhoneRegisterResponseInfo = EntityUtils.toString(response.getEntity());
							strings = analysisParams(mPhoneRegisterResponseInfo, "execution", "_eventId_send");
							mPhoneRegisterJsessionid = getJsessionidCookie(response);
						} catch (IOException e) {
							e.printStackTrace();
							CallBackString.onFailure("获取验证码失败");
							return;
						}

						strings.put("phoneNumber", phoneNumber);
						Map<String, String> headers = new HashMap<>();
						headers.put("Cookie", mPhoneRegisterJsessionid);

						// The code request posts execution, _eventId_send and the phone number
						// with the page's session cookie; a 200 status alone counts as sent.
						httpPost(verifyPhoneUri, strings, headers, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
							@Override
							public void handle(Boolean aBoolean, HttpResponse response) {
								if (!aBoolean) {
									CallBackString.onFailure("获取验证码失败");
									return;
								}
								CallBackString.onResponse("验证码发送成功", response);
							}
						});

					}
				});
			}
		});

	}

	public static void login(String userName, String password, LoginCallback loginCallback) {
		// The callback is stored before the null check; when both arguments are null, the method
		// returns without calling it.
		OnlineService.loginCallback = loginCallback;
		if (userName == null && password == null) {
			return;
		}
		if (content == null) {
			content = new RequestContent();
		}
		OnlineService.mUserName = userName;
		OnlineService.mUserPassword = password;
		// Runs on its own thread, outside the class lock that initHttp takes: a network check, a
		// fresh client, then sendFirstRequest, sendSecondRequest and sendThirdRequest, which ends
		// with finalRequest.
		new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				if (mContext != null) {
					// With no network, the failure goes through printInfo and reaches the callback
					// on mHandler's thread; failures from the request steps call the callback
					// directly on this thread.
					boolean isNetworkOnline = isNetworkConnected(mContext);
					if (!isNetworkOnline) {
						Log.e("SuperMap", "无网络连接");
						printInfo("无网络连接", ACTIVE_FAILED);
						return;
					}
				}
				if (mHttpClient != null) {
					// The old client is shut down so that the login starts with an empty cookie
					// store.
					mHttpClient.getConnectionManager().shutdown();
					mHttpClient = null;
				}
				content.clearAllData();
				initHttpClient();
				// The order matters: the credential post needs lt, execution and the JSESSIONID
				// that the first request stored in content, and the && stops at the first failed
				// step.
				if (sendFirstRequest() && sendSecondRequest()) {
					// The cookie snapshot is taken before the third request; initAccountInfo later
					// puts it back on fresh clients.
					cookieStore = mHttpClient.getCookieStore();
					sendThirdRequest(false);
				}
			}

		}).start();
	}

	public static void loginByPhoneNumber(String phoneNumber, String password, LoginCallback loginCallback) {
		OnlineService.loginCallback = loginCallback;
		// Only a call with both arguments null is rejected here; a single null value goes on to
		// the request.
		if (phoneNumber == null && password == null) {
			OnlineService.loginCallback.loginFailed("手机号和密码不能为空");
			return;
		}
		if (loginCallback == null) {
			Log.e(TAG, "回调不能为空");
			return;
		}
		if (mContext != null) {
			if (!isNetworkConnected(mContext)) {
				OnlineService.loginCallback.loginFailed("无网络连接");
				return;
			}
		}
		if (content == null) {
			content = new RequestContent();
		}
		OnlineService.mUserName = phoneNumber;
		OnlineService.mUserPassword = password;
		// Phone login through initHttp: it fetches the form with sendFirstRequest, posts with
		// loginType PHONE_TYPE, then finishes with the same third step using isPhoneLogin set to
		// true.
		initHttp(new CommonHandler.EmptyArg() {
			@Override
			public void handle() {
				content.clearAllData();
				if (!sendFirstRequest()) {
					printInfo("注册失败", ACTIVE_FAILED);
					return;
				}

				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("loginType", "PHONE_TYPE");
				paramsMap.put("username", mUserName);
				paramsMap.put("password", mUserPassword);
				paramsMap.put("lt", content.lt);
				paramsMap.put("execution", content.execution);
				paramsMap.put("_eventId", content._eventId);
				String temp = "登录";
				try {
					paramsMap.put("submit", new String(temp.getBytes("utf-8"), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Map<String, String> headers = new HashMap<>();
				headers.put("Cookie", content.jsessionid);
				httpPost(strUri, paramsMap, headers, null, new CommonHandler.TwoArg<Boolean, HttpResponse>() {
					@Override
					public void handle(Boolean aBoolean, HttpResponse response) {
						// httpPost reports false for every non-200 status, so a successful
						// credential post arrives as false with a 302 reply carrying Location; a
						// 200 reply lands in the failure branch.
						if (!aBoolean && response != null && response.getStatusLine().getStatusCode() == 302) {
							content.location = getLocation(response);
							cookieStore = mHttpClient.getCookieStore();
							if (content.location == null) {
								printInfo("用户名或用户密码错误", ACTIVE_FAILED);
								return;
							}
							sendThirdRequest(true);   // for cookie JSESSIONID
							return;
						}
						printInfo("注册失败", ACTIVE_FAILED);
					}
				});
			}
		});
	}

	@Deprecated
	public static void logout() {
		OnlineService.logout(null);
	}

	/**
	 * logout Online
	 *
	 * @param callBackString 注销成功与失败的回调
	 */
	public static void logout(final OnlineCallBack.CallBackString callBackString) {
		new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				// Success requires the logout URL to answer 301. Then the preferences are wiped,
				// onlineSecretKey is written as an empty string, the client is closed, and the
				// login flag and the cookie snapshot are reset.
				HttpGet strHttpGet = new HttpGet(strLogout);
				try {
					if (isLoginSuccess && mHttpClient != null) {
						strHttpGet.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
						HttpResponse response = mHttpClient.execute(strHttpGet);
						int logoutState = response.getStatusLine().getStatusCode();
						if (logoutState == 301) {
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.clear();
							editor.commit();
							// After this, httpGetDefault sends a bare "JSESSIONID=" cookie.
							editor.putString("onlineSecretKey", "");
							editor.commit();
							mHttpClient.getConnectionManager().shutdown();
							mHttpClient = null;
							isLoginSuccess = false;
							clear();
							System.out.println("注销成功");
							if (callBackString != null) {
								callBackString.onSucceed("注销成功");
							}
						} else {
							Log.e("OnlineLogout", "注销失败");
							if (callBackString != null) {
								callBackString.onFailure("注销失败");
							}
						}
					} else {
						System.out.println("you don't login online");
						if (callBackString != null) {
							callBackString.onFailure("注销失败");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (callBackString != null) {
						callBackString.onFailure("注销失败");
					}
				} finally {
					strHttpGet.abort();
				}
			}
		}).start();
	}

	private static boolean isEmptyStr(String str) {
		// Whitespace-only strings count as non-empty.
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}

	private static void initHttpClient() {
		// A client is built only when none exists; both timeouts are 1000000 ms, that is 1000
		// seconds.
		if (mHttpClient == null) {
			mHttpClient = CloseableHttpClientFactory.getInstance().getDefaultHttpClient();
			mHttpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 1000000);
			mHttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000000);
		}
	}

	/**
	 * 通过Handler在主线程回调登录结果
	 *
	 * @param message 提示信息
	 * @param result  消息类型
	 */
	private static void printInfo(String message, int result) {
		// The message is queued to mHandler, which is bound to the looper of the thread that
		// initialized this class, so the callback runs on that thread.
		Message msg = mHandler.obtainMessage(result);
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	/**
	 * 设置回调
	 *
	 * @param callback 登录回调    {@link LoginCallback}
	 * @return 添加状态
	 */
	boolean setLoginCallback(LoginCallback callback) {
		// The duplicate check uses the list's equals test, so a callback is added once; the return
		// value tells whether it was added.
		if (mLoginCallbacks.contains(callback)) {
			return false;
		}
		mLoginCallbacks.add(callback);
		return true;
	}

	private static class CloseableHttpClientFactory {
		private static CloseableHttpClientFactory instance;

		/**
		 * A lazy singleton; creating it also reopens the preferences from mContext when a context
		 * is set.
		 */
		public static CloseableHttpClientFactory getInstance() {
			if (instance == null) {
				instance = new CloseableHttpClientFactory();
				if (mContext != null) {
					mSharedPreferences = mContext.getSharedPreferences("OLAccountManager", Context.MODE_PRIVATE);
				}

			}
			return instance;
		}

		/**
		 * Each call builds a new client on a thread-safe connection manager, with http on port 80
		 * and https on port 443 through the library's default SSL socket factory, which is also
		 * stored in sslSocketFactory.
		 */
		public synchronized DefaultHttpClient getDefaultHttpClient() {
			class MyRedirectHandler implements RedirectHandler {
				@Override
				public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
					return null;
				}

				@Override
				public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
					return false;
				}
			}
			BasicHttpParams params = new BasicHttpParams();
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			sslSocketFactory = SSLSocketFactory.getSocketFactory();
			registry.register(new Scheme("https", sslSocketFactory, 443));

			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(manager, params);
		}
	}

	private static boolean isNetworkConnected(Context mContext) {
		ConnectivityManager mConnectivityManager = null;
		if (mContext != null) {
			mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		// A null context, a missing service or no active network counts as offline; otherwise the
		// network must be both available and connected.
		if (mConnectivityManager == null
				|| mConnectivityManager.getActiveNetworkInfo() == null) {
			Log.e("Devices", "Network isn't available");
			return false;
		}
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo.isAvailable() && networkInfo.isConnected()) {
			Log.i("Devices", "Network is available");
			return true;
		} else {
			Log.e("Devices", "Network isn't available");
			return false;
		}
	}

	private boolean isNetworkOnline() {
		Runtime runtime = Runtime.getRuntime();
		try {
			// Pings the portal host once and treats exit code 0 as online; a ping that fails to
			// start or is interrupted returns false.
			Process ipProcess = runtime.exec("ping -c 1 www.supermapol.com");
			int exitValue = ipProcess.waitFor();
			return (exitValue == 0);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Log.e("NetworkOnline", "is inavailable");
		return false;
	}

	/**
	 * Only logs whether the portal home page contains the user name; it changes no state.
	 */
	private void sendCheckSignInSucceedRequest(String jsessionId, String userName) throws Exception {
		URI uri = new URI("http://www.supermapol.com");
		HttpGet get = getHttpGet(uri);
		get.setHeader("Cookie", jsessionId);
		HttpResponse response = mHttpClient.execute(get);
		String result = EntityUtils.toString(response.getEntity(), Charset.UTF8.name());
		Log.e("-------", result);
		if (result.contains(userName)) {
			Log.i(TAG, "登录成功");
		} else {
			Log.e(TAG, "online首页中并没有指定的昵称");
		}
		get.abort();
	}

	/**
	 * Requests built from a URI carry an Accept-Language header, whereas the String overload adds
	 * a form Content-Type instead.
	 */
	private static HttpGet getHttpGet(URI uri) {
		HttpGet get = new HttpGet();
		get.setURI(uri);
		get.setHeader("Accept-Language", "zh-CN,zh;q=0.9");
		return get;
	}

	/**
	 * PUT and DELETE requests get a form-urlencoded Content-Type; httpPut's headers map can
	 * replace it, because setHeader overwrites a header of the same name.
	 */
	private static HttpPut getHttpPut(URI uri) {
		HttpPut put = new HttpPut();
		put.setURI(uri);
		put.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return put;
	}

	private static HttpDelete getHttpDelete(URI uri) {
		HttpDelete delete = new HttpDelete();
		delete.setURI(uri);
		delete.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return delete;
	}

	/**
	 * Step one of login: GETs the sign-on page without following redirects, so the page itself and
	 * its session cookie are captured. An exception returns false without a callback.
	 */
	private static boolean sendFirstRequest() {
		HttpGet firstGet = null;
		try {
			URI uri = new URI(strUri);
			firstGet = getHttpGet(uri);
			firstGet.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
			HttpResponse response = mHttpClient.execute(firstGet);
			return analysisResponseContent(response);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (firstGet != null) {
				firstGet.abort();
			}
		}
		return false;
	}

	private static boolean analysisResponseContent(HttpResponse response) {
		// The JSESSIONID is taken from the client's cookie store, not from the response headers.
		// If several such cookies exist, the last one wins, stored in Cookie-header form, for
		// example JSESSIONID=<value>.
		List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
		String sessionId = null;
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				sessionId = cookies.get(i).getName() + "=" + cookies.get(i).getValue();
			}
		}

		if (sessionId != null && !sessionId.isEmpty()) {
			content.jsessionid = sessionId;
		} else {
			if (loginCallback != null) {
				loginCallback.loginFailed("there is no jsessionid,分析网页出错");
			}
			return false;
		}

		try {
			String result = EntityUtils.toString(response.getEntity(), Charset.UTF8.name());
			// The body is read before the status check. A 200 page gives the lt, _eventId and
			// execution input values, each an empty string when missing; any other status is
			// reported, for example "Error Code 500".
			if (response.getStatusLine().getStatusCode() == 200) {
				Document doc = Jsoup.parse(result);

				Elements ltElements = doc.select("input[name=lt]");
				String val = ltElements.attr("value");
				content.lt = val;

				Elements eventIdElements = doc.select("input[name=_eventId]");
				val = eventIdElements.attr("value");
				content._eventId = val;

				Elements executionElements = doc.select("input[name=execution]");
				val = executionElements.attr("value");
				content.execution = val;
				return true;
			} else {
				if (loginCallback != null) {
					String error = "Error Code " + response.getStatusLine().getStatusCode();
					loginCallback.loginFailed(error);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Step two: posts the credentials with the three hidden values and the session cookie, with
	 * redirects off. A Location header in the reply is the only sign of success, and it is kept
	 * for the third step.
	 */
	private static boolean sendSecondRequest() {
		HttpPost doPost = getHttpPost(strUri);
		doPost.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);

		List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
		postParam.add(new BasicNameValuePair("username", mUserName));
		postParam.add(new BasicNameValuePair("password", mUserPassword));
		postParam.add(new BasicNameValuePair("lt", content.lt));
		postParam.add(new BasicNameValuePair("execution", content.execution));
		postParam.add(new BasicNameValuePair("_eventId", content._eventId));

		try {
			doPost.setHeader("Cookie", content.jsessionid);

			UrlEncodedFormEntity encodeFormEntity = new UrlEncodedFormEntity(postParam, "utf-8");
			doPost.setEntity(encodeFormEntity);

			HttpResponse response = mHttpClient.execute(doPost);

			content.location = getLocation(response);

			if (content.location != null) {
				return true;
			} else {
				if (loginCallback != null) {
					loginCallback.loginFailed("用户名或用户密码错误");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (doPost != null) {
				doPost.abort();
			}
		}
		return false;
	}

	/**
	 * Sets the form Content-Type, Accept-Language and keep-alive headers; httpPost can replace any
	 * of them through its headers map.
	 */
	private static HttpPost getHttpPost(String url) {
		HttpPost post = new HttpPost();

		try {
			post.setURI(new URI(url));
			post.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			post.setHeader("Accept-Language", "zh-CN,zh;q=0.9");
			post.setHeader("Connection", "keep-alive");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return post;
	}

	private static HttpGet getHttpGet(String url) {
		HttpGet get = new HttpGet();

		try {
			get.setURI(new URI(url));
			get.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return get;
	}

	private static String getLocation(HttpResponse response) {
		// Returns the first Location header's value, or null when there is none.
		if (response.getHeaders("Location").length == 0) {
			return null;
		}
		return response.getHeaders("Location")[0].getValue();
	}

	/**
	 * Step three: follows the Location to open the portal session, reads the portal JSESSIONID,
	 * fetches the user record, saves the session to preferences and ends with finalRequest. Any
	 * exception reports a login failure to the callback.
	 */
	private static void sendThirdRequest(boolean isPhoneLogin) {
		// Add Session
		HttpGet thirdGet = getHttpGet(content.location);
		try {
			mHttpClient.execute(thirdGet);

			// Both forms are kept: content.jsessionid as a ready Cookie header for the following
			// requests, and sessionId as the bare value saved under onlineSecretKey.
			List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
			String sessionId = null;
			for (int i = 0; i < cookies.size(); i++) {
				if ("JSESSIONID".equals(cookies.get(i).getName())) {
					content.jsessionid = cookies.get(i).getName() + "=" + cookies.get(i).getValue();
					sessionId = cookies.get(i).getValue();
				}
			}

			String connRestult = "";
			String user = "";
			// The lookup key follows the kind of login: the phone number for phone login, the
			// email when the name passes checkEmail, and the nickname otherwise.
			if (isPhoneLogin) {
				user = mUserName;
				connRestult = connServerResult("https://www.supermapol.com/web/users/online.rjson?phoneNumber=" + URLEncoder.encode(user, "UTF-8"), content.jsessionid);
			} else {
				if (checkEmail(mUserName)) {
					user = mUserName;
					connRestult = connServerResult("https://www.supermapol.com/web/users/online.rjson?email=" + URLEncoder.encode(user, "UTF-8"), content.jsessionid);
				} else {
					user = mUserName;
					connRestult = connServerResult("https://www.supermapol.com/web/users/online.rjson?nickname=" + URLEncoder.encode(user, "UTF-8"), content.jsessionid);
				}
			}

			initUserName(connRestult);

			if (mContext != null) {
				String currentDate = DateFormatString(getCurrentDate());
				// The preferences are cleared first so that keys from an earlier account do not
				// survive; "username" stores the nickname, not the login name.
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.clear();
				editor.commit();
				editor.putString("username", mNickName);
				editor.putString("password", mUserPassword);
				editor.putString("onlineSecretKey", sessionId);
				editor.putString("currentDate", currentDate);
				editor.commit();
			}
			finalRequest();

		} catch (Exception e) {
			e.printStackTrace();
			if (loginCallback != null) {
				loginCallback.loginFailed("登录失败");
			}
		} finally {
			thirdGet.abort();
		}
	}

	/**
	 * Loads the portal home page with the session cookie; only a 200 reply sets isLoginSuccess and
	 * notifies the callback.
	 */
	private static void finalRequest() {
		HttpGet finalGet = null;
		try {
			//Http Get
			URI uri = new URI("https://www.supermapol.com/");
			finalGet = getHttpGet(uri);
			finalGet.setHeader("Cookie", content.jsessionid);
			HttpResponse response = mHttpClient.execute(finalGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				isLoginSuccess = true;
				System.out.println("登录成功");
				if (loginCallback != null) {
					loginCallback.loginSuccess();
				}
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (finalGet != null) {
				finalGet.abort();
			}
		}
	}

	private static String DateFormatString(Date date) {
		// Formats in the default time zone, giving text such as 2020-01-02 03:04:05.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	private static void initUserName(String result) {
		try {
			// mUserName is replaced by the email from the reply, so after a phone or nickname
			// login getUserName returns the email. Missing keys become empty strings, and a null
			// or unparsable result leaves every field unchanged.
			JSONObject jo = new JSONObject(result);
			mNickName = jo.optString("nickname").toString().trim();
			mUserName = jo.optString("email").toString().trim();
			mEmail = jo.optString("email").toString().trim();
			mPhoneNumber = jo.optString("phoneNumber").toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Date getCurrentDate() {
		return new Date();
	}

	private static boolean checkPhone(String phone) {
		// Requires exactly 11 characters, then a known leading-digit pattern followed by eight
		// digits: 13812345678 passes, 12345678901 fails.
		if (phone.length() != 11) {
			return false;
		}
		String regex = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	private static boolean checkEmail(String email) {
		if (email == null || "".equals(email))
			return false;
		// Accepts a local part of letters and digits optionally joined by single -, _ or .
		// characters, then an @, then dot-separated labels ending in at least two letters.
		String regex = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		try {
			Pattern p = Pattern.compile(regex);
			return p.matcher(email).matches();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the body of a 200 reply, or null for any other status or any error; the caller
	 * parses it as the user record.
	 */
	private static String connServerResult(String uri, String jsessionid) {
		String result = null;
		HttpGet httpGet = new HttpGet(uri);
		try {
			httpGet.setHeader("Cookie", jsessionid);
			HttpResponse response = mHttpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpGet.abort();
		}
		return result;
	}

//-------------------------------------文件上传/下载/获取列表/删除相关---Begin-----------------------------------------//

	/**
	 * 根据数据名称下载数据
	 *
	 * @param mContext         上下文
	 * @param filename         要下载的文件名
	 * @param mDownloadfilepath 下载到本地的文件保存路径
	 */
	public static void downloadFile(final Context mContext, final String filename, String mDownloadfilepath) {

		// The path goes through a static field that the callback reads; an unknown name or a list
		// error ends without any notification.
		OnlineService.mDownloadfilepath = mDownloadfilepath;
		getDataList(new OnlineCallBack.CallBackString() {
			@Override
			public void onSucceed(String result) {
				// 根据数据名称获取id
				String id = getDataIdByName(result, filename);
				if (id != null) {
					// content.jsessionid is the portal session cookie stored by sendThirdRequest.
					new DownLoadFile(mContext, id, OnlineService.mDownloadfilepath, content.jsessionid, null).downLoad();
				}
			}

			@Override
			public void onError(String error) {
			}
		});
	}

	/**
	 * 根据数据名称下载数据
	 *
	 * @param mContext         上下文
	 * @param filename         要下载的文件名
	 * @param mDownloadfilepath 下载到本地的文件保存路径
	 * @param downloadListener 下载监听回调接口
	 */
	public static void downloadFile(final Context mContext, final String filename, String mDownloadfilepath, final DownLoadFile.DownLoadListener downloadListener) {
		OnlineService.mDownloadfilepath = mDownloadfilepath;
		getDataList(new OnlineCallBack.CallBackString() {
			@Override
			public void onSucceed(String result) {
				String id = getDataIdByName(result, filename);
				if (id != null) {
					new DownLoadFile(mContext, id, OnlineService.mDownloadfilepath, content.jsessionid, downloadListener).downLoad();
				}else {
					downloadListener.onFailure();
				}
			}

			@Override
			public void onError(String error) {
				downloadListener.onFailure();
			}
		});

	}

	/**
	 * 根据数据id下载数据
	 * @param context 上下文
	 * @param id 数据id
	 * @param downloadPath 保存路径
	 * @param downloadListener 回调接口
	 */
	public static void downloadFileById(final Context context, final String id, final String downloadPath, final DownLoadFile.DownLoadListener downloadListener) {

		// Both the id and the path must be non-empty; content must exist from an earlier login,
		// since its JSESSIONID is passed on.
		if (isEmptyStr(id) || isEmptyStr(downloadPath)) {
			downloadListener.onFailure();
			return;
		}

		new DownLoadFile(context, id, downloadPath, content.jsessionid, downloadListener).downLoad();
	}

	/**
	 * 上传文件
	 *
	 * @param fileName 上传到服务器的文件名
	 * @param filePath 本地文件路径
	 */
	public static void uploadFile(String fileName, final String filePath) {

		// Uploads in two steps: GetUpLoadID obtains a file id for the name, and its callback
		// starts ProgressUploadFile with the path and name held in the static fields.
		OnlineService.mUploadfilepath = filePath;
		OnlineService.mUploadfilename = fileName;
		// This overload authenticates the id request with content's cookie; the other overloads
		// use the JSESSIONID saved in preferences.
		new GetUpLoadID(content.jsessionid, fileName, new GetUpLoadID.GetUpLoadIDCallback() {

			@Override
			public void UpLoadID(String fileID) {
				// 开始上传
				new ProgressUploadFile().run(mUploadfilepath, mUploadfilename, fileID, getDefaultJsessionidCookie(), null);
			}
		});
	}

	/**
	 * 上传文件，带上传进度回调
	 *
	 * @param fileName       上传到服务器的文件名
	 * @param filePath       本地文件路径
	 * @param UpLoadListener 上传回调接口
	 */
	public static void uploadFile(String fileName, final String filePath, final UpLoadFile.UpLoadListener UpLoadListener) {
		OnlineService.mUploadfilepath = filePath;
		OnlineService.mUploadfilename = fileName;
		new GetUpLoadID(getDefaultJsessionidCookie(), fileName, new GetUpLoadID.GetUpLoadIDCallback() {

			@Override
			public void UpLoadID(String fileID) {
				new ProgressUploadFile().run(mUploadfilepath, mUploadfilename, fileID, getDefaultJsessionidCookie(), UpLoadListener);
			}
		});
	}

	public static void uploadFile(String fileName, final String filePath, String layerName, DataType dataType, final UpLoadFile.UpLoadListener UpLoadListener) {
		OnlineService.mUploadfilepath = filePath;
		OnlineService.mUploadfilename = fileName;
		// Also passes the layer name and the data type's string form to the id request.
		new GetUpLoadID(getDefaultJsessionidCookie(), fileName, layerName, dataType.toString(), new GetUpLoadID.GetUpLoadIDCallback() {

			@Override
			public void UpLoadID(String fileID) {
				new ProgressUploadFile().run(mUploadfilepath, mUploadfilename, fileID, getDefaultJsessionidCookie(), UpLoadListener);
			}
		});
	}
//-------------------------------------文件上传/下载/获取列表/删除相关---End-----------------------------------------//


	private static String getDataIdByName(String datalistStr, String name) {
		// Matches the name against fileName minus its last extension and returns the first hit's
		// id: "roads.zip" matches "roads", "a.b.udb" matches "a.b", and a name without a dot is
		// compared whole. Returns null when nothing matches or the list fails to parse.
		String id = null;
		JSONObject jo = null;
		try {
			jo = new JSONObject(datalistStr);
			JSONArray ja = jo.getJSONArray("content");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject object = ja.getJSONObject(i);
				String filenameStr = object.optString("fileName", null);
				if (filenameStr != null) {
					filenameStr = filenameStr.lastIndexOf(".") >= 0 ? filenameStr.substring(0, filenameStr.lastIndexOf(".")) : filenameStr;
					if (filenameStr.equals(name)) {
						id = object.optString("id");
						return id;
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	private static void getServiceIdByName(String datalistStr, String name, EnumServiceType type, CommonHandler.TwoArg<String, String> callback) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(datalistStr);
			JSONArray ja = jo.getJSONArray("content");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject object = ja.getJSONObject(i);
				String filenameStr = object.optString("fileName", null);
				// Only .zip files are considered, with their four-character suffix cut off. Within
				// the matching file, the first service whose serviceType equals type.name()
				// supplies dataID and serviceID.
				if (filenameStr != null && filenameStr.endsWith(".zip")) {
					filenameStr = filenameStr.substring(0, filenameStr.length() - 4);
					if (filenameStr.equals(name)) {
						JSONArray dataItemServices = object.optJSONArray("dataItemServices");
						for (int j = 0; j < dataItemServices.length(); j++) {
							JSONObject obj = dataItemServices.getJSONObject(j);
							String serviceType = obj.optString("serviceType");
							if (serviceType.equals(type.name())) {
								String serviceId = obj.optString("serviceID");
								String dataId = obj.optString("dataID");
								callback.handle(dataId, serviceId);
								return;
							}
						}
						// The search stops after the first name match even when that file has no
						// service of the requested type, which ends in the null callback below.
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.handle(null, null);
	}

	/**
	 * 开启一个线程初始化httpclient，避免在UI线程中执行联网操作，初始化后在该线程中执行传入的回调
	 */
	private static void initHttp(final CommonHandler.EmptyArg emptyArg) {
		// Each task gets its own thread, but the class lock lets only one task at a time replace
		// the client and run. The task holds the lock while it runs, so nested initHttp calls wait
		// until it returns.
		new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				synchronized (OnlineService.class) {
					if (mHttpClient != null) {
						// Replacing the client drops all of its cookies, which is why callers send
						// JSESSIONID explicitly or put cookieStore back.
						mHttpClient.getConnectionManager().shutdown();
						mHttpClient = null;
					}
					initHttpClient();
					emptyArg.handle();
				}
			}
		}).start();
	}

	//----------------------------扩展DefaultHttpClient httpRequest-----------------------------------------------//

	private static void httpGetDefault(String uri, CommonHandler.TwoArg<Boolean, HttpResponse> callback) {
		httpGetDefault(uri, null, null, callback);
	}

	private static void httpGetDefault(String uri, Map<String, String> paramsMap, Map<String, String> headers,
									   CommonHandler.TwoArg<Boolean, HttpResponse> callback) {
		if (headers == null) {
			headers = new HashMap<>();
		}
		// Overwrites any Cookie entry in headers with the JSESSIONID saved at login; an empty
		// saved value sends "JSESSIONID=".
		headers.put("Cookie", "JSESSIONID=" + mSharedPreferences.getString("onlineSecretKey", ""));
		httpGet(uri, paramsMap, headers, callback);
	}

	private static void httpGet(String uri, CommonHandler.TwoArg<Boolean, HttpResponse> callback) {
		httpGet(uri, null, null, callback);
	}

	static void httpGet(String uri, Map<String, String> paramsMap, Map<String, String> headers, CommonHandler.TwoArg<Boolean, HttpResponse> callback) {
		httpGet(uri, paramsMap, headers, false, callback);
	}

	/**
	 * @param uri      请求url
	 * @param paramsMap  url拼接参数
	 * @param headers  请求头新增
	 * @param isRedirect  是否重定向
	 * @param callback 回调
	 */
	static void httpGet(String uri, Map<String, String> paramsMap, Map<String, String> headers, Boolean isRedirect, CommonHandler.TwoArg<Boolean, HttpResponse> callback) {
		// Runs on the calling thread and calls back before returning: true with the response for
		// status 200, false with the response for any other status, and false with null when the
		// URL is malformed or the request throws an IOException.
		HttpGet get = null;
		try {
			// Values are appended unencoded in HashMap order, and the last separator is cut:
			// {currentPage=1, pageSize=10} gives uri?currentPage=1&pageSize=10 in some order,
			// while an empty map leaves the URI unchanged.
			if (paramsMap != null) {
				uri += "?";
				for (String key : paramsMap.keySet()) {
					uri += key + "=" + paramsMap.get(key) + "&";
				}
				uri = uri.substring(0, uri.length() - 1);
			}
			get = getHttpGet(new URI(uri));
			if (headers != null) {
				for (String key : headers.keySet()) {
					get.setHeader(key, headers.get(key));
				}
			}
			if (!isRedirect) {
				get.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
			}

			// The callback runs before the finally block aborts the request, so the body must be
			// read inside it.
			HttpResponse response = mHttpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				callback.handle(true, response);
			} else {
				callback.handle(false, response);
			}
			return;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (get != null) {
				get.abort();
			}
		}
		callback.handle(false, null);
	}

	/**
	 * @param uri       请求url
	 * @param paramsMap 表单参数
	 * @param headers   请求头新增
	 * @param entity    请求体
	 * @param callback  回调
	 */
	private static void httpPost(String uri, Map<String, String> paramsMap, Map<String, String> headers, String entity, CommonHandler.TwoArg<Boolean, HttpResponse> callback) {
		HttpPost post = null;
		try {
			post = getHttpPost(uri);
			// The form body is built from paramsMap, but a non-null entity replaces it further
			// down, because setEntity keeps only the last body.
			if (paramsMap != null) {
				List<NameValuePair> postParam = new ArrayList<>();
				for (String key : paramsMap.keySet()) {
					postParam.add(new BasicNameValuePair(key, paramsMap.get(key)));
				}
				UrlEncodedFormEntity encodeFormEntity = new UrlEncodedFormEntity(postParam, "utf-8");
				post.setEntity(encodeFormEntity);
			}

			if (headers != null) {
				for (String key : headers.keySet()) {
					post.setHeader(key, headers.get(key));
				}
			}
			if (entity != null) {
				post.setEntity(new StringEntity(entity));
			}

			// Redirects are never followed for posts; phone login depends on seeing the raw 302
			// and its Location.
			post.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);

			HttpResponse response = mHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				callback.handle(true, response);
			} else {
				callback.handle(false, response);
			}
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (post != null) {
				post.abort();
			}
		}
		callback.handle(false, null);
	}

	private static void httpPut(String uri, Map<String, String> paramsMap, Map<String, String> headers, CommonHandler.TwoArg<Boolean, HttpResponse> callback) {
		httpPut(uri, paramsMap, headers, null, callback);
	}

	private static void httpPut(String uri, Map<String, String> paramsMap, Map<String, String> headers, String entity, CommonHandler.TwoArg<Boolean, HttpResponse> callback) {
		HttpPut put = null;
		try {
			// The query is built as in httpGet. The string body is sent as given, and redirects
			// are off.
			if (paramsMap != null) {
				uri += "?";
				for (String key : paramsMap.keySet()) {
					uri += key + "=" + paramsMap.get(key) + "&";
				}
				uri = uri.substring(0, uri.length() - 1);
			}
			put = getHttpPut(new URI(uri));
			if (entity != null) {
				put.setEntity(new StringEntity(entity));
			}
			if (headers != null) {
				for (String key : headers.keySet()) {
					put.setHeader(key, headers.get(key));
				}
			}
			put.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);

			HttpResponse response = mHttpClient.execute(put);
			if (response.getStatusLine().getStatusCode() == 200) {
				callback.handle(true, response);
			} else {
				callback.handle(false, response);
			}
			return;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (put != null) {
				put.abort();
			}
		}

		callback.handle(false, null);
	}

	private static void okhttpPut(String uri, Map<String, String> paramsMap, Map<String, String> headers, String entity, final CommonHandler.TwoArg<Boolean, Object> responseCallBack) {
		// Asynchronous: the method returns at once, and the callback later gets true with the body
		// text for a 2xx reply or false with null otherwise, on OkHttp's thread. Each call builds
		// its own client with 100 s connect and read timeouts and a 120 s write timeout.
		String uri2 = uri;
		if (paramsMap != null) {
			uri2 += "?";
			for (String key : paramsMap.keySet()) {
				uri2 += key + "=" + paramsMap.get(key) + "&";
			}
			uri2 = uri2.substring(0, uri2.length() - 1);
		}
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(100, TimeUnit.SECONDS)
				.readTimeout(100, TimeUnit.SECONDS)
				.writeTimeout(120, TimeUnit.SECONDS)
				.build();
		// 创建请求体
		RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), entity);
		Request.Builder builder = new Request.Builder()
				.put(requestBody)
				.url(uri2);

		if (headers != null) {
			for (String key : headers.keySet()) {
				builder.addHeader(key, headers.get(key));
			}
		}

		final Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("shibai", "");
				responseCallBack.handle(false, null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					String rs = response.body().string();
					responseCallBack.handle(true,rs);
				} else {
					response.body().close();
					responseCallBack.handle(false, null);
				}
			}
		});
	}

	/**
	 * Works like okhttpPut but sends no body, and success also needs the JSON reply's "succeed" to
	 * be true; a reply that is not JSON counts as failure. The callback always receives a null
	 * response.
	 */
	private static void httpDelete(String uri, Map<String, String> paramsMap, Map<String, String> headers, final CommonHandler.TwoArg<Boolean, HttpResponse> responseCallBack) {
		if (paramsMap != null) {
			uri += "?";
			for (String key : paramsMap.keySet()) {
				uri += key + "=" + paramsMap.get(key) + "&";
			}
			uri = uri.substring(0, uri.length() - 1);
		}
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(100, TimeUnit.SECONDS)
				.readTimeout(100, TimeUnit.SECONDS)
				.writeTimeout(120, TimeUnit.SECONDS)
				.build();
		Request.Builder builder = new Request.Builder()
				.delete()
				.url(uri);

		if (headers != null) {
			for (String key : headers.keySet()) {
				builder.addHeader(key, headers.get(key));
			}
		}

		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("shibai", "");
				responseCallBack.handle(false, null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					boolean succeed;
					try {
						String rs = response.body().string();
						succeed = new JSONObject(rs).getBoolean("succeed");
					} catch (JSONException e) {
						e.printStackTrace();
						succeed = false;
					}
					if (succeed) {
						responseCallBack.handle(true, null);
					} else {
						responseCallBack.handle(false, null);
					}
				} else {
					response.body().close();
					responseCallBack.handle(false, null);
				}
			}
		});
	}

//----------------------------扩展DefaultHttpClient httpRequest-----------------------------------------------//


	/**
	 * @param response response
	 * @return jsessionid cookie value
	 */
	private static String getJsessionidCookie(HttpResponse response) {
		// Gives a ready Cookie header such as JSESSIONID=<value>, or an empty string when the
		// client holds no session cookie.
		String jessionid = getJsessionid(response);
		return jessionid == null ? "" : "JSESSIONID=" + jessionid;
	}

	public static String getDefaultJsessionidCookie() {
		// getString has "" as its default, so an unset key yields "JSESSIONID=" rather than an
		// empty string.
		String jessionid = mSharedPreferences.getString("onlineSecretKey", "");
		return jessionid == null ? "" : "JSESSIONID=" + jessionid;
	}

	private static Map<String, String> getDefaultJsessionidCookieMap() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Cookie", getDefaultJsessionidCookie());
		return headers;
	}

	/**
	 * @param response response
	 * @return jsessionid cookie value
	 */
	private static String getJsessionid(HttpResponse response) {
		// Reads the shared client's cookie store, not the response; the last JSESSIONID found
		// wins, and an empty value becomes null.
		String jessionid = null;
		List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				jessionid = cookies.get(i).getValue();
			}
		}
		if (jessionid == null || jessionid.isEmpty()) {
			return null;
		}
		return jessionid;
	}

	/**
	 * 从网页中解析指定名称的 input 的值
	 *
	 * @param result response中的content
	 * @param param  参数数组
	 * @return paramsMap
	 */
	private static Map<String, String> analysisParams(String result, String... param) {
		// Each requested name gets an entry: the value attribute of the first matching input, or
		// an empty string. For a page with an execution input of value e1s1 and no _eventId input,
		// asking for ("execution", "_eventId") gives {execution=e1s1, _eventId=}.
		Map<String, String> paramsMap = new HashMap<>();
		if (result == null) {
			return paramsMap;
		}

		Document doc = Jsoup.parse(result);
		for (String str : param) {
			String value = new String();
			Elements elements = doc.select("input[name=" + str + "]");
			value = elements.attr("value");
			if (value != null && !value.isEmpty()) {
				paramsMap.put(str, value);
			} else {
				paramsMap.put(str, "");
			}
		}
		return paramsMap;
	}

	/**
	 * 忽略验证Host
	 */
	private static class TrustAllHostnameVerifier implements HostnameVerifier {
		@SuppressLint("BadHostnameVerifier")
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}

	}

	/**
	 * Set each time getDefaultHttpClient builds a client.
	 */
	private static SSLSocketFactory sslSocketFactory;
	private static String getResponseErrorCode(HttpResponse response) {
		return response != null ? "error Code:" + response.getStatusLine().getStatusCode() : "error Code:";
	}

	/**
	 * Values carried between the login steps; clearAllData resets them before each login so that
	 * an old ticket or location is not reused.
	 */
	static class RequestContent {
		public String lt;           // 登录票据
		public String _eventId;     // 事件id
		public String execution;
		public String jsessionid;   // sessionId
		public String location;       // 重定向地址

		public void clearAllData() {
			lt = null;
			execution = null;
			_eventId = null;
			jsessionid = null;
			location = null;
		}
	}

	/**
	 * login and loginByPhoneNumber store their argument in the single static loginCallback, so
	 * only the most recent caller receives results.
	 */
	public interface LoginCallback {
		void loginSuccess();

		void loginFailed(String error);
	}

	public interface AccountInfoByTypeCallback {
		void accountInfoByTypeSuccess(String nickname, String email);

		void accountInfoByTypeFailed(String error);
	}

	/**
	 * getAccountInfo passes the second mt15 value in the phoneNumber slot.
	 */
	public interface AccountInfoCallback {
		void accountInfoSuccess(String nickname, String email, String phoneNumber);

		void accountInfoFailed(String error);
	}

	// 登录结果Handler
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes other than the two constants are ignored, and both cases do nothing when no
			// callback has been set.
			switch (msg.what) {
				case ACTIVE_SUCCESS:
					if (loginCallback != null) {
						loginCallback.loginSuccess();
					}
					break;
				case ACTIVE_FAILED:
					if (loginCallback != null) {
						loginCallback.loginFailed((String) msg.obj);
					}
					break;
			}
		}

	};
}

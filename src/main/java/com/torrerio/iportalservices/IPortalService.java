/*
 * Wraps a portal server's REST API behind one shared instance: a login call records the portal
 * base URL in mPortalUrl and stores the session cookies, and later calls append relative paths to
 * that base and send them through a shared OkHttp client. Each request method checks its
 * arguments, rebuilds the client with initOkHttp so it has the cookie jar it needs (and, for
 * downloads, a progress interceptor), then enqueues the call asynchronously. Every result and
 * failure, including argument errors, reaches the single registered OnResponseListener through one
 * shared Callback, so the caller can tell replies apart only by what it sent. Cookies saved by the
 * login jar live in cookieStore, keyed by host, and the normal jar reads them back; logout clears
 * them after a 200 reply. Before any login mPortalUrl is null, so URL building throws and the
 * catch blocks report that to the listener.
 */
package com.torrerio.iportalservices;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * iPortal REST 服务类
 */
public class IPortalService {


    /**
     * Log tag used by the catch blocks when they log an exception message.
     */
    private static final String TAG = "IPortalService";
    /**
     * Message carried by every InvalidParameterException sent to the listener when argument checks
     * fail.
     */
    private static final String InvalidParameter = "Invalid Parameter!";


    /**
     * Holds the single instance that getInstance creates on first use.
     */
    private static IPortalService mIportalService = null;
    /**
     * Base URL that every relative path is appended to. Each login replaces it, and the URL
     * overload of login sets it to null when the string cannot be parsed.
     */
    private HttpUrl mPortalUrl = null;
    private String mHost = "";
    private int mPort = 8090;
    /**
     * Only one listener is held. Registering another replaces it, and replies still in flight are
     * then delivered to the new one.
     */
    private OnResponseListener mOnResponseListener;
    /**
     * Paths relative to mPortalUrl, except LOGOUT, which logout resolves against scheme, host and
     * port only.
     */
    private String LOGIN = "login.json";
    private String LOGOUT = "services/security/logout.json";
    private String MY_MAPS = "mycontent/maps.json";
    private String MY_DATAS = "mycontent/datas.json";
    private String MY_SERVICES = "mycontent/services.json";
    private String MY_SCENES = "mycontent/scenes.json";
    private String MY_INSIGHTS = "mycontent/insightsworkspaces.json";
    private String MY_MAPDASHBOARDS = "mycontent/mapdashboards.json";
    private String MY_ACCOUNT = "mycontent/account.json";
    /**
     * These list paths have no "mycontent/" prefix. The getMaps-style methods use them, and
     * deleteMyContentItem uses the same literals for deletions.
     */
    private String MAPS = "maps.json";
    private String DATAS = "datas.json";
    private String SERVICES = "services.json";
    private String SCENES = "scenes.json";
    private String INSIGHTS = "insightsworkspaces.json";
    private String MAPDASHBOARDS = "mapdashboards.json";
    /**
     * Account paths, which the update methods call with PUT.
     */
    private String NICKNAME = "mycontent/account/nickname.json";
    private String PASSWORD = "mycontent/account/password.json";
    private String SECURITY_QUESTION = "mycontent/account/pwdquestion.json";
    private String EMAIL = "mycontent/account/mailbox.json";
    /**
     * Shared client that initOkHttp replaces before each request. A Call keeps the client it was
     * created from, so replacing this field does not affect calls already enqueued.
     */
    private OkHttpClient mOkHttpClient = null;
    /**
     * Most recent download call, kept so cancelDownload can reach it. Each new download overwrites
     * it.
     */
    private Call downloadCall = null;
    /**
     * The progress interceptor reads this field when each response arrives, not when the
     * interceptor is built.
     */
    private ProgressResponseBody.ProgressListener mDownloadProgressListener = null;
    /**
     * Most recent upload call, kept so cancelUpload can reach it. Each new upload overwrites it.
     */
    private Call mUploadCall = null;
    private ProgressRequestBody.ProgressListener mUploadProgressListener = null;
    /**
     * Content type for the JSON bodies sent by login, getMyDataID and the PUT updates.
     */
    private MediaType mContentType = MediaType.parse("application/json" + "; charset=utf-8");
    /**
     * Content type for the raw file body that uploadData sends.
     */
    private MediaType mFileType = MediaType.parse("application/octet-stream");
    /**
     * Cookie lists keyed by host name. The login jar writes them, the normal jar reads them, and
     * logout clears them; these run on OkHttp dispatcher threads and on the logout thread.
     */
    private ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();


    // 普通请求只读取登录时保存的cookie，不保存新的cookie
    private CookieJar mCookieJar = new CookieJar() {

        // Cookies set by replies to ordinary requests are dropped, so the stored session changes
        // only at login or logout.
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // Lookup is by the exact host name, so a request to a different host, such as one made
            // through getRestMaps, sends no stored cookies.
            List<Cookie> cookies = cookieStore.get(url.host());
            // loadForRequest must return a list, so a missing entry yields an empty list rather
            // than null.
            return cookies != null ? cookies : new ArrayList<Cookie>();
        }
    };

    // 登录请求保存服务器返回的cookie（过滤掉值为deleteMe的cookie）
    private CookieJar mCookieJarLogin = new CookieJar() {

        // Runs for the login reply and replaces what was stored for that host.
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Copies into an ArrayList so entries can be removed without touching the list OkHttp
            // passed in.
            List<Cookie> newCookies = new ArrayList<>();
            newCookies.addAll(cookies);
            for (Iterator<Cookie> iterator = newCookies.iterator(); iterator.hasNext(); ) {
                Cookie next = iterator.next();
                // A cookie whose value is exactly "deleteMe" (case-sensitive) is left out of the
                // stored list.
                if (next.value().equals("deleteMe")) {
                    iterator.remove();
                }
            }
            // Stores the cookies in reverse order. For example, cookies A, deleteMe, B, C are
            // filtered to A, B, C and stored as C, B, A, which is the order the normal jar later
            // sends them in.
            Collections.reverse(newCookies);
            // put replaces any earlier list for this host. If a reply carries only "deleteMe"
            // cookies, an empty list is stored and the previous session cookies are lost.
            cookieStore.put(url.host(), newCookies);
        }

        // The login request itself sends no stored cookies.
        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return new ArrayList<>();
        }
    };

    /**
     * @param type 0：普通请求；1：带下载进度的请求；2：登录请求
     */
    private void initOkHttp(int type) {
        // The base client is built once, with 10-second connect and read timeouts. Each newBuilder
        // below copies these settings.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        // The builder copies the current client, including any progress interceptor that an
        // earlier download added.
        OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
        // Clearing the interceptors first keeps them from stacking. Without this, a third download
        // in a row would wrap its body in three ProgressResponseBody layers.
        builder.networkInterceptors().clear();
        // Type 0 sends the stored cookies and saves nothing. Any type other than 0, 1 or 2
        // discards the builder and leaves mOkHttpClient as it was.
        if (type == 0) {
            mOkHttpClient = builder.cookieJar(mCookieJar).build();
        } else if (type == 1) {
            // Type 1 is added as a network interceptor, so the wrapping ProgressResponseBody sees
            // the body as it arrives from the network and reports through
            // mDownloadProgressListener.
            mOkHttpClient = builder.cookieJar(mCookieJar).addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
                            mDownloadProgressListener)).build();
                }
            }).build();
        } else if (type == 2) {
            // Type 2 sends no cookies and saves the reply's cookies into cookieStore.
            mOkHttpClient = builder.cookieJar(mCookieJarLogin).build();
        }

    }

    /**
     * Every enqueued request uses this one callback. OkHttp invokes it on a background thread, and
     * the listener receives the open Response and must consume or close its body.
     */
    private Callback callBack = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // With no listener registered, failures and responses are silently dropped.
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (mOnResponseListener != null) {
                mOnResponseListener.onResponse(response);
            }
        }
    };


    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private IPortalService() {
    }

    /**
     * Return IPortalService Instance.
     *
     * @return the IPortalService Instance
     */
    public static IPortalService getInstance() {
        // The instance is created on the first call and reused by every later call.
        if (mIportalService == null) {
            mIportalService = new IPortalService();

        }
        return mIportalService;
    }

    /**
     * 监听响应消息
     */

    public void addOnResponseListener(OnResponseListener onResponseListener) {
        // Replaces any earlier listener. Because callBack reads this field at delivery time,
        // replies already in flight go to the new listener.
        this.mOnResponseListener = onResponseListener;
    }


    /**
     * Returns the host of the current base URL, or an empty string before a login has built one.
     */
    public String getIPortalServiceHost() {
        if (mPortalUrl != null) {
            return mPortalUrl.host();
        } else {
            return "";
        }
    }


    /**
     * 登录
     *
     * @param host        登录的服务器地址
     * @param port        登录的服务器端口号
     * @param serviceName 服务器名
     * @param userName    登录用户名
     * @param password    用户密码
     * @param saveLogin   是否保存登录
     */
    public void login(final String host, final int port, String serviceName,
                      final String userName, final String password,
                      boolean saveLogin) {
        // A negative port is rejected here. Port 0 or a port above 65535 passes this check but is
        // rejected by HttpUrl.Builder.port, which throws into the catch below.
        if (host == null || port < 0 || userName == null || password == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        // Empty host, user name or password is rejected as well. serviceName is not checked; a
        // null value throws inside buildPortalUrl and is reported by the catch.
        if (host.isEmpty() || userName.isEmpty() || password.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        // mHost and mPort are recorded before the URL is built, so they change even when building
        // fails.
        mHost = host;
        mPort = port;
        try {
            // Switches to the login cookie jar before sending, so the reply's cookies are stored
            // in cookieStore.
            initOkHttp(2);
            mPortalUrl = buildPortalUrl("http", host, port, serviceName);
            if (mPortalUrl == null) {
                if (mOnResponseListener != null) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
            RequestBody requestBody;
            // Builds the JSON body with keys username, password and rememberme, where rememberme
            // is the boolean saveLogin.
            JSONObject json = new JSONObject();
            json.put("username", userName);
            json.put("password", password);
            json.put("rememberme", saveLogin);
            requestBody = RequestBody.create(mContentType, json.toString());
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, LOGIN))
                    .post(requestBody)
                    .build();
            // Asynchronous: the login jar saves the cookies as the reply headers are processed,
            // before callBack hands the Response to the listener.
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    public void login(String url, String userName, String password,
                      boolean saveLogin) {
        if (url == null || userName == null || password == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (url.isEmpty() || userName.isEmpty() || password.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(2);
            // If the string cannot be parsed, mPortalUrl becomes null, so later requests fail
            // until a login succeeds.
            mPortalUrl = buildPortalUrl(url);
            if (mPortalUrl == null) {
                if (mOnResponseListener != null) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
            RequestBody requestBody;
            // The request body and endpoint are the same as in the host/port overload.
            JSONObject json = new JSONObject();
            json.put("username", userName);
            json.put("password", password);
            json.put("rememberme", saveLogin);
            requestBody = RequestBody.create(mContentType, json.toString());
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, LOGIN))
                    .post(requestBody)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * 注销
     *
     */
    public void logout() {
        // Runs on a new thread because execute() blocks. The reply never reaches the listener, and
        // failures are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds a separate client with the normal jar so the stored cookies go with
                    // the request; mOkHttpClient itself is not changed.
                    OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
                    builder.networkInterceptors().clear();
                    OkHttpClient client = builder.cookieJar(mCookieJar).build();
                    HttpUrl portalUrl = buildHostUrl(mPortalUrl.scheme() + "://" + mPortalUrl.host() + ":" + mPortalUrl.port());
                    Request request = new Request.Builder()
                            .url(getHttpUrl(portalUrl, LOGOUT))
                            .get()
                            .build();
                    Response response = client.newCall(request).execute();
                    try {
                        // Only a 200 reply clears the cookies, and it clears them for every host.
                        // Any other status leaves the session cookies in place.
                        if (response.code() == 200) {
                            cookieStore.clear();
                        }
                    } finally {
                        // Closes the response in finally so its connection is released whatever
                        // the status.
                        response.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }).start();
    }


    /**
     * 访问【我的地图】列表
     *
     * <p>此方法要访问成功获取当前用户的地图列表，必须先调用login方法进行登录操作。</p>
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getMyMaps(final HashMap<String, String> params) {
        // The query parameters are required. For example, {page=1, pageSize=10} becomes
        // ?page=1&pageSize=10, with the pair order following HashMap iteration, not insertion
        // order.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        // An empty map is rejected the same way as null.
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            // Uses the normal jar so the cookies saved at login identify the user.
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_MAPS, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 在可用性发布中，获取所有的地图列表
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getMaps(HashMap<String, String> params) {
        // Same checks and request shape as getMyMaps, but against maps.json directly under the
        // base path.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MAPS, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 访问【我的数据】列表
     *
     * <p>此方法要访问成功获取当前用户的数据列表，必须先调用login方法进行登录操作。</p>
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getMyDatas(final HashMap<String, String> params) {
        // Same checks and request shape as getMyMaps, against the user's data list.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_DATAS, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 在可用性发布中，获取所有的数据列表
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getDatas(HashMap<String, String> params) {
        // Same pattern as getMaps, against datas.json directly under the base path.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, DATAS, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 客户端上传文件的请求
     *
     * @param fileName 要上传的文件名
     * @param tags     数据标签
     * @param type     要上传的数据对应的DataItemType类型
     */
    public void getMyDataID(String fileName, String tags, DataItemType type) {
        // tags is not checked. org.json's put with a null value removes the key, so a null tags
        // leaves "tags" out of the body.
        if (fileName == null || type == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        // Only an empty file name is rejected; a file name made of spaces passes.
        if (fileName.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            RequestBody requestBody;
            JSONObject json = new JSONObject();
            json.put("fileName", fileName);
            json.put("tags", tags);
            // The type is sent as whatever DataItemType.toString returns.
            json.put("type", type.toString());
            requestBody = RequestBody.create(mContentType, json.toString());
            // POSTs to mycontent/datas.json, the same path getMyDatas reads with GET. The reply
            // goes to the listener, and uploadData then needs a positive data id for its path.
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_DATAS))
                    .post(requestBody)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 上传文件服务
     *
     * @param filePath               文件路径
     * @param dataId                 数据id
     * @param uploadProgressListener 上传文件进度监听
     */
    public void uploadData(String filePath, int dataId, ProgressRequestBody.ProgressListener uploadProgressListener) {
        // dataId must be above 0 and a progress listener is required; either failure is reported
        // as an InvalidParameterException.
        if (filePath == null || dataId <= 0 || uploadProgressListener == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (filePath.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            // The progress listener is stored before the body is built, and the body is given this
            // stored listener.
            mUploadProgressListener = uploadProgressListener;
            // Uploads use the normal jar with no response interceptor. Progress comes from the
            // request body instead.
            initOkHttp(0);
            File file = new File(filePath);
            RequestBody requestBody = new ProgressRequestBody(file, mFileType, mUploadProgressListener);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, getDataID(dataId)))
                    .post(requestBody)
                    .build();
            // Kept in a field so cancelUpload can cancel this call.
            mUploadCall = mOkHttpClient.newCall(request);
            mUploadCall.enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * 取消文件上传
     */
    public void cancelUpload() {
        try {
            // Returns quietly when no upload exists, the call has not started, or it is already
            // canceled. enqueue marks a call as executed at once, so any upload that was enqueued
            // can be canceled.
            if (mUploadCall == null || !mUploadCall.isExecuted() || mUploadCall.isCanceled()) {
                return;
            }
            // OkHttp reports a canceled call as an IOException, which callBack passes to onFailed.
            mUploadCall.cancel();
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 下载【我的数据】列表中要下载的文件
     *
     * @param fileId                   要下载的文件id
     * @param downloadProgressListener 下载文件进度监听
     */
    public void downloadMyData(int fileId, ProgressResponseBody.ProgressListener downloadProgressListener) {
        // fileId must be above 0 and a progress listener is required.
        if (fileId <= 0 || downloadProgressListener == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            // Must be set before the response arrives, because the interceptor that initOkHttp(1)
            // installs reads this field.
            mDownloadProgressListener = downloadProgressListener;
            // Type 1 adds the progress interceptor and keeps the normal jar, so the stored cookies
            // are still sent.
            initOkHttp(1);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, getMyDataDownloadUrl(fileId, "")))
                    .get()
                    .build();
            // Kept in a field so cancelDownload can cancel this call.
            downloadCall = mOkHttpClient.newCall(request);
            downloadCall.enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 在可用性管理页面，下载所有文件
     *
     * @param fileId          要下载文件的文件id
     * @param downloadProgressListener 下载文件进度监听
     */
    public void downloadData(int fileId, ProgressResponseBody.ProgressListener downloadProgressListener) {
        // Same checks as downloadMyData.
        if (fileId <= 0 || downloadProgressListener == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            // Set before initOkHttp(1) for the same reason as in downloadMyData.
            mDownloadProgressListener = downloadProgressListener;
            initOkHttp(1);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, getDataDownloadUrl(fileId, "")))
                    .get()
                    .build();
            downloadCall = mOkHttpClient.newCall(request);
            downloadCall.enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * 取消文件下载
     */
    public void cancelDownload() {
        try {
            // Same guard as cancelUpload. A canceled download is reported to onFailed as an
            // IOException.
            if (downloadCall == null || !downloadCall.isExecuted() || downloadCall.isCanceled()) {
                return;
            }
            downloadCall.cancel();
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * 访问【我的服务】列表
     *
     * <p>此方法要访问成功获取当前用户的服务列表，必须先调用login方法进行登录操作。</p>
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getMyServices(final HashMap<String, String> params) {
        // Same checks and request shape as getMyMaps, against the user's service list.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_SERVICES, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 在可用性发布中，获取所有的服务列表
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getServices(HashMap<String, String> params) {
        // Same pattern as getMaps, against services.json directly under the base path.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, SERVICES, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * 访问【我的场景】列表
     *
     * <p>此方法要访问成功获取当前用户的场景列表，必须先调用login方法进行登录操作。</p>
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getMyScenes(final HashMap<String, String> params) {
        // Same checks and request shape as getMyMaps, against the user's scene list.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_SCENES, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 在可用性发布中，获取所有的场景列表
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getScenes(HashMap<String, String> params) {
        // Same pattern as getMaps, against scenes.json directly under the base path.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, SCENES, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 访问【我的洞察】列表
     *
     * <p>此方法要访问成功获取当前用户的洞察列表，必须先调用login方法进行登录操作。</p>
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getMyInsights(final HashMap<String, String> params) {
        // Same checks and request shape as getMyMaps, against mycontent/insightsworkspaces.json.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_INSIGHTS, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 在可用性发布中，获取所有的洞察列表
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getInsights(HashMap<String, String> params) {
        // Same pattern as getMaps, against insightsworkspaces.json directly under the base path.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, INSIGHTS, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 访问【我的地图应用】列表
     *
     * <p>此方法要访问成功获取当前用户的地图应用列表，必须先调用login方法进行登录操作。</p>
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getMyMapDashboards(final HashMap<String, String> params) {
        // Same checks and request shape as getMyMaps, against mycontent/mapdashboards.json.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_MAPDASHBOARDS, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 在可用性发布中，获取所有的地图应用列表
     *
     * @param params 是一组key-value pairs，每个参数必须包含一个key，如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。例如:page=1&pageSize=10
     */
    public void getMapDashboards(HashMap<String, String> params) {
        // Same pattern as getMaps, against mapdashboards.json directly under the base path.
        if (params == null) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        if (params.isEmpty()) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MAPDASHBOARDS, params))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * 访问【我的账户】
     */
    public void getMyAccount() {
        // Takes no arguments and sends no query; the user is identified only by the cookies stored
        // at login.
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_ACCOUNT))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 删除我的内容列表中的项
     *
     * @param myContentType 要删除的类型
     * @param id            要删除列表的对应ID
     */
    public void deleteMyContentItem(MyContentType myContentType, int id) {
        // id must be above 0 and a content type is required.
        if (myContentType == null || id <= 0) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            HttpUrl url = null;
            HashMap<String, String> params = new HashMap<>();
            // The id is wrapped as array text; for example, id 15 gives the query value [15],
            // which addQueryParameter percent-encodes as needed.
            params.put("ids", "[" + id + "]");
            // Most types DELETE on the list path under the base with the ids query. MY_DATA
            // instead targets the item path, for example mycontent/datas/15.json, without a query.
            switch (myContentType) {
                case MY_MAP:
                    url = getHttpUrl(mPortalUrl, "maps.json", params);
                    break;
                case MY_SERVICE:
                    url = getHttpUrl(mPortalUrl, "services.json", params);
                    break;
                case MY_SCENE:
                    url = getHttpUrl(mPortalUrl, "scenes.json", params);
                    break;
                case MY_DATA:
                    String dataPath = "mycontent/datas/" + id + ".json";
                    url = getHttpUrl(mPortalUrl, dataPath);
                    break;
                case MY_INSIGHT:
                    url = getHttpUrl(mPortalUrl, "insightsworkspaces.json", params);
                    break;
                case MY_MAPDASHBOARD:
                    url = getHttpUrl(mPortalUrl, "mapdashboards.json", params);
                    break;
                // Any enum constant not listed above leaves url null and is reported as an invalid
                // parameter below.
                default:
                    break;
            }
            if (url == null) {
                if (mOnResponseListener != null) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
            // Sent as an HTTP DELETE with no body.
            Request request = new Request.Builder()
                    .url(url)
                    .delete()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }

    }


    /**
     * 修改我的个人信息的昵称
     *
     * @param content 要修改的信息内容
     */
    public void updateNickname(String content) {
        try {
            initOkHttp(0);
            // content is sent verbatim as the body with the JSON content type, so the caller
            // supplies the whole JSON text. A null content throws and is reported by the catch.
            RequestBody requestBody = RequestBody.create(mContentType, content);
            Request.Builder requestBuilder = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, NICKNAME))
                    .put(requestBody);
            Request request = requestBuilder.build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 修改我的个人信息的密码
     *
     * @param newPassword    新密码
     * @param originPassword 旧密码
     */
    public void updatePassword(String newPassword, String originPassword) {
        try {
            initOkHttp(0);
            RequestBody requestBody;
            // Builds a JSON body with newPassword and originPassword; a null value drops its key.
            JSONObject json = new JSONObject();
            json.put("newPassword", newPassword);
            json.put("originPassword", originPassword);
            requestBody = RequestBody.create(mContentType, json.toString());
            Request.Builder requestBuilder = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, PASSWORD))
                    .put(requestBody);
            Request request = requestBuilder.build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
        }
    }

    /**
     * 修改安全问题
     *
     * @param pwdQuestion 新问题
     * @param pwdAnswer   问题答案
     */
    public void updateSecurityQuestion(String pwdQuestion, String pwdAnswer)

    {
        try {
            initOkHttp(0);
            RequestBody requestBody;
            // Builds a JSON body with pwdQuestion and pwdAnswer; a null value drops its key.
            JSONObject json = new JSONObject();
            json.put("pwdQuestion", pwdQuestion);
            json.put("pwdAnswer", pwdAnswer);
            requestBody = RequestBody.create(mContentType, json.toString());
            Request.Builder requestBuilder = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, SECURITY_QUESTION))
                    .put(requestBody);
            Request request = requestBuilder.build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
        }
    }

    /**
     * 修改邮箱
     *
     * @param content 要修改的邮箱内容
     */
    public void updateEmail(String content) {
        try {
            initOkHttp(0);
            // As in updateNickname, content is the complete body text.
            RequestBody requestBody = RequestBody.create(mContentType, content);
            Request.Builder requestBuilder = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, EMAIL))
                    .put(requestBody);
            Request request = requestBuilder.build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 访问地图文档
     *
     * @param mapId 地图id
     */
    public void getWebMap(int mapId) {
        try {
            initOkHttp(0);
            // mapId is not range-checked, so any int becomes part of the path; for example, 3
            // gives maps/3/map.json.
            String path = "maps/" + mapId + "/map.json";
            HttpUrl url = getHttpUrl(mPortalUrl, path);
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * 更新地图文档
     *
     * @param mapId   地图id
     * @param mapText 地图JSON内容
     */
    public void updateWebMap(int mapId, String mapText) {
        try {
            initOkHttp(0);
            // mapText is sent verbatim as the JSON body.
            RequestBody requestBody = RequestBody.create(mContentType, mapText);
            // Uses the same path as getWebMap, sent with PUT instead of GET.
            String path = "maps/" + mapId + "/map.json";
            HttpUrl url = getHttpUrl(mPortalUrl, path);
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .put(requestBody);
            Request request = requestBuilder.build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 更新地图文档
     *
     * @param mapId   地图id
     * @param mapJson 地图JSON内容
     */
    public void updateWebMap(int mapId, JSONObject mapJson) {
        try {
            initOkHttp(0);
            // Serializes the JSONObject with toString and sends the same PUT as the String
            // overload.
            RequestBody requestBody = RequestBody.create(mContentType, mapJson.toString());
            String path = "maps/" + mapId + "/map.json";
            HttpUrl url = getHttpUrl(mPortalUrl, path);
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .put(requestBody);
            Request request = requestBuilder.build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * 访问指定服务地址下的地图列表
     */
    public void getRestMaps(String dataUrl) {
        try {
            initOkHttp(0);
            String url = dataUrl + "/maps.json";
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // The normal jar sends stored cookies only when dataUrl's host matches a host saved at
            // login.
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    //上传数据的路径

    private String getDataID(int dataID) {
        StringBuilder tempDataPath = new StringBuilder();
        // For example, dataID 42 gives mycontent/datas/42/upload.json, which uploadData appends to
        // the base.
        return tempDataPath.append("mycontent/datas/").append(dataID).append("/upload.json").toString();
    }

    //下载我的数据的路径
    private String getMyDataDownloadUrl(int fileId, String catalogId) {
        StringBuilder downloadPath = new StringBuilder();
        // A non-empty catalogId appends a fileType query; both callers in this class pass "", so
        // they use the else branch.
        if (catalogId != null && !catalogId.isEmpty()) {
            return downloadPath.append("mycontent/datas/").append(fileId).append("/download?fileType=").append(catalogId).toString();
        } else {
            return downloadPath.append("mycontent/datas/").append(fileId).append("/download").toString();
        }
    }

    //下载数据的路径
    private String getDataDownloadUrl(int fileId, String catalogId) {
        StringBuilder downloadPath = new StringBuilder();
        // Same branching as getMyDataDownloadUrl, without the mycontent prefix.
        if (catalogId != null && !catalogId.isEmpty()) {
            return downloadPath.append("datas/").append(fileId).append("/download?fileType=").append(catalogId).toString();
        } else {
            return downloadPath.append("datas/").append(fileId).append("/download").toString();
        }
    }

    /**
     * @param baseUrl  baseUrl地址
     * @param pathSegmentPath 要拼接地址，
     * @return 返回拼接后的完整的Url
     **/
    private HttpUrl getHttpUrl(HttpUrl baseUrl, String pathSegmentPath) throws Exception {
        return baseUrl.newBuilder().addPathSegments(pathSegmentPath).build();
    }

    /**
     * @param baseUrl         baseUrl地址
     * @param pathSegmentPath 要拼接的地址，
     * @param params          每个参数必须包含一个key,如果有对应的值，可以跟在key后用"the equal sign" (=).将key-value pairs用"the ampersand" (&)连接起来。
     * @return 返回拼接了查询参数的完整Url
     **/
    private HttpUrl getHttpUrl(HttpUrl baseUrl, String pathSegmentPath, HashMap<String, String> params) throws Exception {
        // The path is added first, then each map entry becomes a query pair in HashMap iteration
        // order.
        HttpUrl.Builder httpUrlBuild = baseUrl.newBuilder().addPathSegments(pathSegmentPath);
        for (Map.Entry<String, String> em : params.entrySet()) {
            // A null value adds the key alone, for example ?flag, with no equals sign.
            httpUrlBuild.addQueryParameter(em.getKey(), em.getValue());
        }
        return httpUrlBuild.build();
    }

    /**
     * @param scheme 协议
     * @param host   要拼接的host
     * @param port   端口号
     * @param path   路径地址
     * @return 封装的HttpUrl
     */
    private HttpUrl buildPortalUrl(String scheme, String host, int port, String path) throws Exception {
        // host() rejects an invalid host name and port() rejects ports outside 1 to 65535; both
        // throw into the caller's catch.
        return new HttpUrl.Builder().scheme(scheme).host(host).port(port).addPathSegments(path).build();
    }

    /**
     * @param url 初始化的url
     * @return 封装的HttpUrl
     */
    private HttpUrl buildPortalUrl(String url) throws Exception {
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        HttpUrl httpUrl = null;
        // HttpUrl.parse returns null for text it cannot parse, and that null is passed back to the
        // caller.
        HttpUrl httpUrlTemp = HttpUrl.parse(url);
        if (httpUrlTemp != null) {
            httpUrl = httpUrlTemp.newBuilder().build();
        }
        return httpUrl;
    }

    private HttpUrl buildHostUrl(String url) throws Exception {
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        HttpUrl httpUrl = null;
        HttpUrl httpUrlTemp = HttpUrl.parse(url);
        if (httpUrlTemp != null) {
            httpUrl = httpUrlTemp.newBuilder().build();
        }
        return httpUrl;
    }


}

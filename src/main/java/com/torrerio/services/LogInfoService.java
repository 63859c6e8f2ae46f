/*
 * Collects app and device details, merges in caller-supplied entries, and posts them as JSON to a
 * fixed logging endpoint, then reports the outcome through a listener. sendAPPLogInfo builds its
 * body with getLogInfo, which starts from getAppInfo. getAppInfo relies on four private package
 * lookups, and each returns null or 0 when its lookup throws. The request runs asynchronously, so
 * the listener is called later on an OkHttp dispatcher thread, not on the caller's thread.
 */
package com.torrerio.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class LogInfoService {

    /**
     * 发送日志信息
     * @param contentMap    用户自定义信息
     * @param context    安卓相关内容
     * @param listener    结果监听器
     */
    public static void sendAPPLogInfo(Map<String, String> contentMap, Context context,
            final SendAppInfoListener listener) {

        OkHttpClient client = new OkHttpClient.Builder().build();

        // The JSON is built on the caller's thread before enqueueing, so the package lookups run
        // synchronously here.
        String json = getLogInfo(contentMap, context);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // 创建Request
        String serviceURL = "https://log.vendor.example/v1/ilog/services/data/es/1";
        Request request = new Request.Builder().url(serviceURL).post(requestBody).build();

        // 异步调用call
        Call call = client.newCall(request);
        // enqueue returns at once, and exactly one of onFailure or onResponse runs for the call. A
        // null listener makes either callback throw.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation land here, and the exception is
                // dropped, so the listener only sees false.
                listener.result(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // isSuccessful is true only for 2xx codes. A 404 or a 500 is reported as false
                    // even though the server answered.
                    if (response.isSuccessful()) {
                        listener.result(true);
                    } else {
                        listener.result(false);
                    }
                } finally {
                    // The body is closed in finally even if the listener throws, which releases
                    // the connection.
                    response.body().close();
                }

            }
        });
    }

	/**
	 * 获取app的相关信息
	 */
	public static Map<String, String> getAppInfo(Context context) {
		// A key is added only when its lookup yields a value, so a failed name lookup leaves
		// "appName" out rather than storing null.
		Map<String, String> map = new HashMap<String, String>();
		String value = getAppName(context);
		if (value != null) {
			map.put("appName", value);
		}

		value = getVersionName(context);
		if (value != null) {
			map.put("versionName", value);
		}

		// 0 is the failure value, so a real versionCode of 0 is also left out. A code of 12 is
		// stored as "12".
		int intValue = getVersionCode(context);
		if (intValue != 0) {
			map.put("versionCode", intValue + "");
		}
		value = getPackageName(context);
		if (value != null) {
			map.put("packageName", value);
		}
		// The Build entries are put without a null check, so these five keys are always present.
		value = Build.MODEL;
		map.put("phoneModel", value);
		
		value = Build.VERSION.SDK;
		map.put("phoneSdkVersion", value);
		
		value = Build.VERSION.RELEASE;
		map.put("phoneReleaseVersion", value);
		
		value = Build.BRAND;
		map.put("phoneBuildBrand", value);
		
		value = Build.MANUFACTURER;
		map.put("phoneBuildManufacturer", value);
		return map;
	}

	private static String getLogInfo(Map<String, String> contentMap, Context context) {
		// Caller entries are put after the fixed product name, so a caller key such as
		// "ProductName" or "appName" overrides the collected value.
		Map<String, String> map = getAppInfo(context);
		map.put("ProductName", "imobileForAndroid");

		if (contentMap != null) {
			Iterator<String> iterator = contentMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				map.put(key, contentMap.get(key));
			}
		}
		// The result is an array holding one object whose only key "ProductInfo" maps to the flat
		// string map, for example [{"ProductInfo":{"appName":"Demo","phoneModel":"X"}}].
		Map<String, Map<String, String>> map2 = new HashMap<String, Map<String, String>>();
		map2.put("ProductInfo", map);

		List<Map<String, Map<String, String>>> list = new ArrayList<Map<String, Map<String, String>>>();
		list.add(map2);
		JSONArray jsonArray = new JSONArray(list);
		return jsonArray.toString();
	}

	private synchronized static String getAppName(Context context) {
		String appName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// When the app label is a literal string instead of a resource, labelRes is 0.
			// getString then throws, and the catch returns null.
			int labelRes = packageInfo.applicationInfo.labelRes;
			appName = context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return appName;
	}

	private synchronized static String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private synchronized static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private synchronized static String getPackageName(Context context) {
		String packageName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}
	
	/**
	 * result is called once per send, and it is true only for a 2xx response.
	 */
	public interface SendAppInfoListener {

		public abstract void result(boolean status);
	}
}

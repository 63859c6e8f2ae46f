/*
 * Builds the failure text for a non-200 response from its status code and body.
 */
package com.torrerio.onlineservices;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkErrorInfo {
    private static String errorInfo = null;

    static String getErrorInfo(String json, int statusCode) throws JSONException {
        // Without a body only the code is returned, for example "503".
        if (json == null) {
            return "" + statusCode;
        } else {
            String errorInfo;
            switch (statusCode) {
                // For 401 and 500 the body must be a JSON object with a top-level errorMsg, and
                // for 400 the errorMsg must sit under error; otherwise a JSONException propagates,
                // which NavigationOnline's catch turns into a failure message.
                case 401:
                case 500:
                    errorInfo = "Error:" + new JSONObject(json).getString("errorMsg");
                    break;
                case 400:
                    errorInfo = "Error:" + new JSONObject(json).getJSONObject("error").getString("errorMsg");
                    break;
                case 404:
                    errorInfo = "客户端请求的资源不存在， URI无效";
                    break;
                case 406:
                    errorInfo = "资源不支持客户端请求的表述格式";
                    break;
                default:
                    // Any code not listed passes the raw body through unchanged.
                    errorInfo = json;
                    break;
            }
            return errorInfo;
        }
    }

}

/*
 * Callback pair for an iPortal request: an exception on failure, or the OkHttp Response on
 * success.
 */
package com.torrerio.iportalservices;

import okhttp3.Response;

/**
 * iPortal 请求的响应监听
 */
public interface OnResponseListener {
    void onFailed(Exception exception);

    void onResponse(Response response);
}

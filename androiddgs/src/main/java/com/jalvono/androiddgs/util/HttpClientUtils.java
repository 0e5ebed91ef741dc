/*
 * Sends every post through one static AsyncHttpClient, tagging each request with the Context that
 * made it. cancel then aborts all requests of that Context in one call.
 */
package com.jalvono.androiddgs.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * 共用一个AsyncHttpClient的异步请求，按发起请求的Context取消
 */
public class HttpClientUtils {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, entity, contentType, responseHandler);
    }

    /**
     * 取消该Context发起的所有请求，在activity销毁时调用
     */
    public static void cancel(Context context) {
        // Passing true lets requests already running be interrupted, not only queued ones.
        client.cancelRequests(context, true);
    }
}

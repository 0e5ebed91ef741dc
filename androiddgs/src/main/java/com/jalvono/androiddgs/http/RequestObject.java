/*
 * Plain holder filled by its constructor; its fields are public and stay writable after
 * construction.
 */
package com.jalvono.androiddgs.http;

import android.content.Context;

import org.json.JSONObject;

/**
 * 一次请求的数据，交给HttpTask执行
 */
public class RequestObject {
    /** 完整的请求地址 */
    public String uriAPI;
    /** 随成功结果放回bundle "url"的值 */
    public String url;
    /** 请求体；保留调用者的对象，创建后再放入的键也会随请求使用 */
    public JSONObject jsonObject;

    public RequestObject(Context context, String uriAPI, String url, JSONObject jsonObject) {
        this.uriAPI = uriAPI;
        this.url = url;
        this.jsonObject = jsonObject;
    }
}

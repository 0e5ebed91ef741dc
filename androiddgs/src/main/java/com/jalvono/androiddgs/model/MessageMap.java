/*
 * Builds a new map from result codes to user-facing text on every call to putmessage. It covers
 * the app's own MessageWhat failure codes plus several server error codes. Looking up a code that
 * is not in the map, such as MessageWhat.SUCESS or 1006, returns null.
 */
package com.jalvono.androiddgs.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 结果代码（MessageWhat的代码及服务器错误码）对应的提示文字
 */
public class MessageMap {

    public Map putmessage() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(MessageWhat.ERROR, "操作失败");
        map.put(MessageWhat.EXCEPTIOJSON, "服务器返回数据异常");
        map.put(MessageWhat.EXCEPTIONHTTPSTATUS, "服务器响应异常");
        map.put(MessageWhat.EXCEPTIONCONNECTION, "连接服务器超时");
        map.put(MessageWhat.EXCEPTIONIP, "服务器地址不正确");
        map.put(MessageWhat.EXCEPTIONCONNECTIONSOCKETCLOSED, "与服务器的连接已断开");
        map.put(MessageWhat.EXCEPTIONUNKONW, "无法连接服务器");
        map.put(MessageWhat.EXCEPTIONNONETWORK, "网络不可用");
        // Server error codes are keyed directly, since a failed reply's code is what arrives as
        // Message.what.
        map.put(1001, "用户名或密码错误");
        map.put(1002, "原密码错误");
        map.put(1003, "未登录或登录已过期");
        map.put(1038, "不允许撤销");
        map.put(1049, "不允许委托");
        map.put(10011, "审批未能完结");
        return map;
    }
}

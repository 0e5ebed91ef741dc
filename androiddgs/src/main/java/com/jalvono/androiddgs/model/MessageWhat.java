package com.jalvono.androiddgs.model;

/**
 * 请求结果放在Message.what里的代码。请求失败且服务器给出错误码时，what就是该错误码，
 * 因此以下代码不与服务器错误码（1006、1007、1038、10011等）及0、1、2重复。
 */
public class MessageWhat {
    /** 请求成功 */
    public static final int SUCESS = 10001;
    /** 服务器返回失败且没有错误码 */
    public static final int ERROR = 10002;
    /** 返回数据不是JSON */
    public static final int EXCEPTIOJSON = 10003;
    /** HTTP状态码不是200，状态码在msg.obj中 */
    public static final int EXCEPTIONHTTPSTATUS = 10004;
    /** 连接或读取超时 */
    public static final int EXCEPTIONCONNECTION = 10005;
    /** 服务器地址不正确 */
    public static final int EXCEPTIONIP = 10006;
    /** 连接被关闭 */
    public static final int EXCEPTIONCONNECTIONSOCKETCLOSED = 10007;
    /** 其他异常 */
    public static final int EXCEPTIONUNKONW = 10008;
    /** 没有可用网络 */
    public static final int EXCEPTIONNONETWORK = 10009;
    /** 注册状态：已成功登录过服务器（prefs "onregister"/"status"） */
    public static final int STATUSSUCCESS = 10010;
    /** 心跳状态：0在线，2脱机 */
    public static int HEART;
}

package com.jalvono.androiddgs.http;

/**
 * 网络访问Helper类
 * 
 */
public class HttpHelper {

	/**
	 * 登陆
	 */
	public static final String LOGIN_URL = "/DGRestService/DG/login";
	/**
	 * 注册
	 */
	public static final String ONRESGISER_URL = "/DGRestService/DG/commitregisterinfo";

}

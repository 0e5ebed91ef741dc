/*
 * Runs one HTTP request on its own thread and reports the outcome to a Handler as Message what
 * codes. run builds a DefaultHttpClient with a 10-second connect timeout, chooses GET for a fixed
 * set of URI fragments and POST for everything else, then hands the request to executeHttp.
 * executeHttp attaches the session cookie held in static fields and in the "loginInfo"
 * SharedPreferences. On status 200 it either parses a JSON reply, writes a multipart body to a
 * named file, or streams an octet-stream body to update.apk while sending progress messages. The
 * client's connection manager is shut down in executeHttp's finally block.
 */
package com.jalvono.androiddgs.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.ISaveDownloadRecords;
import com.jalvono.androiddgs.listmain.activity.dm.data.inter.impl.SharedPreferencesImpl;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.JsonUtil;
import com.jalvono.androiddgs.util.MD5Util;
import Utils.RC4;
import com.jalvono.androiddgs.util.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *网络中心调度中心 
 *
 *连接网络，逻辑处理
 */
public class HttpTask extends Thread {
	private static ISaveDownloadRecords inter;
	/**
	 * The session cookie value and name are static, so every task reuses the last session seen.
	 * They are reloaded from the loginInfo preferences when null and overwritten after any 200
	 * response that carries a cookie whose name contains "SESSION".
	 */
	private static String JSESSIONID;
	private static String SESSIONKEY;

	private Handler handler;

	/**
	 * Created at the start of run and sent once with the final what code. The octet-stream
	 * download sends its own separate progress messages instead.
	 */
	private Message message;
	private Context mcontext;
	private HttpClient httpclient;
	private ReponseMessage re;

	/**
	 * Shared by the success and error paths, which fill the keys "reponse", "url", "value" and
	 * "key".
	 */
	private Bundle bundle = new Bundle();

	/**
	 * 请求的数据。
	 */
	private RequestObject requestObject;

	/**
	 * Function:构造Http类
	 * 
	 * @param handler
	 *            发布消息的句柄
	 * @param mcontext
	 *            上下文
	 * @param requestObject
	 *            请求的url地址等数据
	 */
	public HttpTask(Handler handler, Context mcontext, RequestObject requestObject) {
		super();
		this.requestObject = requestObject;
		this.mcontext = mcontext;
		this.handler = handler;
	}

	/**
	 * Copy of requestObject.uriAPI; executeHttp reads it to decide whether to attach the session
	 * cookie.
	 */
	private String mUriAPI;

	/**
	 * Function:根据地址使用GET或POST方式请求数据
	 */
	@Override
	public void run() {
		if (inter == null) {
			inter = SharedPreferencesImpl.getInstance(mcontext);
		}
		this.message = new Message();

		// The socket timeout of 0 means reads wait without limit, so a stalled server blocks this
		// thread until the connection closes.
		httpclient = new DefaultHttpClient();
		HttpParams httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 0);
		
		mUriAPI = requestObject.uriAPI;
		Log.d("uri", mUriAPI);

		// Matching is by substring, so a fragment anywhere in the URI, query string included,
		// selects a GET with no body. Every other URI is sent as a POST.
		if (mUriAPI.contains("/dg/fdRecord/getList")
				|| mUriAPI.contains("/dg/fdRecord/downLoadDocument")
				|| mUriAPI
						.contains("/dg/securityPolicyTemplate/getTemplate")
				|| mUriAPI.contains("/sys/heartBeat")
				|| mUriAPI.contains("/sys/datadictionary")
				|| mUriAPI.contains("/dg/fdCompany/getList") ) {

			HttpGet httpRequest = new HttpGet(mUriAPI);

			// Only these two GET endpoints carry hardid and type headers from the request JSON. If
			// a key is missing, the JSONException is logged and the request is still sent, with
			// only the headers added before the failure.
			if (mUriAPI.contains("/dg/securityPolicyTemplate/getTemplate")
					|| mUriAPI.contains("/sys/heartBeat")) {
				try {
					httpRequest.addHeader(
							"hardid",
							requestObject.jsonObject
									.getString("hardid"));
					httpRequest.addHeader(
							"type",
							requestObject.jsonObject
									.getString("type"));
				} catch (JSONException e) {
					MyLog.e("HttpTask", "JSON异常??" + e.toString());
					e.printStackTrace();
				}
			}
			executeHttp(httpRequest);
		
		} else {
			HttpPost httpRequest = new HttpPost(mUriAPI);
			try {
				JSONObject jsonObject = requestObject.jsonObject;
				// 含账号与密码的请求体整体用rc4， base64加密

				String seStr = requestObject.jsonObject.toString();
				// A body with both account and password is RC4-encrypted over its UTF-8 bytes and
				// Base64-encoded without line breaks. The server therefore receives an opaque
				// string, although the Content-type header still says json.
				if (jsonObject.has("account") && jsonObject.has("password")) {
					String datapassword = Base64.encodeToString(RC4.getInstance().rc4(seStr.getBytes("utf-8"), "RC4_ACCESS_KEY_PLACEHOLDER"), Base64.NO_WRAP);
					seStr = datapassword;
				}
				// 修改密码的请求体整体用rc4， base64加密
				if (jsonObject.has("oldPassword") && jsonObject.has("password")) {
					String datapassword = Base64.encodeToString(RC4.getInstance().rc4(seStr.getBytes("utf-8"), "RC4_ACCESS_KEY_PLACEHOLDER"), Base64.NO_WRAP);
					seStr = datapassword;
				}

				StringEntity se = new StringEntity(seStr, "utf-8");
				// 含密码的请求不写入日志
				if (!jsonObject.has("password")) {
					Log.d("json", requestObject.jsonObject.toString());
				}
				httpRequest.addHeader("Content-type", "application/json; charset=utf-8");
				
				// downLoadBlock sends path, offset and blocksize as headers, and the built entity
				// is never attached. If any of the three keys is missing, executeHttp is skipped
				// and the handler receives no message.
				if(mUriAPI.contains("/dm/document/downLoadBlock")) {
					try {
						httpRequest.addHeader(
								"path",
								requestObject.jsonObject
										.getString("path"));
						httpRequest.addHeader(
								"offset",
								requestObject.jsonObject
										.getString("offset"));
						httpRequest.addHeader(
								"blocksize",
								requestObject.jsonObject
										.getString("blocksize"));
						executeHttp(httpRequest);
					} catch (JSONException e) {
						MyLog.e("HttpTask", "JSON异常??" + e.toString());
						e.printStackTrace();
					}
				} else {
					httpRequest.setEntity(se);
					executeHttp(httpRequest);
				}
			} catch (Exception e) {
				// Encoding or JSON failures while building the POST are only logged, so the
				// handler receives nothing.
				MyLog.e("HttpTask", "异常??" + e.toString());
				e.printStackTrace();
			}

		}

	}

	/**
	 * Function:具体执行连接并且处理返回
	 * 
	 * @param httpRequest
	 *            连接请求data项
	 */
	private void executeHttp(HttpUriRequest httpRequest) {
		try {

			/************** 获取会话 ***********/
			SharedPreferences loginInfoShared = null;
			loginInfoShared = mcontext.getSharedPreferences(
					"loginInfo", Context.MODE_PRIVATE);

			// A URI containing /sys/login goes out without a cookie, so the server can issue a
			// fresh session.
			if (!mUriAPI.contains("/sys/login")) {
				// 说明不是登陆
				// 设置COOKIE
				if (JSESSIONID != null && SESSIONKEY != null) {
					// In-memory values are used first. For example, SESSIONKEY "JSESSIONID" and
					// value "abc" give the header "Cookie: JSESSIONID=abc".
					httpRequest.addHeader("Cookie", SESSIONKEY + "="
							+ JSESSIONID);
				} else {

					// Missing preferences default to "", and the header is added only when both
					// values are non-blank.
					JSESSIONID = loginInfoShared.getString("JSESSIONID", "");
					SESSIONKEY = loginInfoShared.getString("SESSIONKEY", "");

					if (CommUtil.isNotNullAndBlank(JSESSIONID) && CommUtil.isNotNullAndBlank(SESSIONKEY)) {
						httpRequest.addHeader("Cookie", SESSIONKEY + "="
								+ JSESSIONID);
					}

				}
			}

			// 开始执行请求
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Any status other than 200, other 2xx codes included, takes the EXCEPTIONHTTPSTATUS
			// path, with the code passed as a string in obj.
			int statues = httpResponse.getStatusLine().getStatusCode();

			if (statues == 200) {

				HttpEntity entity = httpResponse.getEntity();
				CookieStore cookieStore = ((AbstractHttpClient) httpclient)
						.getCookieStore();
				List<Cookie> cookies = cookieStore.getCookies();
				/*****************
				 * 把会话cookie的名称和值存起来
				 */

				for (int i = 0; i < cookies.size(); i++) {
					if (cookies.get(i).getName().contains("SESSION")) {
						JSESSIONID = cookies.get(i).getValue();
						SESSIONKEY = cookies.get(i).getName();
						SharedPreferences.Editor editor = loginInfoShared.edit();
						editor.putString("JSESSIONID", JSESSIONID);
						editor.putString("SESSIONKEY", SESSIONKEY);
						editor.commit();
						break;
					}
				}

				org.apache.http.Header contentType = entity.getContentType();
				if (entity != null && contentType != null) {
					String mCType = contentType.toString();
					if (mCType.contains("application/json")) {
						String messages = EntityUtils.toString(entity);
						// If JsonUtil cannot build a response from an object, the body is retried
						// as a JSON array and wrapped in a successful ReponseMessage under
						// "folders". If neither parse works, EXCEPTIOJSON is sent and the method
						// returns.
						try {
							JSONObject jsonObject = new JSONObject(messages);
							JsonUtil jsonutil = new JsonUtil();
							re = (ReponseMessage) jsonutil.returnjsonobject(jsonObject);
						} catch (Exception e) {
							// 尝试解析JSONArray
							try {
								JSONArray fileArray= new JSONArray(messages);
								re = new ReponseMessage();
								re.setSuccess(true);
								re.setMapObj("folders", fileArray);
							} catch (JSONException ex) {
								message.what = MessageWhat.EXCEPTIOJSON;
								this.handler.sendMessage(message);
								MyLog.e("HttpTask", "JSON异常??" + e.toString());
								ex.printStackTrace();
								return;// 既不是JSON对象也不是数组：只回执这一条错误
							}
							
						}
						Log.d("messages", messages);
						// 处理请求结果

						if (re.isSuccess()) {
							bundle.putSerializable("reponse", re);
							bundle.putString("url", requestObject.url);
							message.setData(bundle);
							message.what = MessageWhat.SUCESS;
							this.handler.sendMessage(message);

						} else if (re.getRetcode() != null) {// 有错误码的情况
							message.what = re.getRetcode();
							this.handler.sendMessage(message);

						} else {
							message.what = MessageWhat.ERROR;
							bundle.putSerializable("reponse", re);
							message.setData(bundle);
							handler.sendMessage(message);
						}
						// 返回数据流形类型
					} else if (mCType.contains("multipart/form-data")) {

						// An unknown length (-1) or an empty body skips the download; a line is
						// printed to stdout and no message is sent.
						if (entity.getContentLength() > 0) // 有文件
						{
							InputStream in = httpResponse.getEntity()
									.getContent();

							// 保存至磁盘相关信息
							String tmpfilePath = Constant.DOWNLOADFILEPATH;
							File tmpfileFolderPath = new File(tmpfilePath);

							tmpfileFolderPath.mkdirs();

							// The file name comes from txtName in the request JSON. An existing
							// file of that name is overwritten, because FileOutputStream truncates
							// it.
							String txtName = requestObject.jsonObject
									.get("txtName").toString();
							// 获取文件名
							File destination = new File(tmpfileFolderPath,
									txtName);

							FileOutputStream fout = new FileOutputStream(
									destination);
							byte buf[] = new byte[1024];
							int len;
							while ((len = in.read(buf)) != -1) {
								fout.write(buf, 0, len);
							}
							// TODO 判断是否下载完成，失败给出提示
							fout.close();
							in.close();

							// The success bundle carries the saved file's path under "value" and
							// its MD5 under "key".
							message.what = MessageWhat.SUCESS;
							bundle.putSerializable("reponse", re);
							bundle.putString("value", destination.toString());
							bundle.putString("key", MD5Util.getInstance()
									.md5(destination));
							message.setData(bundle);
							this.handler.sendMessage(message);

						} else {
							System.out.println("下载文件不存在！");
						}
						// 字节流类型
					} else if (mCType.contains("application/octet-stream")) {
						long total = entity.getContentLength();
						// The positive-length check also keeps the progress division below from
						// dividing by zero.
						if (total > 0) // 有文件
						{
							InputStream in = httpResponse.getEntity()
									.getContent();

							// 保存至磁盘相关信息
							String tmpfilePath = Constant.UPDATEFILEPATH;
							File tmpfileFolderPath = new File(tmpfilePath);

							tmpfileFolderPath.mkdirs();
							File destination = new File(
									tmpfileFolderPath, "update.apk");
							FileOutputStream fout = new FileOutputStream(
									destination);
							int count = 0;
							byte buf[] = new byte[1024];
							// Each read sends what=1 with a percentage; for example, 2048 bytes
							// read of 10240 gives 20. At end of stream, read returns -1, a last
							// progress message is sent, then what=2. Setting
							// UpdateManager.interceptFlag ends the loop after the current write,
							// which leaves a partial file and sends no what=2.
							do { 
								int numread = in.read(buf); 
								count += numread; 
								int progress =(int)(((float)count / total) * 100); 
								//更新进度
								Message msg = new Message();
								msg.what = 1; 
								Bundle bd = new Bundle(); 
								bd.putString("progress", String.valueOf(progress)); 
								msg.setData(bd); 
								handler.sendMessage(msg); 

								if(numread <= 0){
									handler.sendEmptyMessage(2);
									
									break; 
								}

								fout.write(buf,0,numread);
							} while (!UpdateManager.interceptFlag);
							
							fout.close();
							in.close();
							// TODO 判断是否下载完成，失败给出提示

						}
					}

				}

			} else {
				Log.d("返回的StatusCode值", statues + "");
				this.message.what = MessageWhat.EXCEPTIONHTTPSTATUS;
				this.message.obj = statues + "";
				this.handler.sendMessage(message);

			}
		} catch (ConnectTimeoutException e) {
			// Connect and read timeouts both map to EXCEPTIONCONNECTION. An
			// IllegalArgumentException raised during execution maps to EXCEPTIONIP.
			Log.d("exception", "连接超时");
			this.message.what = MessageWhat.EXCEPTIONCONNECTION;
			this.handler.sendMessage(message);

		} catch (SocketTimeoutException e) {
			this.message.what = MessageWhat.EXCEPTIONCONNECTION;
			this.handler.sendMessage(message);
			
		} catch (IllegalArgumentException e) {
			this.message.what = MessageWhat.EXCEPTIONIP;
			this.handler.sendMessage(message);

		} catch (SocketException e) {
			this.message.what = MessageWhat.EXCEPTIONCONNECTIONSOCKETCLOSED;
			this.handler.sendMessage(message);
			MyLog.e("HttpTask", "Socket异常??" + e.toString());
			e.printStackTrace();
			
		} catch (Exception e) {
			this.message.what = MessageWhat.EXCEPTIONUNKONW;
			this.handler.sendMessage(message);
			MyLog.e("HttpTask", "异常??" + e.toString());
			e.printStackTrace();

		}finally {
			// 关闭连接
			shutDownHttp();
		}

	}

	/************************************************************************
	 * @desc 关闭HttpClient连接
	 ************************************************************************/

	public void shutDownHttp() {
		// Releases every connection of this task's private client, so the same client cannot
		// execute another request afterwards.
		if (this.httpclient != null) {
			this.httpclient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Returns fileName unchanged when no file exists at DOWNLOADFILEPATH plus fileName, joined by
	 * plain concatenation. Otherwise it inserts "-1" before the last dot and checks again, for
	 * example a.txt, then a-1.txt, then a-1-1.txt. The name must contain a dot.
	 */
	private String rename(String fileName) {
		File f = new File(Constant.DOWNLOADFILEPATH + fileName);
		if (f.exists()) { // 判断是否重名
			StringBuilder newFileName = new StringBuilder(
					fileName.substring(0, fileName.lastIndexOf(".")))// 返回主文件名
					.append("-1")
					.append(".")
					.append(fileName.substring(
							fileName.lastIndexOf(".") + 1, fileName.length()));// 返回扩展名
			// 递归调用
			return rename(newFileName.toString());
		} else {
			return fileName;
		}
	}

}

/*
 * Runs each HTTP call on its own new thread against BaseParam.URL and hands the response text to a
 * listener on the main thread. generalRequest sends form-encoded pairs by POST or GET, and
 * generalRequestToImage sends a multipart form. Both requests share open for timeouts, read for
 * the body and deliver for the hand-off, and any exception leaves the result as an empty string,
 * which is still delivered. Names and values come as parallel lists matched by index.
 */
package com.rd.wlc.tools;

import android.os.Handler;
import android.os.Looper;

import com.rd.wlc.vo.BaseParam;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 访问服务器：接口路径相对于BaseParam.URL，参数按param/value成对发送，返回的文本在主线程交给listener。
 * 请求失败时交给listener的是空字符串，调用方解析时进入自己的异常处理。
 */
public class HttpApi {

	private static final String TAG = "HttpApi";

	/**
	 * HttpApi uses this only with String and calls it once per request, on the main thread.
	 */
	public interface HttpRequestListener<T> {
		void requestListener(T result);
	}

	/**
	 * @param isPost 为true时参数以表单POST发送，为false时拼在地址后以GET发送（调用方都传true）
	 * @param isLog 为true时请求和返回写入调试日志；发送密码的请求（登录、注册、改密码等）传false
	 */
	public static void generalRequest(final String url, final HttpRequestListener<String> listener,
			final List<String> param, final List<String> value, final boolean isPost, final boolean isLog) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Stays empty when anything below throws, so a refused connection, a timeout or an
				// error status all reach the listener as an empty string.
				String result = "";
				try {
					String query = getQuery(param, value);
					HttpURLConnection conn;
					if (isPost) {
						conn = open(BaseParam.URL + url);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					} else {
						// GET puts the query after a question mark, so with no parameters the
						// address ends in a bare question mark.
						conn = open(BaseParam.URL + url + "?" + query);
					}
					if (isLog) {
						AppTools.debug(TAG, url + "?" + query);
					}
					result = read(conn);
					if (isLog) {
						AppTools.debug(TAG, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sits outside the try so the listener is called whether the call worked or not.
				deliver(listener, result);
			}
		}).start();
	}

	/** 上传图片：参数名为photo的值是本地文件路径，以该文件上传，其余参数作为表单字段 */
	public static void generalRequestToImage(final String url, final HttpRequestListener<String> listener,
			final List<String> param, final List<String> value) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = "";
				String boundary = "----wlc" + System.currentTimeMillis();
				try {
					HttpURLConnection conn = open(BaseParam.URL + url);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					for (int i = 0; i < param.size(); i++) {
						// Each part is the boundary line, its headers, a blank line, the content
						// and a closing CRLF.
						out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
						if ("photo".equals(param.get(i))) {
							File file = new File(value.get(i));
							out.write(("Content-Disposition: form-data; name=\"photo\"; filename=\"" + file.getName()
									+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
							// The whole file is read into memory as the part body, and a missing
							// file throws, which delivers an empty string.
							out.write(AppTools.readAll(new FileInputStream(file)));
						} else {
							out.write(("Content-Disposition: form-data; name=\"" + param.get(i) + "\"\r\n\r\n"
									+ value.get(i)).getBytes("UTF-8"));
						}
						out.write("\r\n".getBytes("UTF-8"));
					}
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					result = read(conn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deliver(listener, result);
			}
		}).start();
	}

	/** 网页地址：服务器地址 + 路径 + 参数 */
	public static String getWebUrl(String url, List<String> param, List<String> value) {
		return BaseParam.URL + url + "?" + getQuery(param, value);
	}

	private static String getQuery(List<String> param, List<String> value) {
		StringBuilder query = new StringBuilder();
		try {
			for (int i = 0; i < param.size(); i++) {
				if (i > 0) {
					query.append("&");
				}
				// A null value is sent as empty and spaces become plus signs, so names a and b
				// with values "x y" and null give a=x+y&b=; value needs at least as many entries
				// as param.
				query.append(URLEncoder.encode(param.get(i), "UTF-8")).append("=")
						.append(URLEncoder.encode(value.get(i) == null ? "" : value.get(i), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return query.toString();
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting gives up after 15 seconds and reading after 30.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// HttpURLConnection throws here for an error status, and the callers turn that into an
		// empty result.
		String body = new String(AppTools.readAll(conn.getInputStream()), "UTF-8");
		conn.disconnect();
		return body;
	}

	private static void deliver(final HttpRequestListener<String> listener, final String result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.requestListener(result);
			}
		});
	}
}

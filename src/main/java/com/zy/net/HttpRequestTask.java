/*
 * Performs one HTTP request off the main thread, with retries. The params are encoded once,
 * doInBackground tries up to tryTimes, and onPostExecute sends the body to onSuccess or a null
 * result to onFailure. Only POST sends a form body; any other method value puts the params in the
 * URL.
 */
package com.zy.net;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络请求：1 GET(参数在查询串中),2 POST(参数表单编码)
 */
public class HttpRequestTask extends AsyncTask<String, Void, String> {

	public static final int GET = 1;
	public static final int POST = 2;

	private int method;
	private int tryTimes;
	private Map<String, String> headers;
	private Map<String, String> params;
	private HttpCallback callback;

	public HttpRequestTask(int method, int tryTimes, Map<String, String> headers,
			Map<String, String> params, HttpCallback callback) {
		this.method = method;
		this.tryTimes = tryTimes;
		this.headers = headers;
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... urls) {
		String query = encode();
		// 请求失败(异常或状态码非200)时重试
		for (int i = 0; i < tryTimes; i++) {
			try {
				return request(urls[0], query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Also reached when tryTimes is zero or negative, so no attempt runs and the callback gets
		// onFailure.
		return null;
	}

	private String request(String url, String query) throws Exception {
		if (method != POST && !query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		try {
			if (method == POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// Any status other than 200 throws, so the loop in doInBackground counts it as a
			// failed try.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, so each retry opens a fresh connection.
			conn.disconnect();
		}
	}

	private String encode() {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Pairs follow the map's iteration order, and a null value is encoded as the text
			// 'null'; e.g. {a: 'x y'} gives 'a=x+y'.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
						.append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()),
								StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		// An empty body is still non-null, so it counts as success.
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onFailure();
		}
	}

}

// Stand-in for xUtils 2 (com.lidroid.xutils): not served by any registry; only the members this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 每个请求在自己的工作线程里经 HttpURLConnection 发出（JVM 的 http.proxyHost/http.proxyPort 照常生效），
 * 结果回到主线程：2xx 的响应正文交给 onSuccess，其余状态码或 IO 错误交给 onFailure。
 */
public class HttpUtils {

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				final String body = request(method, url, params == null ? new RequestParams() : params);
				@SuppressWarnings("unchecked")
				final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
				main.post(() -> callBack.onSuccess(info));
			} catch (final HttpException e) {
				main.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		}).start();
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		try {
			// GET 把参数放进地址；其余方法把参数写进请求体。
			String query = params.toQueryString();
			if (method == HttpRequest.HttpMethod.GET && !query.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			// No connect or read timeout is set, so HttpURLConnection can wait without limit.
			// xUtils' HttpUtils applies a default timeout.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			if (method != HttpRequest.HttpMethod.GET) {
				params.writeBody(conn);
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				conn.disconnect();
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new HttpException(String.valueOf(e.getMessage()), e);
		}
	}
}

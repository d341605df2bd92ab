// Stand-in for xUtils 2 (com.lidroid.xutils): not served by any registry; only the members this app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求参数，按加入的顺序发送。只有文字参数时请求体是 UTF-8 的 url 编码表单；加过文件时是 multipart/form-data。
 * toQueryString 和 writeBody 供 HttpUtils 使用。
 */
public class RequestParams {

	/**
	 * Text and file parameters share one list, so multipart parts keep the order they were added
	 * in and keep repeated names. Real xUtils 2 keeps files in a map by name, writes all text
	 * parts before the files, and lets a later file replace an earlier one under the same name.
	 */
	private final List<Map.Entry<String, Object>> params = new ArrayList<Map.Entry<String, Object>>();

	public void addBodyParameter(String name, String value) {
		params.add(new AbstractMap.SimpleEntry<String, Object>(name, value == null ? "" : value));
	}

	public void addBodyParameter(String name, File file) {
		params.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
	}

	/** 文字参数的 url 编码形式（name=value&...），没有时为空串。 */
	public String toQueryString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> p : params) {
			if (p.getValue() instanceof String) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode((String) p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** 设好 Content-Type 并写出请求体。 */
	public void writeBody(HttpURLConnection conn) throws IOException {
		boolean multipart = false;
		for (Map.Entry<String, Object> p : params) {
			multipart |= p.getValue() instanceof File;
		}
		conn.setDoOutput(true);
		if (!multipart) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(toQueryString().getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		String boundary = "----RequestParams" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			for (Map.Entry<String, Object> p : params) {
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"";
				if (p.getValue() instanceof File) {
					File file = (File) p.getValue();
					out.write((head + "; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					Files.copy(file.toPath(), out);
				} else {
					out.write((head + "\r\n\r\n" + p.getValue()).getBytes(StandardCharsets.UTF_8));
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
	}
}

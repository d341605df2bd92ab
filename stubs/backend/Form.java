// Stand-in for the backend's request parsing (part of the backend stand-in, see BackendServer):
// the parameters of one request, from the query string and from an
// application/x-www-form-urlencoded or multipart/form-data body (UTF-8).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Form {

	private final Map<String, String> params = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Query parameters first; body parameters of the same name replace them. */
	Form(String rawQuery, String contentType, InputStream body) throws IOException {
		parseUrlEncoded(rawQuery);
		byte[] data = readAll(body);
		if (data.length == 0) {
			return;
		}
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/form-data")) {
			String boundary = headerParam(contentType, "boundary");
			if (boundary != null) {
				parseMultipart(data, boundary);
			}
		} else {
			parseUrlEncoded(new String(data, StandardCharsets.ISO_8859_1));
		}
	}

	/** The value of a parameter, or null when it was not sent. */
	String get(String name) {
		return params.get(name);
	}

	/** The value of a parameter, trimmed, or "" when it was not sent. */
	String text(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	/** An integer parameter, or def when it is missing or not a number. */
	int number(String name, int def) {
		try {
			return Integer.parseInt(text(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A decimal parameter, or NaN when it is missing or not a number. */
	double decimal(String name) {
		try {
			return Double.parseDouble(text(name));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** The bytes of a file part of a multipart body, or null. */
	byte[] upload(String name) {
		return uploads.get(name);
	}

	private void parseUrlEncoded(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(byte[] data, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			// "--" after the delimiter closes the body
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				return;
			}
			start += 2; // CRLF after the delimiter
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0) {
				return;
			}
			int next = indexOf(data, delimiter, headersEnd + 4);
			if (next < 0) {
				return;
			}
			String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
			String disposition = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					disposition = line;
				}
			}
			String name = disposition == null ? null : headerParam(disposition, "name");
			if (name != null) {
				if (headerParam(disposition, "filename") != null) {
					uploads.put(name, content);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	/** A parameter of a header value, e.g. boundary of a Content-Type, quotes removed. */
	private static String headerParam(String header, String name) {
		for (String piece : header.split(";")) {
			String p = piece.trim();
			if (p.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
				String v = p.substring(name.length() + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

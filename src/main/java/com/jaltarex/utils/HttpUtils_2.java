/*
 * Wraps blocking HTTP calls made with the Apache client: every request method builds a new client,
 * sends one GET or POST, reads the body as text and, for the JSON variants, parses it. Each one
 * then shuts the client down in a finally block. Network and parse failures are caught and logged
 * or printed, and come back as null, or as an empty string for get, so callers must check the
 * result. GetHttpGetdata runs get on the application's thread pool and reports back through a
 * Handler. update reuses ePost to send a version check.
 */
package com.jaltarex.utils;

import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;

import com.jaltarex.application.JaltarexApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils_2 {

	/**
	 * 停止HttpClient的链接
	 */
	public final static void shutdownClient(HttpClient client) {
		// Shuts down the client's connection manager and releases its connections, so a client
		// must not be reused after being passed here; this is why each method creates its own
		// client.
		client.getConnectionManager().shutdown();
	}


	/**
	 * Posts jsonObj as a raw JSON body and parses a 200 response as a JSONObject. Returns null on
	 * any other status, on network failure or on an unparsable body. jsonObj must not be null,
	 * because toString() runs before the try.
	 */
	public static JSONObject ePost(String url, JSONObject jsonObj,
			String encoding) {

		JSONObject json = null;
		// A null or empty encoding falls back to utf-8. The encoding only applies to the request
		// body; the response is always decoded as utf-8.
		if (encoding == null) {
			encoding = "utf-8";
		} else {
			if (encoding.equals("")) {
				encoding = "utf-8";
			}
		}
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		// Sets connect and read timeouts of 5000 ms each, using the raw parameter names.
		httpclient.getParams().setParameter("http.connection.timeout", 5000);
		httpclient.getParams().setParameter("http.socket.timeout", 5000);
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-type", "application/json");

		// The bytes pass through the ByteArrayOutputStream unchanged, so the body is just
		// paramsJson encoded in the chosen charset.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		String paramsJson = jsonObj.toString();
		try {
			byte[] data = paramsJson.getBytes(encoding);
			bos.write(data);
			data = bos.toByteArray();
			bos.close();
			ByteArrayEntity bae = new ByteArrayEntity(data);
			httppost.setEntity(bae);

			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();

			// The entity stream is opened before the status check. On any status other than 200 it
			// is never read and json stays null; the shutdown in finally still releases the
			// connection.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					StringBuffer sb = new StringBuffer();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "utf-8"));
					String line;
					// readLine drops line breaks, so a multi-line body is joined into one string.
					// JSON parsing accepts this, since line breaks can only be whitespace between
					// tokens.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
					is.close();
					String result = sb.toString();
					// Every &nbsp; becomes a plain space before parsing, so a value "x&nbsp;y"
					// arrives as "x y".
					result=result.replace("&nbsp;", " ");
					json = new JSONObject(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (UnsupportedEncodingException e) {
			L.logi("http result error", "ERROR_FORMAT");
		} catch (ClientProtocolException e) {
			L.logi("http result error", "ERROR_ClientProtocolException");
		} catch (IOException e) {
			L.logi("http result error", "IOException");
		} catch (Exception e) {
			L.logi("http result error", "ERROR_OtherException");
			e.printStackTrace();
		} finally {
			shutdownClient(httpclient);
		}
		return json;
	}

	/**
	 * Sends the same request as ePost, but a 200 body must be a top-level JSON array. An object
	 * body fails to parse, and the method returns null.
	 */
	public static JSONArray ePost_arry(String url, JSONObject jsonObj,
			String encoding) {

		JSONArray jsonArray = null;
		if (encoding == null) {
			encoding = "utf-8";
		} else {
			if (encoding.equals("")) {
				encoding = "utf-8";
			}
		}
		HttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		httpclient.getParams().setParameter("http.connection.timeout", 5000);
		httpclient.getParams().setParameter("http.socket.timeout", 5000);
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-type", "application/json");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		String paramsJson = jsonObj.toString();
		try {
			byte[] data = paramsJson.getBytes(encoding);
			bos.write(data);
			data = bos.toByteArray();
			bos.close();
			ByteArrayEntity bae = new ByteArrayEntity(data);
			httppost.setEntity(bae);

			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					StringBuffer sb = new StringBuffer();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "utf-8"));
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
					is.close();
					String result = sb.toString();
					result=result.replace("&nbsp;", " ");
					jsonArray = new JSONArray(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (UnsupportedEncodingException e) {
			L.logi("http result error", "ERROR_FORMAT");
		} catch (ClientProtocolException e) {
			L.logi("http result error", "ERROR_ClientProtocolException");
		} catch (IOException e) {
			L.logi("http result error", "IOException");
		} catch (Exception e) {
			L.logi("http result error", "ERROR_OtherException");
			e.printStackTrace();
		} finally {
			shutdownClient(httpclient);
		}
		return jsonArray;
	}

	

		/**
		 * get方式来返回一个json
		 * 
		 * @param url
		 * @return string(json)
		 */

		public static String get(String url) {
			StringBuilder sb = new StringBuilder();

			DefaultHttpClient client = new DefaultHttpClient();
			// Text read before an IOException stays in sb, so a partial body can be returned.
			try {
				// 请求超时
				client.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
				// 读取超时
				client.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 5000);
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// The body is read whatever the status code, so the text of an error response is
				// returned too. Only a missing entity or an exception gives the empty string.
				if (entity != null) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(entity.getContent(),
									"UTF-8"), 8192);
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				shutdownClient(client);
			}
			return sb.toString();
		}

		/**
		 * Runs get on the shared thread pool and posts the outcome to handler. A non-empty body
		 * arrives as message what1 with the body in obj; an empty result arrives as an empty
		 * message what2.
		 */
		public static void GetHttpGetdata(final String url, final Handler handler,
				final int what1, final int what2) {
			JaltarexApplication.threadPoolManager.addTask(new Runnable() {
				@Override
				public void run() {
					String body = get(url);
					Message msg = handler.obtainMessage();
					// An empty string is the only failure signal get gives, so an empty 200 body
					// is also reported as what2.
					if (!body.equals("")) {
						msg.what = what1;
						msg.obj = body;
						handler.sendMessage(msg);
					} else {
						msg.what = what2;
						handler.sendEmptyMessage(what2);
					}
				}
			});
		}
		/**
		 * Sends a POST with no body, only a JSON content-type header. A 200 response body is
		 * trimmed and parsed as a JSONObject; other statuses and failures give null.
		 */
		public static final JSONObject post(String url) {
			JSONObject jsonResult = null;
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-Type", "application/json");
			// The argument becomes the client's User-Agent value.
			HttpClient client = AndroidHttpClient.newInstance("Android");
			try {
				HttpResponse response = client.execute(request);
				L.logi("esponse.getStatusLine().getStatusCode() ",
						response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// EntityUtils.toString decodes with the charset the response declares, and
					// with ISO-8859-1 if it declares none.
					String result = EntityUtils.toString(response.getEntity())
							.trim();
					L.logi("http result json", "json=" + result);
					jsonResult = new JSONObject(result);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				shutdownClient(client);
			}

			return jsonResult;
		}

	/**
	 * Sends the JSON text as one URL-encoded form field named json, in UTF-8, rather than as a raw
	 * body. Only the connect timeout is set here.
	 */
	public static final JSONObject post(String url, JSONObject json) {
		JSONObject jsonResult = null;

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// This runs outside the try, so a null json throws a NullPointerException to the caller.
		parameters.add(new BasicNameValuePair("json", json.toString()));
		HttpPost request = new HttpPost(url);
		request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		HttpClient client = AndroidHttpClient.newInstance("Android");
		try {
			HttpEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
			HttpConnectionParams.setConnectionTimeout(
					client.getParams(), 5000);

			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity())
						.trim();
				L.logi("http result json", "json=" + result);
				jsonResult = new JSONObject(result);
			}
		} catch (UnsupportedEncodingException e) {
			L.logi("http result error", "ERROR_FORMAT");
		} catch (ClientProtocolException e) {
			L.logi("http result error", "ERROR_ClientProtocolException");
		} catch (IOException e) {
			L.logi("http result error", "IOException");
		} catch (JSONException e) {
			L.logi("http result error", "JSONException");
		} catch (Exception e) {
			L.logi("http result error", "ERROR_OtherException");
		} finally {
			shutdownClient(client);
		}

		return jsonResult;
	}
	
	
		/**
		 * Posts map as URL-encoded UTF-8 form fields; getForm drops entries with null values.
		 */
		public static final JSONObject post(String url, Map<String, String> map) {
			JSONObject json = null;
			// getForm returns null, not an empty list, when map is null or empty.
			List<NameValuePair> parameters = getForm(map);
			HttpPost request = new HttpPost(url);
			HttpClient client = AndroidHttpClient.newInstance("Android");
			try {
				HttpEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				L.logi("esponse.getStatusLine().getStatusCode() ",
						response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity())
							.trim();
					L.logi("http result", result);
					json = new JSONObject(result);
				}
			} catch (UnsupportedEncodingException e) {
				L.logi("http result error", "ERROR_FORMAT");
			} catch (ClientProtocolException e) {
				L.logi("http result error", "ERROR_ClientProtocolException");
			} catch (IOException e) {
				L.logi("http result error", "IOException");
			} catch (JSONException e) {
				L.logi("http result error", "JSONException");
			} catch (Exception e) {
				L.logi("http result error", "ERROR_OtherException");
			} finally {
				shutdownClient(client);
			}
			return json;
		}

		/**
		 * Builds a multipart body. Each non-null value in params becomes a UTF-8 text part, and
		 * each usable path in files becomes a file part under its key. Both maps must be non-null,
		 * since their iterators are taken before the try.
		 */
		public static final JSONObject post(String url, Map<String, String> params,
				Map<String, String> files) {
			JSONObject json = null;
			HttpPost request = new HttpPost(url);
			MultipartEntity entity = null;
			Iterator iter = params.entrySet().iterator();
			Iterator iterf = files.entrySet().iterator();
			HttpClient client = AndroidHttpClient.newInstance("Android");
			try {
				entity = new MultipartEntity();
				// The request holds the same entity object, so parts added after this line are
				// still sent.
				request.setEntity(entity);

				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					String val = (String) entry.getValue();
					if (val != null) {
						entity.addPart(key,
								new StringBody(val, Charset.forName("UTF-8")));
					}
				}

				while (iterf.hasNext()) {
					Map.Entry entry = (Map.Entry) iterf.next();
					String key = (String) entry.getKey();
					String val = (String) entry.getValue();
					// Entries whose path CheckUtil.isEmpty rejects are skipped and send no part.
					if (!CheckUtil.isEmpty(val)) {
						// FileBody only keeps the File and reads it when the request is written. A
						// missing file therefore fails during execute with an IOException, and the
						// method returns null.
						entity.addPart(key, new FileBody(new File(val)));
					}
				}

				HttpResponse response = client.execute(request);
				L.logi("esponse.getStatusLine().getStatusCode() ",
						response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity())
							.trim();
					L.logi("http result", result);
					json = new JSONObject(result);
				}
			} catch (UnsupportedEncodingException e) {
				L.logi("http result error", "ERROR_FORMAT");
			} catch (ClientProtocolException e) {
				L.logi("http result error", "ERROR_ClientProtocolException");
			} catch (IOException e) {
				L.logi("http result error", "IOException");
			} catch (JSONException e) {
				L.logi("http result error", "JSONException");
			} finally {
				shutdownClient(client);
			}
			return json;
		}


		/**
		 * Converts map entries to name-value pairs in the map's iteration order, skipping null
		 * values. For example, {a=1, b=null} gives the single pair a=1.
		 */
		private final static List<NameValuePair> getForm(Map<String, String> params) {
			List<NameValuePair> form = null;
			if (params != null && params.size() > 0) {
				form = new ArrayList<NameValuePair>();
				Iterator iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					String val = (String) entry.getValue();
					if (val != null) {
						form.add(new BasicNameValuePair(key, val));
					}
				}
			}
			return form;
		}
		
		
		/**
		 * Posts a JSON object to a fixed update address through ePost. The object holds a versions
		 * field built from the given version and an OS field of android. Returns the server's
		 * reply, or null.
		 */
		public static JSONObject update(String version) {
			String update_url="http://203.0.113.10/app/index.php?m=wap&siteid=1&a=version";
			
			 JSONObject jsonObj = null;
			
			 try {
				 JSONObject Obj = new JSONObject();
					try {
						Obj.put("versions", "GuideTalker/" + version);
						Obj.put("OS", "android");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// A null encoding makes ePost use utf-8.
					jsonObj = ePost(update_url, Obj,null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return jsonObj;
		}
}

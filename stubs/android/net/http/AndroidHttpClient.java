// Stand-in for android.net.http.AndroidHttpClient (gone from android-all 15): only the members this app calls.
package android.net.http;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpProtocolParams;

/**
 * 交给 httpclient 4.5 的 DefaultHttpClient，路由按 JVM 的代理设置（http.proxyHost/http.proxyPort 等）走。
 * （SystemDefaultHttpClient 用不了：android-all 里旧的 org.apache.http.conn.ssl.SSLSocketFactory 排在前面。）
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		// Sets the user agent only; Android's newInstance also sets timeouts and turns off
		// redirects.
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}

	@Override
	protected HttpRoutePlanner createHttpRoutePlanner() {
		return new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
	}
}

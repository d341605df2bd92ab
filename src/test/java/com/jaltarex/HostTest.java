/*
 * Sets up the ground every test class extends. One BackendServer serves the whole JVM and is
 * reached through the http and https proxy properties, with an SSL socket factory that trusts its
 * certificate. Before each test, GPS providers and location permissions are switched on. A
 * security manager turns System.exit into an exception. logIn, withPlainHttpDown and waitFor are
 * the helpers the tests use to drive screens and wait for answers from worker threads.
 */
package com.jaltarex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import android.content.Intent;
import android.widget.EditText;

import com.jaltarex.activity2.LoginActivity4;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import backend.BackendServer;

/**
 * The host's part for the tests: the backend stand-in on 127.0.0.1 with the proxy setting pointing at it,
 * a phone with GPS on and the location permission granted, and a JVM that System.exit cannot end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	/**
	 * Static so that it lasts across test classes: startBackend creates it once and later classes
	 * reuse the same ports.
	 */
	protected static BackendServer server;

	/** Thrown instead of ending the JVM when the app calls System.exit. */
	public static class ExitException extends SecurityException {
		/**
		 * The status the app passed to System.exit, kept for tests that check it.
		 */
		public final int status;

		ExitException(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	@BeforeClass
	public static void startBackend() throws Exception {
		// Only the first class starts the server and sets the properties; starting again would
		// move the ports the proxies point to.
		if (server == null) {
			// Port 0 lets the system pick a free port.
			server = new BackendServer().start(0);
			String port = String.valueOf(server.getPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			// HTTPS goes to the server's separate TLS port.
			System.setProperty("https.proxyPort", String.valueOf(server.getTlsPort()));
			// The phone trusts the stand-in's certificate as it would the backend's.
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(server.trustStore())) {
				trusted.load(in, "stand-in".toCharArray());
			}
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(trusted);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(null, trust.getTrustManagers(), null);
			// Replaces the default for HttpsURLConnection, so connections opened after this trust
			// the certificate in the loaded store.
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		}
		// Installed for every class, because releaseExit removes it after each class.
		if (!(System.getSecurityManager() instanceof ExitGuard)) {
			System.setSecurityManager(new ExitGuard());
		}
	}

	@AfterClass
	public static void releaseExit() {
		// Clears the manager so the test runner can end the JVM normally.
		System.setSecurityManager(null);
	}

	@Before
	public void setUpPhone() {
		Application app = RuntimeEnvironment.getApplication();
		// Marks gps and network as allowed providers before every test.
		Settings.System.putString(app.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps,network");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Logs in on the form that intent opens, with the code the server sent to this number. */
	protected static LoginActivity4 logIn(Intent intent, final String mobile) throws Exception {
		final LoginActivity4 login = Robolectric.buildActivity(LoginActivity4.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_regist_num)).setText(mobile);
		login.findViewById(R.id.tv_regist_obtain).performClick();
		// Waits until the server has issued a code for this number, then types that code.
		waitFor(() -> server.lastCode(mobile) != null);
		((EditText) login.findViewById(R.id.et_regist_vertify)).setText(server.lastCode(mobile));
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** A step of a test. */
	protected interface Step {
		void run() throws Exception;
	}

	/** Does the step with the plain http proxy on a closed port, so the app's http requests fail as without network. */
	protected static void withPlainHttpDown(Step step) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Opens and then closes a socket on a free port, so the port is known and nothing listens
		// on it.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			step.run();
		} finally {
			// Restored in finally, so a failing step still leaves http working for later tests;
			// https keeps its own port throughout.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Runs the main looper and lets the worker threads answer until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Idles the looper, checks the condition and then sleeps 20 ms so worker threads can
		// progress. Because the deadline is checked after the condition, a condition met on the
		// last pass still succeeds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Allows every permission check except exit, so installing it changes nothing but System.exit.
	 */
	private static class ExitGuard extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new ExitException(status);
		}

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}
	}
}

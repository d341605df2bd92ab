/*
 * Checks the settings screen by the intents its rows start, then the about page built from the
 * intent settings sent, then logout after a real login. loginAs goes through the test base's logIn
 * with the request code the side menu uses and requires an OK result. Logout is expected to end
 * the process, which the test catches as ExitException with status 0. Before that it must start
 * the home screen, stop AudioService and clear the session while keeping the mobile number. A
 * later start with request code 91 must then stay on the login form.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jaltarex.activity.AboutActivity;
import com.jaltarex.activity2.FeedBackActivity;
import com.jaltarex.activity2.LoginActivity4;
import com.jaltarex.activity2.SetUpaty;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.service.AudioService;
import com.jaltarex.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The settings screen, and the about page reached from it. */
public class SettingsFlowTest extends HostTest {

	/** Logs in through LoginActivity4 as the side menu starts it (request code 81). */
	static void loginAs(final String mobile) throws Exception {
		LoginActivity4 login = logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity4.class).putExtra("requestCode", 81), mobile);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns the next activity the click started, or null when it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void settingsRowsOpenAboutFeedbackAndCall() {
		SetUpaty settings = Robolectric.buildActivity(SetUpaty.class).setup().get();

		Intent about = click(settings, R.id.rl_about);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(FeedBackActivity.class.getName(), click(settings, R.id.rl_complain).getComponent().getClassName());
		Intent call = click(settings, R.id.rl_phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0100000000", call.getDataString());

		// The about page from the intent settings sent.
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		String text = ((TextView) page.findViewById(R.id.content)).getText().toString();
		assertTrue(text.startsWith("道说"));
		// No literal markup may remain, so the content must have been rendered from HTML and not
		// shown as raw text.
		assertFalse(text.contains("<b>"));
		Intent browser = click(page, R.id.rl_netaddress);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.audiotour.example", browser.getDataString());
		page.findViewById(R.id.bt_back).performClick();
		assertTrue(page.isFinishing());

		settings.findViewById(R.id.rl_back).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logoutClearsTheSessionAndLeavesSoTheNextStartAsksForLogin() throws Exception {
		loginAs("13900000801");
		JaltarexApplication app = JaltarexApplication.getInstance();
		assertTrue(app.isLoggedIn());
		assertFalse(SharedPreferencesUtil.getStringData(app, "session_id", "").isEmpty());

		SetUpaty settings = Robolectric.buildActivity(SetUpaty.class).setup().get();
		try {
			settings.findViewById(R.id.bt_logout).performClick();
			// Reached only if the click returns normally, which would mean logout did not try to
			// end the process.
			fail("logout must leave the app");
		} catch (ExitException e) {
			assertEquals(0, e.status);
		}
		assertTrue(shadowOf(settings).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// The first stopped service must be AudioService, so playback ends along with the session.
		assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("", SharedPreferencesUtil.getStringData(app, "session_id", ""));
		// The mobile number outlives logout while the session id is emptied.
		assertEquals("13900000801", SharedPreferencesUtil.getStringData(app, "mobile", ""));
		assertFalse(app.isLoggedIn());
		assertNull(app.getSessionId());

		// The next start (code 91) shows the login form instead of going on to the map.
		Intent restart = new Intent(app, LoginActivity4.class).putExtra("requestCode", 91);
		LoginActivity4 login = Robolectric.buildActivity(LoginActivity4.class, restart).setup().get();
		assertFalse(login.isFinishing());
		// The login form neither finishes nor starts another activity, so the user is not sent on
		// to the map.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

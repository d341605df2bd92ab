/*
 * Checks the feedback screen reached from SetUpaty. A logged-in user's text reaches the server and
 * the screen closes. Empty text, blank text and a missing network send nothing. A logged-out user
 * is turned away at once, and a session the server refuses keeps the typed text. openFromSettings
 * follows the real navigation by taking the intent SetUpaty started, and send types the text and
 * taps ok.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.jaltarex.activity2.FeedBackActivity;
import com.jaltarex.activity2.LoginActivity4;
import com.jaltarex.activity2.SetUpaty;
import com.jaltarex.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback, opened from the settings screen. */
public class FeedbackFlowTest extends HostTest {

	/**
	 * Builds the feedback screen from the intent the settings row started, so whatever extras the
	 * settings screen adds are included.
	 */
	private static FeedBackActivity openFromSettings() {
		SetUpaty settings = Robolectric.buildActivity(SetUpaty.class).setup().get();
		settings.findViewById(R.id.rl_complain).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
	}

	private static void send(FeedBackActivity feedback, String text) {
		((EditText) feedback.findViewById(R.id.et_feedback)).setText(text);
		feedback.findViewById(R.id.bt_ok).performClick();
	}

	@Test
	public void loggedInAdviceIsSentWithTheSessionAndTheScreenCloses() throws Exception {
		SettingsFlowTest.loginAs("13900000811");
		final FeedBackActivity feedback = openFromSettings();
		send(feedback, "讲解再慢一点");
		waitFor(feedback::isFinishing);
		assertEquals("讲解再慢一点", server.lastAdvice());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankAdviceOrNoNetworkSendsNothingAndTheBackButtonCloses() throws Exception {
		SettingsFlowTest.loginAs("13900000812");
		// Reads the last advice first, because the server is shared by every test in the run.
		String before = server.lastAdvice();
		FeedBackActivity feedback = openFromSettings();
		int toasts = ShadowToast.shownToastCount();
		send(feedback, "");
		assertEquals("请填写您的建议", ShadowToast.getTextOfLatestToast());
		// Whitespace alone counts as blank too: exactly two toasts for the two refused sends.
		send(feedback, "   ");
		assertEquals(toasts + 2, ShadowToast.shownToastCount());

		ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the send stops on the phone. That gives one more toast, and the
		// server's last advice stays unchanged.
		shadowOf(cm).setActiveNetworkInfo(null);
		send(feedback, "离线时");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts + 3, ShadowToast.shownToastCount());
		assertEquals(before, server.lastAdvice());
		assertFalse(feedback.isFinishing());

		// title_left finishes the screen without sending anything.
		feedback.findViewById(R.id.title_left).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void loggedOutUserIsToldToLogInAndTheScreenCloses() {
		FeedBackActivity feedback = openFromSettings();
		// The refusal comes during setup, before any text is typed.
		assertEquals("登录后才能提交建议", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aSessionTheServerRefusesKeepsTheTextForEditing() throws Exception {
		// A stored session is taken on trust at the next start (code 91); here the server no longer knows it.
		SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "mobile", "13900000813");
		SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "session_id", "expired");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity4.class).putExtra("requestCode", 91);
		// With a stored mobile and session, code 91 finishes the login at once, so the application
		// now holds the expired session.
		assertTrue(Robolectric.buildActivity(LoginActivity4.class, start).setup().get().isFinishing());

		final FeedBackActivity feedback = openFromSettings();
		send(feedback, "地图太小");
		waitFor(() -> "session_id错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());
		assertEquals("地图太小", ((EditText) feedback.findViewById(R.id.et_feedback)).getText().toString());
	}
}

/*
 * Checks SMS-code login on LoginActivity4 and LoginActivity3. The number and code are checked on
 * the phone before anything is sent. A right code stores mobile and session_id and, depending on
 * the request code, either opens MapAty2 or returns a result. A wrong code keeps the form open. A
 * complete stored session skips the form only for code 91. obtainCode waits for the button's
 * countdown text before reading the code from the server.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaltarex.activity.MapAty2;
import com.jaltarex.activity2.LoginActivity3;
import com.jaltarex.activity2.LoginActivity4;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SMS-code login on LoginActivity4 and LoginActivity3 against the backend stand-in. */
public class LoginFlowTest extends HostTest {

	/**
	 * The request code travels as the extra named requestCode. The tests vary it (91, 81, 23, 21)
	 * to pick the screen's behaviour.
	 */
	private static <T extends Activity> T start(Class<T> screen, int requestCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("requestCode", requestCode);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static TextView view(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	/** Types the number, asks for a code and waits until the countdown runs on the button; returns the code. */
	private static String obtainCode(Activity login, String mobile) throws Exception {
		final TextView obtain = view(login, R.id.tv_regist_obtain);
		view(login, R.id.et_regist_num).setText(mobile);
		obtain.performClick();
		// The countdown text shows the request was accepted, so by then the server holds the code.
		waitFor(() -> obtain.getText().toString().endsWith("秒后点击重新获取验证码"));
		return server.lastCode(mobile);
	}

	private static void submit(Activity login, String code) {
		view(login, R.id.et_regist_vertify).setText(code);
		view(login, R.id.bt_login).performClick();
	}

	/**
	 * Reads a preference with an empty default, so an unset key compares equal to "".
	 */
	private static String stored(String key) {
		return SharedPreferencesUtil.getStringData(RuntimeEnvironment.getApplication(), key, "");
	}

	@Test
	public void codeLoginStoresSessionAndOpensMap() throws Exception {
		final LoginActivity4 login = start(LoginActivity4.class, 91);
		String code = obtainCode(login, "13800000201");
		// The form accepts only 4-digit codes, so the server's code must have that length.
		assertEquals(4, code.length());
		// The button stays unclickable while the countdown runs.
		assertFalse(view(login, R.id.tv_regist_obtain).isClickable());

		// The code and number go over https, so the login does not need plain http.
		withPlainHttpDown(() -> {
			submit(login, code);
			waitFor(login::isFinishing);
		});
		assertEquals(MapAty2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000201", stored("mobile"));
		assertFalse(stored("session_id").isEmpty());
		assertTrue(JaltarexApplication.getInstance().isLoggedIn());
		// After a successful login the server no longer holds a code for the number.
		assertNull(server.lastCode("13800000201"));
	}

	@Test
	public void oldLoginFormReturnsTheRequestCode() throws Exception {
		final LoginActivity3 login = start(LoginActivity3.class, 23);
		submit(login, obtainCode(login, "13800000202"));
		waitFor(login::isFinishing);
		assertEquals(23, shadowOf(login).getResultCode());
		assertEquals("13800000202", stored("mobile"));
		assertFalse(stored("session_id").isEmpty());
	}

	@Test
	public void loginFromMenuReturnsSessionAndMobileAndCountdownEnds() throws Exception {
		final LoginActivity4 login = start(LoginActivity4.class, 81);
		String code = obtainCode(login, "13800000203");
		// Advances the main looper's clock by 121 s, past the countdown, without waiting in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		TextView obtain = view(login, R.id.tv_regist_obtain);
		assertEquals("重新获取", obtain.getText().toString());
		assertTrue(obtain.isClickable());

		submit(login, code);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent result = shadowOf(login).getResultIntent();
		assertEquals("13800000203", result.getStringExtra("mobile"));
		assertEquals(stored("session_id"), result.getStringExtra("session_id"));
		// For code 81 the form returns the mobile and session as result extras and starts nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void badNumberOrCodeLengthIsRefusedBeforeAnythingIsSent() throws Exception {
		LoginActivity4 login = start(LoginActivity4.class, 91);
		// Login before any code request: no number has been taken yet.
		submit(login, "1234");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// Each is refused: 10 digits, 11 digits starting with 2, a letter, and empty. The button
		// text stays unchanged, so no countdown started.
		for (String bad : new String[] { "1380000020", "23800000204", "1380000020a", "" }) {
			view(login, R.id.et_regist_num).setText(bad);
			view(login, R.id.tv_regist_obtain).performClick();
			assertEquals(bad, "请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
			assertEquals("获取验证码", view(login, R.id.tv_regist_obtain).getText().toString());
		}

		String code = obtainCode(login, "13800000204");
		// A 3-digit code, a 5-digit code, a letter and empty are all refused on the phone.
		for (String bad : new String[] { code.substring(1), code + "0", "12a4", "" }) {
			submit(login, bad);
			assertEquals(bad, "请输入正确格式的验证码(4位)", ShadowToast.getTextOfLatestToast());
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		// The server still holds the same code, so none of these submissions reached it.
		assertEquals(code, server.lastCode("13800000204"));
	}

	@Test
	public void wrongCodeIsRefusedByTheServerAndTheFormStays() throws Exception {
		LoginActivity4 login4 = start(LoginActivity4.class, 91);
		String code = obtainCode(login4, "13800000205");
		// Picks a code that is certain to differ from the real one.
		String wrong = code.equals("0000") ? "0001" : "0000";
		submit(login4, wrong);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login4.isFinishing());
		assertNull(shadowOf(login4).getNextStartedActivity());
		assertFalse(JaltarexApplication.getInstance().isLoggedIn());
		assertEquals("", stored("session_id"));

		// Clears the toast record so the wait below cannot match the first form's toast.
		ShadowToast.reset();
		LoginActivity3 login3 = start(LoginActivity3.class, 21);
		code = obtainCode(login3, "13800000206");
		submit(login3, code.equals("0000") ? "0001" : "0000");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login3.isFinishing());
		// On a refused code LoginActivity3 leaves its result at RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login3).getResultCode());
		assertEquals("", stored("session_id"));
	}

	@Test
	public void storedSessionSkipsTheFormOnlyWhenCompleteAndOnlyForCode91() {
		Context app = RuntimeEnvironment.getApplication();
		// Only the mobile is stored, so the session is incomplete and the form shows even for code
		// 91.
		SharedPreferencesUtil.saveStringData(app, "mobile", "13800000207");
		LoginActivity4 form = start(LoginActivity4.class, 91);
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());

		SharedPreferencesUtil.saveStringData(app, "session_id", "stored-session");
		// A complete session with code 81 still shows the form.
		form = start(LoginActivity4.class, 81);
		assertFalse(form.isFinishing());

		LoginActivity4 restored = start(LoginActivity4.class, 91);
		assertTrue(restored.isFinishing());
		Intent next = shadowOf(restored).getNextStartedActivity();
		assertEquals(MapAty2.class.getName(), next.getComponent().getClassName());
		// Skipping the form also restores the login state, session id and mobile into the
		// application.
		JaltarexApplication state = JaltarexApplication.getInstance();
		assertTrue(state.isLoggedIn());
		assertEquals("stored-session", state.getSessionId());
		assertEquals("13800000207", state.getMobile());
	}
}

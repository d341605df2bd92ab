/*
 * Checks registration end to end by filling RegisterActivity2's form and clicking its buttons
 * against the server object the test base provides. obtainCode enters a number, asks for a code,
 * waits for the countdown text and reads back the code the server last issued for that number. A
 * valid code and password finish the activity with the number as its result, store it in
 * preferences and log the app in. Malformed input is refused by toast, and a wrong code is refused
 * by the server.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.jaltarex.activity2.RegisterActivity2;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration with a 6-digit SMS code against the backend stand-in. */
public class RegisterFlowTest extends HostTest {

	private RegisterActivity2 register;

	@Before
	public void openForm() {
		register = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
	}

	private TextView view(int id) {
		return (TextView) register.findViewById(id);
	}

	private String obtainCode(String mobile) throws Exception {
		view(R.id.et_regist_num).setText(mobile);
		view(R.id.tv_regist_obtain).performClick();
		// The countdown text only appears after the code request has gone through, so the server
		// holds a code once this wait ends.
		waitFor(() -> view(R.id.tv_regist_obtain).getText().toString().endsWith("秒后点击重新获取验证码"));
		return server.lastCode(mobile);
	}

	private void submit(String code, String password) {
		view(R.id.et_regist_vertify).setText(code);
		view(R.id.et_regist_password).setText(password);
		view(R.id.bt_regist).performClick();
	}

	@Test
	public void registrationReturnsTheNumber() throws Exception {
		String code = obtainCode("13800000301");
		assertEquals(6, code.length());
		submit(code, "abc123");
		waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("13800000301", shadowOf(register).getResultIntent().getStringExtra("mobile"));
		assertEquals("13800000301",
				SharedPreferencesUtil.getStringData(RuntimeEnvironment.getApplication(), "mobile", ""));
		assertTrue(JaltarexApplication.getInstance().isLoggedIn());
		assertNotNull(server.memberInfo("13800000301"));
	}

	@Test
	public void numberCodeAndPasswordAreCheckedBeforeAnythingIsSent() throws Exception {
		// The number field is still empty here, so submitting is refused before the code and
		// password are checked.
		submit("123456", "abc123");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Ten digits, one short, gives a different toast from the empty number above.
		view(R.id.et_regist_num).setText("1380000030");
		view(R.id.tv_regist_obtain).performClick();
		assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

		String code = obtainCode("13800000302");
		// Five digits, seven digits and an empty field must all be refused by the six-digit format
		// check.
		for (String bad : new String[] { code.substring(1), code + "0", "" }) {
			submit(bad, "abc123");
			assertEquals(bad, "请输入正确格式的验证码(6位)", ShadowToast.getTextOfLatestToast());
		}
		// Five characters, a hyphen, and an empty field must all break the 6 to 15
		// letters-and-digits rule.
		for (String bad : new String[] { "abc12", "abc-123", "" }) {
			submit(code, bad);
			assertEquals(bad, "请填写正确的密码(6-15位数字和字母)", ShadowToast.getTextOfLatestToast());
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(register.isFinishing());
		// The server's last code is unchanged, so none of the refused submissions asked for a new
		// one.
		assertEquals(code, server.lastCode("13800000302"));
	}

	@Test
	public void wrongCodeIsRefusedByTheServer() throws Exception {
		String code = obtainCode("13800000303");
		// Any six-digit code other than the issued one will do: 000000, or 000001 when 000000 was
		// the issued code.
		submit(code.equals("000000") ? "000001" : "000000", "abc123");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		assertFalse(JaltarexApplication.getInstance().isLoggedIn());
		assertEquals(code, server.lastCode("13800000303"));
	}
}

/*
 * Checks the profile edit opened from the map's side menu. Saving sends the nickname, sign and
 * address to the server and finishes with RESULT_OK. Once the map receives that result, both the
 * menu and the next edit show the new values. A session the server refuses leaves the screen open
 * with the server's message. openEdit writes the launch record into sent, so the test can later
 * deliver the result back with the same intent.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.jaltarex.activity.MapAty2;
import com.jaltarex.activity2.EditDataActivity;
import com.jaltarex.application.JaltarexApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The profile edited from the side menu. */
public class EditProfileTest extends HostTest {

	/**
	 * Fails unless the setting row is shown and the edit is started for result with request code
	 * 84. The activity is then built from that same intent, so it sees the extras the map put in.
	 */
	private static EditDataActivity openEdit(MapAty2 map, ShadowActivity.IntentForResult[] sent) {
		assertTrue(map.findViewById(R.id.rl_setting).isShown());
		map.findViewById(R.id.rl_setting).performClick();
		sent[0] = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(EditDataActivity.class.getName(), sent[0].intent.getComponent().getClassName());
		assertEquals(84, sent[0].requestCode);
		return Robolectric.buildActivity(EditDataActivity.class, sent[0].intent).setup().get();
	}

	/**
	 * Fills all three fields, even when they are empty, then taps save.
	 */
	private static void fill(Activity edit, String nickname, String sign, String address) {
		((EditText) edit.findViewById(R.id.et_edit_nickname)).setText(nickname);
		((EditText) edit.findViewById(R.id.et_edit_sign)).setText(sign);
		((EditText) edit.findViewById(R.id.et_edit_address)).setText(address);
		edit.findViewById(R.id.bt_edit_save).performClick();
	}

	@Test
	public void savedProfileReachesTheServerAndTheMenu() throws Exception {
		final MapAty2 map = SideMenuTest.logInToMap("13700000611");
		map.findViewById(R.id.bt_back).performClick();
		ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
		final EditDataActivity edit = openEdit(map, sent);
		assertEquals("", SideMenuTest.text(edit, R.id.et_edit_nickname));

		fill(edit, "小李", "爱听故事", "杭州");
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Map<String, String> info = server.memberInfo("13700000611");
		assertEquals("小李", info.get("nickname"));
		assertEquals("爱听故事", info.get("sign"));
		assertEquals("杭州", info.get("address"));

		// Robolectric does not deliver the result by itself, so the test hands RESULT_OK to the
		// map along with the original intent.
		shadowOf(map).receiveResult(sent[0].intent, Activity.RESULT_OK, null);
		waitFor(() -> "小李".equals(SideMenuTest.text(map, R.id.tv_signslide)));

		// The next edit starts from what is now known.
		EditDataActivity again = openEdit(map, sent);
		// The fields are filled from what the map now holds, not left blank as on the first open.
		assertEquals("小李", SideMenuTest.text(again, R.id.et_edit_nickname));
		assertEquals("爱听故事", SideMenuTest.text(again, R.id.et_edit_sign));
		assertEquals("杭州", SideMenuTest.text(again, R.id.et_edit_address));
	}

	@Test
	public void editTheServerRefusesShowsItsMessageAndStays() throws Exception {
		// The server does not know this session id, so it refuses the save.
		JaltarexApplication.getInstance().setSessionId("expired");
		EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
		fill(edit, "小王", "", "");
		waitFor(() -> "session_id错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}
}

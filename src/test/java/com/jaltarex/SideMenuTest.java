/*
 * Robolectric tests of the map screen's side menu: opening it with the back button, logging in
 * from it, showing the profile the server returns for a stored session, and leaving the app on
 * logout or when the server refuses the session. logInToMap and openMap are helpers other tests in
 * the package can call. They drive LoginActivity4 through logIn, start MapAty2 from the intent it
 * leaves, and block until the profile answer has been toasted, so every map they return has had
 * its first profile request answered. Results are read from view visibility, screen positions,
 * toasts and the values kept in shared preferences.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.activity.MapAty2;
import com.jaltarex.activity2.LoginActivity4;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.engine.Impl.PersonInfoEngineImpl;
import com.jaltarex.utils.SharedPreferencesUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The side menu, login from the menu, profile from getPersonInfo, refused session, logout. */
public class SideMenuTest extends HostTest {

	/** A new user's way in: the login form as the welcome screen opens it (code 91), then the map it opens. */
	static MapAty2 logInToMap(String mobile) throws Exception {
		// With request code 91 the login starts the next screen itself, and that started intent is
		// read here; with the menu's code 81 (see the first test) it hands back a result instead.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity4.class).putExtra("requestCode", 91);
		Intent next = shadowOf(logIn(intent, mobile)).getNextStartedActivity();
		return openMap(next);
	}

	/** Starts the map and waits for the getPersonInfo answer its menu asks for. */
	static MapAty2 openMap(Intent intent) throws Exception {
		MapAty2 map = Robolectric.buildActivity(MapAty2.class, intent).setup().get();
		// The toast text is the message the server puts in a successful getInfo reply, so by the
		// time this returns, the profile request started during setup has been answered.
		waitFor(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
		return map;
	}

	/** Where the view stands on the screen, across. */
	private static int left(View view) {
		// getLocationOnScreen fills [x, y]; only x is kept, to tell whether the content has slid
		// right to make room for the menu.
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		return xy[0];
	}

	/** One frame of the whole screen: menu, shadow and the round avatar. */
	private static void draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Drawing a full frame into an off-screen ARGB bitmap runs the views' drawing code, which
		// layout alone does not, so a drawing error fails the test here.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static String text(Activity activity, int id) {
		// A null from findViewById (id not in the layout) ends in a NullPointerException, and a
		// view that is not a TextView in a ClassCastException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Bitmap shownBitmap(ImageView view) {
		// Null when no drawable is set or the drawable is not a BitmapDrawable.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void menuLoginShowsNumberAndLogoutLeaves() throws Exception {
		// Built without an intent and before any login in this test, so the menu starts closed,
		// with the back button at x 0.
		MapAty2 map = Robolectric.buildActivity(MapAty2.class).setup().get();
		assertEquals(0, left(map.findViewById(R.id.bt_back)));
		// Opening the menu slides the content right by more than half the login row's width; the
		// row shows the login label and the avatar stays hidden.
		map.findViewById(R.id.bt_back).performClick();
		assertTrue(map.findViewById(R.id.rl_login).isShown());
		assertTrue(left(map.findViewById(R.id.bt_back)) > map.findViewById(R.id.rl_login).getWidth() / 2);
		// Drawn once with the menu open, so the menu's drawing code runs.
		draw(map);
		assertEquals("登录", text(map, R.id.tv_login));
		assertFalse(map.findViewById(R.id.iv_avatar).isShown());

		// Tapping the login row starts LoginActivity4 for a result. The test plays both sides: it
		// logs in on that intent, then hands the login's result back to the map as the system
		// would.
		map.findViewById(R.id.rl_login).performClick();
		ShadowActivity.IntentForResult forLogin = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(LoginActivity4.class.getName(), forLogin.intent.getComponent().getClassName());
		assertEquals(81, forLogin.requestCode);
		LoginActivity4 login = logIn(forLogin.intent, "13700000601");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(map).receiveResult(forLogin.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		// After the result, the number shows, the settings row replaces the login row and the
		// avatar appears; the profile fetch that follows is waited for, so its toast cannot turn
		// up in a later step.
		assertEquals("13700000601", text(map, R.id.tv_mobile));
		assertFalse(map.findViewById(R.id.rl_login).isShown());
		assertTrue(map.findViewById(R.id.rl_setting).isShown());
		assertTrue(map.findViewById(R.id.iv_avatar).isShown());
		waitFor(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));

		// The second tap closes the menu (content back at x 0, logout row hidden); the third opens
		// it again.
		map.findViewById(R.id.bt_back).performClick();
		assertFalse(map.findViewById(R.id.rl_logout).isShown());
		assertEquals(0, left(map.findViewById(R.id.bt_back)));
		map.findViewById(R.id.bt_back).performClick();
		// Logout surfaces as ExitException, after it has started the home screen and emptied the
		// stored session_id.
		assertThrows(ExitException.class, () -> map.findViewById(R.id.rl_logout).performClick());
		assertTrue(shadowOf(map).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals("", SharedPreferencesUtil.getStringData(map, "session_id", ""));

		// The next start finds only the number stored: the menu offers login again.
		MapAty2 next = Robolectric.buildActivity(MapAty2.class).setup().get();
		next.findViewById(R.id.bt_back).performClick();
		assertTrue(next.findViewById(R.id.rl_login).isShown());
		// With no one logged in, the number field holds a single space, not the stored number.
		assertEquals(" ", text(next, R.id.tv_mobile));
	}

	@Test
	public void storedSessionIsRestoredWithTheProfileTheServerGives() throws Exception {
		// The login gives the server a member and the app a session id that is reused below.
		logInToMap("13700000602");
		// The profile as a returning user left it (set through the app's own engine calls).
		final JaltarexApplication app = JaltarexApplication.getInstance();
		final String session = app.getSessionId();
		final List<String> answers = new ArrayList<String>();
		// Records each reply body, or the failure message, so the test can wait until both updates
		// have come back; what they say is not checked.
		RequestCallBack<String> keep = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				answers.add(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				answers.add(msg);
			}
		};
		// These values reach the server only; later assertions prove the app gets them back from
		// the getInfo reply of a fresh start.
		new PersonInfoEngineImpl().updatePersonInfo(session, "hello", "老王", "北京", keep);
		File picture = new File(app.getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 40x30 JPEG; its width is what later shows that the avatar on screen is this
			// upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		new PersonInfoEngineImpl().updateHeadPic(session, picture, keep);
		// Both callbacks must have run before the server's member record is read.
		waitFor(() -> answers.size() == 2);
		// The server names an upload .jpg unless its bytes start with the PNG signature, so this
		// checks that the JPEG arrived.
		assertTrue(server.memberInfo("13700000602").get("avatar").endsWith(".jpg"));

		// A later start of the map restores the stored session.
		final MapAty2 map = openMap(new Intent(app, MapAty2.class));
		assertEquals("13700000602", text(map, R.id.tv_mobile));
		assertEquals("老王", text(map, R.id.tv_signslide));
		// The avatar is polled for, since it may arrive after the profile toast.
		waitFor(() -> shownBitmap((ImageView) map.findViewById(R.id.iv_avatar)) != null
				&& shownBitmap((ImageView) map.findViewById(R.id.iv_avatar)).getWidth() == 40);
		// Signature and city are checked on the application object, which the map's profile
		// handling filled in.
		assertEquals("hello", app.getSignature());
		assertEquals("北京", app.getCity());
	}

	@Test
	public void sessionTheServerRefusesLogsOutAndLeaves() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A number and a session id the server never issued, so its getInfo answers with a session
		// error.
		SharedPreferencesUtil.saveStringData(app, "mobile", "13700000603");
		SharedPreferencesUtil.saveStringData(app, "session_id", "expired");
		ActivityController<MapAty2> controller = Robolectric.buildActivity(MapAty2.class);
		// The refusal may come while the map is still starting.
		assertThrows(ExitException.class, () -> {
			controller.setup();
			// The condition never holds, so the assertion passes only if the exit is thrown,
			// whether during setup or while waiting.
			waitFor(() -> false);
		});
		// The controller still hands out the activity even though its startup may have been cut
		// short by the exit.
		MapAty2 map = controller.get();
		assertEquals("身份认证过期请重新登陆", ShadowToast.getTextOfLatestToast());
		// A refused session clears the same state as logout: session_id emptied, the application
		// logged out, the home screen started.
		assertEquals("", SharedPreferencesUtil.getStringData(map, "session_id", ""));
		assertFalse(JaltarexApplication.getInstance().isLoggedIn());
		assertTrue(shadowOf(map).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}

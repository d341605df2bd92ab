/*
 * Checks where a launch leads. On the first run the welcome screen opens the guide pager, which
 * broadcasts a shortcut install and, once its last page is swiped past, opens the login with
 * request code 91. A second launch in the same test skips the guide and opens the login directly.
 * launchAndFade moves the clock past the welcome delay and returns the intent the welcome screen
 * started.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.jaltarex.activity.PushAty;
import com.jaltarex.activity.WelcomeAty;
import com.jaltarex.activity2.LoginActivity4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Launch, first-run guide, later runs. */
public class WelcomeFlowTest extends HostTest {

	private Intent launchAndFade() {
		ActivityController<WelcomeAty> welcome = Robolectric.buildActivity(WelcomeAty.class).setup();
		// 2.5 s of looper time covers the welcome screen's delay; if it has not finished by then,
		// the assertion fails before the intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(welcome.get().isFinishing());
		return shadowOf(welcome.get()).getNextStartedActivity();
	}

	private static void swipeLeft(ViewPager pager, float distance) {
		pager.beginFakeDrag();
		pager.fakeDragBy(-distance);
		pager.endFakeDrag();
		// Each frame draws the screen, which moves the pager's scroller on.
		Canvas canvas = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms, about one second, let the pager's settling scroll run to the end.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.getRootView().draw(canvas);
		}
	}

	@Test
	public void firstRunShowsGuideThenLoginLaterRunsGoStraightToLogin() {
		Intent next = launchAndFade();
		assertEquals(PushAty.class.getName(), next.getComponent().getClassName());

		PushAty push = Robolectric.buildActivity(PushAty.class, next).setup().get();
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		ViewPager pager = (ViewPager) push.findViewById(R.id.guidePages);
		assertEquals(2, pager.getAdapter().getCount());
		swipeLeft(pager, pager.getWidth() * 0.6f);
		assertEquals(1, pager.getCurrentItem());
		// Reaching the last page starts nothing by itself.
		assertNull(shadowOf(push).getNextStartedActivity());
		// A 100-pixel drag past the last page is what starts the login.
		swipeLeft(pager, 100);
		Intent login = shadowOf(push).getNextStartedActivity();
		assertEquals(LoginActivity4.class.getName(), login.getComponent().getClassName());
		assertEquals(91, login.getIntExtra("requestCode", 0));

		// The second launch runs on the state the first run left behind, which is what sends it
		// straight to the login.
		Intent later = launchAndFade();
		assertEquals(LoginActivity4.class.getName(), later.getComponent().getClassName());
		assertEquals(91, later.getIntExtra("requestCode", 0));
	}
}

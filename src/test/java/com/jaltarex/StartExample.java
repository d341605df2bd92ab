/*
 * Walks a new user's first launch from start to finish and records it: the welcome screen, the
 * two-page guide, the SMS-code login, and then it prints which screen the login opens. Each step
 * builds the next activity from the intent the previous one started. It advances the main looper
 * frame by frame so that timed transitions and pager animations finish. show prints every visible
 * text and writes a PNG of each screen, which is why the class draws with native graphics.
 */
package com.jaltarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarex.activity.PushAty;
import com.jaltarex.activity.WelcomeAty;
import com.jaltarex.activity2.LoginActivity4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (README): a new user's first launch, run the way the phone runs it, under Robolectric and
 * against the backend stand-in. Run it with
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 * It prints each screen that opens and its visible texts, and saves a PNG of each in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends HostTest {

	@Test
	public void firstLaunch() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
		show(welcome);
		// 150 frames of 16 ms move the clock on by 2.4 s and draw each frame, so the welcome
		// screen's animation is rendered before its next activity is read.
		frames(welcome, 150);

		PushAty push = Robolectric.buildActivity(PushAty.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		show(push);
		ViewPager pager = (ViewPager) push.findViewById(R.id.guidePages);
		// The first swipe, 60% of the width, turns to the second guide page; the second, a short
		// drag past the last page, makes the guide start the login.
		swipe(pager, pager.getWidth() * 0.6f);
		swipe(pager, 100);

		LoginActivity4 login = Robolectric.buildActivity(LoginActivity4.class, shadowOf(push).getNextStartedActivity())
				.setup().get();
		show(login);
		final String number = "13912345678";
		((TextView) login.findViewById(R.id.et_regist_num)).setText(number);
		final TextView getCode = (TextView) login.findViewById(R.id.tv_regist_obtain);
		getCode.performClick();
		// The get-code button shows a countdown in seconds once the code request has succeeded;
		// only then does the server hold a code for the number.
		waitFor(() -> getCode.getText().toString().contains("秒"));
		((TextView) login.findViewById(R.id.et_regist_vertify)).setText(server.lastCode(number));
		show(login);
		login.findViewById(R.id.bt_login).performClick();
		// The login finishes itself after a successful login; the intent it started is the screen
		// a new user lands on.
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		System.out.println("== logged in; next screen: " + next.getComponent().getShortClassName());
	}

	private static void frames(Activity activity, int count) {
		for (int i = 0; i < count; i++) {
			// Advances the main looper by one frame at 60 Hz, then draws, because scrollers and
			// animations move on during drawing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			View root = activity.getWindow().getDecorView();
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	private static void swipe(ViewPager pager, float distance) {
		pager.beginFakeDrag();
		// A negative x drags the pages leftward by distance pixels; endFakeDrag lets the pager
		// settle on a page, and the 60 frames give that settling scroll time to finish.
		pager.fakeDragBy(-distance);
		pager.endFakeDrag();
		frames((Activity) pager.getContext(), 60);
	}

	/** Prints the screen's name and visible texts and saves a PNG of it. */
	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		String name = activity.getClass().getSimpleName();
		System.out.println("== screen " + name + ": " + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The file is named after the activity class, so a second show of the same screen, as for
		// the login, overwrites the first PNG.
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + png.getPath());
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out, so blank fields add nothing to the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

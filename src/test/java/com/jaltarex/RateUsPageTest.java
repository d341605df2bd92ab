/*
 * Builds the rate-us activity directly from an explicit intent. It checks that the WebView loaded
 * the expected page with JavaScript on, and that the title bar's left button finishes the
 * activity.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jaltarex.activity2.GiveDaoshuoGoodAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rate-us page, started by intent (nothing in the app starts it). */
public class RateUsPageTest extends HostTest {

	@Test
	public void pageLoadsInTheWebViewAndBackCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiveDaoshuoGoodAty.class);
		GiveDaoshuoGoodAty page = Robolectric.buildActivity(GiveDaoshuoGoodAty.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_main);
		// getLastLoadedUrl reports the URL given to the WebView, so the load is checked without
		// any network.
		assertEquals("http://www.travelguide.example/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		page.findViewById(R.id.title_left).performClick();
		assertTrue(page.isFinishing());
	}
}

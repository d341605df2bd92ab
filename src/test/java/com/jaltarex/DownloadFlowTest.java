/*
 * Exercises the download list, purchase page and audio list screens against server. Each test logs
 * in through the form, opens screens with Robolectric, clicks views and waits for asynchronous
 * answers with waitFor. Downloaded files are compared byte for byte with what fetch reads from the
 * same clip URLs. saved gives each clip's expected file, and kept reads what the app stores in
 * Keeper about finished downloads. The delete step runs once inside withPlainHttpDown and once
 * normally, to cover both outcomes.
 */
package com.jaltarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltarex.activity.PayActivity;
import com.jaltarex.activity2.DownMp3ListAty;
import com.jaltarex.activity2.DownloadListAty;
import com.jaltarex.activity2.WebActivty;
import com.jaltarex.adapter.DownLoadAdapter2;
import com.jaltarex.adapter.DownLoadAdapter3;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.constant.Constant;
import com.jaltarex.db.Dao;
import com.jaltarex.utils.Keeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The download list and downloads, the purchase page, one area's audio list. */
public class DownloadFlowTest extends HostTest {

	/**
	 * A clip URL is this prefix, a sight id and ".mp3". saved builds the matching file name.
	 */
	static final String CLIP = "http://203.0.113.10/guide/Uploads/audio/sight_";

	/** Logs in through the login form with the code the server sent. */
	static void login(String mobile) throws Exception {
		// The login screen is started with the extra requestCode set to 81.
		logIn(new Intent().putExtra("requestCode", 81), mobile);
	}

	/** The download list as the menu opens it, once its first answer is shown. */
	static DownloadListAty openList() throws Exception {
		DownloadListAty aty = Robolectric.buildActivity(DownloadListAty.class).setup().get();
		// Returns only after the list has an adapter, so callers can count rows right away.
		waitFor(() -> list(aty).getAdapter() != null);
		return aty;
	}

	static ListView list(Activity aty) {
		// The ListView inside the pull-to-refresh wrapper, from which the adapter and rows are
		// read.
		return ((PullToRefreshListView) aty.findViewById(R.id.refresh_list)).getRefreshableView();
	}

	/** Starts the row's download and waits until the row offers "delete". */
	static View download(ListView list, int position) throws Exception {
		View row = list.getChildAt(position);
		row.findViewById(R.id.btn_start).performClick();
		// A visible delete button is taken as the end of the download.
		waitFor(() -> row.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
		return row;
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads the whole response into memory. try-with-resources closes the stream.
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	static File saved(String sightId) {
		return new File(Constant.getDownLoadPath(RuntimeEnvironment.getApplication()), "sight_" + sightId + ".mp3");
	}

	static String kept(String key) {
		// Reads the value Keeper returns for key, with "downloadFile" as its third argument. The
		// tests read the key "name".
		return Keeper.getString(RuntimeEnvironment.getApplication(), key, "downloadFile");
	}

	private static void pullUp(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		// An upward drag that starts 10 px above the list's bottom and ends 200 px higher, 100 ms
		// later.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	@Test
	public void downloadListPagesDownloadsAFreeAreaKeepsItAndDeletesIt() throws Exception {
		login("13800000701");
		DownloadListAty aty = openList();
		ListView list = list(aty);
		assertEquals(4, list.getAdapter().getCount());
		// the first load is page 1, so a pull up passes the end; that pull ends, so the list can be pulled again
		for (int i = 0; i < 2; i++) {
			// Resetting toasts first makes each wait see a new toast rather than the one from the
			// previous round.
			ShadowToast.reset();
			pullUp(list);
			waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Both pulls found no more data, so the row count is still 4.
		assertEquals(4, list.getAdapter().getCount());

		aty.findViewById(R.id.tv_guize).performClick();
		PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(rules.isShowing());
		rules.getContentView().findViewById(R.id.tv_guize_close).performClick();
		// The close text dismisses the rules pop-up.
		assertFalse(rules.isShowing());

		// area 2 is free: its clips are fetched and written at once
		View row = list.getChildAt(1);
		assertEquals("天坛公园", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Right after the click the row already shows pause and 1%.
		row.findViewById(R.id.btn_start).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());
		assertEquals("1%", ((TextView) row.findViewById(R.id.tv_percent)).getText().toString());
		waitFor(() -> row.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
		int total = 0;
		for (String sight : new String[] {"201", "202", "203"}) {
			byte[] clip = fetch(CLIP + sight + ".mp3");
			assertArrayEquals(clip, Files.readAllBytes(saved(sight).toPath()));
			total += clip.length;
		}
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.downloadbar);
		// The bar's max and progress both equal the summed clip sizes: clips of 3, 4 and 5 KB
		// would give 12 KB. The label only has to pass 50%, not reach 100.
		assertEquals(total, bar.getMax());
		assertEquals(total, bar.getProgress());
		String percent = ((TextView) row.findViewById(R.id.tv_percent)).getText().toString();
		assertTrue(percent, Integer.parseInt(percent.replace("%", "")) >= 50);
		// After area 2's download, the kept "name" value is "|2".
		assertEquals("|2", kept("name"));

		// tab 2 lists the kept id; back on tab 1 the row offers "delete"
		aty.findViewById(R.id.tv_xiazhai).performClick();
		// The tab switch replaces the adapter, so the wait is on its class. Tab 2 holds the one
		// kept area.
		waitFor(() -> list.getAdapter() instanceof DownLoadAdapter3);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("天坛公园", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		aty.findViewById(R.id.tv_title).performClick();
		waitFor(() -> list.getAdapter() instanceof DownLoadAdapter2 && list.getChildCount() == 4);
		View again = list.getChildAt(1);
		// The same row on tab 1 now offers delete, so its finished state is rebuilt from what was
		// kept.
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_delete).getVisibility());

		// without network the file list of the kept area cannot be fetched: nothing is deleted, the row stays
		again.findViewById(R.id.btn_delete).performClick();
		withPlainHttpDown(() -> {
			ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
			waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The failed delete changed nothing: delete is still offered, "|2" is kept, and the first
		// clip is still on disk.
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_delete).getVisibility());
		assertEquals("|2", kept("name"));
		assertTrue(saved("201").exists());

		again.findViewById(R.id.btn_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除天坛公园的数据？", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
		confirm.findViewById(R.id.bt_dialog_ok).performClick();
		waitFor(() -> "删除文件成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_start).getVisibility());
		for (String sight : new String[] {"201", "202", "203"}) {
			assertFalse(saved(sight).exists());
			// After a successful delete the files are gone and kept is empty, yet Dao still
			// answers true for each clip URL.
			assertTrue(Dao.getInstance(aty).isHasInfors(CLIP + sight + ".mp3"));
		}
		assertEquals("", kept("name"));
	}

	@Test
	public void loggedOutListAsksToLogInFirst() throws Exception {
		DownloadListAty aty = openList();
		ListView list = list(aty);
		assertEquals(4, list.getAdapter().getCount());
		list.getChildAt(1).findViewById(R.id.btn_start).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("需要先登录才能进行下载！！", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		// Confirming the login prompt only closes it, and no clip is downloaded.
		dialog.findViewById(R.id.bt_dialog_ok).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(saved("201").exists());
	}

	@Test
	public void payPageChecksThePurchaseOnTheWayBack() throws Exception {
		String mobile = "13800000703";
		login(mobile);
		String session = JaltarexApplication.getInstance().getSessionId();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("price", "3")
				.putExtra("session_id", session).putExtra("is_upgrade", "0").putExtra("scenic_id", "1");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// The price extra "3" appears in the label.
		assertEquals("3元购买单个景区音频", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

		// WeChat is the default and not there yet
		pay.findViewById(R.id.bt_pay).performClick();
		assertEquals("尚未开发，请使用支付宝支付", ShadowToast.getTextOfLatestToast());
		// With the default choice the click only shows a toast and starts nothing.
		assertNull(shadowOf(pay).getNextStartedActivity());

		pay.findViewById(R.id.iv_ali).performClick();
		pay.findViewById(R.id.bt_pay).performClick();
		Intent web = shadowOf(pay).getNextStartedActivity();
		assertEquals(WebActivty.class.getName(), web.getComponent().getClassName());
		WebActivty page = Robolectric.buildActivity(WebActivty.class, web).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wb_pay)).getLastLoadedUrl();
		// The expected URL carries the session, area id 1, platform, alipay mode and upgrade flag
		// 0 from the intent. Fetching it has to return a page containing the expected area name.
		assertEquals("https://203.0.113.10/guide/index.php?m=Wap&c=Person&a=pay&session_id=" + session
				+ "&scenic_id=1&platform=android&pay_mode=alipay&is_upgrade=0", url);
		assertTrue(new String(fetch(url), "UTF-8").contains("故宫博物院"));

		// not bought: back goes back
		page.findViewById(R.id.rl_back).performClick();
		waitFor(page::isFinishing);
		// Without a purchase, back only finishes the page.
		assertNull(shadowOf(page).getNextStartedActivity());

		// bought (only the test can mark it): back opens the download list
		server.markBought(mobile, "1");
		// A fresh page built from the same intent, so its back check runs after markBought.
		WebActivty paid = Robolectric.buildActivity(WebActivty.class, web).setup().get();
		paid.findViewById(R.id.rl_back).performClick();
		// peek waits without consuming the start. getNextStartedActivity then takes it for the
		// class check.
		waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
		assertEquals(DownloadListAty.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void audioListShowsTheAreasClips() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownMp3ListAty.class).putExtra("id", "2")
				.putExtra("img", "http://203.0.113.10/guide/Uploads/img/scenic_2.png");
		DownMp3ListAty aty = Robolectric.buildActivity(DownMp3ListAty.class, intent).setup().get();
		ListView list = (ListView) aty.findViewById(R.id.lv_main);
		// Waits for area 2's three rows, which are checked in this order.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		String[] names = {"祈年殿", "回音壁", "圜丘"};
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_downmp3_name)).getText().toString());
		}
	}
}

/*
 * Checks the download screen's rules. A second start while one download runs is refused. A pause
 * keeps the sizes stored in Dao, and a resume fetches only the missing bytes. A failed file list
 * gives the turn back. Paid areas go through an allowance or the pay screen. Most tests tap the
 * list rows' buttons and then use waitFor, so the main looper and the worker threads can answer
 * from the backend server. Two tests drive Downloader2 directly, with a Handler on the main looper
 * that copies each message and sums its arg1.
 */
package com.jaltarex;

import static com.jaltarex.DownloadFlowTest.CLIP;
import static com.jaltarex.DownloadFlowTest.download;
import static com.jaltarex.DownloadFlowTest.fetch;
import static com.jaltarex.DownloadFlowTest.kept;
import static com.jaltarex.DownloadFlowTest.list;
import static com.jaltarex.DownloadFlowTest.login;
import static com.jaltarex.DownloadFlowTest.openList;
import static com.jaltarex.DownloadFlowTest.saved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarex.activity.PayActivity;
import com.jaltarex.activity2.DownloadListAty;
import com.jaltarex.adapter.DownLoadAdapter3;
import com.jaltarex.bean.LoadInfo;
import com.jaltarex.bean.second.DownMp3;
import com.jaltarex.db.Dao;
import com.jaltarex.service.Downloader2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the downloads rest on: pause and resume, one at a time, the kept ids, paid, free and bought areas. */
public class DownloadRulesTest extends HostTest {

	/** Lets a started download's preparation (clip sizes, records) run when the test says. */
	private final PausedExecutorService background = new PausedExecutorService();

	/**
	 * Waits until the AsyncTask started by a tap has queued its work on the paused executor, then
	 * runs every queued task. It only works after overrideExecutor has pointed AsyncTask at
	 * background, and waitFor fails after 10 s if nothing is ever queued.
	 */
	private void prepare() throws Exception {
		waitFor(background::hasQueuedTasks);
		background.runAll();
	}

	/**
	 * True only when the view with that id inside the row is VISIBLE; INVISIBLE and GONE both
	 * count as hidden, which is how a row's start, pause and delete buttons are told apart.
	 */
	private static boolean shows(View row, int button) {
		return row.findViewById(button).getVisibility() == View.VISIBLE;
	}

	@Test
	public void pauseKeepsTheStoredSizesResumeFetchesTheRestAndOneRunsAtATime() throws Exception {
		login("13800000711");
		// From here AsyncTask work goes to background and stays queued until prepare runs it, so
		// the test can act on free2 before its preparation has completed.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
		ListView list = list(openList());
		// Rows are taken by position: index 1 is area 2 and index 3 is area 4, as the kept ids
		// checked at the end confirm.
		View free2 = list.getChildAt(1);
		View free4 = list.getChildAt(3);

		free2.findViewById(R.id.btn_start).performClick();
		// This start comes while free2 still holds the turn, so it must be refused and its row
		// must keep its start button.
		free4.findViewById(R.id.btn_start).performClick();
		assertEquals("只能同时下载1个", ShadowToast.getTextOfLatestToast());
		assertTrue(shows(free4, R.id.btn_start));

		prepare();
		free2.findViewById(R.id.btn_pause).performClick();
		// Lets the pause's main-thread work run before the row and the Dao records are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(free2, R.id.btn_start));
		// The pause came before any bytes arrived, so every clip record of area 2 still holds 0.
		for (String sight : new String[] {"201", "202", "203"}) {
			assertEquals(0, dao.getInfo(CLIP + sight + ".mp3").getCompeleteSize());
		}
		// An area enters the kept list only once its download finishes.
		assertEquals("", kept("name"));

		// what the threads had written before a pause in the middle: 201 whole, 202 its first 5000 bytes
		// (marked, so that a second fetch of them would show), 203 nothing
		byte[] clip201 = fetch(CLIP + "201.mp3");
		// Clip 201 is written whole and its stored size set to its full length, so a resume has
		// nothing left to fetch for it.
		Files.write(saved("201").toPath(), clip201);
		dao.updataInfos(clip201.length, CLIP + "201.mp3");
		byte[] head = new byte[5000];
		Arrays.fill(head, (byte) 'X');
		// Only the first 5000 bytes are written, in rw mode. A resume that refetched from zero
		// would overwrite these X bytes with the served ones, and the comparison below would fail.
		try (RandomAccessFile file = new RandomAccessFile(saved("202"), "rw")) {
			file.write(head);
		}
		dao.updataInfos(head.length, CLIP + "202.mp3");

		// the refused tap on area 4 does not count as a running download: area 2 starts again
		free2.findViewById(R.id.btn_start).performClick();
		prepare();
		waitFor(() -> shows(free2, R.id.btn_delete));
		byte[] clip202 = fetch(CLIP + "202.mp3");
		// The expected 202 is the served clip with its first 5000 bytes replaced by X, which is
		// what results when fetching starts at offset 5000.
		System.arraycopy(head, 0, clip202, 0, head.length);
		assertArrayEquals(clip201, Files.readAllBytes(saved("201").toPath()));
		assertArrayEquals(clip202, Files.readAllBytes(saved("202").toPath()));
		assertArrayEquals(fetch(CLIP + "203.mp3"), Files.readAllBytes(saved("203").toPath()));
		ProgressBar bar = (ProgressBar) free2.findViewById(R.id.downloadbar);
		// A full bar means the stored bytes and the fetched bytes were each counted exactly once.
		assertEquals(bar.getMax(), bar.getProgress());

		// once it is done the next one may start
		free4.findViewById(R.id.btn_start).performClick();
		prepare();
		waitFor(() -> shows(free4, R.id.btn_delete));
		// Areas are kept in the order they finished, each one prefixed with a bar.
		assertEquals("|2|4", kept("name"));
	}

	@Test
	public void aFileListThatFailsGivesTheRowAndTheTurnBack() throws Exception {
		login("13800000714");
		ListView list = list(openList());
		View free2 = list.getChildAt(1);
		// no network while the start is tapped: the file list cannot be fetched
		withPlainHttpDown(() -> {
			free2.findViewById(R.id.btn_start).performClick();
			waitFor(() -> "获取文件列表失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The failed list fetch must restore the start button. The following download of area 4
		// shows the turn was released, since a held turn would refuse it.
		assertTrue(shows(free2, R.id.btn_start));
		download(list, 3);
	}

	@Test
	public void restartedDownloaderCountsTheStoredBytesOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String listUrl = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id=4";
		// Area 4's file list, parsed with Gson into the DownMp3 objects that Downloader2 takes.
		List<DownMp3> clips = new Gson().fromJson(new String(fetch(listUrl), StandardCharsets.UTF_8),
				new TypeToken<List<DownMp3>>() {
				}.getType());
		List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy, because the looper recycles the original after
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		// A fresh downloader with no stored bytes reports 0 complete.
		assertEquals(0, new Downloader2(clips, 0, listUrl, app, handler).getDownloaderInfors().getComplete());
		// the first clip was written whole before the pause
		String first = clips.get(0).downfiles;
		byte[] whole = fetch(first);
		Files.write(saved("401").toPath(), whole);
		// Records the full length as complete for the first clip's url, as a pause after that clip
		// would have left it.
		Dao.getInstance(app).updataInfos(whole.length, first);

		Downloader2 restarted = new Downloader2(clips, 0, listUrl, app, handler);
		LoadInfo info = restarted.getDownloaderInfors();
		// The restarted downloader takes the stored bytes into getComplete.
		assertEquals(whole.length, info.getComplete());
		restarted.download();
		// Waits until the reported bytes plus the starting count reach the total and the first
		// clip's url has come back as a message obj. With 401 whole, only the bytes of 402 and 403
		// should be reported.
		waitFor(() -> added(got) + info.getComplete() >= info.getFileSize()
				&& got.stream().anyMatch(m -> first.equals(m.obj)));
		// The check is equality, not >=, so it proves the stored bytes were not reported a second
		// time.
		assertEquals(info.getFileSize(), added(got) + info.getComplete());
		for (String sight : new String[] {"401", "402", "403"}) {
			assertArrayEquals(fetch(CLIP + sight + ".mp3"), Files.readAllBytes(saved(sight).toPath()));
		}
	}

	@Test
	public void startedAgainAfterAPauseItGoesOnFromTheStoredBytes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String listUrl = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id=2";
		List<DownMp3> clips = new Gson().fromJson(new String(fetch(listUrl), StandardCharsets.UTF_8),
				new TypeToken<List<DownMp3>>() {
				}.getType());
		List<Message> got = new ArrayList<Message>();
		Downloader2 downloader = new Downloader2(clips, 0, listUrl, app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
		LoadInfo info = downloader.getDownloaderInfors();
		downloader.download();
		// Waits for the whole size to be reported; pause and download are then called on a
		// downloader that has already finished.
		waitFor(() -> added(got) >= info.getFileSize());
		int before = got.size();
		downloader.pause();
		downloader.download();
		// Expects at least one further message per clip after the second start.
		waitFor(() -> got.size() >= before + clips.size());
		// The total reported over both runs must still equal the file size, so the second run
		// reports nothing already counted.
		assertEquals(info.getFileSize(), added(got));
	}

	/**
	 * Sums arg1 over the copied messages, which the tests treat as bytes reported; an empty list
	 * gives 0.
	 */
	private static int added(List<Message> messages) {
		int sum = 0;
		for (Message m : messages) {
			sum += m.arg1;
		}
		return sum;
	}

	@Test
	public void paidAreaNeedsTheAllowanceOrAPurchase() throws Exception {
		String mobile = "13800000713";
		login(mobile);
		DownloadListAty aty = openList();
		ListView list = list(aty);
		download(list, 1); // area 2, free
		download(list, 0); // area 1, paid and not bought: the app's own allowance
		// kept("price") lists the areas in the order they were taken: the free one first, then the
		// paid one from the allowance.
		assertEquals("|2|1", kept("price"));

		// the allowance is used: paid area 3 offers an upgrade or a single purchase
		View paid3 = list.getChildAt(2);
		// Each row holds the expected button text, the price passed to PayActivity and the
		// is_upgrade flag. The first row goes with the positive button and the second with the
		// negative.
		String[][] offers = {{"升级", "20", "1"}, {"暂不升级", "3", "0"}};
		int[] buttons = {R.id.bt_custom_positive, R.id.bt_custom_negative};
		for (int i = 0; i < 2; i++) {
			paid3.findViewById(R.id.btn_start).performClick();
			Dialog offer = ShadowDialog.getLatestDialog();
			Button button = (Button) offer.findViewById(buttons[i]);
			assertEquals(offers[i][0], button.getText().toString());
			button.performClick();
			// Either choice closes the dialog and opens PayActivity for area 3.
			assertFalse(offer.isShowing());
			Intent pay = shadowOf(aty).getNextStartedActivity();
			assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
			assertEquals(offers[i][1], pay.getStringExtra("price"));
			assertEquals(offers[i][2], pay.getStringExtra("is_upgrade"));
			assertEquals("3", pay.getStringExtra("scenic_id"));
		}
		// Neither offer downloads anything by itself.
		assertFalse(saved("301").exists());
		// an offer is no running download: a free area still starts
		download(list, 3);

		// bought on the server: the list opened anew (as the pay page does after checkPay) downloads it
		server.markBought(mobile, "3");
		// A new activity is opened because the list fetched earlier still shows area 3 as not
		// bought.
		DownloadListAty after = openList();
		download(list(after), 2);
		assertTrue(saved("301").exists());
		assertEquals("|2|1|4|3", kept("name"));
		// The tv_xiazhai tab switches the list to DownLoadAdapter3, which should hold the four
		// finished areas.
		after.findViewById(R.id.tv_xiazhai).performClick();
		waitFor(() -> list(after).getAdapter() instanceof DownLoadAdapter3);
		assertEquals(4, list(after).getAdapter().getCount());
	}
}

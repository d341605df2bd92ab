/*
 * Checks the nearby audio guide on MapAty2. After a position report, the map centres on it and
 * marks the sights fetched from the server. Once the data notice is confirmed, a start tone plays
 * and then each sight's clip, nearest first. Tests advance time with pass and passUntil, deliver
 * service commands with serve, and read the players named mpStart and mediaPlayer through
 * ShadowMediaPlayer, along with the marker icons. Covered: pause and stop, a clip that fails to
 * open, a tap before any sights arrive, queue ends, and a single tapped sight.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.jaltarex.activity.MapAty2;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The nearby audio guide on the map, and the play rules under it. */
public class MapGuideTest extends MapHost {

	/** East gate of the Summer Palace: only its 4 sights lie within 10 km. */
	private static final double GATE_LA = 39.9990, GATE_LO = 116.2811;

	@Test
	public void fixShowsNearbySightsAndPlaysThemInOrder() throws Exception {
		// 午门's clip was downloaded before.
		File saved = new File(Constant.getDownLoadPath(app), "sight_101.mp3");
		// An empty file is enough: ShadowMediaPlayer is told the clip's length for that path, so
		// it can play from the saved file.
		saved.getParentFile().mkdirs();
		new FileOutputStream(saved).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()),
				new ShadowMediaPlayer.MediaInfo(CLIP_MS, 100));

		final MapAty2 map = openMapAtPalace();
		assertEquals(PALACE_LA, aMap(map).getCameraPosition().target.latitude, 1e-5);
		assertEquals(PALACE_ADDRESS, text(map, R.id.tv_loaction));
		// Ten sights lie near the palace position.
		assertEquals(10, markers(map).size());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// Nothing plays before the notice is confirmed, and no service has been started.
		assertNull(shadowOf(app).peekNextStartedService());

		confirmNotice();
		// The start tone first, then 太和殿 (nearest) from the server.
		assertEquals(DataSource.toDataSource(app.getFilesDir().getPath() + "/startAudio.mp3"),
				player("mpStart").getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player("mpStart").getState());
		// The clip's source is set while the tone plays, but the clip does not start until the
		// tone ends.
		assertEquals(DataSource.toDataSource(clip("102")), player("mediaPlayer").getDataSource());
		assertFalse(clipPlaying());
		passUntil(this::clipPlaying);
		assertTrue(map.findViewById(R.id.rl_playbar).isShown());
		assertEquals("太和殿", text(map, R.id.tv_position));
		// Sight 102 lies at the reported position itself, hence 0 m.
		assertEquals("距你0m", text(map, R.id.tv_distance));
		assertTrue(icon(markers(map).get(0), R.drawable.point_playing));
		final ProgressBar bar = (ProgressBar) map.findViewById(R.id.audio_progressBar);
		// Progress comes from timed updates, so time is passed before waiting on the bar.
		pass(1000);
		waitFor(() -> bar.getProgress() > 0);
		assertEquals(CLIP_MS, bar.getMax());

		// Pause (CMD 5) holds the clip, play goes on.
		map.findViewById(R.id.rl_play).performClick();
		serve();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player("mediaPlayer").getState());
		assertTrue(icon(markers(map).get(0), R.drawable.point_stop));
		// A paused clip holds through its whole length without the next sight taking over.
		pass(CLIP_MS);
		assertEquals("太和殿", text(map, R.id.tv_position));
		map.findViewById(R.id.rl_play).performClick();
		serve();
		assertTrue(clipPlaying());

		// The clip ends: the next sight, 午门, plays from the downloaded file.
		passUntil(() -> text(map, R.id.tv_position).equals("午门"));
		// The next sight plays from the saved file instead of the server url.
		assertEquals(DataSource.toDataSource(saved.getPath()), player("mediaPlayer").getDataSource());
		assertEquals("距你267m", text(map, R.id.tv_distance));
		assertTrue(icon(markers(map).get(0), R.drawable.point));
		assertTrue(icon(markers(map).get(1), R.drawable.point_playing));

		// Stop (CMD 2): nothing plays on, the marker is plain again.
		passUntil(this::clipPlaying);
		map.findViewById(R.id.rl_stop).performClick();
		serve();
		assertEquals(Constant.PLAYSTATUS.STOP, JaltarexApplication.playStatus);
		assertTrue(icon(markers(map).get(1), R.drawable.point));
		// Passes enough time for a tone and two clips; nothing more may start after a stop.
		pass(TONE_MS + 2 * CLIP_MS);
		assertFalse(clipPlaying());
		assertEquals("午门", text(map, R.id.tv_position));
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void aClipThatCannotBeOpenedGivesWayToTheNext() throws Exception {
		// Opening 102 throws, so the guide must skip it and reach 午门 next.
		ShadowMediaPlayer.addException(DataSource.toDataSource(clip("102")), new IOException("unreachable"));
		// Here a call in a wrong state throws IllegalStateException, as a phone's player does.
		ShadowMediaPlayer.setCreateListener(
				(player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		final MapAty2 map = openMapAtPalace();
		confirmNotice();
		passUntil(() -> text(map, R.id.tv_position).equals("午门") && clipPlaying());
	}

	@Test
	public void positionMarkerTappedBeforeAnySightsCameDoesNothing() throws Exception {
		// Built without openMapAt, so no sights have arrived yet.
		final MapAty2 map = Robolectric.buildActivity(MapAty2.class).setup().get();
		geocoderAnswers(map, PALACE_ADDRESS, PALACE_LA, PALACE_LO);
		// With http down the sight list cannot arrive, but the position marker is still placed.
		withPlainHttpDown(() -> {
			fix(PALACE_LA, PALACE_LO);
			// The map hands a tap on the position marker to the activity.
			assertFalse(map.onMarkerClick((Marker) field(map, "mGPSMarker")));
		});
		// The tap neither plays a clip nor starts a service.
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void queueEndsWhereTheUserStaysAndStartsAgainWhereTheUserMoved() throws Exception {
		final MapAty2 map = openMapAt(GATE_LA, GATE_LO, "北京市海淀区新建宫门路19号");
		// Only 4 sights, so the queue ends within the test.
		assertEquals(4, markers(map).size());
		confirmNotice();
		final String last = "佛香阁";
		passUntil(() -> text(map, R.id.tv_position).equals(last) && clipPlaying());
		passUntil(() -> !clipPlaying());
		pass(1000);
		// After the last clip the toast carries the distance moved as a float; staying put gives
		// 0.0.
		assertTrue(ShadowToast.showedToast("播放完了之后距离偏差是0.0米"));
		assertNull(shadowOf(app).peekNextStartedService());
		assertEquals(last, text(map, R.id.tv_position));

		// Again, and during the last clip the user walks about 100 m on: the sights around them are fetched and played.
		final List<Marker> before = new ArrayList<Marker>(markers(map));
		// A minute later, iv_makesurelo fetches the sights again. The first marker object changes
		// when the new list arrives.
		pass(60000);
		map.findViewById(R.id.iv_makesurelo).performClick();
		waitFor(() -> markers(map).get(0) != before.get(0));
		serve();
		passUntil(() -> text(map, R.id.tv_position).equals(last) && clipPlaying());
		// 0.0009° of latitude is about 100 m. The new position comes while the last clip plays.
		fix(GATE_LA + 0.0009, GATE_LO);
		final List<Marker> second = new ArrayList<Marker>(markers(map));
		passUntil(() -> !clipPlaying());
		pass(300);
		waitFor(() -> markers(map).get(0) != second.get(0));
		// Computes the expected distance with AMapUtils so that its float text can be compared to
		// the toast.
		float walked = AMapUtils.calculateLineDistance(new LatLng(GATE_LA, GATE_LO), new LatLng(GATE_LA + 0.0009, GATE_LO));
		assertTrue(ShadowToast.showedToast("播放完了之后距离偏差是" + walked + "米"));
		// The camera follows the new position.
		assertEquals(GATE_LA + 0.0009, aMap(map).getCameraPosition().target.latitude, 1e-5);
		passUntil(() -> !text(map, R.id.tv_position).equals(last));
		assertEquals("东宫门", text(map, R.id.tv_position));
		// The data-charge notice came once.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void markerTapPlaysThatSightOnlyAndTheServicePausesResumesAndStops() throws Exception {
		final MapAty2 map = openMapAtPalace();
		confirmNotice();
		// Pause during the start tone only tells the user to wait.
		map.findViewById(R.id.rl_play).performClick();
		serve();
		assertEquals("正在缓冲，请稍候……", ShadowToast.getTextOfLatestToast());
		// The status stays PLAYING while the tone plays.
		assertEquals(Constant.PLAYSTATUS.PLAYING, JaltarexApplication.playStatus);
		// Stop during the start tone: the tone ends there and no clip follows.
		map.findViewById(R.id.rl_stop).performClick();
		serve();
		pass(TONE_MS + CLIP_MS);
		assertFalse(clipPlaying());
		assertEquals(Constant.PLAYSTATUS.STOP, JaltarexApplication.playStatus);

		// 九龙壁's marker lies on top of the Beihai ones.
		final Marker top = markers(map).get(6);
		tap(map, top);
		serve();
		assertEquals("九龙壁", text(map, R.id.tv_position));
		// A marker tap plays that sight's clip, 403, directly.
		assertEquals(DataSource.toDataSource(clip("403")), player("mediaPlayer").getDataSource());
		assertTrue(icon(top, R.drawable.point_playing));
		assertTrue(icon(markers(map).get(0), R.drawable.point));
		passUntil(this::clipPlaying);

		// The same marker again: the new list's first repeat starts over once, then taps pause and resume.
		tap(map, top);
		serve();
		// The repeat tap starts the tone again instead of pausing.
		assertEquals(ShadowMediaPlayer.State.STARTED, player("mpStart").getState());
		passUntil(this::clipPlaying);
		tap(map, top);
		serve();
		assertEquals(Constant.PLAYSTATUS.PAUSE, JaltarexApplication.playStatus);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player("mediaPlayer").getState());
		tap(map, top);
		serve();
		assertEquals(Constant.PLAYSTATUS.PLAYING, JaltarexApplication.playStatus);
		assertTrue(clipPlaying());

		// At its end the clip stops (CMD 2); no other sight follows.
		passUntil(() -> JaltarexApplication.playStatus == Constant.PLAYSTATUS.STOP);
		// When a single-sight play ends, currentPosition is reset to -1.
		assertEquals(-1, JaltarexApplication.currentPosition);
		assertTrue(icon(top, R.drawable.point));
		pass(TONE_MS + CLIP_MS);
		assertEquals("九龙壁", text(map, R.id.tv_position));
		assertNull(shadowOf(app).peekNextStartedService());
	}
}

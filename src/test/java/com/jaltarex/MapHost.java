/*
 * Builds the simulated phone that the map tests run against. Before each test it registers
 * durations for the start tone and every sight clip, makes each media player fail on a call its
 * state does not allow, and enables GPS. openMapAt primes the map's geocoder answer, sends a GPS
 * fix and waits until sights are on the map. Intents the app starts stay queued in the shadow
 * application until serve hands them, in order, to one lazily created AudioService; passUntil and
 * pass advance the main looper in 100 ms steps and call serve at each step, and the @After hook
 * destroys that service. The other helpers read private fields by reflection or send synthetic
 * touch sequences to the map view.
 */
package com.jaltarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.jaltarex.activity.MapAty2;
import com.jaltarex.service.AudioService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The phone around MapAty2: GPS fixes, geocoder answers, media durations, and the real AudioService
 * driven with the intents the map sends it.
 */
public abstract class MapHost extends HostTest {

	/** 太和殿 in the palace; the 10 sights of the palace, Beihai and the Temple of Heaven lie within 10 km. */
	static final double PALACE_LA = 39.9163, PALACE_LO = 116.3972;
	static final String PALACE_ADDRESS = "北京市东城区景山前街4号";
	/**
	 * TONE_MS is registered for the start tone and CLIP_MS for every clip, so a clip that starts
	 * ends after 3000 ms of passed looper time.
	 */
	static final int TONE_MS = 1000, CLIP_MS = 3000;

	/**
	 * Only these ids get a registered duration in setUpMediaAndGps; a clip for any other id has no
	 * media info.
	 */
	private static final String[] SIGHTS = {"101", "102", "103", "104", "201", "202", "203", "301", "302", "303",
			"304", "401", "402", "403"};

	Application app;
	/**
	 * Stays null until serve meets the first started intent, so a test that never serves has no
	 * service to destroy or read players from.
	 */
	private ServiceController<AudioService> audio;
	/**
	 * Increments once per served intent, so the first onStartCommand gets 1, the second 2, and so
	 * on within one test.
	 */
	private int startId;

	@Before
	public void setUpMediaAndGps() {
		app = RuntimeEnvironment.getApplication();
		// The start tone is keyed by its path under the app's files directory, with no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getFilesDir().getPath() + "/startAudio.mp3"),
				new ShadowMediaPlayer.MediaInfo(TONE_MS, 0));
		for (String id : SIGHTS) {
			// The second argument is the preparation delay, so each clip takes 100 ms of looper
			// time to prepare and is not ready at once. The key must equal the exact string the
			// app passes as data source.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip(id)), new ShadowMediaPlayer.MediaInfo(CLIP_MS, 100));
		}
		// As on a phone, a player call in a state that does not allow it fails instead of passing silently.
		ShadowMediaPlayer.setCreateListener(
				(player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		// Without an enabled provider, the location the helper simulates would not be reported as
		// a GPS fix.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Ends the service, so no progress loop outlives the test. */
	@After
	public void stopAudioService() {
		if (audio != null) {
			audio.destroy();
		}
	}

	static String clip(String sightId) {
		return "http://203.0.113.10/guide/Uploads/audio/sight_" + sightId + ".mp3";
	}

	LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
	 * throws NoSuchFieldException here.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static Address address(String line, double la, double lo) {
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, line);
		address.setLatitude(la);
		address.setLongitude(lo);
		return address;
	}

	/** The Geocoder behind the map's GeocodeSearch. */
	static Geocoder geocoder(MapAty2 map) throws Exception {
		// Reaches two levels down: the map's geocoderSearch object, then the Geocoder held inside
		// it.
		return (Geocoder) field(field(map, "geocoderSearch"), "geocoder");
	}

	static void geocoderAnswers(MapAty2 map, String line, double la, double lo) throws Exception {
		// Every later reverse lookup on this Geocoder returns this one address until the answer is
		// set again.
		shadowOf(geocoder(map)).setFromLocation(Collections.singletonList(address(line, la, lo)));
	}

	void fix(double la, double lo) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(la);
		location.setLongitude(lo);
		// Wall time and elapsed realtime are both set to now, so the fix carries the current clock
		// values.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(location);
	}

	/** Opens the map as the app does; the phone gets its first fix there and the sights arrive. */
	MapAty2 openMapAt(double la, double lo, String address) throws Exception {
		final MapAty2 map = Robolectric.buildActivity(MapAty2.class).setup().get();
		// The answer is primed before the fix is sent, so the address lookup that follows the fix
		// finds it.
		geocoderAnswers(map, address, la, lo);
		fix(la, lo);
		// markers is null before the first sights load, so both the null and the empty case must
		// be ruled out.
		waitFor(() -> markers(map) != null && !markers(map).isEmpty());
		return map;
	}

	MapAty2 openMapAtPalace() throws Exception {
		return openMapAt(PALACE_LA, PALACE_LO, PALACE_ADDRESS);
	}

	/** OK on the data-charge notice. */
	void confirmNotice() {
		// Takes the most recent dialog as the notice; serve then passes any intents the OK button
		// started to the service.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
		serve();
	}

	/** Hands the intents the app sent to AudioService on to the real service. */
	void serve() {
		Intent intent;
		// getNextStartedService removes each intent as it returns it, so a second call to serve
		// never replays one.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (audio == null) {
				audio = Robolectric.buildService(AudioService.class).create();
			}
			audio.get().onStartCommand(intent, 0, ++startId);
			// Running the main looper after each command lets work the service posted run before
			// the next intent arrives.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets time pass in 100 ms steps, serving the service intents on the way, until the condition holds (60 s at most). */
	void passUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked before every step, so one that already holds costs no time.
		// Otherwise the check fails at t = 60100, after 601 steps, or 60.1 s of looper time.
		for (int t = 0; !condition.call(); t += 100) {
			if (t > 60000) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			serve();
		}
	}

	void pass(long ms) throws Exception {
		// pass(250) runs three 100 ms steps and stops 300 ms later, because time only moves in
		// whole steps.
		final long end = SystemClock.uptimeMillis() + ms;
		passUntil(() -> SystemClock.uptimeMillis() >= end);
	}

	ShadowMediaPlayer player(String name) throws Exception {
		// Needs audio to be set, that is, serve must have run at least once; the name is a field
		// of AudioService.
		return shadowOf((MediaPlayer) field(audio.get(), name));
	}

	/** The clip player (not the start tone) is playing. */
	boolean clipPlaying() throws Exception {
		return player("mediaPlayer").getState() == ShadowMediaPlayer.State.STARTED;
	}

	@SuppressWarnings("unchecked")
	static List<Marker> markers(MapAty2 map) throws Exception {
		// Returns the map's own list, not a copy, so it reflects later changes to it.
		return (List<Marker>) field(map, "markers");
	}

	static AMap aMap(MapAty2 map) throws Exception {
		return (AMap) field(map, "aMap");
	}

	static boolean icon(Marker marker, int drawable) {
		// Compares the first icon's pixels with the drawable's bitmap using sameAs.
		return marker.getIcons().get(0).getBitmap().sameAs(BitmapDescriptorFactory.fromResource(drawable).getBitmap());
	}

	static String text(MapAty2 map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** A finger tap on the marker as the map shows it. */
	static void tap(MapAty2 map, Marker marker) throws Exception {
		// A frame first, so a layout change (the play bar showing) has reached the map.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The marker's position goes through the current camera projection, so the tap lands where
		// the marker is drawn right now.
		Point p = aMap(map).getProjection().toScreenLocation(marker.getPosition());
		View view = map.findViewById(R.id.map);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		// DOWN and UP at the same point 50 ms apart form a tap; the 350 ms idle lets any work the
		// tap posted with a delay run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
	}

	/** A slow finger drag over the map (no fling). */
	static void drag(MapAty2 map, int dx, int dy) {
		View view = map.findViewById(R.id.map);
		long t = SystemClock.uptimeMillis();
		// The finger moves in 20 equal steps 50 ms apart, so with dx = 180 each step is 9 px and
		// it reaches (240, 60 + dy) at 1000 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 60 + dx * i / 20f,
					60 + dy * i / 20f, 0));
		}
		// UP comes 100 ms after the last move at the same point, so the lift itself adds no speed.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 60 + dx, 60 + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}

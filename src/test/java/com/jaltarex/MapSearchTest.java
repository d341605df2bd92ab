/*
 * Moves MapAty2's centre in every way it allows and checks the camera, the address line, the
 * markers and the clip that results. The ways covered are dragging followed by a nearby search,
 * going back to the user's position, a place picked in SearchAty, and a scenic area picked in
 * JaltaRexListAty2. Results of the started activities are handed back with receiveResult, using
 * the intent the map itself started. Geocoding is answered through MapHost's helpers, or in one
 * test by PlacesGeocoder, which answers every Geocoder from its static list of places. The last
 * test feeds empty and failing answers and picks without usable coordinates.
 */
package com.jaltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltarex.activity.JaltaRexListAty2;
import com.jaltarex.activity.MapAty2;
import com.jaltarex.activity2.SearchAty;
import com.jaltarex.bean.second.SecondSceneryList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Searching around the map centre, place search, the scenic area list; failed or empty answers. */
public class MapSearchTest extends MapHost {

	/** Inputtips asks a new Geocoder at each keystroke: this geocoder knows a few places, whoever asks. */
	@Implements(Geocoder.class)
	public static class PlacesGeocoder {
		/**
		 * Static, so every Geocoder the app creates sees the same places; the test assigns it
		 * before the map is built.
		 */
		static List<Address> places = new ArrayList<Address>();

		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			List<Address> found = new ArrayList<Address>();
			for (Address place : places) {
				// A substring match on the feature name that keeps list order and stops at max:
				// "天" matches the park and the gate but not the museum, giving two tips.
				if (place.getFeatureName().contains(name) && found.size() < max) {
					found.add(place);
				}
			}
			// Called synchronously, with an empty list when nothing matches.
			listener.onGeocode(found);
		}

		@Implementation
		protected void getFromLocation(double la, double lo, int max, Geocoder.GeocodeListener listener) {
			// Returns the nearest place by plain distance in degrees and ignores max. From the
			// palace fix the museum lies about 0.0018° away and the gate about 0.0076°, so the
			// museum's address comes back. An empty places list makes Collections.min throw.
			listener.onGeocode(Collections.singletonList(Collections.min(places, Comparator.comparingDouble(
					(Address p) -> Math.hypot(p.getLatitude() - la, p.getLongitude() - lo)))));
		}
	}

	private static Address place(String name, String line, double la, double lo) {
		Address place = address(line, la, lo);
		place.setFeatureName(name);
		return place;
	}

	private static LatLng target(MapAty2 map) throws Exception {
		return aMap(map).getCameraPosition().target;
	}

	@Test
	public void centreSearchFetchesAroundTheCameraAndMyPositionGoesBack() throws Exception {
		final MapAty2 map = openMapAtPalace();
		confirmNotice();
		// The user drags the map north-west, to the Summer Palace.
		drag(map, 180, 150);
		drag(map, 180, 150);
		// The centre is read only after both drags have settled, since the search and the distance
		// checks below are measured from it.
		final LatLng centre = target(map);
		// The nearby-search button must be showing once the camera has left the user's position.
		assertTrue(map.findViewById(R.id.tv_searchnearby).isShown());
		// Primed before the click so the address for the new centre is ready when the search asks
		// for it.
		geocoderAnswers(map, "北京市海淀区新建宫门路19号", centre.latitude, centre.longitude);
		map.findViewById(R.id.tv_searchnearby).performClick();
		waitFor(() -> markers(map).size() == 4);
		// Every one of the four sights must lie within 5000 m of the dragged centre.
		for (Marker marker : markers(map)) {
			assertTrue(AMapUtils.calculateLineDistance(marker.getPosition(), centre) <= 5000);
		}
		assertEquals("北京市海淀区新建宫门路19号", text(map, R.id.tv_loaction));

		geocoderAnswers(map, PALACE_ADDRESS, PALACE_LA, PALACE_LO);
		// The my-position button must bring the camera back to the palace fix and reload the ten
		// sights around it.
		map.findViewById(R.id.iv_makesurelo).performClick();
		assertEquals(PALACE_LA, target(map).latitude, 1e-5);
		waitFor(() -> markers(map).size() == 10);
		assertEquals(PALACE_ADDRESS, text(map, R.id.tv_loaction));

		// A copy, because markers returns the map's live list.
		final List<Marker> before = new ArrayList<Marker>(markers(map));
		map.findViewById(R.id.iv_center).performClick();
		// Compares by identity, so this waits for a fresh marker object; the next line then shows
		// the reload put the same sight first.
		waitFor(() -> markers(map).get(0) != before.get(0));
		assertEquals(before.get(0).getPosition(), markers(map).get(0).getPosition());
	}

	@Test
	@Config(shadows = PlacesGeocoder.class)
	public void searchedPlaceIsGeocodedAndTypingOffersTips() throws Exception {
		PlacesGeocoder.places = Arrays.asList(
				place("故宫博物院", PALACE_ADDRESS, 39.918058, 116.397026),
				place("天坛公园", "北京市东城区天坛东里甲1号", 39.881998, 116.410886),
				place("天安门", "北京市东城区长安街", 39.908700, 116.397500));
		// Built without openMapAt, because the answers here come from PlacesGeocoder rather than a
		// primed Geocoder.
		final MapAty2 map = Robolectric.buildActivity(MapAty2.class).setup().get();
		fix(PALACE_LA, PALACE_LO);
		waitFor(() -> markers(map) != null);
		assertEquals(PALACE_ADDRESS, text(map, R.id.tv_loaction));

		map.findViewById(R.id.rl_search).performClick();
		ShadowActivity.IntentForResult forSearch = shadowOf(map).getNextStartedActivityForResult();
		// 99 is the request code the map uses for the search screen.
		assertEquals(99, forSearch.requestCode);
		// SearchAty is built from the very intent the map started, so it reads whatever the map
		// put in it.
		SearchAty search = Robolectric.buildActivity(SearchAty.class, forSearch.intent).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.et_search_keyword);
		assertEquals("当前位置：" + PALACE_ADDRESS, keyword.getHint().toString());
		keyword.setText("天坛公园");
		search.findViewById(R.id.bt_search).performClick();
		assertTrue(search.isFinishing());
		// The search screen's result code and intent are passed back to the map the way the
		// framework would.
		shadowOf(map).receiveResult(forSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// Lets the geocoding callback and the camera move posted to the main looper run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		LatLng park = new LatLng(39.881998, 116.410886);
		CameraPosition camera = aMap(map).getCameraPosition();
		assertEquals(park.latitude, camera.target.latitude, 1e-5);
		// A picked place is shown at exactly zoom 15.
		assertEquals(15, camera.zoom, 0);
		assertEquals(park, ((Marker) field(map, "geoMarker")).getPosition());
		assertEquals("北京市东城区天坛东里甲1号", text(map, R.id.tv_loaction));
		// The sights around the park, nearest (祈年殿) first.
		waitFor(() -> markers(map).get(0).getPosition().equals(new LatLng(39.8823, 116.407)));

		AutoCompleteTextView searchText = (AutoCompleteTextView) map.findViewById(R.id.searchText);
		// Typing goes through Inputtips, which asks PlacesGeocoder.getFromLocationName with the
		// typed text.
		searchText.setText("天");
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter tips = searchText.getAdapter();
		assertEquals(2, tips.getCount());
		assertEquals("天坛公园", tips.getItem(0));
		assertEquals("天安门", tips.getItem(1));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is expected to be a SecondSceneryList.
			names.add(((SecondSceneryList) list.getAdapter().getItem(i)).name);
		}
		return names;
	}

	/** A finger pull over the list, down (positive dy) or up. */
	private static void pull(ListView list, int dy) {
		// A downward pull starts near the top and an upward one near the bottom, so with dy = 300
		// the finger runs from y 50 to 350, and with −300 from 350 to 50.
		int y = dy > 0 ? 50 : 350;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	private static void pullAndWait(final ListView list, int dy) throws Exception {
		final ListAdapter before = list.getAdapter();
		pull(list, dy);
		// Relies on each finished load setting a new adapter; a load that kept the old one would
		// never end this wait.
		waitFor(() -> list.getAdapter() != before);
	}

	@Test
	public void pickedScenicAreaIsShownAndPlayed() throws Exception {
		final MapAty2 map = openMapAtPalace();
		confirmNotice();
		map.findViewById(R.id.iv_list).performClick();
		ShadowActivity.IntentForResult forList = shadowOf(map).getNextStartedActivityForResult();
		// 87 is the request code the map uses for the area list.
		assertEquals(87, forList.requestCode);
		final JaltaRexListAty2 areas = Robolectric.buildActivity(JaltaRexListAty2.class, forList.intent).setup().get();
		final ListView list = ((PullToRefreshListView) areas.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("故宫博物院", "天坛公园"), names(list));
		// Pulled up, the next page comes: past the last one it is empty; pulled down, the first page comes again.
		pullAndWait(list, -300);
		assertEquals(Collections.emptyList(), names(list));
		pullAndWait(list, 300);
		assertEquals(Arrays.asList("故宫博物院", "天坛公园"), names(list));
		// A pull that fails is reported and ends, so the next pull loads again.
		withPlainHttpDown(() -> {
			pull(list, 300);
			waitFor(() -> "获取景区列表失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		pullAndWait(list, 300);
		assertEquals(Arrays.asList("故宫博物院", "天坛公园"), names(list));

		// The current adapter is kept so the reload that tv_find starts can be detected.
		final ListAdapter third = list.getAdapter();
		areas.findViewById(R.id.tv_find).performClick();
		waitFor(() -> list.getAdapter() != third);
		assertEquals(Arrays.asList("颐和园", "北海公园"), names(list));
		// Picks the second row; its result carries that area's coordinates as la and lo extras.
		shadowOf(list).performItemClick(1);
		assertTrue(areas.isFinishing());
		Intent picked = shadowOf(areas).getResultIntent();
		assertEquals(39.926490, picked.getDoubleExtra("la", 0), 1e-6);

		// Primed before the result reaches the map, since moving there asks for the address.
		geocoderAnswers(map, "北京市西城区文津街1号", 39.926490, 116.389420);
		shadowOf(map).receiveResult(forList.intent, Activity.RESULT_OK, picked);
		CameraPosition camera = aMap(map).getCameraPosition();
		assertEquals(39.926490, camera.target.latitude, 1e-5);
		assertEquals(15, camera.zoom, 0);
		waitFor(() -> markers(map).size() == 3);
		assertEquals("北京市西城区文津街1号", text(map, R.id.tv_loaction));
		// Passes the intents the map sent after the move to the service, so the nearest sight's
		// clip gets loaded.
		serve();
		// 白塔 lies nearest the area's centre.
		assertEquals("白塔", text(map, R.id.tv_position));
		assertEquals(DataSource.toDataSource(clip("402")), player("mediaPlayer").getDataSource());
	}

	@Test
	public void beforeTheFirstFixMyPositionWaitsAndAPickedAreaPlays() throws Exception {
		final MapAty2 map = Robolectric.buildActivity(MapAty2.class).setup().get();
		// Pressed before any fix has arrived; the test then checks that a picked area still loads
		// and plays.
		map.findViewById(R.id.iv_makesurelo).performClick();
		map.findViewById(R.id.iv_list).performClick();
		ShadowActivity.IntentForResult forList = shadowOf(map).getNextStartedActivityForResult();
		geocoderAnswers(map, "北京市西城区文津街1号", 39.926490, 116.389420);
		shadowOf(map).receiveResult(forList.intent, Activity.RESULT_OK,
				new Intent().putExtra("la", 39.926490).putExtra("lo", 116.389420));
		// The sights of the picked area must arrive even though no GPS fix was ever sent.
		waitFor(() -> markers(map) != null && markers(map).size() == 3);
		// Confirming the notice only after the sights arrive must still start playback of the
		// nearest sight.
		confirmNotice();
		assertEquals("白塔", text(map, R.id.tv_position));
		passUntil(this::clipPlaying);
	}

	@Test
	public void failedGeocodingAndAPickWithoutCoordinatesLeaveTheMapAsItIs() throws Exception {
		final MapAty2 map = Robolectric.buildActivity(MapAty2.class).setup().get();
		String shown = text(map, R.id.tv_loaction);
		// No address known at the position.
		shadowOf(geocoder(map)).setFromLocation(Collections.<Address>emptyList());
		fix(PALACE_LA, PALACE_LO);
		waitFor(() -> markers(map) != null);
		assertEquals("2131230836", ShadowToast.getTextOfLatestToast());
		// The address line keeps its original text when the lookup fails.
		assertEquals(shown, text(map, R.id.tv_loaction));

		// The geocoding service fails (code 27).
		shadowOf(geocoder(map)).setErrorMessage("no service");
		map.findViewById(R.id.iv_makesurelo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2131230833", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, text(map, R.id.tv_loaction));

		// A place search then finds nothing, first by failure, then by an empty answer: the map stays.
		CameraPosition camera = aMap(map).getCameraPosition();
		// Saved with the camera so the failed searches below can be shown to move neither.
		LatLng geoMarker = ((Marker) field(map, "geoMarker")).getPosition();
		map.findViewById(R.id.rl_search).performClick();
		Intent forSearch = shadowOf(map).getNextStartedActivityForResult().intent;
		Intent keyword = new Intent().putExtra("keyword", "天坛公园").putExtra("citycode", "");
		shadowOf(map).receiveResult(forSearch, Activity.RESULT_OK, keyword);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2131230833", ShadowToast.getTextOfLatestToast());
		// With the error cleared, the same search gets an empty answer instead of a failure.
		shadowOf(geocoder(map)).setErrorMessage(null);
		// Cleared so the next assertion sees only the toast from the empty answer and not the
		// earlier one.
		ShadowToast.reset();
		shadowOf(map).receiveResult(forSearch, Activity.RESULT_OK, keyword);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2131230836", ShadowToast.getTextOfLatestToast());
		assertEquals(camera, aMap(map).getCameraPosition());
		assertEquals(geoMarker, ((Marker) field(map, "geoMarker")).getPosition());

		// A scenic pick with a 0 coordinate, or none, is ignored: no move, no address asked for.
		ShadowToast.reset();
		map.findViewById(R.id.iv_list).performClick();
		Intent forList = shadowOf(map).getNextStartedActivityForResult().intent;
		shadowOf(map).receiveResult(forList, Activity.RESULT_OK, new Intent().putExtra("la", 0d).putExtra("lo", 116.38942));
		shadowOf(map).receiveResult(forList, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		// No toast at all shows that neither result led to a geocoding request.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(camera, aMap(map).getCameraPosition());
	}
}

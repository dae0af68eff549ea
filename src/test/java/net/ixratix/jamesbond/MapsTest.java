/*
 * Tests the sync into the local tables, MenuUtama's left and right drawers, the scripts sent to
 * the map page and MyServiceListCar. A WebView shadow records every javascript: URL in order, and
 * markers parses the addMar calls among them to read each marker's license. The drawer adapter
 * keeps its picks in static fields, so setUp resets them and clears the recorded scripts before
 * each test. Expected lists are mostly read back from the database with licensesWithStatus, except
 * where a test pins the seeded data.
 */
package net.ixratix.jamesbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixratix.jamesbond.adapter.CustomDrawerAdapter;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.model.DrawerItem;
import net.ixratix.jamesbond.service.MyServiceData;
import net.ixratix.jamesbond.service.MyServiceListCar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The data sync, MenuUtama's drawers, the Maps screens and MyServiceListCar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsTest.RecordingWebView.class)
public class MapsTest {

	/** Keeps every script the app sends to a page, in order. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static and shared by every WebView, so setUp clears it between tests and the helpers
		 * read it without an instance.
		 */
		static final List<String> scripts = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			// Only scripts are recorded; every URL still reaches the normal shadow through super,
			// so getLastLoadedUrl keeps working.
			if (url.startsWith("javascript:")) {
				scripts.add(url);
			}
			super.loadUrl(url);
		}
	}

	@Before
	public void setUp() throws Exception {
		StandIn.restart();
		RecordingWebView.scripts.clear();
		// These statics hold the picked user, history span and spinner positions across screens;
		// resetting them starts each test with no user picked and history None.
		CustomDrawerAdapter.lisencePilih = null;
		CustomDrawerAdapter.history = "None";
		CustomDrawerAdapter.pilihUser = 0;
		CustomDrawerAdapter.pilihHistory = 0;
	}

	/** The licenses of the addMar calls sent since the last clear, in order. */
	static List<String> markers() throws Exception {
		List<String> licenses = new ArrayList<>();
		for (String script : RecordingWebView.scripts) {
			if (script.startsWith("javascript:addMar(")) {
				// Strips "javascript:addMar(" (18 characters) and the closing parenthesis, then
				// parses the quoted arguments as a JSON array; index 8, the ninth argument, is the
				// license.
				licenses.add(new JSONArray("[" + script.substring(18, script.length() - 1) + "]").getString(8));
			}
		}
		return licenses;
	}

	/**
	 * Licenses read from column 2 of each row, in the order getVehicleByStatus returns them.
	 */
	static List<String> licensesWithStatus(String status) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		List<String> licenses = new ArrayList<>();
		Cursor c = db.getVehicleByStatus(status);
		while (c.moveToNext()) {
			licenses.add(c.getString(2));
		}
		c.close();
		db.close();
		return licenses;
	}

	static List<String> rightDrawerVehicles() {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = MenuUtama.mDrawerListRight.getAdapter();
		// Starts at 3 because rows 0 to 2 of the right drawer are the user spinner, the history
		// spinner and the All and Clear buttons; vehicles follow.
		for (int i = 3; i < adapter.getCount(); i++) {
			names.add(((DrawerItem) adapter.getItem(i)).getItemName());
		}
		return names;
	}

	static void pickHistory(int position) {
		Spinner history = (Spinner) StandIn.row(MenuUtama.mDrawerListRight, 1).findViewById(R.id.drawerSpinnerTiming);
		// Calls the listener directly rather than setSelection, so the pick is handled at once,
		// even for the position already selected.
		history.getOnItemSelectedListener().onItemSelected(history, null, position, position);
	}

	/**
	 * Checks the table counts after login, that a posted ping rewrites a stale vehicle row, and
	 * that a second sync started by service command fills the tables again.
	 */
	@Test
	public void syncFillsTheTablesAndPingRefreshesPositions() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		assertEquals(7, StandIn.count("vehicle"));
		assertEquals(2, StandIn.count("user"));
		assertEquals(3, StandIn.count("poi"));
		assertEquals(2, StandIn.count("area"));

		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Makes one row stale with status Lost, so the wait below only ends once the ping has
		// written that vehicle back as Parking.
		db.updateVehicle("8600010004", "1", "0", "old", "1.0", "2.0", "0", "0", "0", "0", "old", "Lost", "OFF", "0");
		db.close();
		MyServiceData.handler.post(MyServiceData.ping);
		StandIn.waitUntil("the ping to refresh the position", () -> licensesWithStatus("Parking").contains("B 3456 STU"));

		// a second sync empties each table before filling it again; areas come last, so the wait
		// for them only ends once the whole sync is done
		db.open();
		db.deleteTable("area");
		db.close();
		// Starting the service by command begins a second sync; two seconds of looper time let
		// what it posts start before the wait on the area count.
		Robolectric.buildService(MyServiceData.class).create().startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandIn.waitUntil("the second sync", () -> StandIn.count("area") == 2);
		assertEquals(7, StandIn.count("vehicle"));
		assertEquals(3, StandIn.count("poi"));
	}

	@Test
	public void leftDrawerOpensEachScreenWithItsTitleAndRightDrawerLock() throws Exception {
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		String[] titles = { "Maps", "Vehicle List", "POI and AREA", "Account", "Car Stop", "Car Running", "Car Alarm", "Car Lost" };
		boolean[] unlocked = { true, false, true, false, true, true, true, true };
		// Walks from last to first so the loop ends on Maps at position 0, the screen the
		// recreation below expects; only Vehicle List and Account lock the right drawer closed.
		for (int position = 7; position >= 0; position--) {
			StandIn.clickRow(MenuUtama.mDrawerListLeft, position);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(titles[position], menu.getSupportActionBar().getTitle().toString());
			assertEquals(titles[position], unlocked[position] ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
					MenuUtama.mDrawerLayout.getDrawerLockMode(MenuUtama.mDrawerListRight));
		}
		// recreated, as after a rotation, the screen keeps its title and back still goes home
		Bundle state = new Bundle();
		// Saves the state as a rotation would and rebuilds MenuUtama from it; back from Maps must
		// then start the home intent.
		new Instrumentation().callActivityOnSaveInstanceState(menu, state);
		menu = Robolectric.buildActivity(MenuUtama.class).setup(state).get();
		assertEquals("Maps", menu.getSupportActionBar().getTitle().toString());
		menu.onBackPressed();
		Intent home = shadowOf(menu).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void statusScreensShowJustTheVehiclesInThatStatus() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		String[] statuses = { "Stop", "Running", "Alarm", "Lost" };
		// Left-drawer rows 4 to 7 are the four status screens; scripts are cleared before each
		// click so markers counts only that screen's addMar calls, which must match the database's
		// licenses in order.
		for (int i = 0; i < statuses.length; i++) {
			final List<String> expected = licensesWithStatus(statuses[i]);
			RecordingWebView.scripts.clear();
			StandIn.clickRow(MenuUtama.mDrawerListLeft, 4 + i);
			StandIn.waitUntil(statuses[i] + " markers", () -> markers().size() == expected.size());
			assertEquals(expected, markers());
		}
		// Pins the seeded data, so the loop above is known to have compared a non-empty list.
		assertEquals(Arrays.asList("B 1234 KJT", "B 5678 LMN"), licensesWithStatus("Running"));
	}

	@Test
	public void vehicleRowShowsItsMarkerOrWithAHistorySpanItsRoute() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		// Row 3 is the first vehicle; with history None the click sends only its marker.
		StandIn.clickRow(MenuUtama.mDrawerListRight, 3);
		StandIn.waitUntil("the marker", () -> markers().equals(Arrays.asList("B 1234 KJT")));

		RecordingWebView.scripts.clear();
		// Position 2 of the history spinner is the three-hour span; with a span set the click
		// sends a garisPolyline route first and then the marker, so scripts.get(0) is the route,
		// its points joined by "||".
		pickHistory(2);
		assertEquals("3 hour ago", CustomDrawerAdapter.history);
		StandIn.clickRow(MenuUtama.mDrawerListRight, 3);
		StandIn.waitUntil("the route and then the marker", () -> markers().size() == 1);
		String route = RecordingWebView.scripts.get(0);
		assertTrue(route, route.startsWith("javascript:garisPolyline(\"-6."));
		assertTrue("several track points", route.split("\\|\\|").length > 3);
		assertEquals(Arrays.asList("B 1234 KJT"), markers());

		// B 3456 STU has no track: its empty reply closes the progress dialog too
		StandIn.clickRow(MenuUtama.mDrawerListRight, 6);
		// The wait ends on the toast for an empty route reply; by then the latest dialog must
		// already be closed.
		StandIn.waitUntil("the empty reply", () -> "Direction Kosong".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void reboundUserRowSetsItsOwnSpinner() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		// the user row, then a vehicle row inflated after it, then the user row bound again
		View users = StandIn.row(MenuUtama.mDrawerListRight, 0);
		StandIn.row(MenuUtama.mDrawerListRight, 3);
		// Binding row 0 again through getView with its old view must give the spinner a new
		// adapter, not keep the one set before.
		Spinner spinner = (Spinner) users.findViewById(R.id.drawerSpinner);
		SpinnerAdapter first = spinner.getAdapter();
		MenuUtama.mDrawerListRight.getAdapter().getView(0, users, MenuUtama.mDrawerListRight);
		assertNotSame(first, spinner.getAdapter());
	}

	@Test
	public void demoAccountGetsNoHistory() throws Exception {
		StandIn.login("demo@fleet.example", "demo");
		// A history span is picked first so a vehicle click would ask for a route; the demo
		// account gets the premium toast and no script at all.
		pickHistory(1);
		StandIn.clickRow(MenuUtama.mDrawerListRight, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("premium user only", ShadowToast.getTextOfLatestToast());
		assertTrue(RecordingWebView.scripts.isEmpty());
	}

	@Test
	public void pickingAUserListsOnlyThatUsersVehicles() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		// a layout pass makes the spinner's own selection on setup, which is ignored
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(CustomDrawerAdapter.lisencePilih);
		Spinner users = (Spinner) StandIn.row(MenuUtama.mDrawerListRight, 0).findViewById(R.id.drawerSpinner);
		// Picking position 1 stores that user's key in lisencePilih and reloads the right drawer
		// with only that user's vehicles, listed from row 3.
		users.getOnItemSelectedListener().onItemSelected(users, null, 1, 1);
		assertEquals("sari", CustomDrawerAdapter.lisencePilih);
		StandIn.waitUntil("sari's vehicles", () -> rightDrawerVehicles().size() == 3);
		assertEquals(Arrays.asList("B 9012 PQR", "B 3456 STU", "B 7890 VWX"), rightDrawerVehicles());
	}

	@Test
	public void allShowsEveryMarkerAndClearEmptiesThePage() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		StandIn.row(MenuUtama.mDrawerListRight, 2).findViewById(R.id.ButtonAll).performClick();
		// All sends one addMar per vehicle, seven in the seeded data.
		StandIn.waitUntil("every marker", () -> markers().size() == 7);
		// All polls nothing else: no user is picked, and a queued user poll would throw here
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(7, markers().size());

		StandIn.row(MenuUtama.mDrawerListRight, 2).findViewById(R.id.ButtonClear).performClick();
		// Clear must send clearAllOverlay as the last script.
		assertEquals("javascript:clearAllOverlay()", RecordingWebView.scripts.get(RecordingWebView.scripts.size() - 1));
	}

	@Test
	public void myServiceListCarFillsDataListWithTheUsersVehicles() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		// Set to null first, so the wait ends only once the service has filled it again.
		MyServiceListCar.dataList = null;
		CustomDrawerAdapter.lisencePilih = "budi"; // the user picked in the drawer
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyServiceListCar.class).putExtra("lisence", "budi");
		Robolectric.buildService(MyServiceListCar.class, intent).create().startCommand(0, 1);
		StandIn.waitUntil("the user's vehicles", () -> MyServiceListCar.dataList != null);
		List<String> names = new ArrayList<>();
		// dataList has the same three leading rows as the drawer, so vehicles start at index 3.
		for (int i = 3; i < MyServiceListCar.dataList.size(); i++) {
			names.add(MyServiceListCar.dataList.get(i).getItemName());
		}
		assertEquals(Arrays.asList("B 1234 KJT", "B 5678 LMN", "B 2468 YZA", "B 1357 BCD"), names);
	}
}

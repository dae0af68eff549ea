/*
 * Drives MenuUtama's POI and area screen through Robolectric against the tracker process that
 * StandIn restarts before each test. Each test logs in with StandIn.login and opens the screen
 * with openPoi. It then reads the right drawer through drawerRows, fills form fields with type and
 * presses a submit button with submit, which returns once a toast appears. Results are checked in
 * the drawer text, in the forms' visibility, in the local database through DBAdapter, and by
 * querying the tracker directly with LoginActivity.postData.
 */
package net.ixratix.jamesbond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ixratix.jamesbond.adapter.CustomDrawerAdapterPoiArea;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.service.MyServiceData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The POI and AREA screen (rightMenu/Poi) against the tracker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PoiTest {

	/**
	 * Runs before every test, so each test starts from the tracker's seeded data and never sees
	 * rows that an earlier test added.
	 */
	@Before
	public void startStandIn() throws Exception {
		StandIn.restart();
	}

	/** Opens POI and AREA from the left drawer and waits for its right drawer and vehicle spinner. */
	static View openPoi(MenuUtama menu, final int rows, final int vehicles) throws Exception {
		// Left drawer row 2 opens this screen. The wait checks both the adapter type and the row
		// count, so it does not pass early on the right drawer of the screen shown before.
		StandIn.clickRow(MenuUtama.mDrawerListLeft, 2);
		StandIn.waitUntil("the POI drawer", () -> MenuUtama.mDrawerListRight.getAdapter() instanceof CustomDrawerAdapterPoiArea
				&& MenuUtama.mDrawerListRight.getAdapter().getCount() == rows);
		// The root is taken from whatever fragment now fills frame_container, so a second openPoi
		// call returns the view of the screen it just opened.
		final View root = menu.getFragmentManager().findFragmentById(R.id.frame_container).getView();
		// The vehicle list arrives asynchronously, and waiting for its count keeps a later
		// setSelection from indexing an empty spinner.
		StandIn.waitUntil("the vehicle spinner", () -> ((Spinner) root.findViewById(R.id.spinnerKendaraan)).getCount() == vehicles);
		return root;
	}

	/** The text a right-drawer row shows: a heading, a POI or area name, or which add row it is. */
	static List<String> drawerRows() {
		List<String> shown = new ArrayList<String>();
		ListView list = MenuUtama.mDrawerListRight;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = StandIn.row(list, i);
			// The checks run in a fixed order: the add-POI layout gives "+POI", then the add-area
			// layout gives "+Area", then the spacer gives a bracketed heading such as "[Poi]". Any
			// other row gives its textPoi name, and a row with several visible layouts takes the
			// first match.
			shown.add(row.findViewById(R.id.layoutAddPoi).getVisibility() == View.VISIBLE ? "+POI"
					: row.findViewById(R.id.layoutAddArea).getVisibility() == View.VISIBLE ? "+Area"
					: row.findViewById(R.id.layoutSpace).getVisibility() == View.VISIBLE
							? "[" + ((TextView) row.findViewById(R.id.textJudulList)).getText() + "]"
							: ((TextView) row.findViewById(R.id.textPoi)).getText().toString());
		}
		return shown;
	}

	/**
	 * Replaces the whole field text in one setText call, with no focus change or key events.
	 */
	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void submit(View root, int button) throws Exception {
		// The wait below ends on any toast, so without this reset a toast left by an earlier
		// submit would end it before the screen answers.
		ShadowToast.reset();
		root.findViewById(button).performClick();
		StandIn.waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void drawerListsPoisAndAreasAndTheFormsAddThemToTheStandIn() throws Exception {
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		// 9 rows are the two add rows, two headings, three seeded POIs and two seeded areas; 7 is
		// this account's vehicle count.
		View root = openPoi(menu, 9, 7);
		assertEquals("[+POI, +Area, [Poi], Main Garage, Fuel Station Senayan, Warehouse Cakung, [Area], Central Zone, South Depot]",
				drawerRows().toString());
		// Spinner position 2 is the third seeded vehicle, B 9012 PQR, which is selected later for
		// the new area.
		assertEquals("B 9012 PQR", ((Spinner) root.findViewById(R.id.spinnerKendaraan)).getItemAtPosition(2));

		// Row 0 is "+POI" and shows the POI form.
		StandIn.clickRow(MenuUtama.mDrawerListRight, 0);
		assertEquals(View.VISIBLE, root.findViewById(R.id.layout_form_poi).getVisibility());
		type(root, R.id.edit_poi_name, "Depot Pulogadung");
		type(root, R.id.edit_latitude_poi, "-6.1900");
		type(root, R.id.edit_longitude_poi, "106.9000");
		submit(root, R.id.submitPoi);
		assertEquals("Inserting success", ShadowToast.getTextOfLatestToast());
		// A successful insert hides the form as GONE.
		assertEquals(View.GONE, root.findViewById(R.id.layout_form_poi).getVisibility());

		// Row 1 is "+Area" and shows the area form.
		StandIn.clickRow(MenuUtama.mDrawerListRight, 1);
		assertEquals(View.VISIBLE, root.findViewById(R.id.layout_form_Area).getVisibility());
		((Spinner) root.findViewById(R.id.spinnerKendaraan)).setSelection(2);
		((Spinner) root.findViewById(R.id.spinnerJenisArea)).setSelection(1);
		// Advances the main looper 100 ms so the spinners' selection callbacks run before the area
		// fields are filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		type(root, R.id.edit_area_name, "East Yard");
		// The left corner is -6.18, 106.90 and the right corner is -6.20, 106.93.
		type(root, R.id.edit_latitude_left, "-6.1800");
		type(root, R.id.edit_longitude_left, "106.9000");
		type(root, R.id.edit_latitude_right, "-6.2000");
		type(root, R.id.edit_longitude_right, "106.9300");
		submit(root, R.id.submitArea);
		assertEquals("Inserting success", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, root.findViewById(R.id.layout_form_Area).getVisibility());

		// The next sync brings both back from the stand-in.
		Robolectric.buildService(MyServiceData.class).create().startCommand(0, 2);
		// 4 POIs and 3 areas are the seeded 3 and 2 plus the one of each just added.
		StandIn.waitUntil("the sync", () -> StandIn.count("poi") == 4 && StandIn.count("area") == 3);
		// 11 rows are the earlier 9 plus the new POI and the new area, each listed under its own
		// heading.
		openPoi(menu, 11, 7);
		assertEquals("[+POI, +Area, [Poi], Main Garage, Fuel Station Senayan, Warehouse Cakung, Depot Pulogadung, [Area], "
				+ "Central Zone, South Depot, East Yard]", drawerRows().toString());
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor area = db.getAllArea();
		area.moveToLast();
		// The row reads terminal 8600010003 (the car at spinner position 2), area type 1 from
		// spinnerJenisArea, and then each corner with longitude before latitude.
		assertEquals("8600010003 East Yard 1 106.9000 -6.1800 106.9300 -6.2000", area.getString(0) + " " + area.getString(1) + " "
				+ area.getString(2) + " " + area.getString(3) + " " + area.getString(4) + " " + area.getString(5) + " " + area.getString(6));
		area.close();
		db.close();
	}

	@Test
	public void shortFieldIsRefusedAndNothingIsSent() throws Exception {
		View root = openPoi(StandIn.login("owner@fleet.example", "secret"), 9, 7);
		StandIn.clickRow(MenuUtama.mDrawerListRight, 0);
		// A two-letter name is refused.
		type(root, R.id.edit_poi_name, "ab");
		type(root, R.id.edit_latitude_poi, "-6.1900");
		type(root, R.id.edit_longitude_poi, "106.9000");
		submit(root, R.id.submitPoi);
		assertEquals("Form not Complete", ShadowToast.getTextOfLatestToast());
		// After a refusal the form stays VISIBLE.
		assertEquals(View.VISIBLE, root.findViewById(R.id.layout_form_poi).getVisibility());

		StandIn.clickRow(MenuUtama.mDrawerListRight, 1);
		type(root, R.id.edit_area_name, "East Yard");
		type(root, R.id.edit_latitude_left, "-6.1800");
		type(root, R.id.edit_longitude_left, "106.9000");
		type(root, R.id.edit_latitude_right, "-6.2000");
		// Here the only short field is the right longitude, with three characters.
		type(root, R.id.edit_longitude_right, "107");
		submit(root, R.id.submitArea);
		assertEquals("Form not Complete", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, root.findViewById(R.id.layout_form_Area).getVisibility());

		// Asks the tracker directly with the owner's key, to prove that neither refused form
		// reached it.
		JSONObject ask = new JSONObject().put("CMDTYPE", "listPoi").put("APIKEY", "k-owner-1").put("USER", "fleetowner");
		// The POI list is still the seeded 3.
		assertEquals(3, LoginActivity.postData(ask).getJSONObject("POI").getJSONArray("DATA").length());
		ask.put("CMDTYPE", "listArea");
		// The area list is still the seeded 2.
		assertEquals(2, LoginActivity.postData(ask).getJSONObject("AREA").getJSONArray("DATA").length());
	}

	@Test
	public void poiRowCentresThePageOnThatPoiAndAreaRowsDoNot() throws Exception {
		View root = openPoi(StandIn.login("owner@fleet.example", "secret"), 9, 7);
		WebView page = (WebView) root.findViewById(R.id.webLoadPoi);
		// Row 3 is Main Garage, the first POI, and the page is centred on its coordinates with
		// 17.0 as the third argument.
		StandIn.clickRow(MenuUtama.mDrawerListRight, 3);
		assertEquals("javascript:centerPoi(-6.21,106.82,17.0)", shadowOf(page).getLastLoadedUrl());
		// Row 5 is Warehouse Cakung.
		StandIn.clickRow(MenuUtama.mDrawerListRight, 5);
		assertEquals("javascript:centerPoi(-6.183,106.946,17.0)", shadowOf(page).getLastLoadedUrl());
		StandIn.clickRow(MenuUtama.mDrawerListRight, 6);
		StandIn.clickRow(MenuUtama.mDrawerListRight, 8);
		// Row 6 is the [Area] heading and row 8 is South Depot, and the last loaded URL is still
		// row 5's, so neither tap loaded anything into the page.
		assertEquals("javascript:centerPoi(-6.183,106.946,17.0)", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void demoAccountGetsNeitherForm() throws Exception {
		// The demo account has 5 drawer rows and 2 vehicles.
		View root = openPoi(StandIn.login("demo@fleet.example", "demo"), 5, 2);
		// Rows 0 and 1 are the two add rows.
		for (int row = 0; row < 2; row++) {
			ShadowToast.reset();
			StandIn.clickRow(MenuUtama.mDrawerListRight, row);
			assertEquals("premium user only", ShadowToast.getTextOfLatestToast());
		}
		// Both forms stay INVISIBLE, their starting state, unlike the GONE that a successful
		// submit leaves.
		assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_form_poi).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_form_Area).getVisibility());
	}
}

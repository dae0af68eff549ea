/*
 * Drives DetailVehicle and EditVehicle under Robolectric against StandIn, which every test
 * restarts and then logs into. Each test first calls tap to copy one synced vehicle row from the
 * local database into MyServiceData's static fields, then builds the activity and reads its views.
 * Expected chart values are not written out: today posts the same day command through
 * LoginActivity.postData, so the screen is compared with a second reply for the same range. Work
 * that finishes later is awaited with StandIn.waitUntil or by advancing the main looper, and row
 * and text read the database and views directly.
 */
package net.ixratix.jamesbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.ixratix.jamesbond.animation.GifAnimationDrawable;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.service.MyServiceData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The vehicle detail (DetailVehicle) and its edit form (EditVehicle). */
@RunWith(RobolectricTestRunner.class)
public class DetailVehicleTest {

	@Before
	public void startStandIn() throws Exception {
		// Runs before every test, so each test logs in and reads StandIn's data after a restart
		// rather than after whatever an earlier test saved or changed.
		StandIn.restart();
	}

	/**
	 * Checks the fields shown at once from MyServiceData, then those that arrive later: the
	 * owner's details and the two chart pages with the JavaScript objects attached to them.
	 */
	@Test
	public void detailShowsTheVehicleOwnerInfoCountsAndChartSeries() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		// tap has to run before the activity is built, because the detail's fields are checked
		// against what tap put into MyServiceData, such as the time below.
		tap("8600010001");
		DetailVehicle detail = Robolectric.buildActivity(DetailVehicle.class).setup().get();
		assertEquals("B 1234 KJT", text(detail, R.id.platVehicle));
		assertEquals("8600010001", text(detail, R.id.imei));
		// Compared with the value tap copied from column 15 of the row rather than with a literal,
		// so the check holds for whatever time the sync stored.
		assertEquals(MyServiceData.timePublic, text(detail, R.id.detailTime));
		assertEquals("45 km/h", text(detail, R.id.detaiSpeed));
		assertEquals("Jl. Jend. Sudirman, Tanah Abang, Jakarta Pusat", text(detail, R.id.detaiAddress));
		assertEquals("081200000101", text(detail, R.id.numberHP));
		assertEquals("Budi Santoso", text(detail, R.id.ownerName));
		assertEquals("081311110001", text(detail, R.id.telephone));
		// The first refresh from the database puts the marker on the map page.
		assertEquals("javascript:addMar(\"" + MyServiceData.timePublic + "\",\"1\",\"ON\",\"-6.214600\",\"106.822900\",\"0\",\"45\","
				+ "\"Jl. Jend. Sudirman, Tanah Abang, Jakarta Pusat\",\"B 1234 KJT\",\"car/1.png\")",
				shadowOf((WebView) detail.findViewById(R.id.webLoadDetail)).getLastLoadedUrl());
		// At the seeded 45 km/h and running status the labels are Running and Moderate; the
		// minute-refresh test shows how other speeds map to labels.
		assertEquals("Running", text(detail, R.id.textGif1));
		assertEquals("Moderate", text(detail, R.id.textGif2));

		// The owner's address, technician and speed limit come from a later reply, so the test
		// waits for the technician text to be non-empty before reading all three.
		StandIn.waitUntil("the owner's details", () -> text(detail, R.id.teknisi).length() > 0);
		assertEquals("Jl. Kenari No. 5, Jakarta Pusat", text(detail, R.id.AdreessOwner));
		assertEquals("Agus", text(detail, R.id.teknisi));
		assertEquals("max : 80 km/h", text(detail, R.id.overSpeed));

		final WebView daily = (WebView) detail.findViewById(R.id.webview1);
		final WebView speed = (WebView) detail.findViewById(R.id.webview2);
		// Waits until both chart WebViews have loaded a URL before checking which asset page each
		// shows and reading the objects attached to them.
		StandIn.waitUntil("both charts", () -> shadowOf(daily).getLastLoadedUrl() != null && shadowOf(speed).getLastLoadedUrl() != null);
		assertEquals("file:///android_asset/dailyChart.html", shadowOf(daily).getLastLoadedUrl());
		assertEquals("file:///android_asset/speedChart.html", shadowOf(speed).getLastLoadedUrl());

		// What the stand-in answers for today, asked the same way.
		JSONObject moves = today("moveVehicle", "8600010001");
		// The engine count shown must equal the length of DATA_ENGINE in an independent reply for
		// the same day, and a null DATA_ALARM must show as 0.
		assertEquals(String.valueOf(moves.getJSONArray("DATA_ENGINE").length()), text(detail, R.id.jumlahEngine));
		assertTrue(moves.isNull("DATA_ALARM"));
		assertEquals("0", text(detail, R.id.jumlahAlarm));
		JSONArray data = moves.getJSONArray("DATA");
		// Rebuilds the three strings the daily chart reads: each DATA entry gives a MOVING span
		// from START to END and a STOP span from END to the next START. With entries (s1,e1) and
		// (s2,e2): state is MOVING||STOP||MOVING||STOP||, start is s1||e1||s2||e2|| and end is
		// e1||s2||e2||, one element short because the last stop has no end.
		String state = "", start = "", end = "";
		for (int i = 0; i < data.length(); i++) {
			String s = data.getJSONObject(i).getString("START"), e = data.getJSONObject(i).getString("END");
			state += "MOVING||STOP||";
			start += s + "||" + e + "||";
			end += e + "||" + (i + 1 < data.length() ? data.getJSONObject(i + 1).getString("START") + "||" : "");
		}
		// The object is looked up under the name Android it was registered with, then cast to the
		// detail's inner type to read the joined strings.
		DetailVehicle.WebAppInterface android = (DetailVehicle.WebAppInterface) shadowOf(daily).getJavascriptInterface("Android");
		assertEquals(state, android.getState());
		assertEquals(start, android.getStart());
		assertEquals(end, android.getEnd());

		// Each speed series is split and compared as a list with the same field from every DATA
		// point, so order and count must both match the reply.
		JSONArray points = today("speedVehicle", "8600010001").getJSONArray("DATA");
		DetailVehicle.WebAppInterfaceSpeed series = (DetailVehicle.WebAppInterfaceSpeed) shadowOf(speed).getJavascriptInterface("VehicleSpeed");
		assertEquals(column(points, "TIME_FORMAT"), split(series.getTime()));
		assertEquals(column(points, "SPEED"), split(series.getSpeed()));
		assertEquals(column(points, "LAT"), split(series.getLati()));
		assertEquals(column(points, "LON"), split(series.getLongi()));
		assertEquals(column(points, "ADDRESS"), split(series.getAddress()));
	}

	/**
	 * Starts from a database row older than the tracker's and checks that the refresh menu item
	 * shows and stores the current position, and that the map, call and SMS actions use it.
	 */
	@Test
	public void refreshShowsTheCurrentPositionAndTheActionsUseIt() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		tap("8600010002");
		// The database holds an older position than the tracker's.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Writes an older record that the detail shows at setup, as the next two checks confirm,
		// so the refresh below visibly replaces address, status and speed.
		db.updateVehicle("8600010002", "1", "0", "01-01-2020 08:00:00", "106.800000", "-6.100000", "0", "0", "0", "0",
				"Old Street", "Stop", "OFF", "1");
		db.close();
		DetailVehicle detail = Robolectric.buildActivity(DetailVehicle.class).setup().get();
		assertEquals("Old Street", text(detail, R.id.detaiAddress));
		assertEquals("Stop", text(detail, R.id.textGif1));

		// The wait ends on a speed of 60 km/h, a value that only the tracker's reply carries, so
		// the later checks see the refreshed screen.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		StandIn.waitUntil("the refreshed position", () -> text(detail, R.id.detaiSpeed).equals("60 km/h"));
		assertEquals("Jl. M.H. Thamrin, Menteng, Jakarta Pusat", text(detail, R.id.detaiAddress));
		assertEquals("Running", text(detail, R.id.textGif1));
		assertEquals("Fast", text(detail, R.id.textGif2));
		assertImage(R.raw.panah_up, detail, R.id.gif2);
		// The loading view must be hidden once the reply has been shown.
		assertEquals(View.GONE, detail.findViewById(R.id.loading_garis).getVisibility());
		// The refresh must also have written the row: column 15 is the time and column 6 the
		// latitude, the same indexes tap reads.
		String[] row = row("8600010002");
		assertEquals(text(detail, R.id.detailTime), row[15]);
		assertEquals("-6.193700", row[6]);

		// A minute later the screen is refreshed from the database, which now holds that position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After a minute the marker is drawn again from the database row, so the addMar script now
		// carries the refreshed time, coordinates and speed.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webLoadDetail)).getLastLoadedUrl()
				.startsWith("javascript:addMar(\"" + row[15] + "\",\"1\",\"ON\",\"-6.193700\",\"106.823000\",\"0\",\"60\","));
		assertEquals("Fast", text(detail, R.id.textGif2));

		// The map button opens a geo: URI built from the refreshed latitude, longitude and the
		// vehicle's license.
		detail.findViewById(R.id.mapsToGoogle).performClick();
		Intent maps = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("geo:0,0?q=-6.193700,106.823000(B 5678 LMN)", maps.getData().toString());

		// The call button starts ACTION_CALL on the vehicle's number, not ACTION_DIAL.
		detail.findViewById(R.id.kirimCall).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:081200000102", call.getData().toString());

		// Choosing spinner item 1 and idling the looper lets the selection listener fill the SMS
		// text before it is read.
		detail.findViewById(R.id.kirimPesan).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spinnerGps)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("$VIMM=1", ((EditText) dialog.findViewById(R.id.editSms)).getText().toString());
		// Send passes the text to SmsManager for the vehicle's number and shows a confirming
		// toast.
		dialog.findViewById(R.id.sendSms).performClick();
		assertEquals("081200000102", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("$VIMM=1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("SMS sent.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Feeds six speed and status pairs through the database and checks, after each minute refresh,
	 * which GIF and label the detail shows. From the table: 0 gives Parking whatever the status,
	 * 19 gives Slower, 20 Moderate, 60 Fast, and a Parking or StopAndParking status shows the
	 * parking image and the stop car even at 45.
	 */
	@Test
	public void minuteRefreshPicksSpeedAndStatusImagesByValue() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		// Only the values written below may reach the database.
		MyServiceData.handler.removeCallbacks(MyServiceData.ping);
		tap("8600010003");
		DetailVehicle detail = Robolectric.buildActivity(DetailVehicle.class).setup().get();
		Object[][] cases = {
				// speed, status -> speed image, its label, status image
				{ "0", "Running", R.raw.parking, "Parking", R.raw.car_running },
				{ "19", "Stop", R.raw.panah_down, "Slower", R.raw.car_stop },
				{ "20", "Lost", R.raw.panah_normal, "Moderate", R.raw.car_lost },
				{ "60", "Alarm", R.raw.panah_up, "Fast", R.raw.car_alarm },
				{ "45", "Parking", R.raw.parking, "Parking", R.raw.car_stop },
				{ "45", "StopAndParking", R.raw.parking, "Parking", R.raw.car_stop }, };
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		// Each case rewrites the row, then advances the looper 60 seconds so the detail's minute
		// refresh reads it; the message names the case that failed.
		for (Object[] c : cases) {
			db.open();
			db.updateVehicle("8600010003", "1", "0", "01-01-2020 08:00:00", "106.817000", "-6.229700", "0", "0", "0",
					(String) c[0], "Jl. Jend. Gatot Subroto", (String) c[1], "OFF", "1");
			db.close();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			String what = c[0] + " km/h " + c[1];
			assertEquals(what, c[0] + " km/h", text(detail, R.id.detaiSpeed));
			assertEquals(what, c[3], text(detail, R.id.textGif2));
			assertImage((Integer) c[2], detail, R.id.gif2);
			assertEquals(what, c[1], text(detail, R.id.textGif1));
			assertImage((Integer) c[4], detail, R.id.gif1);
		}
	}

	/**
	 * Destroys the detail without pressing back and checks that DetailVehicle's static handler
	 * holds no ping afterwards, so the minute refresh does not outlive the screen.
	 */
	@Test
	public void detailDestroyedWithoutBackEndsItsMinuteRefresh() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		tap("8600010003");
		Robolectric.buildActivity(DetailVehicle.class).setup().pause().stop().destroy();
		// Advances past one refresh period first, so any ping still queued has run before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertFalse(DetailVehicle.handler.hasCallbacks(DetailVehicle.ping));
	}

	/**
	 * A vehicle with no track today shows 0 for both counts and still loads the speed chart page,
	 * but its series stay null rather than empty strings.
	 */
	@Test
	public void vehicleWithoutTrackGetsZeroCountsAndAnEmptySpeedChart() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		tap("8600010004");
		DetailVehicle detail = Robolectric.buildActivity(DetailVehicle.class).setup().get();
		final WebView speed = (WebView) detail.findViewById(R.id.webview2);
		// Waits for both the count text and the chart URL, since they come from the two separate
		// commands that today also sends.
		StandIn.waitUntil("the day reports",
				() -> text(detail, R.id.jumlahEngine).length() > 0 && shadowOf(speed).getLastLoadedUrl() != null);
		assertEquals("0", text(detail, R.id.jumlahEngine));
		assertEquals("0", text(detail, R.id.jumlahAlarm));
		assertEquals("file:///android_asset/speedChart.html", shadowOf(speed).getLastLoadedUrl());
		DetailVehicle.WebAppInterfaceSpeed series = (DetailVehicle.WebAppInterfaceSpeed) shadowOf(speed).getJavascriptInterface("VehicleSpeed");
		assertNull(series.getTime());
		assertNull(series.getSpeed());
	}

	/**
	 * The demo login masks the last digits of both phone numbers and answers SMS, call and edit
	 * with a premium-only toast, opening no dialog and no activity.
	 */
	@Test
	public void demoAccountGetsMaskedNumbersAndNoPremiumActions() throws Exception {
		StandIn.login("demo@fleet.example", "demo");
		tap("8600020001");
		DetailVehicle detail = Robolectric.buildActivity(DetailVehicle.class).setup().get();
		assertEquals("0856834xxx", text(detail, R.id.numberHP));
		assertEquals("08654738xxx", text(detail, R.id.telephone));
		// Counted before the clicks, so the final comparison proves none of the three actions
		// opened a dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		detail.findViewById(R.id.kirimPesan).performClick();
		assertEquals("premium user only", ShadowToast.getTextOfLatestToast());
		// Clearing toasts between actions makes each check see only the toast from its own click.
		ShadowToast.reset();
		detail.findViewById(R.id.kirimCall).performClick();
		assertEquals("premium user only", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
		assertEquals("premium user only", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/**
	 * Opens the edit form for one vehicle, checks it is filled from the detail, saves changed
	 * fields, then checks that a detail built from the returned intent shows them.
	 */
	@Test
	public void editIsSavedToTheTrackerAndShownOnTheDetail() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		EditVehicle edit = edit("8600010003");
		assertEquals("B 9012 PQR", field(edit, R.id.edit_license).getText().toString());
		assertEquals("8600010003", field(edit, R.id.edit_Imei).getText().toString());
		assertEquals("90", field(edit, R.id.edit_OverSpeed).getText().toString());
		assertEquals("081200000103", field(edit, R.id.edit_cell_phone).getText().toString());
		assertEquals("Dedi", field(edit, R.id.edit_teksnisi).getText().toString());
		assertEquals("Sari Wulandari", field(edit, R.id.edit_akun).getText().toString());
		assertEquals("081311110002", field(edit, R.id.edit_telephone).getText().toString());
		assertEquals("Jl. Melati No. 12, Jakarta Selatan", field(edit, R.id.edit_address_owner).getText().toString());

		field(edit, R.id.edit_license).setText("B 9012 XYZ");
		field(edit, R.id.edit_OverSpeed).setText("100");
		field(edit, R.id.edit_teksnisi).setText("Rudi");
		field(edit, R.id.edit_akun).setText("Sari W.");
		field(edit, R.id.edit_address_owner).setText("Jl. Mawar No. 3");
		// Saving finishes later; after the success toast the form starts DetailVehicle with
		// FLAG_ACTIVITY_CLEAR_TOP set.
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		StandIn.waitUntil("the update", () -> "Success update".equals(ShadowToast.getTextOfLatestToast()));
		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(DetailVehicle.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Built from that intent, the detail shows the new license and owner name at once, while
		// the technician, address and limit arrive later from the tracker.
		DetailVehicle detail = Robolectric.buildActivity(DetailVehicle.class, back).setup().get();
		assertEquals("B 9012 XYZ", text(detail, R.id.platVehicle));
		assertEquals("Sari W.", text(detail, R.id.ownerName));
		StandIn.waitUntil("the saved details", () -> text(detail, R.id.teknisi).equals("Rudi"));
		assertEquals("Jl. Mawar No. 3", text(detail, R.id.AdreessOwner));
		assertEquals("max : 100 km/h", text(detail, R.id.overSpeed));
	}

	/**
	 * License, terminal and technician are each set in turn to a padded one-character value; save
	 * must refuse it without a progress dialog or leaving the form. Each field is restored after
	 * its try, so only one field is ever invalid.
	 */
	@Test
	public void editWithTooShortLicenseTerminalOrInstallerSendsNothing() throws Exception {
		StandIn.login("owner@fleet.example", "secret");
		EditVehicle edit = edit("8600010003");
		int dialogs = ShadowDialog.getShownDialogs().size();
		for (int id : new int[] { R.id.edit_license, R.id.edit_Imei, R.id.edit_teksnisi }) {
			String before = field(edit, id).getText().toString();
			field(edit, id).setText(" x ");
			edit.onOptionsItemSelected(new RoboMenuItem(R.id.save));
			field(edit, id).setText(before);
		}
		// Idling runs anything the save clicks queued before the dialogs are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog opens whenever an update is sent.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	/** Logs in as StandIn.login does, up to the demo account's vehicles (it has no areas to wait for). */
	/** Sets MyServiceData's fields from the synced vehicle row, as a tap on the car in the Vehicle List does. */
	static void tap(String terminal) {
		// Indexes are those of the vehicle row as the sync stored it; location is latitude then
		// longitude, so c[6] "-6.214600" and c[5] "106.822900" give "-6.214600, 106.822900".
		String[] c = row(terminal);
		MyServiceData.plat = c[2];
		MyServiceData.imei = c[1];
		MyServiceData.timePublic = c[15];
		MyServiceData.location = c[6] + ", " + c[5];
		MyServiceData.enginePublic = c[14];
		MyServiceData.speedPublic = c[8];
		MyServiceData.addressPublic = c[13];
		MyServiceData.numberPublic = c[4];
		MyServiceData.mileage = c[19];
		MyServiceData.ownerName = c[20];
		MyServiceData.ownerTelp = c[21];
		MyServiceData.longitudePublic = c[5];
		MyServiceData.latitudePublic = c[6];
		MyServiceData.direction = c[10];
		MyServiceData.statusCar = c[12];
		MyServiceData.type = c[16];
	}

	/** Opens the detail of the vehicle, waits for its owner's details and opens Edit from its menu. */
	static EditVehicle edit(String terminal) throws Exception {
		// Waits for the technician before choosing Edit, so the owner's details have reached the
		// detail when the form opens.
		tap(terminal);
		DetailVehicle detail = Robolectric.buildActivity(DetailVehicle.class).setup().get();
		StandIn.waitUntil("the owner's details", () -> text(detail, R.id.teknisi).length() > 0);
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
		// The started intent is passed on to build EditVehicle, so any extras the detail put in it
		// reach the form.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(EditVehicle.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(EditVehicle.class, next).setup().get();
	}

	/**
	 * Reads the first row getVehicleByTerminal returns as strings indexed by column, closing the
	 * cursor and database before returning; the terminal is expected to be in the table.
	 */
	static String[] row(String terminal) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getVehicleByTerminal(terminal);
		c.moveToFirst();
		String[] row = new String[c.getColumnCount()];
		for (int i = 0; i < row.length; i++) {
			row[i] = c.getString(i);
		}
		c.close();
		db.close();
		return row;
	}

	/** The tracker's reply to a day report command for today, midnight to now, as the detail asks it. */
	static JSONObject today(String command, String terminal) throws Exception {
		// MILLISECOND is not reset, but dividing by 1000 drops it, so GPSSTART is the exact local
		// midnight second and GPSEND the current second.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		JSONObject data = new JSONObject();
		data.put("CMDTYPE", command);
		data.put("APIKEY", LoginActivity.apikey);
		data.put("TERMINAL", terminal);
		data.put("GPSSTART", String.valueOf(midnight.getTimeInMillis() / 1000));
		data.put("GPSEND", String.valueOf(System.currentTimeMillis() / 1000));
		// Only the VEHICLE object is returned; callers read DATA, DATA_ENGINE and DATA_ALARM from
		// it.
		return LoginActivity.postData(data).getJSONObject("VEHICLE");
	}

	/**
	 * Collects one string field from each object of the array, in order; an empty array gives an
	 * empty list.
	 */
	static List<String> column(JSONArray rows, String key) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			values.add(rows.getJSONObject(i).getString(key));
		}
		return values;
	}

	/** A series as the page splits it ("||"-joined, a trailing separator ignored). */
	static List<String> split(String series) {
		// String.split drops trailing empty strings, so "a||b||" gives [a, b].
		return Arrays.asList(series.split("\\|\\|"));
	}

	/**
	 * Casts the view to TextView; an id with no view in the activity fails with a
	 * NullPointerException.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/** The view shows the GIF of that raw resource (each GIF has its own colour). */
	static void assertImage(int raw, Activity activity, int id) throws Exception {
		// Compares only the centre pixel of the first frame of the raw GIF, decoded with
		// GifAnimationDrawable, with that of the drawable the view shows; the resource's entry
		// name is the failure message.
		GifAnimationDrawable expected = new GifAnimationDrawable(activity.getResources().openRawResource(raw));
		AnimationDrawable shown = (AnimationDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
		Bitmap a = ((BitmapDrawable) expected.getFrame(0)).getBitmap(), b = ((BitmapDrawable) shown.getFrame(0)).getBitmap();
		assertEquals(activity.getResources().getResourceEntryName(raw), a.getPixel(a.getWidth() / 2, a.getHeight() / 2),
				b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
	}
}

/*
 * Tests the Vehicle List screen opened from MenuUtama's left drawer. It covers the rows against
 * the local vehicle table, the status filter bars, pull-to-refresh, the detail screen, logout,
 * calling and texting from a row, and the demo account's limits. Helpers unwrap the
 * pull-to-refresh list's adapter to read rows and licenses, read a vehicle's address from the
 * database, and synthesize a drag gesture. State is shared through static fields on MenuUtama,
 * VehicleList and MyServiceData, so setup restarts the tracker and resets statusVehicleLIst before
 * each test. The last test builds CustomListAdapterVehicle on a bare Activity, with no login, to
 * check each device type's SMS commands.
 */
package net.ixratix.jamesbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import net.ixratix.jamesbond.adapter.CustomListAdapterVehicle;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.model.DrawerItemVehicle;
import net.ixratix.jamesbond.rightMenu.VehicleList;
import net.ixratix.jamesbond.service.MyServiceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleListTest {

	@Before
	public void startStandIn() throws Exception {
		StandIn.restart();
		// statusVehicleLIst is static and outlives a test in the same JVM; resetting it keeps an
		// earlier test's value from carrying over.
		MenuUtama.statusVehicleLIst = 0;
	}

	/** Opens the Vehicle List from the left drawer, as a user would. */
	static void openVehicleList(int vehicles) throws Exception {
		// Left drawer row 1 opens the Vehicle List.
		StandIn.clickRow(MenuUtama.mDrawerListLeft, 1);
		// rows() yields null until the list has an adapter, because casting a null adapter gives
		// null.
		StandIn.waitUntil("the vehicle list", () -> rows() != null && rows().getCount() == vehicles);
	}

	/** The list's own adapter, without the pull-to-refresh header and footer. */
	static CustomListAdapterVehicle rows() {
		ListAdapter a = VehicleList.mPullRefreshListView.getRefreshableView().getAdapter();
		// When the pull-to-refresh list wraps the adapter in a HeaderViewListAdapter, unwrapping
		// it makes position 0 the first vehicle instead of the header.
		return (CustomListAdapterVehicle) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	static View row(int position) {
		// Builds a fresh view with no recycled view, so the row shows the adapter's current data.
		return rows().getView(position, null, VehicleList.mPullRefreshListView.getRefreshableView());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static TreeSet<String> licenses() {
		// A TreeSet lets the comparison ignore row order.
		TreeSet<String> shown = new TreeSet<String>();
		for (int i = 0; i < rows().getCount(); i++) {
			shown.add(text(row(i), R.id.textLicense));
		}
		return shown;
	}

	static String address(String terminal) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getVehicleByTerminal(terminal);
		c.moveToFirst();
		// Column 13 is the address, the same column the rows show in textAddress. An unknown
		// terminal leaves the cursor empty, and getString then throws.
		String address = c.getString(13);
		c.close();
		db.close();
		return address;
	}

	/** A finger pulling the top of the list down and letting go. */
	static void pullDown(View list) {
		// Every event reuses time t. The finger goes down at y 10, moves in 30 px steps to y 1000
		// (34 moves) and lifts there, a 990 px pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= 1000; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
	}

	@Test
	public void listShowsTheDatabaseFiltersByStatusAndATapOpensThatCar() throws Exception {
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		openVehicleList(7);
		assertEquals("Vehicle List", menu.getSupportActionBar().getTitle().toString());
		// Seeded order: Running, Running, Stop, Parking, Alarm, Lost, StopAndParking.
		int[] icons = { R.drawable.car1_blue48_buled, R.drawable.car1_blue48_buled, R.drawable.car1_grey48_buled,
				R.drawable.car1_grey48_buled, R.drawable.car1_red48_buled, R.drawable.car1_yellow48_buled, R.drawable.car1_red48_buled };
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getAllVehicle();
		// The cursor order matches the list order, so row i pairs with database row i and
		// icons[i].
		for (int i = 0; c.moveToNext(); i++) {
			View row = row(i);
			assertEquals(c.getString(2), text(row, R.id.textLicense));
			assertEquals(c.getString(15), text(row, R.id.textdate));
			assertEquals(c.getString(13), text(row, R.id.textAddress));
			// Blue is Running, grey is Stop and Parking, red is Alarm and StopAndParking, and
			// yellow is Lost.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.imgCarList)).getDrawable()).getCreatedFromResId());
		}
		c.close();
		db.close();

		// Each entry is a status word followed by the licenses its bar should show. Stop matches
		// StopAndParking too (B 1357 BCD) through startsWith, while the Parking car appears under
		// no bar.
		String[][] filters = { { "Running", "B 1234 KJT", "B 5678 LMN" }, { "Stop", "B 9012 PQR", "B 1357 BCD" },
				{ "Alarm", "B 7890 VWX" }, { "Lost", "B 2468 YZA" } };
		int[] bars = { R.id.layoutRunning, R.id.layoutStop, R.id.layoutAlarm, R.id.layoutLost };
		for (int f = 0; f < bars.length; f++) {
			// subList(1, ...) drops the status word and leaves only the licenses.
			final TreeSet<String> expected = new TreeSet<String>(Arrays.asList(filters[f]).subList(1, filters[f].length));
			menu.findViewById(bars[f]).performClick();
			// The filtered list reloads asynchronously, so the wait polls until the licenses
			// match.
			StandIn.waitUntil("the " + filters[f][0] + " filter", () -> licenses().equals(expected));
			for (int i = 0; i < rows().getCount(); i++) {
				assertTrue(((DrawerItemVehicle) rows().getItem(i)).getStatusCar().startsWith(filters[f][0]));
			}
		}
		menu.findViewById(R.id.layoutAll).performClick();
		StandIn.waitUntil("all vehicles again", () -> rows().getCount() == 7);

		// A pull asks the service for fresh positions at once, not at its next minute.
		DBAdapter stale = new DBAdapter(RuntimeEnvironment.getApplication());
		stale.open();
		// Overwrites terminal 8600010003's row with values that include "stale", so the wait below
		// passes only after a refresh rewrites its address from the tracker.
		stale.updateVehicle("8600010003", "1", "0", "-", "0", "0", "0", "0", "0", "0", "stale", "Stop", "OFF", "0");
		stale.close();
		pullDown(VehicleList.mPullRefreshListView);
		StandIn.waitUntil("the pull's refresh", () -> address("8600010003").startsWith("Jl. Jend. Gatot Subroto"));
		// The pull's spinner must have ended once the refresh is done.
		assertFalse("the list is left to scroll again", VehicleList.mPullRefreshListView.isRefreshing());

		// Row 4 is the Alarm car, terminal 8600010005. Tapping its icon fills MyServiceData's
		// static fields and starts DetailVehicle.
		row(4).findViewById(R.id.imgCarList).performClick();
		Intent detail = shadowOf(menu).getNextStartedActivity();
		assertEquals(DetailVehicle.class.getName(), detail.getComponent().getClassName());
		assertEquals("8600010005", MyServiceData.imei);
		assertEquals("081200000105", MyServiceData.numberPublic);
		assertEquals("GT6", MyServiceData.type);
		assertEquals("Alarm", MyServiceData.statusCar);
		assertEquals("Sari Wulandari", MyServiceData.ownerName);
		// DetailVehicle is built from the recorded intent, as the system would launch it.
		DetailVehicle shown = Robolectric.buildActivity(DetailVehicle.class, detail).setup().get();
		assertEquals("B 7890 VWX", ((TextView) shown.findViewById(R.id.platVehicle)).getText().toString());
		assertEquals("081200000105", ((TextView) shown.findViewById(R.id.numberHP)).getText().toString());
		assertEquals("Jl. Kemang Raya, Mampang Prapatan, Jakarta Selatan", ((TextView) shown.findViewById(R.id.detaiAddress)).getText().toString());

		VehicleList list = (VehicleList) menu.getFragmentManager().findFragmentById(R.id.frame_container);
		// Logout removes the pending ping, stops MyServiceData and returns to LoginActivity.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.logout2));
		assertFalse(MyServiceData.handler.hasCallbacks(MyServiceData.ping));
		assertEquals(MyServiceData.class.getName(), shadowOf(menu).getNextStoppedService().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callAndSmsOfARowGoToThatRowsOwnNumber() throws Exception {
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		openVehicleList(7);
		// The detail of another car was the last one opened.
		row(0).findViewById(R.id.imgCarList).performClick();
		shadowOf(menu).getNextStartedActivity();

		View row = row(3);
		row.findViewById(R.id.layoutCall).performClick();
		Intent call = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:081200000104", call.getDataString());

		row.findViewById(R.id.layoutMessage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("the dialog hangs on the activity's window", dialog.getWindow().getAttributes().token);
		((Spinner) dialog.findViewById(R.id.spinnerGps)).setSelection(1);
		// Idling lets the selection callback write the command into editSms before sending.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.sendSms).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("081200000104", sms.getDestinationAddress());
		assertEquals("Relay<Password>,120,1", sms.getText());
		assertEquals("SMS sent.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void demoAccountGetsNoCall() throws Exception {
		MenuUtama menu = StandIn.login("demo@fleet.example", "demo");
		openVehicleList(2);
		row(0).findViewById(R.id.layoutCall).performClick();
		assertEquals("premium user only", ShadowToast.getTextOfLatestToast());
		// A null intent means no call was started.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void filterThatMatchesNoVehicleEmptiesTheList() throws Exception {
		MenuUtama menu = StandIn.login("demo@fleet.example", "demo");
		openVehicleList(2);
		// the demo account has one Running and one Stop vehicle
		menu.findViewById(R.id.layoutAlarm).performClick();
		// A filter with no match leaves the list empty rather than showing every vehicle.
		StandIn.waitUntil("the empty Alarm list", () -> rows().getCount() == 0);
	}

	@Test
	public void smsDialogFillsTheCommandOfTheRowsDeviceType() throws Exception {
		// Each entry is a type followed by the commands that spinnerGps positions 0, 1 and 2
		// should put in editSms.
		String[][] commands = { { "GT6", "POSITION#", "RELAY,1#", "RELAY,0#" },
				{ "IDTRACK", "$VPOS", "$VIMM=1", "$VIMM=0" }, { "AJISAKA 6000", "$VPOS", "$VIMM=1", "$VIMM=0" },
				{ "FT300", "W<Passwrod>,000", "Relay<Password>,120,1", "Relay<Password>,120,0" } };
		ArrayList<DrawerItemVehicle> items = new ArrayList<DrawerItemVehicle>();
		for (String[] type : commands) {
			DrawerItemVehicle v = new DrawerItemVehicle();
			v.setType(type[0]);
			items.add(v);
		}
		// A bare Activity is enough here, because the adapter works only on the item list it is
		// given.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomListAdapterVehicle adapter = new CustomListAdapterVehicle(activity, items);
		for (int t = 0; t < commands.length; t++) {
			adapter.getView(t, null, null).findViewById(R.id.layoutMessage).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			Spinner choice = (Spinner) dialog.findViewById(R.id.spinnerGps);
			EditText sms = (EditText) dialog.findViewById(R.id.editSms);
			for (int c = 0; c < 3; c++) {
				choice.setSelection(c);
				// The selection callback is posted to the main looper, so idling lets it write the
				// command before the field is read.
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(commands[t][0] + " " + choice.getSelectedItem(), commands[t][c + 1], sms.getText().toString());
			}
			// Dismissing each dialog keeps only one open at a time before the next type opens its
			// own.
			dialog.dismiss();
		}
	}
}

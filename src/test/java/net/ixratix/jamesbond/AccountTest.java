/*
 * Robolectric tests for the Account screen, EditAccount and logout; StandIn.restart runs before
 * each test. Each test signs in with StandIn.login and opens a left-drawer entry with open. The
 * screens load on background tasks, so tests wait with StandIn.waitUntil before reading views. The
 * tests check the shown profile and counts, and that a save reaches both LoginActivity's statics
 * and the server. They also check that logout from each menu stops MyServiceData, removes its
 * queued ping and returns to a prefilled login form. Two more cover the fallbacks for a missing
 * photo and a demo account.
 */
package net.ixratix.jamesbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.ixratix.jamesbond.rightMenu.HomeFragment;
import net.ixratix.jamesbond.service.MyServiceData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The Account screen, EditAccount and Logout against the tracker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void startStandIn() throws Exception {
		StandIn.restart();
	}

	/** Opens a left-drawer entry; its screen is built, but no task it starts has answered yet. */
	static Fragment open(MenuUtama menu, int position) {
		// Positions as the logout test walks them: 0 Maps, 1 Vehicle List, 2 POI, 3 Account.
		StandIn.clickRow(MenuUtama.mDrawerListLeft, position);
		// Commits the fragment change at once, so findFragmentById returns the new screen rather
		// than the previous one.
		menu.getFragmentManager().executePendingTransactions();
		return menu.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Opens Account and waits until the photo loader has set the picture. */
	static View openAccount(MenuUtama menu) throws Exception {
		final View root = open(menu, 3).getView();
		// The layout's own drawable is kept so the wait ends once any other drawable is set,
		// either the loaded photo or the no_profile fallback.
		final Drawable fromLayout = ((ImageView) root.findViewById(R.id.photoJadi)).getDrawable();
		// Compared by identity: a new drawable object ends the wait even if it shows the same
		// picture.
		StandIn.waitUntil("the photo", () -> ((ImageView) root.findViewById(R.id.photoJadi)).getDrawable() != fromLayout);
		return root;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void accountShowsTheProfilePhotoAndCounts() throws Exception {
		View root = openAccount(StandIn.login("owner@fleet.example", "secret"));
		// Fields in the order profile joins them: user name, password, full name, phone, address,
		// email, company.
		assertEquals("fleetowner|secret|Fleet Owner|0215550101|Jl. Contoh Raya No. 1, Jakarta Pusat|owner@fleet.example|Armada Contoh",
				profile(root));
		// Both counts are read as the screen formats them, number first.
		assertEquals("6 License update", text(root, R.id.text_update));
		assertEquals("1 License not update", text(root, R.id.text_lost));
		// stubs/owner.png is 64 px wide; no_profile is 96.
		Drawable photo = ((ImageView) root.findViewById(R.id.photoJadi)).getDrawable();
		// The width tells the loaded photo apart from the fallback.
		assertEquals(64, ((BitmapDrawable) photo).getBitmap().getWidth());
	}

	static String profile(View root) {
		return text(root, R.id.textUser) + "|" + text(root, R.id.text_pass) + "|" + text(root, R.id.text_flName) + "|"
				+ text(root, R.id.text_telp) + "|" + text(root, R.id.text_address) + "|" + text(root, R.id.text_email) + "|"
				+ text(root, R.id.text_company);
	}

	@Test
	public void editedProfileIsKeptByTheStandInAndShown() throws Exception {
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		// The Account menu starts EditAccount; Robolectric records the Intent instead of launching
		// it, so the test builds the activity from it with its extras.
		open(menu, 3).onOptionsItemSelected(new RoboMenuItem(R.id.editProfile));
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(EditAccount.class.getName(), intent.getComponent().getClassName());
		final EditAccount edit = Robolectric.buildActivity(EditAccount.class, intent).setup().get();
		EditText fullname = (EditText) edit.findViewById(R.id.edit_fullname);
		// Prefilled from the LoginActivity statics set at login.
		assertEquals("Fleet Owner|0215550101|Armada Contoh", fullname.getText() + "|"
				+ ((EditText) edit.findViewById(R.id.edit_phone)).getText() + "|" + ((EditText) edit.findViewById(R.id.edit_company)).getText());
		fullname.setText("Fleet Owner Baru");
		((EditText) edit.findViewById(R.id.edit_phone)).setText("0215550999");
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		// EditAccount finishes only on an OK reply, so this waits for the whole round trip.
		StandIn.waitUntil("the save", () -> edit.isFinishing());
		assertEquals("Success update", ShadowToast.getTextOfLatestToast());

		// Only full name and phone changed; reopening Account shows the updated statics.
		assertEquals("fleetowner|secret|Fleet Owner Baru|0215550999|Jl. Contoh Raya No. 1, Jakarta Pusat|owner@fleet.example|Armada Contoh",
				profile(openAccount(menu)));
		JSONObject login = new JSONObject().put("CMDTYPE", "login").put("EMAIL", "owner@fleet.example").put("PASSWORD", "secret");
		// A fresh login asks the server directly, so this checks that the edit was stored there
		// too, not only in the app.
		JSONObject user = LoginActivity.postData(login).getJSONObject("USER");
		assertEquals("fleetowner|Fleet Owner Baru|0215550999",
				user.getString("USERNAME") + "|" + user.getString("FULLNAME") + "|" + user.getString("PHONE"));
	}

	/**
	 * Maps and POI both inflate menu_maps (logout1) but each fragment has its own copy of the
	 * code, as Vehicle List (logout2) and Account (logout4) do, so all four are walked.
	 */
	@Test
	public void logoutFromEachMenuStopsTheServiceAndOpensLogin() throws Exception {
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		// Pairs of drawer position and the logout item id that screen's menu uses.
		int[][] menus = { { 0, R.id.logout1 }, { 1, R.id.logout2 }, { 2, R.id.logout1 }, { 3, R.id.logout4 } };
		Intent login = null;
		for (int[] m : menus) {
			// Position 0 is the screen already shown after login, so it is read, not opened again.
			Fragment screen = m[0] == 0 ? menu.getFragmentManager().findFragmentById(R.id.frame_container) : open(menu, m[0]);
			// While logged in the service always has its next refresh queued.
			MyServiceData.handler.removeCallbacks(MyServiceData.ping);
			MyServiceData.handler.postDelayed(MyServiceData.ping, 60 * 1000);
			// Each logout must stop MyServiceData, remove ping and start LoginActivity with
			// FLAG_ACTIVITY_CLEAR_TOP; each message names the screen that failed.
			screen.onOptionsItemSelected(new RoboMenuItem(m[1]));
			String where = screen.getClass().getSimpleName();
			assertEquals(where, MyServiceData.class.getName(), shadowOf(menu).getNextStoppedService().getComponent().getClassName());
			assertFalse(where, MyServiceData.handler.hasCallbacks(MyServiceData.ping));
			// getNextStoppedService and getNextStartedActivity each consume their entry, so each
			// pass checks only its own logout.
			login = shadowOf(menu).getNextStartedActivity();
			assertEquals(where, LoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue(where, (login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
		// Built from the last logout's Intent; the form is prefilled from the credentials saved at
		// sign-in.
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals("owner@fleet.example", ((EditText) form.findViewById(R.id.email)).getText().toString());
		assertEquals("secret", ((EditText) form.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void failedPhotoShowsNoProfile() throws Exception {
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		// The stand-in has no such file, so the photo request gets a 404.
		LoginActivity.photo = "nobody.png";
		Drawable photo = ((ImageView) openAccount(menu).findViewById(R.id.photoJadi)).getDrawable();
		assertNotNull("no picture at all", photo);
		// getCreatedFromResId shows that the drawable came from the no_profile resource.
		assertEquals(R.drawable.no_profile, shadowOf(photo).getCreatedFromResId());
	}

	@Test
	public void demoAccountIsSentToTheMap() throws Exception {
		MenuUtama menu = StandIn.login("demo@fleet.example", "demo");
		// A demo account opening Account gets HomeFragment and a toast instead.
		assertTrue(open(menu, 3) instanceof HomeFragment);
		assertEquals("premium user only", ShadowToast.getTextOfLatestToast());
	}
}

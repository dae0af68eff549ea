/*
 * Checks LoginActivity against StandIn: a seeded account's login fills the static session fields,
 * opens MenuUtama on Maps and is prefilled on the next launch, while a wrong password or an empty
 * field leaves the user on the form with a toast and the progress view hidden.
 */
package net.ixratix.jamesbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void startStandIn() throws Exception {
		StandIn.restart();
	}

	@Test
	public void seededAccountOpensMenuUtamaAndIsRemembered() throws Exception {
		// StandIn.login returns the MenuUtama that the successful login opened.
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		assertEquals("k-owner-1", LoginActivity.apikey);
		assertEquals("fleetowner", LoginActivity.username);
		assertEquals("owner@fleet.example", LoginActivity.email2);
		assertEquals("secret", LoginActivity.password);
		assertEquals(View.GONE, LoginActivity.mProgressView.getVisibility());
		assertEquals("Maps", menu.getSupportActionBar().getTitle().toString());

		// Remembered means a fresh LoginActivity shows the stored email and password in its
		// fields.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("owner@fleet.example", ((EditText) again.findViewById(R.id.email)).getText().toString());
		assertEquals("secret", ((EditText) again.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void wrongPasswordStaysOnTheFormWithTheServiceMessage() throws Exception {
		// typeLogin only fills and submits the form; the refusal arrives later, hence the wait for
		// its toast.
		final LoginActivity login = StandIn.typeLogin("owner@fleet.example", "wrong");
		StandIn.waitUntil("the refusal", () -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(View.GONE, LoginActivity.mProgressView.getVisibility());
	}

	@Test
	public void emptyFieldIsRefusedWithoutAsking() throws Exception {
		LoginActivity login = StandIn.typeLogin("owner@fleet.example", "");
		// An empty password is refused before any request, so idling the looper is enough to see
		// the toast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Email and password are required", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, LoginActivity.mProgressView.getVisibility());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

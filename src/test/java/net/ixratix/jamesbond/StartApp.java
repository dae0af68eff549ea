package net.ixratix.jamesbond;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import net.ixratix.jamesbond.model.DrawerItem;
import net.ixratix.jamesbond.model.NavDrawerItemMenu;
import net.ixratix.jamesbond.rightMenu.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would (README: mvn test -Dtest=StartApp): the tracker stand-in, then
 * LoginActivity with the seeded account, then MenuUtama's Maps screen, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIn.restart();
		MenuUtama menu = StandIn.login("owner@fleet.example", "secret");
		System.out.println("== Screen: " + menu.getSupportActionBar().getTitle());
		ListAdapter left = MenuUtama.mDrawerListLeft.getAdapter();
		for (int i = 0; i < left.getCount(); i++) {
			System.out.println("   left drawer: " + ((NavDrawerItemMenu) left.getItem(i)).getTitle());
		}
		ListAdapter right = MenuUtama.mDrawerListRight.getAdapter();
		for (int i = 3; i < right.getCount(); i++) {
			System.out.println("   right drawer vehicle: " + ((DrawerItem) right.getItem(i)).getItemName());
		}
		StandIn.row(MenuUtama.mDrawerListRight, 2).findViewById(R.id.ButtonAll).performClick();
		StandIn.waitUntil("the markers", () -> shadowOf(HomeFragment.webLoad).getLastLoadedUrl().startsWith("javascript:addMar"));
		System.out.println("   map page: " + shadowOf(HomeFragment.webLoad).getLastLoadedUrl());
	}
}

/*
 * Runs the main screen: a drawer layout with a left navigation list of eight entries and a right
 * list, around a frame where one fragment is shown at a time. onCreate builds the left list from
 * two parallel resource arrays, starts MyServiceData, wires the action bar toggle and, on a fresh
 * start, shows entry 0. A tap on a left entry goes through displayView, which picks a fragment,
 * sets the statusGetVehicle filter, retitles the bar and locks or unlocks the right drawer by the
 * entry's title. Several fields are public static, so they can be reached without an instance of
 * this activity.
 */
package net.ixratix.jamesbond;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.ixratix.jamesbond.adapter.CustomDrawerAdapter;
import net.ixratix.jamesbond.adapter.NavDrawerListAdapter;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.model.NavDrawerItemCar;
import net.ixratix.jamesbond.model.NavDrawerItemMenu;
import net.ixratix.jamesbond.rightMenu.Account;
import net.ixratix.jamesbond.rightMenu.HomeFragment;
import net.ixratix.jamesbond.rightMenu.Poi;
import net.ixratix.jamesbond.rightMenu.VehicleList;
import net.ixratix.jamesbond.service.MyServiceData;

public class MenuUtama extends ActionBarActivity {
	/**
	 * Static, so CustomDrawerAdapter's buttons can close the right drawer through
	 * MenuUtama.mDrawerLayout; it is only set in onCreate.
	 */
	public static DrawerLayout mDrawerLayout;
	public static ListView mDrawerListLeft,mDrawerListRight;
	ActionBar actionBar;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] navMenuTitles;
	public static int statusHomeFragment = 0, statusVehicleLIst = 0;
	/**
	 * Vehicle filter chosen by displayView: "kosong" for entry 0 and the demo fallback of entry 3,
	 * and "Stop", "Running", "Alarm" or "Lost" for entries 4 to 7; entries 1 and 2 leave it as it
	 * was.
	 */
	public static String statusGetVehicle = "kosong";
	public static Bundle bundleLIstVehicle;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItemMenu> navDrawerItems;
	private NavDrawerListAdapter adapter;
	private ArrayList<NavDrawerItemCar> navDrawerItemsCar;
	public static DBAdapter dataBase;
	Context context;
	public static Context cont;
	public static CustomDrawerAdapter adapterList;
	/**
	 * Title of the entry last shown; it sets the bar title on drawer close, picks the right
	 * drawer's lock mode and the Back behaviour, and is saved across recreation. It is empty until
	 * displayView or a restore sets it.
	 */
	String title_active = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		// Hides the login screen's progress view through LoginActivity's static field; if that
		// field is null, onCreate throws here.
		LoginActivity.mProgressView.setVisibility(View.GONE);
		
		// Both start as the activity title; mDrawerTitle is what the bar shows while a drawer is
		// open.
		mTitle = mDrawerTitle = getTitle();
		// Titles and icons are parallel arrays read by the same index, and displayView indexes
		// navMenuTitles by the tapped position, so the titles array needs at least eight entries.
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		cont = getApplicationContext();
		dataBase =new DBAdapter(getApplicationContext());
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerListLeft = (ListView) findViewById(R.id.list_slidermenu);
		mDrawerListRight = (ListView) findViewById(R.id.list_slidermenu2);
		navDrawerItems = new ArrayList<NavDrawerItemMenu>();
		navDrawerItemsCar = new ArrayList<NavDrawerItemCar>();
		
		// adding nav drawer items to array
		navDrawerItems.add(new NavDrawerItemMenu(navMenuTitles[0], navMenuIcons
				.getResourceId(0, -1)));
		navDrawerItems.add(new NavDrawerItemMenu(navMenuTitles[1], navMenuIcons
				.getResourceId(1, -1)));
		navDrawerItems.add(new NavDrawerItemMenu(navMenuTitles[2], navMenuIcons
				.getResourceId(2, -1)));
		navDrawerItems.add(new NavDrawerItemMenu(navMenuTitles[3], navMenuIcons
				.getResourceId(3, -1)));
		navDrawerItems.add(new NavDrawerItemMenu(navMenuTitles[4], navMenuIcons
				.getResourceId(4, -1)));
		navDrawerItems.add(new NavDrawerItemMenu(navMenuTitles[5], navMenuIcons
				.getResourceId(5, -1)));
		navDrawerItems.add(new NavDrawerItemMenu(navMenuTitles[6], navMenuIcons
				.getResourceId(6, -1)));
		navDrawerItems.add(new NavDrawerItemMenu(navMenuTitles[7], navMenuIcons
				.getResourceId(7, -1)));
		
		// Recycle the typed array
		
		navMenuIcons.recycle();
		mDrawerListLeft.setOnItemClickListener(new SlideMenuClickListener());
		// setting the nav drawer list adapter
		adapter = new NavDrawerListAdapter(getApplicationContext(),navDrawerItems);
		mDrawerListLeft.setAdapter(adapter);
		// A failed service start is only reported in a toast; the rest of the setup still runs.
		try {
			Intent service = new Intent(MenuUtama.this, MyServiceData.class);
			MenuUtama.this.startService(service);
		} catch (Exception er) {
			Toast.makeText(getApplicationContext(), "Error when start Service "+er.getMessage(), Toast.LENGTH_LONG).show();
		}
		try {
			
			// A failure here is only printed, and the drawer setup below still runs.
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			
			
		} catch (Exception er) {
			System.out.println("Error "+er.getMessage());
		}
		// The toggle draws the drawer icon in the action bar, and onOptionsItemSelected forwards
		// home taps to it so it can open or close the drawer.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
				 mDrawerLayout, /* DrawerLayout object */
				 R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
				 R.string.app_name, /* "open drawer" description for accessibility */
				 R.string.app_name /* "close drawer" description for accessibility */
		) {
		 // On close the bar shows the active entry's title again; invalidateOptionsMenu makes
		 // onPrepareOptionsMenu run.
		 public void onDrawerClosed(View view) {
		  actionBar = getSupportActionBar();
		  actionBar.setTitle(title_active);
		 
		  System.out.println("CLOSEDD "+title_active);
		  invalidateOptionsMenu();
		 
		 }
		 // While a drawer is open the bar shows the activity title instead of the entry title.
		 public void onDrawerOpened(View drawerView) {
			 actionBar = getSupportActionBar();
			 actionBar.setTitle(mDrawerTitle);
			 System.out.println("OPENNED "+mDrawerTitle);
		  invalidateOptionsMenu();
		 }
		 };
		// Registers the toggle as the layout's listener, so the open and close callbacks above
		// fire.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// On recreation the fragment manager restores the shown fragment and the drawer its lock
		// modes, so the first item is only displayed on a fresh start; else the title comes back.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			displayView(0);
			} else {
				// Reads back the key written in onSaveInstanceState, so the bar title,
				// drawer-close title and Back handling match the entry shown before recreation.
				title_active = savedInstanceState.getString("title_active");
				actionBar.setTitle(title_active);
			}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the active entry's title under the key that onCreate reads on recreation.
		outState.putString("title_active", title_active);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Nothing is inflated, so the bar holds no items besides the drawer toggle.
	    return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    // The toggle gets the first chance: when it takes the home tap, the drawer opens or closes
	    // and the activity's default handling is skipped.
	    if (mDrawerToggle.onOptionsItemSelected(item)) {
	        handled = true;
	    } else {
	        handled = super.onOptionsItemSelected(item);
	    }
	    return handled;
	}
	
	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		/**
		 * The tapped row's position is the entry index, which displayView maps to a fragment.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}
	
	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
	// Runs after each drawer open or close through invalidateOptionsMenu; an open left drawer
	// shuts the right one, so the two are not left open together.
	boolean drawerOpenLeft = mDrawerLayout.isDrawerOpen(mDrawerListLeft);
	if (drawerOpenLeft)
		mDrawerLayout.closeDrawer(mDrawerListRight);
	return super.onPrepareOptionsMenu(menu);
	}
	
	
	
	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	private void displayView(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		// Entries 0 and 4 to 7 all show HomeFragment and differ only in statusGetVehicle, e.g.
		// position 5 sets "Running". Any other position leaves fragment null, and then only an
		// error is logged.
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			statusGetVehicle = "kosong";
			System.out.println("!!!!!!!!!! LANGSUNG MULAI MAPS  ");
			break;
		case 1:
			fragment = new VehicleList();
				try {
					fragment.onResume();
				} catch (Exception er) {
					System.out.println(" !!!!!!! EEERRRRR "+er.getMessage());
				}
			
			break;
		case 2:
			fragment = new Poi();
			System.out.println(" MASUK KE POIIII");
			break;
		case 3:
			// An account whose login email contains "demo" gets a toast and HomeFragment with the
			// "kosong" filter instead of Account.
			if (LoginActivity.email2.contains("demo")) {
				Toast.makeText(getApplicationContext(), "premium user only", Toast.LENGTH_LONG).show();
				fragment = new HomeFragment();
				statusGetVehicle = "kosong";
			} else {
				fragment = new Account();
			}
			break;
		case 4: // car stop
			try {
				statusGetVehicle = "Stop";
				fragment = new HomeFragment();
			} catch (Exception er) {
				System.out.println("Erro pas klik Running "+er.getMessage());
			}
			
			break;
		case 5: // car running
			try {
				statusGetVehicle = "Running";
				fragment = new HomeFragment();
			} catch (Exception er) {
				System.out.println("Erro pas klik Running "+er.getMessage());
			}
			break;
		case 6: // car alarm
			try {
				statusGetVehicle = "Alarm";
				fragment = new HomeFragment();
			} catch (Exception er) {
				System.out.println("Erro pas klik Running "+er.getMessage());
			}
			
			break;
		case 7: // car lost
			try {
				statusGetVehicle = "Lost";
				fragment = new HomeFragment();
			} catch (Exception er) {
				System.out.println("Erro pas klik Running "+er.getMessage());
			}
			
			break;
		
		default:
			break;
		}
		// The transaction replaces whatever fragment is in frame_container. commit is
		// asynchronous, so the new fragment appears after this method returns.
		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager
					.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
			// update selected item and title, then close the drawer
						
			mDrawerListLeft.setItemChecked(position, true);
			mDrawerListLeft.setSelection(position);
			// The right list is checked at the same position as the left one, so both lists mark
			// the same index.
			mDrawerListRight.setItemChecked(position, true);
			mDrawerListRight.setSelection(position);
			actionBar = getSupportActionBar();
			actionBar.setTitle(navMenuTitles[position]);
			System.out.println(" FRAGMENt "+navMenuTitles[position]);
			// Kept for the drawer-close callback, the lock check below, Back and state saving.
			title_active = navMenuTitles[position];
			mDrawerLayout.closeDrawer(mDrawerListLeft);
			// The right drawer opens only for the map-like entries, matched by their title text,
			// so renaming an entry in the resource array changes this check; e.g. "Car Running"
			// unlocks it, and any other title locks it closed.
			if (title_active.equals("Maps") || title_active.equals("POI and AREA") || title_active.equals("Car Stop") || title_active.equals("Car Running") || title_active.equals("Car Alarm") || title_active.equals("Car Lost")){
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerListRight);
				} else {
					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerListRight);
				}
			
		} else {
			// error in creating fragment
			Log.e("MenuUtama", "Error in creating fragment");
		}
	}
	@Override
	public void setTitle(CharSequence title) {
		// Sends any title set through Activity.setTitle to the support action bar; mTitle is
		// stored but not read anywhere else in this class.
		mTitle = title;
		System.out.println(" SET TITLE  "+mTitle);
		actionBar = getSupportActionBar();
		actionBar.setTitle(mTitle); 
		
	}
	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	

	@Override
	public void onBackPressed() {
		// Back acts only while the Maps entry is shown, sending the user to the home screen and
		// leaving this activity in the background. Since super is not called, Back does nothing on
		// any other entry.
		if (title_active.equals("Maps")) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
	        startMain.addCategory(Intent.CATEGORY_HOME);
	        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(startMain);
		} 
	}
}

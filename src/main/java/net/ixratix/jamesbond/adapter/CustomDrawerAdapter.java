/*
 * Builds drawer list rows from DrawerItem models, showing each as one of six kinds: a user picker
 * filled from the database, a history-span picker, a pair of map buttons, a header, a loading
 * animation or an icon entry. getView makes one of the row's layouts visible and hides the rest.
 * The pickers and buttons drive HomeFragment through its static handlers, runnables and web view.
 * The choices are kept in public static fields, so they outlast row rebinding and can be read
 * without an adapter instance.
 */
package net.ixratix.jamesbond.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixratix.jamesbond.MenuUtama;
import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.animation.GifAnimationDrawable;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.model.DrawerItem;
import net.ixratix.jamesbond.model.SpinnerItem;
import net.ixratix.jamesbond.rightMenu.HomeFragment;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	Context context;
	List<DrawerItem> drawerItemList;
	int layoutResID;
	/**
	 * Static holder for the row bound most recently, reassigned on every getView call; each row
	 * view keeps its own holder in its tag.
	 */
	public static DrawerItemHolder drawerHolder;
	/**
	 * License picked in the user picker, taken from listUser at the selected position.
	 */
	public static String lisencePilih;
	/**
	 * statusAdapter is "belum" until the first user-picker callback and "ya" after it; history
	 * holds the text of the selected span, "None" by default.
	 */
	public static String statusAdapter = "belum", history="None";
	/**
	 * Picker positions restored when rows are rebound; 0 is the first entry of each picker.
	 */
	public static int pilihUser = 0, pilihHistory = 0;
	/**
	 * Column 1 of each user row, in the same order as the picker items, so a picked position
	 * indexes it directly.
	 */
	String[] listUser;

	public CustomDrawerAdapter(Context context, int layoutResourceID,List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
	
	}


	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		

		// When no recycled view is given, a new row is inflated and its views are cached in a
		// holder in its tag; a recycled view brings its holder back, so findViewById runs once per
		// row view.
		if (view == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			drawerHolder = new DrawerItemHolder();

			view = inflater.inflate(layoutResID, parent, false);
			drawerHolder.ItemName = (TextView) view.findViewById(R.id.drawer_itemName);
			drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
			drawerHolder.spinner = (Spinner) view.findViewById(R.id.drawerSpinner);
			drawerHolder.spinner2 = (Spinner) view.findViewById(R.id.drawerSpinnerTiming);
			drawerHolder.title = (TextView) view.findViewById(R.id.drawerTitle);
			drawerHolder.headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
			drawerHolder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
			drawerHolder.spinnerLayout = (LinearLayout) view.findViewById(R.id.spinnerLayout);
			drawerHolder.spinnerHistory = (LinearLayout) view.findViewById(R.id.spinnerHistory);
			drawerHolder.buttonLayout = (LinearLayout) view.findViewById(R.id.drawerButton);
			drawerHolder.clear = (Button) view.findViewById(R.id.ButtonClear);
			drawerHolder.all = (Button) view.findViewById(R.id.ButtonAll);
			drawerHolder.layoutLoading = (LinearLayout) view.findViewById(R.id.loadingLayout);
			drawerHolder.imgLoading = (ImageView) view.findViewById(R.id.imageLoadingListCar);

			view.setTag(drawerHolder);

		} else {
			drawerHolder = (DrawerItemHolder) view.getTag();

		}

		DrawerItem dItem = this.drawerItemList.get(position);

		
		// The kinds are tested in this order, so an item flagged both spinner and history shows as
		// the user picker. Any item with a title that matches none of the first three kinds shows
		// as a header.
		if (dItem.isSpinner() == true) { // menampilkan list user
			
			drawerHolder.headerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.layoutLoading.setVisibility(View.INVISIBLE);
			drawerHolder.itemLayout.setVisibility(View.INVISIBLE);
			drawerHolder.buttonLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerHistory.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerLayout.setVisibility(View.VISIBLE);
			
			List<SpinnerItem> userList = new ArrayList<SpinnerItem>();
			// The user table is read again on each bind of this row; each cursor row adds a picker
			// item and a listUser entry from column 1, with y counting rows.
			DBAdapter db =new DBAdapter(context.getApplicationContext());
			try {
				db.open();
				Cursor as = db.getAllUser();
				// The array is sized to the cursor count, so y stays in range; an empty table
				// gives an empty list and an empty picker.
				listUser = new String[as.getCount()];
				int y = 0;
				if (as.moveToFirst()) {
					do {
						userList.add(new SpinnerItem(as.getString(1), "user@mail.example"));
						listUser[y] = as.getString(1);
						y = y + 1;
					} while (as.moveToNext());
				}
				as.close();
				db.close();
			} catch (Exception er) {
				System.out.println("Error di CUSTOMDRawerAdapter "+er.getMessage());
				db.close();
			}
			CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(context, R.layout.custom_spinner_item, userList);
			
			drawerHolder.spinner.setAdapter(adapter);
			drawerHolder.spinner.setSelection(pilihUser);
			
			drawerHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// the first selection fires on setup and is ignored
					if(statusAdapter.equals("belum")){
						// The flag is static, so only the first callback since the class loaded is
						// skipped; the setup callbacks of later binds go through the else branch.
						statusAdapter = "ya";
						System.out.println("DIgNATI jADI IYA...!!!!");
					} else {
						System.out.println(">>>>>>>>>>>> Error pas klik spinner "+position);
						try {
							// Stores the picked license and position, then posts
							// HomeFragment.pingList to its handler, so that work runs later on the
							// handler's thread; a null handler or a bad index is only printed.
							lisencePilih = listUser[position];
							pilihUser = position;
							HomeFragment.handlerList.post(HomeFragment.pingList);	
						} catch (Exception er) {
							System.out.println("Error pas klik spinner "+er.getMessage());
						}
						
					} 
				}
				
							@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else
			
			if (dItem.isHistory()) { // menampilkan list timming
			
			drawerHolder.headerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.itemLayout.setVisibility(View.INVISIBLE);
			drawerHolder.buttonLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.layoutLoading.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerHistory.setVisibility(View.VISIBLE);
			List<SpinnerItem> historyList = new ArrayList<SpinnerItem>();
			// hist and historyList must keep the same order, since the selected position indexes
			// hist.
			final String[] hist = new String[6];
			hist[0] = "None";
			hist[1] = "1 hour ago";
			hist[2] = "3 hour ago";
			hist[3] = "6 hour ago";
			hist[4] = "12 hour ago";
			hist[5] = "24 hour ago";
			historyList.add(new SpinnerItem("None", "user@mail.example"));
			historyList.add(new SpinnerItem("1 hour ago", "user@mail.example"));
			historyList.add(new SpinnerItem("3 hour ago", "user@mail.example"));
			historyList.add(new SpinnerItem("6 hour ago", "user@mail.example"));
			historyList.add(new SpinnerItem("12 hour ago", "user@mail.example"));
			historyList.add(new SpinnerItem("24 hour ago", "user@mail.example"));
			System.out.println("Masuk ke Spinner History >>>>>>>>>>>>>>");
			CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(context, R.layout.custom_spinner_item, historyList);
			drawerHolder.spinner2.setAdapter(adapter);
			// This restores the last picked span when the row is rebound, so the initial
			// selection callback keeps history and pilihHistory.
			drawerHolder.spinner2.setSelection(pilihHistory);
			drawerHolder.spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the position to span text, e.g. position 3 gives "6 hour ago"; nothing else
				// runs here, so the value takes effect only where history is read.
				history = hist[position];
				pilihHistory = position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
			
			
		} else if (dItem.isButton() == true) { // menampilkan Button
			
			drawerHolder.headerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.itemLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerHistory.setVisibility(View.INVISIBLE);
			drawerHolder.layoutLoading.setVisibility(View.INVISIBLE);
			drawerHolder.buttonLayout.setVisibility(View.VISIBLE);
			drawerHolder.clear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						
						// Runs clearAllOverlay() in the page loaded in HomeFragment's web view,
						// then closes the right drawer; a missing web view is only printed.
						HomeFragment.webLoad.loadUrl("javascript:clearAllOverlay()");
						MenuUtama.mDrawerLayout.closeDrawer(MenuUtama.mDrawerListRight);
					} catch (Exception er) {
						System.out.println("Error pas clear map "+er.getMessage());
					}
					 
					
				                    }
				  });
			drawerHolder.all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Posts HomeFragment.pingCheckAll to its handler so that work runs later,
						// then closes the right drawer.
						HomeFragment.handlerCheckAll.post(HomeFragment.pingCheckAll);
						MenuUtama.mDrawerLayout.closeDrawer(MenuUtama.mDrawerListRight);	
					} catch (Exception er) {
						System.out.println("Error di click All "+er.getMessage());
					}	
					}
				  });
		
			
		}  else if (dItem.getTitle() != null) { // menampilkan Header
			
			drawerHolder.headerLayout.setVisibility(View.VISIBLE);
			drawerHolder.itemLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerHistory.setVisibility(View.INVISIBLE);
			drawerHolder.layoutLoading.setVisibility(View.INVISIBLE);
			drawerHolder.buttonLayout.setVisibility(View.INVISIBLE);
			drawerHolder.title.setText(dItem.getTitle());
			Log.d("Getview", "Passed4");
		} else if (dItem.isLoading() == true) {
			drawerHolder.headerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.itemLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerHistory.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.buttonLayout.setVisibility(View.INVISIBLE);
			drawerHolder.layoutLoading.setVisibility(View.VISIBLE);
			try {
				 // The raw GIF is decoded again on each bind of a loading row; a decoding failure
				 // is only printed and leaves the image view as it was.
				 GifAnimationDrawable im = new GifAnimationDrawable(context.getResources().openRawResource(R.raw.loadi));
				 im.setOneShot(false);
				 
				 drawerHolder.imgLoading.setImageDrawable(im);
				
			}  catch (Exception e) {
				System.out.println("<<<<<<<<<<<<<<<<<<<< Error loading Gif naimation");
			}
			
		}

		else {
			drawerHolder.headerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerLayout.setVisibility(View.INVISIBLE);
			drawerHolder.buttonLayout.setVisibility(View.INVISIBLE);
			drawerHolder.spinnerHistory.setVisibility(View.INVISIBLE);
			drawerHolder.layoutLoading.setVisibility(View.INVISIBLE);
			drawerHolder.itemLayout.setVisibility(View.VISIBLE);
			try {
				// A bad or missing resource id is swallowed, so a recycled row keeps its old icon.
				drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));
			}catch (Exception er) {

			}

			drawerHolder.ItemName.setText(dItem.getItemName());
			Log.d("Getview", "Passed5");
		}

		return view;
	}


	/**
	 * Each row's holder keeps that row's own views.
	 */
	public static class DrawerItemHolder {
		TextView ItemName, title;
		ImageView icon, imgLoading;
		public Spinner spinner;
		public Spinner spinner2;
		Button clear, all;
		
		/**
		 * Each bind makes exactly one of these six layouts visible; the others are set INVISIBLE
		 * rather than GONE, so they still take up space in the row.
		 */
		LinearLayout headerLayout, itemLayout, buttonLayout, spinnerLayout, layoutLoading, spinnerHistory;
	}
}

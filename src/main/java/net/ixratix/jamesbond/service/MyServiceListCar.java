/*
 * When started with a "lisence" extra, the service queries the local database for that value's
 * vehicles on a background task and copies each row's columns into parallel arrays. Back on the
 * main thread it rebuilds the static dataList: three header entries, then one entry per vehicle
 * license. It then posts HomeFragment.pingList to HomeFragment.handlerList so the home screen can
 * react to the new list. The list is replaced only when the query returns rows.
 */
package net.ixratix.jamesbond.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.adapter.CustomDrawerAdapter;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.model.DrawerItem;
import net.ixratix.jamesbond.rightMenu.HomeFragment;

public class MyServiceListCar extends Service {

	Context context;
	DBAdapter db;
	String licensenya;
	/**
	 * Static, so other classes read the latest list. It stays null until a query returns at least
	 * one row, and an empty result keeps the previous list.
	 */
	public static List<DrawerItem> dataList;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		System.out.println("Masuk ke Service");
		
		db = new DBAdapter(getApplicationContext());
		System.out.println("Lisencenya => "+intent.getStringExtra("lisence"));
		this.licensenya = intent.getStringExtra("lisence").toString();
		new VehicleAsyncByLicenseCar().execute();
	}

	public class VehicleAsyncByLicenseCar extends AsyncTask<String, Void, String> {

		Context context;

		Cursor c;
		/**
		 * Parallel arrays indexed by cursor row, so entry i of every array describes the same
		 * vehicle.
		 */
		String[] time, time_format, terminal, license, type, longitude, latitude, address, speed, direction, alarmState,
				state, iconId, GSM, statusEngine, statusCar, GPSState;

		CustomDrawerAdapter adapterList;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				db.open();
				
				// The inner catch logs query and read errors so that db.close still runs after
				// them. A failure in open itself skips close.
				try {
					c = db.getAllVehicleByUser(licensenya);
					System.out.println("Masuk ke USER "+licensenya+ " ==> "+c.getCount());

					System.out.println("Error paramsnya  HASILNYA >>> " + c.getCount());
					if (c.getCount() > 0) {
						// Arrays are sized to the row count so the do-while index stays in bounds.
						// For example, 3 rows give arrays of length 3, and i runs 0 to 2.
						time = new String[c.getCount()];
						time_format = new String[c.getCount()];
						license = new String[c.getCount()];
						terminal = new String[c.getCount()];
						type = new String[c.getCount()];
						longitude = new String[c.getCount()];
						latitude = new String[c.getCount()];
						address = new String[c.getCount()];
						speed = new String[c.getCount()];
						direction = new String[c.getCount()];
						alarmState = new String[c.getCount()];
						state = new String[c.getCount()];
						iconId = new String[c.getCount()];
						GSM = new String[c.getCount()];
						statusEngine = new String[c.getCount()];
						statusCar = new String[c.getCount()];
						GPSState = new String[c.getCount()];

						int i = 0;

						if (c.moveToFirst()) {
							do {
								// Columns are read by fixed position in the cursor from
								// getAllVehicleByUser. Column 0 is not read, and column 18 is only
								// logged.
								terminal[i] = c.getString(1);
								license[i] = c.getString(2);
								iconId[i] = c.getString(3);
								GSM[i] = c.getString(4);
								longitude[i] = c.getString(5);
								latitude[i] = c.getString(6);
								alarmState[i] = c.getString(7);
								speed[i] = c.getString(8);
								time[i] = c.getString(9);
								direction[i] = c.getString(10);
								state[i] = c.getString(11);
								statusCar[i] = c.getString(12);
								address[i] = c.getString(13);
								statusEngine[i] = c.getString(14);
								time_format[i] = c.getString(15);
								type[i] = c.getString(16);
								GPSState[i] = c.getString(17);
								System.out.println(" VEHILCE " + license[i] + " >>>>>> " + c.getString(18));
								i++;
							} while (c.moveToNext());
						}

					} else if (c.getCount() <= 0) {
						System.out.println("DATA KSOONG");
					}
				} catch (Exception eror) {
					System.out.println("Error di Vehicle AsyncByLixense " + eror.getMessage());
				}
				db.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String hasil) {
			try {

				// If the query failed, c is null, so this call throws and the outer catch logs it
				// without touching dataList.
				if (c.getCount() > 0) {
					dataList = new ArrayList<DrawerItem>();

					// The three header entries come first, so vehicle entries start at index 3.
					// Two vehicles give a list of five items.
					dataList.add(new DrawerItem(true)); 

					dataList.add(new DrawerItem(true, "SPINNER", "HISTORY"));
					dataList.add(new DrawerItem(true, "BUTTON"));

					// terminal.length equals the row count. An exception for one vehicle is
					// logged, that vehicle is left out, and the loop continues.
					for(int y =0; y < terminal.length; y ++){
						try {
							Resources res = getResources();
							 
							// The looked-up icon is not used; every vehicle gets the stop icon
							String mDrawableName = iconId[y].toString();
							int resID = res.getIdentifier(mDrawableName , "drawable", getPackageName());

							
						dataList.add(new DrawerItem(license[y], R.drawable.icon_0_large_stop));
						
						
						} catch (Exception err) {
							System.out.println(iconId[y].toString() + " Errrorr di perulangan  => " + err.getMessage());
						}
					}

					try {
						// Posted only after the list is fully built, so pingList runs on the
						// handler's thread against a complete list. Posting errors are swallowed.
						HomeFragment.handlerList.post(HomeFragment.pingList);
					} catch (Exception e) {
						
					}
				} 
				// The cursor is closed here, not in doInBackground, because onPostExecute still
				// needs getCount.
				c.close();
			} catch (Exception t) {
				System.out.println("error MyService List Carkarena " + t.getMessage());
			}
		}
	}
}

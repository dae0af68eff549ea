/*
 * Shows the tracked vehicles as a pull-to-refresh list read from the local database in
 * MenuUtama.dataBase, with buttons that reload it filtered by one status. onCreateView builds the
 * views and posts ping, which waits for the vehicle table and then starts a getVehicleAsyncTask.
 * That task reads the cursor off the UI thread and then, on the UI thread, publishes the rows to
 * HomeFragment.image_details, binds a new adapter and installs the refresh and scroll listeners.
 * The static handler, ping and list view, plus MenuUtama.statusVehicleLIst, are shared between
 * instances and the task, so each new view or load overwrites them.
 */
package net.ixratix.jamesbond.rightMenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.util.ArrayList;

import net.ixratix.jamesbond.LoginActivity;
import net.ixratix.jamesbond.MenuUtama;
import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.adapter.CustomListAdapterVehicle;
import net.ixratix.jamesbond.animation.GifAnimationDrawable;
import net.ixratix.jamesbond.model.DrawerItemVehicle;
import net.ixratix.jamesbond.service.MyServiceData;

import org.json.JSONObject;

public class VehicleList extends Fragment {

	View rootView;
	
	public static ListView listCar;
	ImageView imageLoading;
	LinearLayout layoutLoading;
	
	Context context;
	LinearLayout Running,Stop,Lost,Alarm,all,layout_bawah,layout_list;
	/**
	 * Static, so every instance posts to this one handler; a Handler built with no looper uses the
	 * looper of the thread that runs this class's static initializer.
	 */
	public static Handler handler=new Handler();
	public static Runnable ping=null;
	/**
	 * Static so that ping and the task's onPostExecute can reach it; each onCreateView replaces it
	 * with the newest view, and later binds go to that view.
	 */
	public static PullToRefreshListView mPullRefreshListView;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Set before the container check so the options menu is enabled even when no view is
		// built.
		setHasOptionsMenu(true);
		// With no parent container nothing is inflated, so no buttons, loading overlay or poll are
		// set up for this instance.
		if (container == null) {
			System.out.println("!!! container null");
			return null;
		}
		
		
		
		rootView = inflater.inflate(R.layout.layout_vehicle_list, container, false);
		Running=(LinearLayout) rootView.findViewById(R.id.layoutRunning);
		Lost=(LinearLayout) rootView.findViewById(R.id.layoutLost);
		Stop=(LinearLayout) rootView.findViewById(R.id.layoutStop);
		Alarm=(LinearLayout) rootView.findViewById(R.id.layoutAlarm);
		all=(LinearLayout) rootView.findViewById(R.id.layoutAll);
		layout_bawah=(LinearLayout) rootView.findViewById(R.id.layout_bawah_list);
		layout_list=(LinearLayout) rootView.findViewById(R.id.layout_list_vehicle);
		
		layoutLoading=(LinearLayout) rootView.findViewById(R.id.loadingLayout2);
		
		imageLoading=(ImageView) rootView.findViewById(R.id.imageLoadingListCar2);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		
		try{
			GifAnimationDrawable im = new GifAnimationDrawable(getActivity().getResources().openRawResource(R.raw.loadi));
			im.setOneShot(false);
			imageLoading.setImageDrawable(im);
		}catch(Exception e){
			System.out.println("<<<<<<<<<<<<<<<<<<<< Error loading Gif naimation");
		}
		
		// The overlay stays visible until a task's onPostExecute hides it.
		layoutLoading.setVisibility(View.VISIBLE);
		
		
		// Each status button starts a fresh task with a fixed status string; doInBackground
		// compares it case-sensitively against the same four words to pick the filtered query.
		Running.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					new getVehicleAsyncTask().execute("Running");
				}catch(Exception er){}
				
			}
		});
		
		Stop.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					new getVehicleAsyncTask().execute("Stop");
				}catch(Exception er){}
			}
		});

		Alarm.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					new getVehicleAsyncTask().execute("Alarm");
				}catch(Exception er){}
			}
		});

		Lost.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					new getVehicleAsyncTask().execute("Lost");
				}catch(Exception er){}
			}
		});
		
		all.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					// With no argument listCon is empty, so listCon[0] in doInBackground throws
					// and the catch there falls back to getAllVehicle.
					new getVehicleAsyncTask().execute();
				}catch(Exception er){}
			}
		});
		
		try{
			
			// polls every 5 seconds until the vehicle table exists, then loads the list once; a run
			// after this fragment left the screen ends the poll
			ping= new Runnable()  
			{  
				public void run()  
				{ 
					// Checked before reposting, so a run on a detached fragment ends the loop
					// instead of scheduling another check.
					if (!isAdded()) return;
					// The next check is queued before the table lookup; the removeCallbacks below
					// cancels this pending run once the table is found.
					handler.postDelayed(ping, 5000); 
					MenuUtama.dataBase.open();
					boolean cek=MenuUtama.dataBase.doesTblExist("vehicle");
					MenuUtama.dataBase.close();
					if(cek){
						// The flag is 0 only until the first load or the first onPause. After
						// that, the else branch first rebinds the rows left in
						// HomeFragment.image_details and then reloads.
						if(MenuUtama.statusVehicleLIst==0){//berjalan pertama kali
							new getVehicleAsyncTask().execute();
							MenuUtama.statusVehicleLIst=1;
						}else{
							try{
								ListView actual=mPullRefreshListView.getRefreshableView();
								registerForContextMenu(actual);
								actual.setAdapter( new CustomListAdapterVehicle(getActivity(),HomeFragment.image_details));
								new getVehicleAsyncTask().execute();
							}catch(Exception er){
								System.out.println("!!!!!!!!!!! error Set Adapter otomatis"+er.getMessage());
							}
						
						}
						// Removes the run queued at the top of this pass, so the poll stops after
						// the first pass that finds the table.
						handler.removeCallbacks(ping); 
							
					}
				}  
			}; 

			// post runs the first check on a later pass of the handler's looper, not inside
			// onCreateView.
			handler.post(ping);
			
		}catch(Exception er){
			System.out.println("Errorr di getAllVehicle "+er.getMessage());
		}
		
		
		
		return rootView;
	}


	@Override
	public void onStart() {
		super.onStart();
		System.out.println("!!!!!!!!!!!!!!!  Vehicle List  Masuk ke Start");
	} 

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("!!!!!!!!!!!!!!!  Vehicle List Masuk ke Resume");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the first load as done, so the next view of this fragment shows the cached rows at
		// once in ping's else branch.
		MenuUtama.statusVehicleLIst=1;
		System.out.println("!!!!!!!!!!!!!!! Vehicle List  Masuk ke PAUSE");
	} 

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("!!!!!!!!!!!!!!!  Vehicle List  Masuk ke STOP");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("!!!!!!!!!!!!!!!  Vehicle List  Masuk ke DESTROy");
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("!!!!!!!!!!!!!!!  Vehicle List  Masuk ke DESTROY VIEW");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("!!!!!!!!!!!!!!!  Vehicle List  Masuk ke ON DETACH");
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_vehicle, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		
		// Logout stops the service's ping loop and the service, then opens LoginActivity with
		// CLEAR_TOP. Each step has its own try, so a failure to stop the service still leads to
		// the login screen.
		case R.id.logout2:
			try {
				
				try{
					MyServiceData.handler.removeCallbacks(MyServiceData.ping);
					Intent serviceStop = new Intent(getActivity(), MyServiceData.class);
					getActivity().stopService(serviceStop);
				}catch(Exception er){
					System.out.println("Erro pas top service "+er.getMessage());
				}
				
				try{
					Intent pindah = new Intent(getActivity(),LoginActivity.class);
					pindah.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(pindah);
					
				}catch(Exception er){
					System.out.println(" Error in pindah ke Login "+er.getMessage());
				}
				
			} catch (Exception e) {
				
			}
			break;
			
		}
		
		// Every item is reported as handled, not only logout2.
		return true;
	}
	
	/**
	 * The optional String parameter is a status filter. The load produces no return value:
	 * doInBackground fills details, and onPostExecute binds it, with null meaning the read failed.
	 */
	public class getVehicleAsyncTask extends AsyncTask<String, Void, String> {

		String result, jumlah;
		
		Cursor c;
		Drawable drawable;
		private ProgressDialog pDialog;
		String[] time, time_format, terminal, license, type, longitude,
		latitude, address, speed, direction, alarmState, state,
		statusCar, statusEngine, GPSState, mileage, ownerName,
		ownerTelp, iconId, GSM;
		String remark, TERMINALUID; 
		// Filled here off the UI thread and handed to HomeFragment.image_details in onPostExecute.
		ArrayList<DrawerItemVehicle> details;
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		/**
		 * Set to 1 when scrolling settles; the next onScroll call only resets it to 0 instead of
		 * hiding the bottom bar, so the bar shown at idle survives that call.
		 */
		int kliknya=0;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... listCon) {

			try {
				// The database stays open for the whole read and is closed below on both the
				// success and the error path.
				MenuUtama.dataBase.open();
				try {
					System.out.println("!!!! Masuk ke DoItBaground ");
					try {
						if (listCon[0].equals("Running") || listCon[0].equals("Lost") || listCon[0].equals("Alarm") || listCon[0].equals("Stop")) {
							c = MenuUtama.dataBase.getVehicleByStatus(listCon[0]);
						} else {
							c = MenuUtama.dataBase.getAllVehicle();
						}
					} catch (Exception e) {
						c = MenuUtama.dataBase.getAllVehicle();
					}
					
					// With zero rows the arrays stay null and details stays empty, so onPostExecute
					// shows an empty list.
					details = new ArrayList<DrawerItemVehicle>();
					// The row count sizes each per-column array, and i indexes them in step with
					// the cursor position.
					if (c.getCount() > 0) {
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
						mileage = new String[c.getCount()];
						ownerName = new String[c.getCount()];
						ownerTelp = new String[c.getCount()];
											
						int i = 0;
						// details is filled in cursor order.
						
						if (c.moveToFirst()) {
							do {
								// Columns are read by fixed index, so this mapping depends on the
								// column order of the database queries. For example, index 12 is
								// the status that picks the icon, and indexes 0 and 18 are not
								// read.
								terminal[i] = c.getString(1);
								license[i] = c.getString(2);
								System.out.println(" Kendaraan " + license[i]);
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
								mileage[i] = c.getString(19);
								ownerName[i] = c.getString(20);
								ownerTelp[i] = c.getString(21);

								DrawerItemVehicle vehicleData = new DrawerItemVehicle();
								vehicleData.setTime(time[i]);
								vehicleData.setTimeFormat(time_format[i]);
								
								vehicleData.setTerminal(terminal[i]);
								vehicleData.setLicense(license[i]);
								vehicleData.setType(type[i]);
								vehicleData.setLongitude(longitude[i]);
								vehicleData.setLatitude(latitude[i]);
								vehicleData.setAddress(address[i]);
								vehicleData.setSpeed(speed[i]);
								vehicleData.setDirection(direction[i]);
								vehicleData.setAlarmState(alarmState[i]);
								vehicleData.setState(state[i]);
								
								// Icon by status: Running is blue, Stop or Parking is grey, Lost
								// is yellow, and any other value is red. A null status throws, and
								// the catch drops the rows read so far.
								if (statusCar[i].equals("Running")) {
									// getIdentifier looks the drawable up by name at run time and
									// gives 0 when none matches. getResources throws once the
									// fragment is detached, which makes the catch below drop the
									// whole load.
									int resour = getResources().getIdentifier("car1_blue48_buled", "drawable", getActivity().getPackageName()); //nama gambar tanpa ext
									vehicleData.setIconId(resour);
								} else if (statusCar[i].equals("Stop")|| statusCar[i].equals("Parking")) {
									int resour = getResources().getIdentifier("car1_grey48_buled", "drawable", getActivity().getPackageName()); //nama gambar tanpa ext
									vehicleData.setIconId(resour);
								} else if (statusCar[i].equals("Lost")) {
									int resour = getResources().getIdentifier("car1_yellow48_buled", "drawable", getActivity().getPackageName()); //nama gambar tanpa ext
									vehicleData.setIconId(resour);
								} else {
									int resour = getResources().getIdentifier("car1_red48_buled", "drawable", getActivity().getPackageName()); //nama gambar tanpa ext
									vehicleData.setIconId(resour);
								}
								
								vehicleData.setGSM(GSM[i]);
								vehicleData.setStatusCar(statusCar[i]);
								vehicleData.setStatusEngine(statusEngine[i]);
								vehicleData.setGPSState(GPSState[i]);
								vehicleData.setMileage(mileage[i]);
								vehicleData.setOwnerName(ownerName[i]);
								vehicleData.setOwnerTelp(ownerTelp[i]);
								
								details.add(vehicleData);
								i++;
							} while (c.moveToNext());
						}
					}
					c.close();
					
				} catch (Exception eror) {
					System.out.println("Error di " + eror.getMessage());
					// null tells onPostExecute to skip binding, which leaves the list showing
					// whatever it had before.
					details = null;
					MenuUtama.dataBase.close();
				}
				
				// Also reached after the catch above, so on an error close is called a second
				// time.
				MenuUtama.dataBase.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String hasil) {
			//hilangkan animasi Loading
			try{
				// Hidden before the null check, so the overlay goes away on failed loads too.
				layoutLoading.setVisibility(View.GONE);
				// Nothing is bound when the load failed.
				if(details != null){
					// Published for ping's else branch, which rebinds these rows the next time
					// this fragment's view is created.
					HomeFragment.image_details = details;
					try{
						
						ListView actual=mPullRefreshListView.getRefreshableView();
						VehicleList.this.registerForContextMenu(actual);
						// Each load binds a new adapter over the new list rather than updating the
						// old one.
						actual.setAdapter( new CustomListAdapterVehicle(VehicleList.this.getActivity(),HomeFragment.image_details));
						
						mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
							@Override
							public void onRefresh(PullToRefreshBase<ListView> refreshView) {
								// The last-updated label gets the current date and time in
								// abbreviated form.
								String label = DateUtils.formatDateTime(VehicleList.this.getActivity().getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
								refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
								
								try{
									// Removing before posting leaves a single pending run of the
									// service's ping, which then runs promptly instead of at its
									// next scheduled time.
									MyServiceData.handler.removeCallbacks(MyServiceData.ping);
								}catch(Exception er){}
			
								try{
								MyServiceData.handler.post(MyServiceData.ping);
								}catch(Exception er){
									System.out.println("Errorr ");
								}
								// The refresh indicator is closed at once; it does not wait for
								// the service to fetch data.
								refreshView.onRefreshComplete();
							}
						});
						
					}catch(Exception er){
						System.out.println("!!!!!error DISNI "+er.getMessage());
						// Returning here also skips installing the scroll listener for this load.
						return;
					}
					
				}else{
					return;
				}
			}catch(Exception t){
				System.out.println(" !!!!!!!!!!  error karena di VehicleLIst "+t.getMessage());
				return;
			}
			
			
			///untuk listview.setOnScrollListener
			try{
			// Installed after each successful load, replacing the listener from the previous load.
			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					// While scrolling, the bottom bar is hidden, except on the first call after an
					// idle state.
					if(kliknya==0){
						layout_bawah.setVisibility(View.GONE);
						try{
							// The bottom padding is 55 pixels only when the first visible row is
							// exactly five from the end. With 30 rows that is position 25; at any
							// other position the padding goes back to 0.
							if((firstVisibleItem == totalItemCount-5)){
								layout_list.setPadding(0, 0, 0, 55);
							}else{
								layout_list.setPadding(0,0,0,0);
							}
							
							System.out.println(firstVisibleItem +" ================== "+totalItemCount);
						}catch(Exception er){
							System.out.println("Error di set layout 22 "+er.getMessage());
						}
					}else{
						kliknya=0;
						System.out.println(" GANTI JADI 0 ");
					}
					
				}
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
					// When scrolling stops, the bar is shown again and the flag protects it from
					// the next onScroll.
					if( scrollState == SCROLL_STATE_IDLE){
						
						layout_bawah.setVisibility(View.VISIBLE);
						try{
							System.out.println(view.getFirstVisiblePosition() + " ++++++++++++++++++++  "+view.getLastVisiblePosition() + " )))))))))))))) "+scrollState);
						}catch(Exception er){
							System.out.println("Error di set layout "+er.getMessage());
						}
						kliknya=1;
					}
					
				}
			});
			}catch(Exception er){}
		} 
		
		
		/**
		 * Rebuilds the rows from the per-column arrays with the same field and icon mapping as
		 * doInBackground. If no rows were read, the arrays are null, terminal.length throws, and
		 * the catch returns an empty list.
		 */
		public ArrayList<DrawerItemVehicle> getListData() {
			ArrayList<DrawerItemVehicle> results = new ArrayList<DrawerItemVehicle>();
			try {
				for (int y = 0; y < terminal.length; y++) {
					DrawerItemVehicle vehicleData = new DrawerItemVehicle();
					vehicleData.setTime(time[y]);
					vehicleData.setTimeFormat(time_format[y]);
					vehicleData.setTerminal(terminal[y]);
					vehicleData.setLicense(license[y]);
					vehicleData.setType(type[y]);
					vehicleData.setLongitude(longitude[y]);
					vehicleData.setLatitude(latitude[y]);
					vehicleData.setAddress(address[y]);
					vehicleData.setSpeed(speed[y]);
					vehicleData.setDirection(direction[y]);
					vehicleData.setAlarmState(alarmState[y]);
					vehicleData.setState(state[y]);
					
					// Same status-to-icon rule as the loading loop: Running blue, Stop or Parking
					// grey, Lost yellow, anything else red.
					if (statusCar[y].equals("Running")) {
						int resour = getResources().getIdentifier(
								"car1_blue48_buled",
								"drawable",
								getActivity().getPackageName()); // nama gambar tanpa
																		// ext
						vehicleData.setIconId(resour);
					} else if (statusCar[y].equals("Stop")|| statusCar[y].equals("Parking")) {
						int resour = getResources().getIdentifier(
								"car1_grey48_buled",
								"drawable",
								getActivity().getPackageName()); // nama gambar tanpa
																		// ext
						vehicleData.setIconId(resour);
					} else if (statusCar[y].equals("Lost")) {
						int resour = getResources().getIdentifier(
								"car1_yellow48_buled",
								"drawable",
								getActivity().getPackageName()); // nama gambar tanpa
																		// ext
						vehicleData.setIconId(resour);
					} else {
						int resour = getResources().getIdentifier(
								"car1_red48_buled",
								"drawable",
								getActivity().getPackageName()); // nama gambar tanpa
																		// ext
						vehicleData.setIconId(resour);
					}
					
					vehicleData.setGSM(GSM[y]);
					vehicleData.setStatusCar(statusCar[y]);
					vehicleData.setStatusEngine(statusEngine[y]);
					vehicleData.setGPSState(GPSState[y]);
					vehicleData.setMileage(mileage[y]);
					vehicleData.setOwnerName(ownerName[y]);
					vehicleData.setOwnerTelp(ownerTelp[y]);
					results.add(vehicleData);

				}
			} catch (Exception er) {
				System.out.println("Error di getListData " + er.getMessage());
			}
			return results;
		}
		

	}
	
}

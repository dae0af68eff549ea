/*
 * Shows fleet vehicles on a map page rendered in a WebView and lists them in the right-hand
 * navigation drawer. onCreateView loads a local HTML map, exposes a Java bridge to the page's
 * JavaScript, and starts a 10-second poll that waits for the local "vehicle" table before
 * launching database tasks. getVehicleAsyncTask reads vehicle rows into the drawer list and wires
 * its click listener. getVehicleToMaps reads rows and pushes each one to the page as a marker
 * through a javascript: URL. getDirectionToMaps asks the web service for a vehicle's past track,
 * draws it, then reruns getVehicleToMaps to place that vehicle's marker. Most fields are static,
 * so the handlers, runnables, WebView and drawer list outlive any single fragment instance, and
 * the code also reads static flags and views held by MenuUtama, CustomDrawerAdapter and
 * LoginActivity.
 */
package net.ixratix.jamesbond.rightMenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.ixratix.jamesbond.LoginActivity;
import net.ixratix.jamesbond.MenuUtama;
import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.adapter.CustomDrawerAdapter;
import net.ixratix.jamesbond.animation.GifAnimationDrawable;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.model.DrawerItem;
import net.ixratix.jamesbond.model.DrawerItemVehicle;
import net.ixratix.jamesbond.service.MyServiceData;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment{
	public static ArrayList<DrawerItemVehicle> image_details;
	 
	/**
	 * Bridge object registered on the WebView under the JavaScript name "webAppInterface", so
	 * scripts in the loaded page reach it by that name.
	 */
	public static WebAppInterface webAppInterface;
	public static ImageButton loadingPanjang;
	/**
	 * A no-argument Handler binds to the Looper of the thread that initialises this class, so
	 * ping, pingList and pingCheckAll run on that thread.
	 */
	public static Handler handler = new Handler();
	public static Runnable ping = null;
	private SupportMapFragment mapFragment;
	public static WebView webLoad;
	/**
	 * pingList is only built in onCreateView; its 10-second retry starts only when something posts
	 * it to handlerList.
	 */
	public static Handler handlerList = new Handler();
	public static Runnable pingList= null;
	/**
	 * pingCheckAll re-posts itself and then removes that post in the same run, so each post of it
	 * runs exactly once.
	 */
	public static Handler handlerCheckAll = new Handler();
	public static Runnable pingCheckAll= null;
	public static List<DrawerItem> dataList;
	public static CustomDrawerAdapter adapterList;
	public static int timing=0;
	/**
	 * dateNow and timeNowSeconds are set by the drawer click listener just before they are used to
	 * build a history time window.
	 */
	Date dateNow ;
	View rootView;
	long timeNowSeconds;
	/**
	 * Builds the map view only while MenuUtama.statusHomeFragment is 0. In that case it also sets
	 * up the three runnables and puts a loading placeholder in the right drawer.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		    if (container == null) {
		        // Currently in a layout without a container, so no reason to create our view.
		        return null;
			 }
		    if (savedInstanceState==null) {
		    	System.out.println("!!! savedInstannya null");
			}
			System.out.println(" !!!!!!!!!!!  masuk ke view ");
			try {
				// When the flag is not 0, this returns the rootView this instance already holds.
				// For a new instance that is still null, so no view is shown.
				if (MenuUtama.statusHomeFragment==0) {
					rootView = inflater.inflate(R.layout.activity_maps, container, false);
					webLoad = (WebView)rootView.findViewById(R.id.webLoad);
			    	// JavaScript must stay enabled, both for the page and for the javascript: URLs
			    	// that the tasks below load to call addMar and garisPolyline.
			    	webLoad.getSettings().setJavaScriptEnabled(true);
			    	webLoad.getSettings().setAllowFileAccess(true);
			    	webLoad.getSettings().setAllowContentAccess(true);
			    	webLoad.getSettings().setAppCacheEnabled(true);
				    webLoad.loadUrl("file:///android_asset/www/index.html");
				    webAppInterface=new WebAppInterface(this);
				    webLoad.addJavascriptInterface(webAppInterface, "webAppInterface");
				    loadingPanjang = (ImageButton)rootView.findViewById(R.id.LoadingMaps);
					try {
						// The animated loading image comes from a raw GIF resource. If decoding
						// fails, the button keeps its layout image and the rest of setup goes on.
						GifAnimationDrawable gif = new GifAnimationDrawable(getResources().openRawResource(R.raw.loading_besar));
						System.out.println("GIFNYA "+gif.getIntrinsicHeight());
						loadingPanjang.setImageDrawable(gif);
					} catch (Exception e) {
						System.out.println("Erro pas loading panjang ");
					}
					try {
						// The poll waits for the local "vehicle" table. Once the table exists it
						// starts one load, stops the poll and hides the loading image.
						ping = new Runnable() {
					        public void run() {
					        	// Re-posting comes first so that an exception in the body still
					        	// leaves a retry queued 10 seconds later. The removeCallbacks
					        	// below cancels that queued run once the vehicle table exists.
					        	// Swapping the two would leave the poll running forever. A run after
					        	// this fragment left the screen ends the poll.
					        	if (!isAdded()) return;
					        	handler.postDelayed(ping, 10000);
					            try{
					            	DBAdapter db = new DBAdapter(getActivity().getApplicationContext());
						        	db.open();
					            	boolean cek = db.doesTblExist("vehicle");
					            	if (cek==true) {
					            		// "kosong" starts getVehicleAsyncTask with no arguments.
					            		// Reading the missing argument throws, and its catch loads
					            		// all vehicles into the drawer. Any other value is passed
					            		// to getVehicleToMaps as a status or license filter for
					            		// the markers.
					            		if (MenuUtama.statusGetVehicle.equals("kosong")) {
					            			new getVehicleAsyncTask().execute();
					            		} else {
											System.out.print("Masuk ke "+MenuUtama.statusGetVehicle);
											new getVehicleToMaps().execute(MenuUtama.statusGetVehicle);
										}
										
										handler.removeCallbacks(ping);
										System.out.println("REMOVE PINg");
										loadingPanjang.setVisibility(View.GONE);	
									}else {
										System.out.println("DO NOTHING ");
									}
									db.close();
					            }catch (Exception e) {
									System.out.println("Erro dikarenakan "+e.getMessage());
								}

					        }
					    };
					    // post (no delay) runs the first table check on the next pass of the
					    // handler's loop, not after 10 seconds.
					    handler.post(ping);
					    
					   
					} catch (Exception e) {
						System.out.println("Errorr di getAllVehicle "+e.getMessage());
					}
					
					try {
						 // Retries every 10 seconds until CustomDrawerAdapter.lisencePilih is
						 // longer than 3 characters. For example "B1234XY" passes and "abc" keeps
						 // waiting. It then lists the vehicles of that user, and that argument
						 // always meets getVehicleAsyncTask's length-over-2 test.
						 pingList = new Runnable() {
					        public void run() {
					        	handlerList.postDelayed(pingList, 10000);
					        	if (CustomDrawerAdapter.lisencePilih.length()>3) {
					        		System.out.println("menuju ke getVehicle langsung");
									new getVehicleAsyncTask().execute(CustomDrawerAdapter.lisencePilih);
									handlerList.removeCallbacks(pingList);
								} else {
									System.out.println("Kosong data licensePilihnya");
								}					        	
					        }
					    };
					} catch (Exception e) {
						System.out.println("Errorr di Handler LIst "+e.getMessage());
					}
					
					try {
						 pingCheckAll = new Runnable() {
					        public void run() {
					        	handlerCheckAll.postDelayed(pingCheckAll, 10000);
			        		    // No argument is given, so getVehicleToMaps takes its all-vehicles
			        		    // fallback and puts a marker for every row.
			        		    new getVehicleToMaps().execute();
								handlerCheckAll.removeCallbacks(pingCheckAll);						        	
					        }
					    };
					} catch (Exception e) {
						System.out.println("Errorr di Handler Check All "+e.getMessage());
					}
				}else {
					System.out.println("!!!! Status fragment sudah 1");
					return rootView;
				}
			} catch (Exception e) {
				System.out.println("Errorr "+e.getMessage());
				return rootView;
			}
			try {
				// The old adapter is detached first, so the drawer never shows stale vehicle rows
				// while the placeholder is built.
				MenuUtama.mDrawerListRight.setAdapter(null);
			} catch (Exception r) {
				System.out.println("ERRORR KNPA YA???? "+r.getMessage());
			}
			try {
				dataList = new ArrayList<DrawerItem>();
				// A single loading entry stands in until getVehicleAsyncTask replaces the adapter
				// with the real vehicle list.
				dataList.add(new DrawerItem(true,"SPINNER","HISTORY","LOADING"));
				CustomDrawerAdapter.statusAdapter="belum";
				adapterList = new CustomDrawerAdapter(getActivity(), R.layout.custom_drawer_item,
						dataList); 
				MenuUtama.mDrawerListRight.setAdapter(adapterList);
				
			} catch (Exception e) {
				System.out.println("Error ketika loading di rigy menu "+e.getMessage());
			}
				        return rootView;
			 
			    
	}
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value))
				.replace("%", "\\u0025")
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	@Override
	public void onResume() {
		 super.onResume();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	@Override
	public void onStart() {
	    super.onStart();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		inflater.inflate(R.menu.menu_maps,menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Returns true for every item, so unhandled items are also reported as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) { 
		case R.id.logout1:
			try { 
				// The service's repeating callback is removed before the service is stopped, so a
				// queued run does not fire after stopService.
				MyServiceData.handler.removeCallbacks(MyServiceData.ping);
				Intent serviceStop = new Intent(getActivity(), MyServiceData.class);
				getActivity().stopService(serviceStop);
				} catch (Exception e) {
					System.out.println("Erro pas top service "+e.getMessage());
				}
			try {
				Intent pindah = new Intent(getActivity(),LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing LoginActivity in
				// the task rather than stacking a new screen on top of them.
				pindah.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(pindah);							
				} catch (Exception e) {
				
					System.out.println(" Error in pindah ke Login "+e.getMessage());
					
				}
			break;

		default:
			break;
		}
		return true;
	}
	 
	
	/**
	 * Loads vehicle rows from the local database on a background thread, then on the UI thread
	 * rebuilds the right drawer. The drawer gets three header entries followed by one entry per
	 * vehicle, with an icon chosen by status.
	 */
	public class getVehicleAsyncTask extends AsyncTask<String, Void, String>{

		private ProgressDialog pDialog;
		Cursor c;
		String[] time;
		String[] time_format;
		String[] type;
		String[] license;
		String[] terminal;
		String[] longitude;
		String[] latitude;
		String[] address;
		String[] GPSState;
		String[] statusEngine;
		String[] speed;
		String[] direction;
		String[] alarmState;
		String[] statusCar;
		String jumlah;
		String[] GSM;
		String result;
		String[] state;
		String[] iconId;
		Drawable drawable;
		String remark;
		String TERMINALUID;
		InputStream is=null;
		JSONObject jObj = null;
		String json = "";
		@Override 
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected String doInBackground(String... arg0) {
			
			try {  
				DBAdapter db = new DBAdapter(getActivity().getApplicationContext());
				db.open();
				try {
					try {
						System.out.println("Masuk ke DoItBaground ");
						// An argument longer than 2 characters selects that user's vehicles. For
						// example "ab" or an empty string loads every vehicle instead.
						if (arg0[0].length()>2) {
							c = db.getAllVehicleByUser(arg0[0]);
							System.out.println(">>>>>>>>>>>>>>>>>>> Masuk ke USER "+arg0[0]+" Jumlah "+c.getCount());
						}else {
							c = db.getAllVehicle();
							System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke SEMUA  Jumlah "+c.getCount());
						}
					} catch (Exception e) {
						// no user given or lookup failed: fall back to all vehicles
						c = db.getAllVehicle();
						System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke SEMUA catch Jumlah "+c.getCount());
					}
					int i =0;
					// Every array is sized to the row count, so index i of each array describes
					// the same vehicle. Cursor column 0 is never read, and columns 1 to 17 map to
					// the fields in the order below.
					if (c.getCount()>0) {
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
						i =0;
						if (c.moveToFirst()) {
							do{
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
								GPSState[i]=c.getString(17); 
								System.out.println(license[i]+" >>>>>>> "+statusEngine[i]);
								i = i+1;
							}while (c.moveToNext());	
						}	
					}
					
				} catch (Exception e) {
					System.out.println("Error di "+e.getMessage());
					db.close();
				}
				db.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		
	}
		/**
		 * If opening the database failed, c is still null. The null check throws inside the try,
		 * and the drawer is left unchanged.
		 */
		protected void onPostExecute(String hasil){
			try {
				if (c.getCount()>0) {
					try {
						dataList.clear();
					} catch (Exception e) {
					}
					// The three header entries (a plain one, the HISTORY spinner and the button
					// row) always come before the vehicle entries.
					dataList = new ArrayList<DrawerItem>();
					dataList.add(new DrawerItem(true));
					dataList.add(new DrawerItem(true,"SPINNER","HISTORY"));
					dataList.add(new DrawerItem(true,"BUTTON"));
					for (int y = 0; y < terminal.length; y++) {
						// Icon by status: "Running" is blue, "Stop" or "Parking" is grey, "Lost"
						// is yellow, and any other value, including "Alarm", is red.
						if (statusCar[y].equals("Running")) {
							int resour = getResources().getIdentifier("car1_blue48", "drawable",
									getActivity().getPackageName());
							dataList.add(new DrawerItem(license[y], resour));
						}else if (statusCar[y].equals("Stop")||statusCar[y].equals("Parking")) {
							int resour = getResources().getIdentifier("car1_grey48", "drawable",
									getActivity().getPackageName());
							dataList.add(new DrawerItem(license[y], resour));
						}else if (statusCar[y].equals("Lost")) {
							int resour = getResources().getIdentifier("car1_yellow48", "drawable",
									getActivity().getPackageName());
							dataList.add(new DrawerItem(license[y], resour));
						}else {
							int resour = getResources().getIdentifier("car1_red48", "drawable",
									getActivity().getPackageName());
							dataList.add(new DrawerItem(license[y], resour));
						}
						
					}
					CustomDrawerAdapter.statusAdapter="belum";
					adapterList = new CustomDrawerAdapter(getActivity(), R.layout.custom_drawer_item,
							dataList); 
					MenuUtama.mDrawerListRight.setAdapter(adapterList);
					// A new listener is attached on each rebuild. It reads the arrays of this task
					// instance, so clicks resolve against the rows from this load.
					MenuUtama.mDrawerListRight.setOnItemClickListener(new DrawerItemClickListener1());
					
				}
				c.close();
			} catch (Exception t) {
				System.out.println("error karena di MainActivity "+t.getMessage());
			}

		}
		/**
		 * Turns a drawer click into either a marker for one vehicle or a history route, depending
		 * on the value currently selected in CustomDrawerAdapter.history.
		 */
		private class DrawerItemClickListener1 implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long Id) {
				TextView ItemName = (TextView)view.findViewById(R.id.drawer_itemName);
				SimpleDateFormat sdfnow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String timeNow = sdfnow.format(new Date());
				try {
					// Formatting and then parsing drops the milliseconds, so 12:00:00.750 becomes
					// 12:00:00. timeNowSeconds holds whole seconds.
					dateNow= sdfnow.parse(timeNow);
					timeNowSeconds=dateNow.getTime()/1000;
				} catch (Exception e) {
				}
				
				// The search stops at the first license matching the clicked text by moving yu to
				// the end. If nothing matches, TERMINALUID keeps its value from an earlier click,
				// or stays null.
				for (int yu = 0; yu < license.length; yu++) {
					if (ItemName.getText().equals(license[yu])) {
						TERMINALUID = terminal[yu];
						yu = license.length;
					}
				}
				// "None" only places the vehicle's marker. Each "N hour ago" value asks for a
				// route from N hours back until now. A value matching none of these branches does
				// nothing.
				if (CustomDrawerAdapter.history.equals("None")) {
					new getVehicleToMaps().execute(ItemName.getText().toString());
				}else if (CustomDrawerAdapter.history.equals("1 hour ago")) {
					System.out.println(LoginActivity.email2+" <<<>>> "+LoginActivity.email2.contains("demo"));
					// Accounts whose email contains "demo" only get the "premium user only" toast
					// and no request.
					if (!LoginActivity.email2.contains("demo")) {
						// The window is sent as epoch seconds. For example, with timeNowSeconds
						// 1,000,000, one hour back is 1,000,000 - 3,600 = 996,400, sent as the
						// start, with 1,000,000 as the end.
						long timAgo = (dateNow.getTime()-(1*60*60*1000))/1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowSeconds);
						new getDirectionToMaps().execute(TERMINALUID,timeTuju,timeSekarang,ItemName.getText().toString());
					} else {
						Toast.makeText(getActivity(), "premium user only", Toast.LENGTH_LONG).show();
					}
					
				}else if (CustomDrawerAdapter.history.equals("3 hour ago")) {
					if (!LoginActivity.email2.contains("demo")) {
						long timAgo = (dateNow.getTime()-(3*60*60*1000))/1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowSeconds);
						new getDirectionToMaps().execute(TERMINALUID,timeTuju,timeSekarang,ItemName.getText().toString());
					}else {
						Toast.makeText(getActivity(), "premium user only", Toast.LENGTH_LONG).show();
					}
					
				}else if (CustomDrawerAdapter.history.equals("6 hour ago")) {
					if (!LoginActivity.email2.contains("demo")) {
						long timAgo = (dateNow.getTime()-(6*60*60*1000))/1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowSeconds);
						new getDirectionToMaps().execute(TERMINALUID,timeTuju,timeSekarang,ItemName.getText().toString());
					}else {
						Toast.makeText(getActivity(), "premium user only", Toast.LENGTH_LONG).show();
					}
					
				}else if (CustomDrawerAdapter.history.equals("12 hour ago")) {
					if (!LoginActivity.email2.contains("demo")) {
						long timAgo = (dateNow.getTime()-(12*60*60*1000))/1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowSeconds);
						new getDirectionToMaps().execute(TERMINALUID,timeTuju,timeSekarang,ItemName.getText().toString());
					}else {
						Toast.makeText(getActivity(), "premium user only", Toast.LENGTH_LONG).show();
					}
					
				}else if (CustomDrawerAdapter.history.equals("24 hour ago")) {
					if (!LoginActivity.email2.contains("demo")) {
						long timAgo = (dateNow.getTime()-(24*60*60*1000))/1000;
						String timeTuju = String.valueOf(timAgo);
						String timeSekarang = String.valueOf(timeNowSeconds);
						new getDirectionToMaps().execute(TERMINALUID,timeTuju,timeSekarang,ItemName.getText().toString());
					}else {
						Toast.makeText(getActivity(), "premium user only", Toast.LENGTH_LONG).show();
					}
					
				}
				
			}
		}
	}
	/**
	 * Reads vehicle rows, optionally filtered, and on the UI thread adds one map marker per row by
	 * calling the page's addMar function.
	 */
	public class getVehicleToMaps extends AsyncTask<String, Void, String>{

		private ProgressDialog pDialog;
		Cursor c;
		String[] time;
		String[] time_format;
		String[] type;
		String[] license;
		String[] terminal;
		String[] longitude;
		String[] latitude;
		String[] address;
		String[] GPSState;
		String[] statusEngine;
		String[] speed;
		String[] direction;
		String[] alarmState;
		String[] statusCar;
		String jumlah;
		String[] GSM;
		String result;
		String[] state;
		String[] iconId;
		Drawable drawable;
		String remark;
		InputStream is=null;
		CustomDrawerAdapter adapterList;
		List<DrawerItem> dataList;
		JSONObject jObj = null;
		String json = "";
		@Override 
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	@Override
	protected String doInBackground(String... arg0) {
		
		try {  
			DBAdapter db = new DBAdapter(getActivity().getApplicationContext());
			db.open();
			try {
				try {
					// The words "Stop", "Running", "Alarm" and "Lost" filter by status. Any other
					// argument longer than 2 characters is treated as a license. A license that is
					// exactly one of those words would therefore be read as a status filter.
					if (arg0[0].equals("Stop")) {
						c = db.getVehicleByStatus("Stop");
					} else if (arg0[0].equals("Running")) {
						c = db.getVehicleByStatus("Running");
					} else if (arg0[0].equals("Alarm")) {
						c = db.getVehicleByStatus("Alarm");
					} else if (arg0[0].equals("Lost")) {
						c = db.getVehicleByStatus("Lost");
					} else if (arg0[0].length()>2) {
						c = db.getAllVehicleByLicense(arg0[0]);
						System.out.println(">>>>>>>>>>>>>>>>>>> Masuk ke USER "+arg0[0]+" Jumlah "+c.getCount());
					}else {
						c = db.getAllVehicle();
						System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke SEMUA  Jumlah "+c.getCount());
					}
				} catch (Exception e) {
					// no filter given or lookup failed: fall back to all vehicles
					c = db.getAllVehicle();
					System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke SEMUA catch Jumlah "+c.getCount());
				}
				int i =0;
				System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke >> Jumlah "+c.getCount());
				if (c.getCount()>0) {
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
					i =0;
					if (c.moveToFirst()) {
						do{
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
							GPSState[i]=c.getString(17); 
							System.out.println(license[i]+" >>> "+longitude[i]+" >> "+latitude[i]+" >> icon "+iconId[i]);
							i = i+1;
						}while (c.moveToNext());	
					}	
				}
				
			} catch (Exception e) {
				System.out.println("Error di "+e.getMessage());		
			}
			// The connection closes after the rows are copied into arrays. The cursor itself is
			// closed later, in onPostExecute.
			db.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	protected void onPostExecute(String hasil){
		try {
			// With no rows, nothing is sent to the page. A null cursor throws here and lands in
			// the catch.
			if (c.getCount()>0) {
				for (int t = 0; t < license.length; t++) {
					// The marker icon is a path relative to the page: iconId 7 gives "car/7.png".
					String ico = "car/"+iconId[t]+".png";
					// addMar takes, in order: formatted time, GPS state, engine status, latitude,
					// longitude, alarm state, speed, address, license and icon path. Every value
					// goes through jsString so that quotes or "%" cannot break the URL.
					webLoad.loadUrl("javascript:addMar("+jsString(time_format[t])+","+jsString(GPSState[t])+","+jsString(statusEngine[t])+","+jsString(latitude[t])+","+
					jsString(longitude[t])+","+jsString(alarmState[t])+","+jsString(speed[t])+","+jsString(address[t])+","+jsString(license[t])+","+jsString(ico)+")");
					// Both drawers close after each marker is sent, so the map is in view once the
					// markers appear.
					MenuUtama.mDrawerLayout.closeDrawer(MenuUtama.mDrawerListRight);
					MenuUtama.mDrawerLayout.closeDrawer(MenuUtama.mDrawerListLeft);
					System.out.println("ICONYA "+ico);
				}
			}
			c.close();

		} catch (Exception er) {
			System.out.println("Error send to JS "+er.getMessage());
		}
			
		}
	
	}
 
	/**
	 * Fetches a vehicle's track for a time window from the web service and draws it as a polyline
	 * on the page. Its four arguments are terminal id, start seconds, end seconds and license.
	 */
	public class getDirectionToMaps extends AsyncTask<String, Void, String>{

		private ProgressDialog pDialog;
		String[] time;
		String[] terminal;
		String[] longitude;
		String[] latitude;
		String[] speed;
		String jumlah;
		String remark;
		String result;
		String[] direction;
		String[] state;
		String[] alarmState;
		String longitudeNgumpul;
		String latitudeNgumpul;
		String lisence;
		InputStream is=null;
		PolylineOptions polyOptions;
		JSONObject jObj = null;
		String json = "";
		@Override 
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The progress dialog is shown before the request and dismissed in onPostExecute.
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Connecting server...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
				
			} catch (Exception z) {
				System.out.println("Error di MyService data "+z.getMessage());
			}
			
			
		}
	
		@Override
		protected String doInBackground(String... arg0) {
			try {
				String webservice = LoginActivity.webservice;
				DefaultHttpClient httpclient = new DefaultHttpClient();
	            HttpPost httppost = new HttpPost(webservice);
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
	            // The request is a JSON text built by string concatenation with command
	            // trackVehicle, the API key, the terminal and the GPSSTART and GPSEND seconds. It
	            // is sent as a single form field named "data".
	            String data_json = "{\"CMDTYPE\":\"trackVehicle\",\"APIKEY\":\""+LoginActivity.apikey+"\",\"TERMINAL\":\""+arg0[0]+"\",\"CONDITION\":\"0\"" + 
	            		",\"GPSSTART\":\""+arg0[1]+"\",\"GPSEND\":\""+arg0[2]+"\"}";

	            lisence = arg0[3];
	            nameValuePairs.add(new BasicNameValuePair("data", data_json));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
	            
				is = httpclient.execute(httppost).getEntity().getContent();
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
	      	  e.printStackTrace();
	      	  return null;
			}
			try {
				// The body is decoded as ISO-8859-1, and readLine drops line breaks, so the JSON
				// text arrives as one joined line.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine())!=null){
					sb.append(line);
				}
				is.close();
				json = sb.toString();
				
			} catch (Exception e) {
				Log.e("Buffer Error","Error converting result "+ e.toString());
			}
			try {
             	// If parsing fails, jObj stays null. The next read then throws, is caught, and the
             	// method returns.
             	jObj = new JSONObject (json);
             } catch (JSONException e) {
             	Log.e("JSON Parser", "Error parsing data "+ e.toString());
             } 
			 try {
				 result = jObj.getJSONObject("VEHICLE").getString("RESULT");
				 
			 } catch (JSONException e) {
				 e.printStackTrace();
				 return null;
			 } catch (Exception e) {
				 e.printStackTrace();
				 return null;
			 }
			 try {
				 jumlah = jObj.getJSONObject("VEHICLE").getString("COUNT");
				 
			 } catch (Exception r) {
				 System.out.println("Error di COUNT "+r.getMessage());
			 }
			 try {
				 System.out.println("JUMLAH COUNT DIRECTION "+jumlah);
				// Both a count above zero and a trimmed RESULT of "OK" are required. The single &
				// evaluates both sides, and a missing COUNT makes Integer.valueOf throw into the
				// catch below.
				if (Integer.valueOf(jumlah)>0 & result.trim().equals("OK")) {
					
					System.out.println("HASILNYA "+result);
					time = new String[Integer.valueOf(jumlah)];
					terminal = new String[Integer.valueOf(jumlah)];
					longitude = new String[Integer.valueOf(jumlah)];
					latitude = new String[Integer.valueOf(jumlah)];
					speed = new String[Integer.valueOf(jumlah)];
					direction = new String[Integer.valueOf(jumlah)];
					alarmState = new String[Integer.valueOf(jumlah)];
					state = new String[Integer.valueOf(jumlah)];
					if (Integer.valueOf(jumlah)>0) {
						JSONArray data = jObj.getJSONObject("VEHICLE").getJSONArray("DATA");
						polyOptions = new PolylineOptions();
						// The loop trusts COUNT. If DATA holds fewer entries, getJSONObject throws
						// and the catch leaves only the points read so far. onPostExecute still
						// draws those points because jumlah was set.
						for (int i = 0; i < Integer.valueOf(jumlah); i++) {
							JSONObject ar = data.getJSONObject(i);
							
								time[i] = ar.getString("TIME");
								terminal[i] = ar.getString("TEUID");
								longitude[i] = ar.getString("LON");
								latitude[i] = ar.getString("LAT");
								speed[i] = ar.getString("SPEED");
								direction[i] = ar.getString("DIRECTION");
								alarmState[i] = ar.getString("ALARMSTATE");
								state[i] = ar.getString("CARSTATE");
								// Each point is added in the service's order as a LatLng. LAT or
								// LON text that does not parse throws and ends the loop the same
								// way.
								polyOptions.add(new LatLng(Double.valueOf(latitude[i]), Double.valueOf(longitude[i])));
					            polyOptions.width(8);
					            try {
						            // A colour is drawn at random from R.array.warna on every
						            // point, so only the last pick stays on polyOptions. An
						            // unparsable entry falls back to red.
						            String []warna = getResources().getStringArray(R.array.warna);
									Random r = new Random();
									String warnaRandom = warna[r.nextInt(warna.length)];
					            	polyOptions.color(Color.parseColor(warnaRandom));
					            	
								} catch (Exception o) {
									polyOptions.color(Color.RED);
							          
								}
					           
								// the points are joined with "||" for the JavaScript polyline
								if (i==0) {
									// For two points with latitudes -6.2 and -6.3, latitudeNgumpul
									// becomes "-6.2||-6.3||", ending with the separator.
									latitudeNgumpul = latitude[i]+"||";
									longitudeNgumpul = longitude[i]+"||";
								}else {
									latitudeNgumpul = latitudeNgumpul+latitude[i]+"||";
									longitudeNgumpul = longitudeNgumpul+longitude[i]+"||";
								}
							}
						return null;
						}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) { 
				e.printStackTrace();
			}
		return null;
	}
		protected void onPostExecute(String hasil){
			try {
				// Draws the route first, then reruns getVehicleToMaps with the license so the
				// vehicle's marker is placed. The dialog closes whatever the reply was.
				pDialog.dismiss();
				// A count of 0 or below shows the "Direction Kosong" toast. A count that cannot be
				// parsed throws, so only the dismissed dialog remains.
				if (Integer.valueOf(jumlah)>0) {
					try {
						// The page's garisPolyline function gets the two joined coordinate strings
						// as JavaScript string literals.
						webLoad.loadUrl("javascript:garisPolyline("+jsString(latitudeNgumpul)+","+jsString(longitudeNgumpul)+")");
					} catch (Exception e) {
						System.out.println("Error direction er "+e.getMessage());

					}
					// The license saved in doInBackground reruns getVehicleToMaps so the route is
					// shown together with that vehicle's current marker.
					new getVehicleToMaps().execute(lisence);
					System.out.println("Panggil "+lisence);
				}else {
					Toast.makeText(getActivity().getApplicationContext(), "Direction Kosong", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				System.out.println("Erro ketika add polyline in maps "+e.getMessage());
			}
			
			
		}
	}

}

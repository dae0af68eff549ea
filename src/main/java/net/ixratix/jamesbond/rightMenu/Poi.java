/*
 * Fragment that shows a map page in a WebView and lets the user browse and add points of interest
 * and rectangular areas. On creation it loads the local page and starts two background tasks: one
 * reads saved POIs and areas from the shared database into the right drawer list, and the other
 * reads vehicles into a spinner. Picking a drawer entry either opens the POI or area form, or
 * centers the page's map on a POI through a JavaScript call. Submitting a form posts a JSON
 * command to the web service, and the reply's RESULT field decides whether the form is hidden. The
 * drawer, database, user and endpoint values are read from static members of other activities.
 */
package net.ixratix.jamesbond.rightMenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.ixratix.jamesbond.LoginActivity;
import net.ixratix.jamesbond.MenuUtama;
import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.adapter.CustomDrawerAdapterPoiArea;
import net.ixratix.jamesbond.animation.GifAnimationDrawable;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.model.DrawerItemPOI;
import net.ixratix.jamesbond.service.MyServiceData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Poi extends Fragment {
	/**
	 * Holds the page loaded from the app's assets; the drawer click handler drives its map by
	 * loading javascript: URLs into it.
	 */
	WebView webload;
	public static Handler handler = new Handler();
	public static Runnable ping = null;
	/**
	 * Static, so it is shared by all instances; onCreateView puts the GIF loading animation on the
	 * one from the latest view.
	 */
	public static ImageView loadingPanjang;

	public static int timing = 0;

	/**
	 * Only one of the two forms is made visible at a time by the drawer click handler, and a
	 * successful insert hides its form with GONE.
	 */
	LinearLayout layoutFormPoi, layoutFormArea;
	View rootView;
	private SupportMapFragment mapFragment;

	EditText edit_latitude_poi, edit_longitude_poi, edit_poi_name,
			edit_latitude_left, edit_longitude_left, edit_latitude_right,
			edit_longitude_right, edit_name_area;
	Button submitPoi, submitArea;
	/**
	 * Rows for the right drawer, built off the UI thread by getPoiandArea and handed to the
	 * adapter in its onPostExecute; their order fixes the positions the click handler decodes.
	 */
	List<DrawerItemPOI> dataList;
	CustomDrawerAdapterPoiArea adapterList;
	Spinner SpinnerJenisArea;
	Spinner spinnerKendaraan;
	/**
	 * Filled by the spinner listeners and read when the area form is submitted: hasilJenisArea is
	 * "0" for "Area In" and "1" otherwise, and hasilTerminalKendaraan is the terminal of the
	 * chosen vehicle. Both stay null until their listener has run.
	 */
	String hasilKendaraan, hasilJenisArea;
	String hasilTerminalKendaraan;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		// Without a parent container no view is built and neither background task is started.
		if (container == null) {
			return null;
		}
		try {
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.poi_maps, container, false);

			loadingPanjang = (ImageView) rootView
					.findViewById(R.id.LoadingMapsPoi);
			
			layoutFormPoi = (LinearLayout) rootView
					.findViewById(R.id.layout_form_poi);
			layoutFormArea = (LinearLayout) rootView
					.findViewById(R.id.layout_form_Area);

			edit_latitude_poi = (EditText) rootView
					.findViewById(R.id.edit_latitude_poi);
			edit_longitude_poi = (EditText) rootView
					.findViewById(R.id.edit_longitude_poi);
			edit_poi_name = (EditText) rootView
					.findViewById(R.id.edit_poi_name);
			submitPoi = (Button) rootView.findViewById(R.id.submitPoi);

			edit_latitude_left = (EditText) rootView
					.findViewById(R.id.edit_latitude_left);
			edit_longitude_left = (EditText) rootView
					.findViewById(R.id.edit_longitude_left);

			edit_latitude_right = (EditText) rootView
					.findViewById(R.id.edit_latitude_right);
			edit_longitude_right = (EditText) rootView
					.findViewById(R.id.edit_longitude_right);
			edit_name_area = (EditText) rootView
					.findViewById(R.id.edit_area_name);

			submitArea = (Button) rootView.findViewById(R.id.submitArea);

			spinnerKendaraan = (Spinner) rootView.findViewById(R.id.spinnerKendaraan);
			SpinnerJenisArea = (Spinner) rootView.findViewById(R.id.spinnerJenisArea);
			
			webload = (WebView) rootView.findViewById(R.id.webLoadPoi);
			// JavaScript must be on because the drawer click handler calls centerPoi in this page
			// through a javascript: URL.
			webload.getSettings().setJavaScriptEnabled(true);
			webload.getSettings().setAllowFileAccess(true);
			webload.getSettings().setAllowContentAccess(true);
			webload.getSettings().setAppCacheEnabled(true);

			webload.loadUrl("file:///android_asset/www/indexPOI.html");

			// A failure to decode the animation only skips it; each setup step below has its own
			// catch, so one failure leaves the other steps running.
			try {
				GifAnimationDrawable gif = new GifAnimationDrawable(
						getResources().openRawResource(R.raw.load_garis_besar));
				loadingPanjang.setImageDrawable(gif);

			} catch (Exception e) {
				System.out.println("Erro pas loading panjang ");
			}
			try {

				MapsInitializer.initialize(getActivity());

			} catch (Exception e) {
				System.out.println("Error couse " + e.getMessage());
			}

			try {
				// Both tasks are started here and write separate fields; each one opens and closes
				// MenuUtama.dataBase by itself.
				new getPoiandArea().execute();
				// Started without arguments, so in its doInBackground params[0] throws and the
				// fallback branch loads every vehicle.
				new getVehicleAsyncTask().execute();
				
			} catch (Exception er) {
				System.out.println("Erro pas running getPoiArea "
						+ er.getMessage());
			}

		} catch (Exception er) {
			System.out.println("Errorr POI karena " + er.getMessage());
		}

		return rootView;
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

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_maps, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Returns true for every item, so the event is always reported as handled; only logout1 has an
	 * action.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.logout1:
			try {
				try {
					// The service's repeating callback is removed before the service is stopped;
					// if this fails it is logged and the switch to the login screen still happens.
					MyServiceData.handler.removeCallbacks(MyServiceData.ping);
					Intent serviceStop = new Intent(getActivity(),
							MyServiceData.class);
					getActivity().stopService(serviceStop);
				} catch (Exception er) {
					System.out
							.println("Erro pas top service " + er.getMessage());
				}
				Intent pindah = new Intent(getActivity(), LoginActivity.class);
				// CLEAR_TOP finishes the activities above an existing LoginActivity in the task
				// instead of stacking a new login screen on top of them.
				pindah.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(pindah);
			} catch (Exception er) {
				System.out
						.println(" Error in pindah ke Login " + er.getMessage());
			}
			break;

		}
		return true;
	}

	/**
	 * Loads saved POIs and areas into dataList on a worker thread, then on the UI thread installs
	 * the drawer adapter and the click handler that decodes positions in that list. The parallel
	 * arrays are indexed by cursor row, so latitude_poi[k] and longitude_poi[k] belong to the k-th
	 * POI.
	 */
	public class getPoiandArea extends AsyncTask<String, Void, String> {
		private ProgressDialog pDialog;
		Cursor c, d;
		String TERMINALUID, jumlah, remark;
		Drawable drawable;
		String result;
		String[] poiName, longitude_poi, latitude_poi, iconID, radius, terminal,
				areaName, ioType, longitude_left, latitude_left, longitude_right, latitude_right;
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		int jumlahKlik = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A fresh list on each run; its first three entries are fixed and take positions
				// 0, 1 and 2.
				dataList = new ArrayList<DrawerItemPOI>();
				dataList.add(new DrawerItemPOI(true));
				dataList.add(new DrawerItemPOI(true, "add", "Area"));
				dataList.add(new DrawerItemPOI(true, "Poi"));
				System.out.println("Tambah POI");
				// The shared database is opened here and closed at the end of this method,
				// including on the error paths.
				MenuUtama.dataBase.open();
				try {
					// If either query throws, its cursor stays null and the first getCount on it
					// below throws, so the catch further down closes the database and dataList
					// keeps only the entries added so far.
					c = MenuUtama.dataBase.getAllPoi();
					d = MenuUtama.dataBase.getAllArea();
					System.out.println(c.getCount() + " !!!! Masuk ke DoItBaground " + d.getCount());
				} catch (Exception er) {
					try {
						System.out.println(" >>>>>>>>>>>>>>>>>>> Masuk ke ERROR "
								+ er.getMessage());

					} catch (Exception t) {
						System.out.println("Error di POI " + t.getMessage());
						MenuUtama.dataBase.close();
					}
				}
				try {
					if (c.getCount() > 0) {
						int i = 0;
						// Arrays are sized from the row count and filled in cursor order, with i
						// as the row index.
						poiName = new String[c.getCount()];
						longitude_poi = new String[c.getCount()];
						latitude_poi = new String[c.getCount()];
						iconID = new String[c.getCount()];
						radius = new String[c.getCount()];
						System.out.println(" >>>>>> JUMLAH POI " + c.getCount());
						if (c.moveToFirst()) {
							do {
								// Columns read: 0 name, 1 longitude, 2 latitude, 3 icon number, 4
								// radius. The icon number gets an "icon" prefix, so a stored 3
								// becomes "icon3".
								poiName[i] = c.getString(0);
								longitude_poi[i] = c.getString(1);
								latitude_poi[i] = c.getString(2);
								iconID[i] = "icon" + c.getString(3);
								System.out.println("ADDDD " + poiName[i] + " >> "
										+ longitude_poi[i] + " >> "
										+ latitude_poi[i] + ">>>"+iconID[i]);
								radius[i] = c.getString(4);
								System.out.println("iconnya  " + radius[i]);
								dataList.add(new DrawerItemPOI(poiName[i]));
								i++;
							} while (c.moveToNext());
						}

					}
					// The Area heading is added even when there are no POIs, so with zero POIs it
					// sits at position 3 and the first area at position 4.
					dataList.add(new DrawerItemPOI(true, "Area"));
					if (d.getCount() > 0) {
						int y = 0;
						terminal = new String[d.getCount()];
						areaName = new String[d.getCount()];
						ioType = new String[d.getCount()];
						longitude_left = new String[d.getCount()];
						latitude_left = new String[d.getCount()];
						longitude_right = new String[d.getCount()];
						latitude_right = new String[d.getCount()];
						
						System.out.println("JUMLAH AREA " + d.getCount());
						if (d.moveToFirst()) {
							do {
								// Area columns: 0 terminal, 1 name, 2 in/out type, 3 and 4 left
								// longitude and latitude, 5 and 6 right longitude and latitude.
								terminal[y] = d.getString(0);
								areaName[y] = d.getString(1);
								ioType[y] = d.getString(2);
								longitude_left[y] = d.getString(3);
								latitude_left[y] = d.getString(4);
								longitude_right[y] = d.getString(5);
								latitude_right[y] = d.getString(6);
								dataList.add(new DrawerItemPOI(areaName[y]));
								y++;
							} while (d.moveToNext());
						}

					}
					// The click handler later reads only c's count, which a closed cursor keeps.
					c.close();
					d.close();

				} catch (Exception eror) {
					System.out.println("Error di POI " + eror.getMessage());
					MenuUtama.dataBase.close();
				}

				MenuUtama.dataBase.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread, so it can touch the drawer and the views, which doInBackground
		 * does not.
		 */
		protected void onPostExecute(final String hasil) {
			try {
				try {
					// The old adapter is cleared before the new list is set, so a rerun of the
					// task replaces the drawer contents.
					MenuUtama.mDrawerListRight.setAdapter(null);
					adapterList = new CustomDrawerAdapterPoiArea(getActivity(),
							R.layout.custom_drawer_poi_area, dataList);
					MenuUtama.mDrawerListRight.setAdapter(adapterList);
					System.out.println("Sert Adapternya ");
				} catch (Exception er) {
					System.out.println("ERRORR KNPA YA???? " + er.getMessage());
				}

				// Setting a listener replaces any earlier one on the same list, so each run of the
				// task leaves a single handler.
				MenuUtama.mDrawerListRight
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
									try {
										// Both drawers are closed before the entry is handled; a
										// failure here is ignored.
										MenuUtama.mDrawerLayout
												.closeDrawer(MenuUtama.mDrawerListRight);
										MenuUtama.mDrawerLayout
												.closeDrawer(MenuUtama.mDrawerListLeft);
									} catch (Exception e) {

									}

									if (position == 0) {
										// Accounts whose email contains "demo" get a toast instead
										// of the form, but the submit listener below is still
										// attached.
										if(!LoginActivity.email2.contains("demo")){
											layoutFormPoi.setVisibility(View.VISIBLE);
											layoutFormArea
													.setVisibility(View.INVISIBLE);
										}else{
											Toast.makeText(getActivity(), "premium user only", Toast.LENGTH_LONG).show();
										}
										// Rebinding on every tap replaces the previous listener
										// rather than adding a second one.
										submitPoi
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {

														// Length checks only: latitude and longitude need at
														// least 4 characters and the name at least 3, so
														// "106.8" passes and "1.2" fails. The radius "50"
														// and the icon "0" are fixed values sent with every
														// POI.
														if (edit_longitude_poi
																.getText()
																.length() > 3
																&& edit_latitude_poi
																		.getText()
																		.length() > 3
																&& edit_poi_name
																		.getText()
																		.length() > 2) {
															new InsertPoiAsyncTask()
																	.execute(
																			LoginActivity.username,
																			edit_poi_name
																					.getText()
																					.toString(),
																			edit_longitude_poi
																					.getText()
																					.toString(),
																			edit_latitude_poi
																					.getText()
																					.toString(),
																			"50",
																			"0");
														} else {
															Toast.makeText(getActivity().getApplicationContext(),"Form not Complete", Toast.LENGTH_LONG).show();
														}

													}
												});

									} else if (position == 1) {
										if(!LoginActivity.email2.contains("demo")){
										layoutFormPoi
												.setVisibility(View.INVISIBLE);
										layoutFormArea
												.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(getActivity(), "premium user only", Toast.LENGTH_LONG).show();
										}
										try {
											// Spinner labels; the listener below turns the
											// selected label into the type code sent as INPUTTYPE.
											List<String> list = new ArrayList<String>();
											list.add("Area In");
											list.add("Area out");
											
											ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
								                    android.R.layout.simple_spinner_item, list);

											SpinnerJenisArea.setAdapter(dataAdapter);
											
											SpinnerJenisArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

											@Override
											public void onItemSelected(
													AdapterView<?> parent, View view,
													int position, long id) {
												// Compares the label text, not the index, so
												// renaming "Area In" in the list above would send
												// "1" for every choice.
												if(SpinnerJenisArea.getSelectedItem().toString().equals("Area In"))
													hasilJenisArea = "0" ;
												else
													hasilJenisArea = "1"; 
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											
											}
											
											});
										}catch(Exception er){
											System.out.println("erro spinner jenis kendaraan "+er.getMessage());
										}
										try {

											submitArea
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {

															// Thresholds: name longer than 2 characters, left
															// latitude, left longitude and right longitude
															// longer than 3, and right latitude only non-empty.
															if (edit_name_area
																	.getText()
																	.length() > 2
																	&& edit_latitude_left
																			.getText()
																			.length() > 3
																	
																	&& edit_longitude_left
																			.getText()
																			.length() > 3
																	&& edit_latitude_right
																	.getText()
																	.length() > 0
																	&& edit_longitude_right
																	.getText()
																	.length() > 3) {
																// Parameter order must match InsertAreaAsyncTask:
																// terminal, type code, name, left longitude, left
																// latitude, right longitude, right latitude. The
																// first two come from the spinner listeners and are
																// null if no selection event has run.
																new InsertAreaAsyncTask()
																		.execute(hasilTerminalKendaraan,hasilJenisArea,
																				edit_name_area
																						.getText()
																						.toString(),
																				edit_longitude_left
																						.getText()
																						.toString(),
																				edit_latitude_left
																						.getText()
																						.toString(),
																						edit_longitude_right
																						.getText()
																						.toString(),
																						edit_latitude_right
																						.getText()
																						.toString());
															} else {
																Toast.makeText(getActivity().getApplicationContext(),
																		"Form not Complete",
																		Toast.LENGTH_LONG)
																		.show();
															}

														}
													});
										} catch (Exception er) {
											System.out.println("Error pas seon on click "+er.getMessage());
										}
									}

									// Positions 0 to 2 are the two add entries and the "Poi"
									// heading, so POIs stand at 3 to count + 2, the "Area" heading
									// at count + 3 and the areas after it; c is the POI cursor
									// from the background pass and must still be set here.
									if (position <= c.getCount() + 2
											&& position > 2) {
										// the camera position is handed to the page's map
										CameraPosition camera = new CameraPosition.Builder()
												.target(new LatLng(
														Double.valueOf(latitude_poi[position - 3]),
														Double.valueOf(longitude_poi[position - 3])))
												.zoom(17.0f).build();
										// Example: a POI stored at latitude -6.2 and longitude
										// 106.8 loads javascript:centerPoi(-6.2,106.8,17.0) into
										// the page.
										webload.loadUrl("javascript:centerPoi(" + camera.target.latitude + ","
												+ camera.target.longitude + "," + camera.zoom + ")");
									} else if (position > c.getCount() + 3) {
										// Area entries only show their position; the Area heading
										// at count + 3 matches neither branch and does nothing.
										Toast.makeText(getActivity().getApplicationContext(),position+" AREA", Toast.LENGTH_LONG).show();
									}
							}

						});
			} catch (Exception er) {
				try {
					System.out.println("ERRORR KNPA YA???? " + er.getMessage());
				} catch (Exception er1) {
					System.out.println("?????????????????error DISNI " + er1.getMessage());
				}
			}
			try {
				// throws when no POI or no area was loaded
				for (int r=0;r<poiName.length;r++){
					
				}
				for(int w=0;w<terminal.length;w++){

				}
			}catch(Exception t){
				System.out.println(" !!!!!!!!!!  error karena di VehicleLIst "+t.getMessage());
			}
		}
	}

	/**
	 * Reads vehicles from the shared database in the background and fills the vehicle spinner.
	 * terminal and list are filled in the same loop, so spinner position k maps to terminal[k].
	 */
	public class getVehicleAsyncTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pDialog;
		Cursor c;
		String[] time, license, terminal, type, longitude, latitude, address,
				speed, direction, alarmState, state,
				statusCar, statusEngine, time_format, GSM, GPSState, mileage, ownerName, ownerTelp, iconId;
		String TERMINALUID, jumlah, remark;
		Drawable drawable;
		String result;
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		List<String> list = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				MenuUtama.dataBase.open();
				try {
					System.out.println("!!!! Masuk ke DoItBaground ");
					// A status of Running, Lost, Alarm or Stop filters the rows; any other value
					// loads all vehicles.
					if (params[0].equals("Running") || params[0].equals("Lost")
							|| params[0].equals("Alarm")
							|| params[0].equals("Stop"))
						c = MenuUtama.dataBase.getVehicleByStatus(params[0]);
					else
						c = MenuUtama.dataBase.getAllVehicle();

				} catch (Exception er) {
					// Fallback used when the filtered query throws, which includes the case where
					// no argument was passed.
					try {
						c = MenuUtama.dataBase.getAllVehicle();
					} catch (Exception t) {
						System.out.println("Error di " + t.getMessage());
						MenuUtama.dataBase.close();
					}

				}
				try {
					// Arrays are sized from the count, so an empty result leaves them all null.
					if (c.getCount() > 0) {
						int i = 0;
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

						if (c.moveToFirst()) {
							do {
								// Columns 0 and 18 are not read; of the values read here, only
								// terminal and license (through list) are used after this loop.
								terminal[i] = c.getString(1);
								license[i] = c.getString(2);
								System.out.println(" Kendaraan "+license[i]);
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

								list.add(license[i]);

								i += 1;

							} while (c.moveToNext());
						}

					}
					c.close();

				} catch (Exception eror) {
					System.out.println("Error di " + eror.getMessage());
					MenuUtama.dataBase.close();
				}

				MenuUtama.dataBase.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String hasil) {

			// SET ADAPTER
			try {
				// When no row was read, terminal is still null, so this check throws and the outer
				// catch leaves the spinner without an adapter.
				if (terminal.length > 0) {
					try {
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
			                    android.R.layout.simple_spinner_item, list);

						spinnerKendaraan.setAdapter(dataAdapter);
						
						spinnerKendaraan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								hasilKendaraan = spinnerKendaraan.getSelectedItem().toString();
								// The chosen vehicle's terminal is the value InsertAreaAsyncTask
								// sends as TERMINAL.
								hasilTerminalKendaraan = terminal[position];
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								
								
							}
							
						});
					} catch (Exception er) {
						System.out.println("!!!!!error DISNI "+er.getMessage());
					}
				}
				} catch (Exception t) {
					System.out.println(" !!!!!!!!!!  error karena di VehicleLIst "
							+ t.getMessage());
				}
			
		}

	}
	

	/**
	 * Posts an addPoi command to LoginActivity.webservice and, on the UI thread, hides the POI
	 * form when the reply's ADDPOI.RESULT is OK. Parameters in order: user, name, longitude,
	 * latitude, radius, icon id.
	 */
	public class InsertPoiAsyncTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pDialog;
		String[] time, terminal, longitude, latitude, address,
				speed, direction, alarmState, state,
				statusCar, statusEngine, time_format, GPSState, mileage;
		String jumlah, listTerminal;
		String remark;
		String result;
		DBAdapter db;
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		int jumlahUser;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String webservice = LoginActivity.webservice;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(webservice);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				JSONObject data = new JSONObject();
				// The whole command is one JSON object, sent as a single form field named data and
				// URL-encoded as UTF-8.
				data.put("CMDTYPE", "addPoi");
				data.put("USER", String.valueOf(params[0]));
				data.put("POINAME", String.valueOf(params[1]));
				data.put("LONGITUDE", String.valueOf(params[2]));
				data.put("LATITUDE", String.valueOf(params[3]));
				data.put("RADIUS", String.valueOf(params[4]));
				data.put("ICONID", String.valueOf(params[5]));
				String data_json = data.toString();
				System.out.println("DATA json Update vehicle " + data_json);
				nameValuePairs.add(new BasicNameValuePair("data", data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				try {
					// The reply is decoded as ISO-8859-1, and its lines are joined without line
					// breaks before parsing.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					is.close();
					json = sb.toString();
				} catch (Exception e) {
					Log.e("Buffer Error", "Error converting result "
							+ e.toString());
				}

				try {
					// A parse failure leaves jObj null, so the RESULT lookup below throws a
					// NullPointerException that the outer catch handles.
					jObj = new JSONObject(json);
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}
				try {
					// If the request, the read or the parse failed, result stays null;
					// onPostExecute then tells the user, and the form stays visible.
					result = jObj.getJSONObject("ADDPOI").getString("RESULT");
				} catch (JSONException e) {
					e.printStackTrace();
					if (db != null) db.close();
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (db != null) db.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String hasil) {
			try {
				// Only a RESULT of exactly "OK" after trimming hides the form and shows the
				// success toast; any other value or none leaves the form open with a message.
				if (result != null && result.trim().equals("OK")) {
					try {
						layoutFormPoi.setVisibility(View.GONE);
						Toast.makeText(getActivity().getApplicationContext(),
								"Inserting success", Toast.LENGTH_SHORT).show();

					} catch (Exception er) {
						System.out.println("Error di update vehicle "
								+ er.getMessage());
					}

				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"Inserting failed", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception t) {
				System.out.println("error karena " + t.getMessage());
			}

		}
	}

	/**
	 * Same request and reply flow as InsertPoiAsyncTask, but with the addArea command and the
	 * ADDAREA key in the reply; success hides the area form.
	 */
	public class InsertAreaAsyncTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pDialog;
		String[] time, terminal, longitude, latitude, address,
				speed, direction, alarmState, state,
				statusCar, statusEngine, time_format, GPSState, mileage;
		String jumlah, listTerminal;
		String remark;
		String result;
		DBAdapter db;
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		int jumlahUser;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String webservice = LoginActivity.webservice;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(webservice);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				JSONObject data = new JSONObject();
				// Parameters in order: terminal, in/out type code, area name, left longitude, left
				// latitude, right longitude, right latitude.
				data.put("CMDTYPE", "addArea");
				data.put("TERMINAL", String.valueOf(params[0]));
				data.put("INPUTTYPE", String.valueOf(params[1]));
				data.put("AREANAME", String.valueOf(params[2]));
				data.put("LONGITUDE_LEFT", String.valueOf(params[3]));
				data.put("LATITUDE_LEFT", String.valueOf(params[4]));
				data.put("LONGITUDE_RIGHT", String.valueOf(params[5]));
				data.put("LATITUDE_RIGHT", String.valueOf(params[6]));
				String data_json = data.toString();
				System.out.println("DATA json ADD AREA " + data_json);
				nameValuePairs.add(new BasicNameValuePair("data", data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					is.close();
					json = sb.toString();
				} catch (Exception e) {
					Log.e("Buffer Error", "Error converting result "
							+ e.toString());
				}

				try {
					jObj = new JSONObject(json);
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}
				try {
					result = jObj.getJSONObject("ADDAREA").getString("RESULT");
				} catch (JSONException e) {
					e.printStackTrace();
					if (db != null) db.close();
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (db != null) db.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String hasil) {
			try {
				// As with POIs, only a RESULT of OK after trimming counts as success; a null
				// result from any failed step shows the failure toast.
				if (result != null && result.trim().equals("OK")) {
					try {
						layoutFormArea.setVisibility(View.GONE);
						Toast.makeText(getActivity().getApplicationContext(),
								"Inserting success", Toast.LENGTH_SHORT).show();

					} catch (Exception er) {
						System.out.println("Error di update vehicle "
								+ er.getMessage());
					}

				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"Inserting failed", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception t) {
				System.out.println("error karena " + t.getMessage());
			}

		}
	}

}

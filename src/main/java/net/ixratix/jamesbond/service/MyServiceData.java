/*
 * Keeps the local database in step with the web service while the app is signed in. onStart
 * creates the database adapter and the ping runnable, then runs GetDataAsyncTask, which replaces
 * the vehicle, user, poi and area tables one list at a time. When that task finishes, it schedules
 * ping on the static handler for one minute later. Each ping schedules the next and then runs
 * VehicleUpdateAsyncTask, which sends the stored terminal ids to locateVehicle and writes the
 * returned positions back. This repeats every 60 seconds until ping is removed from the handler.
 * Every command carries LoginActivity.apikey, so login must have completed first.
 */
package net.ixratix.jamesbond.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import net.ixratix.jamesbond.LoginActivity;
import net.ixratix.jamesbond.database.DBAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started service that loads the account's vehicles, users, POIs and areas into the local
 * database, then refreshes the vehicle positions once a minute through ping. The static fields
 * hold the vehicle last opened in the detail screen.
 */
public class MyServiceData extends Service {

	/**
	 * Static so other classes can remove ping from it, as logout does in AccountTest.
	 */
	public static Handler handler = new Handler();
	/**
	 * Null until the first onStart; each onStart builds a new instance.
	 */
	public static Runnable ping = null;
	public static String plat, imei, timePublic, location, enginePublic, speedPublic, addressPublic,
			numberPublic, mileage, ownerName, ownerTelp, longitudePublic, latitudePublic, iconid,
			direction, statusCar, type;
	DBAdapter db;

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		System.out.println("Masuk ke Service Data");
		// Both tasks open and close this single adapter, so onStart must run before either of
		// them.
		db = new DBAdapter(getApplicationContext());
		ping = new Runnable() {
			public void run() {
				// Re-posting first keeps the minute cycle going even when this refresh fails.
				handler.postDelayed(ping, 60 * 1000);
				new VehicleUpdateAsyncTask().execute();
			}
		};
		new GetDataAsyncTask().execute();
	}

	/**
	 * Builds the common body of each command; e.g. command("listUser") gives
	 * {"CMDTYPE":"listUser","APIKEY":...}. If apikey is null, put drops the APIKEY key.
	 */
	static JSONObject command(String cmdType) throws Exception {
		JSONObject data = new JSONObject();
		data.put("CMDTYPE", cmdType);
		data.put("APIKEY", LoginActivity.apikey);
		return data;
	}

	/**
	 * Empties the vehicle, user, poi and area tables and fills each again from listVehicle,
	 * listUser, listPoi and listArea, then queues the first position refresh.
	 */
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				db.open();
				// The table is emptied only after its list has arrived and parsed, so a failed
				// request keeps the old rows. An error partway through the loop leaves only the
				// rows inserted so far.
				try {
					JSONArray vehicles = LoginActivity.postData(command("listVehicle")).getJSONObject("VEHICLE").getJSONArray("DATA");
					db.deleteTable("vehicle");
					for (int i = 0; i < vehicles.length(); i++) {
						JSONObject ar = vehicles.getJSONObject(i);
						// Rows get ids 1, 2, 3 and so on in reply order; a missing key stops the
						// loop at that vehicle.
						db.insertVehicle(i + 1, ar.getString("TERMINALID"), ar.getString("LISENCE"), ar.getString("ICONID"),
								ar.getString("GSM"), ar.getString("LONGITUDE"), ar.getString("LATITUDE"), ar.getString("ALARMSTATE"),
								ar.getString("SPEED"), ar.getString("GPSTIME"), ar.getString("DIRECTION"), ar.getString("CARSTATE"),
								ar.getString("STATUS"), ar.getString("ADDRESS"), ar.getString("TIME_FORMAT"), ar.getString("STATUS_ENGINE"),
								ar.getString("TYPE"), ar.getString("GPSSTATE"), ar.getString("OWNER"), ar.getString("MILEAGE"),
								ar.getString("OWNERNAME"), ar.getString("OWNERTELP"));
					}
				} catch (Exception e) {
					System.out.println("Error listVehicle " + e.getMessage());
				}
				try {
					JSONArray users = LoginActivity.postData(command("listUser")).getJSONObject("USER").getJSONArray("DATA");
					db.deleteTable("user");
					for (int i = 0; i < users.length(); i++) {
						db.insertUser(users.getJSONObject(i).getInt("ID"), users.getJSONObject(i).getString("USER"));
					}
				} catch (Exception e) {
					System.out.println("Error listUser " + e.getMessage());
				}
				try {
					JSONObject data = command("listPoi");
					// listPoi is the only command here that also needs the signed-in user name.
					data.put("USER", LoginActivity.username);
					JSONArray pois = LoginActivity.postData(data).getJSONObject("POI").getJSONArray("DATA");
					db.deleteTable("poi");
					for (int i = 0; i < pois.length(); i++) {
						JSONObject ar = pois.getJSONObject(i);
						db.insertPoi(ar.getString("POINAME"), ar.getString("LONGITUDE"), ar.getString("LATITUDE"),
								ar.getString("ICONID"), ar.getString("RADIUS"));
					}
				} catch (Exception e) {
					System.out.println("Error listPoi " + e.getMessage());
				}
				try {
					JSONArray areas = LoginActivity.postData(command("listArea")).getJSONObject("AREA").getJSONArray("DATA");
					db.deleteTable("area");
					for (int i = 0; i < areas.length(); i++) {
						JSONObject ar = areas.getJSONObject(i);
						db.insertArea(ar.getString("TERMINAL"), ar.getString("AREANAME"), ar.getString("IOTYPE"),
								ar.getString("LONGITUDE_LEFT"), ar.getString("LATITUDE_LEFT"),
								ar.getString("LONGITUDE_RIGHT"), ar.getString("LATITUDE_RIGHT"));
					}
				} catch (Exception e) {
					System.out.println("Error listArea " + e.getMessage());
				}
				// Every list has its own catch, so this close runs unless open itself throws.
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String hasil) {
			// Removing first leaves exactly one queued ping, even if one was already pending.
			handler.removeCallbacks(ping);
			handler.postDelayed(ping, 60 * 1000);
		}
	}

	/**
	 * Asks locateVehicle for every terminal in the vehicle table and stores each position
	 * through updateVehicle.
	 */
	public class VehicleUpdateAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				db.open();
				// Joins column 1 of every vehicle row with commas, e.g. "101,102"; an empty table
				// sends an empty string.
				String listTerminal = "";
				Cursor c = db.getAllVehicle();
				if (c.moveToFirst()) {
					do {
						listTerminal += (listTerminal.length() > 0 ? "," : "") + c.getString(1);
					} while (c.moveToNext());
				}
				c.close();
				JSONObject data = command("locateVehicle");
				data.put("TERLIST", listTerminal);
				JSONObject vehicle = LoginActivity.postData(data).getJSONObject("VEHICLE");
				// Any RESULT but OK leaves the stored positions unchanged.
				if (vehicle.getString("RESULT").trim().equals("OK")) {
					JSONArray rows = vehicle.getJSONArray("DATA");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject ar = rows.getJSONObject(i);
						// A missing key stops the loop; rows updated before it keep their new
						// values.
						db.updateVehicle(ar.getString("TERMINALID"), ar.getString("GPSSTATE"), ar.getString("GPSTIME"),
								ar.getString("TIME_FORMAT"), ar.getString("LONGITUDE"), ar.getString("LATITUDE"),
								ar.getString("CARSTATE"), ar.getString("ALARMSTATE"), ar.getString("DIRECTION"),
								ar.getString("SPEED"), ar.getString("ADDRESS"), ar.getString("STATUS"),
								ar.getString("STATUS_ENGINE"), ar.getString("MILEAGE"));
					}
				}
				db.close();
			} catch (Exception e) {
				System.out.println("Error update vehicle " + e.getMessage());
				// Closed on the error path too, since the next ping opens the adapter again.
				db.close();
			}
			return null;
		}
	}
}

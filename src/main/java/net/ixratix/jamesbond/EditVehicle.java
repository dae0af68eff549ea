/*
 * Shows a form for changing a tracked vehicle's details and sends the changes to a web service.
 * onCreate fills eight text fields from static fields of DetailVehicle. Choosing save checks three
 * of them and starts UpdateVehicleInfo with thirteen strings. That task posts a JSON command to
 * LoginActivity.webservice and reads VEHICLE.RESULT from the reply. On "OK" it copies some values
 * into MyServiceData's static fields, then shows a toast and returns to DetailVehicle.
 */
package net.ixratix.jamesbond;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.ixratix.jamesbond.database.DBAdapter;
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

public class EditVehicle extends FragmentActivity {
	
	/**
	 * Bound once in onCreate and read again when save is chosen, so they hold whatever the user
	 * has typed by then.
	 */
	EditText plat,terminal,overspeed,telpImei,teknisi,ownerName,ownerTelp,ownerAddress;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_vehicle);
		
		// Any exception while styling the action bar is printed and swallowed, so the form still
		// loads when the action bar is unavailable.
		try {
			ActionBar ab = getActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayShowTitleEnabled(true);
			ab.setIcon(new ColorDrawable(getResources().getColor(
					android.R.color.transparent)));
			ab.setTitle(Html.fromHtml("<font color='#ffffff'>" + "Modify Vehicle "
					+ "</font>"));

		} catch (Exception rt) {
			System.out.println("Erro action bar " + rt.getMessage());

		}
		
		plat = (EditText) findViewById(R.id.edit_license);
		terminal = (EditText) findViewById(R.id.edit_Imei);
		overspeed = (EditText) findViewById(R.id.edit_OverSpeed);
		telpImei = (EditText) findViewById(R.id.edit_cell_phone);
		teknisi = (EditText) findViewById(R.id.edit_teksnisi);
		ownerName = (EditText) findViewById(R.id.edit_akun);
		ownerTelp = (EditText) findViewById(R.id.edit_telephone);
		ownerAddress = (EditText) findViewById(R.id.edit_address_owner);
		// Exceptions while prefilling are ignored; fields set before the failing call keep their
		// text and later ones stay as the layout left them.
		try{
		plat.setText(DetailVehicle.licence);
		terminal.setText(DetailVehicle.terminalID);
		overspeed.setText(DetailVehicle.overSpeedLimit);
		telpImei.setText(DetailVehicle.TelephoneLicense);
		teknisi.setText(DetailVehicle.teknisiOwner);
		ownerName.setText(DetailVehicle.namaOwner);
		ownerTelp.setText(DetailVehicle.telpOwner);
		ownerAddress.setText(DetailVehicle.AddressOwner);
		}catch(Exception e){
			
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_account, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/* Handle item selection */
		super.onOptionsItemSelected(item);
		// The superclass result is ignored and every item, known or not, returns true.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.cancel:
			onBackPressed();
			break;

		case R.id.save:
			try{
			String licn = plat.getText().toString();
			String iMei = terminal.getText().toString();
			String overSp = overspeed.getText().toString();
			String telpiMei = telpImei.getText().toString();
			String teknisiOwner = teknisi.getText().toString();
			String namaOwner = ownerName.getText().toString();
			String telpOwner = ownerTelp.getText().toString();
			String addressOwner = ownerAddress.getText().toString();
			
			// Only license, terminal and installer are checked, and each must have at least two
			// characters after trimming: "AB" passes, " A " trims to "A" and is rejected without
			// any message. The other five fields may be empty.
			if(licn.trim().length()>1 && iMei.trim().length()>1 && teknisiOwner.trim().length()>1){
				
				// The argument order is the contract with doInBackground: 0 terminal, 1 license, 2
				// type, 3 GSM number, 4 owner name, 5 owner phone, 6 logged-in username, 7
				// address, 8 installer, 9 SPK, 10 remark, 11 icon id, 12 overspeed.
				new UpdateVehicleInfo().execute(iMei,licn,DetailVehicle.terminalType,telpiMei,namaOwner,telpOwner,LoginActivity.username,addressOwner,teknisiOwner,DetailVehicle.SPKTerminal,DetailVehicle.Remark,DetailVehicle.IconID,overSp);
				
				
			}

			}catch(Exception er){
				System.out.println("Error di optionmenu "+er.getMessage());
			}

			

			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
public class UpdateVehicleInfo extends AsyncTask<String, Void, String> {
		
		/**
		 * These fields carry state from doInBackground to onPostExecute; result, not the returned
		 * value, decides success.
		 */
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		String result ;
		
		
		DBAdapter db;
		/**
		 * Created in onPreExecute and dismissed in onPostExecute on both the success and failure
		 * branches.
		 */
		private ProgressDialog pDialog;
		
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		try{
			pDialog = new ProgressDialog(EditVehicle.this);
			pDialog.setMessage("Connecting to server");
			pDialog.getWindow().setLayout(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot dismiss the spinner and act on the form while the
			// request is running.
			pDialog.setCancelable(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.show();
		}catch(Exception er){
			System.out.println("Error di MyService data "+er.getMessage());
		}

		}

		@Override
		protected String doInBackground(String... params) {
			try {			
				
				String webservice = LoginActivity.webservice;

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(webservice);

				// Holds a single pair, the whole JSON command under the form field "data".
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						0);

				String data_json;
				
				// values are quoted and escaped so user input cannot alter the JSON structure
				data_json = "{\"CMDTYPE\":\"updateVehicleInfo\",\"APIKEY\":" + JSONObject.quote(LoginActivity.apikey) + ","
						+ "\"TERMINALID\":" + JSONObject.quote(params[0]) + ",\"LICENSE\":" + JSONObject.quote(params[1]) + ",\"TYPE\":" + JSONObject.quote(params[2]) + ","
						+ "\"GSM\":" + JSONObject.quote(params[3]) + ",\"OWNER\":" + JSONObject.quote(params[4]) + ",\"PHONE\":" + JSONObject.quote(params[5]) + ","
						+ "\"NAME\":" + JSONObject.quote(params[6]) + ",\"ADDRESS\":" + JSONObject.quote(params[7]) + ",\"INSTALLER\":" + JSONObject.quote(params[8]) + ","
						+ "\"SPK\":" + JSONObject.quote(params[9]) + ",\"REMARK\":" + JSONObject.quote(params[10]) + ",\"ICONID\":" + JSONObject.quote(params[11]) + ","
						+"\"OVERSPEED\":" + JSONObject.quote(params[12]) + "}";
				 				
				 		
								
				System.out.println("DATA json Update Vehicle "+params[0]);
				// The server receives one URL-encoded form parameter whose value is the JSON text,
				// encoded as UTF-8.
				nameValuePairs.add(new BasicNameValuePair("data", data_json));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				HttpResponse httpResponse = httpClient.execute(httpPost);

				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

				try {
					// The reply is decoded as ISO-8859-1 and its lines are joined without
					// separators, so a multi-line JSON reply becomes one string.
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

				// try parse the string to a JSON object
				try {
					// If parsing fails, jObj keeps its previous value and the error is only
					// logged.
					jObj = new JSONObject(json);
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}

				try {
					// The expected reply has the form {"VEHICLE":{"RESULT":"OK"}}; a value that
					// trims to "OK" counts as success.
					result = jObj.getJSONObject(
							"VEHICLE")
							.getString("RESULT");
					if (result.trim().equals("OK")) {
						try {
							// These shared fields take the new values only once the server
							// answers OK.
							MyServiceData.plat = params[1];
							MyServiceData.numberPublic = params[3];
							MyServiceData.ownerName = params[4];
							MyServiceData.ownerTelp = params[5];
							MyServiceData.iconid = params[11];
						} catch (Exception e) {
							System.out.println("Erro when setDetail after update");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without VEHICLE or RESULT marks the update as failed so
					// onPostExecute shows the failure toast.
					result = "NO";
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
			
			// Always null; the outcome travels through the result field instead.
			return null;

		}

		@Override
		protected void onPostExecute(String hasil) {
           try{
			// Only a trimmed "OK" counts as success; any other reply or a failed request closes the
			// dialog with a failure message.
			if (result != null && result.trim().equals("OK")) {
				try{
				Toast.makeText(getApplicationContext(), "Success update", Toast.LENGTH_LONG).show();
				// If the toast or the dismiss throws, the method returns early and does not
				// navigate back.
				pDialog.dismiss();
				}catch(Exception er){
					System.out.println("Error di update vehicle "+er.getMessage());
					return;
				}
				try{
				 Intent pindah = new Intent(
         				EditVehicle.this, DetailVehicle.class);
         				// With CLEAR_TOP, an existing DetailVehicle instance in the task is
         				// brought forward and the activities above it, including this one, are
         				// finished.
         				pindah.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         				startActivity(pindah);
				}catch(Exception er){
					System.out.print("Error pindah ke editVehicle "+er.getMessage());
				}
			} else {
				// Also reached when result is still null, for example after a network exception in
				// doInBackground.
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_LONG).show();
			}

			
           }catch(Exception t){
        	   System.out.println("error karena "+t.getMessage());
           }
		}

	}





}

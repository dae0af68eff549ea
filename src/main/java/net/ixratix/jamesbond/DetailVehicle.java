/*
 * Shows one tracked vehicle: onCreate copies the selected vehicle from static MyServiceData fields
 * into views, then starts GetInfoVehicle, DailyReport and DailySpeedReport, each of which POSTs a
 * JSON command in a form field named data to LoginActivity.webservice. The two report tasks turn
 * today's results into '||'-joined strings that chart pages in webview1 and webview2 read through
 * the WebAppInterface and WebAppInterfaceSpeed bridges. A self-rescheduling Runnable, ping,
 * re-reads the vehicle from the local database every minute, swaps the speed and status animations
 * and places a marker in webload's map page. The refresh item runs VehicleInfoAsyncTask, which
 * stores fresh positions in that database and updates the views.
 */
package net.ixratix.jamesbond;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ixratix.jamesbond.animation.GifAnimationDrawable;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailVehicle extends FragmentActivity {

	/**
	 * Handler that ping reschedules itself on. Both are static, so opening this screen again
	 * replaces ping, and removeCallbacks in onBackPressed removes only the Runnable stored last.
	 */
	public static Handler handler = new Handler();
	public static Runnable ping = null;
	/**
	 * Cursor of the current ping tick; reassigned on each run and closed at the end of that run's
	 * loop.
	 */
	Cursor c;
	ImageView gif1, gif2 ,mapsToGoogle,gif3,loading_garis;
	TextView time, speed, address,textgif1,textgif2,jumlah1,jumlah2,addressOwner,pemasang,overspeed;
	/**
	 * longi, lati, speed_chart, time_format and address_chart are '||'-joined lists built by
	 * DailySpeedReport and handed to the speed chart; direction_marker and status_car are copied
	 * from MyServiceData in onCreate.
	 */
	String longi,lati,speed_chart,time_format,address_chart,direction_marker,status_car;
	double lat, lon;
	LinearLayout kirimPesan,kirimCall;
	/**
	 * status_vehicle, start_time and end_time start as this sentinel text.
	 * DailyReport.onPostExecute replaces the sentinel on its first append and concatenates
	 * afterwards, and the chart page reads whatever is there through WebAppInterface, the sentinel
	 * itself when no segment arrived.
	 */
	String status_vehicle = "kosong";
	String start_time = "kosong";
	String end_time = "kosong";
	int num1,num2,num3,num4,num5;
	/**
	 * date1 and date2 are sized by DailyReport to the number of movement segments; date12 holds
	 * the parsed START of the last segment.
	 */
	Date date1[], date2[];
	Date date12;
	int status1 = 0;
	int status2 =0;
	int status3 =0;
	int status4 =0;
	WebView webview1,webview2,webload;
	/**
	 * Static vehicle details: licence, TelephoneLicense, namaOwner, telpOwner and terminalID are
	 * set in onCreate, the others by GetInfoVehicle.
	 */
	public static String licence;
	public static String namaOwner;
	public static String telpOwner;
	public static String type;
	public static String terminalID;
	public static String TelephoneLicense;
	public static String teknisiOwner;
	public static String overSpeedLimit;
	public static String AddressOwner;
	public static String SPKTerminal;
	public static String terminalType;
	public static String Remark;
	public static String IconID;
	
	// Escapes a value for use inside a double-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again. Example: the text a"b becomes a\"b, and a line break becomes the two
		// characters \n, keeping the javascript: URL a single-line string literal. A null value
		// throws NullPointerException, which the marker call in ping catches, skipping that
		// marker.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup runs in order: find views, wire the SMS and call buttons, load animations, copy
		// the selected vehicle into views and start the network tasks, then post ping. Most stages
		// sit in their own try, so a failure in one does not stop the next.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail_vehicle);

		try {
			// getActionBar returns null when the theme has no action bar; the catch lets onCreate
			// continue without styling it.
			ActionBar ab = getActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayShowTitleEnabled(true);
			ab.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			// Html.fromHtml turns the font tag into a styled title, drawing it white.
			ab.setTitle(Html.fromHtml("<font color='#ffffff'>Vehicle details </font>"));
			} catch(Exception rt) {
			System.out.println("Erro action bar " + rt.getMessage());
			}

		TextView plat = (TextView) findViewById(R.id.platVehicle);
		TextView imei = (TextView) findViewById(R.id.imei);
		time = (TextView) findViewById(R.id.detailTime);
		speed = (TextView) findViewById(R.id.detaiSpeed);
		address = (TextView) findViewById(R.id.detaiAddress);
		TextView number = (TextView) findViewById(R.id.numberHP);
		TextView ownerName = (TextView) findViewById(R.id.ownerName);
		TextView telephone = (TextView) findViewById(R.id.telephone);
		 gif1= (ImageView) findViewById(R.id.gif1);
		 gif2= (ImageView) findViewById(R.id.gif2);
		 gif3= (ImageView) findViewById(R.id.timing_muter);
		 textgif1 = (TextView)findViewById(R.id.textGif1);
		 textgif2 = (TextView)findViewById(R.id.textGif2);
		 loading_garis= (ImageView) findViewById(R.id.loading_garis);
		 webview1 =(WebView)findViewById(R.id.webview1);
		 webview2 =(WebView)findViewById(R.id.webview2);
		 jumlah1 =(TextView)findViewById(R.id.jumlahEngine);
		 jumlah2 =(TextView)findViewById(R.id.jumlahAlarm);
		 addressOwner =(TextView)findViewById(R.id.AdreessOwner);
		 pemasang =(TextView)findViewById(R.id.teknisi);
		 overspeed =(TextView)findViewById(R.id.overSpeed);
		 kirimPesan=(LinearLayout)findViewById(R.id.kirimPesan);
		 kirimCall=(LinearLayout)findViewById(R.id.kirimCall);
		 mapsToGoogle=(ImageView)findViewById(R.id.mapsToGoogle);
		 webload =(WebView)findViewById(R.id.webLoadDetail);
		 
		 // JavaScript is enabled because ping drives this map page through javascript:addMar URLs;
		 // the page is loaded once here and only updated afterwards.
		 webload.getSettings().setJavaScriptEnabled(true);				
		 webload.getSettings().setAllowFileAccess(true);
		 webload.getSettings().setAllowContentAccess(true);
		 webload.getSettings().setAppCacheEnabled(true);
		 webload.loadUrl("file:///android_asset/www/indexDetail.html");
		 try{
			 // type picks the command template that the SMS dialog pre-fills.
			 type = MyServiceData.type;
			 System.out.println("TYEPENYAAA " + type);
		 }catch(Exception er){
			 System.out.println("Erro di type " + er.getMessage());
		 }
		// Builds a fresh dialog on every tap: the spinner lists R.array.array_pilihan_gps,
		// choosing an action writes that device type's command text into editSms, and the user can
		// edit it before Send texts it to the vehicle's number.
		kirimPesan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(DetailVehicle.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.pop_pesan);
				
				Spinner spin = (Spinner) dialog.findViewById(R.id.spinnerGps);
				final EditText editSms= (EditText)dialog.findViewById(R.id.editSms);
				Button send= (Button) dialog.findViewById(R.id.sendSms);
				ImageView close = (ImageView)dialog.findViewById(R.id.closePop);
				
				// Create an ArrayAdapter using the string array and a default spinner layout
				ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(DetailVehicle.this,
				        R.array.array_pilihan_gps, android.R.layout.simple_spinner_item);
				// Specify the layout to use when the list of choices appears
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Apply the adapter to the spinner
				spin.setAdapter(adapter1);
				spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            	
            	public void onItemSelected(AdapterView<?> parent,
                        View view, int position, long id) {
            	 // Matches on the displayed label, so renaming 'Get Position', 'Engine Off' or
            	 // 'Engine On' in the array resource stops the pre-fill. Any other label, or a
            	 // type not listed, leaves the text as it is; text in angle brackets is sent as
            	 // written unless the user edits it.
            	 String pilih = parent.getItemAtPosition(position).toString();
            	 if(pilih.equals("Get Position")){
            		 if(type.equals("GT6")){
							 editSms.setText("POSITION#");
						 }else if(type.equals("IDTRACK")| type.equals("AJISAKA 6000")){
							 editSms.setText("$VPOS");
						 }else if(type.equals("TOPFLYTECH")){
							 editSms.setText("Google <Password>");
						 }else if(type.equals("FT300")){
							 editSms.setText("W<Passwrod>,000");
						 }else if(type.equals("MEITRACK")){
							 editSms.setText("<Password>,A00");
						 }else if(type.equals("AMWELL")){
							 editSms.setText("AS1234WHERE#");
						 }
            	 }else if(pilih.equals("Engine Off")){
            		 if(type.equals("GT6")){
						 editSms.setText("RELAY,1#");
					 }else if(type.equals("IDTRACK")| type.equals("AJISAKA 6000")){
						 editSms.setText("$VIMM=1");
					 }else if(type.equals("TOPFLYTECH")){
						 editSms.setText("Relay<Password>1");
					 }else if(type.equals("FT300")){
						 editSms.setText("Relay<Password>,120,1");
					 }else if(type.equals("MEITRACK")){
						 editSms.setText(" ");
					 }else if(type.equals("AMWELL")){
						 editSms.setText("AS1234ENGINE:OFF");
					 }
            		 
            	 }else if(pilih.equals("Engine On")){
            		 if(type.equals("GT6")){
						 editSms.setText("RELAY,0#");
					 }else if(type.equals("IDTRACK")| type.equals("AJISAKA 6000")){
						 editSms.setText("$VIMM=0");
					 }else if(type.equals("TOPFLYTECH")){
						 editSms.setText("Relay<Password>0");
					 }else if(type.equals("FT300")){
						 editSms.setText("Relay<Password>,120,0");
					 }else if(type.equals("MEITRACK")){
						 editSms.setText(" ");
					 }else if(type.equals("AMWELL")){
						 editSms.setText("AS1234ENGINE:ON");
					 }
            		 
            	 }
            }
			public void onNothingSelected(AdapterView<?> parent) {}
			});
				
				close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				send.setOnClickListener(new View.OnClickListener() {
					//kirim sms
					public void onClick(View v) {
						// The recipient is MyServiceData.numberPublic, the same number shown in
						// onCreate. No sent or delivery intents are passed, so the toast only
						// reports that SmsManager accepted the message; any exception, such as a
						// missing SMS permission, shows the failure toast instead. The dialog
						// closes either way.
						String phoneNo = MyServiceData.numberPublic;
				        String pesan = editSms.getText().toString();
				        try {
				            SmsManager smsManager = SmsManager.getDefault();
				            smsManager.sendTextMessage(phoneNo, null, pesan, null, null);
				            Toast.makeText(getApplicationContext(), "SMS sent.",Toast.LENGTH_LONG).show();
				        } catch (Exception e) {
				            Toast.makeText(getApplicationContext(),"SMS faild, please try again.",
				                Toast.LENGTH_LONG).show();
				            e.printStackTrace();
				        }
						 
						dialog.dismiss();
					}
				});
				// Accounts whose login email contains 'demo' get a toast instead of the dialog;
				// the call button and the Edit item use the same test.
				if(!LoginActivity.email2.contains("demo")){
					dialog.show();
				}else{
					Toast.makeText(getApplicationContext(), "premium user only", Toast.LENGTH_LONG).show();
				}
			}
		});
		kirimCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!LoginActivity.email2.contains("demo")){
					try{
					// ACTION_CALL dials at once rather than opening the dialer; without the call
					// permission startActivity throws SecurityException, which is caught and
					// printed.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
			        callIntent.setData(Uri.parse("tel:"+MyServiceData.numberPublic));
			        startActivity(callIntent);
					}catch(Exception er){
						System.out.println("Error when call " + er.getMessage());
					}
				}else{
					Toast.makeText(getApplicationContext(), "premium user only", Toast.LENGTH_LONG).show();
				}
			}
		});
	
	try{
		// Both loading animations loop forever; a failure to decode either one only prints,
		// leaving the views without an image.
		GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.load_garis_besar));
	    im.setOneShot(false);
	    loading_garis.setImageDrawable(im);
	    
	    GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.time_muter));
	    im3.setOneShot(false);
	    gif3.setImageDrawable(im3);
	    
	}catch(Exception e){
		System.out.println("<<<<<<<<<<<<<<<<<<<< Error loading Gif naimation");
	}
	
	LinearLayout layout = (LinearLayout) findViewById(R.id.layout1);
	LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout2);
	LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout3);
	LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout4);
	// Preparing Data
	try {
		licence = MyServiceData.plat;
		TelephoneLicense = MyServiceData.numberPublic;
		namaOwner = MyServiceData.ownerName;
		// Demo accounts see a fixed placeholder instead of the owner's phone number; the SIM
		// number below is treated the same way.
		if(!LoginActivity.email2.contains("demo")){
			telpOwner = MyServiceData.ownerTelp;
		}else{
			telpOwner = "08654738xxx";
		}

		plat.setText(licence);

		terminalID = MyServiceData.imei;
		
		imei.setText(terminalID);
		time.setText(MyServiceData.timePublic);
		speed.setText(MyServiceData.speedPublic + " km/h");
		address.setText(MyServiceData.addressPublic);
		if(!LoginActivity.email2.contains("demo")){
			number.setText(TelephoneLicense);
		}else{
			number.setText("0856834xxx");
		}
	
		ownerName.setText(namaOwner);
		telephone.setText(telpOwner);
		
		direction_marker = MyServiceData.direction;
		
		status_car = MyServiceData.statusCar;
		
		lat = Double.parseDouble(MyServiceData.latitudePublic);
		lon = Double.parseDouble(MyServiceData.longitudePublic);
		
		try{
			// GetInfoVehicle takes the API key as arg0[0] and the terminal ID as arg0[1].
			new GetInfoVehicle().execute(LoginActivity.apikey, terminalID);
		}catch(Exception e){
			System.out.println("");
		}
		
	} catch (Exception e) {
	}
	
	try{
	// Both report tasks take no arguments and read terminalID from the field set above, so they
	// must start after it. On Android 3.0 and later execute() queues AsyncTasks on one serial
	// background thread, so these run after GetInfoVehicle, one at a time.
	new DailyReport().execute();
	new DailySpeedReport().execute();
	}catch(Exception er){
		System.out.println("Errrorr " + er.getMessage());
	}
	
	
	try{	
		ping = new Runnable() {
	        public void run() {
				// Rescheduling first keeps the 60-second cycle running even when the body below
				// throws. The first run comes from handler.post at the end of onCreate;
				// onBackPressed removes it, and a run after this screen is destroyed ends it.
				if (isDestroyed()) return;
				handler.postDelayed(ping, 60*1000);
				// Each tick opens the local database, reads rows whose licence matches the plate
				// shown in plat and refreshes the screen from them. Columns 15, 13 and 8 feed the
				// time, address and speed views, column 12 the status. If several rows match, each
				// is applied in turn and the last one stays on screen.
				DBAdapter dataBase = new DBAdapter(getApplicationContext());
				dataBase.open();
				try {
					c = dataBase.getAllVehicleByLicense(plat.getText().toString());
					// No matching row leaves the screen as it was; the cursor is still closed.
					if (c.getCount() > 0) {
						if (c.moveToFirst()) {
							do {
								try{
								time.setText(c.getString(15));
								address.setText(c.getString(13));
								speed.setText(c.getString(8) + " km/h");
								
								
								// set gif
								 int kecep = Integer.valueOf(c.getString(8));
								 // Speed 0 shows Parking, below 20 Slower, below 60 Moderate, else Fast.
								 // A status of Parking or StopAndParking below replaces this
								 // image, so the status check must stay after it.
								 if(kecep == 0){
									 GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.parking));
								     im3.setOneShot(false);
								     gif2.setImageDrawable(im3);
								     textgif2.setText("Parking");
								 }else if(kecep < 20){
									 GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.panah_down));
								     im3.setOneShot(false);
								     gif2.setImageDrawable(im3);
								     textgif2.setText("Slower"); 
								 }else if(kecep < 60){
									 GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.panah_normal));
								     im3.setOneShot(false);
								     gif2.setImageDrawable(im3);
								     textgif2.setText("Moderate");
								 } else if(kecep >= 60){
									 GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.panah_up));
								     im3.setOneShot(false);
								     gif2.setImageDrawable(im3);
								     textgif2.setText("Fast");
								 }
								
								 // The label shows the status as stored, but matching trims it
								 // first, so ' Running ' still selects car_running; any status not
								 // listed gets car_alarm.
								 textgif1.setText(c.getString(12));
								 if(c.getString(12).trim().equals("Running")){
									   GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_running));
								       im.setOneShot(false);
								       gif1.setImageDrawable(im);
								 }else if(c.getString(12).trim().equals("Stop")){
									 GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_stop));
								     im.setOneShot(false);
								     gif1.setImageDrawable(im);
								 }else if(c.getString(12).trim().equals("Lost")){
									 GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_lost));
								     im.setOneShot(false);
								     gif1.setImageDrawable(im);
								 }else if(c.getString(12).trim().equals("StopAndParking")){
									 GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_stop));
								     im.setOneShot(false);
								     gif1.setImageDrawable(im);
									 
								     GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.parking));
								     im3.setOneShot(false);
								     gif2.setImageDrawable(im3);
								     textgif2.setText("Parking");
								 }else if(c.getString(12).trim().equals("Parking")){
									 GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_stop));
								     im.setOneShot(false);
								     gif1.setImageDrawable(im);
									 
								     GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.parking));
								     im3.setOneShot(false);
								     gif2.setImageDrawable(im3);
								     textgif2.setText("Parking");
								 }else{
								       GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_alarm));
								       im.setOneShot(false);
								       gif1.setImageDrawable(im);
								 }
								
								 System.out.println("STATUSSSSSSSSSSSSS nya >>>>>>>>> " + c.getString(12));
								// set marker icon
								 
								 try{
									 // The icon path is built from column 3, so a value of 7 gives
									 // car/7.png. Every argument passes through escapeJs so a
									 // quote or line break in an address cannot end the JavaScript
									 // string early. addMar takes columns 15, 17, 14, 6, 5, 7, 8,
									 // 13 and 2 in that order, then the icon.
									 String ico = "car/"+c.getString(3)+".png";
									 webload.loadUrl("javascript:addMar(\""+escapeJs(c.getString(15))+"\",\""+escapeJs(c.getString(17))+"\",\""+escapeJs(c.getString(14))+"\",\""+escapeJs(c.getString(6))+"\",\""+escapeJs(c.getString(5))+"\",\""+escapeJs(c.getString(7))+"\",\""+escapeJs(c.getString(8))+"\",\""+escapeJs(c.getString(13))+"\",\""+escapeJs(c.getString(2))+"\",\""+escapeJs(ico)+"\")");
								 }catch(Exception er){
									 System.out.println("Erro marker vehicle to maps open layer " + er.getMessage());
								 }
								 
								 try{
									 System.out.println("QQQQQQQQQQQQQQQQQQ " + c.getString(6));
									// The listener is replaced on every tick so it opens the
									// newest row. The geo URI asks a maps app to search for column
									// 6, column 5 with column 2 as the label; with -6.2, 106.8 and
									// CAR1 it reads geo:0,0?q=-6.2,106.8(CAR1). If no app handles
									// it, startActivity throws and the catch prints it.
									final String latString = c.getString(6);
						            final String lonString = c.getString(5);
						            final String labelString = c.getString(2);
						            
						             mapsToGoogle.setOnClickListener(new View.OnClickListener() {
						 				
						 				@Override
						 				public void onClick(View v) {
						 					try{
						 						Intent intent = new Intent(Intent.ACTION_VIEW, 
						 	                    Uri.parse("geo:0,0?q="+ latString + ","+lonString
						 	                            +"("+labelString+")"));
						 	            startActivity(intent);
						 					}catch(Exception er){System.out.println("Error call Intent " + er.getMessage());}
						 				}
						 			});
								 }catch(Exception er){
									 System.out.println("Erro set text i runnable " + er.getMessage());
								 }
								 
								}catch(Exception er){
									System.out.println("Erro set text i runnable " + er.getMessage());
								}
							} while (c.moveToNext());
						}
					} 
					// Reached only when no exception escaped the loop; the database itself is
					// closed below in every case, since the catch is empty.
					c.close();
				} catch (Exception et) {
				}
				dataBase.close();
	        }
	    };
	    // Runs the first tick on the next pass of the handler's message queue rather than waiting
	    // a minute.
	    handler.post(ping);
	}catch(Exception er) {
		System.out.println("Errrorr  DetailVehicle " + er.getMessage());
	}

	try{
		if(status_car.equals("Running") | status_car.equals("Stop") | status_car.equals("Parking") | status_car.equals("Lost")){
			
		}
	}catch(Exception er){
		try{
		System.out.println("  !!!!!!!!! Erro pas markkerrr cause " + er.getMessage() + "   "  + direction_marker );
		}catch(Exception wrt){
			wrt.printStackTrace();
		}
	}

	}

	/**
	 * Adds the refresh and edit items handled in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_detail_vehicle, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public class WebAppInterface {
		   @JavascriptInterface
		   public String getState() {
		     // One 'MOVING||STOP||' pair per movement segment, so two segments give
		     // 'MOVING||STOP||MOVING||STOP||'.
		     return status_vehicle;
		   }
		   @JavascriptInterface
		   public String getStart(){
			   // Each segment's start and end in turn: segments 08:00-09:00 and 12:00-13:00 give
			   // '08:00||09:00||12:00||13:00||'.
			   return start_time;
		   }
		   @JavascriptInterface
		   public String getEnd(){
			   // Each segment's end followed by the next segment's start, built in
			   // DailyReport.onPostExecute.
			   return end_time;
		   }
		}
	
	/**
	 * Bridge that DailySpeedReport registers on webview2 under the name VehicleSpeed. Each getter
	 * returns one '||'-joined list; the lists run in parallel, so the n-th entry of each describes
	 * the same sample, and all are null when the server sent no samples.
	 */
	public class WebAppInterfaceSpeed {
		   @JavascriptInterface
		   public String getTime() {
		     return time_format;
		   }
		   
		   @JavascriptInterface
		   public String getLongi() {
		     return longi;
		   }
		   
		   @JavascriptInterface
		   public String getLati() {
		     return lati;
		   }
		   
		   @JavascriptInterface
		   public String getSpeed() {
		     return speed_chart;
		   }
		   
		   @JavascriptInterface
		   public String getAddress() {
		     return address_chart;
		   }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so the framework looks no further, even for ids not handled
		// here.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.refresh:
			try{
				// Refresh asks the server for the latest position of this terminal only; the
				// result reaches both the views and the local database that ping reads.
				new VehicleInfoAsyncTask().execute(terminalID);
			}catch(Exception er){
				System.out.println("Errro di pas kli refresh " + er.getMessage());
			}
			break;
		case R.id.edit:
			try {
				if(!LoginActivity.email2.contains("demo")){
					Intent pindah = new Intent(DetailVehicle.this,
							EditVehicle.class);
					startActivity(pindah);
				}else{
					Toast.makeText(getApplicationContext(), "premium user only", Toast.LENGTH_LONG).show();
				}
			} catch (Exception er) {
				System.out.println("Erro when Edit vehicle " + er.getMessage());
			}
			break;

		case android.R.id.home:
			// The Up arrow goes through onBackPressed so ping is removed as well.
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the screen; removing ping next keeps the minute timer from
		// firing again for this instance.
		super.onBackPressed();
		handler.removeCallbacks(ping);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fetches the current position of the terminal passed to execute with a locateVehicle command,
	 * writes each returned entry into the local vehicle table through DBAdapter.updateVehicle and
	 * shows it in onPostExecute. All parsed values live in parallel arrays indexed by entry
	 * number.
	 */
	private class VehicleInfoAsyncTask extends AsyncTask<String, Void, String> {
		String result;
		JSONObject jObj = null;
		String json = "";
		InputStream is = null;
		String remark;
		int jumlahUser;
		String jumlah;
		DBAdapter db;
		String listTerminal;
		String [] time_vehicle, terminal,longitude ,latitude,state,speed_vehicle,direction,alarmState,statusCar,statusEngine,alamat,GPSState,time_format,mileage;
		
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
			// The loading bar is hidden again only when onPostExecute finishes an OK result; any
			// failure leaves it visible.
			loading_garis.setVisibility(View.VISIBLE);
			} catch(Exception er){
				System.out.println("Error di MyService data " + er.getMessage());
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// defaultHttpClient
				String webservice = LoginActivity.webservice;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(webservice);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						0);

				// The command travels as a JSON string inside a form field named data, URL-encoded
				// as UTF-8; TERLIST carries the single terminal ID given to execute.
				String data_json = "{\"CMDTYPE\":\"locateVehicle\",\"APIKEY\":\""
						+ LoginActivity.apikey + "\",\"TERLIST\":\""
						+ arg0[0] + "\"}";
				System.out.println("DATA json Update vehicle "+ data_json);
				nameValuePairs.add(new BasicNameValuePair("data", data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				// execute the post request
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// Get response entity from POST Request
				HttpEntity httpEntity = httpResponse.getEntity();

				// Get InputStream
				is = httpEntity.getContent();

				// Converts input stream to String
				try {
					// The body is decoded as ISO-8859-1 and its lines are joined without
					// separators, which leaves the JSON structure intact because JSON needs no
					// line breaks between tokens.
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

				// Parsing data String to JSON object
				try {
					// If the body is not valid JSON, jObj stays null and the next getJSONObject
					// call throws NullPointerException, which the outer catch swallows; result
					// then stays null.
					jObj = new JSONObject(json);
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}
				// get data from JSON

				try {

					result = jObj.getJSONObject("VEHICLE").getString("RESULT");
					jumlah = jObj.getJSONObject("VEHICLE").getString(
							"JUMLAH");

					// Entries are read only when JUMLAH is above zero and RESULT is OK after
					// trimming; for example JUMLAH '0' falls to the else branch, which stores the
					// message under USER, INFO, INFO in remark. A non-numeric JUMLAH throws
					// NumberFormatException, caught by the outer catch.
					boolean hasil = result.trim().equals("OK");
					int jumlahInt = Integer.valueOf(jumlah);
					if (jumlahInt > 0 & hasil) {
						System.out.println("HASILNYA " + result);
						time_vehicle = new String[jumlahInt];
						time_format = new String[jumlahInt];
						terminal = new String[jumlahInt];
						longitude = new String[jumlahInt];
						latitude = new String[jumlahInt];
						alamat = new String[jumlahInt];
						speed_vehicle = new String[jumlahInt];
						direction = new String[jumlahInt];
						alarmState = new String[jumlahInt];
						state = new String[jumlahInt];
						statusEngine = new String[jumlahInt];
						statusCar = new String[jumlahInt];
						GPSState = new String[jumlahInt];
						mileage = new String[jumlahInt];

						JSONArray data = jObj.getJSONObject("VEHICLE")
								.getJSONArray("DATA");
						db = new DBAdapter(getApplicationContext());
						db.open();
						// The loop trusts JUMLAH rather than the array length; if DATA holds fewer
						// entries, getJSONObject throws JSONException and the loop stops with the
						// earlier rows already written to the database.
						for (int i = 0; i < jumlahInt; i++) {
							JSONObject ar = data.getJSONObject(i);
							// Fourteen fields per entry, all read with getString, so a missing key
							// throws and ends the loop at that entry; each entry is written with
							// updateVehicle before the next is read.
							time_vehicle[i] = ar.getString("GPSTIME");
							time_format[i] = ar.getString("TIME_FORMAT");
							terminal[i] = ar.getString("TERMINALID");
							longitude[i] = ar.getString("LONGITUDE");
							latitude[i] = ar.getString("LATITUDE");
							alamat[i] = ar.getString("ADDRESS");
							speed_vehicle[i] = ar.getString("SPEED");
							direction[i] = ar.getString("DIRECTION");
							alarmState[i] = ar.getString("ALARMSTATE");
							state[i] = ar.getString("CARSTATE");
							statusCar[i] = ar.getString("STATUS");
							statusEngine[i] = ar.getString("STATUS_ENGINE");
							GPSState[i] = ar.getString("GPSSTATE");
							mileage[i] = ar.getString("MILEAGE");
							
							//add data to vehicle_update
							db.updateVehicle(terminal[i], GPSState[i], time_vehicle[i], time_format[i], longitude[i], latitude[i], state[i], alarmState[i], direction[i], speed_vehicle[i], alamat[i], statusCar[i], statusEngine[i], mileage[i]);
							
						}
						db.close();

					} else {
						remark = jObj.getJSONObject("USER").getJSONObject(
								"INFO").getString("INFO");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					db.close();
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				db.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		
		@Override
		protected void onPostExecute(String hasil) {
			try{
				// result is null when the request or parsing failed, so trim throws and the outer
				// catch leaves every view unchanged.
				if (result.trim().equals("OK")) {
					  try {
						 // Applies each entry in turn with the same speed thresholds and status
						 // images as ping, so the last entry is what stays on screen.
						 for(int y = 0 ; y < time_vehicle.length;y++){
							 time.setText(time_format[y]);
							 address.setText(alamat[y]);
							 speed.setText(speed_vehicle[y] + " km/h");
							// set gif
							 int kecep = Integer.valueOf(speed_vehicle[y]);
							 if(kecep == 0){
								 GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.parking));
							     im3.setOneShot(false);
							     gif2.setImageDrawable(im3);
							     textgif2.setText("Parking");
							 }else if(kecep < 20){
								 GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.panah_down));
							     im3.setOneShot(false);
							     gif2.setImageDrawable(im3);
							     textgif2.setText("Slower"); 
							 }else if(kecep < 60){
								 GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.panah_normal));
							     im3.setOneShot(false);
							     gif2.setImageDrawable(im3);
							     textgif2.setText("Moderate");
							 } else if(kecep >= 60){
								 GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.panah_up));
							     im3.setOneShot(false);
							     gif2.setImageDrawable(im3);
							     textgif2.setText("Fast");
							 }
							
							 textgif1.setText(statusCar[y]);
							 if(statusCar[y].trim().equals("Running")){
								   GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_running));
							       im.setOneShot(false);
							       gif1.setImageDrawable(im);
							 }else if(statusCar[y].trim().equals("Stop")){
								 GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_stop));
							     im.setOneShot(false);
							     gif1.setImageDrawable(im);
							 }else if(statusCar[y].trim().equals("Lost")){
								 GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_lost));
							     im.setOneShot(false);
							     gif1.setImageDrawable(im);
							 }else if(statusCar[y].trim().equals("StopAndParking")){
								 GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_stop));
							     im.setOneShot(false);
							     gif1.setImageDrawable(im);
								 
							     GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.parking));
							     im3.setOneShot(false);
							     gif2.setImageDrawable(im3);
							     textgif2.setText("Parking");
							 }else if(statusCar[y].trim().equals("Parking")){
								 GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_stop));
							     im.setOneShot(false);
							     gif1.setImageDrawable(im);
								 
							     GifAnimationDrawable im3 = new GifAnimationDrawable(getResources().openRawResource(R.raw.parking));
							     im3.setOneShot(false);
							     gif2.setImageDrawable(im3);
							     textgif2.setText("Parking");
							 }else{
							       GifAnimationDrawable im = new GifAnimationDrawable(getResources().openRawResource(R.raw.car_alarm));
							       im.setOneShot(false);
							       gif1.setImageDrawable(im);
							 }
						 }
						  loading_garis.setVisibility(View.GONE);
						}catch(Exception er){
							System.out.println("Erro set text i runnable " + er.getMessage());
						}
				}
			
			}catch(Exception er){
				System.out.println("Error di update vehicle " + er.getMessage());
			}

		}
	}

	/**
	 * Asks the server with a moveVehicle command for today's activity of this terminal, from local
	 * midnight to now. Movement segments become the status_vehicle, start_time and end_time
	 * strings; engine and alarm events are counted into jumlahEngine and jumlahAlarm.
	 * onPostExecute shows the counts and loads the daily chart into webview1.
	 */
	private class DailyReport extends AsyncTask<String, Void, String> {
		String result;
		JSONObject jObj = null;
		String json = "";
		InputStream is = null;
		String remark;
		int jumlahEngine,jumlahAlarm;
		String [] name;
		String [] start;
		String [] end;
		
		String [] time_engine, long_engine,lat_engine;
		String [] time_alarm, long_alarm,lat_alarm;
		long timeNowSeconds ,midnightSeconds;
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				
				try{
				// In the midnight pattern the zeros and colons are non-letters, which
				// SimpleDateFormat copies as literal text, so formatting gives today's date at
				// 00:00:00 and parsing it back yields local midnight. Both values become epoch
				// seconds; at 14:30:15 local time GPSEND minus GPSSTART is 52215. If this block
				// fails both stay 0 and the request still goes out.
				SimpleDateFormat formatDate = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss");
				SimpleDateFormat formatMidnight = new SimpleDateFormat ("dd-MM-yyyy 00:00:00");
				
				String timeNow = formatDate.format(new Date());
				String timeMidnight = formatMidnight.format(new Date());
				System.out.println(timeNow + " TIMEING " + timeMidnight);

				Date  dateObjNow = formatDate.parse(timeNow);
				Date dateObjMidnight = formatMidnight.parse(timeMidnight);
				timeNowSeconds = dateObjNow.getTime()/1000;
				midnightSeconds = dateObjMidnight.getTime()/1000;
				
				System.out.println(timeNowSeconds + "  >>>>>>>> " + midnightSeconds);
				}catch(Exception er){
					System.out.println("Error when getTime");
				}
				String webservice = LoginActivity.webservice;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(webservice);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						0);
				
				

				// GPSSTART and GPSEND are sent as quoted decimal strings of epoch seconds.
				String data_json = "{\"CMDTYPE\":\"moveVehicle\",\"APIKEY\":\""+ LoginActivity.apikey + "\",\"TERMINAL\":\""
						+ terminalID + "\",\"GPSSTART\":\""+ midnightSeconds +"\",\"GPSEND\":\""+ timeNowSeconds +"\"}";

				System.out.println(" +++++++++++++++>>>>> " + data_json);
				nameValuePairs.add(new BasicNameValuePair("data", data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				// execute the post request
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// Get response entity from POST Request
				HttpEntity httpEntity = httpResponse.getEntity();

				// Get InputStream
				is = httpEntity.getContent();

				// Converts input stream to String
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

				// Parsing data String to JSON object
				try {
					jObj = new JSONObject(json);
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}
				// get data from JSON

				try {

					// A RESULT other than OK skips all three lists and stores the server message
					// from USER, INFO, INFO in remark.
					result = jObj.getJSONObject("VEHICLE").getString("RESULT");
					boolean hasil = result.trim().equals("OK");
					if (hasil) {
						//get data move vehicle
						String cekData = jObj.getJSONObject("VEHICLE").getString("DATA");
						
						// getString turns a JSON null into the text 'null', which is how a day
						// without movement is detected. Returning here also skips the engine and
						// alarm lists, so both counts stay 0.
						if(cekData.equals("null")){
							return null;
						}else{
							
							JSONArray data = jObj.getJSONObject("VEHICLE").getJSONArray("DATA");
						if(data.length() > 0){
							
							System.out.println("HASILNYA " + result);
							name = new String[data.length()];
							start =  new String[data.length()];
							end =  new String[data.length()];
							date1 = new Date[data.length()];
							date2 = new Date[data.length()];
							
							SimpleDateFormat formatDate = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss");
							for (int i = 0; i < data.length(); i++) {
								
								JSONObject ar = data.getJSONObject(i);
								// Every segment is labelled MOVING; onPostExecute adds STOP after
								// each label.
								name[i] = "MOVING" ;
								start[i] = ar.getString("START");
								end[i] = ar.getString("END");
								// START must match dd-MM-yyyy HH:mm:ss; otherwise parse throws
								// ParseException, which is not a JSONException, so the outer catch
								// ends the whole parse and the engine and alarm counts stay 0.
								date12 = formatDate.parse(ar.getString("START"));
								}
							System.out.println("????????????? " + (date12.toString()));
							}
						}
						
						// get data engine
						String cekData2 = jObj.getJSONObject("VEHICLE").getString("DATA_ENGINE");
						// A JSON null DATA_ENGINE leaves jumlahEngine at 0; a missing key throws
						// JSONException, which also skips the alarm list.
						if(cekData2.equals("null")){
							// no engine events
						}else{
						JSONArray data_engine = jObj.getJSONObject("VEHICLE").getJSONArray("DATA_ENGINE");
						
						jumlahEngine = data_engine.length();
						if(data_engine.length() > 0){
							
							time_engine = new String[data_engine.length()];
							long_engine = new String[data_engine.length()];
							lat_engine = new String[data_engine.length()];
							
							for (int p = 0; p < data_engine.length(); p++) {
								JSONObject ar = data_engine.getJSONObject(p);
								time_engine[p] = ar.getString("TIME_ENGINE");
								long_engine[p] = ar.getString("LONGITUDE_ENGINE");
								lat_engine[p] = ar.getString("LATITUDE_ENGINE");

								}
							}
						}
						
						// get data alarm
						try{
						// Alarm parsing has its own catch, so a missing DATA_ALARM only leaves
						// jumlahAlarm at 0 and keeps the engine results.
						String cekData3 = jObj.getJSONObject("VEHICLE").getString("DATA_ALARM");
						if(cekData3.equals("null")){
							// no alarm events
						}else{
						JSONArray data_alarm = jObj.getJSONObject("VEHICLE").getJSONArray("DATA_ALARM");
						
						jumlahAlarm = data_alarm.length();
						if(data_alarm.length() > 0){
							
							time_alarm = new String[data_alarm.length()];
							long_alarm = new String[data_alarm.length()];
							lat_alarm = new String[data_alarm.length()];
							 
							for (int p = 0; p < data_alarm.length(); p++) {
								JSONObject ar = data_alarm.getJSONObject(p);
								time_alarm[p] = ar.getString("TIME_ALARM");
								long_alarm[p] = ar.getString("LONGITUDE_ALARM");
								lat_alarm[p] = ar.getString("LATITUDE_ALARM");

								}
							}
						}
						}catch(Exception erro){
							
						}
						
					} else {
						try{
						remark = jObj.getJSONObject("USER").getJSONObject("INFO").getString("INFO");
						}catch(Exception er)
						{ System.out.println("Error Remark in Service data " + er.getMessage());}
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String hasil) {
			try{
			// Demo accounts see neither the counts nor the chart; the strings stay at their
			// sentinel.
			if (!LoginActivity.email2.contains("demo")) {

				try{
	  			 jumlah1.setText(""+jumlahEngine+"");
	  			 jumlah2.setText(""+jumlahAlarm+"");
				}catch(Exception er){
					 jumlah1.setText("0");
		  			 jumlah2.setText("0");
					System.out.println("Errorr di set text " + er.getMessage());
				}
				// name is null when no segment arrived, so this loop throws and the empty outer
				// catch skips the chart load; webview1 is then never loaded.
				for(int y = 0; y < name.length ; y++){
				if(status_vehicle.equals("kosong")){
					status_vehicle  = name[y]+"||STOP||";
				}else{
					status_vehicle += name[y]+"||STOP||";
				}
				try{
					if(start_time.equals("kosong")){
						start_time = start[y]+"||"+end[y]+"||";
					}else{
						start_time += start[y]+"||"+end[y]+"||";
					}
				}catch(Exception er){
					if(start_time.equals("kosong")){
						start_time = start[y]+"||";
					}else{
						start_time += start[y]+"||";
					}
				}
				// On the last segment start[y+1] is past the end of the array; the
				// ArrayIndexOutOfBoundsException lands in the catch, which appends only that
				// segment's end. Segments 08:00-09:00 and 12:00-13:00 give
				// '09:00||12:00||13:00||'.
				try{
					if(end_time.equals("kosong")){
						end_time = end[y]+"||"+start[y+1]+"||";
					}else{
						end_time += end[y]+"||"+start[y+1]+"||";
					}
				}catch(Exception er){if(end_time.equals("kosong")){
					end_time = end[y]+"||";
				}else{
					end_time += end[y]+"||";
				}
				}
				
				
				}
				
				// The bridge is registered before loadUrl because an added interface appears to
				// the page only from its next load.
				webview1.addJavascriptInterface(new WebAppInterface(), "Android");
				webview1.getSettings().setJavaScriptEnabled(true);					
		        webview1.getSettings().setBuiltInZoomControls(true); 
				webview1.loadUrl("file:///android_asset/dailyChart.html");
		
			}
			}catch(Exception er){
				
			}

		}
	}
	
	/**
	 * Asks the server with a speedVehicle command for today's speed samples of this terminal, from
	 * local midnight to now, computed as in DailyReport. The samples become five parallel
	 * '||'-joined strings that onPostExecute exposes to the speed chart in webview2.
	 */
	private class DailySpeedReport extends AsyncTask<String, Void, String> {
		String result;
		JSONObject jObj = null;
		String json = "";
		InputStream is = null;
		String remark;
		long timeNowSeconds ,midnightSeconds;
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				
				try{
				SimpleDateFormat formatDate = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss");
				SimpleDateFormat formatMidnight = new SimpleDateFormat ("dd-MM-yyyy 00:00:00");
				
				String timeNow = formatDate.format(new Date());
				String timeMidnight = formatMidnight.format(new Date());

				Date  dateObjNow = formatDate.parse(timeNow);
				Date dateObjMidnight = formatMidnight.parse(timeMidnight);
				timeNowSeconds = dateObjNow.getTime()/1000;
				midnightSeconds = dateObjMidnight.getTime()/1000;
				
				System.out.println(timeNowSeconds + "  >>>>>>>> " + midnightSeconds);
				}catch(Exception er){
					System.out.println("Error when getTime");
				}
				
				// defaultHttpClient
				String webservice = LoginActivity.webservice;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(webservice);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						0);
				
				String data_json = "{\"CMDTYPE\":\"speedVehicle\",\"APIKEY\":\"" + LoginActivity.apikey + "\",\"TERMINAL\":\""
						+ terminalID + "\",\"GPSSTART\":\""+ midnightSeconds +"\",\"GPSEND\":\""+ timeNowSeconds +"\"}";

				System.out.println(" +++++++++++++++>>>>> " + data_json);
				nameValuePairs.add(new BasicNameValuePair("data", data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				// execute the post request
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// Get response entity from POST Request
				HttpEntity httpEntity = httpResponse.getEntity();

				// Get InputStream
				is = httpEntity.getContent();

				// Converts input stream to String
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

				// Parsing data String to JSON object
				try {
					jObj = new JSONObject(json);
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}
				// get data from JSON

				try {

					result = jObj.getJSONObject("VEHICLE").getString("RESULT");
					String cekData = jObj.getJSONObject("VEHICLE").getString("DATA");
					// A JSON null DATA returns before any list is built, so the chart getters
					// return null; onPostExecute still runs and loads the page.
					if(cekData.equals("null")){
						return null;
						
					}else{
					JSONArray data = jObj.getJSONObject("VEHICLE").getJSONArray("DATA");
					boolean hasil = result.trim().equals("OK");
					// Empty DATA or a RESULT other than OK takes the else branch, which reads the
					// message from VEHICLE, INFO, INFO.
					if (data.length() > 0 & hasil) {
						System.out.println("HASILNYA " + result + " Dtanya " + data);
						
						if(data!=null){
							SimpleDateFormat formatDate = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss");
							for (int i = 0; i < data.length(); i++) {
								
								JSONObject ar = data.getJSONObject(i);
								// Separators go after every value but the last: speeds 10, 20 and
								// 30 give '10||20||30'. A single sample takes only the i == 0
								// branch, giving '10||' with a trailing separator.
								if(i == 0){
									time_format = ar.getString("TIME_FORMAT")+"||";
									longi = ar.getString("LON")+"||";
									lati = ar.getString("LAT")+"||";
									speed_chart = ar.getString("SPEED")+"||";
									address_chart = ar.getString("ADDRESS")+"||";
								}else if(i == data.length() - 1){
									time_format = time_format + ar.getString("TIME_FORMAT");
									longi = longi + ar.getString("LON");
									lati = lati + ar.getString("LAT");
									speed_chart = speed_chart + ar.getString("SPEED");
									address_chart = address_chart + ar.getString("ADDRESS");
								}
								else{
									time_format = time_format + ar.getString("TIME_FORMAT")+"||";
									longi = longi + ar.getString("LON")+"||";
									lati = lati + ar.getString("LAT")+"||";
									speed_chart = speed_chart + ar.getString("SPEED")+"||";
									address_chart = address_chart + ar.getString("ADDRESS")+"||";
								}
								}
							}
						} else {
							try{
								remark = jObj.getJSONObject("VEHICLE").getJSONObject("INFO").getString("INFO");
								
								}catch(Exception er)
								{ System.out.println("Error Remark in Service data " + er.getMessage());}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String hasil) {
			
			try{
				// Registered before loadUrl so the page finds VehicleSpeed on load; demo accounts
				// get the bridge but no page.
				webview2.addJavascriptInterface(new WebAppInterfaceSpeed(), "VehicleSpeed");
				webview2.getSettings().setJavaScriptEnabled(true);					
				webview2.getSettings().setBuiltInZoomControls(true); 
				if (!LoginActivity.email2.contains("demo")) {
					webview2.loadUrl("file:///android_asset/speedChart.html");
				}
			}catch(Exception er){
				
			}
			
			
		}
	}
	
	/**
	 * Fetches the vehicle's registration details with a detailVehicle command. Every returned
	 * entry is parsed into parallel arrays, but onPostExecute uses only the first: address,
	 * installer and speed limit go to views and to the static fields.
	 */
	public class GetInfoVehicle extends AsyncTask<String, Void, String> {
		String result;
		JSONObject jObj = null;
		String json = "";
		InputStream is = null;
		String remark;
		int jumlahUser;
		String jumlah;
		DBAdapter db;
		String [] TerminalID, License,Type,GSM,Owner,OwnerTelp,name,Address,Email,SPK,iconID,teknisi,
		OverSpeed,StopAlert,StopOnPOI,Harshacc,harshBreake,enginecut,stnkDate,kirdate,maintenance;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// defaultHttpClient
				String webservice = LoginActivity.webservice;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(webservice);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						0);
				
				String data_json = "{\"CMDTYPE\":\"detailVehicle\",\"APIKEY\":\""
						+ arg0[0] + "\",\"TERMINALID\":\""
						+ arg0[1] + "\"}";
				System.out.println("DATA json Update vehicle "+ data_json);
				nameValuePairs.add(new BasicNameValuePair("data", data_json));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				// execute the post request
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// Get response entity from POST Request
				HttpEntity httpEntity = httpResponse.getEntity();

				// Get InputStream
				is = httpEntity.getContent();

				// Converts input stream to String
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

				// Parsing data String to JSON object
				try {
					jObj = new JSONObject(json);
				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}
				// get data from JSON

				try {

					result = jObj.getJSONObject("VEHICLE").getString("RESULT");
					jumlah = jObj.getJSONObject("VEHICLE").getString(
							"JUMLAH");

					boolean hasil = result.trim().equals("OK");
					int jumlahInt = Integer.valueOf(jumlah);
					// Same guard as the locate task: JUMLAH must be above zero and RESULT OK;
					// otherwise the message under VEHICLE, INFO, INFO goes to remark.
					if (jumlahInt > 0 & hasil) {
						System.out.println("HASILNYA " + result);
						TerminalID = new String[jumlahInt];
						License = new String[jumlahInt];
						Type = new String[jumlahInt];
						GSM = new String[jumlahInt];
						Owner = new String[jumlahInt];
						OwnerTelp = new String[jumlahInt];
						name = new String[jumlahInt];
						Address = new String[jumlahInt];
						Email = new String[jumlahInt];
						SPK = new String[jumlahInt];
						iconID = new String[jumlahInt];
						OverSpeed = new String[jumlahInt];
						StopAlert = new String[jumlahInt];
						StopOnPOI = new String[jumlahInt];
						Harshacc = new String[jumlahInt];
						harshBreake = new String[jumlahInt];
						enginecut = new String[jumlahInt];
						stnkDate = new String[jumlahInt];
						kirdate = new String[jumlahInt];
						maintenance = new String[jumlahInt];
						teknisi = new String[jumlahInt];

						JSONArray data = jObj.getJSONObject("VEHICLE")
								.getJSONArray("DATA");
						db = new DBAdapter(getApplicationContext());
						db.open();
						for (int i = 0; i < jumlahInt; i++) {
							JSONObject ar = data.getJSONObject(i);
							TerminalID[i] = ar.getString("TERMINALID");
							License[i] = ar.getString("LISENCE");
							Type[i] = ar.getString("TYPE");
							GSM[i] = ar.getString("GSM");
							Owner[i] = ar.getString("OWNER");
							OwnerTelp[i] = ar.getString("OWNERTELP");
							name[i] = ar.getString("NAME");
							Address[i] = ar.getString("ADDRESS");
							Email[i] = ar.getString("EMAIL");
							SPK[i] = ar.getString("SPK");
							iconID[i] = ar.getString("ICONID");
							OverSpeed[i] = ar.getString("OVERSPEED");
							teknisi[i] = ar.getString("PEMASANG");
							// Remark and IconID are static fields overwritten for every entry, so
							// the last entry's values remain.
							Remark = ar.getString("REMARK");
							IconID = ar.getString("ICONID");
							enginecut[i] = ar.getString("ENGINECUT");
							
							
							// These keys are optional: a missing one throws and is swallowed,
							// leaving it and the keys after it in this block null for this entry;
							// for example a missing STOPALERT also leaves STOPONPOI, HARSHACC and
							// HARSHBREAKE null.
							try{
							stnkDate[i] = ar.getString("STNKDATE");
							kirdate[i] = ar.getString("KIRDATE");
							maintenance[i] = ar.getString("MAINTENANCE");
							StopAlert[i] = ar.getString("STOPALERT");
							StopOnPOI[i] = ar.getString("STOPONPOI");
							Harshacc[i] = ar.getString("HARSHACC");
							harshBreake[i] = ar.getString("HARSHBREAKE");
							}catch(Exception er){}
							
						}
						db.close();

					} else {
						remark = jObj.getJSONObject("VEHICLE").getJSONObject(
								"INFO").getString("INFO");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					db.close();
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				db.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		
		@Override
		protected void onPostExecute(String hasil) {
			try{
				// A null result, from a failed request, makes trim throw and leaves the views
				// unchanged. Only entry 0 is used; an OVERSPEED of 80 shows as 'max : 80 km/h'.
				if (result.trim().equals("OK")) {
					  try {
						  teknisiOwner = teknisi[0].toString();
						  AddressOwner = Address[0].toString();
						  overSpeedLimit = OverSpeed[0].toString();
						  terminalType = Type[0].toString();
						  SPKTerminal = SPK[0].toString();
						  addressOwner.setText(AddressOwner);
						  pemasang.setText(teknisiOwner);
						  overspeed.setText("max : " + overSpeedLimit +" km/h");
						}catch(Exception er){
							System.out.println("Error di update vehicle " + er.getMessage());
					}
				}
			
			}catch(Exception t){
				System.out.println("error karena " + t.getMessage());
			}

		}
	}

}

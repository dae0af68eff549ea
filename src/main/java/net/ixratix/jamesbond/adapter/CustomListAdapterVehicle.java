/*
 * Shows vehicles in rows with license, time, address and an icon, and gives each row actions: open
 * a detail screen, call the vehicle's GSM number, or write an SMS to it in a dialog. Opening
 * details copies the row's values into static fields of MyServiceData before starting
 * DetailVehicle, and the intent itself carries no extras. Every listener is set again on each
 * getView call and captures the final position, so a recycled row acts on the vehicle it now
 * shows. Each started intent adds FLAG_ACTIVITY_NEW_TASK, which lets the stored context start
 * activities even when it is not an Activity.
 */
package net.ixratix.jamesbond.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.ixratix.jamesbond.DetailVehicle;
import net.ixratix.jamesbond.LoginActivity;
import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.model.DrawerItemVehicle;
import net.ixratix.jamesbond.service.MyServiceData;

public class CustomListAdapterVehicle extends BaseAdapter {

	/**
	 * Read by position both in getView and inside each click listener when the click happens. If
	 * the list changes without a refresh, a listener can read a different vehicle or an index out
	 * of range.
	 */
	private ArrayList<DrawerItemVehicle> listData;

	private LayoutInflater layoutInflater;
	
	/**
	 * Used to start activities, build the SMS dialog and show toasts.
	 */
	Context context = null;

	static class ViewHolder {

		FrameLayout frameImgCar;
		ImageView img;
		TextView license;
		TextView date;
		TextView address;
		LinearLayout call,message, cutEngine;
	}

	public CustomListAdapterVehicle(Context context,
			ArrayList<DrawerItemVehicle> listData) {
		this.context = context;
		this.listData = listData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parents) {

		ViewHolder holder;

		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = layoutInflater.inflate(R.layout.custom_list_vehicle,
					null);
			holder = new ViewHolder();
			holder.frameImgCar = (FrameLayout) convertView
					.findViewById(R.id.frameImgCar);
			holder.img = (ImageView) convertView.findViewById(R.id.imgCarList);
			holder.license = (TextView) convertView
					.findViewById(R.id.textLicense);
			holder.date = (TextView) convertView.findViewById(R.id.textdate);
			holder.address = (TextView) convertView.findViewById(R.id.textAddress);

			holder.call = (LinearLayout) convertView
					.findViewById(R.id.layoutCall);
			holder.message = (LinearLayout) convertView
					.findViewById(R.id.layoutMessage);
			holder.cutEngine = (LinearLayout) convertView
					.findViewById(R.id.layoutCutEngine);

			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The text fields are set on every bind, so recycled rows never keep another vehicle's
		// text.
		holder.license.setText(listData.get(position).getLicense());
		holder.date.setText(listData.get(position).getTimeFormat());
		holder.address.setText(listData.get(position).getAddress());

		// getIconId is used as a drawable resource id. An invalid id throws, the error is logged,
		// and a recycled row keeps its previous image.
		try {

			holder.img.setImageDrawable(convertView.getResources().getDrawable(listData.get(position).getIconId()));
		
		} catch (Exception er) {
			System.out.println("Error pas icon " + er.getMessage());
		}

		try {
			// The position is captured as final, so this listener always reads the row it was
			// bound for.
			holder.img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
					
					Intent pindah = new Intent(context, DetailVehicle.class);
					pindah.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// The values are joined with a comma and a space. For example, latitude -6.2
					// and longitude 106.8 give "-6.2, 106.8".
					String latLng = listData.get(position).getLatitude() + ", "
							+ listData.get(position).getLongitude();

					// All shared fields are written before startActivity, so they hold this row's
					// values by the time the new activity starts. iconid is stored as text, for
					// example 42 becomes "42".
					MyServiceData.plat = listData.get(position).getLicense();
					MyServiceData.imei = listData.get(position).getTerminal();
					MyServiceData.timePublic = listData.get(position)
							.getTimeFormat();
					MyServiceData.location = latLng;
					MyServiceData.enginePublic = listData.get(position).getStatusEngine();
					MyServiceData.speedPublic = listData.get(position).getSpeed();
					MyServiceData.addressPublic = listData.get(position).getAddress();
					MyServiceData.numberPublic = listData.get(position).getGSM();
					MyServiceData.mileage = listData.get(position).getMileage();
					MyServiceData.ownerName = listData.get(position).getOwnerName();
					MyServiceData.ownerTelp = listData.get(position).getOwnerTelp();
					MyServiceData.longitudePublic = listData.get(position).getLongitude();
					MyServiceData.latitudePublic = listData.get(position).getLatitude();
					MyServiceData.iconid = String.valueOf(listData.get(position).getIconId());
					MyServiceData.direction = listData.get(position).getDirection();
					MyServiceData.statusCar = listData.get(position).getStatusCar();
					MyServiceData.type = listData.get(position).getType();

					context.startActivity(pindah);
					}catch(Exception e ){
						
					}
				}
			});

		} catch (Exception e) {
		}

		try {
			// Does the same as the image click. The two handlers are identical copies, so a change
			// to one must be made in both.
			holder.frameImgCar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
					Intent pindah = new Intent(context, DetailVehicle.class);
					pindah.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String latLng = listData.get(position).getLatitude() + ", "
							+ listData.get(position).getLongitude();

					MyServiceData.plat = listData.get(position).getLicense();
					MyServiceData.imei = listData.get(position).getTerminal();
					MyServiceData.timePublic = listData.get(position)
							.getTimeFormat();
					MyServiceData.location = latLng;
					MyServiceData.enginePublic = listData.get(position).getStatusEngine();
					MyServiceData.speedPublic = listData.get(position).getSpeed();
					MyServiceData.addressPublic = listData.get(position).getAddress();
					MyServiceData.numberPublic = listData.get(position).getGSM();
					MyServiceData.mileage = listData.get(position).getMileage();
					MyServiceData.ownerName = listData.get(position).getOwnerName();
					MyServiceData.ownerTelp = listData.get(position).getOwnerTelp();
					MyServiceData.longitudePublic = listData.get(position).getLongitude();
					MyServiceData.latitudePublic = listData.get(position).getLatitude();
					MyServiceData.iconid = String.valueOf(listData.get(position).getIconId());
					MyServiceData.direction = listData.get(position).getDirection();
					MyServiceData.statusCar = listData.get(position).getStatusCar();
					MyServiceData.type = listData.get(position).getType();

					context.startActivity(pindah);
					}catch(Exception er){
						
					}

				}
			});
		} catch (Exception e) {
		}

		try {
			holder.call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					System.out.println("DCLICK CALLLLLLL");
					
					// The check sits outside the try, so email2 must be non-null here. A call is
					// only placed when the address does not contain "demo". Otherwise a toast is
					// shown.
					if(! LoginActivity.email2.contains("demo")){
					
					try {
						// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
						// Without it the SecurityException is caught and logged.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"
								+ listData.get(position).getGSM()));
						callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						context.startActivity(callIntent);
					} catch (Exception er) {
						System.out.println("Error when call "
								+ er.getMessage());
					}
					
					} else {
						Toast.makeText(context.getApplicationContext(), "premium user only", Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (Exception er) {
			System.out.println("Error di click Call " + er.getMessage());
		}
	
	try {
			holder.message.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("DCLICK Message");
					
					try{
					
				       
						// A new dialog is built on each click and holds the spinner, the message
						// field, the send button and the close button.
						final Dialog dialog = new Dialog(context);
						dialog.setContentView(R.layout.pop_pesan);
						
						Spinner spin = (Spinner)dialog.findViewById(R.id.spinnerGps);
						final EditText editSms = (EditText)dialog.findViewById(R.id.editSms);
						Button send = (Button)dialog.findViewById(R.id.sendSms);
						ImageView close = (ImageView)dialog.findViewById(R.id.closePop);
						
						// The choices come from an array resource. onItemSelected compares the
						// labels to "Get Position", "Engine Off" and "Engine On", so the resource
						// entries must match exactly.
						ArrayAdapter <CharSequence> adapter1 = ArrayAdapter.createFromResource(
								context.getApplicationContext(), R.array.array_pilihan_gps,
								android.R.layout.simple_spinner_item);

						adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spin.setAdapter(adapter1);
						
						
						// The spinner reports its first selection once it is laid out, so the
						// message field is prefilled for the first choice without the user
						// touching it.
						spin.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view,
									int itemPosition, long id) {
								
								// The type is read at selection time. A null type would throw at
								// the first equals call.
								String pilih = parent.getItemAtPosition(itemPosition).toString();
								
								// device type of the vehicle in this row
								String type = listData.get(position)
										.getType();
								
								// Each choice picks a template for the device type. Unknown types
								// leave the field unchanged, and the user can edit the text before
								// sending. Placeholders in angle brackets are inserted exactly as
								// written.
								if(pilih.equals("Get Position")){

									if (type.equals("GT6")) {
										
										editSms.setText("POSITION#");
										
									} else if ((type.equals("IDTRACK"))
											| (type.equals("AJISAKA 6000"))) {
										editSms.setText("$VPOS");

					
									} else if (type.equals("TOPFLYTECH")) {
										editSms.setText("Google <Password>");

									} else if (type.equals("FT300")) {
										editSms.setText("W<Passwrod>,000");

									
									} else if (type.equals("MEITRACK")) {
										editSms.setText("<Password>,A00");
										
									} else if (type.equals("AMWELL")) {
										editSms.setText("AS1234WHERE#");
								
									}
								} else if (pilih.equals("Engine Off")) {
									if (type.equals("GT6")) {
										
										editSms.setText("RELAY,1#");
										
									} else if ((type.equals("IDTRACK"))
											| (type.equals("AJISAKA 6000"))) {
										editSms.setText("$VIMM=1");
									
									} else if (type.equals("TOPFLYTECH")) {
										editSms.setText("Relay<Password>1");

									} else if (type.equals("FT300")) {
										editSms.setText("Relay<Password>,120,1");

									} else if (type.equals("MEITRACK")) {
										editSms.setText(" ");
									
									} else if (type.equals("AMWELL")) {
										editSms.setText("AS1234ENGINE:OFF");
									}
								
								} else if (pilih.equals("Engine On")) {
									if (type.equals("GT6")) {
										
										editSms.setText("RELAY,0#");
										
									} else if ((type.equals("IDTRACK"))
											| (type.equals("AJISAKA 6000"))) {
										editSms.setText("$VIMM=0");
									
									} else if (type.equals("TOPFLYTECH")) {
										editSms.setText("Relay<Password>0");

									} else if (type.equals("FT300")) {
										editSms.setText("Relay<Password>,120,0");

									
									} else if (type.equals("MEITRACK")) {
										editSms.setText(" ");
									
									} else if (type.equals("AMWELL")) {
										editSms.setText("AS1234ENGINE:ON");
									}
								}
								
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								
							}
						});
						
						
						close.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								dialog.dismiss();
								
							}
						});
						
						send.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								   // The number and the text are read when send is pressed, not
								   // when the dialog opened.
								   String phoneNo = listData.get(position).getGSM();
								   String pesan = editSms.getText().toString();
								    try {
								        SmsManager smsManager = SmsManager.getDefault();
								        // Null sent and delivery intents mean no status is
								        // reported back, so "SMS sent." only means the call did
								        // not throw. Missing SEND_SMS permission lands in the
								        // catch.
								        smsManager.sendTextMessage(phoneNo, null, pesan, null, null);
								        Toast.makeText(context, "SMS sent.", Toast.LENGTH_LONG).show();
								    } catch (Exception e) {
								        Toast.makeText(context,"SMS faild, please try again.", Toast.LENGTH_LONG).show();
								        e.printStackTrace();
								    }
								    
								    // The dialog is dismissed whether the send succeeded or not.
								    dialog.dismiss();
								
							
							}
						});
						
						dialog.show();

						
					} catch (Exception er){
						System.out.println("Errrroorr >> " + er.getMessage());
					}
					
				}
			});
		} catch (Exception er) {
			System.out.println("Error di click Message " + er.getMessage());
		}
		
		try {
			// Pressing cut-engine only writes a log line.
			holder.cutEngine.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					System.out.println("DCLICK CUTENGINE");
					
				}
			});
		} catch (Exception er) {
			System.out.println("Error di click CUtENgin " + er.getMessage());
		}
		
		return convertView;
	}
}

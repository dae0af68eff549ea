/*
 * Shows the signed-in account taken from LoginActivity's static fields, starts a background
 * download of the profile photo, and counts vehicles in the local database as updated or not. Its
 * options menu either logs out, which stops the data service and returns to LoginActivity, or
 * opens EditAccount with the user name and api key. ImageLoader writes into the poto view found in
 * onCreateView, so that view must be assigned before the task is started.
 */
package net.ixratix.jamesbond.rightMenu;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import net.ixratix.jamesbond.EditAccount;
import net.ixratix.jamesbond.LoginActivity;
import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.service.MyServiceData;

public class Account extends Fragment {
	View rootView;
	TextView text_user, text_pass, text_flname, text_telp, text_address,
			text_email, text_company, text_update, text_lost;
	ImageView poto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		// With no container there is nothing to attach the layout to, so no view is built and the
		// view fields stay null.
		if (container == null) {
			System.out.println("!!! container null");
			return null;
		}

		rootView = inflater.inflate(R.layout.layout_account, container, false);

		text_user = (TextView) rootView.findViewById(R.id.textUser);
		text_pass = (TextView) rootView.findViewById(R.id.text_pass);
		text_flname = (TextView) rootView.findViewById(R.id.text_flName);
		text_telp = (TextView) rootView.findViewById(R.id.text_telp);
		text_address = (TextView) rootView.findViewById(R.id.text_address);
		text_email = (TextView) rootView.findViewById(R.id.text_email);
		text_update = (TextView) rootView.findViewById(R.id.text_update);
		text_lost = (TextView) rootView.findViewById(R.id.text_lost);
		text_company = (TextView) rootView.findViewById(R.id.text_company);
		poto = (ImageView) rootView.findViewById(R.id.photoJadi);

		try {
			text_user.setText(LoginActivity.username);
			text_pass.setText(LoginActivity.password);
			text_flname.setText(LoginActivity.fullname);
			text_telp.setText(LoginActivity.phone);
			text_address.setText(LoginActivity.coAddress);
			text_email.setText(LoginActivity.email);
			text_company.setText(LoginActivity.coname);
		} catch (Exception ex) {
			System.out.println("Erro when setText " + ex.getMessage());
		}

		try {

			new ImageLoader().execute();

			// the vehicle counts are only shown when the photo loader started
			try {
				DBAdapter db = new DBAdapter(getActivity());
				db.open();
				// getVehicleByStatus returns null on a query error, which makes getCount throw;
				// that is swallowed below and both labels keep their layout text.
				Cursor c = db.getVehicleByStatus("Lost");
				Cursor d = db.getAllVehicle();
				text_lost.setText(c.getCount() + " License not update");
				// The updated count is the remainder: with 10 vehicles, 3 of them with a status
				// containing Lost, the labels read "3 License not update" and "7 License update".
				text_update.setText(d.getCount() - c.getCount()
						+ " License update");
				c.close();
				d.close();
				db.close();
			} catch (Exception erw) {

			}
		} catch (Exception er) {
			System.out.println("Error pas di setText " + er.getMessage());
		}

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_account, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent pindahAct;
		switch (item.getItemId()) {
		case R.id.logout4:

			try {
				// Removing the pending ping first keeps the handler from running it after the
				// service stops. A failure here is printed, and logout still goes on to the login
				// screen.
				MyServiceData.handler.removeCallbacks(MyServiceData.ping);
				Intent serviceStop = new Intent(getActivity(),
						MyServiceData.class);
				getActivity().stopService(serviceStop);
			} catch (Exception ex) {
				System.out.println("Erro pas top service " + ex.getMessage());
			}

			try {
				Intent pindah = new Intent(getActivity(), LoginActivity.class);
				// If a LoginActivity is already in the task, the activities above it are finished
				// and it comes to the front.
				pindah.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(pindah);
			} catch (Exception er) {
				System.out.println(" Error in pindah ke Login "
						+ er.getMessage());
			}

			break;
		case R.id.editProfile:
			try {
				pindahAct = new Intent(getActivity(), EditAccount.class);
				// getText returns a CharSequence, so the extra is stored as one and must be read
				// back that way.
				pindahAct.putExtra("userna", text_user.getText());
				pindahAct.putExtra("ap", LoginActivity.apikey);
				startActivity(pindahAct);
			} catch (Exception e) {

			}
		}
		// Returns true for every item, including ids not handled here, so the event is always
		// consumed.
		return true;
	}

	/**
	 * Downloads the photo on a worker thread and shows it on the UI thread. Any failure leaves
	 * bimp null, and the no_profile image is shown instead.
	 */
	public class ImageLoader extends AsyncTask<String, Void, String> {
		Bitmap bimp;
		String image_url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// The address is the photo_url string resource followed by the photo name saved at
				// login.
				image_url = getString(R.string.photo_url) +  LoginActivity.photo;
				System.out.println("URLNY FOTONYA " + image_url);
				URL url = new URL(image_url);
				InputStream in = url.openConnection().getInputStream();
				// decodeStream returns null for data it cannot decode, and onPostExecute treats
				// that as no photo.
				bimp = BitmapFactory.decodeStream(in);
				in.close();

			} catch (Exception er) {
				System.out.println("Error karena " + er.getMessage()
						+ " >>>>> ");

			}

			// The result is unused; the bitmap reaches onPostExecute through the bimp field.
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground, which is why the view is updated here and
		 * not in the background step.
		 */
		@Override
		protected void onPostExecute(String hasil) {

			try {
				if (bimp == null) {
					poto.setImageResource(R.drawable.no_profile);
				} else {
					poto.setImageBitmap(bimp);
				}
			} catch (Exception t) {
				poto.setImageResource(R.drawable.no_profile);
				System.out.println("error karena "+t.getMessage());
			}

		}
	}

}

/*
 * Lets the user change the five profile fields of the signed-in account. onCreate reads the user
 * name and API key from the starting intent and prefills the fields from LoginActivity's static
 * profile. The save item passes the five texts, in a fixed order, to UpdateUser, which posts them
 * off the main thread. The same values are copied back into LoginActivity's statics, and the
 * screen closed, only when the server answers RESULT OK. Other screens reading those statics
 * therefore see an edit only after a confirmed save.
 */
package net.ixratix.jamesbond;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Screen for editing the profile of the logged-in account and posting it with updateUser.
 * Started from Account with the extras "userna" (user name) and "ap" (API key).
 */
public class EditAccount extends FragmentActivity {

	/**
	 * Bound in onCreate; the save handler reads their current text at the moment of the tap.
	 */
	EditText fullname, phone, address, email, company;
	String userna, ap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_account);
		// If getActionBar returns null, the exception is only logged, so the screen still opens
		// without the title and up arrow.
		try {
			ActionBar ab = getActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle("Modify Account");
		} catch (Exception rt) {
			System.out.println("Erro action bar " + rt.getMessage());
		}
		userna = String.valueOf(getIntent().getCharSequenceExtra("userna"));
		ap = getIntent().getStringExtra("ap");
		fullname = (EditText) findViewById(R.id.edit_fullname);
		phone = (EditText) findViewById(R.id.edit_phone);
		address = (EditText) findViewById(R.id.edit_address);
		email = (EditText) findViewById(R.id.edit_email);
		company = (EditText) findViewById(R.id.edit_company);
		// Prefilled from the profile LoginActivity kept at login, or after the last successful
		// save here.
		fullname.setText(LoginActivity.fullname);
		phone.setText(LoginActivity.phone);
		address.setText(LoginActivity.coAddress);
		email.setText(LoginActivity.email);
		company.setText(LoginActivity.coname);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_account, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up and cancel both close the screen without saving, so typed edits are dropped.
		case android.R.id.home:
		case R.id.cancel:
			finish();
			break;
		case R.id.save:
			// Order matters: UpdateUser reads params by index as full name, phone, address, email,
			// company.
			new UpdateUser().execute(fullname.getText().toString(), phone.getText().toString(),
					address.getText().toString(), email.getText().toString(), company.getText().toString());
			break;
		}
		// Returns true for every item, including ids not handled above, so the call is reported as
		// consumed.
		return true;
	}

	/**
	 * Sends updateUser; on RESULT "OK" LoginActivity's fields take the new values and the
	 * screen closes.
	 */
	public class UpdateUser extends AsyncTask<String, Void, String> {
		/**
		 * result stays null when the request or parsing throws, which onPostExecute treats as
		 * failure; values keeps the sent texts so they can be applied after success.
		 */
		String result;
		String[] values;

		@Override
		protected String doInBackground(String... params) {
			values = params;
			try {
				JSONObject data = new JSONObject();
				data.put("CMDTYPE", "updateUser");
				data.put("APIKEY", ap);
				data.put("USERNAME", userna);
				data.put("FULLNAME", params[0]);
				data.put("PHONE", params[1]);
				data.put("ADDRESS", params[2]);
				data.put("EMAIL", params[3]);
				data.put("COMPANY", params[4]);
				// Expects a reply shaped like {"USER":{"RESULT":...}}; any other shape throws here
				// and is only logged.
				result = LoginActivity.postData(data).getJSONObject("USER").getString("RESULT");
			} catch (Exception e) {
				System.out.println("Error update user " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String hasil) {
			// trim lets surrounding whitespace pass, e.g. " OK\n" counts as success; any other
			// text, or null, shows the failure toast and keeps the screen open for another try.
			if (result != null && result.trim().equals("OK")) {
				// The statics change only after a confirmed save, so a failed save leaves the old
				// profile in place for other screens.
				LoginActivity.fullname = values[0];
				LoginActivity.phone = values[1];
				LoginActivity.coAddress = values[2];
				LoginActivity.email = values[3];
				LoginActivity.coname = values[4];
				Toast.makeText(getApplicationContext(), "Success update", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_LONG).show();
			}
		}
	}
}

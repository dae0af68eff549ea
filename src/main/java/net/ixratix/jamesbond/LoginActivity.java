/*
 * Signs a user in against a JSON web service and keeps the reply as state shared with the rest of
 * the app. onCreate reads the service address from resources and prefills the form from the
 * credentials last saved in the local database. The sign-in button checks that both fields are
 * filled, then starts UserLoginTask. The task posts a login command through postData, the same
 * call EditAccount and MyServiceData use. On RESULT OK it fills the public static profile fields,
 * replaces the stored credentials and starts MenuUtama. postData reads webservice, so this
 * activity's onCreate must have run before any command is sent.
 */
package net.ixratix.jamesbond;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.ixratix.jamesbond.database.DBAdapter;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Launcher screen: checks email and password with the web service's login command, keeps the
 * account in its static fields for the other screens, remembers the credentials and opens
 * MenuUtama.
 */
public class LoginActivity extends Activity {

	/**
	 * Static so the task can show and hide it; it refers to the view of the latest LoginActivity
	 * created.
	 */
	public static View mProgressView;
	/**
	 * Profile and session of the signed-in account, read and written by other classes; apikey goes
	 * into later commands, email2 and password hold what was typed, while email is the server's
	 * copy.
	 */
	public static String email2, username, password, fullname, phone, coAddress, email, coname, photo,
			apikey, webservice;
	EditText mEmailView, mPasswordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Set before anything can call postData, which builds every request from it.
		webservice = getString(R.string.webservice);
		mEmailView = (EditText) findViewById(R.id.email);
		mPasswordView = (EditText) findViewById(R.id.password);
		mProgressView = findViewById(R.id.login_progress);
		Button signIn = (Button) findViewById(R.id.sign_in_button);

		// The credentials remembered at the last login are offered again.
		try {
			DBAdapter db = new DBAdapter(getApplicationContext());
			db.open();
			Cursor c = db.getAllUserName();
			// moveToLast takes the newest row if there are several; an empty table leaves the form
			// blank. Column 0 is put in the email field and column 1 in the password field.
			if (c.moveToLast()) {
				mEmailView.setText(c.getString(0));
				mPasswordView.setText(c.getString(1));
			}
			c.close();
			db.close();
		} catch (Exception er) {
			System.out.println("Error read username " + er.getMessage());
		}

		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is trimmed but the password is not, so spaces at either end of a
				// password are sent as typed.
				String mail = mEmailView.getText().toString().trim();
				String pass = mPasswordView.getText().toString();
				if (mail.length() == 0 || pass.length() == 0) {
					Toast.makeText(getApplicationContext(), "Email and password are required", Toast.LENGTH_LONG).show();
				} else {
					// Stays visible while the task runs; it is hidden again only on failure.
					mProgressView.setVisibility(View.VISIBLE);
					new UserLoginTask().execute(mail, pass);
				}
			}
		});
	}

	/**
	 * Posts one command as the form field "data" to LoginActivity.webservice and returns the
	 * parsed reply.
	 */
	public static JSONObject postData(JSONObject data) throws Exception {
		// A new client per call; the whole reply body is read into a string before parsing.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(webservice);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The whole command goes as one URL-encoded form field named data, e.g.
		// data={"CMDTYPE":"login",...}.
		nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		InputStream is = httpClient.execute(httpPost).getEntity().getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		// readLine drops line breaks, so a reply spread over several lines is joined into one
		// string, which the JSON parser still accepts.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		is.close();
		// Throws if the body is not a JSON object; each caller catches it.
		return new JSONObject(sb.toString());
	}

	/**
	 * Sends login with EMAIL and PASSWORD; on RESULT "OK" the reply fills the static fields.
	 */
	public class UserLoginTask extends AsyncTask<String, Void, String> {
		/**
		 * result null means no usable reply; remark holds the text shown on failure.
		 */
		String result, remark;

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject data = new JSONObject();
				data.put("CMDTYPE", "login");
				data.put("EMAIL", params[0]);
				data.put("PASSWORD", params[1]);
				JSONObject user = postData(data).getJSONObject("USER");
				result = user.getString("RESULT");
				if (result.trim().equals("OK")) {
					apikey = user.getString("APIKEY");
					username = user.getString("USERNAME");
					fullname = user.getString("FULLNAME");
					phone = user.getString("PHONE");
					coAddress = user.getString("ADDRESS");
					email = user.getString("EMAIL");
					coname = user.getString("COMPANY");
					photo = user.getString("PHOTO");
					// The typed credentials are kept so onPostExecute can save them for the next
					// start.
					password = params[1];
					email2 = params[0];
				} else {
					// On a refusal, the reason is read from USER.INFO.INFO.
					remark = user.getJSONObject("INFO").getString("INFO");
				}
			} catch (Exception e) {
				System.out.println("Error login " + e.getMessage());
				// Also reached when the reply lacks USER or INFO, so any parse error shows this
				// same text.
				remark = "Can't reach the server";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String hasil) {
			// Deleting before inserting keeps only the latest credentials; a database error is
			// logged and does not stop the login.
			if (result != null && result.trim().equals("OK")) {
				try {
					DBAdapter db = new DBAdapter(getApplicationContext());
					db.open();
					db.deleteTable("username");
					db.insertUserName(email2, password);
					db.close();
				} catch (Exception er) {
					System.out.println("Error save username " + er.getMessage());
				}
				// LoginActivity is not finished, so it stays below MenuUtama.
				startActivity(new Intent(LoginActivity.this, MenuUtama.class));
			} else {
				// The progress view is hidden only on failure, so the form is usable again for
				// another try.
				mProgressView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), remark, Toast.LENGTH_LONG).show();
			}
		}
	}
}

package net.ixratix.jamesbond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import net.ixratix.jamesbond.database.DBAdapter;
import net.ixratix.jamesbond.service.MyServiceData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the tracker stand-in (stubs/tracker.py) fresh on the port that
 * R.string.webservice names, and drives the app as a user would.
 */
public class StandIn {
	static Process process;

	public static void restart() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
		} else {
			Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
		}
		int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.webservice)).getPort();
		process = new ProcessBuilder("python3", "stubs/tracker.py", String.valueOf(port)).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.contains("listening")) {
			throw new IllegalStateException("tracker stand-in did not start: " + line);
		}
	}

	/** Idles the main looper until the condition holds, while AsyncTasks run in the background. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	public static LoginActivity typeLogin(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.sign_in_button).performClick();
		return login;
	}

	/** Logs in, opens MenuUtama as LoginActivity asks, runs the data service it starts and waits for the sync. */
	public static MenuUtama login(String email, String password) throws Exception {
		final LoginActivity login = typeLogin(email, password);
		waitUntil("MenuUtama to be started", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MenuUtama.class.getName(), next.getComponent().getClassName());
		MenuUtama menu = Robolectric.buildActivity(MenuUtama.class, next).setup().get();
		Intent service = shadowOf(menu).getNextStartedService();
		assertEquals(MyServiceData.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MyServiceData.class, service).create().startCommand(0, 1);
		// the sync queues the first position refresh once it has filled every table
		waitUntil("the sync", () -> MyServiceData.handler.hasCallbacks(MyServiceData.ping));
		// HomeFragment looks for vehicles again 10 seconds after its first try.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitUntil("the Maps drawer to list the vehicles",
				() -> MenuUtama.mDrawerListRight.getAdapter().getCount() == 3 + count("vehicle"));
		return menu;
	}

	/** A list row as the ListView gets it from its adapter. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	public static int count(String table) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = "vehicle".equals(table) ? db.getAllVehicle() : "user".equals(table) ? db.getAllUser()
				: "poi".equals(table) ? db.getAllPoi() : db.getAllArea();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}

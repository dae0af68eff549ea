/*
 * Stores the tracker's vehicles, users, login names, points of interest and areas in a local
 * SQLite database, with insert, query, update and delete helpers over it. The constructor only
 * builds the helper, and every data method uses the db handle that only open() assigns, so open()
 * must come first and close() must come after the last returned Cursor is done. The nested helper
 * creates the schema once. Apart from the integer keys every column is text, so speed, coordinates
 * and mileage come back as strings. Query methods hand their Cursor to the caller, who must close
 * it.
 */
package net.ixratix.jamesbond.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
	/**
	 * Opens the file and creates it when missing; kept for the adapter's lifetime so close() can
	 * release it.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; each data method dereferences it directly.
	 */
	private SQLiteDatabase db;
	private final Context context;
	private static final String DATABASE_NAME = "id_gpsTracker";
	/**
	 * With version 1 and an empty onUpgrade, edits to the create statements below only take effect
	 * where no database file exists yet, since onCreate runs only then.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The poi and area tables have no constant here and are named by literals in their methods, so
	 * renaming one means editing its create statement and each method that uses it.
	 */
	static String TABLE_NAME = "vehicle";
	static String TABLE_USER = "user";
	static String TABLE_USERNAME = "username";
	static String TABLE_STATUS = "statusCar";

	/**
	 * Every vehicle column but owner, mileage, ownerName and ownerTelp is text not null, so a row
	 * passing null for any other one is rejected by SQLite.
	 */
	static String CREATE_TABLE_VEHICLE = "create table "
			+ "vehicle"
			+ " (ID integer primary key, terminalID text not null,lisence text not null ,icon text not null,sim text not null,longitude text not null,latitude text not null,alarm text not null,speed text not null,time text not null,"
			+ "rotasi text not null,state text not null,statusCar text not null,alamat text not null,statusEngine text not null,time_format text not null,type text not null,GPSState text not null,owner text null,mileage text null,ownerName text null,ownerTelp text null)";
	static String CREATE_TABLE_USER = "create table " + "user"
			+ "(ID integer primary key,user text not null)";
	static String CREATE_TABLE_POI = "create table " + "poi"
			+ " (poiName text not null,latitude text not null,"
			+ "longitude text not null,iconId text not null, radius text not null)";
	static String CREATE_TABLE_AREA = "create table " + "area" + "(terminal text not null,"
			+ "areaName text not null, ioType text not null, latitude_left text not null, longitude_left text not null,"
			+ "                        latitude_right text not null,longitude_right text not null, thegeom text null)";

	/**
	 * id is autoincrement, so insertUserName supplies only user and password and SQLite assigns
	 * the key.
	 */
	static String CREATE_TABLE_USERNAME = "create table " + "username"
			+ "(id integer primary key autoincrement,user text null,password text null)";

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when no database file exists. A failing statement is caught and printed, and
		 * the statements after it are skipped. Because the exception is swallowed, the helper
		 * still records version 1, so onCreate is not run again for that file.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {

				db.execSQL(CREATE_TABLE_VEHICLE);
				db.execSQL(CREATE_TABLE_USER);
				db.execSQL(CREATE_TABLE_POI);
				db.execSQL(CREATE_TABLE_AREA);
				db.execSQL(CREATE_TABLE_USERNAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Empty: a version bump leaves the existing tables untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * getWritableDatabase creates the file and triggers onCreate on first use; returning this lets
	 * construction and opening be chained.
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper and with it the handle from open(); data methods called afterwards act on
	 * a closed database.
	 */
	public void close() {
		DBHelper.close();
	}

	/**
	 * Writes one full vehicle row. Columns are matched by name, so argument order, such as
	 * time_format before statusEngine here, need not follow the table. SQLiteDatabase.insert
	 * returns -1 instead of throwing on a constraint failure, such as a repeated ID or a null in a
	 * not-null column, and that result is discarded.
	 */
	public void insertVehicle(int ID, String terminal, String lisence,
			String icon, String sim, String lon, String lat, String alarm,
			String speed, String time, String rot, String state,
			String statusCar, String alamat, String time_format,
			String statusEngine, String type, String GPSState, String owner,
			String mileage, String ownerName, String ownerTelp) {
		ContentValues cv = new ContentValues();
		cv.put("ID", ID);
		cv.put("terminalID", terminal);
		cv.put("lisence", lisence);
		cv.put("icon", icon);
		cv.put("sim", sim);
		cv.put("longitude", lon);
		cv.put("latitude", lat);
		cv.put("alarm", alarm);
		cv.put("speed", speed);
		cv.put("time", time);
		cv.put("rotasi", rot);
		cv.put("state", state);
		cv.put("statusCar", statusCar);
		System.out.println("Inserstatus Car >> " + statusCar);
		cv.put("alamat", alamat);
		cv.put("statusEngine", statusEngine);
		cv.put("time_format", time_format);
		cv.put("type", type);
		cv.put("GPSState", GPSState);
		cv.put("owner", owner);
		cv.put("mileage", mileage);
		cv.put("ownerName", ownerName);
		cv.put("ownerTelp", ownerTelp);
		db.insert(TABLE_NAME, null, cv);
	}

	/**
	 * ID is the primary key, so inserting an ID already present is rejected and nothing is
	 * written.
	 */
	public void insertUser(int ID, String user) {
		ContentValues cv = new ContentValues();
		cv.put("ID", ID);
		cv.put("user", user);
		db.insert(TABLE_USER, null, cv);
	}

	public void insertUserName(String user, String Password) {
		ContentValues cv = new ContentValues();
		cv.put("user", user);
		cv.put("password", Password);
		db.insert(TABLE_USERNAME, null, cv);
	}

	/**
	 * longitude and latitude arrive in the reverse of the table's column order but are stored by
	 * name.
	 */
	public void insertPoi(String poiName, String longitude, String latitude,
			String iconID, String radius) {
		ContentValues cv = new ContentValues();
		cv.put("poiName", poiName);
		cv.put("longitude", longitude);
		cv.put("latitude", latitude);
		cv.put("iconId", iconID);
		cv.put("radius", radius);
		db.insert("poi", null, cv);

	}

	/**
	 * thegeom is not set and stays null; the coordinates are stored as the strings given.
	 */
	public void insertArea(String terminal, String areaName, String ioType,
			String longitude_left, String latitude_left,
			String longitude_right, String latitude_right) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("terminal", terminal);
			cv.put("areaName", areaName);
			cv.put("ioType", ioType);
			cv.put("longitude_left", longitude_left);
			cv.put("latitude_left", latitude_left);
			cv.put("longitude_right", longitude_right);
			cv.put("latitude_right", latitude_right);
			db.insert("area", null, cv);
		} catch (Exception er) {
			System.out.println("Error knpa " + er.getMessage());
		}

	}

	/**
	 * Returns every vehicle row with all 22 columns listed in create-statement order, so a column
	 * index here matches its position in the table definition.
	 */
	public Cursor getAllVehicle() {
		return db.query(TABLE_NAME, new String[] { "ID", "terminalID",
				"lisence", "icon", "sim", "longitude", "latitude", "alarm",
				"speed", "time", "rotasi", "state", "statusCar", "alamat",
				"statusEngine", "time_format", "type", "GPSState", "owner",
				"mileage", "ownerName", "ownerTelp" }, null, null, null, null,
				null);
	}

	public Cursor getAllUser() {
		return db.query(TABLE_USER, new String[] { "ID", "user" }, null, null,
				null, null, null);
	}

	/**
	 * Reads every stored user and password pair; the autoincrement id is not returned.
	 */
	public Cursor getAllUserName() {
		return db.query(TABLE_USERNAME, new String[] { "user", "password" },
				null, null, null, null, null);
	}

	public Cursor getAllPoi() {
		return db.query("poi", new String[] { "poiName", "longitude",
				"latitude", "iconId", "radius" }, null, null, null, null, null);
	}

	public Cursor getAllArea() {
		return db.query("area", new String[] { "terminal", "areaName", "ioType",
				"longitude_left", "latitude_left", "longitude_right",
				"latitude_right" }, null, null, null, null, null);
	}

	/**
	 * Sets owner on every row whose lisence equals the argument exactly. Returns true when at
	 * least one row changed and false when no vehicle has that license.
	 */
	public boolean updateVehicleByUser(String lisence, String user) {
		ContentValues args = new ContentValues();
		args.put("owner", user);
		return db
				.update(TABLE_NAME, args, "lisence= ?",
						new String[] { String.valueOf(lisence) }) > 0;
	}

	/**
	 * Refreshes the live fields of the vehicle whose terminalID matches, leaving ID, lisence,
	 * icon, sim, type, owner, ownerName and ownerTelp as inserted. Returns false and writes
	 * nothing for an unknown terminal; in this class only insertVehicle creates rows.
	 */
	public boolean updateVehicle(String terminal, String gpsstate,
			String time, String time_format, String longitude, String latitude,
			String carstate, String alarmState, String direction,
			String speed, String address, String status, String statusEngine,
			String mileage) {

		ContentValues cv = new ContentValues();

		cv.put("longitude", longitude);
		cv.put("latitude", latitude);
		cv.put("alarm", alarmState);
		cv.put("speed", speed);
		cv.put("time", time);
		cv.put("rotasi", direction);
		cv.put("state", carstate);
		cv.put("statusCar", status);
		cv.put("alamat", address);
		cv.put("statusEngine", statusEngine);
		cv.put("time_format", time_format);
		cv.put("GPSState", gpsstate);
		cv.put("mileage", mileage);
		return db.update(TABLE_NAME, cv,
				"terminalID= ?", new String[] { String.valueOf(terminal) }) > 0;
	}

	/**
	 * Returns true only when the table exists and holds at least one row. An existing but empty
	 * table yields false, and so does a missing one, whose SELECT throws and is caught. The name
	 * is joined into the SQL text because table names cannot be bound as ? parameters.
	 */
	public boolean doesTblExist(String tblName) {
		boolean exist = false;
		Cursor rs = null;
		try {
			rs = db.rawQuery("SELECT * FROM " + tblName, null);
			System.out.println("Hasilnya CEK TABLE " + tblName + " >>>>>> "
					+ rs.getCount());
			if (rs.getCount() > 0) {

				exist = true;
				rs.close();
			} else {
				rs.close();
			}

		} catch (Exception e) {
			// rawQuery fails when the table does not exist, leaving rs null
			if (rs != null) {
				rs.close();
			}
		} finally {
			// Runs on every path, so the cursor is released even when getCount fails.
			if (rs != null) {
				rs.close();
			}
		}
		return exist;
	}

	/**
	 * Matches statusCar as a substring of the trimmed argument wrapped in %, so "Lost" matches
	 * "Lost" and any longer status containing it; SQLite LIKE ignores ASCII case by default. A
	 * null status or a query error is caught and null is returned, so callers must check for null.
	 */
	public Cursor getVehicleByStatus(String status) {
		System.out.println("masuk ke query >> |"+ status+"|");
		Cursor cursor = null;
		try {
			cursor =  db.query(TABLE_NAME, new String[] { "ID", "terminalID",
					"lisence", "icon", "sim", "longitude", "latitude", "alarm",
					"speed", "time", "rotasi", "state", "statusCar", "alamat",
					"statusEngine", "time_format", "type", "GPSState", "owner",
					"mileage", "ownerName", "ownerTelp" }, " statusCar LIKE ?",
					new String[] { "%" + status.trim() + "%" }, null, null, null);
		} catch (Exception ew) {
			System.out.println("Error get karena " + ew.getMessage());
		}
			

		return cursor;

	}

	/**
	 * Exact match on lisence; String.valueOf turns a null argument into the text "null" rather
	 * than a SQL NULL.
	 */
	public Cursor getAllVehicleByLicense(String license) {
		return db.query(TABLE_NAME, new String[] { "ID", "terminalID",
				"lisence", "icon", "sim", "longitude", "latitude", "alarm",
				"speed", "time", "rotasi", "state", "statusCar", "alamat",
				"statusEngine", "time_format", "type", "GPSState", "owner",
				"mileage", "ownerName", "ownerTelp" }, "lisence=?",
				new String[] { String.valueOf(license) }, null, null, null);
	}

	public Cursor getVehicleByTerminal(String terminal) {
		return db.query(TABLE_NAME, new String[] { "ID", "terminalID",
				"lisence", "icon", "sim", "longitude", "latitude", "alarm",
				"speed", "time", "rotasi", "state", "statusCar", "alamat",
				"statusEngine", "time_format", "type", "GPSState", "owner",
				"mileage", "ownerName", "ownerTelp" }, "terminalID=?",
				new String[] { String.valueOf(terminal) }, null, null, null);
	}

	/**
	 * Substring match on owner, so the user "ab" also matches an owner value of "xaby".
	 */
	public Cursor getAllVehicleByUser(String user) {
		return db.query(TABLE_NAME, new String[] { "ID", "terminalID",
				"lisence", "icon", "sim", "longitude", "latitude", "alarm",
				"speed", "time", "rotasi", "state", "statusCar", "alamat",
				"statusEngine", "time_format", "type", "GPSState", "owner",
				"mileage", "ownerName", "ownerTelp" }, "owner LIKE ?",
				new String[] { "%" + user + "%" }, null, null, null);
	}

	/**
	 * A distinct query over the identifying columns. The cursor is moved to its first row so
	 * callers can read it at once; when no terminal matches, moveToFirst returns false and the
	 * cursor is empty.
	 */
	public Cursor getSIMbyTerminal(String terminal) throws SQLException {
		Cursor mCursor = db.query(true, TABLE_NAME, new String[] { "ID",
				"terminalID", "lisence", "sim" }, "terminalID=?",
				new String[] { String.valueOf(terminal) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Removes all rows but keeps the table and its schema; errors, including an unknown table
	 * name, are printed and not rethrown.
	 */
	public void deleteTable(String table) {
		try {
			db.delete(table, null, null);
			System.out.println("Berhasil delete");
		} catch (Exception yg) {
			System.out.println("Gagal delet  " + yg.getMessage());
		}

	}

}

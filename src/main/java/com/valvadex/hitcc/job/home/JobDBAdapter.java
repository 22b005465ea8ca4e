/*
 * Keeps notification records, a pending list and push-notification rows in a local SQLite database
 * named tccd_job. A caller builds JobDBAdapter with a Context, calls open() to load a writable
 * database into db, runs the query, insert, update and delete methods, and calls close() at the
 * end; every data method uses db, so none works before open(). The nested DatabaseHelper creates
 * the notification, pending and push tables on first install and, on a version change, adds a
 * table or columns depending on the old version. Push rows go through the generic dbGet, dbInsert,
 * dbUpdate and dbDelete helpers, with DBPushNotif supplying the table name, column names, values
 * and row mapping.
 */
package com.valvadex.hitcc.job.home;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvadex.hitcc.job.model.ObjNotif;
import com.valvadex.hitcc.job.model.ObjPushNotif;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class JobDBAdapter {
	public static final String DATABASE_NAME = "tccd_job";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version the
	 * next time the database is opened.
	 */
	static final int DATABASE_VERSION = 5; // Version number for the database
	static final String TABLE_NOTIF = "notification";
	static final String NOTIF_ID = "notifid";
	static final String NOTIF_CONTENT = "notifcontent";
	static final String NOTIF_TIME = "notiftime";
	static final String NOTIF_STATUS = "notifstatus";
	static final String NOTIF_FAV = "notiffav";
	static final String NOTIF_TYPE = "notiftype";
	static final String TABLE_PENDING = "pending";
	static final String PENDING_ID = "pendingid";
	static final String PENDING_STATUS = "pendingstatus";
	/**
	 * Both tables use "_id" as an autoincrement row key, apart from the text notifid and pendingid
	 * columns, which carry no unique constraint.
	 */
	static final String ID_PENDING = "_id";
	static final String ID_NOTIF = "_id";

	static final String TABLE_FRIEND = "friend";
	static final String FRIEND_NiCK_NAME = "friendnickname";

	static final String TABLE_POST = "post";
	static final String POST_CREATOR_NICK_NAME = "postcreatornickname";

	static final String TABLE_USER = "user";
	static final String USER_NICK_NAME = "usernickname";

	static final String TAG = "DBAdapter";

	static final String CREATE_TABLE_PENDING = "create table "
			+ TABLE_PENDING + " (" + ID_PENDING
			+ " integer primary key autoincrement, " + PENDING_ID + " text, "
			+ PENDING_STATUS + " text);";

	/**
	 * NOTIF_TIME is a text column, so insertNotif writes String.valueOf of the long time and the
	 * readers turn it back with Long.parseLong.
	 */
	static final String CREATE_TABLE_NOTIF = "create table " + TABLE_NOTIF
			+ " (" + ID_NOTIF + " integer primary key autoincrement, "
			+ NOTIF_ID + " text, " + NOTIF_CONTENT
			+ " text not null, " + NOTIF_TIME + " text not null, "
			+ NOTIF_STATUS + " text not null, " + NOTIF_FAV
			+ " text not null," + NOTIF_TYPE + " integer not null);";
	/**
	 * Static, so every adapter instance shares it and DatabaseHelper.onUpgrade reads it for
	 * preferences; each constructor call replaces it.
	 */
	static Context context; // Context of the application using the database

	DatabaseHelper DBHelper;
	SQLiteDatabase db;

	DBPushNotif dbPushNotif = new DBPushNotif();

	public JobDBAdapter(Context ctx) {
		context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Static nested class, so onUpgrade reaches the outer static context field rather than its own
	 * constructor argument.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DBPushNotif dbPushNotif = new DBPushNotif();

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when no database file exists yet; a failing statement skips the later ones in
		 * the try, and the exception is only printed.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(CREATE_TABLE_NOTIF);
				db.execSQL(CREATE_TABLE_PENDING);
				db.execSQL(dbPushNotif.getCreateTablePushNotif());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * The branches exclude each other: upgrading from 2 runs only the first, from 3 only the
		 * second, from 4 only the third; the version-4 branch has no try, so its SQLException
		 * reaches open().
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < 3) {
				try {
					db.execSQL(dbPushNotif.getCreateTablePushNotif());
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			else if (oldVersion == 3) {
				try {
					// Clear the stored login so the user signs in again
					GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(
							context, "identity");
					// The preferences are cleared before the ALTER statements, so they stay
					// cleared even if an ALTER throws.
					mPrefs.editOpen();
					mPrefs.remove("username");
					mPrefs.remove("token");
					mPrefs.editClose();

					db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN "
							+ FRIEND_NiCK_NAME + " TEXT ");
					db.execSQL("ALTER TABLE " + TABLE_POST + " ADD COLUMN "
							+ POST_CREATOR_NICK_NAME + " TEXT ");
				} catch (SQLException e) {
					e.printStackTrace();
				}

			} else if (oldVersion == 4) {
				db.execSQL("ALTER TABLE " + TABLE_FRIEND + " ADD COLUMN "
						+ FRIEND_NiCK_NAME + " TEXT ");
				db.execSQL("ALTER TABLE " + TABLE_POST + " ADD COLUMN "
						+ POST_CREATOR_NICK_NAME + " TEXT ");

				db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN "
						+ USER_NICK_NAME + " TEXT ");
			}
		}
	}

	/**
	 * getWritableDatabase creates or upgrades the file through DatabaseHelper; returning this
	 * allows new JobDBAdapter(ctx).open().
	 */
	public JobDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Selects all columns; for example sort "notiftime" with isAscending false gives the order
	 * clause "notiftime DESC".
	 */
	public Cursor dbGet(String table, String sort, boolean isAscending) {
		return isAscending ? db.query(table, null, null, null, null, null, sort)
				: db.query(table, null, null, null, null, null, sort + " DESC");
	}

	/**
	 * where is joined in as a column name while equalsTo is bound as a parameter, e.g. "type" and
	 * "chat" give "type=?" with ["chat"].
	 */
	public Cursor dbGet(String table, String where, String equalsTo,
			String sort, boolean isAscending) {
		return db.query(table, null, where + "=?", new String[] { equalsTo },
				null, null, isAscending ? sort : sort + " DESC");
	}

	public Cursor dbGet(String table, String where, String where2,
			String equalsTo, String equalsTo2, String sort, boolean isAscending) {
		return db.query(table, null, where + "=? AND " + where2 + "=?",
				new String[] { equalsTo, equalsTo2 }, null, null,
				isAscending ? sort : sort + " DESC");
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert.
	 */
	public long dbInsert(String table, ContentValues val) {
		return db.insert(table, null, val);
	}

	/**
	 * A null or empty where returns 0 without touching the table, so this helper never updates
	 * every row.
	 */
	public int dbUpdate(String table, ContentValues values, String where,
			String equalsTo) {
		if (where != null && !where.isEmpty()) {
			return db.update(table, values, where + "=?",
					new String[] { equalsTo });
		}
		return 0;
	}

	/**
	 * Unlike dbUpdate, a null or empty where deletes every row of the table; the result is the
	 * number of rows removed.
	 */
	public int dbDelete(String table, String where, String equalsTo) {
		if (where != null && !where.isEmpty()) {
			return db.delete(table, where + "=?", new String[] { equalsTo });
		} else {
			return db.delete(table, null, null);
		}
	}

	/**
	 * Passes a null sort with isAscending true, so no order clause is used and the first matching
	 * row, or null if none, is returned.
	 */
	public ObjPushNotif pushNotifGet(String type) {
		ArrayList<ObjPushNotif> al = dbPushNotif.getDBPushNotif(dbGet(
				dbPushNotif.getTablePushNotif(),
				dbPushNotif.getPushNotifType(), type, null, true));
		if (!al.isEmpty()) {
			return al.get(0);
		}
		return null;
	}

	/**
	 * Any exception from the insert is caught and dropped, so the caller gets no sign of whether
	 * the row was written.
	 */
	public void pushNotifInsert(ObjPushNotif obj) {
		try {
			dbInsert(dbPushNotif.getTablePushNotif(),
					dbPushNotif.getValues(obj));
		} catch (Exception e) {
		}

	}

	/**
	 * Matches rows by the push id column against obj.getId() and returns how many were changed, 0
	 * if none.
	 */
	public int pushNotifUpdate(ObjPushNotif obj) {
		return dbUpdate(dbPushNotif.getTablePushNotif(),
				dbPushNotif.getValues(obj), dbPushNotif.getPushNotifId(),
				obj.getId());
	}

	public int pushNotifDelete(String type) {
		return dbDelete(dbPushNotif.getTablePushNotif(),
				dbPushNotif.getPushNotifType(), type);
	}

	/**
	 * A null where makes dbDelete empty the whole push table.
	 */
	public int pushNotifDeleteAll() {
		return dbDelete(dbPushNotif.getTablePushNotif(), null, null);
	}

	/**
	 * Reads every notification newest first; the cursor indexes 0 to 5 follow the projection
	 * order, and Long.parseLong throws NumberFormatException if a stored time is not a number.
	 */
	public ArrayList<ObjNotif> getNotif() {
		ArrayList<ObjNotif> alObj = new ArrayList<ObjNotif>();
		ObjNotif obj = new ObjNotif();
		Cursor c = db.query(TABLE_NOTIF, new String[] { NOTIF_ID, NOTIF_CONTENT,
				NOTIF_TIME, NOTIF_STATUS, NOTIF_FAV, NOTIF_TYPE }, null, null,
				null, null, NOTIF_TIME + " DESC");
		int count = c.getCount();
		while (c.moveToNext()) {
			obj = new ObjNotif();
			obj.setID(c.getString(0));
			obj.setContent(c.getString(1));
			obj.setTime(Long.parseLong(c.getString(2)));
			obj.setStatus(c.getString(3));
			obj.setFav(c.getString(4));
			obj.setType(c.getInt(5));
			alObj.add(obj);
		}
		c.close();
		return alObj;
	}

	/**
	 * Same mapping as getNotif, limited to rows whose fav column equals isfar; "" + isfar turns a
	 * null argument into the string "null".
	 */
	public ArrayList<ObjNotif> getNotifByFar(String isfar) {
		ArrayList<ObjNotif> alObj = new ArrayList<ObjNotif>();
		ObjNotif obj = new ObjNotif();
		Cursor c = db.query(TABLE_NOTIF, new String[] { NOTIF_ID, NOTIF_CONTENT,
				NOTIF_TIME, NOTIF_STATUS, NOTIF_FAV, NOTIF_TYPE }, NOTIF_FAV
				+ "=?", new String[] { "" + isfar }, null, null, NOTIF_TIME
				+ " DESC");
		while (c.moveToNext()) {
			obj = new ObjNotif();
			obj.setID(c.getString(0));
			obj.setContent(c.getString(1));
			obj.setTime(Long.parseLong(c.getString(2)));
			obj.setStatus(c.getString(3));
			obj.setFav(c.getString(4));
			obj.setType(c.getInt(5));
			alObj.add(obj);
		}
		c.close();
		return alObj;
	}

	/**
	 * The insert result is discarded; since content, time, status, fav and type are not null in
	 * the schema, a null in any of them leaves no row.
	 */
	public void insertNotif(ObjNotif obj) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(NOTIF_ID, obj.getID());
		initialValues.put(NOTIF_CONTENT, obj.getContent());
		initialValues.put(NOTIF_TIME, String.valueOf(obj.getTime()));
		initialValues.put(NOTIF_STATUS, obj.getStatus());
		initialValues.put(NOTIF_FAV, obj.getFav());
		initialValues.put(NOTIF_TYPE, obj.getType());
		db.insert(TABLE_NOTIF, null, initialValues);
	}

	/**
	 * Changes only the status of every row whose notifid matches and returns that count.
	 */
	public int updateNotifStatus(ObjNotif obj) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(NOTIF_STATUS, obj.getStatus());
		return db.update(TABLE_NOTIF, updateValues, NOTIF_ID + "=?",
				new String[] { obj.getID() });
	}

	public int updateNotifFav(ObjNotif obj) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(NOTIF_FAV, obj.getFav());
		return db.update(TABLE_NOTIF, updateValues, NOTIF_ID + "=?",
				new String[] { obj.getID() });
	}

	/**
	 * Rewrites id, content, time, status and type of matching rows but leaves the stored fav value
	 * as it is.
	 */
	public int updateFav(ObjNotif obj) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(NOTIF_ID, obj.getID());
		initialValues.put(NOTIF_CONTENT, obj.getContent());
		initialValues.put(NOTIF_TIME, String.valueOf(obj.getTime()));
		initialValues.put(NOTIF_STATUS, obj.getStatus());
		initialValues.put(NOTIF_TYPE, obj.getType());
		return db.update(TABLE_NOTIF, initialValues, NOTIF_ID + "=?",
				new String[] { obj.getID() });
	}

	/**
	 * True when at least one notification row has this notifid; only the row count is used.
	 */
	public boolean isHasFav(String Favid) {
		Cursor c = db.query(TABLE_NOTIF, new String[] { NOTIF_ID, NOTIF_CONTENT,
				NOTIF_TIME, NOTIF_STATUS, NOTIF_FAV, NOTIF_TYPE }, NOTIF_ID
				+ "=?", new String[] { Favid }, null, null, NOTIF_TIME
				+ " DESC");

		int count = c.getCount();
		c.close();
		return count == 0 ? false : true;
	}

	public int deleteNotif(ObjNotif obj) {
		int a = db.delete(TABLE_NOTIF, NOTIF_ID + "=?",
				new String[] { obj.getID() });
		return a;
	}

	public void deleteAllNotif() {
		db.delete(TABLE_NOTIF, null, null);
	}

	/**
	 * Pending rows come back as ObjNotif objects with only id and status set, in no requested
	 * order.
	 */
	public ArrayList<ObjNotif> getPending() {
		ArrayList<ObjNotif> alObj = new ArrayList<ObjNotif>();
		ObjNotif obj = new ObjNotif();
		Cursor c = db.query(TABLE_PENDING,
				new String[] { PENDING_ID, PENDING_STATUS }, null, null, null,
				null, null);
		while (c.moveToNext()) {
			obj = new ObjNotif();
			obj.setID(c.getString(0));
			obj.setStatus(c.getString(1));
			alObj.add(obj);
		}
		c.close();
		return alObj;
	}

	public void insertPending(ObjNotif obj) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(PENDING_ID, obj.getID());
		initialValues.put(PENDING_STATUS, obj.getStatus());
		db.insert(TABLE_PENDING, null, initialValues);
	}

	/**
	 * Empties the pending table; with AUTOINCREMENT, new rows still get ids above those already
	 * used.
	 */
	public void deleteAllPending() {
		db.delete(TABLE_PENDING, null, null);
	}
}

/*
 * Opens the app's SQLite database `tccd` through one shared helper instance. `onCreate` builds
 * nine tables: notification and pending are defined here, and the other seven come from the create
 * statements of the `DB*` classes held as fields. `onUpgrade` drops every table and recreates the
 * same set, so any version change discards all stored rows. The column and table name constants
 * are package-visible so other classes in this package can reuse them.
 */
package com.valvadex.hitcc.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "tccd"; 						//database name
	static final String ID_NOTIF = "_id";
	static final String NOTIF_ID = "notifid"; 								//field notifid in table notification
	static final String NOTIF_CONTENT = "notifcontent"; 					//field notifcontent in table notification
	static final String NOTIF_TIME = "notiftime"; 							//field notiftime in table notification
	static final String NOTIF_STATUS = "notifstatus"; 						//field notifstatus in table notification
	static final String NOTIF_FAV = "notiffav"; 							//field notiffav in table notification
	static final String NOTIF_TYPE = "notiftype"; 							//field notiftype in table notification
	static final String TABLE_NOTIF = "notification"; 						//table notification
	static final String ID_PENDING = "_id";
	static final String PENDING_ID = "pendingid"; 							//field pendingid in table pending
	static final String PENDING_STATUS = "pendingstatus"; 					//field pendingstatus in table pending
	static final String TABLE_PENDING = "pending"; 							//table pending
	static final String TABLE_FRIEND = "friend"; 							//table friend
	static final String TABLE_POST = "post"; 								//table post
	static final String TABLE_USER = "user"; 								//table user
	static final String POST_CREATOR_NICK_NAME = "postcreatornickname"; 	//field postcreatornickname in table post
	static final String USER_NICK_NAME = "usernickname"; 					//field usernickname in table user
	static final String FRIEND_NiCK_NAME = "friendnickname"; 				//field friendnickname in table friend
	
	/**
	 * When this is raised above the version stored on a device, `SQLiteOpenHelper` calls
	 * `onUpgrade` there, which wipes and rebuilds every table.
	 */
	static final int DATABASE_VERSION = 3;									//database version
	private static DatabaseHelper mInstance;
	/**
	 * Only the first call constructs the helper, and a Context passed on a later call is ignored.
	 */
	public static DatabaseHelper getInstance(Context ctx) {
		if (mInstance == null) mInstance = new DatabaseHelper(ctx);
		return mInstance;
	}
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	//Create all the table
	static final String CREATE_TABLE_NOTIF = "create table notification (_id integer primary key autoincrement, "
												 + NOTIF_ID + " text, "
												 + NOTIF_CONTENT + " text not null, "
												 + NOTIF_TIME + " text not null, "
												 + NOTIF_STATUS + " text not null, "
												 + NOTIF_FAV + " text not null,"
												 + NOTIF_TYPE + " integer not null);";
	/**
	 * Unlike notification, neither pending column has a not-null constraint, so rows may hold
	 * nulls.
	 */
	static final String CREATE_TABLE_PENDING = "create table pending (_id integer primary key autoincrement, "
													   + PENDING_ID + " text, "
													   + PENDING_STATUS + " text);"; 

	/**
	 * These instances are used here only for their create statements.
	 */
	DBFriend dbFriend = new DBFriend();
	DBUser dbUser = new DBUser();
	DBChat dbChat = new DBChat();
	DBChatRoom dbChatRoom = new DBChatRoom();
	DBMember dbMember = new DBMember();
	DBUserDetail dbUserDetail = new DBUserDetail();
	DBGroup dbGroup = new DBGroup();
	
	/**
	 * Runs the nine create statements in order. An `SQLException` is printed and caught, so the
	 * tables after the failing statement are not created, and the method still returns normally.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try { 
			db.execSQL(CREATE_TABLE_NOTIF);
			db.execSQL(CREATE_TABLE_PENDING);
			db.execSQL(dbFriend.getCreateTableFriend());
			db.execSQL(dbUser.getCreateTableUser());
			db.execSQL(dbChat.getCreateTableChat());
			db.execSQL(dbChatRoom.getCreateTableChatRoom());
			db.execSQL(dbMember.getCreateTableMember());
			db.execSQL(dbUserDetail.getCreateTableUserDetail());
			db.execSQL(dbGroup.getCreateTableGroup());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * `SQLiteOpenHelper` calls this when the stored version is below `DATABASE_VERSION`, so the
	 * check holds on each call. For example, a device at version 2 gives 3 > 2, and every table is
	 * dropped and rebuilt empty. Each dropped name must match a table name in the create
	 * statements, or the old table survives and its create then throws.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(DATABASE_VERSION > oldVersion) {
			db.execSQL("drop table if exists notification");
			db.execSQL("drop table if exists pending");
			db.execSQL("drop table if exists friend");
			db.execSQL("drop table if exists user");
			db.execSQL("drop table if exists chat");
			db.execSQL("drop table if exists chatroom");
			db.execSQL("drop table if exists member");
			db.execSQL("drop table if exists userdetail");
			db.execSQL("drop table if exists chatgroup");
			// Recreates the tables in the same order as `onCreate`, so both paths end with the
			// same schema.
			db.execSQL(CREATE_TABLE_NOTIF);
			db.execSQL(CREATE_TABLE_PENDING);
			db.execSQL(dbFriend.getCreateTableFriend());
			db.execSQL(dbUser.getCreateTableUser());
			db.execSQL(dbChat.getCreateTableChat());
			db.execSQL(dbChatRoom.getCreateTableChatRoom());
			db.execSQL(dbMember.getCreateTableMember());
			db.execSQL(dbUserDetail.getCreateTableUserDetail());
			db.execSQL(dbGroup.getCreateTableGroup());
		}
	}
}

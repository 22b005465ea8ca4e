/*
 * Holds the schema of the local "pushnotif" SQLite table and converts between ObjPushNotif objects
 * and its rows. getValues builds the ContentValues for writing a row, and getDBPushNotif reads the
 * remaining rows of a cursor into a list. The getters expose the table name, column names and
 * create statement to the code that opens the database.
 */
package com.valvadex.hitcc.job.home;

import android.content.ContentValues;
import android.database.Cursor;

import com.valvadex.hitcc.job.model.ObjPushNotif;

import java.util.ArrayList;

public class DBPushNotif {

	/* push_notif Table - table info */
	public final  String TABLE_PUSH_NOTIF = "pushnotif";
	public final  String ID_PUSH_NOTIF = "_id";
	public final  String PUSH_NOTIF_ID = "pushnotifid";
	public final  String PUSH_NOTIF_TYPE = "pushnotiftype";
	public final  String PUSH_NOTIF_ID_RELATED = "pushnotifrelated";
	public final  String PUSH_NOTIF_ID_PARENT = "pushnotifparent";

	/* push_notif Table - create table sql query */
	final  String CREATE_TABLE_PUSH_NOTIF="create table "+TABLE_PUSH_NOTIF+
			" ("+ID_PUSH_NOTIF+" integer primary key autoincrement, "
			+PUSH_NOTIF_ID+" text, "
			+PUSH_NOTIF_TYPE+" text unique, "
			+PUSH_NOTIF_ID_RELATED+" text, "
			+PUSH_NOTIF_ID_PARENT+" text);";

		
		/**
		 * The _id column is left out so that SQLite's autoincrement assigns it.
		 */
		public ContentValues getValues(ObjPushNotif obj) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(PUSH_NOTIF_ID, obj.getId());
			initialValues.put(PUSH_NOTIF_TYPE, obj.getType());
			initialValues.put(PUSH_NOTIF_ID_RELATED, obj.getIdRelated());
			initialValues.put(PUSH_NOTIF_ID_PARENT, obj.getIdParent());
			return initialValues;
		}
		
		/**
		 * Reads by column index, so the cursor's columns must be in table order: _id at 0, then
		 * id, type, related and parent at 1 to 4. Reading starts from the cursor's current
		 * position, and the cursor is closed afterwards, so callers must not use it again.
		 */
		public ArrayList<ObjPushNotif> getDBPushNotif(Cursor c) {
			ArrayList<ObjPushNotif> alObj = new ArrayList<ObjPushNotif>();
			while (c.moveToNext()) {
				ObjPushNotif obj = new ObjPushNotif();
				obj.setId(c.getString(1));
				obj.setType(c.getString(2));
				obj.setIdRelated(c.getString(3));
				obj.setIdParent(c.getString(4));
				alObj.add(obj);
			}
			c.close();
			return alObj;
		}
		public String getTablePushNotif()
		{
			return TABLE_PUSH_NOTIF;
		}
		public String getIdPushNotif()
		{
			return ID_PUSH_NOTIF;
		}
		public String getPushNotifId()
		{
			return PUSH_NOTIF_ID;
		}
		public String getPushNotifType()
		{
			return PUSH_NOTIF_TYPE;
		}
		public String getPushNotifIdRelated()
		{
			return PUSH_NOTIF_ID_RELATED;
		}
		public String getPushNotifIdParent()
		{
			return PUSH_NOTIF_ID_PARENT;
		}
		public String getCreateTablePushNotif()
		{
			return CREATE_TABLE_PUSH_NOTIF ;
		}
}

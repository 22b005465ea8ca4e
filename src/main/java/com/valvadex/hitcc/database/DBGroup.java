/*
 * Defines the SQLite table for joined groups, named chatgroup, and converts ObjGroup objects to
 * and from its rows. getValues fills a whole row for insert. Three update builders each change
 * only the name, only the avatar, or both. getDBGroup reads rows back by position. getGroup_photo
 * returns the groupavator column name, so "photo" in ObjGroup and "avator" in the schema refer to
 * the same data.
 */
package com.valvadex.hitcc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.valvadex.hitcc.model.ObjGroup;

import java.util.ArrayList;

public class DBGroup
{
	final String TABLE_GROUP = "chatgroup";
	final String ID_GROUP = "_id";
	final String GROUP_ID = "groupid";				
	final String GROUP_NAME = "groupname";
	final String GROUP_AVATOR = "groupavator";
	final String JOIN_TIME = "jointime";
	
	final String CREATE_TABLE_GROUP = "create table chatgroup ("
		+ "_id integer primary key autoincrement, "
		+ "groupid text, "
		+ "groupname text, "
		+ "groupavator text, "
		+ "jointime integer"
		+ ");";


	/**
	 * Reads groupid, groupname, groupavator and jointime from positions 1 to 4, skipping _id at 0.
	 * It relies on select-all column order and returns an empty list for an empty cursor.
	 */
	public ArrayList<ObjGroup> getDBGroup(Cursor c)
	{
		ArrayList<ObjGroup> alObj = new ArrayList<ObjGroup>();
		while(c.moveToNext())
		{
			ObjGroup obj = new ObjGroup();
			obj.setGroup_id(c.getString(1));
			obj.setGroup_name(c.getString(2));
			obj.setGroup_photo(c.getString(3));
			obj.setJoin_time(c.getLong(4));;
			alObj.add(obj);
		}
		return alObj;
	}
	
	public ContentValues getValues(ObjGroup objGroup)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(GROUP_ID, objGroup.getGroup_id());
		contentValues.put(GROUP_NAME,objGroup.getGroup_name());
		contentValues.put(GROUP_AVATOR,objGroup.getGroup_photo());
		contentValues.put(JOIN_TIME,objGroup.getJoin_time());
		return contentValues;
	}

	/**
	 * Partial update: only groupname is written, so the avatar and join time of the matched rows
	 * stay unchanged.
	 */
	public ContentValues updateGroupName(ObjGroup obj)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(GROUP_NAME, obj.getGroup_name());
		return contentValues;
	}
	
	public ContentValues updateGroupAvator(ObjGroup obj)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(GROUP_AVATOR, obj.getGroup_photo());
		return contentValues;
	}
	
	public ContentValues updateGroupNameOrAvator(ObjGroup obj)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(GROUP_NAME, obj.getGroup_name());
		contentValues.put(GROUP_AVATOR,obj.getGroup_photo());
		return contentValues;
	}
	
	public String getGroup_id() 
	{
		return GROUP_ID;
	}

	public String getGroup_name() 
	{
		return GROUP_NAME;
	}

	public String getGroup_photo()
	{
		return GROUP_AVATOR;
	}
	
	public String getJoin_time()
	{
		return JOIN_TIME;
	}

	
	public String getCreateTableGroup() 
	{
		return CREATE_TABLE_GROUP;
	}

	public String getTableGroup()
	{
		return TABLE_GROUP;
	}
}

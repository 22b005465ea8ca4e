/*
 * Defines the SQLite table for the logged-in user profile and maps ObjUser objects to and from its
 * rows. loginid is unique, so a second insert with the same login id fails rather than adding a
 * row. getDBUser reads by position and relies on create-table order: loginid 1, username 2,
 * usernickname 3, user_id 4 and useravatar 5.
 */
package com.valvadex.hitcc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.valvadex.hitcc.model.ObjUser;

public class DBUser 
{
	final String TABLE_USER = "user";
	final String ID_USER = "_id";
	final String USER_LOGIN_ID = "loginid";
	
	final String USER_NAME = "username";
	final String USER_NICK_NAME = "usernickname";
	final String USER_IMGURL = "useravatar";
	final String USER_ID = "user_id";
	
	final String CREATE_TABLE_USER = "create table user (" +
				"_id integer primary key autoincrement, "
				+ "loginid text unique, "
				+ "username text, "
				+ "usernickname text, "
				+ "user_id text, "
				+ "useravatar text"
				+ ");";
        

	/**
	 * Keeps only the last row read, or null if there are none. Unlike the readers in the other
	 * table classes, it closes the cursor itself, so the caller must not use or close that cursor
	 * afterwards.
	 */
	public ObjUser getDBUser(Cursor c)
	{
		ObjUser obj = null;
		while(c.moveToNext())
		{
			obj = new ObjUser();
			obj.setLoginId(c.getString(1));
			obj.setName(c.getString(2));
			obj.setNickName(c.getString(3));
			obj.setUser_id(c.getString(4));
			obj.setImgUrl(c.getString(5));
		}
		c.close();
		return obj;
	}

	public ContentValues getValues(ObjUser obj)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(USER_LOGIN_ID, obj.getLoginId());
		initialValues.put(USER_NAME, obj.getName());
		initialValues.put(USER_NICK_NAME, obj.getNickName());
		initialValues.put(USER_ID, obj.getUser_id());
		initialValues.put(USER_IMGURL, obj.getImgUrl());
		return initialValues;
	}
	
	public String getUserLoginId() 
	{
		return USER_LOGIN_ID;
	}

	public String getUserName() 
	{
		return USER_NAME;
	}

	public String getUserNickName() 
	{
		return USER_NICK_NAME;
	}
	
	public String getUserImgurl() 
	{
		return USER_IMGURL;
	}

	
	public String getTableUser()
	{
		return TABLE_USER;
	}
	
	public String getCreateTableUser()
	{
		return CREATE_TABLE_USER;
	}
}

/*
 * Defines the SQLite friend table and builds its insert values from an ObjFriend. Every row is
 * tagged with the login id current at build time. Unlike the other table helpers here, the column
 * name fields are public, so callers can use them directly or through the getters.
 */
package com.valvadex.hitcc.database;

import android.content.ContentValues;

import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.GlobalVariables;

public class DBFriend 
{
	public final String TABLE_FRIEND = "friend";
	public final String ID_FRIEND = "_id";
	public final String FRIEND_ID = "friend_id";
	public final String FRIEND_PINYIN = "friend_pinYin";
	public final String FRIEND_CURRENTLOGINID = "current_loginId";
	public final String USER_ID = "user_id";
	
	/**
	 * friend_id is unique. A second insert with the same friend_id breaks the constraint instead
	 * of adding a duplicate row.
	 */
	final String CREATE_TABLE_FRIEND = "create table friend ("
		+ "_id integer primary key autoincrement, "
		+ "friend_id text unique, "
		+ "friend_pinYin text, "
		+ "user_id text, "
		+ "current_loginId text"
		+ "); ";

	public ContentValues getValues(ObjFriend f)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(FRIEND_ID, f.getFriend_id());
		initialValues.put(FRIEND_PINYIN, f.getFriend_pinyin());
		initialValues.put(USER_ID, f.getUser_id());
		// current_loginId is read from GlobalVariables.LOGIN_ID when the values are built, not
		// taken from the ObjFriend.
		initialValues.put(FRIEND_CURRENTLOGINID, GlobalVariables.LOGIN_ID);
		return initialValues;
	}
	
	public String getTableFriend() 
	{
		return TABLE_FRIEND;
	}

	public String getIdFriend() 
	{
		return ID_FRIEND;
	}

	public String getFriendId() 
	{
		return FRIEND_ID;
	}
	
	public String getFriendPinYin() 
	{
		return FRIEND_PINYIN;
	}
	
	public String getFriendCurrentLoginId() 
	{
		return FRIEND_CURRENTLOGINID;
	}

	public String getCreateTableFriend()
	{
		return CREATE_TABLE_FRIEND;
	}
	
	public String getUSER_ID() 
	{
		return USER_ID;
	}
}

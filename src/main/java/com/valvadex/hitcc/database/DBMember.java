/*
 * Defines a SQLite table linking a chat room id to a member id, one row per membership, and maps
 * ObjMember objects to and from it. The schema has no unique constraint, so inserting the same
 * pair twice stores two rows. The readers depend on chatroomid and memberId sitting at positions 1
 * and 2.
 */
package com.valvadex.hitcc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.valvadex.hitcc.model.ObjMember;

import java.util.ArrayList;

public class DBMember
{
	final String TABLE_MEMBER = "member";
	final String ID_CHATROOM = "_id";
	final String CHATROOM_ID = "chatroomid";
	final String MEMBER_ID = "memberId";
	
	final String CREATE_TABLE_MEMBER = "create table member ("
		+ "_id integer primary key autoincrement, "
		+ "chatroomid text, "
		+ "memberId text"
		+ ");";

	public ContentValues getValues(ObjMember obj)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHATROOM_ID, obj.getChatRoomId());
		contentValues.put(MEMBER_ID,obj.getMemberId());
		return contentValues;
	}
	
	/**
	 * Each row overwrites the previous object, so this returns the last membership read, or null
	 * for an empty cursor.
	 */
	public ObjMember getObjMember(Cursor c)
	{
		ObjMember obj = null;
		while(c.moveToNext())
		{
			obj = new ObjMember();
			obj.setChatRoomId(c.getString(1));
			obj.setMemberId(c.getString(2));
		}
		return obj;
	}
	
	public ArrayList<ObjMember> getGroupMembers(Cursor c)
	{
		ArrayList<ObjMember> list = new ArrayList<ObjMember>();
		while(c.moveToNext())
		{
			ObjMember obj = new ObjMember();
			obj.setChatRoomId(c.getString(1));
			obj.setMemberId(c.getString(2));
			list.add(obj);
		}		
		return list;
	}
	
	public String getChatRoomId()
	{
		return CHATROOM_ID;
	}
	
	public String getMemberId()
	{
		return MEMBER_ID;
	}
	
	public String getTableMember()
	{
		return TABLE_MEMBER;
	}
	
	public String getCreateTableMember()
	{
		return CREATE_TABLE_MEMBER;
	}
}

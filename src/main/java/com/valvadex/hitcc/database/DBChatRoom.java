/*
 * Defines the SQLite schema for the chat room list and maps ObjChatRoom objects to and from its
 * rows. One full-row builder fills every column. Several narrower builders touch only the columns
 * a given change needs, such as last message, read and display flags, or group name and avatar,
 * and leave the other columns as they are on update. getDBChatRoom and getChatRoom read rows by
 * position, so they depend on the cursor returning columns in create-table order. The getters
 * expose the table and column names for building queries.
 */
package com.valvadex.hitcc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.valvadex.hitcc.model.ObjChatRoom;

import java.util.ArrayList;

/**
 * 聊天室数据库
 */

public class DBChatRoom 
{
	final String TABLE_CHATROOM = "chatroom";
	final String ID_CHATROOM = "_id";
	final String CHATROOM_ID = "chatroomid";
	final String RECEIVER_ID = "receiverid";
	final String CHATROOM_NAME = "chatroomname";
	final String CHATROOM_AVATOR = "chatroomavator";
	final String IS_GROUP = "isgroupchat";
	final String LAST_MESSAGE = "lastmessage";
	final String UPDATE_TIME = "updatetime";
	/**
	 * 群成员
	 */
	final String GROUP_MEMBERS = "groupmembers";
	final String IS_READ = "isread";
	final String IS_DISPLAY = "isdisplay";
	
	/**
	 * Positions follow this order: chatroomid is 1 and isdisplay is 10, as read in getDBChatRoom
	 * and getChatRoom. groupmembers is an integer count, read with getInt.
	 */
	final String CREATE_TABLE_CHATROOM = "create table chatroom ("
		+ "_id integer primary key autoincrement, "
		+ "chatroomid text, "
		+ "receiverid text, "
		+ "chatroomname text, "
		+ "chatroomavator text, "
		+ "isgroupchat integer, "
		+ "lastmessage text, "
		+ "updatetime integer, "
		+ "groupmembers integer, "
		+ "isread integer, "
		+ "isdisplay integer"
		+ ");";

	
	/**
	 * Writes all ten data columns, so an update built from it resets the read and display flags
	 * along with everything else.
	 */
	public ContentValues getValues(ObjChatRoom objChatRoom)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHATROOM_ID, objChatRoom.getChatRoomId());
		contentValues.put(RECEIVER_ID,objChatRoom.getReceiverId());
		contentValues.put(CHATROOM_NAME,objChatRoom.getChatRoomName());
		contentValues.put(CHATROOM_AVATOR,objChatRoom.getChatRoomAvator());
		// isgroupchat is put as the text "1" or "0". The integer affinity of the column stores it
		// as a number, so the readers' getInt(5) == 1 check sees the same value.
		if(objChatRoom.isGroup())
			contentValues.put(IS_GROUP, "1");
		else
			contentValues.put(IS_GROUP, "0");
		contentValues.put(LAST_MESSAGE,objChatRoom.getLastMessage());
		contentValues.put(UPDATE_TIME,objChatRoom.getUpdateTime());
		contentValues.put(GROUP_MEMBERS, objChatRoom.getGroupMemers());
		contentValues.put(IS_READ,objChatRoom.isRead());
		contentValues.put(IS_DISPLAY,objChatRoom.isDisplay());
		return contentValues;
	}
	
	/**
	 * Covers only the identity columns, isgroupchat and update time. Because lastmessage, isread
	 * and isdisplay are left out, an insert leaves them NULL and an update keeps their current
	 * values. Here isgroupchat takes isGroup() directly rather than "1" or "0".
	 */
	public ContentValues getGroupValues(ObjChatRoom objChatRoom)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHATROOM_ID, objChatRoom.getChatRoomId());
		contentValues.put(RECEIVER_ID,objChatRoom.getReceiverId());
		contentValues.put(CHATROOM_NAME,objChatRoom.getChatRoomName());
		contentValues.put(CHATROOM_AVATOR,objChatRoom.getChatRoomAvator());
		contentValues.put(IS_GROUP,objChatRoom.isGroup());
		contentValues.put(UPDATE_TIME,objChatRoom.getUpdateTime());
		contentValues.put(GROUP_MEMBERS, objChatRoom.getGroupMemers());
		return contentValues;
	}
	
	/**
	 * Differs from updateMessageAndTime only by also writing isread. Use this one when the read
	 * flag must change together with the last message, and the other when it must be kept.
	 */
	public ContentValues updateValues(ObjChatRoom objChatRoom)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(LAST_MESSAGE,objChatRoom.getLastMessage());
		contentValues.put(UPDATE_TIME,objChatRoom.getUpdateTime());
		contentValues.put(IS_DISPLAY,objChatRoom.isDisplay());
		contentValues.put(IS_READ,objChatRoom.isRead());
		return contentValues;
	}

	public ContentValues updateMessageAndTime(ObjChatRoom objChatRoom)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(LAST_MESSAGE,objChatRoom.getLastMessage());
		contentValues.put(UPDATE_TIME,objChatRoom.getUpdateTime());
		contentValues.put(IS_DISPLAY,objChatRoom.isDisplay());
		return contentValues;
	}
	
	public ContentValues updateGroupName(ObjChatRoom objgroup)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHATROOM_NAME,objgroup.getChatRoomName());
		return contentValues;
	}
	
	public ContentValues updateGroupAvator(ObjChatRoom objgroup)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHATROOM_AVATOR,objgroup.getChatRoomAvator());
		return contentValues;
	}
	
	public ContentValues updateGroupMessage(ObjChatRoom objgroup)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHATROOM_NAME,objgroup.getChatRoomName());
		contentValues.put(CHATROOM_AVATOR,objgroup.getChatRoomAvator());
		contentValues.put(UPDATE_TIME,objgroup.getUpdateTime());
		return contentValues;
	}
	
	/**
	 * Sets the display flag, the read flag and the last message in one update. The flags are
	 * expected as 1 for true, matching the readers' == 1 test.
	 */
	public ContentValues updateGroupIsDisplayOrRead(int isDisplay,int isread,String message)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(IS_DISPLAY,isDisplay);
		contentValues.put(IS_READ,isread);
		contentValues.put(LAST_MESSAGE, message);
		return contentValues;
	}
	
	/**
	 * Same columns as updateGroupIsDisplayOrRead, but lastmessage is always set to the fixed
	 * string "txt" instead of a caller value.
	 */
	public ContentValues updateChatRoomForDelete(int isDisplay,int isread)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(IS_DISPLAY, isDisplay);
		contentValues.put(IS_READ, isread);
		contentValues.put(LAST_MESSAGE, "txt");
		return contentValues;
	}
	
	public ContentValues updateGroupIsRead(int isread)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(IS_READ,isread);
		return contentValues;
	}
	
	/**
	 * Reads from the current cursor position to the end into a list. It is empty if no rows
	 * remain, and the cursor is left open.
	 */
	public ArrayList<ObjChatRoom> getDBChatRoom(Cursor c)
	{
		ArrayList<ObjChatRoom> alObj = new ArrayList<ObjChatRoom>();
		while(c.moveToNext())
		{
			ObjChatRoom obj = new ObjChatRoom();
			obj.setChatRoomId(c.getString(1));
			obj.setReceiverId(c.getString(2));
			obj.setChatRoomName(c.getString(3));
			obj.setChatRoomAvator(c.getString(4));
			obj.setGroup(c.getInt(5) == 1);
			obj.setLastMessage(c.getString(6));
			obj.setUpdateTime(c.getLong(7));
			obj.setGroupMemers(c.getInt(8));
			obj.setRead(c.getInt(9)==1);
			obj.setDisplay(c.getInt(10)==1);
			alObj.add(obj);
		}
		return alObj;
	}
	
	/**
	 * Keeps only the last row it reads, or returns null when the cursor has no rows.
	 */
	public ObjChatRoom getChatRoom(Cursor c)
	{
		ObjChatRoom obj = null;
		while(c.moveToNext())
		{
			obj = new ObjChatRoom();
			obj.setChatRoomId(c.getString(1));
			obj.setReceiverId(c.getString(2));
			obj.setChatRoomName(c.getString(3));
			obj.setChatRoomAvator(c.getString(4));
			obj.setGroup(c.getInt(5) == 1);
			obj.setLastMessage(c.getString(6));
			obj.setUpdateTime(c.getLong(7));
			obj.setGroupMemers(c.getInt(8));
			obj.setRead(c.getInt(9)==1);
			obj.setDisplay(c.getInt(10)==1);
		}
		return obj;
	}
	
	public String getTableChatRoom()
	{
		return TABLE_CHATROOM;
	}
	
	public String getChatRoomId() 
	{
		return CHATROOM_ID;
	}
	
	public String getReceiverId() 
	{
		return RECEIVER_ID;
	}
	
	public String getChatRoomName() 
	{
		return CHATROOM_NAME;
	}
	
	public String getChatRoomAvator() 
	{
		return CHATROOM_AVATOR;
	}
	
	public String getIsGroup() 
	{
		return IS_GROUP;
	}
	
	public String getLastMessage() 
	{
		return LAST_MESSAGE;
	}
	
	public String getUpdateTime() 
	{
		return UPDATE_TIME;
	}
	
	public String getIsRead() 
	{
		return IS_READ;
	}
	
	public String getIsDisplay() 
	{
		return IS_DISPLAY;
	}
	
	public String getGroupMembers()
	{
		return GROUP_MEMBERS;
	}
	
	public String getCreateTableChatRoom() 
	{
		return CREATE_TABLE_CHATROOM;
	}
}

/*
 * Defines the SQLite schema for the chat message table and converts between ObjChat objects and
 * its rows. getValues and getStatus build ContentValues for inserts and updates. getDBChat and
 * getChat read rows back by column position rather than by name. The string getters expose the
 * table name, column names and create statement so other code can build queries and selections.
 * Reading only works when the cursor's columns follow the create-table order, with _id at position
 * 0.
 */
package com.valvadex.hitcc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.valvadex.hitcc.model.ObjChat;

import java.util.ArrayList;

public class DBChat
{
	final String TABLE_CHAT = "chat";
	final String ID_CHAT = "_id";
	
	final String CHAT_FRIEND_ID = "friendid";
	final String CHAT_RECEIVER_ID = "receiverid";
	final String CHAT_SENDER_ID = "senderid";
	
	final String CHAT_SENDER_NAME = "sendername";
	final String CHAT_MESSAGE = "message";
	final String CHAT_CREATE_TIME = "createtime";
	
	final String CHAT_IS_RECEIVE = "isreceive";
	final String CHAT_LOCAL_PATH = "localpath";
	final String CHAT_IS_DOWNLOAD = "isDownLoad";
	final String ChAT_KEY = "chatkey";
	
	final String CHAT_STATUS = "chatstatus";
	final String CHAT_SHOW_TIME = "chatshowtime";
	final String CHAT_IS_READ = "isreaded";
	
	
	/**
	 * This column order fixes the cursor positions the readers use: _id is 0, friendid is 1 and so
	 * on up to isreaded at 13. Adding or reordering a column means shifting every getX(n) index in
	 * both getDBChat and getChat.
	 */
	final String CREATE_TABLE_CHAT = "create table chat ("
		+ "_id integer primary key autoincrement, "
		+ "friendid text, "
		+ "receiverid text, "
		+ "senderid text, "
		+ "message text, "
		+ "createtime integer, "
		+ "isreceive integer, "
		+ "localpath text, "
		+ "isDownLoad integer, "
		+ "chatkey text, "
		+ "sendername text, "
		+ "chatstatus text, "
		+ "chatshowtime integer, "
		+ "isreaded text "
		+ ");";
        

	/**
	 * Fills every column except _id, which autoincrement assigns on insert. Used for an update, it
	 * overwrites all thirteen data columns of the matched rows.
	 */
	public ContentValues getValues(ObjChat obj)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHAT_FRIEND_ID,obj.getFriendId());
		contentValues.put(CHAT_RECEIVER_ID,obj.getReceiverId());
		contentValues.put(CHAT_SENDER_ID,obj.getSenderId());
		contentValues.put(CHAT_MESSAGE,obj.getMessage());
		contentValues.put(CHAT_CREATE_TIME,obj.getCreateTime());
		contentValues.put(CHAT_IS_RECEIVE,obj.getIsReceive());
		contentValues.put(CHAT_LOCAL_PATH,obj.getLocalPath());
		contentValues.put(CHAT_IS_DOWNLOAD, obj.getIsDownLoad());
		contentValues.put(ChAT_KEY, obj.getChatKey());
		contentValues.put(CHAT_SENDER_NAME, obj.getSenderName());
		
		contentValues.put(CHAT_STATUS, obj.getStatus());
		contentValues.put(CHAT_SHOW_TIME, obj.getIsShowTime());
		contentValues.put(CHAT_IS_READ, obj.getIsReaded());

		return contentValues;
	}
	
	/**
	 * Builds a one-column update: the argument is written into chatstatus, and no other column is
	 * touched.
	 */
	public ContentValues getStatus(String chatKey)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(CHAT_STATUS, chatKey);
		return contentValues;
	}
	
	/**
	 * Advances from the cursor's current position to its end and turns each row into an ObjChat,
	 * so an empty cursor gives an empty list. The cursor is not closed here.
	 */
	public ArrayList<ObjChat> getDBChat(Cursor c)
	{
		ArrayList<ObjChat> alObj = new ArrayList<ObjChat>();
		while(c.moveToNext())
		{
			ObjChat obj = new ObjChat();
			obj.setFriendId(c.getString(1));
			obj.setReceiverId(c.getString(2));
			obj.setSenderId(c.getString(3));
			obj.setMessage(c.getString(4));
			obj.setCreateTime(c.getLong(5));
			// isreceive, isDownLoad and chatshowtime are read as true only when they hold exactly
			// 1, so 0 or 2 both give false. isreaded is stored and read as text.
			obj.setIsReceive(c.getInt(6) == 1);
			obj.setLocalPath(c.getString(7));
			obj.setIsDownLoad(c.getInt(8) == 1);
			obj.setChatKey(c.getString(9));
			obj.setSenderName(c.getString(10));
			obj.setStatus(c.getString(11));
			obj.setShowTime(c.getInt(12) == 1);
			obj.setIsReaded(c.getString(13));
			alObj.add(obj);
		}
		return alObj;
	}
	
	/**
	 * Uses the same mapping as getDBChat, but each row replaces the previous object. With three
	 * rows the third is returned, and with no rows the result is null.
	 */
	public ObjChat getChat(Cursor c)
	{
		ObjChat obj = null;
		while(c.moveToNext())
		{
			obj = new ObjChat();
			obj.setFriendId(c.getString(1));
			obj.setReceiverId(c.getString(2));
			obj.setSenderId(c.getString(3));
			obj.setMessage(c.getString(4));
			obj.setCreateTime(c.getLong(5));
			obj.setIsReceive(c.getInt(6) == 1);
			obj.setLocalPath(c.getString(7));
			obj.setIsDownLoad(c.getInt(8) == 1);
			obj.setChatKey(c.getString(9));
			obj.setSenderName(c.getString(10));
			obj.setStatus(c.getString(11));
			obj.setShowTime(c.getInt(12) == 1);
			obj.setIsReaded(c.getString(13));
		}
		return obj;
	}
	
	public String getTableChat()
	{
		return TABLE_CHAT;
	}
	
	public String getChatFriendId() 
	{
		return CHAT_FRIEND_ID;
	}

	public String getChatReceiverId() 
	{
		return CHAT_RECEIVER_ID;
	}

	public String getChatSenderId() 
	{
		return CHAT_SENDER_ID;
	}

	public String getChatMessage()
	{
		return CHAT_MESSAGE;
	}

	public String getChatCreateTime()
	{
		return CHAT_CREATE_TIME;
	}

	public String getChatLocalPath()
	{
		return CHAT_LOCAL_PATH;
	}

	public String getChatIsDownLoad()
	{
		return CHAT_IS_DOWNLOAD;
	}
	
	public String getChatSenderName()
	{
		return CHAT_SENDER_NAME;
	}
	
	public String getChatKey() 
	{
		return ChAT_KEY;
	}
	
	public String getCreateTableChat()
	{
		return CREATE_TABLE_CHAT;
	}
	
	public String getChatStatus()
	{
		return CHAT_STATUS;
	}
	
	public String getChatShowTime()
	{
		return CHAT_SHOW_TIME;
	}
}

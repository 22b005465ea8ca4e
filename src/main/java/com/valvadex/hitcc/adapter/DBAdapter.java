/*
 * Wraps one writable SQLite database, taken from a shared helper, and provides reads and writes
 * for friends, users, user details, chats, chat rooms, group members and groups. Generic
 * dbGet/dbInsert/dbUpdate/dbDelete helpers build "column=?" clauses with bound arguments. Most
 * entity methods get their table and column names, ContentValues and cursor-to-model conversion
 * from the per-table DB* objects and route through those helpers. open() must run before any other
 * call, because every method uses the db field it sets. Friend writes wrap the friend and user
 * tables in one transaction, and several raw SQL queries join or filter across tables and read
 * columns by position.
 */
package com.valvadex.hitcc.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvadex.hitcc.database.DBChat;
import com.valvadex.hitcc.database.DBChatRoom;
import com.valvadex.hitcc.database.DBFriend;
import com.valvadex.hitcc.database.DBGroup;
import com.valvadex.hitcc.database.DBMember;
import com.valvadex.hitcc.database.DBUser;
import com.valvadex.hitcc.database.DBUserDetail;
import com.valvadex.hitcc.database.DatabaseHelper;
import com.valvadex.hitcc.model.ObjChat;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.model.ObjGroup;
import com.valvadex.hitcc.model.ObjMember;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.util.GlobalVariables;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class DBAdapter {
	public static final String DATABASE_NAME = "tccd";
	static final int DATABASE_VERSION = 1;
	static final String TAG = "DBAdapter";
	static final String FRIEND_NiCK_NAME = "friendnickname";
	static final String USER_NICK_NAME = "usernickname";
	static final String POST_CREATOR_NICK_NAME = "postcreatornickname";
	static final String TABLE_USER = "user";
	static final String TABLE_POST = "post";
	static final String TABLE_FRIEND = "friend";
	static final String TABLE_NOTIF = "notification";
	static final String TABLE_PENDING = "pending";
	static final String ID_NOTIF = "_id";
	static final String NOTIF_ID = "notifid";
	static final String NOTIF_CONTENT = "notifcontent";
	static final String NOTIF_TIME = "notiftime";
	static final String NOTIF_STATUS = "notifstatus";
	static final String NOTIF_FAV = "notiffav";
	static final String NOTIF_TYPE = "notiftype";
	static final String ID_PENDING = "_id";
	static final String PENDING_ID = "pendingid";
	static final String PENDING_STATUS = "pendingstatus";

	/**
	 * Schema text for the notification table, with an autoincrement _id. Only notifid may be null;
	 * every other data column is not null, so any insert must supply content, time, status, fav
	 * and an integer type. deleteAllNotif clears this table.
	 */
	static final String CREATE_TABLE_NOTIF = "create table " + TABLE_NOTIF
			+ " (" + ID_NOTIF + " integer primary key autoincrement, "
			+ NOTIF_ID + " text, " + NOTIF_CONTENT + " text not null, "
			+ NOTIF_TIME + " text not null, " + NOTIF_STATUS + " text not null, "
			+ NOTIF_FAV + " text not null," + NOTIF_TYPE + " integer not null);";

	/**
	 * Schema text for the pending table. Apart from the autoincrement _id, both columns accept
	 * null.
	 */
	static final String CREATE_TABLE_PENDING = "create table " + TABLE_PENDING
			+ " (" + ID_PENDING + " integer primary key autoincrement, "
			+ PENDING_ID + " text, " + PENDING_STATUS + " text);";

	/**
	 * Null until open() assigns it; every query, insert, update, delete and transaction below goes
	 * through this reference.
	 */
	SQLiteDatabase db;
	/**
	 * Static, so constructing any adapter replaces the context seen by all instances.
	 */
	static Context context;
	/**
	 * Obtained from DatabaseHelper.getInstance in the constructor; open() asks it for the writable
	 * database.
	 */
	DatabaseHelper DBHelper;
	/**
	 * The DB* helpers supply table names, column names, ContentValues builders and cursor readers.
	 * Each adapter creates its own set.
	 */
	DBFriend dbFriend = new DBFriend();
	DBUser dbUser = new DBUser();
	DBChat dbChat = new DBChat();
	DBChatRoom dbChatRoom = new DBChatRoom();
	DBMember dbMember = new DBMember();
	DBUserDetail dbUserDetail = new DBUserDetail();
	DBGroup dbGroup = new DBGroup();

	/**
	 * Only stores the context and helper; the database is not opened here, so callers still need
	 * open().
	 */
	public DBAdapter(Context ctx) {
		DBAdapter.context = ctx;
		DBHelper = DatabaseHelper.getInstance(ctx);
	}

	/**
	 * Returns this so construction and opening can be chained, as in new DBAdapter(ctx).open().
	 */
	public DBAdapter open() {
		db = DBHelper.getWritableDatabase();//通过 DatabaseHelper 获取可写数据库
		return this;
	}
	

	/**
	 * Selects every column of the table with no filter. When isAscending is false, " DESC" is
	 * appended to the sort column, so "createtime" becomes "createtime DESC".
	 */
	public Cursor dbGet(String table, String sort, boolean isAscending) {
		if (isAscending) {
			return db.query(table, null, null, null, null, null, sort);
		} else {
			return db.query(table, null, null, null, null, null, sort + " DESC");
		}

	}
	
	/**
	 * The column name is concatenated into the clause and the value is bound as an argument, so
	 * values need no quoting. The sort text is passed to the query unchanged.
	 */
	public Cursor dbGet(String table, String where, String equalsTo, String sort, boolean isAscending) {
		return db.query(table, null, where + "=?", new String[] { equalsTo }, null, null, sort);
	}
	
	
	/**
	 * Both conditions must match (AND); the bound values go in the same order as the two column
	 * names.
	 */
	public Cursor dbGet(String table, String where, String where2, String equalsTo, String equalsTo2, String sort, boolean isAscending) {
		return db.query(table, null, where + "=?" + " AND " + where2 + "=?",
				new String[] { equalsTo , equalsTo2 }, null, null, sort);
	}


	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
	 */
	public long dbInsert(String table, ContentValues val){
		return db.insert(table, null, val);
	}

    /**
     * Returns the number of rows changed; zero matches is not an error.
     */
    public int dbUpdate(String table, ContentValues values, String where, String equalsTo) {
        return db.update(table, values, where + "=?", new String[]{ equalsTo });}

    /**
     * Updates only rows matching both columns, the form used for chat rooms and their composite
     * receiver/room key.
     */
    public int dbUpdate(String table, ContentValues values, String where, String equalsTo, String where2, String equalsTo2) {
        return db.update(table, values, where + "=? AND " + where2 + "=?", new String[]{ equalsTo, equalsTo2 });
    }

	/**
	 * Returns how many rows were removed.
	 */
	public int dbDelete(String table, String where, String equalsTo) {
		return db.delete(table, where + "=?" , new String[] { equalsTo });
	}

	public int dbDelete(String table, String where, String equalsTo, String where2, String equalsTo2) {
		return db.delete(table, where + "=?" + " AND " + where2 + "=?", new String[] { equalsTo, equalsTo2 });
	}

	/**
	 * friendsInsertOrUpdate returns 1 on commit and 0 on failure, so the total counts the friends
	 * written. For example, three friends with one failure give 2, and an empty list gives 0.
	 */
	public long friendsInsert(ArrayList<ObjFriend> alObj){
		long count = 0;
		for(ObjFriend objFriend : alObj){
				count += friendsInsertOrUpdate(objFriend);
		}
		return count;
	}

	/**
	 * Joins friend to user where the friend id equals the user's login id, then filters on friend
	 * id. Only the first matching row is read, and null means no match. Values are read by
	 * position, so the select list and the indices 0 to 6 must stay in step; the nickname column
	 * is selected twice, at positions 2 and 3.
	 */
	public ObjFriend friendsGetBy(String id){
		String sql = "select " + dbFriend.getFriendId() + ","
				+ dbUser.getUserName() + "," + dbUser.getUserNickName() + ","
				+ dbUser.getUserNickName() + "," + dbUser.getUserImgurl() + ","
				+ dbFriend.getFriendPinYin() + ","
				+ dbFriend.getTableFriend() + "." + dbFriend.getUSER_ID()
				+ " from " + dbFriend.getTableFriend() + " , "
				+ dbUser.getTableUser() + " where "
				+ dbFriend.getFriendId() + "=" + dbUser.getUserLoginId()
				+ " and " + dbFriend.getFriendId() + "=?";
		ObjFriend objFriend = null;
		Cursor c = db.rawQuery(sql, new String[] { id });
		if(c.moveToNext()){
			objFriend = new ObjFriend();
			objFriend.setFriend_id(c.getString(0));
			objFriend.setLoginId(c.getString(1));
			objFriend.setName(c.getString(2));
			objFriend.setNickName(c.getString(3));
			objFriend.setImgUrl(c.getString(4));
			objFriend.setFriend_pinyin(c.getString(5));
			objFriend.setUser_id(c.getString(6));
		}
		c.close();
		return objFriend;
	}
	
	/**
	 * Same join and column layout as friendsGetBy. The filter is on the friend table's user id
	 * column, qualified with the table name because both tables may carry that column.
	 */
	public ObjFriend friendsGetByUserId(String id){
		String sql = "select " + dbFriend.getFriendId() + ","
				+ dbUser.getUserName() + "," + dbUser.getUserNickName() + ","
				+ dbUser.getUserNickName() + "," + dbUser.getUserImgurl() + ","
				+ dbFriend.getFriendPinYin() + ","
				+ dbFriend.getTableFriend() + "." + dbFriend.getUSER_ID()
				+ " from " + dbFriend.getTableFriend() + " , "
				+ dbUser.getTableUser() + " where "
				+ dbFriend.getFriendId() + "=" + dbUser.getUserLoginId()
				+ " and " + dbFriend.getTableFriend() + "." + dbFriend.getUSER_ID() + "=?";
		ObjFriend objFriend = null;
		Cursor c = db.rawQuery(sql, new String[] { id });
		if(c.moveToNext()){
			objFriend = new ObjFriend();
			objFriend.setFriend_id(c.getString(0));
			objFriend.setLoginId(c.getString(1));
			objFriend.setName(c.getString(2));
			objFriend.setNickName(c.getString(3));
			objFriend.setImgUrl(c.getString(4));
			objFriend.setFriend_pinyin(c.getString(5));
			objFriend.setUser_id(c.getString(6));
		}
		c.close();
		return objFriend;
	}
	
	/**
	 * Limits the join to friends of the current login (GlobalVariables.LOGIN_ID) and orders them
	 * by the pinyin column. This select list has six columns and no user id, so user_id stays
	 * unset on the returned objects.
	 */
	public ArrayList<ObjFriend> friendsGet() {
		String sql = "select " + dbFriend.getFriendId() + ","
				+ dbUser.getUserName() + "," + dbUser.getUserNickName() + ","
				+ dbUser.getUserNickName() + "," + dbUser.getUserImgurl() + ","
				+ dbFriend.getFriendPinYin() 
				+ " from " + dbFriend.getTableFriend() + " , "
				+ dbUser.getTableUser() + " where "
				+ dbFriend.getFriendId() + "=" + dbUser.getUserLoginId() + " and "
				+ dbFriend.getFriendCurrentLoginId() + "=? order by "
				+ dbFriend.getFriendPinYin();
		ArrayList<ObjFriend> arlist = new ArrayList<ObjFriend>();
		Cursor c = db.rawQuery(sql, new String[] { GlobalVariables.LOGIN_ID });
		while (c.moveToNext()) {
			ObjFriend objFriend = new ObjFriend();
			objFriend.setFriend_id(c.getString(0));
			objFriend.setLoginId(c.getString(1));
			objFriend.setName(c.getString(2));
			objFriend.setNickName(c.getString(3));
			objFriend.setImgUrl(c.getString(4));
			objFriend.setFriend_pinyin(c.getString(5));
			arlist.add(objFriend);
		}
		c.close();
		return arlist;
	}
	
	/**
	 * Returns the open cursor, so the caller must close it. Here the nickname appears only once,
	 * which shifts positions: 0 friend id, 1 user name, 2 nickname, 3 image url, 4 pinyin, 5 user
	 * id.
	 */
	public Cursor friendsCursorGet() {
		String sql = "select " + dbFriend.getFriendId() + ","
				+ dbUser.getUserName() + "," + dbUser.getUserNickName() + ","
				+ dbUser.getUserImgurl() + ","
				+ dbFriend.getFriendPinYin() + ","
				+ dbFriend.getTableFriend() + "." + dbFriend.getUSER_ID()
				+ " from " + dbFriend.getTableFriend() + " , "
				+ dbUser.getTableUser() + " where "
				+ dbFriend.getFriendId() + "=" + dbUser.getUserLoginId()
				+ " and " + dbFriend.getFriendCurrentLoginId() + "=? order by "
				+ dbFriend.getFriendPinYin();
		// Prints the assembled SQL to standard output on each call.
		System.out.println(sql);
		Cursor c = db.rawQuery(sql, new String[] { GlobalVariables.LOGIN_ID });
		
		return c;
	}

	/**
	 * Upserts both the friend row and the matching user row in one transaction. It returns 1 when
	 * the transaction commits and 0 when an exception is caught.
	 */
	public long friendsInsertOrUpdate(ObjFriend objFriend) {

		// The existence checks and writes below all run inside this transaction, so they see the
		// same database state and are committed or rolled back together.
		db.beginTransaction();
		try {
			//查询是否有要添加的objFriend
			if (friendsGetBy(objFriend.getFriend_id()) != null) {
				//更新dbFriend
				dbUpdate(dbFriend.getTableFriend(),
						dbFriend.getValues(objFriend),
						dbFriend.getFriendId(), objFriend.getFriend_id());
			}else{ //首次添加则直接插入表
				// The friend row is inserted with db.insert directly. Its -1 failure result is not
				// checked, so it does not lead to a 0 return.
				db.insert(dbFriend.getTableFriend(), null, dbFriend.getValues(objFriend));
			}
			// The existence check looks up the user table by friend id. userUpdate then matches
			// rows by objFriend.getLoginId(), and ObjFriend is passed where ObjUser is expected.
			if (userGet(objFriend.getFriend_id()) != null) {
				//更新用户
				userUpdate(objFriend);
			} else {
				//插入数据
				userInsert(objFriend);
			}
			// Must stay the last step in the try block. If it is not reached, endTransaction rolls
			// back every write made above.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs before this return. Because the transaction was not
			// marked successful, endTransaction rolls back both tables.
			return 0;
		} finally {
			db.endTransaction();
	
		}
		return 1;
	}

	/**
	 * Updates the friend row by friend id and the user row by login id as one transaction. Updates
	 * that match no rows do not throw, so it still returns 1 when nothing changed.
	 */
	public int friendsUpdate(ObjFriend objFriend) {
		db.beginTransaction();

		try {
			dbUpdate(dbFriend.getTableFriend(),dbFriend.getValues(objFriend), dbFriend.getFriendId(), objFriend.getFriend_id());
			dbUpdate(dbUser.getTableUser(),dbUser.getValues(objFriend), dbUser.getUserLoginId(), objFriend.getLoginId());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.endTransaction();
		}
		return 1;
	}
	
	public int friendsDeleteAllByLoginId() {
		// Deletes only the friend rows owned by the current login, leaving other logins' friends
		// in place.
		return (int) dbDelete(dbFriend.getTableFriend(), dbFriend.getFriendCurrentLoginId(), GlobalVariables.LOGIN_ID);
	}
	
	public int friendsDeleteAll() {
		// A null where clause removes every friend row, whatever login owns it.
		return db.delete(dbFriend.getTableFriend(), null, null);
	}

	public int FriendDeleteById(String friend_id) {
		return (int) dbDelete(dbFriend.getTableFriend(), dbFriend.getFriendId(), friend_id);
	}


	public int GroupDeleteById(String group_id){
		return (int) dbDelete(dbGroup.getTableGroup(), dbGroup.getGroup_id(), group_id);
	}

	public long GroupInsertById(ObjGroup objGroup){
		return dbInsert(dbGroup.getTableGroup(), dbGroup.getValues(objGroup));
	}
	/***
	 * 群组分组
	 */
	public int groupsDeleteAll(){
		// Removes every group row.
		return db.delete(dbGroup.getTableGroup(), null, null);
	}

	public ArrayList<ObjGroup> groupsGet(){
		// Passing false appends DESC, so the most recently joined groups come first.
		return dbGroup.getDBGroup(dbGet(dbGroup.getTableGroup(), dbGroup.getJoin_time(), false));
	}

	public long groupsInsert(ArrayList<ObjGroup> alObj){
		long count = 0;
		for(ObjGroup obj : alObj){
			// Each group is inserted on its own, outside any transaction, so rows already inserted
			// stay if a later one fails. The total adds up the values dbInsert returns.
			count += dbInsert(dbGroup.getTableGroup(), dbGroup.getValues(obj));
		}
		return count;
	}

    /***
     * 修改群组名
     */
    public int updateGroupName(ObjGroup obj){
        // Only the columns in the ContentValues from dbGroup.updateGroupName are written, keyed by
        // group id.
        return dbUpdate(dbGroup.getTableGroup(), dbGroup.updateGroupName(obj), dbGroup.getGroup_id(), obj.getGroup_id());
    }

    /***
     * 修改群组头像
     */
    public int updateGroupAvator(ObjGroup obj){
        return dbUpdate(dbGroup.getTableGroup(), dbGroup.updateGroupAvator(obj), dbGroup.getGroup_id(), obj.getGroup_id());
    }

    public int updateGroupNameOrAvator(ObjGroup obj){
        // Writes whichever columns dbGroup.updateGroupNameOrAvator puts into its ContentValues,
        // for the row with this group id.
        return dbUpdate(dbGroup.getTableGroup(), dbGroup.updateGroupNameOrAvator(obj), dbGroup.getGroup_id(), obj.getGroup_id());
    }

	/***
	 * 用户好友
	 */
	public ObjUser userGet(String loginId){
		// Looks up the user row by login id. friendsInsertOrUpdate treats a null result as meaning
		// the user is absent.
		return dbUser.getDBUser(dbGet(dbUser.getTableUser(),dbUser.getUserLoginId(), loginId, "", false));
	}

	public long userInsert(ObjUser obj){
		return  dbInsert(dbUser.getTableUser(), dbUser.getValues(obj));
	}

	public int userUpdate(ObjUser obj){
		// Matches on the object's login id, so that value must already be set.
		return dbUpdate(dbUser.getTableUser(), dbUser.getValues(obj), dbUser.getUserLoginId(), obj.getLoginId());
	}

	/***
	 *  用户详细信息
	 */
	public ObjUserDetail userDetailGet(String loginId){
		// Same lookup pattern as userGet, against the user detail table.
		return dbUserDetail.getDBUserDetail(dbGet(dbUserDetail.getTableUserDetail(), dbUserDetail.getUserLoginId(), loginId, "", false));
	}

	public long userDetailInsert(ObjUserDetail obj){
		return dbInsert(dbUserDetail.getTableUserDetail(), dbUserDetail.getValues(obj));
	}

	public int userDetailUpdate(ObjUserDetail obj){
		return dbUpdate(dbUserDetail.getTableUserDetail(), dbUserDetail.getValues(obj), dbUserDetail.getUserLoginId(), obj.getLoginId());
	}

	/***
	 * 对话消息记录
	 */
	public ObjChat getLastestChat(String friendId, String chatReceivedId){
		// Orders by create time descending with limit 1, so only the newest message between this
		// friend id and receiver id is read.
		String sql = "select * from " + dbChat.getTableChat() + " where " +
				dbChat.getChatFriendId() + "=? and " + dbChat.getChatReceiverId() + "=? order by "+
				dbChat.getChatCreateTime() + " DESC limit 1";
		Cursor c = db.rawQuery(sql, new String[]{friendId, chatReceivedId});
		return dbChat.getChat(c);
	}

	/***
	 * 聊天记录，每页20条
	 */
	public ArrayList<ObjChat> chatGetByPage(String id, String username, int page){
		// Pages are 1-based and hold 20 rows, newest first: offset = (page-1)*20, so page 1 starts
		// at 0 and page 3 at 40.
		String sql = "select * "+
				" from " + dbChat.getTableChat() + " where " +
				dbChat.getChatFriendId() + "=? and "
				+ dbChat.getChatReceiverId() + "=? order by "+ dbChat.getChatCreateTime() + " DESC limit 20 offset "+ (page-1) * 20;
		Cursor c = db.rawQuery(sql, new String[] { id, username});
		return dbChat.getDBChat(c);
	}

	public ArrayList<ObjChat> chatGet(String id, String username){
		// The two-column dbGet passes the sort column without DESC, so these rows come oldest
		// first, unlike chatGetByPage.
		return dbChat.getDBChat(dbGet(dbChat.getTableChat(), dbChat.getChatFriendId(), dbChat.getChatReceiverId(), id, username, dbChat.getChatCreateTime(), false));
	}

	public ObjChat chatNewMessageIdGet(String newMessageid){
		// Looks up a single message by its chat key.
		return dbChat.getChat(dbGet(dbChat.getTableChat(), dbChat.getChatKey(), newMessageid, "", false));
	}

	public long chatInsert(ObjChat objChat){
		return dbInsert(dbChat.getTableChat(), dbChat.getValues(objChat));
	}

	public long chatUpdate(ObjChat objChat) {
		// Rewrites every column from getValues on the row with the same chat key.
		return dbUpdate(dbChat.getTableChat(), dbChat.getValues(objChat), dbChat.getChatKey(), objChat.getChatKey());
	}

	public long chatDelete(String id, String username){
		// Here id is matched against the receiver column and username against the friend column,
		// the opposite pairing from chatGet.
		return dbDelete(dbChat.getTableChat(), dbChat.getChatReceiverId(), id, dbChat.getChatFriendId(), username);
	}

	public long chatUpdateStatus(ObjChat objChat){
		// Changes only the status column, located by chat key.
		return dbUpdate(dbChat.getTableChat(), dbChat.getStatus(objChat.getStatus()), dbChat.getChatKey(), objChat.getChatKey());
	}


	public Cursor dbGet(String table, String where, String where2,String where3, String equalsTo, String equalsTo2, String equalsTo3, String sort, boolean isAscending){
		// Three-column AND filter; the bound values follow the order of the column names.
		return db.query(table, null, where + "=?" + " AND "+where2+"=?" + " AND "+where3+"=?", new String[] { equalsTo , equalsTo2, equalsTo3 }, null, null, sort);
	}
	/***
	 * 对话列表记录
	 */
	public ArrayList<ObjChatRoom> chatRoomGet(String receiver){
		// The sort text already carries " desc" and the single-column dbGet uses it as given, so
		// the most recently updated rooms come first.
		return dbChatRoom.getDBChatRoom(dbGet(dbChatRoom.getTableChatRoom(), dbChatRoom.getReceiverId(), receiver, dbChatRoom.getUpdateTime() + " desc", true));
	}

	/***
	 * 按是否群组获取对话列表
	 */
	public ArrayList<ObjChatRoom> chatRoomGetByGroup(String receiver, String isGroup){
		// Narrows the room list to one receiver and one isGroup value, newest update first.
		return dbChatRoom.getDBChatRoom(dbGet(dbChatRoom.getTableChatRoom(), dbChatRoom.getReceiverId(), dbChatRoom.getIsGroup(), receiver, isGroup, dbChatRoom.getUpdateTime() + " desc", true));
	}

	public long chatRoomsInsert(ArrayList<ObjChatRoom> alObj){
		long count = 0;
		for(ObjChatRoom obj: alObj){
			// Rooms are inserted one by one without a transaction; the result is the sum of the
			// insert return values.
			count += dbInsert(dbChatRoom.getTableChatRoom(), dbChatRoom.getValues(obj));
		}
		return count;
	}

	public long chatRoomsUpdate(ArrayList<ObjChatRoom> alObj){
		long count = 0;
		for(ObjChatRoom obj: alObj){
			// Each chat room is keyed by the pair receiver id and chat room id, and the result is
			// the total number of rows changed.
			count += dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.getValues(obj), dbChatRoom.getReceiverId(), obj.getReceiverId(), dbChatRoom.getChatRoomId(), obj.getChatRoomId());
		}
		return count;
	}

	public long chatGroupRoomsUpdate(ArrayList<ObjChatRoom> alObj){
		long count = 0;
		for(ObjChatRoom obj: alObj){
			// Same keyed update as chatRoomsUpdate, but writes the column set from getGroupValues.
			count += dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.getGroupValues(obj), dbChatRoom.getReceiverId(), obj.getReceiverId(), dbChatRoom.getChatRoomId(), obj.getChatRoomId());
		}
		return count;
	}

	public ObjChatRoom chatRoomGetBy(String receiverId, String chatRoomId){
		// Queries directly rather than through dbGet, with the same receiver/room filter and an
		// empty order clause.
		return dbChatRoom.getChatRoom(db.query(dbChatRoom.getTableChatRoom(), null, dbChatRoom.getReceiverId() + "=?" + " AND "+dbChatRoom.getChatRoomId()+"=?", new String[] { receiverId , chatRoomId }, null, null, ""));
	}

	public long chatRoomInsert(ObjChatRoom objChatRoom){
		long a = dbInsert(dbChatRoom.getTableChatRoom(), dbChatRoom.getValues(objChatRoom));
		return a;
	}

	public long chatRoomDelete(String chatRoomId, String loginusername){
		// Removes rows matching both this login's receiver id and the room id, so other receivers'
		// copies of the room remain.
		return dbDelete(dbChatRoom.getTableChatRoom(), dbChatRoom.getReceiverId(), loginusername, dbChatRoom.getChatRoomId(), chatRoomId);
	}

	public long chatRoomDeleteTrue(String chatRoomId, String loginusername){
		// Deletes with the same two conditions as chatRoomDelete, written directly against db.
		return db.delete(dbChatRoom.getTableChatRoom(), dbChatRoom.getReceiverId() + "=?" + " AND "+dbChatRoom.getChatRoomId()+"=?", new String[] { loginusername , chatRoomId });
	}

	public long chatRoomDeleteByLoginUsername(String loginusername){
		// Clears every chat room row belonging to one receiver.
		return dbDelete(dbChatRoom.getTableChatRoom(), dbChatRoom.getReceiverId(), loginusername);
	}

	public int chatRoomUpdateMessage(ObjChatRoom objChatRoom){
		// Writes only the message and time columns that updateMessageAndTime builds, keyed by
		// receiver and room id.
		int a=dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.updateMessageAndTime(objChatRoom),
				dbChatRoom.getReceiverId(), objChatRoom.getReceiverId(), dbChatRoom.getChatRoomId(), objChatRoom.getChatRoomId());
		return a;
	}

	public int chatRoomUpdateGroupName(ObjChatRoom objChatRoom) {
		return dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.updateGroupName(objChatRoom),
				dbChatRoom.getReceiverId(), objChatRoom.getReceiverId(), dbChatRoom.getChatRoomId(), objChatRoom.getChatRoomId());
	}

	public int chatRoomUpdateGroupAvator(ObjChatRoom objChatRoom) {
		return dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.updateGroupAvator(objChatRoom),
				dbChatRoom.getReceiverId(), objChatRoom.getReceiverId(), dbChatRoom.getChatRoomId(), objChatRoom.getChatRoomId());
	}

	public int chatRoomUpdate(ObjChatRoom objChatRoom) {
		return dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.updateValues(objChatRoom),
				dbChatRoom.getReceiverId(), objChatRoom.getReceiverId(), dbChatRoom.getChatRoomId(), objChatRoom.getChatRoomId());
	}

	public int chatRoomWholeUpdate(ObjChatRoom objChatRoom) {
		return dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.getValues(objChatRoom),
				dbChatRoom.getReceiverId(), objChatRoom.getReceiverId(), dbChatRoom.getChatRoomId(), objChatRoom.getChatRoomId());
	}

    public int chatRoomUpdateGroupMessage(ObjChatRoom objChatRoom) {
        return dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.updateGroupMessage(objChatRoom),
                dbChatRoom.getReceiverId(), objChatRoom.getReceiverId(), dbChatRoom.getChatRoomId(), objChatRoom.getChatRoomId());
    }

	public int chatRoomUpdateIsDisplayOrRead(String receiverId, String chatroomId, String isdisplay,String isread,String message){
		// Integer.parseInt throws NumberFormatException for non-numeric flag strings, and it does
		// so before any update is issued.
		return dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.updateGroupIsDisplayOrRead(Integer.parseInt(isdisplay),Integer.parseInt(isread),message),
				dbChatRoom.getReceiverId(), receiverId, dbChatRoom.getChatRoomId(), chatroomId);
	}

	public int chatRoomUpdateForDelete(String receiverId, String chatroomId, String isdisplay,String isread){
		// Same flag parsing as chatRoomUpdateIsDisplayOrRead, but writes the columns from
		// updateChatRoomForDelete.
		return dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.updateChatRoomForDelete(Integer.parseInt(isdisplay),Integer.parseInt(isread)),
				dbChatRoom.getReceiverId(), receiverId, dbChatRoom.getChatRoomId(), chatroomId);
	}

	public int chatRoomUpdateIsRead(String receiverId, String chatroomId, String isread){
		// Updates only the read flag for the receiver/room pair.
		return dbUpdate(dbChatRoom.getTableChatRoom(), dbChatRoom.updateGroupIsRead(Integer.parseInt(isread)),
				dbChatRoom.getReceiverId(), receiverId, dbChatRoom.getChatRoomId(), chatroomId);
	}
	
	/***
	 * 群组成员
	 */
	public long groupMembersInsert(ArrayList<ObjMember> alObj) {
		// Each member is inserted separately; the total adds the dbInsert results.
		long count = 0;
		for (ObjMember obj : alObj) {
			count += dbInsert(dbMember.getTableMember(), dbMember.getValues(obj));
		}
		return count;
	}

	public long groupMemberInsert(ObjMember objMember){
		return dbInsert(dbMember.getTableMember(), dbMember.getValues(objMember));
	}

	public long groupMembersDeleteAll(String chatRoomId){
		return dbDelete(dbMember.getTableMember(), dbChatRoom.getChatRoomId(), chatRoomId);
	}

	public long groupMemberDelete(String chatRoomId, String memberId){
		// Deletes a single member, matching both the room id and the member id.
		return dbDelete(dbMember.getTableMember(),
						dbMember.getChatRoomId(),chatRoomId,
						dbMember.getMemberId(),memberId);
	}

    public ArrayList<ObjMember> getGroupMembers(String chatRoomId){
        // Returns every member row stored for the given room id.
        return dbMember.getGroupMembers(dbGet(dbMember.getTableMember(), dbMember.getChatRoomId(), chatRoomId, "", false));
    }
	public ObjMember getMember(String chatRoomId, String memberId){
		// Two-column lookup by room id and member id, converted by dbMember.getObjMember.
		return dbMember.getObjMember(dbGet(dbMember.getTableMember(),dbMember.getChatRoomId(),dbMember.getMemberId(),chatRoomId,memberId,"", false));
	}
	public long memberInsert(ObjMember objMember){
		return dbInsert(dbMember.getTableMember(), dbMember.getValues(objMember));
	}
	public long memberDelete(String chatRoomId,String memberId){
		return dbDelete(dbMember.getTableMember(),dbMember.getChatRoomId(),chatRoomId,dbMember.getMemberId(),memberId);
	}
	/**
	 * Reads users whose login id appears among the member ids of the room. The map is keyed by
	 * user-table column 4, with the nickname from column 3 and the image url from column 5, so it
	 * relies on the user table's column order. A repeated key keeps the last row read.
	 */
	public HashMap<String,ObjUser> getGroupMemberInfo(String chatRoomId){//参数chatRoomId实为groupId
		HashMap<String,ObjUser> map=new HashMap<String, ObjUser>();
		String sql="select * from user where loginid in(select memberId from member where chatroomid=?)";
		Cursor c=db.rawQuery(sql, new String[]{chatRoomId});
		while (c.moveToNext()){
			ObjUser objUser=new ObjUser();
			objUser.setNickName(c.getString(3));
			objUser.setImgUrl(c.getString(5));
			map.put(c.getString(4), objUser);
		}
		c.close();
		return map;
	}


	/**
	 * Clears every notification row.
	 */
	public void deleteAllNotif() {
		db.delete(TABLE_NOTIF, null, null);
	}

	/**
	 * Clears every pending row.
	 */
	public void deleteAllPending() {
		db.delete(TABLE_PENDING, null, null);
	}
	public Cursor execSql(String sql){
		// The returned cursor lists friend rows with a name, ordered by name in the subquery, then
		// the rows whose name is null. The caller must close the cursor.
		return db.rawQuery("select * from (select * from friend where friend_name is not null order by friend_name) t UNION all select * from friend where friend_name is null", null);
	}

	public ArrayList<ObjUser> getMembersByGroupId(String groupId){
		ArrayList<ObjUser> objUsers = new ArrayList<>();
		// Uses the same subquery as getGroupMemberInfo but returns a list. Columns 1 to 5 map to
		// login id, name, nickname, user id and image url.
		String sql="select * from user where loginid in(select memberId from member where chatroomid=?)";
		Cursor c = db.rawQuery(sql, new String[]{groupId});
		while(c.moveToNext()){
			ObjUser objUser = new ObjUser();
			objUser.setLoginId(c.getString(1));
			objUser.setName(c.getString(2));
			objUser.setNickName(c.getString(3));
			objUser.setUser_id(c.getString(4));
			objUser.setImgUrl(c.getString(5));

			objUsers.add(objUser);
		}
		c.close();
		return objUsers;
	}

	public void deleteUser(){
		// Deletes every user row, including those written by friend upserts.
		db.delete(dbUser.getTableUser(), null, null);
	}

	public long getNumberOfUnRead(String receiverId){
		// Counts this receiver's chat rooms whose isread value is "0"; the value is bound as a
		// string.
		String sql = "select count(*) from chatroom where receiverid=? and isread=?";
		Cursor cursor =db.rawQuery(sql, new String[]{receiverId, "0"});
		// The finally block closes the cursor on both return paths. A missing row gives 0.
		try {
			if(cursor.moveToFirst()){
				return cursor.getLong(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}

	public ObjChat queryTheLastMsg(){
		// Picks the newest message across all conversations; limit 1 means the loop below runs at
		// most once, and an empty table returns null.
		String sql = "select * from chat order by createtime desc limit 1";
		String[] args = new String[]{};
		Cursor cursor = db.rawQuery(sql, args);
		ObjChat msg = null;
		while(cursor.moveToNext()){
			msg = new ObjChat();
			msg.setFriendId(cursor.getString(cursor.getColumnIndex("friendid")));
			msg.setReceiverId(cursor.getString(cursor.getColumnIndex("receiverid")));
			msg.setSenderId(cursor.getString(cursor.getColumnIndex("senderid")));
			msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			// Long.parseLong throws if createtime is not a numeric string. Boolean.parseBoolean
			// gives true only for "true" in any letter case, so any other text, including null,
			// gives false.
			msg.setCreateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("createtime"))));
			msg.setIsReceive(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isreceive"))));
			msg.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
			msg.setIsDownLoad(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isDownLoad"))));
			msg.setChatKey(cursor.getString(cursor.getColumnIndex("chatkey")));
			msg.setStatus(cursor.getString(cursor.getColumnIndex("chatstatus")));
			msg.setShowTime(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("chatshowtime"))));
		}
		cursor.close();
		return msg;
	}
}

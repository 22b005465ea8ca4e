/*
 * Syncs the user's group chat rooms with the backend and then loads each group's members. run
 * requests the group list, and its reply is handled on a new thread. Each entry is checked against
 * the rooms already stored for the user and, based on its group_type, is inserted, updated or
 * deleted; the inserted and updated rooms are collected in ChatDataManager.GROUP_CHAT_ROOMS. After
 * a refresh broadcast, one group-info request is sent per collected room, and each reply stores
 * that group's members and inserts or updates their user records. Both kinds of reply are
 * processed on their own threads, which share one DBAdapter.
 */
package com.valvadex.hitcc.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.model.ObjMember;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GetGroupsThread extends Thread implements GetCallBack {
    private DBAdapter db;
    private LocalBroadcastManager lbm;
    private Context mContext;
    SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");
    /**
     * Request codes that getCallBack uses to route replies; a reply carrying
     * CODE_REMOVE_SUCCESSFUL_MESSAGE matches neither branch and is not processed.
     */
    private int CODE_GROUPS = 1, CODE_GROUP_INFO = 2,
            CODE_UNREAD_PUSH_MESSAGE = 3, CODE_REMOVE_SUCCESSFUL_MESSAGE = 4;
    /**
     * Working lists kept as fields and reused across replies; the insert and update lists are
     * cleared at the start of each non-empty group reply.
     */
    private ArrayList<ObjChatRoom> chatRoomBygroup = new ArrayList<ObjChatRoom>();
    private ArrayList<ObjChatRoom> insertChatRooms = new ArrayList<ObjChatRoom>();
    private ArrayList<ObjChatRoom> updateChatRooms = new ArrayList<ObjChatRoom>();
    /**
     * Holds the timestamp from the last "OK" group reply, which is also copied into
     * GlobalVariables.REFRESH_TIMESTAMP.
     */
    private String timestamp = "0";
    GlobalSharedPreferences mPref;


    public GetGroupsThread(Context context) {
        db = new DBAdapter(context);
        lbm = LocalBroadcastManager.getInstance(context);
        mContext = context;
        mPref = new GlobalSharedPreferences(context, "identity");

    }

    @Override
    public void run() {
        getGroups();
    }

    private void getGroups() {
        try {
            String urlStr = "http://chat-backend.example:10008/HiTCC_Backend/ChatManagement/get_groups.aspx"
                    + "?login_id="
                    + GlobalVariables.LOGIN_USERNAME + "&access_token="
                    + GlobalVariables.LOGIN_TOKEN + "&timestamp=" + "0"
                    + "&user_id=" + GlobalVariables.USER_ID;

            HttpUtils.doGet(mContext, urlStr, CODE_GROUPS, this, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per room by saveMembersToGroup; each reply comes back through getCallBack under
     * CODE_GROUP_INFO.
     */
    private void getGroupInfos(String groupId) {
        String url = "http://chat-backend.example:10008/HiTCC_Backend/ChatManagement/get_group_info.aspx"
                + "?login_id="
                + GlobalVariables.LOGIN_USERNAME + "&access_token="
                + GlobalVariables.LOGIN_TOKEN + "&group_id=" + groupId
                + "&user_id=" + GlobalVariables.USER_ID;
        HttpUtils.doGet(mContext, url, CODE_GROUP_INFO, this, "");
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        if (resultCode == CODE_GROUPS) {
            final String result2 = StringUtil.replaceJsonNulls(result);
            // Parsing and database work for the group list run on a new thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject jObj = new JSONObject(result2);

                        if (jObj.getString("status").equalsIgnoreCase("OK")) {
                            JSONArray jArr = jObj.getJSONArray("groups");
                            timestamp = jObj.getString("timestamp");
                            GlobalVariables.REFRESH_TIMESTAMP = timestamp;
                            // An empty groups array still records the timestamp, but it changes no
                            // rooms, sends no broadcast and fetches no members.
                            if (jArr.length() >= 1) {
                                db.open();

                                insertChatRooms.clear();
                                updateChatRooms.clear();

                                // The shared room list is emptied here and then refilled only with
                                // the rooms this reply inserts or updates.
                                ChatDataManager.GROUP_CHAT_ROOMS.clear();
                                // Have to get old group information for
                                // checking if new group information already
                                // exist
                                chatRoomBygroup = db.chatRoomGetByGroup(
                                        GlobalVariables.USER_ID,
                                        "1");

                                // For example, group_id "7" that is already stored with type
                                // "deleted" is removed from the database. If "7" is not stored and
                                // the type is "added", it goes to insertChatRooms. If "7" is not
                                // stored and the type is "deleted", it is ignored.
                                for (int i = 0; i < jArr.length(); i++) {
                                    boolean canInsert = false;
                                    JSONObject jObj1 = jArr.getJSONObject(i);
                                    String GroupId = jObj1.getString("group_id");
                                    String groupType = jObj1
                                            .getString("group_type");

                                    for (int j = 0; j < chatRoomBygroup.size(); j++) {
                                        if (GroupId.equals(chatRoomBygroup.get(
                                                j).getChatRoomId())) {
                                            // canInsert becomes true whenever the id matches a
                                            // stored room, and a true value keeps the group out of
                                            // the insert list below.
                                            canInsert = true;
                                            // An "added" group that already exists is built with
                                            // insert=true, which marks it read and displayed;
                                            // "updated" and "normal" groups leave those flags
                                            // unset.
                                            if (groupType
                                                    .equals("added")) {
                                                // Group is added
                                                updateChatRooms
                                                        .add(getChatRoomObject(
                                                                jObj1, true));
                                            } else if (groupType
                                                    .equals("updated")
                                                    || groupType
                                                    .equals("normal")) {
                                                // Group is updated
                                                updateChatRooms
                                                        .add(getChatRoomObject(
                                                                jObj1, false));
                                            } else if (groupType
                                                    .equals("deleted")) {
                                                // Group is deleted
                                                long s = db
                                                        .chatRoomDelete(
                                                                GroupId,
                                                                GlobalVariables.USER_ID);
                                                // Logs the value returned by chatRoomDelete.
                                                Log.e("s", "" + s);
                                            }

                                        }

                                    }

                                    // Only these three types create new rooms; any other
                                    // group_type for an unknown group is skipped.
                                    if (!canInsert && (groupType
                                            .equals("added") || groupType
                                            .equals("updated") || groupType
                                            .equals("normal"))) {
                                        insertChatRooms
                                                .add(getChatRoomObject(jObj1,
                                                        true));
                                    }
                                }
                                // Rooms are written to the database first and then added to the
                                // shared list that later drives the member requests.
                                if (insertChatRooms.size() > 0) {

                                    db.chatRoomsInsert(insertChatRooms);
                                    ChatDataManager.GROUP_CHAT_ROOMS
                                            .addAll(insertChatRooms);

                                }

                                if (updateChatRooms.size() > 0) {
                                    db.chatGroupRoomsUpdate(updateChatRooms);
                                    ChatDataManager.GROUP_CHAT_ROOMS
                                            .addAll(updateChatRooms);
                                }

                                // Listeners refresh their chat list before any member data
                                // arrives, because the member requests are only started after this
                                // call.
                                sendBroadcastToRefreshChat();

                                // get members for all group
                                saveMembersToGroup(ChatDataManager.GROUP_CHAT_ROOMS);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else if (resultCode == CODE_GROUP_INFO) {
            final String result2 = StringUtil.replaceJsonNulls(result);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject jObj = new JSONObject(result2);

                        String status = jObj.getString("status");
                        // The database is opened before the status check, so it is opened even
                        // when the reply is not "OK".
                        db.open();
                        if (status.equalsIgnoreCase("OK")) {
                            JSONObject object = jObj.getJSONObject("group_info");
                            String groupId = object.getString("group_id");
                            // The members array is read from the top level of the reply, not from
                            // inside group_info.
                            JSONArray jsonArray = jObj.getJSONArray("members");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // jObj is reused for each member once the top-level object is no
                                // longer needed.
                                jObj = jsonArray.getJSONObject(i);

                                ObjMember objMember = new ObjMember();
                                ObjUser objUser = new ObjUser();

                                objMember.setChatRoomId(groupId);
                                objMember.setMemberId(jObj.getString("login_id"));

                                objUser.setLoginId(jObj.getString("login_id"));

                                objUser.setName(jObj.getString("display_name"));
                                objUser.setNickName(jObj.getString("nick_name"));
                                objUser.setImgUrl(jObj
                                        .getString("avatar_link"));
                                objUser.setUser_id(jObj.getString("user_id"));
                                // Users are matched by login id: a new login id is inserted, and
                                // an existing one has its stored details overwritten.
                                if (db.userGet(objUser.getLoginId()) == null) {
                                    db.userInsert(objUser);
                                } else {
                                    db.userUpdate(objUser);
                                }

                                db.groupMemberInsert(objMember);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();

        }
    }

    /**
     * Builds a room for the current user from one group entry; insert=true also sets the read and
     * display flags.
     */
    private ObjChatRoom getChatRoomObject(JSONObject jObj, boolean insert) {
        ObjChatRoom objNew = new ObjChatRoom();
        try {
            objNew.setChatRoomId(jObj.getString("group_id"));
            objNew.setReceiverId(GlobalVariables.USER_ID);
            objNew.setChatRoomName(jObj.getString("group_name"));
            objNew.setChatRoomAvator(jObj.getString("group_photo"));
            // updated_at loses its last three characters before parsing, so a 22-character value
            // is cut to the 19 characters the pattern expects.
            String datetime = jObj.getString("updated_at");
            SimpleDateFormat sf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            try {
                objNew.setUpdateTime(sf
                        .parse(datetime.substring(0, datetime.length() - 3))
                        .getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            objNew.setGroup(true);
            objNew.setGroupMemers(jObj.getInt("num_of_participants"));
            if (insert) {
                objNew.setRead(true);
                objNew.setDisplay(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return objNew;
    }


    private void saveMembersToGroup(ArrayList<ObjChatRoom> chatRooms) {
        for (ObjChatRoom objChatRoom : chatRooms) {
            getGroupInfos(objChatRoom.getChatRoomId());
        }
    }

    public void sendBroadcastToRefreshChat() {
        Intent intent = new Intent();
        intent.setAction(GlobalVariables.REFRESH_CHAT_LIST_ACTION);
        // The broadcast is limited to this app's package and uses the shared refresh action from
        // GlobalVariables.
        intent.setPackage(mContext.getPackageName());
        lbm.sendBroadcast(intent);
    }

    public void removeSuccessfulMessage(String messageId) {
        // This request is tagged CODE_REMOVE_SUCCESSFUL_MESSAGE, so its reply is not acted on by
        // getCallBack.
        String url = "http://chat-backend.example:10008/HiTCC_Backend/SettingManagement/remove_push_message_cache.aspx"
                + "?login_id="
                + GlobalVariables.LOGIN_ID + "&access_token="
                + GlobalVariables.LOGIN_TOKEN + "&message_id=" + messageId;
        HttpUtils.doGet(mContext, url, CODE_REMOVE_SUCCESSFUL_MESSAGE, this,
                "");
    }
}

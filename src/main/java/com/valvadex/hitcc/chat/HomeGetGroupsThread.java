/*
 * Syncs the user's group chat rooms with the backend. run only sends the get_groups request with
 * the timestamp from the previous OK response, and the work happens when the answer reaches
 * getCallBack. That callback parses on a new worker thread and matches each returned group against
 * local group rooms of type "1", sorting it into an update, a deletion or an insert. It then
 * writes to the database, rebuilds ChatDataManager.GROUP_CHAT_ROOMS and sends a local refresh
 * broadcast. GlobalVariables.REFRESH_TIMESTAMP is the shared state: it is read before each request
 * and overwritten after each OK response. Group-info responses upsert member users and group
 * membership rows.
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
public class HomeGetGroupsThread extends Thread implements GetCallBack {
    SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");

    private DBAdapter db;
    /**
     * Request codes passed to HttpUtils.doGet so getCallBack can tell responses apart.
     */
    private int CODE_GROUPS = 1;
    private int CODE_GROUP_INFO = 2;
    private int CODE_UNREAD_PUSH_MESSAGE = 3;
    private int CODE_REMOVE_SUCCESSFUL_MESSAGE = 4;
    /**
     * Scratch lists shared across responses; they are cleared at the start of each non-empty
     * groups response on that response's worker thread.
     */
    private ArrayList<ObjChatRoom> chatRoomBygroup = new ArrayList<ObjChatRoom>();
    private ArrayList<ObjChatRoom> insertChatRooms = new ArrayList<ObjChatRoom>();
    private ArrayList<ObjChatRoom> updateChatRooms = new ArrayList<ObjChatRoom>();
    private String timestamp = "0";

    private LocalBroadcastManager lbm;

    private Context mContext;

    GlobalSharedPreferences mPref;

    public HomeGetGroupsThread(Context c) {
        // The adapter is created unopened; each worker thread calls db.open() before touching it.
        db = new DBAdapter(c);
        lbm = LocalBroadcastManager.getInstance(c);
        mContext = c;
        mPref = new GlobalSharedPreferences(c, "identity");
    }

    @Override
    public void run() {
        getGroups();
    }

    private void getGroups() {
        try {
            // The global timestamp is sent, so the server receives the value from the last OK
            // response.
            timestamp = GlobalVariables.REFRESH_TIMESTAMP;
            String UrlStr = "http://backend.example:10008/HiTCC_Backend" + "/ChatManagement/get_groups.aspx?login_id="
                    + GlobalVariables.LOGIN_USERNAME + "&access_token="
                    + GlobalVariables.LOGIN_TOKEN + "&timestamp=" + timestamp + "&user_id=" + GlobalVariables.USER_ID;
            HttpUtils.doGet(mContext, UrlStr, CODE_GROUPS, this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per room by saveMembersToGroup; each response is handled in the CODE_GROUP_INFO
     * branch.
     */
    private void getGroupInfos(String groupId) {
        String url = "http://backend.example:10008/HiTCC_Backend" + "/ChatManagement/get_group_info.aspx?login_id="
                + GlobalVariables.LOGIN_USERNAME + "&access_token=" + GlobalVariables.LOGIN_TOKEN
                + "&group_id=" + groupId + "&user_id=" + GlobalVariables.USER_ID;
        HttpUtils.doGet(mContext, url, CODE_GROUP_INFO, this, "");
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        System.out.println(result);
        if (resultCode == CODE_GROUPS) {
            final String result2 = StringUtil.replaceJsonNulls(result);
            // Parsing and database writes run on a fresh thread, not the thread that delivered the
            // callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jObj = new JSONObject(result2);
                        if (jObj.getString("status").equalsIgnoreCase("OK")) {
                            //每次返回都更新timestamp
                            timestamp = jObj.getString("timestamp");
                            GlobalVariables.REFRESH_TIMESTAMP = timestamp;
                            JSONArray jArr = jObj.getJSONArray("groups");
                            // An empty array leaves the database and GROUP_CHAT_ROOMS as they were
                            // and sends no broadcast.
                            if (jArr.length() >= 1) {
                                db.open();
                                insertChatRooms.clear();
                                updateChatRooms.clear();
                                // The in-memory list is rebuilt only from rooms in this response
                                // that were inserted or updated, so rooms marked deleted are not
                                // added back.
                                ChatDataManager.GROUP_CHAT_ROOMS.clear();
                                //获取型为1的群组，即聊天中的群组,进行与返回的groups数据库时比较，确定对应的群是否被删除或者信息是否变更
                                chatRoomBygroup = db.chatRoomGetByGroup(GlobalVariables.USER_ID, "1");
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jObj1 = jArr.getJSONObject(i);
                                    String GroupId = jObj1.getString("group_id");
                                    String groupType = jObj1.getString("group_type");
                                    boolean flag = false;
                                    // Matching is by group id against every local room. An
                                    // existing "added" group is rebuilt with insert=true, which
                                    // marks it read and displayed, while "updated" or "normal"
                                    // keeps the read and display state. "deleted" removes the row
                                    // and adds nothing. If a local id appeared twice, the room
                                    // would be queued twice.
                                    for (int j = 0; j < chatRoomBygroup.size(); j++) {
                                        if (GroupId.equals(chatRoomBygroup.get(j).getChatRoomId())) {
                                            flag = true;
                                            if (groupType.equals("added")) {
                                                ObjChatRoom room = getChatRoomObject(jObj1, true);
                                                if (room != null) updateChatRooms.add(room);
                                            } else if (groupType.equals("updated") || groupType.equals("normal")) {
                                                ObjChatRoom room = getChatRoomObject(jObj1, false);
                                                if (room != null) updateChatRooms.add(room);
                                            } else if (groupType.equals("deleted")) {
                                                long s1 = db.chatRoomDelete(GroupId, GlobalVariables.USER_ID);
                                                Log.e("s", s1 + "");
                                            }
                                        }
                                    }
                                    // Unknown groups are inserted for added, updated or normal. An
                                    // unknown "deleted" group is ignored, since there is no row to
                                    // remove.
                                    if (!flag) {
                                        if (groupType.equals("added") || groupType.equals("updated") || groupType.equals("normal")) {
                                            ObjChatRoom room = getChatRoomObject(jObj1, true);
                                            if (room != null) insertChatRooms.add(room);
                                        }
                                    }
                                }

                                // The broadcast is sent only after both database writes, so
                                // listeners reading the database see the new rows.
                                if (insertChatRooms.size() > 0) {
                                    db.chatRoomsInsert(insertChatRooms);
                                    ChatDataManager.GROUP_CHAT_ROOMS.addAll(insertChatRooms);
                                }
                                if (updateChatRooms.size() > 0) {
                                    db.chatGroupRoomsUpdate(updateChatRooms);
                                    ChatDataManager.GROUP_CHAT_ROOMS.addAll(updateChatRooms);
                                }
                                sendBroadcastToRefreshChat();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else if (resultCode == CODE_GROUP_INFO) {
            final String result3 = StringUtil.replaceJsonNulls(result);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject jObj = new JSONObject(result3);
                        String status = jObj.getString("status");
                        db.open();
                        if (status.equalsIgnoreCase("OK")) {
                            // groupId must be read before the loop, because jObj is reused as the
                            // loop variable and loses the group_info object.
                            String groupId = jObj.getJSONObject("group_info").getString("group_id");
                            JSONArray jsonArray = jObj.getJSONArray("members");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jObj = jsonArray.getJSONObject(i);
                                ObjMember objMember = new ObjMember();
                                ObjUser objUser = new ObjUser();
                                objMember.setChatRoomId(groupId);
                                objMember.setMemberId(jObj.getString("login_id"));
                                objUser.setLoginId(jObj.getString("login_id"));
                                objUser.setName(jObj.getString("display_name"));
                                objUser.setNickName(jObj.getString("nick_name"));
                                objUser.setImgUrl(jObj.getString("avatar_link"));
                                objUser.setUser_id(jObj.getString("user_id"));
                                // Users are upserted by login id, but a membership row is inserted
                                // for every member on every response.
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
     * Returns "" for an empty string or any casing of "null", and the input otherwise. A null
     * argument throws, because isEmpty is called on it.
     */
    public String replaceNull(String c) {
        if (c.isEmpty() || c.equalsIgnoreCase("null")) {
            return "";
        } else {
            return c;
        }
    }

    /**
     * Returns null on any missing key or unparseable date, and both callers skip null rooms. The
     * last three characters of updated_at are dropped before parsing with yyyy-MM-dd'T'HH:mm:ss in
     * the device's default time zone. insert=true also sets read and display, while false leaves
     * ObjChatRoom's defaults so the update does not overwrite them.
     */
    private ObjChatRoom getChatRoomObject(JSONObject jObj, boolean insert) {
        ObjChatRoom objNew = new ObjChatRoom();
        try {
            objNew.setChatRoomId(jObj.getString("group_id"));
            objNew.setReceiverId(GlobalVariables.USER_ID);
            objNew.setChatRoomName(jObj.getString("group_name"));
            objNew.setChatRoomAvator(jObj.getString("group_photo"));
            String datetime = jObj.getString("updated_at");
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            objNew.setUpdateTime(sf.parse(datetime.substring(0, datetime.length() - 3)).getTime());
            objNew.setGroup(true);
            objNew.setGroupMemers(jObj.getInt("num_of_participants"));
            if (insert) {
                objNew.setRead(true);
                objNew.setDisplay(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return objNew;
    }

    /**
     * Sends one get_group_info request per room, and each response is stored on its own worker
     * thread.
     */
    private void saveMembersToGroup(ArrayList<ObjChatRoom> chatRooms) {
        for (ObjChatRoom objChatRoom : chatRooms) {
            getGroupInfos(objChatRoom.getChatRoomId());
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only in-process receivers registered for
     * REFRESH_CHAT_LIST_ACTION, such as ListDataReceiver, receive it.
     */
    public void sendBroadcastToRefreshChat() {
        Intent intent = new Intent();
        intent.setAction(GlobalVariables.REFRESH_CHAT_LIST_ACTION);
        intent.setPackage(mContext.getPackageName());
        lbm.sendBroadcast(intent);
    }

    /**
     * The response carries CODE_REMOVE_SUCCESSFUL_MESSAGE, which getCallBack only prints.
     */
    public void removeSuccessfulMessage(String messageId) {
        String url = "http://backend.example:10008/HiTCC_Backend/SettingManagement/remove_push_message_cache.aspx?login_id=" + GlobalVariables.LOGIN_ID + "&access_token=" + GlobalVariables.LOGIN_TOKEN + "&message_id=" + messageId;
        HttpUtils.doGet(mContext, url, CODE_REMOVE_SUCCESSFUL_MESSAGE, this, "");
    }

}

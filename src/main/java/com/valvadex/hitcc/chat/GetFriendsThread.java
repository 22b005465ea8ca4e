/*
 * Fetches the user's friend list from the chat backend, rebuilds the local friends table from it
 * and then announces the change. run sends one GET through HttpUtils with this object as the
 * callback. getCallBack parses the reply into alFriends, and a second thread writes that list to
 * the database and sends a local "friends" broadcast. The table is emptied before the entries are
 * parsed, so a JSON error partway through leaves it empty and sends no broadcast.
 */
package com.valvadex.hitcc.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.StringUtil;
import com.valvadex.hitcc.util.ToHanyuPinyin;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsThread extends Thread implements GetCallBack {
    public DBAdapter db;
    /**
     * Request code passed to HttpUtils and handed back as resultCode, so getCallBack only handles
     * replies it tagged with this value.
     */
    private int GETFRIENDS = 1;
    private Context context;
    /**
     * Cleared and refilled on each successful reply, then read by the inserting thread started
     * from getCallBack.
     */
    public ArrayList<ObjFriend> alFriends = new ArrayList<ObjFriend>();

    public GetFriendsThread(Context context) {
        this.context = context;
        db = new DBAdapter(context);
    }

    @Override
    public void run() {
        getFriends();
    }

    public void getFriends() {
        // The login name, token and user id come from GlobalVariables, so they must be set before
        // run is called.
        String urlStr = "http://chat-backend.example:10008/HiTCC_Backend/ContactManagement/get_friends.aspx"
                + "?login_id="
                + GlobalVariables.LOGIN_USERNAME + "&access_token="
                + GlobalVariables.LOGIN_TOKEN + "&type=friend&user_id="
                + GlobalVariables.USER_ID;

        HttpUtils.doGet(context, urlStr, GETFRIENDS, this,
                "");
    }


    @Override
    public void getCallBack(int resultCode, String result) {
        System.out.println(result);
        if (resultCode == GETFRIENDS) {
            String s = StringUtil.replaceJsonNulls(result);
            try {
                JSONObject jObj = new JSONObject(s);

                // Any status other than "OK" (compared ignoring case) leaves the database and
                // alFriends untouched.
                if (jObj.getString("status").equalsIgnoreCase("OK")) {
                    JSONArray friendsArr = new JSONArray(
                            jObj.getString("friends"));
                    db.open();
                    // Every stored friend is removed before the new list is built, so the table
                    // mirrors only this reply.
                    db.friendsDeleteAll();

                    alFriends.clear();
                    for (int i = 0; i < friendsArr.length(); i++) {
                        ObjFriend objFriend = new ObjFriend();

                        JSONObject friendsObj = friendsArr.optJSONObject(i);

                        // The same friend_login_id value serves as both the friend id and the
                        // login id.
                        objFriend.setFriend_id(friendsObj
                                .getString("friend_login_id"));
                        objFriend.setLoginId(friendsObj
                                .getString("friend_login_id"));
                        String name = friendsObj.getString("name");
                        objFriend.setName(name);
                        String nickName = friendsObj.getString("nick_name");
                        String userId = friendsObj.getString("user_id");

                        // An empty nick name falls back to the real name
                        if ("".endsWith(nickName))
                            nickName = name;
                        objFriend.setNickName(nickName);
                        // The sort key is the pinyin of the nick name, or of the real name after
                        // the fallback above, upper-cased in the device's default locale.
                        objFriend.setFriend_pinyin(ToHanyuPinyin
                                .converterToSpell(nickName).toUpperCase(
                                        Locale.getDefault()));
                        objFriend.setImgUrl(friendsObj
                                .getString("avatar_link"));
                        objFriend.setUser_id(userId);

                        alFriends.add(objFriend);
                    }

                    // The insert and the broadcast run on a separate thread, which opens the
                    // database again before writing.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            db.open();
                            db.friendsInsert(alFriends);
                            // Notify listeners that the friend list has been refreshed
                            LocalBroadcastManager lbm = LocalBroadcastManager
                                    .getInstance(context);

                            Intent intent = new Intent();
                            // The intent is limited to this app's package, so only receivers here
                            // that listen for "friends" are notified.
                            intent.setAction("friends");
                            intent.setPackage(context.getPackageName());

                            lbm.sendBroadcast(intent);
                        }
                    }).start();

                }
            } catch (JSONException e) {
                // Parse errors are only printed; no broadcast is sent, and the table keeps
                // whatever state the delete left it in.
                e.printStackTrace();
            }

        }
    }
}

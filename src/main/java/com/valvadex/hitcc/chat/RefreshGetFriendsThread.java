/*
 * Fetches the user's confirmed friends (type friend) and caches them. run only issues the request,
 * and the callback parses the reply into alFriends. A second thread then writes that list into the
 * local database and sends a package-local broadcast with action "friends", so listeners can
 * reload.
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

public class RefreshGetFriendsThread extends Thread implements GetCallBack{

	private Context context;
	public DBAdapter db;
	private int GETFRIENDS = 1;
	/**
	 * Public, and shared with the insert thread started in getCallBack, which reads it after the
	 * callback has returned.
	 */
	public ArrayList<ObjFriend> alFriends = new ArrayList<ObjFriend>();
	
	public RefreshGetFriendsThread(Context context) {
		this.context = context;
		db = new DBAdapter(context);
	}
	@Override
	public void run() {
		getFriends();
	}

	public void getFriends() {
		String url = "http://services.example:10008/Backend/" + "ContactManagement/" + "get_friends.aspx?" + "login_id="
				+ GlobalVariables.LOGIN_USERNAME + "&access_token=" + GlobalVariables.LOGIN_TOKEN + "&type="
				+ "friend" + "&user_id=" + GlobalVariables.USER_ID;
		HttpUtils.doGet(context, url, GETFRIENDS, this, "");
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		System.out.println(result);
		if (resultCode == GETFRIENDS) {
			String s = StringUtil.replaceJsonNulls(result);
			JSONObject jObj;
			try {
				jObj = new JSONObject(s);
				String status = jObj.getString("status");
				// Any status other than OK leaves both alFriends and the database untouched.
				if (status.equalsIgnoreCase("OK")) {
					// getString turns the field into text, so this parses the array whether the
					// server sends a JSON array or a string that holds one.
					JSONArray friendsArr = new JSONArray(jObj.getString("friends"));
					alFriends.clear();
					for (int i = 0; i < friendsArr.length(); i++) {
						ObjFriend objFriend = new ObjFriend();
						JSONObject friendsObj = friendsArr.optJSONObject(i);
						objFriend.setFriend_id(friendsObj.getString("friend_login_id"));
						objFriend.setLoginId(friendsObj.getString("friend_login_id"));
						String name = friendsObj.getString("name");
						objFriend.setName(name);
						String nickName = friendsObj.getString("nick_name");
						String userId = friendsObj.getString("user_id");
						// An empty nick_name falls back to name before the pinyin key is derived.
						if ("".endsWith(nickName)) {
							nickName = name;
						}
						objFriend.setNickName(nickName);
						objFriend.setFriend_pinyin(ToHanyuPinyin.converterToSpell(nickName).toUpperCase(Locale.getDefault()));
						objFriend.setImgUrl(friendsObj.getString("avatar_link"));
						objFriend.setUser_id(userId);
						alFriends.add(objFriend);
					}
					// The database insert and the broadcast run off the callback's thread, and the
					// broadcast is sent only after friendsInsert returns.
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							db.open();
							db.friendsInsert(alFriends);
							LocalBroadcastManager lbm = LocalBroadcastManager
									.getInstance(context);
							Intent intent = new Intent();
							intent.setAction("friends");
							// 只有当前特定的程序才会收到
							intent.setPackage(context.getPackageName());
							lbm.sendBroadcast(intent);
						}
					});
					thread.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
}

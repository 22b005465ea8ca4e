/*
 * Lists pending friend invitations. When the screen opens, and on each swipe-to-refresh, it
 * requests friends of type invited. The callback rebuilds the shared friends list from the reply
 * and notifies the adapter. The list view is disabled during a refresh, and the callback
 * re-enables it and stops the spinner whatever the reply contains.
 */
package com.valvadex.hitcc.chat;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.newFriendAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.ToHanyuPinyin;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends BaseActivity implements
View.OnClickListener, GetCallBack,SwipeRefreshLayout.OnRefreshListener{
	
	private static final int GETINVITED = 0;
	
	private newFriendAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;
	private ListView newFriendListView;

    /**
     * Backing list handed to the adapter; getCallBack clears and refills it in place.
     */
    private ArrayList<ObjFriend> friends = new ArrayList<ObjFriend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		setTitle(R.string.newFriends);
		initViews();
		getInvitedFriend();
	}

	private void initViews() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.holo_green_dark, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		newFriendListView = (ListView) findViewById(R.id.newFriendList);
		adapter = new newFriendAdapter(this, R.layout.item_newfriend_list, friends);
		newFriendListView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
		
	}
	
	void getInvitedFriend() {
		String url = "http://services.example:10008/Backend/"
				+ "ContactManagement/" + "get_friends.aspx?" + "login_id="
				+ GlobalVariables.LOGIN_USERNAME + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&type=invited" + "&user_id="
				+ GlobalVariables.USER_ID;
		// Tagged GETINVITED so that the callback only handles replies to this request.
		HttpUtils.doGet(context, url, GETINVITED, this, null);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		System.out.println(result);
		// Done before any parsing, so a failed or unexpected reply still ends a refresh started in
		// onRefresh.
		mSwipeLayout.setRefreshing(false);
		newFriendListView.setEnabled(true);
		if (resultCode == GETINVITED) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if (status.equalsIgnoreCase("ok")) {
					friends.clear();
					JSONArray jsonArray = jsonObject.getJSONArray("friends");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						ObjFriend friend = new ObjFriend();
						friend.setFriend_id(object.getString("friend_login_id"));
						friend.setLoginId(object.getString("friend_login_id"));
						String name = object.getString("name");
						friend.setName(name);
						String nickName = object.getString("nick_name");
						// This is true only when nick_name is the empty string, and then the
						// display name falls back to name. For example, nick_name "" with name
						// "Anna" gives nickName "Anna".
						if ("".endsWith(nickName)) {
							nickName = name;
						}
						friend.setNickName(nickName);
						// The pinyin spelling of the chosen display name is stored upper-cased
						// using the device locale.
						friend.setFriend_pinyin(ToHanyuPinyin.converterToSpell(nickName).toUpperCase(Locale.getDefault()));
						friend.setImgUrl(object.getString("avatar_link"));
						friend.setUser_id(object.getString("user_id"));
						friends.add(friend);
					}
				}else if (status.equalsIgnoreCase("FAIL")) {
					String string = jsonObject.getString("description");
					// Only the token error is acted on; other FAIL descriptions are ignored.
					if (string.equalsIgnoreCase("Your token is wrong!")) {
						tokenWrong(getResources().getString(R.string.token_error));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also runs after a JSONException, so the list then shows whatever entries were added
			// before the bad field.
			adapter.notifyDataSetChanged();
			
		}
		
	}

	@Override
	public void onRefresh() {
		// Stays disabled until getCallBack re-enables it.
		newFriendListView.setEnabled(false);
		getInvitedFriend();
		
	}

}

/*
 * Lets the user search employees by keyword and lists up to 20 matches. An editor action on the
 * search box reads the keyword, and searchFriends sends a GET through HttpUtils tagged with
 * ADDMOREFRIEND. The reply comes back through getCallBack, which empties and refills the friends
 * list shown by the adapter. It shows the footer's more_info row only when the server returns 20
 * or more results. A FAIL reply whose description reports a wrong token leads to tokenWrong, which
 * wipes stored credentials and local data and returns to the login screen.
 */
package com.valvadex.hitcc.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.adapter.addFriendAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMoreFriendActivity extends Activity implements View.OnClickListener,
		GetCallBack {
	/**
	 * Request code handed to HttpUtils.doGet and compared in getCallBack, so only the search reply
	 * is parsed into rows.
	 */
	private final int ADDMOREFRIEND = 1;
	private ListView addFriendListView;
	/**
	 * Rows given to the adapter at construction; getCallBack clears and refills this same list,
	 * then calls notifyDataSetChanged.
	 */
	private List<ObjFriend> friends = new ArrayList<ObjFriend>();
	private addFriendAdapter adapter;
	private View footerView;
	private RelativeLayout more_info;
	private EditText searchEditText;
	private TextView cancel;
	private ImageView clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_friend);
		initViews();
	}

	/**
	 * Called from initViews before setAdapter, because older ListView versions accept footers only
	 * when they are added before the adapter is set.
	 */
	private void footerView() {
		footerView = LayoutInflater.from(this).inflate(
				R.layout.addfriend_footerview, addFriendListView, false);
		addFriendListView.addFooterView(footerView);
	}

	private void initViews() {
		addFriendListView = (ListView) findViewById(R.id.addFriendList);
		footerView();
		// more_info sits inside the inflated footer, so it is looked up on footerView rather than
		// on the activity layout.
		more_info = (RelativeLayout) footerView.findViewById(R.id.more_info);
		// 初始化
		adapter = new addFriendAdapter(this,
				R.layout.item_newfriend_list, friends);
		addFriendListView.setAdapter(adapter);

		searchEditText = (EditText) findViewById(R.id.search_editText);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Any IME action starts a search with the current text. An empty box shows the num_less
		// toast instead. The keyboard is hidden in both cases, and returning false leaves default
		// editor handling in place.
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						String keyWord = searchEditText.getText().toString();
						if (!"".equals(keyWord)) {

							searchFriends(keyWord);
						} else {
							MyToast.showToast(AddMoreFriendActivity.this,
									getResources()
											.getString(R.string.num_less));
						}
						GlobalFunctions
								.hideSoftKeyboard(AddMoreFriendActivity.this);
						return false;
					}
				});
		cancel = (TextView) findViewById(R.id.cancel_textView);
		cancel.setOnClickListener(this);
		clear = (ImageView)findViewById(R.id.clear_imageView);
		clear.setOnClickListener(this);

	}

	/**
	 * Builds the query from the global login id, token and user id plus the keyword. Uri.encode
	 * keeps the keyword from breaking the query string; for example "a b&c" is sent as
	 * "a%20b%26c". An empty key hides the clear icon and sends nothing.
	 */
	protected void searchFriends(String key) {
		String url = "";
		if(!"".equals(key)){//如果输入框不是为空
			clear.setVisibility(View.VISIBLE);
			url = "http://backend.example:10008/HiTCC_Backend"
					+ "/ContactManagement/search_employee.aspx?"
					+ "login_id=" + GlobalVariables.LOGIN_ID + "&access_token="
					+ GlobalVariables.LOGIN_TOKEN + "&criteria=" + ""
					+ "&search_term=" + Uri.encode(key) + "&user_id="
					+ GlobalVariables.USER_ID;
			HttpUtils.doGet(AddMoreFriendActivity.this,
					url, ADDMOREFRIEND, this, getResources()
					.getString(R.string.loading));
		}else{
			clear.setVisibility(View.GONE);
		}
	}

	/**
	 * The clear icon only empties the search box; the TextWatcher does nothing, so the current
	 * result rows stay on screen until the next search.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_imageView:
			searchEditText.setText("");
			break;
		case R.id.cancel_textView:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * The list is emptied before the request code is checked, and notifyDataSetChanged runs at the
	 * end on every path. A reply that is not parsed, or a FAIL status, therefore leaves an empty
	 * list.
	 */
	@Override
	public void getCallBack(int resultCode, String result) {
		friends.clear();
		System.out.println(result);
		if (resultCode == ADDMOREFRIEND) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if (status.equalsIgnoreCase("OK")) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("results");
					// Example: 7 results adds all 7 and hides more_info. 35 results adds only the
					// first 20 and shows more_info.
					if (jsonArray.length() < 20) {//如果集合数小于20，手动显示点击更多隐藏
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							// 将数据封装到 ObjFriend 对象中
							ObjFriend friend = new ObjFriend();
							// getString throws JSONException when a key is absent, which ends the
							// loop with the rows added so far. user_id uses optString, so it may
							// be missing.
							friend.setFriend_id(object.getString("login_id"));
							friend.setName(object.getString("name"));
							friend.setNickName(object
									.getString("nick_name"));
							friend.setImgUrl(object
									.getString("avatar_link"));
							friend.setStatus(object.getString("status"));
							friend.setEmail(object.getString("email"));
							friend.setUser_id(object.optString("user_id"));
							friends.add(friend);
						}
						more_info.setVisibility(View.GONE);
						
					} else {//如果集合数大于等于20，手动显示点击更多
						
						for (int i = 0; i < 20; i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							// 将数据封装到 ObjFriend 对象中
							ObjFriend friend = new ObjFriend();
							friend.setFriend_id(object.getString("login_id"));
							friend.setName(object.getString("name"));
							friend.setNickName(object
									.getString("nick_name"));
							friend.setImgUrl(object
									.getString("avatar_link"));
							friend.setStatus(object.getString("status"));
							friend.setEmail(object.getString("email"));
							friend.setUser_id(object.optString("user_id"));
							friends.add(friend);
						}
						more_info.setVisibility(View.VISIBLE);
					}
					// Reached only with an OK status, so this toast means the server matched
					// nobody.
					if(friends.size() == 0){
						//显示无结果
						MyToast.showToast(AddMoreFriendActivity.this, getResources()
								.getString(R.string.noresult));
					}
				} else if(status.equalsIgnoreCase("FAIL")
						&& jsonObject.getString("description")
								.equalsIgnoreCase("Your token is wrong!")){
					// Matches the description text case-insensitively; any other FAIL description
					// is ignored.
					tokenWrong(getResources().getString(R.string.token_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		GlobalFunctions
		.hideSoftKeyboard(this);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Logs the user out locally. It shows the hint, blanks the saved token, type and password in
	 * the "identity" preferences, and marks the app as not running. It then drops the XMPP
	 * connection, deletes the stored user and friends, and stops push. Finally it opens
	 * LoginActivity before ActivityManager.finishAll is called.
	 */
	protected void tokenWrong(String token_hint) {
		MyToast.showToast(this, token_hint);
		SharedPreferences sp=getSharedPreferences("identity", 0);
		// commit() writes synchronously, so the blanked credentials are on disk before the
		// disconnect and the restart at login.
		sp.edit().putString("token", "").putString("type", "").putString("company_user_pwd","").commit();
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD = "";
		DBAdapter db = new DBAdapter(this);
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		PushManager.stopWork(this);
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		ActivityManager.finishAll(); 
	}
}

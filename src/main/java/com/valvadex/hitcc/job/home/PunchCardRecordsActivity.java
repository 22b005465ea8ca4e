/*
 * Loads the signed-in user's punch log from a web API and shows it in a pull-to-refresh list.
 * initView builds the list and adapter, then calls getData, which posts the user id and access
 * token under request code DAILYDATA. Replies arrive in postCallback. A 200 status parses
 * "punch_list" into Punch objects for the adapter, and a 401 status runs tokenWrong. tokenWrong
 * wipes the stored session and returns to the login screen.
 */
package com.valvadex.hitcc.job.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.adapter.PunchCardAdapter;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.job.util.XListView;
import com.valvadex.hitcc.model.Punch;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PunchCardRecordsActivity extends BaseActivity implements
		InterfaceJSONPost {
	private XListView lisView;
	GlobalVariables vars;
	/**
	 * Replaced as a whole on each refresh and on each successful reply, never appended to.
	 */
	private List<Punch> mPunchList;
	private Gson gson;   
	private PunchCardAdapter adapter;
	/**
	 * Wraps the "identity" preferences, the same store whose token tokenWrong clears.
	 */
	GlobalSharedPreferences mPrefID;

	/**
	 * Request code sent with each post and matched again in the postCallback switch.
	 */
	final int DAILYDATA = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_record);
		setTitle(R.string.punch_card_records);

		initView();
	}

	private void initView() {
		lisView = (XListView) findViewById(R.id.xlv_comp_record);
		vars = new GlobalVariables();
		mPrefID = new GlobalSharedPreferences(PunchCardRecordsActivity.this,
				"identity");
		mPunchList = new ArrayList<Punch>();
		adapter = new PunchCardAdapter(PunchCardRecordsActivity.this);
		lisView.setAdapter(adapter);
		// Load-more is off because getData sends no page or offset, so every reply holds the whole
		// log.
		lisView.setPullLoadEnable(false);
		lisView.setPullRefreshEnable(true);
		lisView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mPunchList = new ArrayList<Punch>();
				getData(false);
			}

			@Override
			public void onLoadMore() {
			}
		});

		// The first load passes true, which selects the call that supplies a label string to
		// doPostJson.
		getData(true);
	}

	/**
	 * Builds a body such as {"user_id":"7","access_token":"abc"}, with missing preference keys
	 * sent as empty strings. The flag only chooses whether a label or null goes to doPostJson.
	 */
	private void getData(boolean flag) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_id", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (flag) {
			HttpUtils.doPostJson(this, getString(R.string.pull_to_refresh_footer_refreshing_label),
					"http://webapi.example:10008/HiTCC_WebApi/api/ViewPunchLog", jObj.toString(),
					DAILYDATA, this);

		} else {
			HttpUtils.doPostJson(this, null,
					"http://webapi.example:10008/HiTCC_WebApi/api/ViewPunchLog", jObj.toString(),
					DAILYDATA, this);

		}

	}

	@Override
	public void postCallback(int resultCode, String result) {
		// Stopped first so the refresh indicator ends on every outcome, including failures.
		lisView.stopRefresh();
		// An empty reply is treated as a failed connection.
		if (result.equals("")) {
			Toast.makeText(this, getString(R.string.connect_fail),
					Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject jObj = new JSONObject(result);
				// 200 shows the list, 401 ends the session, and any other status leaves the list
				// as it was.
				if (HttpResponseStatus.isSuccess(jObj) == 200) {// 请求成功
					switch (resultCode) {
					case DAILYDATA:
						gson = new Gson();
						mPunchList = gson.fromJson(jObj.get("punch_list").toString(), new TypeToken<List<Punch>>() {
						}.getType());
						// An empty log becomes one Punch whose punch_in is "no", so the adapter
						// always gets at least one row.
						if(mPunchList.size()<1){
							Punch p =new Punch();
							p.setPunch_in("no");
							mPunchList.add(p);
						}
						adapter.setObjects(mPunchList);
						break;
					}
				} else if (HttpResponseStatus.isSuccess(jObj) == 401) {
					tokenWrong("");
				}
			} catch (Exception e) {
				// Any parse error, including a missing "punch_list", gets the same connect_fail
				// toast as an empty reply.
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.connect_fail),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// token登录失效处理
	@Override
	protected void tokenWrong(String arg0) {
		MyToast.showToast(this, getResources().getString(R.string.token_error));
		// Clears the token, type and company password in "identity", so the stored login no longer
		// holds a token.
		SharedPreferences pre = getSharedPreferences("identity",
				MODE_PRIVATE);
		pre.edit().putString("token", "").putString("type", "").putString("company_user_pwd", "").commit();// 修改缓存中的登录状态
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		// Drops the XMPP connection, then the stored user and friends, then stops push work before
		// leaving.
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD = "";
		DBAdapter db = new DBAdapter(this);
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		PushManager.stopWork(this);
		Intent intent = new Intent(this, LoginActivity.class);
		// The login screen is started before finishAll runs, so its launch is already requested
		// when the open activities close.
		startActivity(intent);
		ActivityManager.finishAll();

	}
}

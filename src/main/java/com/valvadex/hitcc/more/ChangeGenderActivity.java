/*
 * Lets the user pick male or female from two tappable rows and saves the choice on the server
 * straight away. The gender is stored as the strings "true" for male and "false" for female;
 * initViews reads it to show a check mark on one row, or on neither row when the value is
 * something else. A tap that changes the selection sets the new value on userDetail and calls
 * update, which posts the full profile built by createJSON. On an "OK" reply onSuccess refreshes
 * the marks, saves both records to the local database, returns the gender and closes.
 */
package com.valvadex.hitcc.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeGenderActivity extends BaseActivity implements View.OnClickListener, HttpUtils.HttpCallBack {
	private static final int CODE_CHANGENAME = 0;
	private RelativeLayout male_layout, female_layout;
	private ImageView male_imageView, female_imageView;
	private DBAdapter db;
	private ObjUser user;
	private ObjUserDetail userDetail;
	/**
	 * True when male is the selected gender; false for female, and also when nothing is stored
	 * yet.
	 */
	private boolean selector;
	// true while no gender has been stored yet
	private boolean both;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_gender);
		setTitle(R.string.changegender);
		db = new DBAdapter(this);
		db.open();
		user = db.userGet(GlobalVariables.LOGIN_ID);
		// Either record falls back to a new empty object when the lookup returns null.
		userDetail = db.userDetailGet(GlobalVariables.LOGIN_ID);
		userDetail = db.userDetailGet(GlobalVariables.LOGIN_ID);
		if (user == null) {
			user = new ObjUser();
		}
		if (userDetail == null) {
			userDetail = new ObjUserDetail();
		}
		initViews();
	}

	private void initViews(){
		male_layout = (RelativeLayout) findViewById(R.id.male_layout);
		female_layout = (RelativeLayout) findViewById(R.id.female_layout);
		
		male_imageView = (ImageView) findViewById(R.id.male_imageView);
		female_imageView = (ImageView) findViewById(R.id.female_imageView);
		
		male_layout.setOnClickListener(this);
		female_layout.setOnClickListener(this);
		// The comparison ignores case, so "TRUE" also counts as male; getGender must not return
		// null here.
		if(userDetail.getGender().equalsIgnoreCase("true")){
			male_imageView.setVisibility(View.VISIBLE);
			female_imageView.setVisibility(View.GONE);
			selector = true;
		}else if(userDetail.getGender().equalsIgnoreCase("false")){
			male_imageView.setVisibility(View.GONE);
			female_imageView.setVisibility(View.VISIBLE);
			selector = false;
		}else{
			male_imageView.setVisibility(View.GONE);
			female_imageView.setVisibility(View.GONE);
			selector = false;
			both = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_layout:
			// A tap on male posts only when selector is false, which covers both female and no
			// gender set; tapping male again once it is selected does nothing.
			if(!selector){
				userDetail.setGender("true");
				update();
			}
			break;
		case R.id.female_layout:
			// Female posts when male is selected or nothing is stored. For example, with stored
			// gender "" (selector false, both true) the tap sends "false"; once female is stored
			// both is false, so another tap does nothing.
			if (selector || both) {
				userDetail.setGender("false");
				update();
			}
			break;
		}
	}
	
	/**
	 * Unlike the text screens there is no validation step: the value was already set on userDetail
	 * by onClick.
	 */
	protected void update() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("login_id", GlobalVariables.LOGIN_ID);
			params.put("access_token", GlobalVariables.LOGIN_TOKEN);
			params.put("userinfo", createJSON().toString());
			params.put("user_id",GlobalVariables.USER_ID);
			// The reply comes back in onSuccess with CODE_CHANGENAME as its request code.
			HttpUtils.doPost(this, getResources().getString(R.string.loading), "http://app-server.example:10008/HiTCC_Backend/SettingManagement/update_user_info.aspx", params, CODE_CHANGENAME, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Sends every profile field; only gender differs from what is stored, since onClick changed it
	 * before this call.
	 */
	public JSONObject createJSON() {
		JSONObject result = new JSONObject();
		try {
			result.put("user_account", GlobalVariables.LOGIN_ID);
			result.put("name", user.getName());
			result.put("nick_name", user.getNickName());
			result.put("email", userDetail.getEmail());
			result.put("mobile_no", userDetail.getTelephone());
			result.put("gender", userDetail.getGender());
			result.put("birthday", userDetail.getDateOfBirth());
			result.put("address", userDetail.getAddress());
			result.put("postcode", userDetail.getPostal());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onSuccess(int requestCode, String result) {
		try {
			if (requestCode == CODE_CHANGENAME) {
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				if (status.equalsIgnoreCase("OK")) {
					// selector and both change only here, after the server accepts the change;
					// after a failed request they still describe the gender shown at start.
					both = false;
					selector = userDetail.getGender().equalsIgnoreCase("true");
					if(selector){
						male_imageView.setVisibility(View.VISIBLE);
						female_imageView.setVisibility(View.GONE);
					}else{
						female_imageView.setVisibility(View.VISIBLE);
						male_imageView.setVisibility(View.GONE);
					}
					db.open();
					db.userUpdate(user);
					db.userDetailUpdate(userDetail);
					Intent data = new Intent();
					// Returns the new value ("true" or "false") to the launching screen under the
					// "gender" key.
					data.putExtra("gender", userDetail.getGender());
					setResult(RESULT_OK, data);
					GlobalFunctions.hideSoftKeyboard(this);
					finish();
				} else if (status.equalsIgnoreCase("FAIL")) {
					// Only a FAIL whose description matches the token text, ignoring case, leads
					// to tokenWrong.
					if (json.getString("description").equalsIgnoreCase("Your token is wrong!")) {
						tokenWrong(getResources().getString(R.string.token_error));
					}
				}
			}
		} catch (Exception e) {
			// An unparseable reply, or one without "status", shows the invalid-data message here
			// instead of the connection-failed text.
			MyToast.showToast(this, getResources().getString(R.string.dialogErrorInvalidData));
		}
	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {
		// Transport errors show a fixed message; the status and msg arguments are not used.
		MyToast.showToast(this, getResources().getString(R.string.connect_failed));
	}
}

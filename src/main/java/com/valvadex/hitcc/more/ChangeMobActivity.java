/*
 * Lets the logged-in user change their mobile number and send it to the server. onCreate loads the
 * user and user-detail records for GlobalVariables.LOGIN_ID from the local database, using empty
 * objects when either is missing, and initViews places the stored number in the text field. The
 * save button calls update, which checks the text with CheckUtil.isMobile, builds the full profile
 * JSON in createJSON and posts it. On an "OK" reply onSuccess saves both records locally, returns
 * the number to the caller and closes. The shared userDetail field carries the new number from
 * createJSON to the database write.
 */
package com.valvadex.hitcc.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.CheckUtil;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeMobActivity extends BaseActivity implements View.OnClickListener, HttpUtils.HttpCallBack {
	private EditText nickName_editText;
	private static final int CODE_CHANGENAME = 0;
	private DBAdapter db;
	private ObjUser user;
	private ObjUserDetail userDetail;
	private ImageView clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has its own layout, but the field and clear icon use the same ids as the name layout, so
		// the code matches the email and address screens.
		setContentView(R.layout.activity_change_mob);
		setTitle(R.string.mob);
		setRightVisible();
		setRightResource(R.string.save, "text");
		db = new DBAdapter(this);
		db.open();
		user = db.userGet(GlobalVariables.LOGIN_ID);
		// A null lookup result is replaced below by a new empty object, so the getters in
		// initViews have something to work on.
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
	private void initViews() {
		nickName_editText = (EditText) findViewById(R.id.nick_name_editText);
		nickName_editText.setText(userDetail.getTelephone());
		// Puts the cursor after the stored number; this line and the next check need getTelephone
		// to return a non-null string.
		nickName_editText.setSelection(userDetail.getTelephone().length());
		clear = (ImageView) findViewById(R.id.clear_imageView);
		if(userDetail.getTelephone().length() > 0){
			clear.setVisibility(View.VISIBLE);
		}
		clear.setOnClickListener(this);
		// After each edit, shows the clear icon when the field has text and hides it when the
		// field is empty.
		nickName_editText.addTextChangedListener(new TextWatcher(){  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {   
            }  
            @Override  
            public void beforeTextChanged(CharSequence s, int start,  
                    int count, int after) {   
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {   
                if(s.toString().isEmpty()){  
                	clear.setVisibility(View.GONE);
                }else{  
                	clear.setVisibility(View.VISIBLE);
                }
                System.out.println("-----");
            }   
        });  
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.clear_imageView:
			// Setting empty text fires the watcher, which hides the icon.
			nickName_editText.setText("");
			break;
		}
	}
	@Override
	public void onRightClick(View v) {
		// The save button in the title bar leads here; the post happens only when isMobile accepts
		// the text.
		update();
	}
	
	protected void update() {
		if (isValid()) {
			try {
				// The profile goes in as one JSON string under userinfo, together with the
				// session's login id, access token and user id.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("login_id", GlobalVariables.LOGIN_ID);
				params.put("access_token", GlobalVariables.LOGIN_TOKEN);
				params.put("userinfo", createJSON().toString());
				params.put("user_id", GlobalVariables.USER_ID);
				// onSuccess checks for CODE_CHANGENAME before it handles the reply.
				HttpUtils.doPost(this, getResources().getString(R.string.loading), "http://app-server.example:10008/HiTCC_Backend/SettingManagement/update_user_info.aspx", params, CODE_CHANGENAME, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isValid() {
		boolean result = true;
		
		// The number rule is in CheckUtil.isMobile; when it rejects the text, a format-error toast
		// is shown and nothing is sent.
		if (!CheckUtil.isMobile(nickName_editText.getText().toString())) {
			result = false;
			MyToast.showToast(this, getResources().getString(R.string.telephone_format_error));
		} 
		return result;
	}
	
	public JSONObject createJSON() {
		JSONObject result = new JSONObject();

		try {
			// Writes the new number into userDetail before building the JSON, so onSuccess later
			// stores the same value that was sent; every other field keeps its stored value.
			userDetail.setTelephone(nickName_editText.getText().toString());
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
		if(requestCode == CODE_CHANGENAME){
			try {
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				// The status check ignores case; the local records are written only after the
				// server confirms.
				if (status.equalsIgnoreCase("OK")) {
					db.open();
					db.userUpdate(user);
					db.userDetailUpdate(userDetail);
					Intent data = new Intent();
					// Returns the saved number to the launching screen under the "mob" key.
					data.putExtra("mob", userDetail.getTelephone());
					setResult(RESULT_OK, data);
					GlobalFunctions.hideSoftKeyboard(this);
					finish();
				} else if (status.equalsIgnoreCase("FAIL")) {
					// A FAIL status triggers tokenWrong only when the description matches this
					// text; any other description gets no response.
					if (json.getString("description").equalsIgnoreCase("Your token is wrong!")) {
						tokenWrong(getResources().getString(R.string.token_error));
					}
				}

			} catch (Exception e) {
				// Shown when the reply is not valid JSON or has no "status" key.
				MyToast.showToast(this, getResources().getString(R.string.connect_failed));
			}
		}
	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {
		// Network failures show the fixed connection-failed string rather than msg.
		MyToast.showToast(this, getResources().getString(R.string.connect_failed));
	}
}

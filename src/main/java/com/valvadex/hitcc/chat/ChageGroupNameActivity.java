/*
 * Renames a chat group. The caller must supply group_name and groupId extras. The edit box is
 * prefilled, and the right button posts the trimmed name to the backend through HttpUtils.doPost.
 * On an OK reply, onSuccess sets a result with isNoti "yes" and the new name, updates the local
 * chat room and group tables from the server's group_info, and finishes. The left button and Back
 * instead return RESULT_OK with isNoti "no", so the caller can tell that nothing changed.
 */
package com.valvadex.hitcc.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.model.ObjGroup;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChageGroupNameActivity extends BaseActivity implements View.OnClickListener, HttpUtils.HttpCallBack {
	private ImageView clearimg_name;
	private String group_name,groupId;
	private EditText chagename;
	/**
	 * Static handle to the live instance. It is set in onCreate and nulled in onDestroy only while
	 * it still points to this instance, so a newer instance's assignment is not wiped.
	 */
	public static Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chage_groupname);
		
		setTitle(R.string.chagegroupname);
		setRightVisible();
		setRightResource(R.string.confirm, "");
		context = this;
		// Assumes the launching Intent carries extras with both group_name and groupId.
		Bundle bundle = getIntent().getExtras();
		group_name = bundle.getString("group_name");
		groupId = bundle.getString("groupId");
		initView();
		initData();	
	}

	private void initView() {
		clearimg_name = (ImageView) findViewById(R.id.clearimg_name);
		chagename = (EditText) findViewById(R.id.chagename);
		clearimg_name.setOnClickListener(this);
		chagename.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while there is text; INVISIBLE keeps its layout space.
				if(s.length()>0){
					clearimg_name.setVisibility(View.VISIBLE);
				}else{
					clearimg_name.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Places the cursor at the end of the name, capped at 50. A 12-character name puts it at 12; a
	 * 60-character name puts it at 50.
	 */
	private void initData() {
		chagename.setText(group_name);
		if(group_name.length()>50){
			chagename.setSelection(50);
		}else{
			chagename.setSelection(group_name.length());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearimg_name:
			chagename.setText("");
			break;

		default:
			break;
		}
	}
	/**
	 * Same result as the Back key: RESULT_OK with isNoti "no" and no name.
	 */
	@Override
	public void onLeftClick(View view) {
		super.onLeftClick(view);
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("isNoti", "no");
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		// The text is trimmed here and again in chageName, so the name sent never has surrounding
		// spaces.
		if(!IsNullUtils.isNull(chagename.getText().toString().trim())){
			chageName();
			
		}else{
			MyToast.showToast(this, getResources().getString(R.string.groupname_notnull));
		}
	}

	/**
	 * The group fields travel as one JSON string under the "group" form key, next to the token,
	 * login id and user id. Request code 0 is passed back to onSuccess and onFailure.
	 */
	private void chageName() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("group_description", "");
			jObj.put("group_name", chagename.getText().toString().trim());
			jObj.put("group_id", groupId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("group", jObj.toString());
		hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
		hashMap.put("login_id", GlobalVariables.LOGIN_USERNAME);
		hashMap.put("user_id", GlobalVariables.USER_ID);
		HttpUtils.doPost(this, getResources().getString(R.string.loading), "http://backend.example:10008/HiTCC_Backend"+"/ChatManagement/" + "update_chat_group.aspx", hashMap, 0, this);
	}
	
	/**
	 * Back mirrors onLeftClick. The method returns false for every key, including Back after
	 * finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("isNoti", "no");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	/**
	 * The result extras are set before the database work. The group id and name written locally
	 * come from the server's group_info rather than the edit box. Both the chat room row and the
	 * group row are updated before finish.
	 */
	@Override
	public void onSuccess(int requestCode, String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			if (status.equalsIgnoreCase("OK")) {
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("isNoti", "yes");
				bundle.putString("group_name", chagename.getText().toString().trim());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				GlobalFunctions.hideSoftKeyboard(this);
				jObj = jObj.getJSONObject("group_info");
				groupId = jObj.getString("group_id");
				DBAdapter db = new DBAdapter(this);
				db.open();
				ObjChatRoom obj = new ObjChatRoom();
				ObjGroup objGroup = new ObjGroup();
				obj.setChatRoomId(groupId);
				obj.setReceiverId(GlobalVariables.USER_ID);
				obj.setChatRoomName(jObj.getString("group_name"));
				objGroup.setGroup_id(groupId);
				objGroup.setGroup_name(jObj.getString("group_name"));
				db.chatRoomUpdateGroupName(obj);
				db.updateGroupName(objGroup);
				finish();
			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jObj.getString("description");
				if(message.equalsIgnoreCase("Your token is wrong!")){
					tokenWrong(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Network or HTTP failures only show errorMsg; the screen stays open so the user can retry.
	 */
	@Override
	public void onFailure(int requestCode, int errorCode, String errorMsg) {
		MyToast.showToast(this, errorMsg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (context == this) {
			context = null;
		}
	}
	
	
}

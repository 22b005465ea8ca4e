/*
 * Password-reset screen: the user enters an account, a mobile number, a verification code and a
 * new password twice. The code button validates the number and posts it with the country code to
 * request a code. A successful reply starts a 60-second countdown that disables the button. The
 * completed button checks every field and sends a GET request with the URL-encoded values under
 * request code CODE_RESET. onSuccess shows the server message and starts the countdown.
 * getCallBack opens LoginActivity on an OK reply for CODE_RESET. While the countdown is visible,
 * both back and the left button open LoginActivity instead of closing the screen.
 */
package com.valvadex.hitcc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity implements
		View.OnClickListener, GetCallBack ,HttpUtils.HttpCallBack{
	private EditText mobile_No, enter_ver_code, new_password,
			new_password_again,userName;
	private TextView hint_country, ver_code_num, completed;
	private RelativeLayout ver_code;
	private ScrollView scrollview_reset;
	private TimeCount time;
	private String countryIso;
	/**
	 * Request codes given to HttpUtils and compared in the callbacks to tell the code request
	 * apart from the reset.
	 */
	private final int CODE_GET_VERCODE=1;
	private final int CODE_RESET=2;
	/**
	 * Created on the main thread; it delays the scroll after a password field is touched.
	 */
	Handler h=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Safe before setContentView because BaseActivity.onCreate has already bound title_text.
		setTitle(R.string.reset);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_forgotpwd);

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Network country ISO code, compared below to choose the dialing prefix.
		countryIso = tm.getNetworkCountryIso();
		initView();
	}

	private void initView() {
		mobile_No = (EditText) findViewById(R.id.mobile_No);
		hint_country = (TextView) findViewById(R.id.hint_country);
		enter_ver_code = (EditText) findViewById(R.id.enter_ver_code);
		ver_code = (RelativeLayout) findViewById(R.id.ver_code);
		ver_code_num = (TextView) findViewById(R.id.ver_code_num);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password_again = (EditText) findViewById(R.id.new_password_again);
		userName=(EditText)findViewById(R.id.userName);
		completed = (TextView) findViewById(R.id.completed);
		scrollview_reset=(ScrollView)findViewById(R.id.scrollview_reset);
		ver_code.setOnClickListener(this);
		completed.setOnClickListener(this);
		// Only "CN" and "SG"/"SGP" set a prefix; for any other code hint_country keeps its layout
		// text, and canGetCode stops if that text is empty.
		if (countryIso.equalsIgnoreCase("CN")) {
			hint_country.setText("86");
		} else if (countryIso.equalsIgnoreCase("SG")
				|| countryIso.equalsIgnoreCase("SGP")) {
			hint_country.setText("65");
		}
		// Scrolls the form to the bottom 300 ms after the touch; returning false leaves the touch
		// unconsumed, so the field still handles it.
		new_password.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						scrollview_reset.scrollTo(0, scrollview_reset.getHeight());
					}
				}, 300);
				return false;
			}
		});
		new_password_again.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						scrollview_reset.scrollTo(0, scrollview_reset.getHeight());
					}
				}, 300);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ver_code:
			if (canGetCode()) {
				// matches() requires the whole text to fit, so this accepts 11 digits starting 13,
				// 15 or 18 (e.g. 13812345678) or exactly eight digits starting 8 or 9 (e.g.
				// 91234567).
				String telRegex = "((^(13|15|18)[0-9]{9}$)|(^(8|9)\\d{7}))";
				if (mobile_No.getText().toString().matches(telRegex)) {
					getVerification();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.moblie_error),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.completed:
			if (canReset()) {
				reSetPwd();
				}

			break;
		default:
			break;
		}
	}

	private void reSetPwd() {
		 // Each typed value is URL-encoded so that characters such as & or spaces cannot split the
		 // query; company_code is fixed at 3.
		 String url="http://backend.example:10008/HiTCC_Backend/SettingManagement/reset_password.aspx"+"?"+
		"account="+encodeParam(userName.getText().toString())+
		"&mobile_no="+encodeParam(mobile_No.getText().toString())+
		"&country_mobile_code="+encodeParam(hint_country.getText().toString())+
		"&verfication_code="+encodeParam(enter_ver_code.getText().toString())+
		"&new_password="+encodeParam(new_password.getText().toString())+
		"&company_code="+3;
		HttpUtils.doGet(this, url, CODE_RESET, this, getResources().getString(R.string.loading));
	}

	/**
	 * 对URL参数进行编码
	 */
	private static String encodeParam(String value) {
		// UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
		// expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Enforces the resend lockout. onTick disables the code button and shows whole seconds left
	 * (e.g. 59500 ms / 1000 shows "(59)"). onFinish hides the count and makes the button clickable
	 * again.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			ver_code_num.setVisibility(View.GONE);
			ver_code.setBackgroundResource(R.drawable.edittext_login);
			ver_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			ver_code.setClickable(false);
			ver_code_num.setVisibility(View.VISIBLE);
			ver_code.setBackgroundResource(R.drawable.edittext_message);
			ver_code_num.setText("(" + millisUntilFinished / 1000 + ")");
		}
	}

	private void getVerification() {
		String url = "http://backend.example:10008/HiTCC_WebApi/api/SendVerificationCode";
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("mobile_no", mobile_No.getText().toString());
		mHashMap.put("country_mobile_code", hint_country.getText().toString());
		HttpUtils.doPost(this,getResources().getString(R.string.loading), url, mHashMap, CODE_GET_VERCODE,ForgotPwdActivity.this);
	}
	@Override
	public void getCallBack(int resultCode, String result) {
		// Only "status" is required. A non-OK reply shows a localized toast for two known
		// descriptions and the raw status otherwise. Any parse error is only logged.
		try {
			JSONObject jObj = new JSONObject(result);
			
			String status = jObj.getString("status");
			if (status.equalsIgnoreCase("OK")) {
			if(resultCode==CODE_RESET){
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			}else {
				if(!jObj.isNull("description")){
					String description = jObj.getString("description");
						if (description
								.equalsIgnoreCase("Mobile Number Not Match")) {
							MyToast.showToast(this,
									getResources().getString(R.string.number_not_match));

						} else if (description
								.equalsIgnoreCase("Your validation code is wrong.")) {
							MyToast.showToast(this,
									getResources().getString(R.string.validation_code_wrong));

						} else {
							MyToast.showToast(this,
									status);
						}
					
				}else{
					MyToast.showToast(this,
							status);
				}
				
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断能否获取验证码
	 */
	private boolean canGetCode() {
		// Checks run in order and stop at the first failure, each showing its own toast; numbers
		// longer than 13 characters are rejected before the regex in onClick runs.
		if (IsNullUtils.isNull(hint_country.getText().toString())) {
			MyToast.showToast(this,
					getResources().getString(R.string.choose_country));
			return false;
		} else if (IsNullUtils.isNull(mobile_No.getText().toString())) {
			MyToast.showToast(this,
					getResources().getString(R.string.telephone_null));
			return false;
		} else if (mobile_No.getText().toString().length() > 13) {
			MyToast.showToast(this,
					getResources().getString(R.string.telephone_format_error));
			return false;

		}
		return true;
	}

	/**
	 * 判断能否找回密码
	 */
	private boolean canReset() {
		// Checks run in order and stop at the first failure, showing that field's toast; the new
		// password needs at least 6 characters and both entries must match exactly.
		if(IsNullUtils.isNull(userName.getText().toString())){
			MyToast.showToast(this,
					getResources().getString(R.string.username_null));
			return false;
		}
		else if(IsNullUtils.isNull(hint_country.getText().toString())){
			MyToast.showToast(this,
					getResources().getString(R.string.choose_country));
			return false;
		}
		else if(IsNullUtils.isNull(mobile_No.getText().toString())){
			MyToast.showToast(this,
					getResources().getString(R.string.telephone_null));
			return false;
		}else if(IsNullUtils.isNull(enter_ver_code.getText().toString())){
			MyToast.showToast(this,
					getResources().getString(R.string.ver_code_null));
			return false;
		}
		else if (mobile_No.getText().toString().length() > 13) {
			MyToast.showToast(this,
					getResources().getString(R.string.telephone_format_error));
			return false;

		}else if(new_password.getText().toString().length()<6){
			MyToast.showToast(this,
					getResources().getString(R.string.password_length));
			return false;
		}
		else if(IsNullUtils.isNull(new_password.getText().toString())){
			MyToast.showToast(this,
					getResources().getString(R.string.new_password_null));
			return false;
			
		}else if(IsNullUtils.isNull(new_password_again.getText().toString())){
			MyToast.showToast(this,
					getResources().getString(R.string.new_password_again_null));
			return false;
			
		}else if (!new_password.getText().toString().equals(new_password_again.getText().toString())) {
			MyToast.showToast(this,
					getResources().getString(R.string.password_dif));
			return false;
			
		}
		return true;
	}
	@Override
	public void onLeftClick() {
		// A visible countdown means a code was requested less than 60 seconds ago; in that case
		// LoginActivity is opened instead of finishing.
		if (ver_code_num.getVisibility() == View.VISIBLE) {
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
		} else {
			super.onLeftClick();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same rule as the left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (ver_code_num.getVisibility() == View.VISIBLE) {
				Intent in = new Intent(this, LoginActivity.class);
				startActivity(in);
			} else {
				super.onLeftClick();
			}
		}
		return false;

	}
	@Override
	protected void onDestroy() {
		// Stops onTick from touching views after the activity is destroyed; time stays null if no
		// code was requested.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onSuccess(int requestCode, String result) {
		try {
			JSONObject jsonObject=new JSONObject(result);
			// "message" is read before the status check, so a reply without it throws and is only
			// logged.
			String message=jsonObject.getString("message");
			// Only a 200 status from isSuccess for CODE_GET_VERCODE starts the 60000 ms timer with
			// 1000 ms ticks; any non-200 reply just shows the server message.
			if(HttpResponseStatus.isSuccess(jsonObject)==200){
				if(requestCode==CODE_GET_VERCODE){
					MyToast.showToast(this,message);
					time = new TimeCount((long) 60000, (long) 1000);
					time.start();
				
				}

			}else{
			MyToast.showToast(this,message);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	@Override
	public void onFailure(int requestCode, int errorNo, String msg) {
		
	}
}

/*
 * Second sign-up step: collects a mobile number with a country prefix and a verification code,
 * registers the account, then logs in with the same credentials and stores the session. Account
 * name, nickname and password arrive as intent extras from the first step. Requesting a code
 * (request 0) starts a 60-second cooldown. A successful register (REGISTER_CODE) leads in
 * onSuccess to checkLogin (LOGIN_CODE), whose reply fills shared preferences, GlobalVariables and
 * the local database before device-token registration, the friend and group threads and the switch
 * to MainActivity.
 */
package com.valvadex.hitcc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.chat.GetFriendsThread;
import com.valvadex.hitcc.chat.GetGroupsThread;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener, GetCallBack ,HttpUtils.HttpCallBack {
	/**
	 * Request codes echoed back to onSuccess; registerUser passes the literal 1, which equals
	 * REGISTER_CODE, and getVerification uses 0.
	 */
	private final static int REGISTER_CODE = 1;
	private final static int LOGIN_CODE = 2;

	private EditText mobile_No;
	private TextView register;
	private RelativeLayout ver_code;
	private TextView ver_code_num;
	private EditText hint_country;
	private TextView enter_ver_code;
	private TimeCount time;
	private String user_name;
	private String nike_name;
	private String pass_word;
	private String countryIso;
	private ImageButton choose;
	private TextView term_conditions;
	/**
	 * Terms checkbox state, ticked by default; while it is false the register button ignores
	 * clicks.
	 */
	private boolean isChoose = true;
	ObjUser objUser;
	ObjUserDetail objUserDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
        ActivityManager.addActivity(this);
		setContentView(R.layout.activity_registertwo);
		setTitle(R.string.registertwo_title);
		// Launching this screen without extras leaves bundle null, and the getString calls below
		// throw.
		Bundle bundle = this.getIntent().getExtras();
		user_name = bundle.getString("userName");
		nike_name = bundle.getString("nikeName");
		pass_word = bundle.getString("passWord");
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Country of the current mobile network as an ISO code, or empty when there is none;
		// initView maps it to a dialling prefix.
		countryIso = tm.getNetworkCountryIso();
		initView();
	}

	private void initView() {
		mobile_No = (EditText) findViewById(R.id.mobile_No);
		register = (TextView) findViewById(R.id.register);
		ver_code = (RelativeLayout) findViewById(R.id.ver_code);
		ver_code_num = (TextView) findViewById(R.id.ver_code_num);
		hint_country = (EditText) findViewById(R.id.hint_country);
		enter_ver_code = (TextView) findViewById(R.id.enter_ver_code);
		term_conditions = (TextView) findViewById(R.id.term_conditions);
		choose = (ImageButton) findViewById(R.id.choose);
		enter_ver_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		choose.setOnClickListener(this);
		term_conditions.setOnClickListener(this);
		register.setOnClickListener(this);
		ver_code.setOnClickListener(this);
		term_conditions.setText("<" + getResources().getString(R.string.hitcc_termsTextTitle) + ">");
		// 60 s countdown ticking once per second; it is created here but started only after a code
		// request is sent.
		time = new TimeCount(60000, 1000);
		// 设置国家电话号码的前缀
		if (countryIso.equalsIgnoreCase("CN")) {
			// cn gives 86 and sg or sgp give 65; an empty ISO clears the field and warns about the
			// SIM, and any other country keeps the layout's default text.
			hint_country.setText("86");
		} else if (countryIso.equalsIgnoreCase("SG") || countryIso.equalsIgnoreCase("SGP")) {
			hint_country.setText("65");
		} else if (countryIso.equalsIgnoreCase("")) {
			hint_country.setText("");
			MyToast.showToast(this, getResources().getString(R.string.no_sim_card));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ver_code:
			if (canGetCode()) {				
				// Accepted shapes: 11 digits starting with 13, 15 or 18 (e.g. 13812345678), or 8
				// digits starting with 8 or 9 (e.g. 91234567); matches() needs the whole string to
				// fit, so the second branch needs no $.
				final String expression = "((^(13|15|18)[0-9]{9}$)|(^(8|9)\\d{7}))";
				if (mobile_No.getText().toString().matches(expression)) {
					getVerification();
					// The cooldown starts as soon as the request is sent, whatever the server
					// answers.
					time.start();
				}else {
					Toast.makeText(this, getResources().getString(R.string.moblie_error), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.register:
			// canRegister does not repeat the mobile pattern check, only the emptiness and length
			// rules.
			if (isChoose) {
				if (canRegister()) {
					registerUser();
				}
			}
			break;

		case R.id.choose:
			// Flips the terms checkbox and greys out or restores the register button to match
			// isChoose.
			if (isChoose) {
				choose.setBackgroundResource(R.drawable.meigou);
				register.setBackgroundResource(R.drawable.edittext_login_noclick);
				isChoose = false;
			} else {
				choose.setBackgroundResource(R.drawable.gou);
				register.setBackgroundResource(R.drawable.edittext_login);
				isChoose = true;
			}
			break;
		case R.id.term_conditions:
			Intent intent = new Intent(this, TermConditionsActivity.class);
			startActivity(intent);
			break;

		}
	}

	private void registerUser() {
		// The payload travels as one JSON string in the account form field; a JSONException is
		// only logged, so the request still goes out with whatever was added.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_account", user_name);
			jObj.put("mobile_no", mobile_No.getText().toString());
			jObj.put("password", pass_word);
			jObj.put("verification_code", enter_ver_code.getText().toString());
			jObj.put("country_mobile_code", hint_country.getText().toString());
			jObj.put("nick_name", nike_name);
			jObj.put("company_code", 3);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("account", jObj.toString());
		HttpUtils.doPost(RegisterTwoActivity.this, getResources().getString(R.string.loading),
				"http://backend.example:10008/HiTCC_Backend/SettingManagement/register_user.aspx", hashMap, 1, this);
	}

	private void getVerification() {
		final String url = "http://backend.example:10008/HiTCC_WebApi/api/SendVerificationCode";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile_no", mobile_No.getText().toString());
		params.put("country_mobile_code", hint_country.getText().toString());
		HttpUtils.doPost(this, getResources().getString(R.string.loading), url, params, 0, this);
	}

	/**
	 * startActivity runs before ActivityManager.finishAll, so MainActivity is already launched
	 * when the tracked activities are finished.
	 */
	private void SkipToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		ActivityManager.finishAll();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Hides the counter and makes the button clickable again so a new code can be
			// requested.
			ver_code_num.setVisibility(View.GONE);
			ver_code.setBackgroundResource(R.drawable.edittext_login);
			ver_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// While counting, the button stays unclickable and shows the whole seconds left; e.g.
			// 45300 ms remaining shows (45).
			ver_code.setClickable(false);
			ver_code_num.setVisibility(View.VISIBLE);
			ver_code_num.setText("(" + millisUntilFinished / 1000 + ")");
			ver_code.setBackgroundResource(R.drawable.edittext_message);

		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REGISTER_CODE:
				registerUser();
				break;
			case LOGIN_CODE:
				MyToast.showToast(RegisterTwoActivity.this, getResources().getString(R.string.username_exists));
				break;
			case 0:
			case 3:
			case 4:
				MyToast.showToast(RegisterTwoActivity.this, getResources().getString(R.string.register_fail));
				break;
			}
		}
	};

	/**
	 * Normalises server text fields: Android's JSONObject.getString returns the text null for a
	 * JSON null, so both that and an empty string become empty; s must not be null.
	 */
	private String replaceNull(String s) {
		if (s.isEmpty() || s.equalsIgnoreCase("null")) {
			return "";
		} else {
			return s;
		}
	}

	/**
	 * Logs in with the step-one credentials right after registration; the reply arrives in
	 * onSuccess under LOGIN_CODE.
	 */
	private void checkLogin() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("login_id", user_name);
			jsonObject.put("password", pass_word);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("user", jsonObject.toString());
			HttpUtils.doPost(RegisterTwoActivity.this, getResources().getString(R.string.loading),
					"http://backend.example:10008/HiTCC_Backend/SettingManagement/user_login.aspx", hashMap, LOGIN_CODE, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getCallBack(int resultCode, String result) {
	}

	/**
	 * Country prefix and mobile number must be non-empty and the trimmed number at most 13
	 * characters; the first failing rule shows its toast and returns false.
	 */
	private boolean canGetCode() {
		boolean result = false;
		if (IsNullUtils.isNull(hint_country.getText().toString())) {
			MyToast.showToast(this, getResources().getString(R.string.choose_country));
		} else if (IsNullUtils.isNull(mobile_No.getText().toString())) {

			MyToast.showToast(this, getResources().getString(R.string.telephone_null));
		} else if (mobile_No.getText().toString().trim().length() > 13) {
			MyToast.showToast(this, getResources().getString(R.string.telephone_format_error));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Same rules as canGetCode, plus a non-empty verification code.
	 */
	private boolean canRegister() {
		boolean result = false;
		if (IsNullUtils.isNull(hint_country.getText().toString())) {
			MyToast.showToast(this, getResources().getString(R.string.choose_country));

		} else if (IsNullUtils.isNull(mobile_No.getText().toString())) {

			MyToast.showToast(this, getResources().getString(R.string.telephone_null));

		} else if (mobile_No.getText().toString().trim().length() > 13) {
			MyToast.showToast(this, getResources().getString(R.string.telephone_format_error));
		} else if (IsNullUtils.isNull(enter_ver_code.getText().toString())) {
			MyToast.showToast(this, getResources().getString(R.string.ver_code_null));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Registers this device for the account, sending login_id and access_token from
	 * GlobalVariables, which onSuccess sets just before calling it; it also stores
	 * GlobalVariables.userId under gcmID in the identity preferences. With no network it only
	 * shows a toast.
	 */
	public void registerBaidu() {
		JSONObject jsonObj = new JSONObject();

		if (!GlobalFunctions.isNetworkAvailable(RegisterTwoActivity.this)) {
			MyToast.showToast(RegisterTwoActivity.this, getResources().getString(R.string.network_err));
		} else {
			try {
				jsonObj.put("user_account", GlobalVariables.LOGIN_ID);
				jsonObj.put("device_token", "");
				jsonObj.put("device_type", "1");
				jsonObj.put("channel_id", "");

				GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(RegisterTwoActivity.this, "identity");
				mPrefs.editOpen();
				mPrefs.putString("gcmID", GlobalVariables.userId);
				mPrefs.editClose();
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("login_id", GlobalVariables.LOGIN_ID);
				hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
				hashMap.put("device", jsonObj.toString());
				HttpUtils.doPost(RegisterTwoActivity.this, null,
						"http://backend.example:10008/HiTCC_Backend/SettingManagement/register_device_token.aspx", hashMap, this);
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(RegisterTwoActivity.this, getResources().getString(R.string.connect_failed));
			}
		}

	}
	@Override
    protected void onDestroy() {
		ActivityManager.removeActivity(this);
		// Cancelling the timer stops onTick from touching this activity's views after it is
		// destroyed.
		time.cancel();
		super.onDestroy();
    }

	@Override
	public void onSuccess(int requestCode, String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			// the code request (0) is a WebApi call, whose success is status 200
			if (jObj.getString("status").equalsIgnoreCase("OK") || jObj.optInt("status") == 200) {
				// Android's getString turns a numeric status into text, so a WebApi reply reaches
				// the optInt test instead of throwing. Request code 0 matches neither branch here,
				// so a successful code request only leaves the cooldown running.
				if (requestCode == REGISTER_CODE) {
					checkLogin();

				} else if (requestCode == LOGIN_CODE) {
					// Session fields go both to the identity preferences, written between editOpen
					// and editClose, and to GlobalVariables; a reply without a user object stops
					// here with login_err.
					GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(this, "identity");
					mPrefs.editOpen();
					if (! jObj.isNull("user")) {
						jObj = jObj.getJSONObject("user");
					} else {
						MyToast.showToast(this, getResources().getString(R.string.login_err));
						return;
					}
					GlobalVariables.USER_ID = jObj.getString("user_id");
					mPrefs.putString("user_id", GlobalVariables.USER_ID);
					mPrefs.putString("token", jObj.getString("access_token"));
					mPrefs.putString("username", jObj.getString("login_id"));
					mPrefs.putString("company_user_id", jObj.getString("company_user_id"));
					mPrefs.putString("company_user_name", jObj.getString("company_name"));
					mPrefs.putString("type", jObj.getString("user_type"));
					mPrefs.putString("company_code", jObj.getString("company_code"));
					mPrefs.putString("avator", replaceNull(jObj.getString("avatar_link")));
					mPrefs.putString("nickname", jObj.getString("nick_name"));
					mPrefs.editClose();
					// LOGIN_ID and LOGIN_TOKEN must be set before the device-token registration
					// below, which sends them.
					GlobalVariables.LOGIN_TOKEN = jObj.getString("access_token");
					GlobalVariables.LOGIN_USERNAME = jObj.getString("login_id");
					GlobalVariables.LOGIN_ID = jObj.getString("login_id");
					GlobalVariables.LOGIN_TYPE = jObj.getString("user_type");
					GlobalVariables.LOGIN_NICK_NAME = jObj.getString("nick_name");
					GlobalVariables.LOGIN_USER_ID = jObj.getString("company_user_id");
					GlobalVariables.LOGIN_COMPANY_NAME = jObj.getString("company_name");
					GlobalVariables.LOGIN_COMPANY_CODE = jObj.getString("company_code");
					GlobalVariables.LOGIN_AVATAR = replaceNull(jObj.getString("avatar_link"));

					objUser = new ObjUser();
					objUserDetail = new ObjUserDetail();
					objUser.setLoginId(jObj.getString("login_id"));
					objUser.setNickName(replaceNull(jObj.getString("nick_name")));
					objUser.setName(replaceNull(jObj.getString("name")));
					objUser.setImgUrl(replaceNull(jObj.getString("avatar_link")));

					objUserDetail.setLoginId(jObj.getString("login_id"));
					objUserDetail.setUserType(replaceNull(jObj.getString("user_type")));
					objUserDetail.setEmployeeNo(replaceNull(jObj.getString("employee_no")));
					objUserDetail.setEmail(replaceNull(jObj.getString("email")));
					objUserDetail.setTelephone(replaceNull(jObj.getString("telephone")));
					objUserDetail.setDateOfBirth(replaceNull(jObj.getString("date_of_birth")));
					objUserDetail.setPostal(replaceNull(jObj.getString("postal_code")));
					objUserDetail.setAddress(replaceNull(jObj.getString("address")));
					objUserDetail.setGender(replaceNull(jObj.getString("gender")));

					// Upserts by login_id: insert when no local row exists, otherwise update, for
					// both the user and its details.
					DBAdapter db = new DBAdapter(this);
					db.open();

					if (db.userGet(jObj.getString("login_id")) == null) {
						db.userInsert(objUser);
					} else {
						db.userUpdate(objUser);
					}
					if (db.userDetailGet(jObj.getString("login_id")) == null) {
						db.userDetailInsert(objUserDetail);
					} else {
						db.userDetailUpdate(objUserDetail);
					}
					registerBaidu();
					// The friend and group loaders get the application context, so they do not
					// hold this activity after it finishes.
					new GetFriendsThread(getApplicationContext()).start();
					new GetGroupsThread(getApplicationContext()).start();
					SkipToMainActivity();

				}
			} else {
				if (jObj.optString("isVerified").equalsIgnoreCase("false")){
					
				}
				// Any unsuccessful status, for every request code, shows the generic text error.
				MyToast.showToast(this,"error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parse failures or missing keys show a message only for register and login; a
			// malformed reply to the code request is only logged.
			if (requestCode == REGISTER_CODE || requestCode == LOGIN_CODE) {
				MyToast.showToast(this, getResources().getString(requestCode == LOGIN_CODE ? R.string.login_err : R.string.register_fail));
			}
		}
	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {
		
	}
}

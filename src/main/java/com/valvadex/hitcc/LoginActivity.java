/*
 * Implements a login screen that checks typed credentials against a backend, caches the returned
 * session in the "identity" preferences and in GlobalVariables, and opens MainActivity. onCreate
 * restores any cached session, fetches the server's running mode through getCallBack and, when a
 * saved password exists, logs in without user input. A successful login reply in onSuccess stores
 * the user, updates the local database, starts background syncs and posts device-registration and
 * phone-info requests whose replies come back to onSuccess under their own result codes. A
 * broadcast receiver registered in onCreate and released in onDestroy can also end the screen by
 * jumping to MainActivity.
 */
package com.valvadex.hitcc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.chat.GetFriendsThread;
import com.valvadex.hitcc.chat.GetGroupsThread;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.DialogUtil;
import com.valvadex.hitcc.util.GetPhoneInfoUtil;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.PreUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as both the click listener for its own views and the receiver of HTTP replies; replies
 * are told apart by the integer result code passed with each request.
 */
@SuppressLint("SimpleDateFormat")
public class LoginActivity extends Activity implements HttpUtils.HttpCallBack,
		View.OnClickListener, GetCallBack {

	/**
	 * The two input fields are filled from cached values by initView and read back by checkLogin
	 * and onSuccess.
	 */
	private EditText userNameEditText;
	private EditText passwordEditText;

	private TextView loginTextView;
	private TextView forgotPwdTextView;
	private TextView registerTextView;
	private GlobalSharedPreferences mPref;

	/**
	 * Trimmed copies of the inputs, set by checkLogin just before the login request is built.
	 */
	private String userName;
	private String password;
	/**
	 * Result code for the running-mode GET, matched in getCallBack.
	 */
	private static final int MODE = 0;
	/**
	 * Result codes for device registration and phone info; onSuccess treats any other code as the
	 * login reply.
	 */
	private static final int CODE_REGISTERBAIDU = 1;
	private static final int CODE_PhoneInfo = 10;
	/**
	 * Built from the login reply and written to the local database in onSuccess.
	 */
	ObjUser objUser;
	ObjUserDetail objUserDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push work is started only while not yet bound; the key comes from the manifest meta-data
		// entry "api_key", and any lookup failure is logged so the screen still opens.
		if (!PreUtils.isBind(getApplicationContext())) {
			PackageManager pm = this.getPackageManager();
			ApplicationInfo appInfo;
			try {
				appInfo = pm.getApplicationInfo(this.getPackageName(),
						PackageManager.GET_META_DATA);
				String apiKey = appInfo.metaData.getString("api_key");
				PushManager.startWork(this, 0,
						apiKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Requested on every launch so that TCC_MODE can be refreshed from the server; until the
		// reply arrives, the cached value read below is used.
		getRunningMode();
		MyApplication.getInstance().addActivity(this);

		ActivityManager.addActivity(this);
		Log.d("LoginActivity",
				String.valueOf(this.getResources().getDimension(
						R.dimen.height_1_80)));
		// Must run before setContentView; the framework rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPref = new GlobalSharedPreferences(LoginActivity.this, "identity");
		// Defaults to mode 1 when no mode has been stored yet.
		GlobalVariables.TCC_MODE = mPref.getInt(GlobalVariables.PREF_TCC_MODE,
				1);
		GlobalVariables.LOGIN_USERNAME = mPref.getString("username", "");
		GlobalVariables.LOGIN_TOKEN = mPref.getString("token", "");
		// LOGIN_ID is filled from the same "username" key as LOGIN_USERNAME, so both hold the
		// cached login id.
		GlobalVariables.LOGIN_ID = mPref.getString("username", "");
		GlobalVariables.LOGIN_AVATAR = mPref.getString("avator", "");
		GlobalVariables.LOGIN_USER_ID = mPref.getString("company_user_id", "");
		GlobalVariables.LOGIN_USER_PWD = mPref
				.getString("company_user_pwd", "");
		GlobalVariables.LOGIN_TYPE = mPref.getString("type", "");
		GlobalVariables.LOGIN_COMPANY_NAME = mPref.getString(
				"company_user_name", "");
		GlobalVariables.LOGIN_NICK_NAME = mPref.getString("nickname", "");
		GlobalVariables.LOGIN_COMPANY_CODE = mPref.getString("company_code", "");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.android.fatch_data_success");
		// Registered before the layout so a data-ready broadcast is caught even during auto-login;
		// onDestroy unregisters it.
		registerReceiver(fetchDataReceiver, myIntentFilter);
		setContentView(R.layout.activity_login);
		// A non-empty saved password means a previous login succeeded, so initView(true) fills it
		// in and submits at once; otherwise the user types it.
		if (GlobalVariables.LOGIN_USER_PWD != null
				&& !GlobalVariables.LOGIN_USER_PWD.equals("")) {
			initView(true);
		} else {
			setTitle(R.string.btn_login);
			initView(false);
		}
	}

	/**
	 * Binds the views and underlines the two text links. When isLogin is true, it fills the saved
	 * password and calls checkLogin, so initView must run after GlobalVariables has been loaded in
	 * onCreate.
	 */
	private void initView(boolean isLogin) {
		userNameEditText = (EditText) findViewById(R.id.userName);
		passwordEditText = (EditText) findViewById(R.id.pwd);
		loginTextView = (TextView) findViewById(R.id.login);
		forgotPwdTextView = (TextView) findViewById(R.id.forgotPwd);
		registerTextView = (TextView) findViewById(R.id.register);
		forgotPwdTextView.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		forgotPwdTextView.getPaint().setAntiAlias(true);
		registerTextView.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		registerTextView.getPaint().setAntiAlias(true);
		loginTextView.setOnClickListener(this);
		forgotPwdTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		userNameEditText.setText(GlobalVariables.LOGIN_USERNAME);
		if (isLogin) {
			passwordEditText.setText(GlobalVariables.LOGIN_USER_PWD);
			checkLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.login:
			// Hides the keyboard first so that the loading dialog and toasts are not covered.
			GlobalFunctions.hideSoftKeyboard(this);
			checkLogin();
			break;
		case R.id.forgotPwd:
			intent = new Intent(LoginActivity.this, ForgotPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.register:
			intent = new Intent(LoginActivity.this, RegisterOneActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks inputs in a fixed order (name, then password, then network) and shows the first
	 * failing message only. For name "amy" and password "pw", the form field "user" carries
	 * {"login_id":"amy","password":"pw","company_code":3}. The reply reaches onSuccess with a code
	 * other than the two registration codes.
	 */
	private void checkLogin() {
		userName = userNameEditText.getText().toString().trim();
		password = passwordEditText.getText().toString().trim();
		if (userName.equals("")) {
			MyToast.showToast(LoginActivity.this,
					getResources().getString(R.string.input_name));
		} else if (password.equals("")) {
			MyToast.showToast(LoginActivity.this,
					getResources().getString(R.string.input_password));
		} else if (!GlobalFunctions.isNetworkAvailable(this)) {
			MyToast.showToast(LoginActivity.this,
					getResources().getString(R.string.network_err));
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("login_id", userName);
				jsonObject.put("password", password);
				jsonObject.put("company_code", 3);
				HashMap<String, String> hashPost = new HashMap<String, String>();
				hashPost.put("user", jsonObject.toString());
				HttpUtils
						.doPost(
								LoginActivity.this,
								getString(R.string.loading),
								"http://api.example:10008/HiTCC_Backend/SettingManagement/user_login.aspx",
								hashPost, LoginActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns an empty value or the literal text "null" in any letter case into "", so "NULL"
	 * becomes "" while "nullx" is kept.
	 */
	private String replaceNull(String value) {
		return value.isEmpty() || value.equalsIgnoreCase("null") ? "" : value;
	}

	/**
	 * finishAffinity clears this screen and the activities below it in the task, so Back from
	 * MainActivity cannot return here; the annotation marks it as a JELLY_BEAN call.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void SkipToMainActivity() {
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		this.finishAffinity();
	}

	/**
	 * Sends the push identifiers kept in preferences under "userId" and "channelId", together with
	 * the session token and USER_ID, so the server can reach this device. It runs right after a
	 * login has stored LOGIN_ID and LOGIN_TOKEN, and its reply is ignored in onSuccess.
	 */
	public void registerBaidu() {
		JSONObject jsonObj = new JSONObject();
		if (!GlobalFunctions.isNetworkAvailable(this)) {
			MyToast.showToast(LoginActivity.this,
					getResources().getString(R.string.network_err));
		} else {
			try {
				jsonObj.put("user_account", GlobalVariables.LOGIN_ID);
				jsonObj.put("device_token",
						mPref.getString("userId", ""));
				jsonObj.put("device_type", "1");
				jsonObj.put("channel_id",
						mPref.getString("channelId", ""));
				GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(
						LoginActivity.this, "identity");
				// Copies GlobalVariables.userId into preferences under "gcmID" before the request
				// is sent.
				mPrefs.editOpen();
				mPrefs.putString("gcmID", GlobalVariables.userId);
				mPrefs.editClose();
				HashMap<String, String> hashPost = new HashMap<String, String>();
				hashPost.put("login_id", GlobalVariables.LOGIN_ID);
				hashPost.put("access_token", GlobalVariables.LOGIN_TOKEN);
				hashPost.put("device", jsonObj.toString());
				hashPost.put("user_id", GlobalVariables.USER_ID);
				HttpUtils
						.doPost(
								LoginActivity.this,
								null,
								"http://api.example:10008/HiTCC_Backend/SettingManagement/register_device_token.aspx",
								hashPost, CODE_REGISTERBAIDU,
								LoginActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(LoginActivity.this,
						getResources().getString(R.string.connect_failed));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering balances the registerReceiver in onCreate; without it the receiver would
		// outlive the activity.
		ActivityManager.removeActivity(this);
		unregisterReceiver(fetchDataReceiver);
		super.onDestroy();
	}

	/**
	 * On the data-ready action, closes any dialog shown through DialogUtil and moves on to
	 * MainActivity; other intents are ignored.
	 */
	BroadcastReceiver fetchDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "com.android.fatch_data_success".equals(intent
							.getAction())) {
				DialogUtil.dismissDialog();
				SkipToMainActivity();
			}
		}
	};

	/**
	 * Reports the device model, brand, OS release, screen size, app version and network IP under
	 * LOGIN_ID, so it belongs after a login has set LOGIN_ID.
	 */
	public void sendPhoneInfo() {
		// 得到宽度和高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel sizes become strings so the resolution can be sent as width*height, for example
		// "1080*1920".
		String width = dm.widthPixels + "";
		String height = dm.heightPixels + "";

		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String appVersion = mPackageInfo.versionName;

		final GetPhoneInfoUtil gpUtil = new GetPhoneInfoUtil(this);
		String ip = gpUtil.getNetworkIp();

		// Posted with CODE_PhoneInfo, so onSuccess only logs the reply.
		HashMap post = new HashMap<String, String>();
		post.put("user_id", GlobalVariables.LOGIN_ID);
		post.put("phone_model", Build.MODEL);
		post.put("system_name", Build.BRAND);
		post.put("system_version", Build.VERSION.RELEASE);
		post.put("Resolution", width + "*" + height);
		post.put("app_version", appVersion);
		post.put("network_ip", ip);

		HttpUtils.doPost(this, null,
				"http://api.example:10008/HiTCC_WebApi/api/AppVersion/AppVersionAdd",
				post, CODE_PhoneInfo, this);
	}

	@Override
	public void onSuccess(int resultCode, String result) {
		// Replies to the registration and phone-info requests are not acted on: phone info only
		// logs its message under every status, and device registration is dropped.
		if (resultCode == CODE_REGISTERBAIDU || resultCode == CODE_PhoneInfo) {
			if (resultCode == CODE_PhoneInfo) {
				try {
					JSONObject jObj = new JSONObject(result);
					String status = jObj.getString("status");
					String msg = jObj.getString("message");
					if (status.equalsIgnoreCase("200")) {
						Log.e("phoneInfo", msg);
					} else if (status.equalsIgnoreCase("500")) {
						Log.e("phoneInfo", msg);
					} else {
						Log.e("phoneInfo", msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				JSONObject jObj = new JSONObject(result);
				// Only a status of "OK" (any case) together with a non-null "user" object counts
				// as success; any other reply, or any missing key that makes getString throw, ends
				// in the same login error toast.
				if (jObj.getString("status").equalsIgnoreCase("OK")) {
					GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(
							LoginActivity.this, "identity");
					mPrefs.editOpen();
					if (!jObj.isNull("user")) {
						jObj = jObj.getJSONObject("user");
						// Each login resets the three ad-closing flags and the notification flag.
						mPrefs.putBoolean("closeadshome", false);
						mPrefs.putBoolean("closeadsnews", false);
						mPrefs.putBoolean("closeadsjob", false);
						// user_id is optional in the reply; when it is missing, USER_ID keeps its
						// earlier value, which registerBaidu then sends.
						if (jObj.has("user_id")) {
							GlobalVariables.USER_ID = jObj
									.getString("user_id");
							mPrefs.putString("user_id", GlobalVariables.USER_ID);
						}
						mPrefs.putString("token",
								jObj.getString("access_token"));
						mPrefs.putString("username",
								jObj.getString("login_id"));
						mPrefs.putString("company_user_id",
								jObj.getString("company_user_id"));
						mPrefs.putString("company_user_name",
								jObj.getString("company_name"));
						// Saves the raw field text, which the next onCreate reads back to decide
						// on auto-login.
						mPrefs.putString("company_user_pwd",
								passwordEditText.getText().toString());
						mPrefs.putString("type", jObj.getString("user_type"));
						mPrefs.putString("company_code",
								jObj.getString("company_code"));
						mPrefs.putString("avator",
								replaceNull(jObj.getString("avatar_link")));
						mPrefs.putString("nickname",
								jObj.getString("nick_name"));
						mPrefs.putString("userphoneno",
								jObj.getString("telephone"));
						mPrefs.putBoolean("sendnotifications", false);
						mPrefs.editClose();
						// Mirrors the stored values into GlobalVariables so the rest of the
						// process can use them without reading preferences again.
						GlobalVariables.LOGIN_TOKEN = jObj
								.getString("access_token");
						GlobalVariables.LOGIN_USERNAME = jObj
								.getString("login_id");
						GlobalVariables.LOGIN_ID = jObj.getString("login_id");
						GlobalVariables.LOGIN_TYPE = jObj
								.getString("user_type");
						GlobalVariables.LOGIN_COMPANY_CODE = jObj
								.getString("company_code");
						GlobalVariables.LOGIN_NICK_NAME = jObj
								.getString("nick_name");
						GlobalVariables.LOGIN_USER_ID = jObj
								.getString("company_user_id");
						GlobalVariables.LOGIN_COMPANY_NAME = jObj
								.getString("company_name");
						GlobalVariables.LOGIN_AVATAR = replaceNull(jObj
								.getString("avatar_link"));

						objUser = new ObjUser();
						objUserDetail = new ObjUserDetail();

						objUser.setLoginId(jObj.getString("login_id"));
						objUser.setNickName(replaceNull(jObj
								.getString("nick_name")));
						objUser.setName(replaceNull(jObj.getString("name")));
						objUser.setImgUrl(replaceNull(jObj
								.getString("avatar_link")));
						objUserDetail.setLoginId(jObj.getString("login_id"));
						objUserDetail.setUserType(replaceNull(jObj
								.getString("user_type")));
						objUserDetail.setEmployeeNo(replaceNull(jObj
								.getString("employee_no")));
						objUserDetail.setEmail(replaceNull(jObj
								.getString("email")));
						objUserDetail.setTelephone(replaceNull(jObj
								.getString("telephone")));
						objUserDetail.setDateOfBirth(replaceNull(jObj
								.getString("date_of_birth")));
						objUserDetail.setPostal(replaceNull(jObj
								.getString("postal_code")));
						objUserDetail.setAddress(replaceNull(jObj
								.getString("address")));
						objUserDetail.setGender(replaceNull(jObj
								.getString("gender")));
						// Inserts or updates the user and detail rows, keyed by login_id, so
						// repeated logins of one account keep a single record of each.
						DBAdapter db = new DBAdapter(LoginActivity.this);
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
						// Once the session is stored, starts device registration, friend and group
						// syncs and the phone-info report, then opens MainActivity; the first
						// three steps rely on the globals set above.
						registerBaidu();
						new GetFriendsThread(LoginActivity.this).start();
						new GetGroupsThread(LoginActivity.this).start();
						sendPhoneInfo();
						SkipToMainActivity();
					} else {
						MyToast.showToast(LoginActivity.this,
								getResources().getString(R.string.login_err));
					}
				} else {
					MyToast.showToast(LoginActivity.this,
							getResources().getString(R.string.login_err));
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(LoginActivity.this,
						getResources().getString(R.string.login_err));
			}
		}
	}

	@Override
	public void onFailure(int resultCode, int responseCode, String message) {

	}

	/**
	 * Asks the server for the running mode; the reply reaches getCallBack under MODE.
	 */
	public void getRunningMode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("companyCode", "3");
		HttpUtils
				.doGet(LoginActivity.this, "",
						"http://api.example:10008/HiTCC_WebApi/api/GetRunningMode", params, MODE,
						this);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A reply without a "status" key is treated like status 200; any other status shows
			// the server message, or the raw reply when there is none.
			if (!jsonObject.has("status")
					|| jsonObject.getInt("status") == 200) {
				switch (resultCode) {
				case MODE:
					GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(
							LoginActivity.this, "identity");
					// Maps "HR" to 1, "SAR" to 2 and "MP" to 3 in both GlobalVariables and
					// preferences; any other value leaves the cached mode unchanged.
					String mode = jsonObject.getString("data");
					if (mode.equals("HR")) {
						GlobalVariables.TCC_MODE = 1;
						mPrefs.putInt(GlobalVariables.PREF_TCC_MODE, 1);
					} else if (mode.equals("SAR")) {
						GlobalVariables.TCC_MODE = 2;
						mPrefs.putInt(GlobalVariables.PREF_TCC_MODE, 2);
					} else if (mode.equals("MP")) {
						GlobalVariables.TCC_MODE = 3;
						mPrefs.putInt(GlobalVariables.PREF_TCC_MODE, 3);
					}
					mPrefs.editClose();
					break;
				default:
					break;
				}
			} else {
				if (jsonObject.has("message"))
					MyToast.showToast(jsonObject.getString("message"));
				else
					MyToast.showToast(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and the activities below it in the task rather than just this
		// one; returning false leaves every key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginActivity.this.finishAffinity();
		}
		return false;
	}
}

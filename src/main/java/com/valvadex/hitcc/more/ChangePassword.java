/*
 * Screen for changing the account password, confirmed by an SMS verification code sent to the
 * stored phone number. onCreate sets up the title bar and loads the user detail for the phone
 * number. It sets the country code to 65, then to 86 or 65 based on the network country ISO.
 * Tapping the code button checks the password fields with canGetCode and the phone against a
 * pattern. It then requests a code and starts a 60-second countdown that keeps the button
 * disabled. Submit repeats the checks, also needs a country code and an entered code, then sends a
 * GET with the values in the query string. getCallBack reads JSON replies by status and request
 * code, and onDestroy stops the countdown.
 */
package com.valvadex.hitcc.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends BaseActivity implements GetCallBack,
		View.OnClickListener,HttpUtils.HttpCallBack {
	private ProgressDialog pDialog;
	private TextView ver_code_num, register, hint_country, mobile_No, enter_ver_code;
	private EditText et_new, et_old, et_renew;
	private RelativeLayout ver_code;
	/**
	 * "identity" preferences; submit reads the access token from here.
	 */
	private GlobalSharedPreferences mPref;
	/**
	 * Created in onCreate, started after each code request and cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * Request code for the verification-code request.
	 */
	private static final int VLIDATE_CODE = 0;
	/**
	 * Request code that getCallBack matches before closing the screen; submit passes the literal
	 * 1, which equals it.
	 */
	private static final int SUBMIT_CODE = 1;
	private DBAdapter db;
	private ObjUserDetail userDetail;
	private ScrollView scrollview_register;
	GlobalVariables vars = new GlobalVariables();
	/**
	 * Runs the delayed scroll posted from the code field's touch listener.
	 */
	Handler h = new Handler();
	private String countryIso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		// right, right_textview, title_text and left are title-bar views supplied by BaseActivity.
		right.setVisibility(View.VISIBLE);
		mPref = new GlobalSharedPreferences(this, "identity");
		right_textview.setVisibility(View.VISIBLE);
		right_textview.setText(R.string.submit);
		title_text.setText(R.string.change_password);
		et_new = (EditText) findViewById(R.id.new_password);
		et_old = (EditText) findViewById(R.id.old_password);
		et_renew = (EditText) findViewById(R.id.repassword);
		right.setOnClickListener(this);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ChangePassword.this.finish();

			}
		});
		ver_code = (RelativeLayout) findViewById(R.id.ver_code);
		ver_code_num = (TextView) findViewById(R.id.ver_code_num);
		enter_ver_code = (TextView) findViewById(R.id.enter_ver_code);
		enter_ver_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		hint_country = (TextView) findViewById(R.id.hint_country);
		// Default country code, possibly replaced below from the network country.
		hint_country.setText("65");
		mobile_No = (TextView) findViewById(R.id.mobile_No);
		db=new DBAdapter(this);
		db.open();
		userDetail=db.userDetailGet(GlobalVariables.LOGIN_ID);
		if(userDetail==null){
			userDetail=new ObjUserDetail();
		}
		// Shows the stored number with a fixed "+65 " prefix.
		mobile_No.setText("+65 "+userDetail.getTelephone());
		mobile_No.setGravity(Gravity.FILL_VERTICAL);

		register = (TextView) findViewById(R.id.register);
		scrollview_register = (ScrollView) findViewById(R.id.scrollview_register);

		ver_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old, new and confirmation passwords must pass before any code is requested.
				if (ChangePassword.this.canGetCode()) {
					// matches() needs the whole number to fit: either 11 digits starting 13, 15 or
					// 18 (e.g. 13812345678), or 8 digits starting 8 or 9 (e.g. 91234567); 71234567
					// is rejected.
					String expression = "((^(13|15|18)[0-9]{9}$)|(^(8|9)\\d{7}))";
					if (userDetail.getTelephone().matches(expression)) {
						getVerification();
						// time is assigned later in onCreate, but before any click can arrive.
						time.start();
					} else {
						Toast.makeText(ChangePassword.this,
								getResources().getString(R.string.moblie_error),
								Toast.LENGTH_SHORT).show();

					}
				}
			}

		});

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The network country ISO is a lower-case two-letter code such as "sg", hence the
		// case-insensitive checks; other countries keep 65.
		countryIso = tm.getNetworkCountryIso();

		// 60 seconds in total with a tick each second, which drives the countdown shown on the
		// button.
		time = new TimeCount(60000, 1000);
		if (countryIso.equalsIgnoreCase("CN")) {
			hint_country.setText("86");
		} else if (countryIso.equalsIgnoreCase("SG")
				|| countryIso.equalsIgnoreCase("SGP")) {
			hint_country.setText("65");
		} else if (countryIso.equalsIgnoreCase("")) {
			MyToast.showToast(this, getResources().getString(R.string.no_sim_card));
		}

		// Scrolls the form to its bottom 300 ms after a touch; returning false leaves the touch
		// unconsumed, so the field still gets focus.
		enter_ver_code.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollview_register.scrollTo(0,
								scrollview_register.getHeight());
					}
				}, 300);

				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			this.submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the stored phone number and the shown country code to the server, tagged with
	 * VLIDATE_CODE.
	 */
	private void getVerification() {
		String url = "http://api.example:10008/HiTCC_WebApi/api/SendVerificationCode";
		HashMap<String,String> params = new HashMap<>();
		params.put("mobile_no", userDetail.getTelephone().toString());
		params.put("country_mobile_code", hint_country.getText().toString());
		HttpUtils.doPost(this, getResources().getString(R.string.loading), url, params, VLIDATE_CODE, this);
	}

	/**
	 * Under OK, only a SUBMIT_CODE reply acts: it shows the server description and closes the
	 * screen. Under FAIL, a wrong-token description goes to tokenWrong and any other description
	 * is shown as a toast. Parse errors are only printed.
	 */
	@Override
	public void getCallBack(int resultCode, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals("OK")) {
				if (resultCode == SUBMIT_CODE) {
					Toast.makeText(this, jsonObject.getString("description"),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else if(jsonObject.getString("status").equalsIgnoreCase("FAIL")){
				String message=jsonObject.getString("description");
				if(message.equalsIgnoreCase("Your token is wrong!")){
					tokenWrong(message);

				}else {
					MyToast.showToast(this, jsonObject.getString("description"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Countdown for the code button; it changes the activity's views directly.
	 */
	class TimeCount extends CountDownTimer {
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
			// Whole seconds left, e.g. 42500 ms shows "(42)".
			ver_code_num.setText("(" + millisUntilFinished / 1000 + ")");
			ver_code.setBackgroundResource(R.drawable.edittext_message);
		}
	}

	/* 检验信息 */
	private boolean canGetCode() {
		// Each check runs in order and only the first failure shows a toast. Blank or
		// whitespace-only old and new passwords are rejected. The confirmation is compared trimmed
		// and ignoring case.
		boolean canGetCode = false;

		if (et_old.getText() == null
				|| et_old.getText().toString().trim().length() == 0) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.ver_old_pass_null));
		} else if (et_new.getText() == null
				|| et_new.getText().toString().trim().length() == 0) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.ver_new_pass_null));
		} else if (et_new.getText().toString().equals("")
				|| et_new.getText().toString() == null) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.notempty));
		} else if (et_renew.getText().toString().equals("")
				|| et_renew.getText().toString() == null) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.confirm_pwd_empty));
		}
		 else if (!et_new.getText().toString().trim().equalsIgnoreCase(et_renew.getText()
				.toString().trim()))
		 {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.password_dif));
		}else{
			canGetCode = true;
		}

		return canGetCode;
	}

	/* 提交信息 */
	private void submit() {
		// Runs the same checks as canGetCode, then needs a country code and a non-blank
		// verification code. It ends with an exact comparison: "Abc1" against "abc1" passes the
		// earlier case-insensitive check but is stopped here with the notconsistent toast.
		if (et_old.getText() == null
				|| et_old.getText().toString().trim().length() == 0) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.ver_old_pass_null));
		} else if (et_new.getText() == null
				|| et_new.getText().toString().trim().length() == 0) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.ver_new_pass_null));
		} else if (et_new.getText().toString().equals("")
				|| et_new.getText().toString() == null) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.notempty));
		} else if (et_renew.getText().toString().equals("")
				|| et_renew.getText().toString() == null) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.confirm_pwd_empty));
		}
		 else if (!et_new.getText().toString().trim().equalsIgnoreCase(et_renew.getText()
				.toString().trim()))
		 {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.password_dif));
		} else if (IsNullUtils.isNull(this.hint_country.getText().toString())) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.choose_country));
		} else if (this.enter_ver_code.getText().toString().trim().length() == 0) {
			MyToast.showToast(ChangePassword.this, getResources().getString(R.string.ver_code_null));
		} else if (!et_new.getText().toString().equals(et_renew.getText().toString())) {
			MyToast.showToast(ChangePassword.this,getResources().getString(R.string.notconsistent));
		} else {

			// user-typed values are encoded so they cannot alter the query
			String url = "http://api.example:10008/HiTCC_Backend/SettingManagement/user_change_password.aspx"
					+ "?login_id="
					+ GlobalVariables.LOGIN_USERNAME
					+ "&access_token="
					+ mPref.getString("token", "")
					+ "&old_password="
					+ Uri.encode(et_old.getText().toString())
					+ "&new_password="
					+ Uri.encode(et_new.getText().toString())
					+ "&mobile_no=" + userDetail.getTelephone().toString()
					+ "&verification_code="
					+ Uri.encode(enter_ver_code.getText().toString())
					+ "&country_mobile_code="
					+ hint_country.getText().toString() + "&user_id=" + GlobalVariables.USER_ID;
			// Request code 1 matches SUBMIT_CODE.
			HttpUtils.doGet(this, getResources().getString(R.string.dialogLoadingTitle),
					url, null, 1, this);

		}

	}

	@Override
	public void onSuccess(int requestCode, String result) {

	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {
		// The message passed in is ignored; a generic connection-failed toast is shown.
		MyToast.showToast(this, getResources().getString(R.string.connect_failed));
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it does not keep changing this screen's views after it is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}
}

/*
 * Validates the first sign-up form (account name, nickname, password typed twice), asks the
 * backend whether the account name is taken, and, if it is free, passes the three values to
 * RegisterTwoActivity. A click on next runs canNext first, then isRegistered sends a GET whose
 * reply arrives in getCallBack, which decides whether to move on. Touching either password field
 * schedules a scroll toward the bottom of the form.
 */
package com.valvadex.hitcc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;

import org.json.JSONObject;

public class RegisterOneActivity extends BaseActivity implements View.OnClickListener, GetCallBack {
	private EditText userName;
	private EditText nikeName;
	private EditText password;
	private EditText password_again;
	private TextView next;
	private ScrollView scrollview_register;
	/**
	 * Time of the last availability request; it starts at 0, so the first valid click always goes
	 * through.
	 */
	private long mExitTime;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
        ActivityManager.addActivity(this);
		setContentView(R.layout.activity_registerone);
		setTitle(R.string.registerone_title);
		initView();
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.userName);
		nikeName = (EditText) findViewById(R.id.nikeName);
		password = (EditText) findViewById(R.id.password);
		password_again = (EditText) findViewById(R.id.password_again);
		next = (TextView) findViewById(R.id.next);
		scrollview_register = (ScrollView) findViewById(R.id.scrollview_register);
		
		next.setOnClickListener(this);
		// onTouch fires for each motion event of a touch, so one touch can post several delayed
		// scrolls; returning false lets the field still handle the touch itself.
		password.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Scrolls down by the view's own height, and ScrollView clamps the offset
						// to the content's range.
						scrollview_register.scrollTo(0, scrollview_register.getHeight());
						
					}
				}, 300);
				return false;
			}
		});
		password_again.setOnTouchListener(new View.OnTouchListener() {
		
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								scrollview_register.scrollTo(0, scrollview_register.getHeight());
								
							}
						}, 300);
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			if (canNext()) {
				// Clicks within 2000 ms of the previous request are dropped; the timestamp is
				// refreshed only when a request is sent, so failed validation never blocks the
				// next click.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					isRegistered();
					mExitTime = System.currentTimeMillis();
				}
			}
			break;
		}
	}

	private void isRegistered() {
		// Uri.encode keeps characters such as & or spaces in the account name from breaking the
		// query string.
		String url = "http://backend.example:10008/HiTCC_Backend/SettingManagement/is_user_account_registered.aspx?"
				+ "user_account="
				+ Uri.encode(userName.getText().toString())
				+ "&company_code=3";
		// Request code 0; the reply comes back through getCallBack on this activity.
		HttpUtils.doGet(this, url, 0, this, getResources().getString(R.string.loading));
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		System.out.println("result:" + result);
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			// Only status OK with isRegistered false moves on; any other status text is shown to
			// the user as it is, and unparsable JSON or missing keys end in the catch with
			// register_fail.
			if (status.equalsIgnoreCase("OK")) {
				boolean isRegistered = jObj.getBoolean("isRegistered");
				if (!isRegistered) {
					Intent intent = new Intent(this, RegisterTwoActivity.class);
					// The keys userName, passWord and nikeName must match the ones
					// RegisterTwoActivity reads in its onCreate.
					Bundle bundle = new Bundle();
					bundle.putString("userName", userName.getText().toString());
					bundle.putString("passWord", password.getText().toString());
					bundle.putString("nikeName", nikeName.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					MyToast.showToast(this, getResources().getString(R.string.username_exists));
				}
			} else {
				MyToast.showToast(this, status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showToast(this, getResources().getString(R.string.register_fail));
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing only that message and returning
	 * false; e.g. valid names with a 4-character password give password_length. Limits: names
	 * non-empty and at most 50 characters, password 6 to 20 characters, both password fields
	 * equal.
	 */
	private boolean canNext() {
		boolean result = false;
		if (IsNullUtils.isNull(userName.getText().toString())) {
			MyToast.showToast(this, getResources().getString(R.string.username_null));

		} else if (userName.getText().toString().length() > 50) {
			MyToast.showToast(this, getResources().getString(R.string.username_long));

		} else if (IsNullUtils.isNull(nikeName.getText().toString())) {
			MyToast.showToast(this, getResources().getString(R.string.nikename_null));
		} else if (nikeName.getText().toString().length() > 50) {
			MyToast.showToast(this, getResources().getString(R.string.nikename_long));

		} else if (password.getText().toString().length() < 6) {
			MyToast.showToast(this, getResources().getString(R.string.password_length));

		} else if (password.getText().toString().length() > 20) {

			MyToast.showToast(this, getResources().getString(R.string.password_length_long));

		} else if (IsNullUtils.isNull(password.getText().toString())) {
			MyToast.showToast(this, getResources().getString(R.string.password_null));

		} else if (IsNullUtils.isNull(password_again.getText().toString())) {
			MyToast.showToast(this, getResources().getString(R.string.password_again_null));

		} else if (!(password.getText().toString().equals(password_again.getText().toString()))) {
			MyToast.showToast(this, getResources().getString(R.string.password_dif));

		} else {
			result = true;
		}
		return result;
	}
	@Override
    protected void onDestroy() {
        // Pairs with ActivityManager.addActivity in onCreate.
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }
}

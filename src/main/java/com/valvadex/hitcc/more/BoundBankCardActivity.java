/*
 * Lets a signed-in user bind a bank account: they pick a bank and a branch from a cached JSON
 * list, enter an account number, request an SMS verification code and submit. onCreate parses the
 * "ALL_BANK" preference into alljsonArray and builds a deduplicated bank list on a background
 * thread. It then requests the user's saved bank info, whose reply prefills the fields and
 * rebuilds the branch list. Choosing a bank in the popup sets selbankkey, which filters
 * branchList. Submitting runs canSumit and posts the form, and replies arrive in postCallback
 * keyed by request code. A 60-second TimeCount blocks the verification button between sends.
 */
package com.valvadex.hitcc.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.BankAdapter;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.valvadex.hitcc.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 *
 */

@SuppressLint("ShowToast")
public class BoundBankCardActivity extends BaseActivity implements
		OnClickListener, InterfaceJSONPost, GetCallBack,
		HttpUtils.HttpCallBack {
	private LinearLayout selectBankLayout, selectBranchLayout,
			cardNumberlayout;
	private TextView bankname, branchName, mobileNo;
	private EditText cardNumber;
	private PopupWindow popupWindow;
	private View popView;
	private ListView pop_listview;
	private WindowManager.LayoutParams lp;
	private BankAdapter bankAdapter;
	/**
	 * Backing list of the one BankAdapter; showPopWindow refills it from bankList or branchList,
	 * so a single adapter serves both popups.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * bank_code of the chosen bank; the popup compares against it to ignore re-selecting the same
	 * bank, and setBranchList filters rows by it.
	 */
	String selbankkey;
	private GlobalSharedPreferences mPref;
	/**
	 * Each entry is a single-key map of bank_code to bank_name, one per distinct code.
	 */
	private List<Map<String, String>> bankList;
	/**
	 * Single-key maps of bank_branch_id to bank_branch_name, holding only the rows of the bank in
	 * selbankkey.
	 */
	private List<Map<String, String>> branchList;
	/**
	 * Flat rows, each carrying bank_code, bank_name, bank_branch_id and bank_branch_name; stays
	 * null when the preference is empty or cannot be parsed.
	 */
	private JSONArray alljsonArray;
	private TelephonyManager tm;
	/**
	 * Passed to HttpUtils as request codes and handed back as resultCode in postCallback.
	 */
	private final int CODE_SAVEBANKINFO = 2, CODE_MYBANKINFO = 3;
	private String mybranchcode;
	private String mycardnumber;
	private String confirm_status = "";
	GlobalVariables vars = new GlobalVariables();
	private RelativeLayout ver_code;
	private TextView ver_code_num;
	private String countryIso;
	private DBAdapter db;
	private ObjUserDetail userDetail;
	private String mobile_No;
	private TextView enter_ver_code;
	/**
	 * Created in sendCode; onDestroy cancels it, so sendCode must run during onCreate.
	 */
	private BoundBankCardActivity.TimeCount time;
	private String hint_country;
	private RelativeLayout rl_agree;
	private RelativeLayout rl_disagree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boundcard);
		mPref = new GlobalSharedPreferences(this, "identity");
		bankList = new ArrayList<Map<String, String>>();
		branchList = new ArrayList<Map<String, String>>();
		// Empty means no cached list: alljsonArray stays null and the bank popup opens empty.
		String bankCarddata = mPref.getString("ALL_BANK", "");
		if (!bankCarddata.equals("")) {
			try {
				alljsonArray = new JSONArray(bankCarddata);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// bankList is filled off the main thread, so it may still be incomplete if the user
			// opens the bank popup right away.
			new Thread(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			}).start();

		}
		selectBankLayout = (LinearLayout) findViewById(R.id.selectBankLayout);
		selectBranchLayout = (LinearLayout) findViewById(R.id.selectBranchLayout);
		cardNumberlayout = (LinearLayout) findViewById(R.id.cardNumberlayout);
		bankname = (TextView) findViewById(R.id.bankname);
		branchName = (TextView) findViewById(R.id.branchName);
		cardNumber = (EditText) findViewById(R.id.cardNumber);
		// The header's right button acts as submit; its clicks reach onClick as R.id.right.
		right.setVisibility(View.VISIBLE);
		right_textview.setVisibility(View.VISIBLE);
		right_textview.setText(R.string.submit);
		selectBankLayout.setOnClickListener(this);
		selectBranchLayout.setOnClickListener(this);
		mobileNo = (TextView) findViewById(R.id.mobileNo);
		// Inflated once and reused as the content of every PopupWindow that showPopWindow creates.
		popView = getLayoutInflater().inflate(R.layout.pop_item, null);
		pop_listview = (ListView) popView.findViewById(R.id.pop_listview);
		// lp is the window's attribute object; showPopWindow lowers its alpha and the dismiss
		// listener restores it.
		lp = getWindow().getAttributes();
		bankAdapter = new BankAdapter(dataList, context);
		pop_listview.setAdapter(bankAdapter);
		title_text.setText(R.string.bound_card);
		right.setOnClickListener(this);
		// The reply is handled under CODE_MYBANKINFO in postCallback, which fills the form fields.
		getMyBankInfo();
		sendCode();	
		// The displayed number comes from the "userphoneno" preference with a fixed +65 prefix,
		// while the verification request uses mobile_No from the database record.
		mobileNo.setText("+65 "+mPref.getString("userphoneno", ""));
	}

	private void sendCode() {
		ver_code = (RelativeLayout) findViewById(R.id.ver_code);
		ver_code_num = (TextView) findViewById(R.id.ver_code_num);
		enter_ver_code = (TextView) findViewById(R.id.enter_ver_code);
		enter_ver_code.setInputType(InputType.TYPE_CLASS_NUMBER);

		db = new DBAdapter(this);
		db.open();
		// Falls back to an empty ObjUserDetail when no record is stored for LOGIN_ID.
		userDetail = db.userDetailGet(GlobalVariables.LOGIN_ID);
		if (userDetail == null) {
			userDetail = new ObjUserDetail();
		}
		mobile_No = userDetail.getTelephone();
		ver_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// String.matches needs the whole input to match. It accepts 11 digits starting
				// with 13, 15 or 18, or 8 digits starting with 8 or 9. For example, "91234567"
				// passes and "7123456" fails.
				String s="((^(13|15|18)[0-9]{9}$)|(^(8|9)\\d{7}))";
				if (mobile_No.matches(s)) {
					// The request is sent first and the countdown then starts; TimeCount.onTick
					// keeps the button unclickable until onFinish.
					getVerification();
					time.start();
				} else {
					Toast.makeText(BoundBankCardActivity.this,
							getResources().getString(R.string.moblie_error), 0)
							.show();
				}

			}
		});
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Pre-set so that the comparisons below still have a value if the lookup throws.
		countryIso = "";

		try {
			countryIso = tm.getNetworkCountryIso();
		} catch (Exception e) {

			e.printStackTrace();
		}

		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

		// Maps CN to "86" and SG or SGP to "65"; any other country leaves hint_country null.
		if (countryIso.equalsIgnoreCase("CN")) {
			hint_country = "86";
		} else if (countryIso.equalsIgnoreCase("SG")||countryIso.equalsIgnoreCase("SGP")) {
			hint_country = "65";
		}
	}

	/**
	 * Seeds bankList with the first row, then adds a later row only if its bank_code differs,
	 * ignoring case, from every code already stored. Rows with codes A, a and B give two entries.
	 * A null or empty array adds nothing.
	 */
	private void initData() {
		if (alljsonArray != null && alljsonArray.length() > 0) {
			try {
				JSONObject jobjObject = alljsonArray.getJSONObject(0);
				String bankcode = jobjObject.getString("bank_code");
				String bankname = jobjObject.getString("bank_name");
				Map<String, String> bankmap = new HashMap<String, String>();
				bankmap.put("" + bankcode, bankname);
				bankList.add(bankmap);

				for (int i = 1; i < alljsonArray.length(); i++) {
					JSONObject jsonObject = alljsonArray.getJSONObject(i);
					String b_bankcode = jsonObject.getString("bank_code");
					String b_bankname = jsonObject.getString("bank_name");
					boolean isexist = false;
					for (int j = 0; j < bankList.size(); j++) {
						Map<String, String> map = bankList.get(j);
						String tempkey = null;
						// Each map holds exactly one key, so this loop leaves tempkey set to that
						// key.
						for (String key : map.keySet()) {

							tempkey = key;
						}
						if (tempkey.equalsIgnoreCase(b_bankcode)) {
							isexist = true;
						}
					}
					if (!isexist) {
						Map<String, String> bankmap1 = new HashMap<String, String>();
						bankmap1.put("" + b_bankcode, b_bankname);
						bankList.add(bankmap1);
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(int requestCode, String result) {

	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {
		// Shows the same connection-failed toast whatever the request code.
		MyToast.showToast(this, getResources().getString(R.string.connect_failed));
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}

	private void getVerification() {
		String url = "http://api.example:10008/HiTCC_WebApi/api/SendVerificationCode";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile_no", mobile_No);
		// The country code sent is always "65", whatever hint_country holds.
		params.put("country_mobile_code", "65");

		// Request code 0 matches neither CODE_SAVEBANKINFO nor CODE_MYBANKINFO.
		HttpUtils.doPost(this, null, url, params, 0, this);
	}

	/**
	 * 显示弹框
	 */
	private void showPopWindow(final int viewid,
			List<Map<String, String>> datas) {

		if (dataList.size() > 0) {
			dataList.clear();
		}
		// A new focusable PopupWindow is built on each call; the transparent background together
		// with outside-touchable lets a tap outside dismiss it.
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		if (viewid == R.id.selectBankLayout) {
			for (int i = 0; i < bankList.size(); i++) {
				dataList.add(bankList.get(i));
			}
			popupWindow.showAsDropDown(selectBankLayout, -1, 0);
		} else if (viewid == R.id.selectBranchLayout) {
			for (int i = 0; i < branchList.size(); i++) {
				dataList.add(branchList.get(i));
			}
			popupWindow.showAsDropDown(selectBranchLayout, -1, 0);
		}

		bankAdapter.notifyDataSetChanged();
		// Dims the activity to 30% opacity while the popup is showing.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				// Restores full opacity on every dismissal, whether from a tap outside or from an
				// item pick.
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking the bank already in selbankkey returns early and leaves the popup open.
				// Otherwise the old branch is cleared, the code goes into selbankkey and the tag,
				// and branchList is rebuilt for the new bank.
				if (viewid == R.id.selectBankLayout) {
					Map<String, String> bankinfo = bankList.get(position);
					for (String key : bankinfo.keySet()) {
						if (key.equals(selbankkey)) {
							return;
						} else {
							branchName.setText("");
						}
						selbankkey = key;
						bankname.setText(bankinfo.get(key));
						bankname.setTag(key);
					}
					setBranchList();
				} else if (viewid == R.id.selectBranchLayout) {
					Map<String, String> bankinfo = branchList.get(position);
					for (String key : bankinfo.keySet()) {
						branchName.setText(bankinfo.get(key));
						// The tag holds the branch id that saveBankInfo sends as bank_branch_id.
						branchName.setTag(key);
					}
				}
				popupWindow.dismiss();
				// Cleared so that the next showPopWindow builds a fresh window.
				popupWindow = null;
			}
		});
	}

	/**
	 * On a background thread, empties branchList and adds a map for each row whose bank_code
	 * equals selbankkey, ignoring case. Nothing is added when selbankkey is null, empty or the
	 * text "null". A branch popup opened before the thread ends sees a partial list.
	 */
	private void setBranchList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int j = 0;
				branchList.clear();
				if (alljsonArray != null && alljsonArray.length() > 0) {

					for (j = 0; j < alljsonArray.length(); j++) {
						try {
							JSONObject jobjObject = alljsonArray
									.getJSONObject(j);
							String bankcode = jobjObject.getString("bank_code");
							if (selbankkey != null && !"".equals(selbankkey)
									&& !"null".equals(selbankkey)) {
								if (selbankkey.equalsIgnoreCase(bankcode)) {

									String branchcode = jobjObject
											.getString("bank_branch_id");
									String branchname = jobjObject
											.getString("bank_branch_name");
									Map<String, String> branchMap = new HashMap<String, String>();
									branchMap.put(branchcode, branchname);
									branchList.add(branchMap);

								}
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			saveBankInfo();
			break;
		case R.id.selectBankLayout:
			showPopWindow(v.getId(), bankList);
			break;
		case R.id.selectBranchLayout:
			showPopWindow(v.getId(), branchList);
			break;
		}
	}

	private void getMyBankInfo() {
		// Post Data
		try {
			JSONObject jsonObject = new JSONObject();
			// Missing preferences are sent as empty strings.
			jsonObject.put("user_id", mPref.getString("company_user_id", ""));
			jsonObject.put("access_token", mPref.getString("token", ""));
			HttpUtils.doPostJson(
					this,
					getResources().getString(R.string.dialogLoadingTitle),
					"http://api.example:10008/HiTCC_WebApi/api/GetUserbanksBranchInfor",
					jsonObject.toString(), CODE_MYBANKINFO, this);
		} catch (Exception e1) {

			e1.printStackTrace();
		}
	}

	private void saveBankInfo() {
		// Post Data
		boolean canSumit = canSumit();

		try {
			if (canSumit) {
				JSONObject jsonObject = new JSONObject();
				jsonObject
						.put("user_id", mPref.getString("company_user_id", ""));
				jsonObject.put("access_token", mPref.getString("token", ""));
				jsonObject
						.put("bank_branch_account", cardNumber.getText().toString());
				// The branch id comes from the tag set by a branch pick or by the prefill in
				// postCallback; canSumit checks only the visible text.
				jsonObject.put("bank_branch_id", branchName.getTag()
						.toString());
				jsonObject.put("verification_code", enter_ver_code.getText());
				// Stays "0" if getDeviceId throws, for example with a SecurityException when
				// phone-state permission is missing.
				String deviceId = "0";
				try {
					deviceId = tm.getDeviceId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				jsonObject.put("device_id", deviceId);
				jsonObject.put("phone_model", android.os.Build.MODEL);
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				String versionCode = "0";
				try {
					versionCode = pi.versionCode + "";
				} catch (Exception e) {

					e.printStackTrace();
				}
				jsonObject.put("app_version", versionCode);
				jsonObject.put("mobile_no", mobile_No);
				HttpUtils.doPostJson(
						this,
						getResources().getString(R.string.dialogLoadingTitle),
						"http://api.example:10008/HiTCC_WebApi/api/SaveBankInforTwo",
						jsonObject.toString(), CODE_SAVEBANKINFO, this);
			}
		} catch (Exception e1) {

			e1.printStackTrace();
		}
	}

	/**
	 * Checks the required fields in order and shows a toast for the first empty one.
	 */
	private boolean canSumit() {
		// Each while acts as an if, because every body returns. The fields are checked in order:
		// bank, branch, card number, code. For example, with bank and branch set but the card
		// number empty, it shows the bindCard toast and returns false.
		while(!(TextUtils.isEmpty(bankname.getText()))){
			while(!(TextUtils.isEmpty(branchName.getText()))){
				while(!(TextUtils.isEmpty(cardNumber.getText()))){
					while(!(TextUtils.isEmpty(enter_ver_code.getText()))){
						return true;
					}
					MyToast.showToast(this, getString(R.string.ver_code_null));
					return false;
				}
				MyToast.showToast(this, getString(R.string.bindCard));
				return false;
			}
			MyToast.showToast(this, getString(R.string.Select_bankbranch));
			return false;
		}
		MyToast.showToast(this, getString(R.string.Select_bank));
		return false;
	}

	@Override
	public void postCallback(int resultCode, String result) {
		JSONObject jObject;
		if (resultCode == CODE_SAVEBANKINFO) {
			try {
				jObject = new JSONObject(result);
				// HttpResponseStatus.isSuccess returns a status number: 200 shows the server
				// message and closes the screen, and 401 goes to tokenWrong.
				if(HttpResponseStatus.isSuccess(jObject) == 200) {
						Toast.makeText(this, jObject.getString("message"), 0)
								.show();
						finish();



				} else if (HttpResponseStatus.isSuccess(jObject) == 401) {
					String message = jObject.getString("message");
					tokenWrong(message);

				} else {
					MyToast.showToast(this, jObject.getString("message"));
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		if (resultCode == CODE_MYBANKINFO) {
			try {
				jObject = new JSONObject(result);
				if (HttpResponseStatus.isSuccess(jObject) == 200) {
					JSONArray banksBranchInfor = jObject
							.getJSONArray("banksBranchInfor");
					// Only the first saved account is used; an empty array makes getJSONObject(0)
					// throw, and the catch below swallows it.
					JSONObject bankinfo = banksBranchInfor.getJSONObject(0);
					mycardnumber = bankinfo.getString("bank_account");
					mybranchcode = bankinfo.getString("bank_branch_id");
					bankinfo.getString("confirm_status");
					int j = 0;
					// Scans the cached rows for the saved branch id. Each match fills the card
					// number, bank, branch and their tags, and sets selbankkey to that row's bank
					// code. When the cache is null the loop does not run.
					for (j = 0; alljsonArray != null && j < alljsonArray.length(); j++) {
						try {
							JSONObject jobjObject = alljsonArray
									.getJSONObject(j);
							String branchcode = jobjObject
									.getString("bank_branch_id");
							if (mybranchcode.equalsIgnoreCase(branchcode)) {
								String branchname = jobjObject
										.getString("bank_branch_name");
								String bankname1 = jobjObject.getString("bank_name");
								String bankcode = jobjObject
										.getString("bank_code");

								cardNumber.setText(mycardnumber);
								bankname.setText(bankname1);
								branchName.setText(branchname);
								branchName.setTag(mybranchcode);
								bankname.setTag("" + bankcode);
								selbankkey=""+bankcode;
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
					// If no row matched, selbankkey is still null and this test passes, but
					// setBranchList then skips filtering and leaves branchList empty.
					if(!"".equals(selbankkey)){
						setBranchList();
					}
				} else {
					if (HttpResponseStatus.isSuccess(jObject) == 401) {
						String message = jObject.getString("message");
						// Only this exact message, ignoring case, triggers tokenWrong; any other
						// 401 reply is dropped without feedback.
						if (message.equalsIgnoreCase("Token is wrong!")) {
							tokenWrong("Token is wrong!");

						}
					} else {
						Toast.makeText(this, jObject.getString("message"), 0)
								.show();
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		
	}
	/**
	 * Built in sendCode with a 60000 ms total and 1000 ms ticks, so the button stays locked for
	 * about a minute after each send.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Hides the counter and makes the button clickable again.
			ver_code_num.setVisibility(View.GONE);
			ver_code.setBackgroundResource(R.drawable.edittext_login);
			ver_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			ver_code.setClickable(false);
			ver_code_num.setVisibility(View.VISIBLE);
			// Shows the whole seconds left, rounded down by integer division; for example, 42500
			// ms displays "(42)".
			ver_code_num.setText("(" + millisUntilFinished / 1000 + ")");
			ver_code.setBackgroundResource(R.drawable.edittext_message);
		}
	}

}

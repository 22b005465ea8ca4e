/*
 * Drives a wallet screen with three tabs: wallet details for one or more companies, outstanding
 * payment vouchers, and payment history. Each tab is filled from JSON web requests, and their
 * replies arrive in postCallback keyed by a request code. Opening the screen clicks the wallet
 * tab, which fetches the company list (code 8) and then the first company's wallet (code 2); tabs
 * for further companies call getwallet again. Cash is confirmed in a dialog and posted straight
 * away (code 3); card first checks balance and fees, then a feature switch (code 11), then an SMS
 * code check (code 10) before the same post. The field page records which list is shown, so item
 * clicks and onResume act on the right data.
 */
package com.valvadex.hitcc.job.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.Hsdomain;
import com.valvadex.hitcc.job.model.NotPayDomain;
import com.valvadex.hitcc.job.model.Wallet;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements postCallback for JSON POST replies, switched on the request code passed to
 * doPostJson, and getCallBack for GET replies with codes VALIDATE_DATE and CODE_GET_SWITCH;
 * onSuccess and onFailure have empty bodies.
 */
public class ActivityPayment extends BaseActivity implements View.OnClickListener, InterfaceJSONPost, GetCallBack,
	HttpUtils.HttpCallBack {
	GlobalFunctions functions = new GlobalFunctions();
	GlobalVariables vars = new GlobalVariables();
	private ListView listview;
	private LinearLayout notPay, historicalRecords;// 未支付不是已支付
	private TextView payment, payHistory, notPay_divide, history_divide, wallet_divide, tv_wallet;// 未支付和已支付，工资分割线
	private LinearLayout ll_wallet;
	private RelativeLayout rl_button;
	private ViewGroup footView;
	private View loginDialogView;
	/**
	 * Vouchers shown on the outstanding tab; the nopay adapter replaces this reference with each
	 * fresh list, and item clicks on page 1 read it by position.
	 */
	private List<NotPayDomain> data = new ArrayList<NotPayDomain>();
	private List<Wallet> data1;// 工资列表
	/**
	 * Replaced by the history adapter's constructor, so item clicks on page 2 read the list
	 * currently displayed.
	 */
	private List<Hsdomain> data2 = new ArrayList<Hsdomain>();// 钱包历史列表
	private TextView tv_nodata;
	private AlertDialog.Builder dialog;
	/**
	 * Taken from the wallet reply; when true, a card transfer is refused with
	 * avoid_transferMessage instead of going on to the switch check.
	 */
	private boolean avoid_transfer;
	private Dialog dialogConfirm;
	private ScrollView scrollview_register;
	private LinearLayout lv_confirm;
	private LinearLayout lv_cancel;
	private RelativeLayout ver_code;
	private TextView ver_code_num;
	private TextView enter_ver_code;
	/**
	 * Countdown started each time a verification code is requested; cancelled in onDestroy.
	 */
	private TimeCount time;
	private TextView tv_money2;
	private View view_x5;
	private Gson gson;
	private RelativeLayout rl_all;

	private LinearLayout ll_type;
	/**
	 * Request code for the verification-code check, whose reply arrives in getCallBack.
	 */
	private final int VALIDATE_DATE = 10;
	private Boolean isValidate = false;
	private AlertDialog Dialog;
	private ObjUserDetail userDetail = null;
	private String mobile_no;// 手机号码
	private LinearLayout lv_nodata;
	GlobalSharedPreferences mPrefID;
	private String fromStr = "";
	private DBAdapter db;
	/**
	 * Passed to the detail screen and used to hide the acknowledgement icon in list rows; only the
	 * history tab sets it to true.
	 */
	private boolean isHistory = false;
	boolean hasShowDialog = true;
	boolean hasNext = true;
	/**
	 * Which list is on screen: 0 wallet, 1 outstanding, 2 history. Item clicks, onResume, the tab
	 * clicks and the reply handlers all read or set it.
	 */
	int page = 0;
	/**
	 * Company code to name, filled from the company-list reply; the LinkedHashMap keeps server
	 * order, so build creates tabs in that order and the first tab matches the first company
	 * requested.
	 */
	HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
	private JSONObject jsonObject = null;

	private String bank_charges = "";
	/**
	 * Company code of the wallet currently shown; sent as company_code when the paid mode is
	 * posted.
	 */
	private String code = "";
	/**
	 * Kept as the raw string from the wallet reply; "true" in any case makes the card dialog show
	 * bank_charges as the admin fee, and the value is echoed back in the paid-mode post.
	 */
	private String giro_count = "";
	private String bank_info = "";
	private Map<String, String> switchMap = new HashMap<>();
	/**
	 * Request code for the feature-switch GET whose reply decides whether the bank transfer dialog
	 * opens.
	 */
	private final int CODE_GET_SWITCH = 11;
	/**
	 * Set to "giro" or "cash" by click before either path posts it as paid_mode.
	 */
	private String paidMode = "";
	private AdapterPay adapterPay;
	private TextView tv_adminFee;
	private Boolean card_isvalid;
	private String bankAccount;
	private String bankName;
	private String avoid_transferMessage;
	/**
	 * Total amount from the wallet reply as text, or "0" when the reply has no usable total; click
	 * parses it to compare against zero and against the bank charge.
	 */
	private String allmoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setTitle(R.string.wallet);
		setContentView(R.layout.com_payment);
		initView();
		hasShowDialog = true;
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		// The footer holds the total-amount row and separators; it is added once here, and its
		// children are shown or hidden per tab rather than re-added.
		footView = (ViewGroup) View.inflate(this, R.layout.com_payment_foot, null);
		listview.addFooterView(footView);
		GlobalVariables vars = this.vars;
		mPrefID = new GlobalSharedPreferences(this, "identity");

		notPay = (LinearLayout) findViewById(R.id.notPay);
		historicalRecords = (LinearLayout) findViewById(R.id.historicalRecords);
		payment = (TextView) findViewById(R.id.payment);

		payHistory = (TextView) findViewById(R.id.payHistory);
		notPay_divide = (TextView) findViewById(R.id.notPay_divide);
		history_divide = (TextView) findViewById(R.id.history_divide);
		wallet_divide = (TextView) findViewById(R.id.wallet_divide);
		tv_wallet = (TextView) findViewById(R.id.tv_wallet);
		ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
		rl_button = (RelativeLayout) findViewById(R.id.rl_button);
		tv_money2 = (TextView) footView.findViewById(R.id.tv_money2);
		rl_all = (RelativeLayout) footView.findViewById(R.id.rl_all);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		lv_nodata = (LinearLayout) findViewById(R.id.lv_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		view_x5 = footView.findViewById(R.id.view_x5);
		dialog = new AlertDialog.Builder(this);
		ll_wallet.setOnClickListener(this);
		findViewById(R.id.rl_cash).setOnClickListener(this);
		findViewById(R.id.rl_card).setOnClickListener(this);
		// Built over the same data list; its notifyDataSetChanged re-reads the current data field.
		adapterPay = new AdapterPay(this, data);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityPayment.this, ActivityPayDetail.class);
				// page decides which list the clicked position indexes: history uses data2,
				// outstanding uses data, and on the wallet tab (page 0) clicks do nothing.
				if (page == 2) {
					intent.putExtra("voucherNo", data2.get(position).getVoucher_no());
					intent.putExtra("isHistory", isHistory);
					startActivity(intent);
				} else if (page == 1) {
					intent.putExtra("voucherNo", data.get(position).getVoucher_no());
					intent.putExtra("isHistory", isHistory);
					startActivity(intent);
				}
			}
		});
		notPay.setOnClickListener(this);
		historicalRecords.setOnClickListener(this);
		// Opens the wallet tab at startup by running its onClick branch, which starts the
		// company-list request.
		ll_wallet.performClick();
		// Reads the stored profile of the logged-in user to get the phone number used for
		// verification codes; a new empty profile is used when none is stored, so mobile_no is
		// always read from a non-null object.
		db = new DBAdapter(this);
		db.open();
		userDetail = db.userDetailGet(GlobalVariables.LOGIN_ID);
		if (userDetail == null) {
			userDetail = new ObjUserDetail();
		}
		mobile_no = userDetail.getTelephone();
		
	}

	/**
	 * Requests the companies the user can draw wages from; the reply, request code 8, picks the
	 * company whose wallet is loaded first. No loading message is passed.
	 */
	private void getcount() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", GlobalVariables.LOGIN_USER_ID);
			jsonObject.put("access_token", GlobalVariables.LOGIN_TOKEN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.doPostJson(this, null, "http://server.example:10008/HiTCC_WebApi/api/StaffTransferCompanyCode", jsonObject.toString(),
				8, this);
	}

	private void getPayment(int id) {
		JSONObject jObj = new JSONObject();
		try {
			// Only the outstanding request sends start_date and end_date, both empty.
			if (id == R.id.notPay) {
				jObj.put("start_date", "");
				jObj.put("end_date", "");
			}

			jObj.put("user_id", GlobalVariables.LOGIN_USER_ID);
			jObj.put("access_token", GlobalVariables.LOGIN_TOKEN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// page is set as soon as the request is sent, so an item click or onResume before the
		// reply already targets the new tab.
		if (id == R.id.notPay) {
			HttpUtils.doPostJson(this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://server.example:10008/HiTCC_WebApi/api/ListOfOutstandingVouchers", jObj.toString(),
					0, this);
			page = 1;
		} else if (id == R.id.historicalRecords) {
			HttpUtils.doPostJson(this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://server.example:10008/HiTCC_WebApi/api/ListOfPaymentHistory", jObj.toString(), 1, this);
			page = 2;
		}
	}

	private static long lastClickTime;

	/**
	 * Throttles repeat taps: returns true when less than 1000 ms have passed since the last
	 * accepted tap, and only accepted taps move lastClickTime. Example: taps at 5000, 5600 and
	 * 6100 ms give false, true, false, because 5600 is 600 ms after 5000 and 6100 is 1100 ms after
	 * it. A difference of zero or less counts as not fast. The field is static, so the card button
	 * and the dialog's confirm button share one window.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void postCallback(int resultCode, String result) {
		// Every reply hides the no-data panel first; each branch shows it again only for an empty
		// list or a failure message.
		hasShowDialog = false;
		lv_nodata.setVisibility(View.GONE);
		switch (resultCode) {
		case 0:// 获取未支付记录
			page = 1;
			// An empty result string is treated as a failed connection, and only a toast is shown.
			if (!result.equals("")) {
				System.out.println("============>" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Status 200 shows the vouchers, 401 hands over to tokenWrong, and any other
					// status shows the server's message in the no-data panel.
					if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
						JSONArray array = jsonObject.getJSONArray("vouchers");
						List<NotPayDomain> list1 = new ArrayList<NotPayDomain>();
						Gson gson = new Gson();
						list1 = gson.fromJson(array.toString(), new TypeToken<List<NotPayDomain>>() {
						}.getType());
						if (list1.size() <= 0) {
							lv_nodata.setVisibility(View.VISIBLE);
							tv_nodata.setText(R.string.walletoutstanding);
						}
						// An empty list still gets an adapter, so the previous rows are cleared
						// beneath the no-data message.
						nopay nopay = new nopay(list1);
						listview.setAdapter(nopay);
					} else if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
						tokenWrong("");
					} else {
						lv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText(jsonObject.getString("message"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					MyToast.showToast(this, getString(R.string.dialogErrorInvalidData));
				}
			} else {
				adapterPay.notifyDataSetChanged();
				MyToast.showToast(this, getString(R.string.connect_fail));
			}
			break;
		case 1:// 获取已支付记录
			page = 2;
			if (!result.equals("")) {
				System.out.println("============>" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.getString("status");
					if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
						JSONArray array = jsonObject.getJSONArray("vouchers");
						// This local list shadows the field; the history adapter's constructor
						// then assigns it to data2, which item clicks read.
						List<Hsdomain> data2 = new ArrayList<Hsdomain>();
						Gson gson = new Gson();
						data2 = gson.fromJson(array.toString(), new TypeToken<List<Hsdomain>>() {
						}.getType());
						if (data2.size() <= 0) {
							lv_nodata.setVisibility(View.VISIBLE);
							tv_nodata.setText(R.string.wallethistory);
						}
						history history = new history(data2);
						listview.setAdapter(history);
					} else if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
						tokenWrong(jsonObject.getString("message"));
					} else {
						lv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText(jsonObject.getString("message"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					MyToast.showToast(this, getString(R.string.dialogErrorInvalidData));
				}
			} else {
				adapterPay.notifyDataSetChanged();
				MyToast.showToast(this, getString(R.string.connect_fail));
			}
			break;
		case 2:// 获取工资
			try {
				// Handles the selected company's wallet details; the bank fields saved here feed
				// the card checks in click and the text of the confirmation dialog.
				gson = new Gson();
				rl_button.setVisibility(View.VISIBLE);
				jsonObject = new JSONObject(result);
				if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
					bank_charges = jsonObject.getString("bank_charges");
					giro_count = jsonObject.getString("giro_count");
					bank_info = jsonObject.getString("bank_info");
					bankAccount = jsonObject.getString("bank_account");
					bankName = jsonObject.getString("bank_name");
					// Both payment buttons start disabled and are enabled again below if either
					// the wallet list or the total has content.
					findViewById(R.id.rl_card).setClickable(false);
					findViewById(R.id.rl_cash).setClickable(false);
					String listwallet = jsonObject.getString("staffWallectPaymentDetailsReturnData");
					// "[]" is the JSON text of an empty array, so an empty wallet list greys out
					// both buttons.
					if (listwallet == null || listwallet.equals("[]")) {
						findViewById(R.id.rl_card).setBackgroundResource(R.drawable.wallet_notclick);
						findViewById(R.id.rl_cash).setBackgroundResource(R.drawable.wallet_notclick);
					} else {
						findViewById(R.id.rl_card).setClickable(true);
						findViewById(R.id.rl_cash).setClickable(true);
						findViewById(R.id.rl_card).setBackgroundResource(R.drawable.wallet_bg);
						findViewById(R.id.rl_cash).setBackgroundResource(R.drawable.wallet_bg);
					}
					// 领款
					if (jsonObject.getString("totalAmount").equals("") || jsonObject.getString("totalAmount").equals("null") || jsonObject.getString("totalAmount") == null || jsonObject.getString("totalAmount").equals("0.00")) {
						rl_all.setVisibility(View.GONE);
						footView.findViewById(R.id.view_x5).setVisibility(View.GONE);
						footView.findViewById(R.id.view_x7).setVisibility(View.GONE);
						allmoney = "0";
					} else {
						footView.findViewById(R.id.view_x5).setVisibility(View.VISIBLE);
						footView.findViewById(R.id.view_x7).setVisibility(View.VISIBLE);
						footView.findViewById(R.id.view_x5).setVisibility(View.VISIBLE);
						findViewById(R.id.rl_card).setClickable(true);
						findViewById(R.id.rl_cash).setClickable(true);
						findViewById(R.id.rl_card).setBackgroundResource(R.drawable.wallet_bg);
						findViewById(R.id.rl_cash).setBackgroundResource(R.drawable.wallet_bg);
						rl_all.setVisibility(View.VISIBLE);
						tv_money2.setText("$" + jsonObject.getString("totalAmount"));
						
						allmoney = jsonObject.getString("totalAmount");
					}
					// These flags gate the card path in click: card_isvalid false or
					// avoid_transfer true each stop it with a toast.
					card_isvalid =jsonObject.getBoolean("card_isvalid");
					avoid_transfer = jsonObject.getBoolean("avoid_transfer");
					avoid_transferMessage=jsonObject.getString("message");
					List<Wallet> list = gson.fromJson(listwallet, new TypeToken<List<Wallet>>() {
					}.getType());
					// The no-data message appears only when the parsed list is empty and the raw
					// text is "[]".
					if (list.size() <= 0&&(listwallet == null ||  listwallet.equals("[]"))) {
						lv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText(R.string.walletnoData);
					}
					Adpter adpter = new Adpter(list);
					listview.setAdapter(adpter);
				} else if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
					tokenWrong("");
				} else {
					// On a reply that is neither 200 nor 401, the total is reset to "$0", both
					// payment buttons are disabled and the server message fills the no-data panel.
					String message = jsonObject.getString("message");
					tv_money2.setText("$0");
					rl_all.setVisibility(View.GONE);
					lv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(message);
					findViewById(R.id.rl_card).setClickable(false);
					findViewById(R.id.rl_cash).setClickable(false);
					
					footView.findViewById(R.id.view_x5).setVisibility(View.GONE);
					footView.findViewById(R.id.view_x7).setVisibility(View.GONE);
				}
				if (jsonObject.getString("nationality_type").equals("true")) {
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:// 支付方式选择
			gson = new Gson();
			try {
				jsonObject = new JSONObject(result);
				// A successful paid-mode post closes the screen; a failure keeps it open and shows
				// the server message.
				if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
					MyToast.showToast(this, getString(R.string.ok));
					finish();
				} else if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
					tokenWrong("");
				} else {
					MyToast.showToast(this, jsonObject.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 8:
			try {
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2 = new JSONObject(result);
				if (HttpResponseStatus.isSuccess(jsonObject2) == 200) {
					JSONArray jsonArray = jsonObject2.getJSONArray("ReturnStaffTransferCompanyCode");
					// With more than one company, every entry goes into hashMap and a tab row is
					// built; with one company the tab row stays hidden. In both cases the first
					// entry's wallet is requested and its code is stored in code.
					if (jsonArray.length() > 1) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject3 = (JSONObject) jsonArray.get(i);
							String company_code = jsonObject3.getString("company_code");
							String company_name = jsonObject3.getString("company_name");
							hashMap.put(company_code, company_name);
							// Only the first entry triggers a wallet request, matching the first
							// tab that build highlights.
							if (i == 0) {
								getwallet(jsonObject3.getString("company_code"));
								code = jsonObject3.getString("company_code");
							}
						}
						build(jsonArray.length());
						ll_type.setVisibility(View.VISIBLE);
						findViewById(R.id.view_fenge).setVisibility(View.VISIBLE);
					} else {
						ll_type.setVisibility(View.GONE);
						// An empty array makes get(0) throw JSONException, which the catch prints,
						// so no wallet is requested.
						JSONObject jsonObject3 = (JSONObject) jsonArray.get(0);
						getwallet(jsonObject3.getString("company_code"));
						code = jsonObject3.getString("company_code");
						findViewById(R.id.view_fenge).setVisibility(View.GONE);
					}
				} else {
					String message = jsonObject2.getString("message");
					if (HttpResponseStatus.isSuccess(jsonObject2) == 401) {
						tokenWrong("");
					} else {
						MyToast.showToast(this, message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Builds and shows the card-transfer dialog with the bank account, bank name, phone number,
	 * admin fee, a button that requests an SMS code, and a confirm button that sends the entered
	 * code for checking.
	 */
	private void bankTransfer() {
		// A dialog already showing is left alone; otherwise a new one is built, so repeated taps
		// never stack dialogs.
		if (dialogConfirm == null || !dialogConfirm.isShowing()) {
			dialogConfirm = new Dialog(this, R.style.MyDialog);
			loginDialogView = LayoutInflater.from(this).inflate(R.layout.activity_wallet_validate, null);
			ver_code = (RelativeLayout) loginDialogView.findViewById(R.id.ver_code);
			tv_adminFee = (TextView) loginDialogView.findViewById(R.id.tv_adminFee);
			ver_code_num = (TextView) loginDialogView.findViewById(R.id.ver_code_num);
			enter_ver_code = (TextView) loginDialogView.findViewById(R.id.enter_ver_code);
			// Input type 2 is the number class, so the keyboard offers digits for the code.
			enter_ver_code.setInputType(2);
			lv_confirm = (LinearLayout) loginDialogView.findViewById(R.id.lv_confirm);
			lv_cancel = (LinearLayout) loginDialogView.findViewById(R.id.lv_cancel);
			((TextView)loginDialogView.findViewById(R.id.bankAccout)).setText(getString(R.string.bank_account)+bankAccount);
			((TextView)loginDialogView.findViewById(R.id.bankName)).setText(getString(R.string.bank_name)+bankName);
			GlobalSharedPreferences mPref = new GlobalSharedPreferences(this, "identity");
			((TextView) loginDialogView.findViewById(R.id.tv_phone)).setText(getString(R.string.hint_mobile_No) + "+65 " + mPref.getString("userphoneno", ""));
			ver_code.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A code is requested only when mobile_no passes canGetCode and matches the
					// accepted mobile patterns; each request starts a 60-second countdown that
					// blocks the button.
					if (canGetCode()) {
						String expression = "((^(13|15|18)[0-9]{9}$)|(^(8|9)\\d{7}))";
						if (mobile_no.matches(expression)) {
							getVerification();
							time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
							time.start();
						} else {
							android.widget.Toast.makeText(ActivityPayment.this, getResources().getString(R.string.moblie_error),android.widget.Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			// Example: giro_count "TRUE" with bank_charges "0.50" shows "$0.50"; giro_count "true"
			// with empty bank_charges, or any other giro_count, shows "$0".
			Boolean isAdminFee = giro_count.equalsIgnoreCase("true");
			
			tv_adminFee.setText(getString(R.string.messsage_card)+(isAdminFee?((IsNullUtils.isNull(bank_charges))?"$0":("$"+bank_charges)):"$0"));
			dialogConfirm.setContentView(loginDialogView);
			dialogConfirm.setCanceledOnTouchOutside(false);
			lv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isFastDoubleClick()) {
						// A fresh JSONObject is prepared here because getCallBack adds the
						// paid-mode fields to jsonObject once the code is confirmed.
						jsonObject = new JSONObject();
						if (enter_ver_code.getText().toString().trim().length() <= 0) {
							MyToast.showToast(ActivityPayment.this, getResources().getString(R.string.ver_code_null));
						} else {
							submitBankTransfer();
						}
					}
				}
			});
			lv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogConfirm.dismiss();
				}
			});
			// The window attributes are changed after show so the dialog takes 90% of the screen
			// width, for example 972 px on a 1080 px display, with its height fitting its content.
			dialogConfirm.show();
			Window dialogWindow = dialogConfirm.getWindow();
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
			dialogWindow.setAttributes(p);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Wallet tab: requests the company list, clears the list and bank_charges, and resets page
		// to 0 so item clicks do nothing until another tab is chosen.
		case R.id.ll_wallet:
			getcount();

			bank_charges = "";
			listview.setAdapter(null);
			page = 0;
			listview.setClickable(false);
			rl_button.setVisibility(View.VISIBLE);
			tv_wallet.setTextColor(getResources().getColor(R.color.paymentselect));
			wallet_divide.setBackgroundDrawable(getResources().getDrawable(R.color.dividyellow));
			payHistory.setTextColor(getResources().getColor(R.color.paymentunselect));
			history_divide.setBackgroundDrawable(getResources().getDrawable(R.color.dividgray));
			payment.setTextColor(getResources().getColor(R.color.paymentunselect));
			notPay_divide.setBackgroundDrawable(getResources().getDrawable(R.color.dividgray));
			rl_all.setVisibility(View.GONE);
			break;
		// Outstanding tab. Order matters here: defaultSelect resets page to 0 and isHistory to
		// false and highlights both list tabs, so the history tab's colours are reset after it,
		// and getPayment finally sets page to 1.
		case R.id.notPay:
			ll_type.setVisibility(View.GONE);
			findViewById(R.id.view_fenge).setVisibility(View.GONE);
			listview.setAdapter(null);
			footView.findViewById(R.id.view_x7).setVisibility(View.GONE);
			footView.findViewById(R.id.rl_CPF_adjustment).setVisibility(View.GONE);
			footView.findViewById(R.id.rl_all).setVisibility(View.GONE);
			listview.setClickable(false);
			footView.findViewById(R.id.view_x5).setVisibility(View.GONE);
			page = 1;
			defaultSelect();
			isHistory = false;

			payHistory.setTextColor(getResources().getColor(R.color.paymentunselect));
			history_divide.setBackgroundDrawable(getResources().getDrawable(R.color.dividgray));
			getPayment(v.getId());
			break;
		case R.id.historicalRecords:
			ll_type.setVisibility(View.GONE);
			findViewById(R.id.view_fenge).setVisibility(View.GONE);
			listview.setAdapter(null);
			footView.findViewById(R.id.rl_all).setVisibility(View.GONE);
			footView.findViewById(R.id.view_x7).setVisibility(View.GONE);
			footView.findViewById(R.id.rl_CPF_adjustment).setVisibility(View.GONE);
			footView.findViewById(R.id.view_x5).setVisibility(View.GONE);
			page = 2;
			listview.setClickable(true);
			// defaultSelect resets isHistory to false, so it is set to true only after that call.
			defaultSelect();
			isHistory = true;

			payment.setTextColor(getResources().getColor(R.color.paymentunselect));
			notPay_divide.setBackgroundDrawable(getResources().getDrawable(R.color.dividgray));
			getPayment(v.getId());
			break;
		case R.id.rl_cash:
			click(v.getId());
			break;
		case R.id.rl_card:
			click(v.getId());
			break;

		default:
			break;
		}
	}

	/**
	 * Accepts a number that is present and at most 13 characters after trimming; otherwise it
	 * shows a toast and returns false.
	 */
	private boolean canGetCode() {
		boolean bln = true;

		if (IsNullUtils.isNull(mobile_no)) {
			MyToast.showToast(this, getResources().getString(R.string.telephone_null));
			bln = false;
		} else if (mobile_no.trim().length() > 13) {
			MyToast.showToast(this, getResources().getString(R.string.telephone_format_error));
			bln = false;
		} else {
			bln = true;
		}

		return bln;
	}

	/**
	 * Requests a verification code for mobile_no, with the country code sent as a separate field.
	 */
	private void getVerification() {
		String url = "http://server.example:10008/HiTCC_WebApi/api/SendVerificationCode";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile_no", mobile_no);
		params.put("country_mobile_code", "65");
		HttpUtils.doPost(ActivityPayment.this, null, url, params, 0, this);
	}

	@Override
	public void onSuccess(int requestCode, String result) {

	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {

	}

	@Override
	public void getCallBack(int resultCode, String result) {
		// Code-check reply: status "OK" in any case completes jsonObject with user, token, paid
		// mode, company code and giro_count, posts it as request 3 and closes the dialog;
		// otherwise the server's description is shown and the dialog stays open for another try.
		if (resultCode == VALIDATE_DATE) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getString("status").equalsIgnoreCase("OK")) {
					try {
						jsonObject.put("user_id", GlobalVariables.LOGIN_USER_ID);
						jsonObject.put("access_token", GlobalVariables.LOGIN_TOKEN);
						jsonObject.put("paid_mode", paidMode);
						jsonObject.put("company_code", code);
						jsonObject.put("giro_count", giro_count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					HttpUtils.doPostJson(this, getString(R.string.pull_to_refresh_footer_refreshing_label),
							"http://server.example:10008/HiTCC_WebApi/api/StaffChooseWalletPaidAgree", jsonObject.toString(), 3, this);
					dialogConfirm.dismiss();

				} else {
					MyToast.showToast(this, obj.getString("description"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (resultCode == CODE_GET_SWITCH) {
			try {
				JSONObject obj = new JSONObject(result);
				// Goes on unless the reply has both status and description and the description
				// contains the wrong-token text, which goes to tokenWrong instead. A missing
				// "switch" array throws and shows the invalid-data toast.
				if (!obj.has("status") || !obj.has("description") || (null == obj.getString("description") || !obj.getString("description").contains("Your token is wrong"))) {
					JSONArray ja = obj.getJSONArray("switch");
					switchMap.clear();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject tempObj = ja.getJSONObject(i);
						String switchName = tempObj.getString("switch_name");
						String switchStatus = tempObj.getString("switch_status");
						switchMap.put(switchName, switchStatus);
					}
					// Only an explicit "OFF" blocks the transfer; a missing bank_transfer entry
					// gives null, which does not equal "OFF", so the dialog opens.
					if("OFF".equalsIgnoreCase(switchMap.get("bank_transfer"))){ 
						MyToast.showToast(this, getString(R.string.coming_soon));
					}else{
						bankTransfer();
					}
				} else {
					tokenWrong("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(this, getString(R.string.dialogErrorInvalidData));
			}
		}
	}

	/**
	 * Turns a bank charge string into a number; null, empty or non-numeric text gives 0. Example:
	 * "1.50" gives 1.5 and "abc" gives 0.
	 */
	private double parseCharge(String value) {
		if (IsNullUtils.isNull(value)) {
			return 0;
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Handles the two payment buttons. Card (giro) needs bank_info "TRUE" and a tap outside the
	 * double-click window, then must pass these checks in order: a positive total, a valid card, a
	 * total above the bank charge, and no transfer block. Only then is the feature switch fetched.
	 * Cash asks for confirmation and posts directly.
	 */
	private void click(int id) {
		if (id == R.id.rl_card) {
			paidMode = "giro";
			if(bank_info.equalsIgnoreCase("TRUE")){
				if(!isFastDoubleClick()){
					if (Double.parseDouble(allmoney)<=0) {
						MyToast.showToast(this, getString(R.string.more_zero));
					}else if(!card_isvalid){
						MyToast.showToast(this,  getString(R.string.coming_soon));
					} else if (Double.parseDouble(allmoney)<=parseCharge(bank_charges)) {
						MyToast.showToast(this, getString(R.string.more_fee));
					}  else if(avoid_transfer){
						MyToast.showToast(this, avoid_transferMessage);
					} else{
						
						getCanUseStatus();
					}
				}
			}else{
				MyToast.showToast(this, getString(R.string.bindCard));
			}
		} else {
			paidMode = "cash";
			// The shared builder is reconfigured on each tap; its confirm button posts the paid
			// mode without any code check.
			dialog.setMessage(getString(R.string.messsage));
			dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					jsonObject = new JSONObject();
					try {
						jsonObject.put("user_id", GlobalVariables.LOGIN_USER_ID);
						jsonObject.put("access_token", GlobalVariables.LOGIN_TOKEN);
						jsonObject.put("paid_mode", paidMode);
						jsonObject.put("company_code", code);
						jsonObject.put("giro_count", giro_count);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					HttpUtils.doPostJson(ActivityPayment.this, getString(R.string.pull_to_refresh_footer_refreshing_label),
							"http://server.example:10008/HiTCC_WebApi/api/StaffChooseWalletPaidAgree", jsonObject.toString(), 3, ActivityPayment.this);
				}
			});
			dialog.show();
		}
	}

	/**
	 * The reply (CODE_GET_SWITCH) goes to getCallBack, which opens bankTransfer only if the
	 * bank_transfer switch is not "OFF".
	 */
	private void getCanUseStatus() {
		String url = "http://server.example:10008/HiTCC_Backend/MaintainSwitch/get_switch.aspx?login_id=" + GlobalVariables.LOGIN_USERNAME + "&access_token=" + GlobalVariables.LOGIN_TOKEN + "&switch_name=job_faq,e_shop,bank_transfer&user_id=" + GlobalVariables.USER_ID + "&company_code=3";
		HttpUtils.doGet(this, "", url, null, this.CODE_GET_SWITCH, this);
	}

	/**
	 * 提交的绑定验证码验证接口
	 */
	private void submitBankTransfer() {
		// The entered code is URI-encoded before it is joined into the query; the token comes from
		// the stored preferences rather than from GlobalVariables.
		String url = "http://server.example:10008/HiTCC_Backend/SettingManagement/check_validation_code.aspx?login_id=" + GlobalVariables.LOGIN_USERNAME + "&access_token=" + mPrefID.getString("token", "") + "&mobile_no=" + mobile_no + "&verification_code=" + Uri.encode(enter_ver_code.getText().toString().trim()) + "&user_id=" + GlobalVariables.USER_ID;
		HttpUtils.doGet(ActivityPayment.this, getResources().getString(R.string.dialogLoadingNormal), url, null, VALIDATE_DATE, ActivityPayment.this);
	}

	/**
	 * Shared reset for the two list tabs: clears data, hides the wallet-only views and highlights
	 * both list tabs, leaving the caller to un-highlight the tab not chosen.
	 */
	private void defaultSelect() {
		hasShowDialog = true;
		data.clear();
		page = 0;
		isHistory = false;
		payment.setTextColor(getResources().getColor(R.color.paymentselect));
		payHistory.setTextColor(getResources().getColor(R.color.paymentselect));
		notPay_divide.setBackgroundDrawable(getResources().getDrawable(R.color.dividyellow));
		history_divide.setBackgroundDrawable(getResources().getDrawable(R.color.dividyellow));
		tv_wallet.setTextColor(getResources().getColor(R.color.paymentunselect));
		wallet_divide.setBackgroundDrawable(getResources().getDrawable(R.color.dividgray));
		rl_button.setVisibility(View.GONE);
		rl_all.setVisibility(View.GONE);
		view_x5.setVisibility(View.GONE);
	}

	/**
	 * Adapter for outstanding vouchers; its constructor swaps the outer data field for the new
	 * list, so getCount, getView and item clicks all read the same list.
	 */
	class nopay extends BaseAdapter {
		private LayoutInflater inflater;

		public nopay(List<NotPayDomain> data) {
			ActivityPayment.this.data = data;
			inflater = LayoutInflater.from(ActivityPayment.this);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View lView = view;
			nopayholder holder;
			// Rows are recycled: a new row is inflated and its views cached in a holder tag only
			// when no old row is passed in.
			if (lView == null) {
				lView = LayoutInflater.from(context).inflate(R.layout.com_pay_list_item, null);
				holder = new nopayholder();
				holder.paymenMoney = (TextView) lView.findViewById(R.id.paymenMoney);
				holder.paymenDate = (TextView) lView.findViewById(R.id.paymenDate);
				holder.iv_agree = (ImageView) lView.findViewById(R.id.iv_agree);
				holder.tv_arrow_right = (TextView) lView.findViewById(R.id.tv_arrow_right);
				holder.paid = (TextView) lView.findViewById(R.id.paid);
				holder.ll_paid = (LinearLayout) lView.findViewById(R.id.ll_paid);
				holder.tv_bankCharge = (TextView) lView.findViewById(R.id.tv_bankCharge);
				holder.ll_bankCharge = (LinearLayout) lView.findViewById(R.id.ll_bankCharge);
				holder.ll_voucherNo = (LinearLayout) lView.findViewById(R.id.ll_voucherNo);
				holder.transactionNo = (TextView) lView.findViewById(R.id.payVoucherNo);
				lView.setTag(holder);
			} else {
				holder = (nopayholder) lView.getTag();
			}
			holder.tv_arrow_right.setVisibility(View.GONE);
			holder.ll_paid.setVisibility(View.VISIBLE);
			NotPayDomain pay = data.get(i);
			String paidState="";
			if (pay != null) {
				holder.paymenMoney.setText("$" + pay.getPayable_amount());
				holder.paymenDate.setText(pay.getVoucher_date());
				// A giro voucher shows its bank charge ("$0" when empty) and voucher number; a
				// cash voucher hides both. Any other paid mode leaves the status text empty.
				if (pay.getPaid_mode().equals("giro")) {
					paidState = "GIRO in progress";
					holder.ll_bankCharge.setVisibility(View.VISIBLE);
					holder.ll_voucherNo.setVisibility(View.VISIBLE);
					holder.transactionNo.setText(pay.getVoucher_no());
					holder.tv_bankCharge.setText("$" + (IsNullUtils.isNull(pay.getBank_charges())?"0":pay.getBank_charges()));
				}else if (pay.getPaid_mode().equals("cash")) {
					paidState = "Cash in progress";
					holder.ll_bankCharge.setVisibility(View.GONE);
					holder.ll_voucherNo.setVisibility(View.GONE);
				}
				holder.paid.setText(paidState);
			}
			// The acknowledgement icon appears only for vouchers marked "N" and only while the
			// history tab is not open.
			if ("N".equals(pay.getIs_acknowledged()) && !isHistory) {
				holder.iv_agree.setVisibility(View.VISIBLE);
			} else {
				holder.iv_agree.setVisibility(View.GONE);
			}
			return lView;
		}

	}

	class nopayholder {
		TextView paymenMoney;
		TextView paymenDate;
		ImageView iv_agree;
		TextView tv_arrow_right;
		TextView paid;
		LinearLayout ll_paid;
		TextView tv_bankCharge;
		LinearLayout ll_bankCharge;
		LinearLayout ll_voucherNo;
		TextView transactionNo;
	}

	/**
	 * History adapter; reuses the same row layout and holder but binds only the amount and date.
	 */
	class history extends BaseAdapter {
		private LayoutInflater inflater;

		public history(List<Hsdomain> data) {
			data2 = data;
			inflater = LayoutInflater.from(ActivityPayment.this);
		}

		@Override
		public int getCount() {
			return data2.size();
		}

		@Override
		public Object getItem(int position) {
			return data2.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View lView = view;
			nopayholder holder;
			if (lView == null) {
				lView = LayoutInflater.from(context).inflate(R.layout.com_pay_list_item, null);
				holder = new nopayholder();
				holder.paymenMoney = (TextView) lView.findViewById(R.id.paymenMoney);
				holder.paymenDate = (TextView) lView.findViewById(R.id.paymenDate);
				holder.iv_agree = (ImageView) lView.findViewById(R.id.iv_agree);
				lView.setTag(holder);
			} else {
				holder = (nopayholder) lView.getTag();
			}

			Hsdomain pay = data2.get(i);
			if (pay != null) {
				holder.paymenMoney.setText("$" + pay.getPayable_amount());
				holder.paymenDate.setText(pay.getVoucher_date());
			}

			return lView;
		}
	}

	/**
	 * Wallet adapter; each row takes one of three layouts chosen by payment_type: Attendance, CPF
	 * or MISC.
	 */
	class Adpter extends BaseAdapter {
		private LayoutInflater inflater;

		public Adpter(List<Wallet> data) {
			data1 = data;
			inflater = LayoutInflater.from(ActivityPayment.this);
		}

		@Override
		public int getCount() {
			return data1.size();
		}

		@Override
		public Object getItem(int position) {
			return data1.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View lView = view;
			final ViewHolder holder;
			if (lView == null) {
				lView = inflater.inflate(R.layout.activity_item_complete, null);
				holder = new ViewHolder();
				holder.total = (TextView) lView.findViewById(R.id.total);
				holder.tv_rws = (TextView) lView.findViewById(R.id.tv_rws);
				holder.site = (TextView) lView.findViewById(R.id.tv_site);
				holder.reason = (TextView) lView.findViewById(R.id.tv_reason);
				holder.cpf = (TextView) lView.findViewById(R.id.tv_money);
				holder.tiaozheng = (TextView) lView.findViewById(R.id.tv_tiaozheng);
				holder.rl_adjust = (RelativeLayout) lView.findViewById(R.id.rl_adjust);
				holder.rl_CPF = (RelativeLayout) lView.findViewById(R.id.rl_CPF);
				holder.rl_site = (RelativeLayout) lView.findViewById(R.id.rl_site);
				holder.rl_total = (RelativeLayout) lView.findViewById(R.id.rl_total);
				holder.rl_work = (RelativeLayout) lView.findViewById(R.id.rl_work);
				holder.rl_all = (RelativeLayout) lView.findViewById(R.id.rl_all);
				holder.money = (TextView) lView.findViewById(R.id.tv_money2);
				holder.tv_CPF_adjustment = (TextView) lView.findViewById(R.id.tv_CPF_adjustment);
				holder.rl_CPF_adjustment = (RelativeLayout) lView.findViewById(R.id.rl_CPF_adjustment);
				holder.tvWorkingRate=(TextView) lView.findViewById(R.id.tv_working_rate_list);
				holder.tvBreakTime=(TextView) lView.findViewById(R.id.tv_break_time);
				holder.rl_working_rate_list = (RelativeLayout) lView.findViewById(R.id.rl_working_rate_list);
				holder.ivShowWorkingRate = (ImageView) lView.findViewById(R.id.iv_show_text);
				holder.ivShowBraekTimeText = (ImageView) lView.findViewById(R.id.iv_show_break_time_text);
				holder.rl_break_time = (RelativeLayout) lView.findViewById(R.id.rl_break_time);
				lView.setTag(holder);
			} else {
				holder = (ViewHolder) lView.getTag();
			}
			final Wallet wa = data1.get(i);
			if (wa.getPayment_type().equals("Attendance")) {
				holder.rl_site.setVisibility(View.VISIBLE);
				holder.rl_work.setVisibility(View.VISIBLE);
				holder.rl_total.setVisibility(View.VISIBLE);
				holder.rl_adjust.setVisibility(View.GONE);
				holder.rl_CPF.setVisibility(View.GONE);
				holder.site.setText(wa.getCustomer_name());
				holder.total.setText(wa.getStaff_amount());
				holder.tv_rws.setText(wa.getWorking_date());
				holder.rl_CPF_adjustment.setVisibility(View.GONE);
				holder.rl_working_rate_list.setVisibility(View.VISIBLE);
				holder.tvWorkingRate.setVisibility(View.GONE);
				holder.tvBreakTime.setVisibility(View.GONE);
				holder.rl_break_time.setVisibility(View.VISIBLE);
				// Break times arrive comma-separated and are shown one per line, so
				// "12:00-12:30,18:00-18:15" becomes two lines. A null or empty value hides the
				// section.
				if(wa.getBreak_time()!=null&&!wa.getBreak_time().equals("")){
					String breakTime[]=wa.getBreak_time().split(",");
					StringBuffer sbbt=new StringBuffer();
					if(breakTime.length>1){
						int Length=breakTime.length;
						sbbt.append(breakTime[0]);
						for(int j=1;j<Length;j++){
							sbbt.append("\n"+breakTime[j]);
						}
					}else {
						sbbt.append(wa.getBreak_time());
					}
					holder.tvBreakTime.setText(sbbt.toString());
				}else{
					holder.rl_break_time.setVisibility(View.GONE);
				}
				// Each working-rate entry goes on its own line; an empty array hides the section.
				if(wa.getWorking_rate_list().length>0){
					int Length=wa.getWorking_rate_list().length;
					StringBuffer sb=new StringBuffer();
					sb.append(wa.getWorking_rate_list()[0]);
					if(wa.getWorking_rate_list().length>1){
						for(int j=1;j<Length;j++){
							sb.append("\n"+wa.getWorking_rate_list()[j]);
						}
					}
					holder.tvWorkingRate.setText(sb.toString());
				}else{
					holder.rl_working_rate_list.setVisibility(View.GONE);
				}
				// Both detail sections start collapsed; tapping a header toggles its text, arrow
				// and background. The listeners are set again on each bind so they act on the
				// current row's holder.
				holder.rl_working_rate_list.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(holder.tvWorkingRate.getVisibility()==View.VISIBLE){
							holder.tvWorkingRate.setVisibility(View.GONE);
							holder.ivShowWorkingRate.setImageResource(R.drawable.icon_arrow_s);
							holder.rl_working_rate_list.setBackgroundResource(R.color.white);
						}else{
							holder.tvWorkingRate.setVisibility(View.VISIBLE);
							holder.ivShowWorkingRate.setImageResource(R.drawable.icon_arrow);
							holder.rl_working_rate_list.setBackgroundResource(R.color.contact_bg);
						}
					}
				});
				holder.rl_break_time.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(holder.tvBreakTime.getVisibility()==View.VISIBLE){
							holder.tvBreakTime.setVisibility(View.GONE);
							holder.ivShowBraekTimeText.setImageResource(R.drawable.icon_arrow_s);
							holder.rl_break_time.setBackgroundResource(R.color.white);
						}else{
							holder.tvBreakTime.setVisibility(View.VISIBLE);
							holder.ivShowBraekTimeText.setImageResource(R.drawable.icon_arrow);
							holder.rl_break_time.setBackgroundResource(R.color.contact_bg);
						}
					}
				});
			} else if (wa.getPayment_type().equals("CPF")) {
				holder.rl_site.setVisibility(View.GONE);
				holder.rl_work.setVisibility(View.GONE);
				holder.rl_total.setVisibility(View.GONE);
				holder.rl_adjust.setVisibility(View.GONE);
				holder.rl_working_rate_list.setVisibility(View.GONE);
				holder.rl_break_time.setVisibility(View.GONE);
				holder.rl_CPF.setVisibility(View.VISIBLE);
				holder.cpf.setText(wa.getCpf_amount());
				holder.tv_CPF_adjustment.setText(wa.getCpf_adjustment());
			} else if (wa.getPayment_type().equals("MISC")) {
				holder.rl_site.setVisibility(View.GONE);
				holder.rl_work.setVisibility(View.GONE);
				holder.rl_total.setVisibility(View.GONE);
				holder.rl_CPF.setVisibility(View.GONE);
				holder.rl_adjust.setVisibility(View.VISIBLE);
				holder.rl_CPF_adjustment.setVisibility(View.GONE);
				holder.rl_working_rate_list.setVisibility(View.GONE);
				holder.rl_break_time.setVisibility(View.GONE);
				holder.reason.setText(wa.getMisc_name());
				holder.tiaozheng.setText(wa.getMisc_amount());
			}
			return lView;
		}
	}

	class ViewHolder {
		TextView tv_transactionNo;
		TextView total;
		TextView tv_rws;
		TextView site;
		TextView cpf;
		TextView reason;
		TextView tiaozheng;
		TextView money;
		RelativeLayout rl_site, rl_work, rl_total, rl_adjust, rl_CPF, rl_all, rl_CPF_adjustment,rl_break_time,rl_working_rate_list;//rl_working_rate_list代表底下的整天布局绑定在这里头
		TextView tv_CPF_adjustment,tvBreakTime,tvWorkingRate;
		ImageView ivShowWorkingRate,ivShowBraekTimeText;
		TextView transactionNo;
		LinearLayout ll_voucherNo;
	}

	/**
	 * Runs the code button's countdown: while it runs, the button is disabled and shows the
	 * remaining whole seconds, and when it finishes the button is enabled again.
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
			// Integer division truncates, so 42,700 ms left shows "(42)".
			ver_code_num.setText("(" + millisUntilFinished / 1000 + ")");
			ver_code.setBackgroundResource(R.drawable.edittext_message);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the outstanding or history list whenever the activity resumes; the wallet tab
		// (page 0) is not reloaded here.
		if (page == 1) {
			getPayment(R.id.notPay);
		} else if (page == 2) {
			getPayment(R.id.historicalRecords);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick updates the dialog views after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Loads one company's wallet; the reply arrives as request code 2.
	 */
	private void getwallet(String code) {
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("user_id", GlobalVariables.LOGIN_USER_ID);
			jsonObject1.put("access_token", GlobalVariables.LOGIN_TOKEN);
			jsonObject1.put("company_code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.doPostJson(this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://server.example:10008/HiTCC_WebApi/api/ShowStaffWalletDetials",
				jsonObject1.toString(), 2, this);
	}

	/**
	 * Company tab click: loads that company's wallet, stores its code, and colours only the tapped
	 * tab as selected.
	 */
	private class CompanySelectListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			getwallet(view.getTag().toString());
			code = view.getTag().toString();
			// list holds every company code that build has added, each also the tag of its tab, so
			// findViewWithTag finds each tab.
			for (int i : list) {
				TextView textView = (TextView) ll_type.findViewWithTag(i);
				if (i == (int) view.getTag()) {
					textView.setTextColor(getResources().getColor(R.color.paymentselect));
				} else {
					textView.setTextColor(getResources().getColor(R.color.paymentunselect));
				}
			}
		}
	}

	/**
	 * Company codes as integers, appended by build.
	 */
	List<Integer> list = new ArrayList<>();

	/**
	 * Builds one equal-width tab per company in hashMap order, each labelled with the name minus a
	 * fixed prefix and suffix and tagged with its company code as an Integer; only the first tab
	 * is coloured as selected. Codes must be numeric, because Integer.valueOf throws otherwise.
	 */
	private void build(int length) {
		ll_type.removeAllViews();
		ll_type.setVisibility(View.VISIBLE);
		Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
			String key = entry.getKey();
			list.add(Integer.valueOf(key));
			TextView textView = new TextView(ll_type.getContext());
			String text = hashMap.get(key).replace("TCC ", "").replace(" Pte Ltd", "");
			textView.setText(text);
			textView.setTag(Integer.valueOf(key));
			if (i == 0) {
				textView.setTextColor(getResources().getColor(R.color.paymentselect));
			}
			i++;
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			textView.setOnClickListener(new CompanySelectListener());
			ll_type.addView(textView);
		}
	}

	/**
	 * Array adapter over a voucher list that inflates a fresh row on each call, without recycling.
	 */
	public class AdapterPay extends ArrayAdapter<NotPayDomain> {
		List<NotPayDomain> alPay;
		Context context;

		public AdapterPay(Context c, List<NotPayDomain> Pay) {
			super(c, 0, 0, Pay);
			this.alPay = Pay;
			context = c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			view = LayoutInflater.from(context).inflate(R.layout.com_pay_list_item, null);
			TextView paymenMoney = (TextView) view.findViewById(R.id.paymenMoney);
			TextView paymenDate = (TextView) view.findViewById(R.id.paymenDate);
			ImageView iv_agree = (ImageView) view.findViewById(R.id.iv_agree);

			NotPayDomain pay = alPay.get(position);
			if (pay != null) {
				paymenMoney.setText("$" + pay.getPayable_amount());
				paymenDate.setText(pay.getVoucher_date());
			}
			if ("N".equals(pay.getIs_acknowledged()) && !isHistory) {
				iv_agree.setVisibility(View.VISIBLE);
			} else {
				iv_agree.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public int getCount() {
			return alPay.size();
		}

		@Override
		public void notifyDataSetChanged() {
			this.alPay = data;
			super.notifyDataSetChanged();
		}
	}

}

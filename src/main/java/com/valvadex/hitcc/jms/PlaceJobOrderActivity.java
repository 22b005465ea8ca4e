/*
 * Screen for building a job order. The header above the list collects a customer, a venue and a
 * start/end date range into one shared OrderModel; the venue is skipped when
 * GlobalVariables.TCC_MODE is 3. The rows below are the order's detail lines. Customer and venue
 * options come from HTTP GETs answered in getCallBack and are shown through one SpinerPopWindow,
 * whose meaning PopFlag sets. Add Detail checks the header and opens AddDetailActivity; its
 * result, and edits made in PlaceJobItemDetailActivity, return through onActivityResult into the
 * adapter and lock the header. A swipe Delete sends a POST whose reply in onSuccess removes the
 * row.
 */
package com.valvadex.hitcc.jms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.PlaceJobAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.model.CustomerModel;
import com.valvadex.hitcc.model.OrderDetailModel;
import com.valvadex.hitcc.model.OrderModel;
import com.valvadex.hitcc.model.VenueModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.DateUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;
import com.valvadex.hitcc.view.PullToRefreshView;
import com.valvadex.hitcc.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlaceJobOrderActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		SpinerPopWindow.OnSpinnerPopItemClickListener, GetCallBack,
		HttpUtils.HttpCallBack {

	private static final int pageSize = 10;
	/**
	 * Request codes for startActivityForResult (ADDETAILCODE, UpdateOrderDetailCODE) and for HTTP
	 * calls share one int space, so a value of 1 here can stand for more than one thing; each is
	 * only matched inside its own callback.
	 */
	private static final int ADDETAILCODE = 1;
	private static final int GETATTENDANCELISTNOLISTCODE = 1;
	private static final int GetCustomerListCODE = 2;
	private static final int GetVenueListByOperatorIdCODE = 3;
	private static final int DeleteOrderDetailCODE = 4;
	private static final int UpdateOrderDetailCODE = 5;

	private TextView tvSelectCustomer;
	private TextView tvSelectVenue;
	private LinearLayout date;
	private RelativeLayout startDate;
	private TextView startDateText;
	private RelativeLayout endDate;
	private TextView endDateText;
	private Button btnAddDetail;

	private View headView;

	private MyDatePickerDialog dialog = null;
	private Calendar calendar = null;

	// swipe
	private SwipeMenuListView listView;
	private PlaceJobAdapter mAdapter;
	private PullToRefreshView mPullToRefreshView;
	private CustomerModel mCustomerModel;
	/**
	 * The order being built. The header pickers fill its customer, venue and dates,
	 * AddDetailActivity sets its job_order_id, and the whole object is passed to both detail
	 * screens.
	 */
	private OrderModel mJobOrderModel;
	private VenueModel mVenueModel;
	private Gson gson;
	/**
	 * The footer refresh adds one to this and the header refresh resets it to 0.
	 */
	private int pageIndex = 0;
	private List<CustomerModel> mCustomerModelList;
	private List<VenueModel> mVenueModelList;
	/**
	 * Holds the row picked for deletion between the swipe and the POST reply, so onSuccess removes
	 * that same object from the adapter.
	 */
	private OrderDetailModel deleteOrderDetailModel;

	// view setting
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * 2 means the popup lists customers and 1 means it lists venues. It sets both the popup's
	 * anchor and which model list a picked position indexes.
	 */
	private int PopFlag;
	/**
	 * Display names for whichever list the popup shows. They are built in the same order as
	 * mCustomerModelList or mVenueModelList, so a popup position maps straight to a model.
	 */
	private List<String> CusNamelist;
	/**
	 * Turned false once a detail is added or updated. After that the customer, venue and date
	 * pickers refuse with a toast, so the header can't change under an order that already exists.
	 */
	private boolean isCanChose = true;

	/**
	 * Date the next picker dialog opens on: v_month is 0-based, as Calendar uses.
	 */
	int v_month;
	int v_day;
	int v_year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_refresh_swipemenulistview);
		if (GlobalVariables.TCC_MODE == 3) {
			setTitle(R.string.place_job_order_mp);
		} else {
			setTitle(R.string.place_job_order);
		}
		initView();
	}

	private void initView() {
		listView = (SwipeMenuListView) findViewById(R.id.listview);
		listView.setBackgroundColor(Color.WHITE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);

		headView = View.inflate(this, R.layout.item_place_job_header, null);
		tvSelectCustomer = (TextView) headView
				.findViewById(R.id.tv_select_customer);
		tvSelectVenue = (TextView) headView.findViewById(R.id.tv_select_venue);
		date = (LinearLayout) headView.findViewById(R.id.date);
		startDate = (RelativeLayout) headView.findViewById(R.id.start_date);
		startDateText = (TextView) headView.findViewById(R.id.start_date_text);
		endDate = (RelativeLayout) headView.findViewById(R.id.end_date);
		endDateText = (TextView) headView.findViewById(R.id.end_date_text);
		btnAddDetail = (Button) headView.findViewById(R.id.btn_add_detail);

		// The header is added as a list header, so getItemAtPosition counts it as position 0 and
		// detail rows start at 1.
		listView.addHeaderView(headView);
		headView.findViewById(R.id.re_select_venue).setOnClickListener(this);
		headView.findViewById(R.id.re_select_customer).setOnClickListener(this);
		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);
		btnAddDetail.setOnClickListener(this);

		mAdapter = new PlaceJobAdapter(this);
		listView.setAdapter(mAdapter);

		mJobOrderModel = new OrderModel();
		// Both pull-to-refresh and load-more are turned off here, so the refresh listeners are set
		// but the gestures are disabled.
		mPullToRefreshView.setEnablePullTorefresh(false);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// manpower mode has no venue selection
		if (GlobalVariables.TCC_MODE == 3) {
			headView.findViewById(R.id.re_select_venue).setVisibility(View.GONE);
			headView.findViewById(R.id.line_select_venue).setVisibility(
					View.GONE);
		} else {
			headView.findViewById(R.id.re_select_venue).setVisibility(
					View.VISIBLE);
			headView.findViewById(R.id.line_select_venue).setVisibility(
					View.VISIBLE);
		}
		gson = new Gson();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderDetailModel model = (OrderDetailModel) listView
						.getItemAtPosition(position);
				// A tap on the header returns no OrderDetailModel, so it is ignored.
				if (model == null) {
					return;
				}
				startActivityForResult(new Intent(PlaceJobOrderActivity.this,
						PlaceJobItemDetailActivity.class).putExtra(
						"OrderDetailModel", model).putExtra("OrderModel",
						mJobOrderModel), UpdateOrderDetailCODE);
			}
		});
		// Reuses the process-wide customer cache, so getCustomerData can show the popup without a
		// network call when it is already filled.
		mCustomerModelList = GlobalVariables.mCustomerModelList;
		setSwipeMenu();
	}

	private void getdata() {

	}

	/**
	 * Shows the cached customers when there are any. Otherwise it fetches them, and the reply
	 * reaches getCallBack under GetCustomerListCODE. In mode 3 the manpower endpoint is called
	 * without an operator id.
	 */
	private void getCustomerData() {

		if (mCustomerModelList != null && mCustomerModelList.size() > 0) {
			setCustomerModelList();
		} else {
			if (GlobalVariables.TCC_MODE == 3) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("company_code", "3");
				HttpUtils.doGet(
						this,
						getResources().getString(R.string.loading),
						"http://jms.example:10008/HiTCC_WebApi/api/customer/GetManpowerCustomerList",
						params, GetCustomerListCODE, this);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("operator_id", GlobalVariables.LOGIN_USER_ID);
				params.put("company_code", "3");
				HttpUtils.doGet(
						this,
						getResources().getString(R.string.loading),
						"http://jms.example:10008/HiTCC_WebApi/api/customer/GetCustomerListByOperatorId?",
						params, GetCustomerListCODE, this);
			}
		}

	}

	/**
	 * Venues depend on the customer, so nothing is requested until a customer with a non-empty id
	 * is chosen. The reply reaches getCallBack under GetVenueListByOperatorIdCODE.
	 */
	private void getVenueData() {
		if (mCustomerModel != null && mCustomerModel.getCustomer_id() != null
				&& !"".equals(mCustomerModel.getCustomer_id())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("operator_id", GlobalVariables.LOGIN_USER_ID);
			params.put("company_code", "3");
			params.put("customer_id", mCustomerModel.getCustomer_id());
			HttpUtils.doGet(
					this,
					getResources().getString(R.string.loading),
					"http://jms.example:10008/HiTCC_WebApi/api/customer/GetVenueListByOperatorId?",
					params, GetVenueListByOperatorIdCODE, this);
		} else {
			MyToast.showToast(getResources().getString(
					R.string.please_choose_customer_name_first));
		}
	}

	private void setSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(R.color.red);
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("Delete");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// getChildCount counts visible views, the header included, so deletion goes
					// ahead only when more than two are on screen, meaning at least two detail
					// rows.
					if (listView.getChildCount() > 2) {
						// The swipe position is shifted by one to skip the header, which sits at
						// list position 0.
						deleteOrderDetailModel = (OrderDetailModel) listView
								.getItemAtPosition(position + 1);
						DeleteOrderDetail(deleteOrderDetailModel
								.getOrder_details_id());
					} else {
						Toast.makeText(getApplicationContext(),
								"Only one data,can't be deleted",
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
				return false;
			}
		});

		// other setting
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
	}

	/**
	 * Mode 3 posts to the manpower job endpoint and other modes to the standard one. The id
	 * travels in the query string and the body is null.
	 */
	private void DeleteOrderDetail(String order_detail_id) {
		String url;
		if (GlobalVariables.TCC_MODE == 3) {
			url = "http://jms.example:10008/HiTCC_WebApi/api/job_mp/DeleteOrderDetail";
		} else {
			url = "http://jms.example:10008/HiTCC_WebApi/api/job/DeleteOrderDetail";
		}

		HttpUtils.doPost(this,
				getResources().getString(R.string.loading), url + "?order_detail_id=" + order_detail_id,
				null, DeleteOrderDetailCODE, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date:
			if (!isCanChose) {
				MyToast.showToast(getResources().getString(
						R.string.please_directly_click_the_add_detail_button));
				return;
			}
			calendar = Calendar.getInstance();
			// With no date yet the picker opens on today. Otherwise the shown text is split as
			// day/month/year; for a text of 07/3/… that gives v_day 7 and v_month 3 − 1 = 2.
			if (IsNullUtils.isNull(startDateText.getText().toString())) {
				v_year = calendar.get(Calendar.YEAR);
				v_month = calendar.get(Calendar.MONTH);
				v_day = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				String dateStr[] = startDateText.getText().toString()
						.split("/");
				v_year = Integer.valueOf(dateStr[2]);
				v_month = Integer.valueOf(dateStr[1]) - 1;
				v_day = Integer.valueOf(dateStr[0]);
			}

			dialog = new MyDatePickerDialog(this, 3,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// DatePicker months are 0-based, hence month + 1. Only the day is
							// zero-padded, so day 7 in month index 2 shows as 07/3/…, which the
							// split above reads back the same way.
							if (dayOfMonth < 10) {
								startDateText.setText("0" + dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							} else {
								startDateText.setText(dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							}
							startDateText.setTextColor(Color.BLACK);
							// The model stores the StringUtil.changeDateStr form of the text, and
							// startDetailActivity checks that form.
							mJobOrderModel.setReq_start_date(StringUtil
									.changeDateStr(startDateText.getText()
											.toString().trim()));
						}

					}, v_year, v_month, v_day);
			// Sets FLAG_ALT_FOCUSABLE_IM on the dialog's window so it does not bring up the soft
			// keyboard.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			break;
		case R.id.end_date:
			if (!isCanChose) {
				MyToast.showToast(getResources().getString(
						R.string.please_directly_click_the_add_detail_button));
				return;
			}
			calendar = Calendar.getInstance();
			if (IsNullUtils.isNull(endDateText.getText().toString())) {
				v_year = calendar.get(Calendar.YEAR);
				v_month = calendar.get(Calendar.MONTH);
				v_day = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				String dateStr[] = endDateText.getText().toString().split("/");
				v_year = Integer.valueOf(dateStr[2]);
				v_month = Integer.valueOf(dateStr[1]) - 1;
				v_day = Integer.valueOf(dateStr[0]);
			}

			dialog = new MyDatePickerDialog(this, 3,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							if (dayOfMonth < 10) {
								endDateText.setText("0" + dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							} else {
								endDateText.setText(dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							}
							endDateText.setTextColor(Color.BLACK);
							mJobOrderModel.setReq_end_date(StringUtil
									.changeDateStr(endDateText.getText()
											.toString().trim()));
						}

					}, v_year, v_month, v_day);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			break;
		case R.id.btn_add_detail:
			startDetailActivity();
			break;
		case R.id.re_select_customer:
			if (!isCanChose) {
				MyToast.showToast(getResources().getString(
						R.string.please_directly_click_the_add_detail_button));
				return;
			}
			// PopFlag must be set before the fetch, because the reply may open the popup later and
			// reads it then.
			PopFlag = 2;
			getCustomerData();
			break;
		case R.id.re_select_venue:
			if (!isCanChose) {
				MyToast.showToast(getResources().getString(
						R.string.please_directly_click_the_add_detail_button));
				return;
			}
			PopFlag = 1;
			getVenueData();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks, in order, the customer, the venue (outside mode 3), the start date, the end date,
	 * and that DateUtils.isDateOneBigger is false for start against end. The first failure shows a
	 * toast and stops; only when all pass does it open AddDetailActivity with the order.
	 */
	private void startDetailActivity() {
		if (mCustomerModel == null || mCustomerModel.getCustomer_id() == null
				|| "".equals(mCustomerModel.getCustomer_id())) {
			MyToast.showToast(getResources().getString(
					R.string.please_choose_customer_name_first));
			return;
		}

		if (GlobalVariables.TCC_MODE != 3) {
			if (mVenueModel == null || mVenueModel.getVenue_id() == null
					|| "".equals(mVenueModel.getVenue_id())) {
				MyToast.showToast(getResources().getString(
						R.string.please_chose_venue));
				return;
			}
		}

		if (mJobOrderModel.getReq_start_date() == null
				|| "".equals(mJobOrderModel.getReq_start_date())) {
			MyToast.showToast(getResources().getString(
					R.string.starttime_notempty));
			return;
		}

		if (mJobOrderModel.getReq_end_date() == null
				|| "".equals(mJobOrderModel.getReq_end_date())) {
			MyToast.showToast(getResources().getString(
					R.string.endtime_notempty));
			return;
		}

		if (DateUtils.isDateOneBigger(mJobOrderModel.getReq_start_date(),
				mJobOrderModel.getReq_end_date())) {
			MyToast.showToast(getResources()
					.getString(R.string.time_is_bigger));
			return;
		}

		Intent intent = new Intent(this, AddDetailActivity.class);
		intent.putExtra("mJobOrderModel", mJobOrderModel);
		startActivityForResult(intent, ADDETAILCODE);
	}

	private void showSpinnerPop() {
		// An open popup is dismissed before a new one replaces it, so only one list shows at a
		// time.
		if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
			mSpinerPopWindow.dismiss();
		}
		mSpinerPopWindow = new SpinerPopWindow(this, CusNamelist);
		mSpinerPopWindow.setOnItemSelectListener(this);
		mSpinerPopWindow.showAsDropDown(PopFlag == 2 ? tvSelectCustomer
				: tvSelectVenue);
	}

	@Override
	public void onSpinnerPopItemClick(int pos) {
		if (CusNamelist != null && CusNamelist.size() > 0) {
			if (PopFlag == 2) {
				// pos indexes the model list that CusNamelist was built from, which PopFlag
				// selects.
				mCustomerModel = mCustomerModelList.get(pos);
				tvSelectCustomer.setText(mCustomerModel.getCustomer_name());
				// customer_id
				mJobOrderModel.setCustomer_id(mCustomerModel.getCustomer_id());
				mJobOrderModel.setCustomer_name(mCustomerModel
						.getCustomer_name());
				// A new customer clears the venue text and replaces mVenueModel with a fresh
				// VenueModel, so the venue picked for the earlier customer no longer counts.
				tvSelectVenue.setText("");
				mVenueModel = new VenueModel();
			} else {
				mVenueModel = mVenueModelList.get(pos);
				tvSelectVenue.setText(CusNamelist.get(pos));
				// venue_id
				mJobOrderModel.setCustomer_venue_id(mVenueModel.getVenue_id());
				mJobOrderModel.setVenue_name(mVenueModel.getVenue_name());
			}
		} else {
			Toast.makeText(this, "chose error", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageIndex++;
		getdata();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageIndex = 0;
		getdata();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case ADDETAILCODE:
				// Results without the mOrderDetailModel extra are ignored, as are cancelled ones
				// (resultCode not RESULT_OK).
				if (data.hasExtra("mOrderDetailModel")) {
					MyToast.showToastLong(
							this,
							getResources().getString(
									R.string.creat_job_success));
					OrderDetailModel meModel = (OrderDetailModel) data
							.getSerializableExtra("mOrderDetailModel");
					String job_order_id = data.getStringExtra("job_order_id");
					// Keeps the order id returned with the first detail, so later adds and row
					// edits refer to the same order.
					mJobOrderModel.setJob_order_id(job_order_id);
					mAdapter.addObjects(meModel);
					isCanChose = false;
				}
				break;
			case UpdateOrderDetailCODE:
				if (data.hasExtra("mOrderDetailModel")) {
					MyToast.showToastLong(
							this,
							getResources().getString(
									R.string.update_job_success));
					OrderDetailModel UpdateModel = (OrderDetailModel) data
							.getSerializableExtra("mOrderDetailModel");
					mAdapter.updateObjects(UpdateModel);
					isCanChose = false;
				}
				break;
			}
		}
	}

	/**
	 * Converts dp to pixels with the screen density; at density 2.0, dp2px(90) gives 180 for the
	 * swipe button width.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	// set customer list
	private void setCustomerModelList() {
		// A null list is treated as empty: a no-data toast is shown and no popup opens.
		int customSize = 0;
		if (mCustomerModelList == null) {
			customSize = 0;
		} else {
			customSize = mCustomerModelList.size();
		}
		if (customSize < 1) {
			MyToast.showToast(getResources()
					.getString(R.string.jms_no_data));
		} else {
			CusNamelist = new ArrayList<>();
			for (int i = 0; i < customSize; i++) {
				CusNamelist.add(mCustomerModelList.get(i).getCustomer_name());
			}
			showSpinnerPop();
		}
	}

	// set venue list
	private void setVenueModelList() {
		int venueSize = 0;
		if (mVenueModelList == null) {
			venueSize = 0;
		} else {
			venueSize = mVenueModelList.size();
		}
		if (venueSize < 1) {
			MyToast.showToast(getResources()
					.getString(R.string.jms_no_data));
		} else {
			CusNamelist = new ArrayList<>();
			for (int i = 0; i < venueSize; i++) {
				CusNamelist.add(mVenueModelList.get(i).getVenue_name());
			}
			showSpinnerPop();
		}
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		try {
			JSONObject Jo = new JSONObject(result);
			// A reply counts as success when it has no status key or its status is 200. Otherwise
			// its message, or the raw reply, is toasted. Parse errors are only logged.
			if (!Jo.has("status") || Jo.getInt("status") == 200) {
				switch (resultCode) {
				case GetCustomerListCODE:
					mCustomerModelList = gson.fromJson(
							Jo.get("data").toString(),
							new TypeToken<List<CustomerModel>>() {
							}.getType());
					// Fills the shared cache, so later customer picks here and in initView skip
					// the request.
					GlobalVariables.mCustomerModelList = mCustomerModelList;
					setCustomerModelList();
					break;
				case GetVenueListByOperatorIdCODE:
					mVenueModelList = gson.fromJson(Jo.get("data").toString(),
							new TypeToken<List<VenueModel>>() {
							}.getType());
					setVenueModelList();
					break;
				}
			} else {
				Log.e("result", result);
				if (Jo.has("message")) {
					MyToast.showToast(Jo.getString("message"));
				} else {
					MyToast.showToast(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSuccess(int requestCode, String result) {
		try {
			JSONObject Jo = new JSONObject(result);
			if (!Jo.has("status") || Jo.getInt("status") == 200) {
				switch (requestCode) {
				case DeleteOrderDetailCODE:
					if(  Jo.has("message") ){
						MyToast.showToast(Jo.getString("message"));
					}
					// Only the locally kept model is removed; the list is not reloaded from the
					// server.
					mAdapter.deleteObjects(deleteOrderDetailModel);
					break;
				}
			} else {
				Log.e("result", result);
				if (Jo.has("message")) {
					MyToast.showToast(Jo.getString("message"));
				} else {
					MyToast.showToast(result);
				}
			}
		} catch (Exception e) {
			// Unlike getCallBack, a reply that can't be parsed is also toasted as raw text.
			e.printStackTrace();
			MyToast.showToast(String.valueOf(result));
		}
	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {
		MyToast.showToast(msg);
	}
}

/*
 * Shows a paged list of confirmed job orders, filtered by customer, venue, job order status and a
 * working date range, with the filter controls in a list header. Clicking a header row sets
 * PopFlag and requests that row's choices, or reuses a cached list. getCallBack receives each
 * reply by request code, fills the matching model list and opens a SpinerPopWindow, and
 * onSpinnerPopItemClick writes the picked item back according to PopFlag. getdata checks the
 * selections and requests one page of orders. setListView then replaces or appends rows depending
 * on pageIndex. In TCC_MODE 3 the venue and status rows are hidden, and getdata neither requires
 * nor sends them.
 */
package com.valvadex.hitcc.jms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.ConfirmJobAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.model.CategoryModel;
import com.valvadex.hitcc.model.CustomerModel;
import com.valvadex.hitcc.model.OrderModel;
import com.valvadex.hitcc.model.VenueModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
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

public class ConfirmJobOrderActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		SpinerPopWindow.OnSpinnerPopItemClickListener,GetCallBack {

	private ListView listView;
	private ConfirmJobAdapter mAdapter;
	private List<OrderModel> mDatas;
	private TextView tvCuetomerNameTag;
	/**
	 * Records which header row opened the popup: 1 for customer, 2 for venue, 3 for job order
	 * status. It is set before the request starts, because the popup opens only later from
	 * getCallBack, and both showSpinnerPop and onSpinnerPopItemClick read it to pick the anchor
	 * and the model list.
	 */
	private int PopFlag;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Holds the display strings for whichever popup is open. It is rebuilt in each set*ModelList
	 * method, so position i in the popup is element i of the model list that PopFlag selects.
	 */
	private List<String> CusNamelist;
	private TextView tvSelectCustomer;
	private TextView tvJobOrderStatus;

	private LinearLayout date;
	private RelativeLayout startDate;
	private TextView startDateText;
	private RelativeLayout endDate;
	private TextView endDateText;

	/**
	 * Seed values for the date picker. v_month is zero-based like Calendar.MONTH, so a shown month
	 * of 03 becomes 2.
	 */
	int v_year;
	int v_month;
	int v_day;

	private MyDatePickerDialog dialog = null;
	private Calendar c = null;

	private PullToRefreshView mPullToRefreshView;
	/**
	 * setListView compares each returned page's size against this value to decide whether
	 * load-more stays enabled. getdata sends the page size as the literal "10".
	 */
	private static final int pageSize = 10;
	/**
	 * Zero-based page number sent as page_index. onHeaderRefresh resets it to 0, onFooterRefresh
	 * raises it before fetching, and getdata steps it back when validation fails.
	 */
	private int pageIndex = 0;

	private Button btnAddDetail;

	private List<CustomerModel> mCustomerModelList;
	private List<VenueModel> mVenueModelList;
	private List<CategoryModel> mCategoryModels;
	private CustomerModel mCustomerModel;
	private VenueModel mVenueModel;
	private CategoryModel mCategoryModel;
	/**
	 * Request codes are passed to HttpUtils.doGet and come back as resultCode in getCallBack,
	 * where they pick the parser. JobOrderDetailActivityForResult is instead the
	 * startActivityForResult code checked in onActivityResult.
	 */
	private static final int GETCONFIRMJOBORDERLISTCODE = 1;
	private static final int GetCustomerListCODE = 2;
	private static final int GetVenueListByOperatorIdCODE = 3;
	private static final int JobOrderDetailActivityForResult = 4;
	private static final int getJOB_ORDER_STATUSCOde = 6;
	private View headView;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_refresh_listview);
		setTitle(R.string.confirm_job_order);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setBackgroundColor(Color.WHITE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);

		headView = View.inflate(this, R.layout.item_confirm_job_header, null);
		tvCuetomerNameTag = (TextView) headView
				.findViewById(R.id.tv_york_hotel);
		tvSelectCustomer = (TextView) headView
				.findViewById(R.id.tv_select_customer);
		date = (LinearLayout) headView.findViewById(R.id.date);
		startDate = (RelativeLayout) headView.findViewById(R.id.start_date);
		startDateText = (TextView) headView.findViewById(R.id.start_date_text);
		endDate = (RelativeLayout) headView.findViewById(R.id.end_date);
		endDateText = (TextView) headView.findViewById(R.id.end_date_text);
		tvJobOrderStatus = (TextView) headView
				.findViewById(R.id.tv_job_order_status);
		btnAddDetail = (Button) headView.findViewById(R.id.btn_add_detail);
		listView.addHeaderView(headView);
		headView.findViewById(R.id.re_york_hotel).setOnClickListener(this);
		headView.findViewById(R.id.re_select_customer).setOnClickListener(this);
		headView.findViewById(R.id.re_job_order_status).setOnClickListener(
				this);
		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);
		btnAddDetail.setOnClickListener(this);
		mDatas = new ArrayList<OrderModel>();
		mAdapter = new ConfirmJobAdapter(ConfirmJobOrderActivity.this, mDatas);
		listView.setAdapter(mAdapter);
		// Mode 3 hides the venue and status rows. This matches getdata, which in that mode skips
		// the venue check and the venue_id and order_status parameters.
		if (GlobalVariables.TCC_MODE == 3) {
			headView.findViewById(R.id.re_select_customer).setVisibility(
					View.GONE);
			headView.findViewById(R.id.line_select_venue).setVisibility(
					View.GONE);
			headView.findViewById(R.id.re_job_order_status).setVisibility(
					View.GONE);
			headView.findViewById(R.id.line_job_order_status).setVisibility(
					View.GONE);
		} else {
			headView.findViewById(R.id.re_select_customer).setVisibility(
					View.VISIBLE);
			headView.findViewById(R.id.line_select_venue).setVisibility(
					View.VISIBLE);
		}
		// Both gestures start disabled. setListView turns pull-down on after the first page
		// arrives, and turns load-more on only when a full page came back.
		mPullToRefreshView.setEnablePullTorefresh(false);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		// The default range runs from today to a week ahead. getdata passes these texts through
		// changeDateStr before sending.
		startDateText.setText(StringUtil.getNowTime());
		endDateText.setText(StringUtil.getAfterWeek());

		gson = new Gson();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position counts the header view. For the header, which was added without data,
				// getItemAtPosition returns null, and the check below ignores that tap.
				OrderModel model = (OrderModel) listView
						.getItemAtPosition(position);
				if (model == null) {
					return;
				}
				startActivityForResult(
						new Intent(ConfirmJobOrderActivity.this,
								JobOrderDetailActivity.class).putExtra(
								"OrderModel", model),
						JobOrderDetailActivityForResult);
			}
		});

		// Preselects the Open status so that order_status has a code before the user ever opens
		// the status popup.
		mCategoryModel = new CategoryModel();
		mCategoryModel.setCode("OP");
		mCategoryModel.setCode_id("69693048-A95D-4D92-8367-1617BA6F2971");
		mCategoryModel.setDescription("Open");
		tvJobOrderStatus.setText(mCategoryModel.getDescription());

		// Starts from the customer list cached in GlobalVariables. getCustomerData fetches from
		// the server only when this is null or empty.
		mCustomerModelList = GlobalVariables.mCustomerModelList;

	}

	/**
	 * 获取订单列表数据
	 */
	private void getdata() {
		// A customer must be chosen first. When this check fails on a later page, the decrement
		// undoes the increment from onFooterRefresh and ends the footer spinner. For example,
		// loading more from page 2 makes pageIndex 3, and with no customer it drops back to 2.
		if (mCustomerModel == null || mCustomerModel.getCustomer_id() == null
				|| "".equals(mCustomerModel.getCustomer_id())) {
			MyToast.showToast(getResources().getString(
					R.string.please_choose_customer_name_first));
			if (pageIndex > 0) {
				pageIndex--;
				mPullToRefreshView.onFooterRefreshComplete();
			}
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("customer_id", mCustomerModel.getCustomer_id());

		// Outside mode 3 a venue is also required, and it uses the same rollback as the customer
		// check.
		if (GlobalVariables.TCC_MODE != 3) {
			if (mVenueModel == null || mVenueModel.getVenue_id() == null
					|| "".equals(mVenueModel.getVenue_id())) {
				MyToast.showToast(getResources().getString(
						R.string.please_chose_venue));
				if (pageIndex > 0) {
					pageIndex--;
					mPullToRefreshView.onFooterRefreshComplete();
				}
				return;
			}
			params.put("venue_id", mVenueModel.getVenue_id());
			params.put(
					"order_status",
					mCategoryModel == null ? "" : mCategoryModel.getCode());
		}
		// When changeDateStr yields an empty string, the request falls back to today or a week
		// ahead, the same defaults initView shows.
		String start_date = StringUtil.changeDateStr(startDateText.getText()
				.toString().trim());
		if ("".equals(start_date)) {
			start_date = StringUtil.getNowTime();
		}
		params.put("working_start_date", start_date);
		String end_date = StringUtil.changeDateStr(endDateText.getText()
				.toString().trim());
		if ("".equals(end_date)) {
			end_date = StringUtil.getAfterWeek();
		}

		params.put("working_end_date", end_date);
		params.put("page_index", pageIndex + "");
		params.put("page_size", "10");
		String url;
		// Mode 3 calls the job_mp path. Mode 2 and every other mode use the same job path.
		if (GlobalVariables.TCC_MODE == 3) {
			url = "http://jobs-api.example:10008/HiTCC_WebApi/api/job_mp/GetConfirmJobOrderList?";
		} else if (GlobalVariables.TCC_MODE == 2) {
			url = "http://jobs-api.example:10008/HiTCC_WebApi/api/job/GetConfirmJobOrderList?";
		} else {
			url = "http://jobs-api.example:10008/HiTCC_WebApi/api/job/GetConfirmJobOrderList?";
		}
		HttpUtils.doGet(
				ConfirmJobOrderActivity.this,
				getResources().getString(
						R.string.loading),
				url, params,
				GETCONFIRMJOBORDERLISTCODE, this);
	}

	private void getCustomerData() {
		// A non-empty cached list skips the network and opens the popup at once. Otherwise the
		// reply arrives in getCallBack under GetCustomerListCODE.
		if (mCustomerModelList != null && mCustomerModelList.size() > 0) {
			setCustomerModelList();
		} else {
			if (GlobalVariables.TCC_MODE == 3) {
				HashMap<String, String> params = new HashMap<String,String>();
				// In mode 3 the customer request sends no operator_id.
				params.put("company_code", "3");
				HttpUtils.doGet(
						ConfirmJobOrderActivity.this,
						getResources()
								.getString(R.string.loading),
						"http://jobs-api.example:10008/HiTCC_WebApi/api/customer/GetManpowerCustomerList", params, GetCustomerListCODE, ConfirmJobOrderActivity.this);
			} else {
				HashMap<String, String> params = new HashMap<String,String>();
				params.put("operator_id",
						GlobalVariables.LOGIN_USER_ID);
				params.put("company_code", "3");
				HttpUtils.doGet(
						ConfirmJobOrderActivity.this,
						getResources()
								.getString(R.string.loading),
						"http://jobs-api.example:10008/HiTCC_WebApi/api/customer/GetCustomerListByOperatorId?", params, GetCustomerListCODE, ConfirmJobOrderActivity.this);
			}
		}
	}

	private void getVenueData() {
		// Venues are listed per customer, so a customer must be picked before this request can be
		// built.
		if (mCustomerModel == null || mCustomerModel.getCustomer_id() == null
				|| "".equals(mCustomerModel.getCustomer_id())) {
			MyToast.showToast(getResources().getString(
					R.string.please_choose_customer_name_first));
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("operator_id", GlobalVariables.LOGIN_USER_ID);
		params.put("company_code", "3");
		params.put("customer_id", mCustomerModel.getCustomer_id());

		HttpUtils.doGet(
				ConfirmJobOrderActivity.this,
				getResources().getString(
						R.string.loading),
				"http://jobs-api.example:10008/HiTCC_WebApi/api/customer/GetVenueListByOperatorId?",
				params, GetVenueListByOperatorIdCODE, this);
	}

	private void getJOB_ORDER_STATUS() {
		// Statuses are fetched once. After getCallBack stores them in mCategoryModels, later
		// clicks reuse that list.
		if (mCategoryModels != null && mCategoryModels.size() > 0) {
			setCategoryModelList();
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("category", "CT_JOB_ORDER_STATUS");

			HttpUtils.doGet(
					ConfirmJobOrderActivity.this,
					getResources().getString(
							R.string.loading),
					"http://jobs-api.example:10008/HiTCC_WebApi/api/SystemCode?",
					params, getJOB_ORDER_STATUSCOde, this);
		}
	}

	/**
	 * 适配数据
	 *
	 */
	private void setListView() {
		// mDatas holds only the page just received. With 7 rows load-more is turned off; with 10
		// it stays on.
		int dataSize = mDatas == null ? 0 : mDatas.size();
		if (dataSize < 1) {
			MyToast.showToast(getResources().getString(
					R.string.jms_no_data));
		}
		if (dataSize < pageSize) {
			mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		} else {
			mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
		}

		// Page 0 swaps in a fresh adapter, which drops earlier rows, and ends the header refresh.
		// Later pages append through addObjects and end the footer spinner.
		if (pageIndex == 0) {
			mAdapter = new ConfirmJobAdapter(ConfirmJobOrderActivity.this,
					mDatas);
			listView.setAdapter(mAdapter);
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.setEnablePullTorefresh(true);
		} else {
			mAdapter.addObjects(mDatas);
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date:
			c = Calendar.getInstance();
			// Empty text seeds the picker with today's date. Otherwise the parts are read back
			// from the text, with the month lowered by one; day "05" and month "03" give v_day 5
			// and v_month 2.
			if (IsNullUtils.isNull(startDateText.getText().toString())) {
				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				// text is in dd/MM/yyyy form
				String[] a = startDateText.getText().toString().split("/");
				v_year = Integer.valueOf(a[2]);
				v_month = Integer.valueOf(a[1]) - 1;
				v_day = Integer.valueOf(a[0]);
			}

			dialog = new MyDatePickerDialog(ConfirmJobOrderActivity.this, 3,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Pads month and day to two digits so the text keeps the dd/MM/yyyy
							// shape that the split above parses on the next click. Month index 2
							// becomes "03", and day 7 becomes "07".
							String m;
							if (month + 1 < 10) {
								m = "0" + (month + 1);
							} else {
								m = (month + 1) + "";
							}
							if (dayOfMonth < 10) {
								startDateText.setText("0" + dayOfMonth + "/" + m
										+ "/" + year);
							} else {
								startDateText.setText(dayOfMonth + "/" + m + "/"
										+ year);
							}
							startDateText.setTextColor(Color.BLACK);

						}

					}, v_year, v_month, v_day);
			// Setting FLAG_ALT_FOCUSABLE_IM on a focusable window keeps it from interacting with
			// the input method, so the soft keyboard does not come up over the picker.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			break;
		// Works like the start date case, but reads and writes endDateText.
		case R.id.end_date:
			c = Calendar.getInstance();
			if (IsNullUtils.isNull(endDateText.getText().toString())) {
				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				String[] a = endDateText.getText().toString().split("/");
				v_year = Integer.valueOf(a[2]);
				v_month = Integer.valueOf(a[1]) - 1;
				v_day = Integer.valueOf(a[0]);
			}

			dialog = new MyDatePickerDialog(ConfirmJobOrderActivity.this, 3,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							String m;
							if (month + 1 < 10) {
								m = "0" + (month + 1);
							} else {
								m = (month + 1) + "";
							}
							if (dayOfMonth < 10) {
								endDateText.setText("0" + dayOfMonth + "/" + m
										+ "/" + year);
							} else {
								endDateText.setText(dayOfMonth + "/" + m + "/"
										+ year);
							}
							endDateText.setTextColor(Color.BLACK);

						}

					}, v_year, v_month, v_day);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			break;
		// The search button reloads from page 0 using the current filters.
		case R.id.btn_add_detail:
			onHeaderRefresh(mPullToRefreshView);
			break;
		// Each row sets PopFlag before its request starts, since the popup that reads the flag
		// opens only after the reply.
		case R.id.re_york_hotel:
			PopFlag = 1;
			getCustomerData();
			break;
		case R.id.re_select_customer:
			PopFlag = 2;
			getVenueData();
			break;
		case R.id.re_job_order_status:
			PopFlag = 3;
			getJOB_ORDER_STATUS();
			break;
		default:
			break;
		}
	}

	/**
	 * Flags 1 and 2 anchor the popup under the customer or venue text. Flag 3 anchors it under the
	 * status text.
	 */
	private void showSpinnerPop() {
		mSpinerPopWindow = new SpinerPopWindow(ConfirmJobOrderActivity.this,
				CusNamelist);
		mSpinerPopWindow.setOnItemSelectListener(this);
		if (PopFlag < 3) {
			mSpinerPopWindow
					.showAsDropDown(PopFlag == 2 ? tvSelectCustomer
							: tvCuetomerNameTag);
		} else {
			mSpinerPopWindow.showAsDropDown(tvJobOrderStatus);
		}
	}

	@Override
	public void onSpinnerPopItemClick(int pos) {
		// pos indexes the model list chosen by PopFlag. This works because CusNamelist was built
		// from that same list in the same order.
		if (CusNamelist != null && CusNamelist.size() > 0) {
			if (PopFlag == 2) {
				mVenueModel = mVenueModelList.get(pos);
				tvSelectCustomer.setText(mVenueModel.getVenue_name());
			} else if (PopFlag == 1) {
				// Picking a customer clears the venue text and replaces mVenueModel, because
				// venues belong to a customer and the old choice no longer applies.
				mCustomerModel = mCustomerModelList.get(pos);
				tvCuetomerNameTag.setText(mCustomerModel.getCustomer_name());
				tvSelectCustomer.setText("");
				mVenueModel = new VenueModel();
			} else if (PopFlag == 3) {
				mCategoryModel = mCategoryModels.get(pos);
				tvJobOrderStatus.setText(mCategoryModel.getDescription());
			}
		} else {
			Toast.makeText(ConfirmJobOrderActivity.this, "chose error",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上拉加载更多操作
	 *
	 * @param view
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number rises before the request. getdata lowers it again if the filters fail
		// validation.
		pageIndex++;
		getdata();
	}

	/**
	 * 下拉刷新操作
	 *
	 * @param view
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageIndex = 0;
		getdata();
	}

	/**
	 * All three set*ModelList methods share this pattern. An empty list shows a no-data toast and
	 * no popup; otherwise names are copied in order and the popup opens.
	 */
	private void setCustomerModelList() {
		int customSize = mCustomerModelList == null ? 0 : mCustomerModelList
				.size();
		if (customSize < 1) {
			MyToast.showToast(getResources().getString(
					R.string.jms_no_data));
		} else {

			CusNamelist = new ArrayList<String>();
			for (int i = 0; i < customSize; i++) {
				CusNamelist.add(mCustomerModelList.get(i).getCustomer_name());
			}
			showSpinnerPop();
		}
	}

	private void setVenueModelList() {
		int venueSize = mVenueModelList == null ? 0 : mVenueModelList.size();
		if (venueSize < 1) {
			MyToast.showToast(getResources().getString(
					R.string.jms_no_data));
		} else {

			CusNamelist = new ArrayList<String>();
			for (int i = 0; i < venueSize; i++) {
				CusNamelist.add(mVenueModelList.get(i).getVenue_name());
			}
			showSpinnerPop();
		}
	}

	private void setCategoryModelList() {
		int venueSize = mCategoryModels == null ? 0 : mCategoryModels.size();
		if (venueSize < 1) {
			MyToast.showToast(getResources().getString(
					R.string.jms_no_data));
		} else {

			CusNamelist = new ArrayList<String>();
			for (int i = 0; i < venueSize; i++) {
				CusNamelist.add(mCategoryModels.get(i).getDescription());
			}
			showSpinnerPop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the detail screen reloads page 0, whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case JobOrderDetailActivityForResult:
			onHeaderRefresh(mPullToRefreshView);
			break;

		default:
			break;
		}
	}

    /**
     * A reply with a status other than 200 shows its message, or the raw text when there is none.
     * A reply without a status field is treated as success and dispatched by request code.
     */
    @Override
    public void getCallBack(int resultCode, String result) {

        try {
            JSONObject Jo = new JSONObject(result);
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                if (Jo.has("message")){
                    MyToast.showToast(Jo.getString("message"));
                }else{
                    MyToast.showToast(result);
                }
            }else{
                switch (resultCode) {
                    case GETCONFIRMJOBORDERLISTCODE:
                        try {
                            // The orders sit under data.order_list. If parsing fails, the toast
                            // and completeRefresh stop the spinner that started the request.
                            String order_list = Jo.getJSONObject("data").get("order_list").toString();
                            mDatas = gson.fromJson(order_list,
                                    new TypeToken<List<OrderModel>>() {
                                    }.getType());
                            setListView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(getResources().getString(
                                    R.string.jms_no_data));
                            completeRefresh();
                        }
                        break;
                    case GetCustomerListCODE:
                        mCustomerModelList = gson.fromJson(Jo.get("data")
                                        .toString(),
                                new TypeToken<List<CustomerModel>>() {
                                }.getType());
                        // Stores the fetched list in GlobalVariables so later customer popups skip
                        // the request.
                        GlobalVariables.mCustomerModelList = mCustomerModelList;
                        setCustomerModelList();
                        break;
                    case GetVenueListByOperatorIdCODE:
                        mVenueModelList = gson.fromJson(Jo.get("data")
                                        .toString(),
                                new TypeToken<List<VenueModel>>() {
                                }.getType());
                        setVenueModelList();
                        break;
                    case getJOB_ORDER_STATUSCOde:
                        mCategoryModels = gson.fromJson(Jo
                                        .get("data").toString(),
                                new TypeToken<List<CategoryModel>>() {
                                }.getType());
                        setCategoryModelList();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the order list request has a pull spinner running, so only that request ends it
            // here.
            if (resultCode == GETCONFIRMJOBORDERLISTCODE) {
                completeRefresh();
            }
        }

    }

    /** Ends the pull-down refresh on the first page, the load-more footer on a later one. */
    private void completeRefresh() {
        if (pageIndex == 0) {
            mPullToRefreshView.onHeaderRefreshComplete();
        } else {
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }
}

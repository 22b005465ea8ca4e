/*
 * Shows a job order's confirmation screen: every time the screen resumes it fetches the order
 * header and its detail rows from the web API, shows the rows in a list view stretched to full
 * height inside a scroll view, and posts the edited rows back when the confirm button is pressed.
 * Outside mode 3, an SMS option reveals a grid of staff statuses, loaded once from the API. The
 * handler keeps the select-all checkbox in step with the static mChoseCategory, whose codes go
 * into the update request. GET replies arrive in getCallBack and the POST reply in postCallback,
 * each routed by request code, and a successful update closes the screen.
 */
package com.valvadex.hitcc.jms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.JobDetailGridViewAdapter;
import com.valvadex.hitcc.adapter.jms.JobOrderDetailAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.MyGridView;
import com.valvadex.hitcc.model.CategoryModel;
import com.valvadex.hitcc.model.OrderDetailModel;
import com.valvadex.hitcc.model.OrderModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//任务订单确认单
public class JobOrderDetailActivity extends BaseActivity implements View.OnClickListener, GetCallBack, InterfaceJSONPost {
	/**
	 * Public and static, and replaced with an empty list in every onCreate; the handler compares
	 * its size with mCategoryModels, and UpdateConfirmOrderDetails sends its codes as status_list.
	 */
	public static List<CategoryModel> mChoseCategory;
	private MyGridView gridview;
	private CheckBox cbChoseStaff, checkboxSendSms;
	private ScrollView parentscrollview;
	private ListView listView;
	private RelativeLayout reSendSms, reStaffStatus;
	private TextView tvJobOrderNo, tv_no_of_requested_staff, tv_no_of_confirmed_staff;
	private List<OrderDetailModel> mOrderDetailModelList;
	private JobOrderDetailAdapter mAdapter;
	private OrderModel mModel;
	private SyncHorizontalScrollView titleHorsv, contentHorsv;
	private List<CategoryModel> mCategoryModels;
	private JobDetailGridViewAdapter mGridViewAdapter;
	private Gson gson;
	/**
	 * Request codes handed to HttpUtils and matched in the callbacks to tell replies apart.
	 */
	private static final int getJOB_ORDER_STATUSCOde = 1, GetConfirmOrderDetailsCOde = 2,
			UpdateConfirmOrderDetailsCOde = 3;
	public static final int ChoseStaff_All = 4;
	/**
	 * Marks a checkbox change made by the handler rather than the user: 1 means it is about to
	 * uncheck the box, 3 means it is about to check it, 0 means no change is pending.
	 */
	private int cbChoseStaffFlag = 0;
	public static final int setAdapterFirst = 5;
	/**
	 * Built once in onCreate and sent one second after the status grid is filled, so the adapter's
	 * first-load mode is switched off.
	 */
	Message adapterFirstmsg;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ChoseStaff_All:
				// Example: with 5 statuses, 5 chosen sets flag 3 and checks the box; 4 chosen sets
				// flag 1 and unchecks it; a box already in the right state is left alone.
				if (mChoseCategory.size() >= mCategoryModels.size()) {
					cbChoseStaffFlag = 3;
					if (!cbChoseStaff.isChecked())
						cbChoseStaff.setChecked(true);
				} else {
					cbChoseStaffFlag = 1;
					if (cbChoseStaff.isChecked())
						cbChoseStaff.setChecked(false);
				}
				break;
			case setAdapterFirst:
				mGridViewAdapter.setFist(false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_order_detail);
		setTitle(R.string.job_order_detail);
		// Without the OrderModel extra there is no job order id to request, so the screen shows an
		// error and finishes; the return skips all view setup.
		if (!getIntent().hasExtra("OrderModel")) {
			MyToast.showToast(getResources().getString(R.string.error));
			finish();
			return;
		} else {
			mModel = (OrderModel) getIntent().getSerializableExtra("OrderModel");
		}
		gson = new Gson();
		parentscrollview = (ScrollView) this.findViewById(R.id.parentscrollview);
		tvJobOrderNo = (TextView) this.findViewById(R.id.tv_job_order_no);
		tv_no_of_requested_staff = (TextView) this.findViewById(R.id.tv_no_of_requested_staff);
		tv_no_of_confirmed_staff = (TextView) this.findViewById(R.id.tv_no_of_confirmed_staff);
		reSendSms = (RelativeLayout) this.findViewById(R.id.re_send_sms);
		reStaffStatus = (RelativeLayout) this.findViewById(R.id.re_staff_status);
		cbChoseStaff = (CheckBox) this.findViewById(R.id.checkbox_staff_status);
		checkboxSendSms = (CheckBox) this.findViewById(R.id.checkbox_send_sms);
		gridview = (MyGridView) this.findViewById(R.id.gridview);
		this.findViewById(R.id.btn_confirm_order).setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.job_order_container_listview);
		mOrderDetailModelList = new ArrayList<OrderDetailModel>();
		// The adapter starts with an empty list; the rows are supplied later through setobjects in
		// getCallBack.
		mAdapter = new JobOrderDetailAdapter(this, mOrderDetailModelList);
		adapterFirstmsg = Message.obtain();
		adapterFirstmsg.what = JobOrderDetailActivity.setAdapterFirst;

		listView.setAdapter(mAdapter);
		// With no rows yet this only sets an initial height; it is measured again after the data
		// arrives.
		setListViewHeightBasedOnChildren(listView);
		titleHorsv = (SyncHorizontalScrollView) this.findViewById(R.id.title_horsv);
		contentHorsv = (SyncHorizontalScrollView) this.findViewById(R.id.content_horsv);
		// 设置两个水平控件的联动
		titleHorsv.setScrollView(contentHorsv);
		contentHorsv.setScrollView(titleHorsv);
		titleHorsv.setParentScrollView(parentscrollview);
		contentHorsv.setParentScrollView(null);
		listView.setFocusable(true);
		// The grid adapter gets this screen's handler, which is where ChoseStaff_All and
		// setAdapterFirst are acted on.
		mGridViewAdapter = new JobDetailGridViewAdapter(this, handler);
		gridview.setAdapter(mGridViewAdapter);
		// 已选category
		mChoseCategory = new ArrayList<CategoryModel>();
		cbChoseStaff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A change that matches a pending flag came from the handler, so the flag is
				// cleared and the grid is left as it is; any other change is a user toggle that
				// selects or clears every grid item.
				if (cbChoseStaffFlag == 1 && !isChecked) {
					cbChoseStaffFlag = 0;
				} else if (cbChoseStaffFlag == 3 && isChecked) {
					cbChoseStaffFlag = 0;
				} else {
					mGridViewAdapter.setCheckAll(isChecked);
				}
			}
		});
		checkboxSendSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking shows the status rows and requests the statuses, which does nothing if
				// they are already loaded. Unchecking first clicks the staff-status row when
				// select-all is on; through onClick that unchecks cbChoseStaff, and its listener
				// clears the grid before the rows are hidden.
				if (isChecked) {
					findViewById(R.id.re_staff_status).setVisibility(View.VISIBLE);
					findViewById(R.id.gridview).setVisibility(View.VISIBLE);
					findViewById(R.id.view_gridview).setVisibility(View.VISIBLE);
					getJOB_ORDER_STATUS();
				} else {
					if (cbChoseStaff.isChecked()) {
						findViewById(R.id.re_staff_status).performClick();
					}
					findViewById(R.id.re_staff_status).setVisibility(View.GONE);
					findViewById(R.id.gridview).setVisibility(View.GONE);
					findViewById(R.id.view_gridview).setVisibility(View.GONE);
				}

			}
		});
		reSendSms.setOnClickListener(this);
		reStaffStatus.setOnClickListener(this);
		// Mode 3 hides the SMS and staff-status controls and the grid, shows the venue, and uses
		// quantity labels; every other mode does the reverse.
		if (GlobalVariables.TCC_MODE == 3) {
			reSendSms.setVisibility(View.GONE);
			reStaffStatus.setVisibility(View.GONE);
			findViewById(R.id.tv_title_confirm_percentage).setVisibility(View.GONE);
			findViewById(R.id.gridview).setVisibility(View.GONE);
			findViewById(R.id.line_one).setVisibility(View.GONE);
			findViewById(R.id.tv_venue).setVisibility(View.VISIBLE);
			tv_no_of_requested_staff.setText(getResources().getString(R.string.request_quantity));
			tv_no_of_confirmed_staff.setText(getResources().getString(R.string.confirmed_staff_no));
		} else {
			findViewById(R.id.gridview).setVisibility(View.VISIBLE);
			findViewById(R.id.line_one).setVisibility(View.VISIBLE);
			reSendSms.setVisibility(View.VISIBLE);
			reStaffStatus.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_venue).setVisibility(View.GONE);
			tv_no_of_requested_staff.setText(getResources().getString(R.string.no_of_requested_staff));
			tv_no_of_confirmed_staff.setText(getResources().getString(R.string.no_of_confirmed_staff));
		}

		setView();
	}

	private void setView() {
		tvJobOrderNo.setText(mModel.getOrder_no());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen fetches the order again and replaces
		// the rows.
		GetConfirmOrderDetails();
	}

	private void getJOB_ORDER_STATUS() {
		// Statuses are fetched only while the list is null or empty, so checking the SMS box again
		// reuses the loaded grid.
		if (mCategoryModels == null || mCategoryModels.size() <= 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("category", "ST_STAFF_STATUS");
			HttpUtils.doGet(this, getResources().getString(R.string.loading),
					"http://server.example:10008/HiTCC_WebApi/api/SystemCode?",
					params, getJOB_ORDER_STATUSCOde, this);
		}
	}

	private void GetConfirmOrderDetails() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("job_order_id", mModel.getJob_order_id());
		String url;
		// Mode 3 uses the job_mp endpoint; the other modes use the job endpoint.
		if (GlobalVariables.TCC_MODE == 3) {
			url = "http://server.example:10008/HiTCC_WebApi/api/job_mp/GetConfirmOrderDetails?";
		} else if (GlobalVariables.TCC_MODE == 2) {
			url = "http://server.example:10008/HiTCC_WebApi/api/job/GetConfirmOrderDetails?";
		} else {
			url = "http://server.example:10008/HiTCC_WebApi/api/job/GetConfirmOrderDetails?";
		}
		HttpUtils.doGet(this, getResources().getString(R.string.loading), url, params,
				GetConfirmOrderDetailsCOde, this);
	}

	/**
	 * Builds the JSON body from mModel, which holds the server copy once details have loaded. A
	 * null or empty chosen list gives an empty status_list, and status_list is left out entirely
	 * in mode 3. Any exception is printed and no request is sent.
	 */
	private void UpdateConfirmOrderDetails() {
		int choseCategorySize = 0;
		if (mChoseCategory == null) {
			choseCategorySize = 0;
		} else {
			choseCategorySize = mChoseCategory.size();
		}
		List<String> status_list = new ArrayList<String>();
		if (choseCategorySize > 0) {
			for (int i = 0; i < choseCategorySize; i++) {
				CategoryModel ChoseCategoryModel = mChoseCategory.get(i);
				status_list.add(ChoseCategoryModel.getCode());
			}
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("job_order_id", mModel.getJob_order_id());

			jo.put("customer_venue_id", mModel.getCustomer_venue_id());

			jo.put("venue_name", mModel.getVenue_name());

			jo.put("order_status", mModel.getOrder_status());
			if (GlobalVariables.TCC_MODE != 3) {
				jo.put("status_list", new JSONArray(status_list));
			}
			// Takes the adapter's current objects, so edits made in the list rows are what gets
			// posted; Gson serialises them and JSONArray parses the result to nest it.
			List<OrderDetailModel> PostModels = mAdapter.getObjects();
			jo.put("order_detail_list", new JSONArray(gson.toJson(PostModels)));
			String ConfirmOrderJson = jo.toString();
			String url;
			if (GlobalVariables.TCC_MODE == 3) {
				url = "http://server.example:10008/HiTCC_WebApi/api/job_mp/UpdateConfirmOrderDetails";
			} else {
				url = "http://server.example:10008/HiTCC_WebApi/api/job/UpdateConfirmOrderDetails";
			}
			HttpUtils.doPostJson(this, getResources().getString(R.string.loading), url,
					ConfirmOrderJson, UpdateConfirmOrderDetailsCOde, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setConfirmView() {
		findViewById(R.id.view_cus_name).setVisibility(View.VISIBLE);
		findViewById(R.id.lin_cus_name).setVisibility(View.VISIBLE);
		findViewById(R.id.view_job_order_status).setVisibility(View.VISIBLE);
		findViewById(R.id.lin_job_order_status).setVisibility(View.VISIBLE);
	}

	private void initGridView(boolean isFirst) {
		// isFirst is passed straight to the adapter; getCallBack passes true, and the delayed
		// setAdapterFirst message then calls setFist(false).
		mGridViewAdapter.setObjects(mCategoryModels, isFirst);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_order:
			UpdateConfirmOrderDetails();
			break;
		case R.id.re_send_sms:
			// The whole row acts as the checkbox: performClick toggles it and runs its listener,
			// just as a tap would.
			checkboxSendSms.performClick();
			break;
		case R.id.re_staff_status:
			cbChoseStaff.performClick();
			break;
		}
	}

	/**
	 * Measures every row with unspecified size constraints, then adds the dividers between rows so
	 * the list needs no scrolling of its own. Example: 3 rows of 40 px and a 2 px divider give 120
	 * + 2 × 2 = 124 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		JSONObject Jo;
		try {
			Jo = new JSONObject(result);
			// Only a status field other than 200 is treated as an error; a reply with no status at
			// all goes down the success path. The server message is shown if there is one,
			// otherwise the raw reply.
			if (Jo.has("status") && Jo.getInt("status") != 200) {
				Log.e("result", result);
				if (Jo.has("message"))
					MyToast.showToast(Jo.getString("message"));
				else {
					MyToast.showToast(result);
				}
			} else {
				switch (resultCode) {
				case getJOB_ORDER_STATUSCOde:
					mCategoryModels = gson.fromJson(Jo.get("data").toString(),
							new TypeToken<List<CategoryModel>>() {
							}.getType());
					initGridView(true);
					// After one second the handler turns off the adapter's first-load mode.
					handler.sendMessageDelayed(adapterFirstmsg, 1000);
					break;
				case GetConfirmOrderDetailsCOde:
					// The intent's order is replaced with the server's job_order, so the fields
					// posted later come from the server.
					mModel = gson.fromJson(Jo.getJSONObject("data").get("job_order").toString(),
							OrderModel.class);
					mOrderDetailModelList = gson.fromJson(Jo.getJSONObject("data")
							.get("order_detail_list").toString(), new TypeToken<List<OrderDetailModel>>() {
					}.getType());
					// The flag passed to setobjects is always true in mode 3; in other modes it is
					// true only when the order status is "OP".
					if (GlobalVariables.TCC_MODE == 3) {
						mAdapter.setobjects(mOrderDetailModelList, true);
					} else {
						mAdapter.setobjects(mOrderDetailModelList,
								"OP".equals(mModel.getOrder_status()));
					}
					setListViewHeightBasedOnChildren(listView);
					if (GlobalVariables.TCC_MODE != 3) {
						// Checking the box runs its listener, which shows the grid and loads the
						// statuses. On later resumes the box is already checked, so
						// setChecked(true) fires nothing.
						checkboxSendSms.setChecked(true);
					}
					break;
				}
			}
		} catch (Exception e) {
			// A parse error or missing field is only printed; the screen stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void postCallback(int resultCode, String result) {
		JSONObject Jo;
		try {
			Jo = new JSONObject(result);
			if (Jo.has("status") && Jo.getInt("status") != 200) {
				Log.e("result", result);
				if (Jo.has("message"))
					MyToast.showToast(Jo.getString("message"));
				else {
					MyToast.showToast(result);
				}
			} else {
				switch (resultCode) {
				case UpdateConfirmOrderDetailsCOde:
					MyToast.showToast(Jo.getString("message"));
					finish();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

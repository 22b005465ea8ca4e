/*
 * Edits an existing job order: its detail lines load page by page from a web API into a
 * pull-to-refresh list, the user can change the venue and the order dates, add, edit or delete
 * lines through JobOrderAddDetailActivity, or generate one line per day through
 * JobOrderAutoGenActivity, and the whole order is then posted back. onCreate reads the order's id,
 * venue and dates from the intent extras and requests page 0, while onResume rebuilds the views
 * and adapter around the shared jobOrderDetailDataList. Every HTTP reply arrives in postCallback,
 * which branches on the request code. Detail edits return through onActivityResult and change the
 * shared list in place. Submitting builds an ObjSubPlaceJobOrder in initData, checks each detail's
 * dates against the order range with compareTime, and posts it in updateJobOrder.
 */
package com.valvadex.hitcc.joborder;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjJobOrderDetailData;
import com.valvadex.hitcc.job.model.ObjSubPlaceJobOrder;
import com.valvadex.hitcc.job.model.ObjectVenue;
import com.valvadex.hitcc.job.util.Base64;
import com.valvadex.hitcc.job.util.Constants;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:Job order edit Activity
 * @File:JobOrderEditActivity.java
 */
@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
public class JobOrderEditActivity extends BaseActivity implements
		View.OnClickListener, InterfaceJSONPost {

	private PullToRefreshListView job_order_list;
	private RelativeLayout auto_gen, add_detail, start_date, end_date;
	private Button job_order_sub;
	private TextView start_date_text, end_date_text, venue;
	// Recreated by jobOrderListAdapter on every onResume, each time wrapping the same
	// jobOrderDetailDataList object.
	private JobOrderAdapter jobOrderAdapter;
	// A fresh instance is made on every RESULT_OK in onActivityResult, but it is appended to the
	// list only in the "addDetail" case.
	private ObjJobOrderDetailData jobOrderDetailData;
	// Built by initData just before the submit checks; updateJobOrder serializes whatever it holds
	// at that moment, so initData must run first.
	private ObjSubPlaceJobOrder objSubPlaceJobOrder;
	private PopupWindow pop;
	private PopListAdapter popListAdapter;
	// The window's attribute object; its alpha drops to 0.3 while the venue popup is shown and
	// goes back to 1.0 when the popup closes.
	WindowManager.LayoutParams lp;
	// Venue_id and the two order dates come from the intent. code_VenueId is set only when a venue
	// is picked from the popup, and initData prefers it over Venue_id. The *_autogen values come
	// back from the auto-generate screen and are parsed as HH:mm times by compareHour.
	private String Venue_Name, Venue_id, Order_StartDate, Order_EndDate,
			job_order_id, quantity_text, start_time_autogen, end_time_autogen,
			code_VenueId = "";
	private ListView popList;
	// result, result_start and result_end are written by compareTime. v_year, v_month and v_day
	// seed the date picker; v_month is zero-based, as Calendar and DatePicker expect.
	int result, result_start, result_end, v_year, v_month, v_day;

	// Zero-based list index of the row last tapped, kept so that the "list" and "listdelete"
	// results from the detail screen can edit or remove that same row.
	private int currentPosition;

	private MyDatePickerDialog dialog = null;
	// 当前日期
	private Calendar calendar = null;

	// The one list shared by the adapter, page loading, detail edits, auto-generation and
	// submission; the SPO_NO, SPR_NO and Remarks of every entry are held Base64-encoded.
	private List<ObjJobOrderDetailData> jobOrderDetailDataList;

	// Request codes for startActivityForResult; onActivityResult tells the detail screen and the
	// auto-generate screen apart by these.
	private final int JobOrderAddDetail = 101;
	private final int JobOrderAutoGen = 102;

	// SOC ： job order list
	private final int CODE_UPDATEJOBORDER = 1;
	// Request codes passed to HttpUtils.doPostJson and handed back as resultCode in postCallback;
	// CODE_GetVenuesName belongs to the same set, so the three values must stay distinct.
	private final int CODE_JOBORDER_DETAILS_BY_NO = 2;

	GlobalFunctions functions = new GlobalFunctions();
	GlobalVariables vars = new GlobalVariables();
	// Pattern shared by AutoGenerateByPeriod and ConvertStringToDate; it matches the '/'-separated
	// day-first text shown in the date fields.
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	long hour;
	GlobalSharedPreferences mPref;
	// Zero-based index of the page last requested. It is raised before each next-page request and
	// lowered again in postCallback when that request fails.
	int page = 0;
	private List<ObjectVenue> objectVenues;

	// Becomes "A" once any detail falls outside the order's date range; compareTime only ever sets
	// it, so submit resets it before checking.
	String isbetween = "";
	// Copied from the server's has_next_page; it gates the footer pull and the automatic request
	// for the following page.
	boolean hasNext = true;
	boolean hasShowDialog = true;
	// initView sets up pull-to-refresh only while this is true; it turns false after
	// auto-generation, and later resumes then skip reapplying the refresh setup.
	boolean isrefreshView = true;
	// The intent dates are copied into the date fields only on the first resume, so dates picked
	// by the user survive later resumes, for example after returning from the detail screen.
	boolean isFirstCreate = true;

	int CODE_GetVenuesName = 4;

	// EOC ： job order list

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_order_edit);
		// The list must exist before the first page request, because its reply is appended to this
		// list.
		jobOrderDetailDataList = new ArrayList<ObjJobOrderDetailData>();
		setTitle(R.string.JobOrderDetail);

		objectVenues = new ArrayList<ObjectVenue>();

		lp = getWindow().getAttributes();

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		// The activity must be started with extras holding these keys; getExtras is dereferenced
		// directly.
		job_order_id = bundle.getString("job_order_id");

		Venue_id = bundle.getString("Venue_id");
		Order_StartDate = bundle.getString("Order_StartDate");
		Order_EndDate = bundle.getString("Order_EndDate");
		Venue_Name = bundle.getString("Venue_Name");

		// 服务器获取初始值
		GetJobOrderDetailsByNo(page);
	}

	// Runs on every onResume: it rebinds all views and click listeners, rebuilds the venue popup
	// and, while isrefreshView holds, configures pull-to-refresh, then recreates the list adapter.
	private void initView() {
		job_order_list = (PullToRefreshListView) findViewById(R.id.job_order_list);

		job_order_sub = (Button) findViewById(R.id.job_order_sub);
		auto_gen = (RelativeLayout) findViewById(R.id.auto_gen);
		add_detail = (RelativeLayout) findViewById(R.id.add_detail);
		start_date = (RelativeLayout) findViewById(R.id.start_date);
		end_date = (RelativeLayout) findViewById(R.id.end_date);

		start_date_text = (TextView) findViewById(R.id.start_date_text);
		end_date_text = (TextView) findViewById(R.id.end_date_text);
		venue = (TextView) findViewById(R.id.venue);

		venue.setOnClickListener(this);
		job_order_sub.setOnClickListener(this);
		start_date.setOnClickListener(this);
		end_date.setOnClickListener(this);
		auto_gen.setOnClickListener(this);
		add_detail.setOnClickListener(this);

		View popView = getLayoutInflater().inflate(R.layout.pop_item, null); // init
																				// popview
		popList = (ListView) popView.findViewById(R.id.pop_listview);

		// Created non-focusable; showVenuePopWindow makes it focusable before showing it.
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false); // 下拉框的属性设置
		pop.setBackgroundDrawable(new PaintDrawable());
		pop.setOutsideTouchable(true);

		// Restores full window brightness however the popup closes, including a touch outside it,
		// where the item click handler does not run.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		if (isrefreshView) {
			// BOTH enables the header pull, which reloads page 0, and the footer pull, which loads
			// the next page.
			job_order_list.setMode(PullToRefreshBase.Mode.BOTH);
			job_order_list.getLoadingLayoutProxy(true, false).setPullLabel(
					getString(R.string.pull_to_refresh_pull_label));
			job_order_list.getLoadingLayoutProxy(true, false)
					.setRefreshingLabel(
							getString(R.string.pull_to_refresh_refreshing_label));
			job_order_list.getLoadingLayoutProxy(true, false)
					.setReleaseLabel(
							getString(R.string.pull_to_refresh_release_label));

			// 底部配置
			job_order_list.getLoadingLayoutProxy(false, true).setPullLabel(
					getString(R.string.pull_to_refresh_footer_pull_label));
			job_order_list.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel(
							getString(R.string.pull_to_refresh_footer_refreshing_label));
			job_order_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
					getString(R.string.pull_to_refresh_footer_label));
			job_order_list
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								final PullToRefreshBase<ListView> refreshView) {

							// A background thread waits 500 ms and then returns to the UI thread,
							// so the request and all list changes still happen on the UI thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										Thread.sleep(500);
										runOnUiThread(new Runnable() {
											public void run() {
												// 判断是上拉还是下拉
												if (refreshView
														.isHeaderShown()) { // 是否显示了头部
													// Header pull: restart at page 0; when the reply for
													// page 0 arrives, postCallback clears the list
													// before refilling it.
													hasShowDialog = false;
													page = 0;
													GetJobOrderDetailsByNo(page);
												} else {
													if (hasNext) {
														// The pre-increment leaves page holding the index in
														// flight, which the failure path in postCallback
														// steps back.
														GetJobOrderDetailsByNo(++page);
													} else {
														Toast.makeText(
																JobOrderEditActivity.this,
																getString(R.string.last_page),
																Toast.LENGTH_SHORT)
																.show();
														// No request is sent in this branch, so the refresh
														// is ended here; otherwise the footer indicator
														// would keep spinning.
														job_order_list
																.onRefreshComplete();
													}
												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					});
		}

		// A new adapter is set on every resume; it wraps the same list, so earlier additions and
		// edits stay visible.
		jobOrderListAdapter(); // job_order_list show
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		// Runs after initView because it writes into the views that initView just looked up.
		setInitData();
	}

	private void setInitData() {
		// 为相应的控件设置初始值
		venue.setText(Venue_Name);

		if (isFirstCreate) {
			// '-' becomes '/' so the text can be split on '/' in onClick and parsed with the
			// dd/MM/yyyy pattern used in compareTime.
			start_date_text.setText(Order_StartDate.replace('-', '/'));
			end_date_text.setText(Order_EndDate.replace('-', '/'));

			isFirstCreate = false;
		}
	}

	private void jobOrderListAdapter() {
		// initialize listview
		jobOrderAdapter = new JobOrderAdapter(JobOrderEditActivity.this,
				jobOrderDetailDataList);

		job_order_list.setAdapter(jobOrderAdapter);

		job_order_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// List positions run one ahead of list indexes, so tapping position 1
						// opens entry 0; the same offset is applied to every read below.
						currentPosition = position - 1;

						// Opens the detail screen in edit mode with flag "list"; the reply is
						// applied in onActivityResult at currentPosition.
						Intent intent = new Intent(JobOrderEditActivity.this,
								JobOrderAddDetailActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("flag", "list");
						bundle.putString("StartDate",
								jobOrderDetailDataList.get(position - 1)
										.getOrderDetail_StartDate());
						bundle.putString("StartTime",
								jobOrderDetailDataList.get(position - 1)
										.getOrderDetail_StartTime());
						bundle.putString("EndDate",
								jobOrderDetailDataList.get(position - 1)
										.getOrderDetail_EndDate());
						bundle.putString("EndTime",
								jobOrderDetailDataList.get(position - 1)
										.getOrderDetail_EndTime());
						bundle.putString("Request_Qty", ""
								+ jobOrderDetailDataList.get(position - 1)
										.getRequest_Qty());
						// These three fields are stored Base64-encoded in the list, so they are
						// decoded here (flag 0 is Base64.DEFAULT) and passed on as plain text.
						bundle.putString("SPO_NO", new String(android.util.Base64.decode(jobOrderDetailDataList.get(
								position - 1).getSPO_NO(), 0)));
						bundle.putString("SPR_NO", new String(android.util.Base64.decode(jobOrderDetailDataList.get(
								position - 1).getSPR_NO(), 0)));
						bundle.putString("Remarks", new String(android.util.Base64.decode(jobOrderDetailDataList.get(
								position - 1).getRemarks(), 0)));

						// Passes the order dates as they appear on screen, including picks the
						// user has not yet submitted.
						bundle.putString("StartDateAdd",
								start_date_text.getText().toString());
						bundle.putString("EndDateAdd", end_date_text.getText()
								.toString());

						intent.putExtras(bundle);
						startActivityForResult(intent, JobOrderAddDetail);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens a date picker seeded with the date now in the start field, and writes the chosen
		// date back in day/month/year form.
		case R.id.start_date:
			// 初始化
			calendar = Calendar.getInstance();// 获取日历的实例，拿到当前时间

			// 判断输入框不为空，得到输入框的日期时间
			if (start_date_text.getText().toString() == null) {
				// 得到当前系统的年、月、日
				v_year = calendar.get(Calendar.YEAR); // 当前年
				v_month = calendar.get(Calendar.MONTH);// 当前月，从0开始计数
				v_day = calendar.get(Calendar.DAY_OF_MONTH); // 当前日
			} else {
				// 得到输入框中的年月日，当作>得到系统中设置的年月日
				String[] arr = start_date_text.getText().toString()
						.split("/");
				// The text splits into [day, month, year]; the month is reduced by one because the
				// picker counts months from zero, so a month field of 11 becomes index 10.
				v_year = Integer.valueOf(arr[2]);
				v_month = Integer.valueOf(arr[1]) - 1;
				v_day = Integer.valueOf(arr[0]);
			}

			// created object dialog
			dialog = new MyDatePickerDialog(this, ProgressDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// Only the day is zero-padded: day 5 in the picker's month 0 is written as
					// "05/1/" plus the year, which the dd/MM/yyyy parser still reads.
					if (dayOfMonth < 10) {
						start_date_text.setText("0" + dayOfMonth + "/"
								+ (monthOfYear + 1) + "/" + year);
					} else {
						start_date_text.setText(dayOfMonth + "/"
								+ (monthOfYear + 1) + "/" + year);
					}

					start_date_text.setTextColor(Color.parseColor("#444444"));
				}
			}, v_year, v_month, v_day);

			dialog.show();

			break;
		
		// Same as the start-date case, applied to the end-date field.
		case R.id.end_date:
			// 初始化
			calendar = Calendar.getInstance();// 获取日历的实例，拿到当前时间

			// 判断输入框不为空，得到输入框的日期时间
			if (end_date_text.getText().toString() == null) {
				// 得到当前系统的年、月、日
				v_year = calendar.get(Calendar.YEAR); // 当前年
				v_month = calendar.get(Calendar.MONTH);// 当前月，从0开始计数
				v_day = calendar.get(Calendar.DAY_OF_MONTH); // 当前日
			} else {
				// 得到输入框中的年月日，当作>得到系统中设置的年月日
				String[] arr = end_date_text.getText().toString()
						.split("/");
				v_year = Integer.valueOf(arr[2]);
				v_month = Integer.valueOf(arr[1]) - 1;
				v_day = Integer.valueOf(arr[0]);
			}

			// created object dialog
			dialog = new MyDatePickerDialog(this, ProgressDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					if (dayOfMonth < 10) {
						end_date_text.setText("0" + dayOfMonth + "/"
								+ (monthOfYear + 1) + "/" + year);
					} else {
						end_date_text.setText(dayOfMonth + "/"
								+ (monthOfYear + 1) + "/" + year);
					}

					end_date_text.setTextColor(Color.parseColor("#444444"));
				}
			}, v_year, v_month, v_day);

			dialog.show();

			break;
			
		case R.id.venue:
			// 显示所有的战队
			GetVenuesName();
			break;

		case R.id.auto_gen:

			// canNull requires a venue and both dates, and shows a message for the first one that
			// is missing.
			if (canNull()) {
				// Only result is read afterwards; it depends only on the two on-screen dates,
				// which compareTime parses first, and a positive value means the start date is
				// after the end date.
				compareTime("2014-10-10", "2014-10-10");

				if (result > 0) {
					Toast.makeText(JobOrderEditActivity.this,
							R.string.timeCompare, Toast.LENGTH_SHORT).show();
				} else {
					// AutoGen button to intent that is into AutoGen activty
					Intent intent = new Intent(JobOrderEditActivity.this,
							JobOrderAutoGenActivity.class);

					// The chosen times and quantity come back in onActivityResult under the
					// JobOrderAutoGen request code.
					startActivityForResult(intent, JobOrderAutoGen);
				}
			}
			break;
		case R.id.add_detail:
			if (canNull()) {
				compareTime("2014-10-10", "2014-10-10");

				if (result > 0) {
					Toast.makeText(JobOrderEditActivity.this,
							R.string.timeCompare, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(JobOrderEditActivity.this,
							JobOrderAddDetailActivity.class);

					Bundle bundle = new Bundle();
					// Flag "addDetail" tells the detail screen to create a new line; its reply is
					// appended to the list in onActivityResult.
					bundle.putString("flag", "addDetail");
					bundle.putString("StartDateAdd",
							start_date_text.getText().toString());
					bundle.putString("EndDateAdd", end_date_text.getText()
							.toString());

					intent.putExtras(bundle);
					startActivityForResult(intent, JobOrderAddDetail);
				}
			}
			break;

		case R.id.job_order_sub:

			// Cleared because compareTime can only set it to "A", including during earlier checks
			// from the auto_gen and add_detail buttons.
			isbetween = "";
			// The order object is snapshotted before validation; updateJobOrder posts this
			// snapshot.
			initData();

			if (canNull()) {

				// no auto-generated times were set
				if (IsNullUtils.isNull(start_time_autogen) && IsNullUtils.isNull(end_time_autogen)) {
					// Tests the venue id from the intent, not code_VenueId.
					if (!IsNullUtils.isNull(Venue_id)) {
						// if have not job order data that is tips
						if (jobOrderDetailDataList.size() > 0) {
							// Judgement data is between
							for (int i = 0; i < jobOrderDetailDataList.size(); i++) {
								// Each detail is compared with the order range. For an order from
								// day 10 to day 20, a detail starting on day 9 gives result_start
								// > 0 and sets "A"; a detail on days 10 through 20 passes.
								compareTime(jobOrderDetailDataList.get(i)
										.getOrderDetail_StartDate(),
										jobOrderDetailDataList.get(i)
												.getOrderDetail_EndDate());
							}

							// is between date
							if (!isbetween.equals("A")) {
								updateJobOrder();
							} else {
								Toast.makeText(JobOrderEditActivity.this,
										R.string.Detail_date_Range,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(JobOrderEditActivity.this,
									R.string.jobOrder_notempty, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(JobOrderEditActivity.this,
								R.string.VenueName, Toast.LENGTH_SHORT).show();
					}
				} else {
					compareHour(); // compare date and time
					if (!IsNullUtils.isNull(Venue_id)) {
						// if have not job order data that is tips
						if (jobOrderDetailDataList.size() > 0) {
							// Judgement data is between
							for (int i = 0; i < jobOrderDetailDataList.size(); i++) {
								compareTime(jobOrderDetailDataList.get(i)
										.getOrderDetail_StartDate(),
										jobOrderDetailDataList.get(i)
												.getOrderDetail_EndDate());
							}

							// is between date
							if (!isbetween.equals("A")) {
								updateJobOrder();
							} else {
								Toast.makeText(JobOrderEditActivity.this,
										R.string.Detail_date_Range,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(JobOrderEditActivity.this,
									R.string.jobOrder_notempty, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(JobOrderEditActivity.this,
								R.string.VenueName, Toast.LENGTH_SHORT).show();
					}
				}
			}

			break;

		}
	}

	/**
	 * return event onLeftClick
	 * 
	 * @return void
	 */
	@Override
	public void onLeftClick() {
		super.onLeftClick();

		Intent intent = getIntent();
		// -1 is the value of RESULT_OK; the launching intent is returned unchanged as the result.
		setResult(-1, intent);
		finish();
	}

	/**
	 * return event onKeyDown
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the title-bar back action; the event still goes
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			setResult(-1, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * compare the order's start and end date with a detail's dates
	 * 
	 * @param getOrderDetail_StartDate
	 *            start date of the detail
	 * @param getOrderDetail_EndDate
	 *            end date of the detail
	 * @return void
	 */
	private void compareTime(String getOrderDetail_StartDate,
			String getOrderDetail_EndDate) {
		// Compares the on-screen order dates with one detail's dates and records the outcome in
		// result, result_start, result_end and isbetween.
		String start_date = start_date_text.getText().toString(), end_date = end_date_text
				.getText().toString();

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar start_date_not_eq = Calendar.getInstance(), end_date_not_eq = Calendar
				.getInstance();
		Calendar dt1 = Calendar.getInstance(), dt2 = Calendar.getInstance();

		try {
			// Order of parsing matters: the screen dates are parsed first, so result is set even
			// if a detail date then fails to parse. Any Calendar whose parse fails keeps the
			// current moment.
			start_date_not_eq.setTime(df.parse(start_date)); // 页面上的开始时间
			end_date_not_eq.setTime(df.parse(end_date));
			dt1.setTime(df.parse(getOrderDetail_StartDate)); // 从需求单请求接口放回的开始时间
			dt2.setTime(df.parse(getOrderDetail_EndDate));
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		// result_start > 0 means the order starts after the detail starts; result_end > 0 means
		// the detail ends after the order ends.
		result_start = start_date_not_eq.compareTo(dt1);
		result_end = dt2.compareTo(end_date_not_eq);

		result = start_date_not_eq.compareTo(end_date_not_eq);

		// Judgement data is between
		if (result_start >= 0) {
			if (result_start == 0) {
				// consequent
			} else {
				isbetween = "A";
			}
		}

		if (result_end >= 0) {
			if (result_end == 0) {
				// consequent
			} else {
				isbetween = "A";
			}
		}
	}

	/**
	 * hours between the auto-generated start and end time
	 */
	private void compareHour() {
		// Both times are parsed as HH:mm on the same base day, so the millisecond difference
		// divided by 3,600,000 gives whole hours, truncated: 09:00 to 17:30 is 30,600,000 ms, or
		// 8. An end before the start gives a negative value, and on a parse failure hour keeps its
		// previous value.
		String start_hour = start_time_autogen, end_hour = end_time_autogen;

		DateFormat df = new SimpleDateFormat("HH:mm");

		try {

			Date one = df.parse(start_hour), two = df.parse(end_hour);
			long time1 = one.getTime(), time2 = two.getTime();

			// long diff ,is hour
			hour = (time2 - time1) / (1000 * 60 * 60);

		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
	}

	// Copies the credentials from Constants, the venue, the on-screen dates, the author, the order
	// id and the detail list into a new ObjSubPlaceJobOrder for updateJobOrder.
	private void initData() {
		// initialize global variable
		objSubPlaceJobOrder = new ObjSubPlaceJobOrder();

		objSubPlaceJobOrder.setUser_id(Constants.user_id);
		objSubPlaceJobOrder.setAccess_token(Constants.access_token);
		objSubPlaceJobOrder.setCustomer_id(Constants.customer_id);

		// A venue picked from the popup overrides the venue the screen was opened with.
		if (IsNullUtils.isNull(code_VenueId)) {
			objSubPlaceJobOrder.setVenue_id(Venue_id); // set venue id
		} else {
			objSubPlaceJobOrder.setVenue_id(code_VenueId); // set venue id
		}

		objSubPlaceJobOrder.setOrder_StartDate(start_date_text.getText()
				.toString()); // set start date
		objSubPlaceJobOrder.setOrder_EndDate(end_date_text.getText().toString()); // set end date
		try {
			// The author is sent as Base64 of its UTF-8 bytes.
			objSubPlaceJobOrder.setAuthor(Base64.encode(Constants.author
					.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		objSubPlaceJobOrder.setJob_order_id(job_order_id); // set job order id

		// set list json
		objSubPlaceJobOrder.setJobOrderDetailData(jobOrderDetailDataList);
	}

	/**
	 * load a page of the job order's details
	 * 
	 * @param page
	 *            page index
	 */
	private void GetJobOrderDetailsByNo(int page) {
		// Requests one zero-based page of up to eight details; the reply arrives in postCallback
		// as CODE_JOBORDER_DETAILS_BY_NO, and the refreshing label is used as the progress text.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_id", Constants.user_id);
			jObj.put("access_token", Constants.access_token);
			jObj.put("job_order_id", job_order_id);
			jObj.put("page_index", page);
			jObj.put("maximum_rows", "8");

			HttpUtils.doPostJson(JobOrderEditActivity.this,
					getString(R.string.pull_to_refresh_footer_refreshing_label),
					"http://jms.example:10008/HiTCC_WebApi/api/GetJobOrderDetailsByNo", jObj.toString(),
					CODE_JOBORDER_DETAILS_BY_NO, JobOrderEditActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * submit the edited job order
	 */
	private void updateJobOrder() {

		try {
			// The order object goes through Gson to a JSON string, is reparsed into a JSONObject
			// and posted as a string, with the reply tagged CODE_UPDATEJOBORDER.
			Gson gson = new Gson();
			JsonElement unsubmittedDataJson = gson.toJsonTree(objSubPlaceJobOrder);

			String unsubmittedDataJsonString = gson
					.toJson(unsubmittedDataJson);

			JSONObject myJsonObject = new JSONObject(
					unsubmittedDataJsonString);

			HttpUtils.doPostJson(JobOrderEditActivity.this,
					getString(R.string.dialogLoadingTitle),
					"http://jms.example:10008/HiTCC_WebApi/api/updateJobOrder", myJsonObject.toString(),
					CODE_UPDATEJOBORDER, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void postCallback(int resultCode, String result) {
		// Receives every reply from the three requests and dispatches on resultCode; a null or
		// empty result counts as a failed request.
		hasShowDialog = false;
		// cancel dialog

		if (result == null || result.equals("")) {
			Toast.makeText(this,
					getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
			// A failed page load steps page back so the next footer pull retries the same index:
			// if page 3 fails, page returns to 2. Page 0 stays at 0.
			if (resultCode == CODE_JOBORDER_DETAILS_BY_NO) {
				if (page > 0) {
					page--;
				}
				if (job_order_list != null) {
					job_order_list.onRefreshComplete();
				}
			}

		} else {
			System.out.println("result is " + result);

			if (!result.equals("")) {
				// submit
				if (resultCode == CODE_UPDATEJOBORDER) {
					// judgement result

					try {
						JSONObject jObj = new JSONObject(result);

						// On success the server's processMessage is shown and the screen closes.
						if (jObj.getString("status").equalsIgnoreCase("OK")) {

							Toast.makeText(JobOrderEditActivity.this,
									jObj.getString("processMessage"),
									Toast.LENGTH_SHORT).show();

							JobOrderEditActivity.this.finish();

						} else {

							// This exact message is handed to tokenWrong; any other message is
							// shown as a toast.
							if (jObj.getString("message").equals("Token is wrong!")) {
								tokenWrong(jObj.getString("message"));
							} else {
								Toast.makeText(JobOrderEditActivity.this,
										jObj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// refresh view
				else if (resultCode == CODE_JOBORDER_DETAILS_BY_NO) {
					try {
						JSONObject jObj = new JSONObject(result);
						if (jObj.getString("status").equalsIgnoreCase("OK")) {
							// The refresh indicator stops as soon as an OK reply arrives, before
							// the list is filled.
							job_order_list.onRefreshComplete();
							jobOrderAdapter.notifyDataSetChanged();
							hasNext = jObj.getBoolean("has_next_page");

							if (!jObj.isNull("jobOrderDetailDataList")) {
								JSONArray jArr = jObj
										.getJSONArray("jobOrderDetailDataList");

								// Page 0 replaces the list; later pages are appended after the
								// entries already loaded.
								if (page == 0) {
									jobOrderDetailDataList.clear();
								}

								for (int i = 0; i < jArr.length(); i++) {
									JSONObject jComp = jArr.getJSONObject(i);
									ObjJobOrderDetailData obj = new ObjJobOrderDetailData();

									obj.setOrderDetails_id(jComp
											.getString("orderDetails_id"));
									// Server dates use '-' and are converted to '/' to match the
									// dd/MM/yyyy pattern used for comparison and display.
									obj.setOrderDetail_StartDate(jComp.getString(
											"orderDetail_StartDate").replace('-',
											'/'));
									obj.setOrderDetail_EndDate(jComp.getString(
											"orderDetail_EndDate").replace('-', '/'));
									obj.setOrderDetail_StartTime(jComp.getString(
											"orderDetail_StartTime").toString());
									obj.setOrderDetail_EndTime(jComp.getString(
											"orderDetail_EndTime").toString());
									// request_Qty arrives as a string and is stored as an int.
									obj.setRequest_Qty(Integer.valueOf(jComp
											.getString("request_Qty")));
									obj.setConfirmed_Qty(jComp
											.getString("confirmed_Qty"));
									obj.setProcessed_Qty(jComp
											.getString("processed_Qty"));
									// The three text fields are Base64-encoded so that every list
									// entry holds them encoded, matching the edits stored in
									// onActivityResult and the decoding done when a row is tapped.
									obj.setSPO_NO(Base64.encode(jComp.getString("SPO_NO").getBytes()));
									obj.setSPR_NO(Base64.encode(jComp.getString("SPR_NO").getBytes()));
									obj.setRemarks(Base64.encode(jComp.getString("remarks").getBytes()));

									jobOrderDetailDataList.add(obj);
								}

								jobOrderAdapter.notifyDataSetChanged();
							}
							// the order is sent back whole, so every line is loaded
							if (hasNext) {
								// Each OK page that reports more pages requests the next one, so
								// one load walks through all pages: 20 details at eight per page
								// means pages 0, 1 and 2.
								GetJobOrderDetailsByNo(++page);
							}
						} else {
							//如果token过期
							if (jObj.getString("message").equals("Token is wrong!")) {
								tokenWrong(jObj.getString("message"));
							} else {
								Toast.makeText(JobOrderEditActivity.this,
										jObj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (resultCode == CODE_GetVenuesName) {
					try {
						JSONObject jObj = new JSONObject(result);
						String status = jObj.getString("status");
						// customer_id is stored before status is checked; initData later reads it
						// from Constants.
						Constants.customer_id = jObj.getString("customer_id");

						if (status.equalsIgnoreCase("OK")) {
							if (!jObj.isNull("venueNamesData")) {
								// The venue list is replaced, not appended to, on every successful
								// reply.
								objectVenues.clear();

								JSONArray jArr = jObj
										.getJSONArray("venueNamesData");

								for (int i = 0; i < jArr.length(); i++) {
									ObjectVenue obj = new ObjectVenue();
									JSONObject jComp = jArr.getJSONObject(i);

									obj.setVenue_id(jComp.getString("venue_id"));
									obj.setVenue_Name(jComp
											.getString("venue_Name"));

									objectVenues.add(obj);
								}

								// The popup opens only when at least one venue came back.
								if (objectVenues.size() > 0) {
									showVenuePopWindow();
								}
							}
						} else {

							if (jObj.getString("message").equals("Token is wrong!")) {
								tokenWrong(jObj.getString("message"));
							} else {
								Toast.makeText(JobOrderEditActivity.this,
										jObj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else {
					// Any other request code is treated as a connection failure.
					Toast.makeText(this, getString(R.string.connect_fail),
							Toast.LENGTH_LONG).show();
					job_order_list.onRefreshComplete();
				}
			}
		}
	}
	
	/**
	 * 在添加页面完成并且回到修改页面时，无论是添加，修改还是删除都要实时改变数组并刷新列表
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies change anything; any other result code leaves the list as it is.
		if (resultCode == RESULT_OK) {
			jobOrderDetailData = new ObjJobOrderDetailData();
			if (requestCode == JobOrderAddDetail) {
				// get parameter for local list
				Bundle extras = data.getExtras();
				if (extras != null) {
					String start_date = extras.getString("start_date"), end_date = extras
							.getString("end_date"), end_time = extras
							.getString("end_time"), start_time = extras
							.getString("start_time"), req_quantity_text = extras
							.getString("req_quantity_text"), spr_no_text = extras
							.getString("spr_no_text"), spo_no_text = extras
							.getString("spo_no_text"), remarks_text = extras
							.getString("remarks_text"), listDetail = extras
							.getString("listDetail");

					// local list update record
					if (listDetail.equals("list")) {

						// Updates the row at currentPosition in place; its text fields are
						// re-encoded as Base64 of UTF-8 bytes, like the rows loaded from the
						// server.
						jobOrderDetailDataList.get(currentPosition)
								.setOrderDetail_StartDate(start_date);
						jobOrderDetailDataList.get(currentPosition)
								.setOrderDetail_EndDate(end_date);
						jobOrderDetailDataList.get(currentPosition)
								.setOrderDetail_StartTime(start_time);
						jobOrderDetailDataList.get(currentPosition)
								.setOrderDetail_EndTime(end_time);
						try {
							jobOrderDetailDataList.get(currentPosition)
									.setSPR_NO(
											Base64.encode(spr_no_text
													.getBytes("utf-8")));
							jobOrderDetailDataList.get(currentPosition)
									.setSPO_NO(
											Base64.encode(spo_no_text
													.getBytes("utf-8")));
							jobOrderDetailDataList.get(currentPosition)
									.setRemarks(
											Base64.encode(remarks_text
													.getBytes("utf-8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						jobOrderDetailDataList.get(currentPosition)
								.setRequest_Qty(
										Integer.valueOf(req_quantity_text));
						jobOrderAdapter.notifyDataSetChanged();
					}
					// local list clear
					else if (listDetail.equals("listclear")) {
					}
					// local list add new record
					else if (listDetail.equals("addDetail")) {
						
						// The new line is appended at the end of the list, after any rows loaded
						// from the server.
						jobOrderDetailData.setOrderDetail_StartDate(start_date);
						jobOrderDetailData.setOrderDetail_EndDate(end_date);
						jobOrderDetailData.setOrderDetail_EndTime(end_time);
						jobOrderDetailData.setOrderDetail_StartTime(start_time);
						jobOrderDetailData.setRequest_Qty(Integer
								.valueOf(req_quantity_text));

						try {
							jobOrderDetailData.setSPR_NO(Base64.encode(spr_no_text
									.getBytes("utf-8")));
							jobOrderDetailData.setSPO_NO(Base64.encode(spo_no_text
									.getBytes("utf-8")));
							jobOrderDetailData.setRemarks(Base64.encode(remarks_text
									.getBytes("utf-8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						jobOrderDetailDataList.add(jobOrderDetailData);
						jobOrderAdapter.notifyDataSetChanged();
					}
					// local list delete record
					else if (listDetail.equals("listdelete")) {
						// Removes the row that was tapped to open the detail screen.
						jobOrderDetailDataList.remove(currentPosition);
						jobOrderAdapter.notifyDataSetChanged();
					}
				}
			} else if (requestCode == JobOrderAutoGen) {
				// get parameter for local list
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The "start_date" and "end_date" keys carry the chosen daily times, not
					// dates; compareHour parses them as HH:mm.
					start_time_autogen = extras.getString("start_date");
					end_time_autogen = extras.getString("end_date");
					quantity_text = extras.getString("quantity_text");
					String listDetail = extras.getString("listDetail");

					if (listDetail.equals("list")) {
						// local list add new record
						jobOrderDetailDataList.clear();
						isrefreshView = false;
						AutoGenerateByPeriod();
					} else if (listDetail.equals("listclear")) {
					}
				}
			}
		}
	}

	// Adds one detail per calendar day from the on-screen start date to the end date inclusive,
	// each using the chosen times and quantity and empty SPO_NO, SPR_NO and Remarks; days 1 to 3
	// give three entries.
	private void AutoGenerateByPeriod() {

		Calendar start_date = ConvertStringToDate(start_date_text.getText()
				.toString());
		Calendar end_date = ConvertStringToDate(end_date_text.getText()
				.toString());

		for (;;) {

			ObjJobOrderDetailData jobOrderDetailDataAuto = new ObjJobOrderDetailData();

			// The end test runs before adding, so a start date after the end date adds nothing.
			if (start_date.compareTo(end_date) > 0) {
				break;
			}

			System.out.println(start_date.getTime().toString());

			jobOrderDetailDataAuto.setOrderDetail_StartDate(sdf.format(start_date.getTime()));
			// Each generated line starts and ends on the same day.
			jobOrderDetailDataAuto.setOrderDetail_EndDate(sdf.format(start_date.getTime()));

			jobOrderDetailDataAuto.setOrderDetail_StartTime(start_time_autogen);
			jobOrderDetailDataAuto.setOrderDetail_EndTime(end_time_autogen);
			jobOrderDetailDataAuto.setRequest_Qty(Integer
					.valueOf(quantity_text));

			jobOrderDetailDataAuto.setSPO_NO("");
			jobOrderDetailDataAuto.setSPR_NO("");
			jobOrderDetailDataAuto.setRemarks("");
			
			jobOrderDetailDataList.add(jobOrderDetailDataAuto);

			// Calendar.add rolls over month and year ends, so the last day of a month is followed
			// by the first of the next.
			start_date.add(Calendar.DATE, 1); // number of days to add
		}

		jobOrderAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Description:获取需求单战队名字
	 * 
	 * @return void
	 */
	private void showVenuePopWindow() {

		// Shows a drop-down of objectVenues under the venue field; a picked venue sets the field
		// text and code_VenueId. Calling it while the popup is open closes it instead.
		popListAdapter = new PopListAdapter(JobOrderEditActivity.this,
				objectVenues);
		popList.setAdapter(popListAdapter);

		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);

		// 设置其可以获得焦点
		pop.setFocusable(true);

		// 设置popupwindow里的list的点击事件
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				venue.setText(objectVenues.get(position).getVenue_Name());
				venue.setTextColor(Color.parseColor("#444444"));

				// initData sends this id in place of the intent's Venue_id.
				code_VenueId = objectVenues.get(position).getVenue_id();

				// 关闭菜单
				pop.dismiss();

				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		if (pop.isShowing()) {
			// 隐藏窗口，如果设置了点击窗口外小时，即不需要此方式隐藏
			pop.dismiss();

			lp.alpha = 1.0f;
			getWindow().setAttributes(lp);

		} else {
			// 显示窗口
			pop.setWidth(venue.getWidth()); // 此处必须先设置宽高
			pop.showAsDropDown(venue, -1, 0);

			// The screen behind the popup is dimmed until the popup closes.
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * 
	 * @Description:获取战队数据
	 * 
	 * @return void
	 */
	private void GetVenuesName() {
		// Asks for the selectable venues; isFinance is false only for customer type "COP". The
		// reply arrives in postCallback as CODE_GetVenuesName.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_id", Constants.user_id);
			jObj.put("access_token", Constants.access_token);

			if (Constants.customer_type.equals("COP")) {
				jObj.put("isFinance", false);
			} else {
				jObj.put("isFinance", true);
			}

			HttpUtils.doPostJson(JobOrderEditActivity.this,
					getString(R.string.dialogLoadingTitle),
					"http://jms.example:10008/HiTCC_WebApi/api/GetVenuesName", jObj.toString(),
					CODE_GetVenuesName, JobOrderEditActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * convert string of date to the object of date
	 * 
	 * @param strdate
	 *            date in dd/MM/yyyy
	 * @return calendar set to the date, or to now if it can't be parsed
	 */
	private Calendar ConvertStringToDate(String strdate) {

		// On a parse failure the calendar keeps the current date and time, so callers get today
		// instead of an exception.
		Calendar cal = Calendar.getInstance();
		Date returnDate = new Date();

		try {
			returnDate = sdf.parse(strdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		cal.setTime(returnDate);

		return cal;
	}

	/**
	 * 
	 * @Description:判空
	 * 
	 * @return boolean
	 */
	private boolean canNull() {
		// Returns true only when the venue and both date fields are non-empty according to
		// IsNullUtils.isNull; checks run in the order venue, start, end, and only the first
		// failure is shown.
		boolean valid = false;

		if (IsNullUtils.isNull(venue.getText().toString())) {
			Toast.makeText(JobOrderEditActivity.this, R.string.VenueName,
					Toast.LENGTH_SHORT).show();
		} else if (IsNullUtils.isNull(start_date_text.getText().toString())) {
			Toast.makeText(JobOrderEditActivity.this,
					R.string.startdate_notempty, Toast.LENGTH_SHORT).show();
		} else if (IsNullUtils.isNull(end_date_text.getText().toString())) {
			Toast.makeText(JobOrderEditActivity.this, R.string.enddate_notempty,
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}

		return valid;
	}
}

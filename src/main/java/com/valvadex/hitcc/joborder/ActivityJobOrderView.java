/*
 * Shows a searchable, paged list of job orders and opens the edit or detail screen for a chosen
 * order. The search form (venue, start and end date, job order number, status) feeds
 * getJobOrderBySearch, which posts a JSON query; postCallback receives every response and routes
 * it by request code. Job order results go into objViewJobOrderDataList, the list the adapter
 * draws from. Venue and status responses fill one shared popup list. Pull-to-refresh drives paging
 * through the page and hasNext fields. onActivityResult and onResume decide together whether
 * returning from another screen reloads the list.
 */
package com.valvadex.hitcc.joborder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjViewJobOrderData;
import com.valvadex.hitcc.job.model.ObjectOrderStatus;
import com.valvadex.hitcc.job.model.ObjectVenue;
import com.valvadex.hitcc.job.util.Constants;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.job.util.MyDatePickerDialogMust;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the search form, its own list item listener, and its own
 * receiver for HTTP results through postCallback.
 */
@SuppressLint("NewApi")
public class ActivityJobOrderView extends BaseActivity implements
		View.OnClickListener, InterfaceJSONPost, AdapterView.OnItemClickListener {

	GlobalFunctions functions = new GlobalFunctions();
	GlobalVariables vars = new GlobalVariables();
	private PullToRefreshListView job_order_view_list;
	private Button job_order_sub;
	private RelativeLayout header, search_header;
	private RelativeLayout shousuo;
	private View list_view_view;
	private EditText job_order_no;
	private RelativeLayout venue, start_date, end_date, status;
	private TextView start_date_text, end_date_text;
	private TextView status_text, venue_name;
	/**
	 * Set only by a pick in the venue popup and sent as venue_id; it stays empty until a venue is
	 * chosen.
	 */
	private String code_VenueId = "";
	/**
	 * Set only by a pick in the status popup and sent as order_Status; it stays empty until a
	 * status is chosen.
	 */
	private String orderStatusCode = "";
	private List<ObjViewJobOrderData> objViewJobOrderDataList = new ArrayList<ObjViewJobOrderData>();
	private JobOrderViewAdapter jobOrderViewAdapter;
	private Calendar c = null;
	private MyDatePickerDialogMust dialog = null;
	/**
	 * Zero-based index of the page last requested. postCallback reads it to decide whether to
	 * replace or append rows, and moves it back one on a failed load.
	 */
	int page = 0;
	int v_year, v_month, v_day;
	GlobalSharedPreferences mPref;
	private ProgressDialog pDialog;
	DisplayMetrics dm;
	/**
	 * isDetail becomes "yes" when a child screen returns RESULT_OK, so the next onResume skips its
	 * reload. isString is "first" until the first job order response, which forces a fresh
	 * adapter.
	 */
	String isDetail = "";
	String isString = "";
	String isOther = "";
	/**
	 * Copied from has_next_page in each successful job order response; while false, pulling up
	 * from the footer sends no request.
	 */
	boolean hasNext = true;
	boolean hasShowDialog = true;
	/**
	 * Computed in getJobOrderBySearch before the stored status text is overwritten; false makes
	 * postCallback rebuild the adapter instead of only notifying it.
	 */
	boolean ispageOne = true; // 状态筛选是否与上次查询相同

	/**
	 * A single popup whose ListView is reused for both venues and statuses; each show method swaps
	 * in its own adapter and item listener before showing it.
	 */
	private PopupWindow pop;
	private ListView popList;
	private PopListAdapter popListAdapter;
	private PopStatusListAdapter popStatusListAdapter;
	/**
	 * The activity window's attributes; their alpha is lowered to dim the screen while the popup
	 * is up and set back to 1 when it closes.
	 */
	WindowManager.LayoutParams lp;
	private List<ObjectVenue> objectVenues = new ArrayList<ObjectVenue>();
	private List<ObjectOrderStatus> objectOrderStatus = new ArrayList<ObjectOrderStatus>();
	/**
	 * Request codes handed to HttpUtils.doPostJson and returned as resultCode in postCallback to
	 * choose how a response is parsed. Venues and statuses use the same endpoint and differ only
	 * by this code.
	 */
	int CODE_GetVenuesName = 4;
	int CODE_GetStatus = 5;
	int GET_JOBORDER = 3;

	/**
	 * True only between onCreate and the first onResume, so that first resume clears the list and
	 * sends no request.
	 */
	private boolean isFirstCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_order_view);
		setTitle(getResources().getString(R.string.titleJobOrderView));
		// The stored identity values must reach Constants before any request is built, because
		// both request builders read the user id, token and customer type from there.
		mPref = new GlobalSharedPreferences(this, "identity");
		getGlobalSharedPreferences();

		isFirstCreate = true;
		isDetail = "";
		lp = this.getWindow().getAttributes();

		initView();
	}

	private void initView() {
		job_order_view_list = (PullToRefreshListView) findViewById(R.id.job_order_view_list);
		job_order_sub = (Button) findViewById(R.id.job_order_sub);
		search_header = (RelativeLayout) findViewById(R.id.search_header);
		header = (RelativeLayout) findViewById(R.id.header);
		list_view_view = findViewById(R.id.list_view_view);
		job_order_no = (EditText) findViewById(R.id.job_order_no);
		venue = (RelativeLayout) findViewById(R.id.venue);
		venue_name = (TextView) findViewById(R.id.venue_name);
		start_date = (RelativeLayout) findViewById(R.id.start_date);
		end_date = (RelativeLayout) findViewById(R.id.end_date);
		start_date_text = (TextView) findViewById(R.id.start_date_text);
		end_date_text = (TextView) findViewById(R.id.end_date_text);
		shousuo = (RelativeLayout) findViewById(R.id.shousuo);
		status = (RelativeLayout) findViewById(R.id.status);
		status_text = (TextView) findViewById(R.id.status_text);

		status.setOnClickListener(this);
		shousuo.setOnClickListener(this);
		end_date.setOnClickListener(this);
		start_date.setOnClickListener(this);
		venue.setOnClickListener(this);
		search_header.setOnClickListener(this);
		job_order_sub.setOnClickListener(this);

		// 吞掉遮罩层的点击
		list_view_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Built once and shared. It is not focusable when created; each show method makes it
		// focusable before showing it.
		View popView = getLayoutInflater().inflate(R.layout.pop_item, null);
		popList = (ListView) popView.findViewById(R.id.pop_listview);
		pop = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that touches outside the popup can dismiss it.
		pop.setBackgroundDrawable(new PaintDrawable());
		pop.setOutsideTouchable(true);
		// 当PopupWindow消失时
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Brings the dimmed window back to full opacity however the popup is closed,
				// including outside touches.
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// 获取窗口宽度
		dm = new DisplayMetrics();
		// The screen width measured here is passed to the list adapter.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// BOTH enables the header pull, which reloads from page 0, and the footer pull, which
		// loads the next page.
		job_order_view_list.setMode(PullToRefreshBase.Mode.BOTH);
		job_order_view_list.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_to_refresh_pull_label));
		job_order_view_list
				.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						getString(R.string.pull_to_refresh_refreshing_label));
		job_order_view_list.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label));

		job_order_view_list.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		job_order_view_list
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.pull_to_refresh_footer_refreshing_label));
		job_order_view_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_label));

		job_order_view_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Waits 500 ms on a background thread, then does all list and network work back on
				// the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(500);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (refreshView.isHeaderShown()) {
										// A header pull sets hasShowDialog to false and restarts
										// paging at page 0.
										hasShowDialog = false;
										page = 0;
										getJobOrderBySearch(page);

									} else {
										// 判断是否有下一页
										if (hasNext) {
											// Pre-increment moves the field before the request, so
											// postCallback sees the new index. For example, page 1
											// becomes 2; if that load returns nothing,
											// postCallback sets it back to 1.
											getJobOrderBySearch(++page);
										} else {
											// No request is sent on this path, so the refresh has
											// to be ended here or the footer spinner would stay.
											Toast.makeText(
													ActivityJobOrderView.this,
													getString(R.string.last_page),
													0).show();
											job_order_view_list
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

		setEnableEdit();
		job_order_view_list.setOnItemClickListener(this);
	}

	/**
	 * Creates a new adapter over the same backing list and attaches it. It is called at start-up,
	 * on the first response, and whenever the status filter differs from the previous query.
	 */
	private void setEnableEdit() {
		jobOrderViewAdapter = new JobOrderViewAdapter(ActivityJobOrderView.this,
				objViewJobOrderDataList, dm.widthPixels, new OnClickListen());
		job_order_view_list.setAdapter(jobOrderViewAdapter);
		jobOrderViewAdapter.notifyDataSetChanged();

	}

	// 列表项中编辑、详情及普通点击的回调
	private class OnClickListen implements JobOrderViewAdapter.OnClickListener {

		@Override
		public void onEdit(int position) {
			Intent intentEdit = new Intent(ActivityJobOrderView.this,
					JobOrderEditActivity.class);
			Bundle bundleEdit = new Bundle();
			bundleEdit.putString("job_order_id", objViewJobOrderDataList
					.get(position).getJob_order_id());
			bundleEdit
					.putString("Order_StartDate",
							objViewJobOrderDataList.get(position)
									.getOrder_StartDate());
			bundleEdit.putString("Order_EndDate", objViewJobOrderDataList
					.get(position).getOrder_EndDate());
			bundleEdit.putString("Venue_Name", objViewJobOrderDataList
					.get(position).getVenue_Name());
			bundleEdit.putString("Venue_id", objViewJobOrderDataList
					.get(position).getVenue_id());
			intentEdit.putExtras(bundleEdit);
			startActivityForResult(intentEdit, 102);
		}

		// 進入詳情activity
		@Override
		public void onClick(int position) {
			Intent intentDetail = new Intent(ActivityJobOrderView.this,
					ParticularDetailActivity.class);
			Bundle bundleDetail = new Bundle();
			bundleDetail.putString("job_order_id", objViewJobOrderDataList
					.get(position).getJob_order_id());
			bundleDetail.putString("order_No", objViewJobOrderDataList
					.get(position).getOrder_No());

			intentDetail.putExtras(bundleDetail);
			startActivityForResult(intentDetail, 103);
		}

		// 點擊正常item
		@Override
		public void onNormalItem(int position) {
			Intent intentDetail = new Intent(ActivityJobOrderView.this,
					ParticularDetailActivity.class);
			Bundle bundleDetail = new Bundle();
			bundleDetail.putString("job_order_id", objViewJobOrderDataList
					.get(position).getJob_order_id());
			bundleDetail.putString("order_No", objViewJobOrderDataList
					.get(position).getOrder_No());

			intentDetail.putExtras(bundleDetail);
			startActivityForResult(intentDetail, 103);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any resume after the first one reloads page 0 with the current filters, unless a child
		// screen just returned RESULT_OK. In that case it only redraws and clears the flag so the
		// next resume reloads again.
		if (!isFirstCreate) {
			if (!isDetail.equals("yes")) {

				page = 0;
				getJobOrderBySearch(page);
				jobOrderViewAdapter.notifyDataSetChanged();
			} else {
				jobOrderViewAdapter.notifyDataSetChanged();
				isDetail = "";
			}

		} else {
			// On the first resume the list starts empty and nothing is requested; rows first
			// appear after a submit or a pull.
			objViewJobOrderDataList.clear();
			isString = "first";
			isFirstCreate = false;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent profile = new Intent(ActivityJobOrderView.this,
				ParticularDetailActivity.class);
		Bundle profileinfo = new Bundle();
		// The refreshable list counts its leading header row in position, so one is subtracted to
		// index the data list.
		profileinfo.putString("job_order_id", objViewJobOrderDataList.get(
				position - 1).getJob_order_id());
		profileinfo.putString("order_No",
				objViewJobOrderDataList.get(position - 1).getOrder_No());
		profile.putExtras(profileinfo);
		startActivityForResult(profile, 101);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The date dialog opens on the date already in the field, or on today when the field is
		// empty.
		case R.id.start_date:
			c = Calendar.getInstance();
			if (IsNullUtils.isNull(start_date_text.getText().toString())) {

				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);

			} else {
				// The field holds day/month/year with a 1-based month. For example, "05/3/2030"
				// splits into day 5, month index 2 (3 - 1, as Calendar expects) and year 2030.
				String[] a = start_date_text.getText().toString().split("/");
				v_year = Integer.valueOf(a[2]);
				v_month = Integer.valueOf(a[1]) - 1;
				v_day = Integer.valueOf(a[0]);
			}

			dialog = new MyDatePickerDialogMust(this,
					AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Only the day is zero-padded; the month is written as month + 1
							// without padding. Day 5 with month index 2 gives "05/3/…", which both
							// this split and the dd/MM/yyyy parser read back.
							if (dayOfMonth < 10) {
								start_date_text.setText("0" + dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							} else {
								start_date_text.setText(dayOfMonth + "/"
										+ (month + 1) + "/" + year);

							}
							start_date_text.setTextColor(Color
									.parseColor("#444444"));
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							start_date_text.setText("");
						}
					}, v_year, v_month, v_day);

			// The flag keeps this dialog window from bringing up the soft keyboard.
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			break;
		// Mirrors the start date branch but reads and writes the end date field.
		case R.id.end_date:
			c = Calendar.getInstance();
			if (IsNullUtils.isNull(end_date_text.getText().toString())) {
				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);

			} else {
				String[] a = end_date_text.getText().toString().split("/");
				v_year = Integer.valueOf(a[2]);
				v_month = Integer.valueOf(a[1]) - 1;
				v_day = Integer.valueOf(a[0]);
			}


			dialog = new MyDatePickerDialogMust(this,AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							if (dayOfMonth < 10) {
								end_date_text.setText("0" + dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							} else {
								end_date_text.setText(dayOfMonth + "/"
										+ (month + 1) + "/" + year);

							}
							end_date_text
									.setTextColor(Color.parseColor("#444444"));
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							end_date_text.setText("");
						}
					}, v_year, v_month, v_day);

			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			break;

		case R.id.shousuo:
			// Closes the search form and shows the list again. The overlay is hidden so list
			// touches work.
			header.setVisibility(View.GONE);
			search_header.setVisibility(View.VISIBLE);
			job_order_view_list.setVisibility(View.VISIBLE);
			list_view_view.setVisibility(View.GONE);
			job_order_view_list.setEnabled(true);
			list_view_view.setAlpha(0);

			break;
		case R.id.search_header:
			// Opens the search form. The list is disabled and the click-eating overlay is shown at
			// 0.6 alpha above it.
			header.setVisibility(View.VISIBLE);
			search_header.setVisibility(View.GONE);
			job_order_view_list.setEnabled(false);
			list_view_view.setVisibility(View.VISIBLE);
			list_view_view.setAlpha((float) 0.6);
			break;
		case R.id.venue:
			// Venue and status both call GetVenuesName; only the request code passed differs, and
			// it decides which popup the response fills.
			GetVenuesName(CODE_GetVenuesName);
			break;
		case R.id.job_order_sub:
			// Submit closes the form like the collapse button, then searches from page 0 so the
			// response replaces the list.
			header.setVisibility(View.GONE);
			search_header.setVisibility(View.VISIBLE);
			job_order_view_list.setVisibility(View.VISIBLE);
			job_order_view_list.setEnabled(true);

			list_view_view.setVisibility(View.GONE);
			list_view_view.setAlpha(0);
			page = 0;

			getJobOrderBySearch(page);

			break;
		case R.id.status:
			GetVenuesName(CODE_GetStatus);
			break;

		default:
			break;
		}

	}

	/**
	 * Each call shown passes the current page field, so the parameter and the field that
	 * postCallback reads always match.
	 */
	private void getJobOrderBySearch(int page) {
		// Reads the status text saved by the previous search (private preferences, mode 0). It is
		// compared with the current text before being overwritten below.
		SharedPreferences sPref = getSharedPreferences("status_text", 0);
		String status_text1 = sPref.getString("status_text", "");
		SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd");
		String satrt = null, end = null;
		try {
			// Converts dd/MM/yyyy field text to yyyy-MM-dd. An empty or unparsable field throws
			// ParseException, which is caught, so that date value stays null.
			Date startdate = sd.parse(start_date_text.getText().toString());
			satrt = sd1.format(startdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			Date enddate = sd.parse(end_date_text.getText().toString());
			end = sd1.format(enddate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (status_text1.equals(status_text.getText().toString())) {

			ispageOne = true;
		} else {
			ispageOne = false;
		}

		// The current status text is saved only after the comparison, so the next search compares
		// against this one.
		SharedPreferences sPrefStatusText = getSharedPreferences("status_text",
				0);
		SharedPreferences.Editor styBudget = sPrefStatusText.edit();
		styBudget.putString("status_text", status_text.getText().toString());
		styBudget.commit();

		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_id", Constants.user_id);
			jObj.put("access_token", Constants.access_token);
			jObj.put("venue_id", code_VenueId);
			jObj.put("order_StartDate", satrt);
			jObj.put("order_EndDate", end);
			jObj.put("job_Order_No", job_order_no.getText().toString());
			jObj.put("order_Status", orderStatusCode);
			jObj.put("page_index", page);
			// Asks for eight rows per page; page_index is the zero-based page.
			jObj.put("maximum_rows", "8");

			// The post runs asynchronously. Its result reaches postCallback with resultCode
			// GET_JOBORDER.
			HttpUtils.doPostJson(ActivityJobOrderView.this,
					getString(R.string.pull_to_refresh_footer_refreshing_label),
					"http://jobs.example:10008/HiTCC_WebApi/api/GetJobOrderBySearch",
					jObj.toString(), GET_JOBORDER, this);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void postCallback(int resultCode, String result) {

		if (result == null || result.equals("")) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(ActivityJobOrderView.this,
					getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
			if (resultCode == GET_JOBORDER) {
				job_order_view_list.onRefreshComplete();
				// A failed load-more moves page back one, so the next footer pull asks for the
				// same page again. Page 0 never goes below zero.
				if (page > 0) {
					page--;
				}
			}

		} else {
			System.out.println("result is " + result);

			if (!result.equals("")) {

				if (resultCode == GET_JOBORDER) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					try {
						JSONObject jObj = new JSONObject(result);

						// The status check is case-insensitive. A non-OK status shows the server
						// message, except the wrong-token message, which goes to tokenWrong.
						if (jObj.getString("status").equalsIgnoreCase("OK")) {

							job_order_view_list.onRefreshComplete();
							jobOrderViewAdapter.notifyDataSetChanged();
							// getBoolean throws if has_next_page is missing; the catch below
							// swallows that, and no rows are added.
							hasNext = jObj.getBoolean("has_next_page");

							if (!jObj.isNull("viewJobOrderDataList")) {

								JSONArray jArr = jObj
										.getJSONArray("viewJobOrderDataList");

								// Page 0 replaces the list and later pages append to it. A missing
								// viewJobOrderDataList leaves the list untouched.
								if (page == 0) {
									objViewJobOrderDataList.clear();
								}

								for (int i = 0; i < jArr.length(); i++) {
									JSONObject jComp = jArr.getJSONObject(i);
									ObjViewJobOrderData obj = new ObjViewJobOrderData();
									obj.setJob_order_id(jComp
											.getString("job_order_id"));
									obj.setOrder_No(jComp.getString("order_No"));
									obj.setVenue_id(jComp.getString("venue_id"));
									obj.setVenue_Name(jComp
											.getString("venue_Name"));
									obj.setOrder_StartDate(jComp
											.getString("order_StartDate"));
									obj.setOrder_EndDate(jComp
											.getString("order_EndDate"));
									obj.setOrder_Status(jComp
											.getString("order_Status"));
									obj.setOrder_Status_Code(jComp
											.getString("order_Status_Code"));
									objViewJobOrderDataList.add(obj);
								}

								// The first response and any status filter change attach a new
								// adapter; otherwise the existing adapter is notified.
								if (!isString.equals("first")) {

									if (ispageOne) {

										jobOrderViewAdapter
												.notifyDataSetChanged();
									} else {
										setEnableEdit();
									}
								} else {
									setEnableEdit();
									isString = "";
								}

								// The "No data" toast appears only when the first page comes back
								// empty; an empty later page adds nothing silently.
								if (page == 0) {
									if (jArr.length() == 0) {
										Toast.makeText(
												ActivityJobOrderView.this,
												"No data", 0).show();
									}
								}
							}
						} else {
							if (jObj.getString("message").equals(
									"Token is wrong!")) {
								tokenWrong(jObj.getString("message"));
							} else {
								Toast.makeText(ActivityJobOrderView.this,
										jObj.getString("message"), 0).show();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also ends the refresh after a parse exception, so the spinner never stays up
					// on a bad response.
					job_order_view_list.onRefreshComplete();

				} else if (resultCode == this.CODE_GetVenuesName) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					try {
						JSONObject jObj = new JSONObject(result);

						if (jObj.getString("status").equalsIgnoreCase("OK")) {

							if (!jObj.isNull("venueNamesData")) {
								objectVenues.clear();

								// The response's customer_id is written into the shared Constants
								// for use elsewhere.
								Constants.customer_id = jObj
										.getString("customer_id");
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
								// The popup opens only when at least one venue came back; an empty
								// list leaves the venue choice unchanged.
								if (objectVenues.size() > 0) {
									showVenuePopWindow();
								}
							}

						} else {
							if (jObj.getString("message").equals(
									"Token is wrong!")) {
								tokenWrong(jObj.getString("message"));
							} else {
								Toast.makeText(ActivityJobOrderView.this,
										jObj.getString("message"), 0).show();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (resultCode == CODE_GetStatus) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					try {
						JSONObject jObj = new JSONObject(result);

						if (jObj.getString("status").equalsIgnoreCase("OK")) {

							if (!jObj.isNull("orderStatusData")) {
								objectOrderStatus.clear();
								JSONArray jArr = jObj
										.getJSONArray("orderStatusData");

								for (int i = 0; i < jArr.length(); i++) {
									ObjectOrderStatus obj = new ObjectOrderStatus();
									JSONObject jComp = jArr.getJSONObject(i);
									obj.setOrderStatus(jComp
											.getString("orderStatus"));
									obj.setOrderStatusCode(jComp
											.getString("orderStatusCode"));
									objectOrderStatus.add(obj);
								}
								// Likewise, the status popup opens only when the status list is
								// non-empty.
								if (objectOrderStatus.size() > 0) {
									showStatusPopWindow();
								}

							}
						} else {

							if (jObj.getString("message").equals(
									"Token is wrong!")) {
								tokenWrong(jObj.getString("message"));
							} else {
								Toast.makeText(ActivityJobOrderView.this,
										jObj.getString("message"), 0).show();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}

	}

	/**
	 * Binds the venue list to the shared popup and sets a fully transparent background. A pick
	 * stores the venue name for display and its id for the search.
	 */
	private void showVenuePopWindow() {

		popListAdapter = new PopListAdapter(ActivityJobOrderView.this,
				objectVenues);
		popList.setAdapter(popListAdapter);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				venue_name.setText(objectVenues.get(position).getVenue_Name());
				venue_name.setTextColor(Color.parseColor("#444444"));
				code_VenueId = objectVenues.get(position).getVenue_id();
				pop.dismiss();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// Acts as a toggle. A second tap while the popup is open closes it and undims the window
		// instead of reopening it.
		if (pop.isShowing()) {
			pop.dismiss();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		} else {
			int screenwidth = getWindowManager().getDefaultDisplay().getWidth();
			pop.setWidth(screenwidth);
			// The popup drops below the venue label at full screen width, and the window behind it
			// is dimmed to 0.3 alpha.
			pop.showAsDropDown(venue_name, -1, 0);
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
		}

	}

	/**
	 * Same toggle and dimming as the venue popup, but it drops below the status row and keeps
	 * whatever background the popup last had.
	 */
	private void showStatusPopWindow() {

		popStatusListAdapter = new PopStatusListAdapter(ActivityJobOrderView.this, objectOrderStatus);
		popList.setAdapter(popStatusListAdapter);
		pop.setFocusable(true);

		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both the shown text and the search filter take the status code, not the
				// orderStatus text.
				status_text.setText(objectOrderStatus.get(position)
						.getOrderStatusCode());
				status_text.setTextColor(Color.parseColor("#444444"));
				orderStatusCode = objectOrderStatus.get(position)
						.getOrderStatusCode();
				pop.dismiss();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		if (pop.isShowing()) {
			pop.dismiss();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		} else {
			int screenwidth = getWindowManager().getDefaultDisplay().getWidth();
			pop.setWidth(screenwidth);
			pop.showAsDropDown(status, -1, 0);
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// -1 is RESULT_OK. Any of the three request codes sets the flag, and the lifecycle
		// delivers this before onResume, which then skips the reload.
		if (resultCode == -1) {
			isDetail = "yes";

		}
	}

	/**
	 * Copies the id, token, username and type from the identity preferences into the static
	 * Constants; empty strings stand in for missing keys.
	 */
	private void getGlobalSharedPreferences() {
		Constants.user_id = mPref.getString("id", "");
		Constants.access_token = mPref.getString("token", "");
		Constants.author = mPref.getString("username", "");
		Constants.customer_type = mPref.getString("type", "");
	}

	/**
	 * The parameter becomes the request code, so one request serves both popups. postCallback
	 * tells venues from statuses by this code alone.
	 */
	private void GetVenuesName(int i) {

		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_id", Constants.user_id);
			jObj.put("access_token", Constants.access_token);

			// isFinance is false only when the stored customer type equals "COP"; any other value,
			// including empty, sends true.
			if (Constants.customer_type.equals("COP")) {
				jObj.put("isFinance", false);
			} else {
				jObj.put("isFinance", true);
			}

			HttpUtils.doPostJson(ActivityJobOrderView.this, getResources()
					.getString(R.string.dialogLoadingTitle),
					"http://jobs.example:10008/HiTCC_WebApi/api/GetVenuesName", jObj.toString(), i,
					this);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}
}

/*
 * Shows a paged, pull-to-refresh list of booked jobs filtered by a start and end date. onCreate
 * sets a default start date one year back, builds the list and requests page 0. The header icon
 * opens a dialog with two date buttons whose picks are stored in the "identity" preferences, and
 * its search button reloads from page 0. getBookJobList turns the buttons' dd/MM/yyyy text into
 * yyyy-MM-dd and posts the request. postCallback then replaces or extends the shared data list,
 * updates hasNext and rolls page back on failure.
 */
package com.valvadex.hitcc.job.home;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjBookedJob;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.valvadex.hitcc.util.IsNullUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
 * @description  预约的job
 *****************************************************************************/
public class ActivityBookJob extends BaseActivity implements InterfaceJSONPost {

	GlobalFunctions functions = new GlobalFunctions();
	GlobalVariables vars = new GlobalVariables();

	private PullToRefreshListView pullToRefreshListView;
	private BookJobAdapter bookJobAdapter;
	private ProgressDialog preDialog;
	/**
	 * Backs the adapter: it is cleared when page 0 arrives and appended to for later pages, and it
	 * gets a single NO_DATA placeholder row on an empty first page or a server error.
	 */
	private List<ObjBookedJob> data = new ArrayList<ObjBookedJob>();
	Button startDateBtn;
	Button enddateButton;
	Button searchBtn;
	GlobalSharedPreferences mPrefID;
	/**
	 * Zero-based index sent as p_page_index: pull-up increments it, pull-down and search reset it
	 * to 0, and a failed response decrements it.
	 */
	int page = 0;
	boolean hasNext = true;// 是否有第二页

	Calendar c;
	AlertDialog dateDialog;
	MyDatePickerDialog enddatedialog;
	MyDatePickerDialog startdatedialog;
	/**
	 * Default start date used until a date button exists; the month is kept 1-based and the year
	 * one behind the current one.
	 */
	int v_year, v_month, v_day;

	boolean hasShowDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_job_avail_list);
		setTitle(R.string.bookedjob);
		c = Calendar.getInstance();
		// Calendar months are 0-based, so adding 1 stores the calendar month (index 2 becomes 3).
		v_year = c.get(Calendar.YEAR) - 1; 
		v_month = c.get(Calendar.MONTH) + 1; 
		v_day = c.get(Calendar.DAY_OF_MONTH);
		// Must run before the first request, because postCallback uses pullToRefreshListView and
		// bookJobAdapter.
		initView();

		// Header fields not declared in this class are looked up here, and the date icon is shown
		// as the right-hand action.
		right = (RelativeLayout) findViewById(R.id.right);
		title_text = (TextView) findViewById(R.id.title_text);
		right_textview = (TextView) findViewById(R.id.right_textview);
		right_imageview = (ImageView) findViewById(R.id.right_imageview);
		right_imageview.setBackgroundResource(R.drawable.choco_date_icon);
		right.setVisibility(View.VISIBLE);
		right_imageview.setVisibility(View.VISIBLE);

		// No dialog has been opened yet, so the date buttons are null and the request falls back
		// to the v_* fields and an empty end date.
		getBookJobList(page);
	}

	@Override
	public void onRightClick(View v) {
		// A new dialog and new buttons are built on every click, so getBookJobList always reads
		// the buttons of the latest dialog.
		dateDialog = new AlertDialog.Builder(ActivityBookJob.this).create();
		View dialog_view = LayoutInflater.from(ActivityBookJob.this).inflate(R.layout.dialog_book_datepicker, null);
		dateDialog.setView(dialog_view);
		dateDialog.show();
		dateDialog.setCancelable(true);
		startDateBtn = (Button) dialog_view.findViewById(R.id.startDate);
		enddateButton = (Button) dialog_view.findViewById(R.id.endDate);
		searchBtn = (Button) dialog_view.findViewById(R.id.searchBtn);

		if (mPrefID == null)
			mPrefID = new GlobalSharedPreferences(this, "identity");
		String starttime = mPrefID.getString("starttime", "");
		String endtime = mPrefID.getString("endtime", "");

		// With no saved start date, the default is padded on the day only, giving text like
		// "05/3/…". This still parses with dd/MM/yyyy.
		if (starttime.equals("")) {
				if(v_day<10){
					startDateBtn.setText("0" + v_day + "/" + v_month + "/" + v_year);
				}else{
					startDateBtn.setText(v_day + "/" + v_month + "/" + v_year);
				}
		} else {
			startDateBtn.setText(starttime);
		}

		// With no saved end date, the same day and month are used one year later, which is the
		// current date.
		if (!endtime.equals("")) {
			enddateButton.setText(endtime);
		} else {
				if(v_day<10){
					enddateButton.setText("0" + v_day + "/" + v_month + "/" + (v_year + 1));
				}else{
					enddateButton.setText(v_day + "/" + v_month + "/" + (v_year + 1));
				}
		}
		

		startDateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int v_year, v_month, v_day;
				// Reads the button text back into picker values: splitting on a space, then on
				// '/', gives [day, month, year], and the month is turned back to 0-based. Empty
				// text falls back to today.
				if (IsNullUtils.isNull(startDateBtn.getText().toString().trim())) {
					v_year = c.get(Calendar.YEAR);
					v_month = c.get(Calendar.MONTH);
					v_day = c.get(Calendar.DAY_OF_MONTH);
				} else {
					String[] str = startDateBtn.getText().toString().trim().split(" ");
					String[] strs = str[0].split("/");
					v_year = Integer.valueOf(strs[2]);
					v_month = Integer.valueOf(strs[1]) - 1;
					v_day = Integer.valueOf(strs[0]);
				}

				// The picker writes the padded date to the button and saves it as "starttime"
				// between editOpen and editClose, so the next dialog restores it.
				startdatedialog = new MyDatePickerDialog(ActivityBookJob.this, 
						AlertDialog.THEME_HOLO_LIGHT,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								if(dayOfMonth<10){
									String starttime=("0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
									startDateBtn.setText(starttime);
									mPrefID.editOpen();
									mPrefID.putString("starttime", starttime);
									mPrefID.editClose();
								}else{
									String starttime=(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
									startDateBtn.setText(starttime);
									mPrefID.editOpen();
									mPrefID.putString("starttime", starttime);
									mPrefID.editClose();
								}
							}
						}, v_year, v_month, v_day);
				// The flag is passed as both value and mask, so only that window flag changes.
				startdatedialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				startdatedialog.show();

			}
		});

		enddateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int v_year, v_month, v_day;
				// Same handling as the start button, but it checks for empty text with TextUtils
				// and saves under "endtime".
				if (TextUtils.isEmpty(enddateButton.getText().toString().trim())) {
					v_year = c.get(Calendar.YEAR);
					v_month = c.get(Calendar.MONTH);
					v_day = c.get(Calendar.DAY_OF_MONTH);
				} else {
					String[] str = enddateButton.getText().toString().trim().split(" ");
					String[] strs = str[0].split("/");
					v_year = Integer.valueOf(strs[2]);
					v_month = Integer.valueOf(strs[1]) - 1;
					v_day = Integer.valueOf(strs[0]);
				}

				enddatedialog = new MyDatePickerDialog(ActivityBookJob.this, 
						AlertDialog.THEME_HOLO_LIGHT,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								if(dayOfMonth<10){
									String endtime=("0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
									enddateButton.setText(endtime);
									mPrefID.editOpen();
									mPrefID.putString("endtime", endtime);
									mPrefID.editClose();
								}else{
									String endtime=(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
									enddateButton.setText(endtime);
									mPrefID.editOpen();
									mPrefID.putString("endtime", endtime);
									mPrefID.editClose();
								}
							}
						}, v_year, v_month, v_day);
				enddatedialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				enddatedialog.show();

			}
		});


		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is reset first because postCallback reads the field page, not the
				// argument, to decide whether to clear the list.
				page = 0;
				getBookJobList(0);
				dateDialog.dismiss();
			}
		});	
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.jobList);
		// BOTH enables pull-down at the header and pull-up at the footer. The (true, false)
		// proxies label the header and the (false, true) proxies label the footer.
		pullToRefreshListView.setMode(Mode.BOTH);

		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_to_refresh_release_label));

		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_label));
		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Waits 500 ms off the UI thread, then goes back to it, because the request and
				// the list changes must run on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A visible header means pull-down, which reloads from page 0.
									// Otherwise it is pull-up, which asks for the next page only
									// while hasNext is true.
									if (refreshView.isHeaderShown()) {
										hasShowDialog = false;
										page = 0;
										getBookJobList(page);

									} else {
										if (hasNext) {
											// Incremented before the request; if the page fails,
											// postCallback steps it back so the next pull retries
											// it.
											page++;
											getBookJobList(page);
										} else {
											Toast.makeText(ActivityBookJob.this, ActivityBookJob.this.getString(R.string.last_page), Toast.LENGTH_SHORT).show();
											// No request is sent here, so the refresh indicator
											// must be ended directly.
											pullToRefreshListView.onRefreshComplete();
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
		bookJobAdapter = new BookJobAdapter(this, data);
		pullToRefreshListView.setAdapter(bookJobAdapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is one higher than the adapter index, so 1 is subtracted.
				// Tapping the selected row again clears the selection (-1).
				if (bookJobAdapter.getSelectPosition() == position - 1) {
					bookJobAdapter.setSelectPosition(-1);
				} else {
					bookJobAdapter.setSelectPosition(position - 1);
				}
				bookJobAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * The parameter shadows the field page; callers set the field first, since postCallback relies
	 * on it.
	 */
	private void getBookJobList(int page) {
		mPrefID = new GlobalSharedPreferences(this, "identity");

		SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfoutput = new SimpleDateFormat("yyyy-MM-dd");

		JSONObject jObj = new JSONObject();
		try {

			jObj.put("user_id", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
			jObj.put("p_page_index", page);
			// Each page holds at most 8 rows.
			jObj.put("p_maximum_rows", 8);

			String starttime=null;
			if (startDateBtn == null) {
				// Before the dialog is used, the start date is sent unpadded as year-month-day
				// from the v_* fields.
				jObj.put("req_start_date", v_year + "-" + v_month + "-" + v_day);
			} else {
				try {
					// For example, "07/3/…" is sent as "…-03-07". If parsing fails, starttime
					// stays null and null is put.
					Date startDates = sdfInput.parse(startDateBtn.getText().toString());
					starttime=sdfoutput.format(startDates);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				jObj.put("req_start_date",starttime);
			}

			String endtime=null;
			if (enddateButton == null) {
				jObj.put("req_end_date", "");
			} else {
				try {
					Date endDates = sdfInput.parse(enddateButton.getText().toString());
					endtime=sdfoutput.format(endDates);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				jObj.put("req_end_date", endtime);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posts with request code 0 and this activity as the callback, so the reply arrives in
		// postCallback.
		HttpUtils.doPostJson(this,getString(R.string.pull_to_refresh_footer_refreshing_label), "http://api.example:10008/WebApi/api/GetBookedJobData", jObj.toString(),
				0, this);
	}

	@Override
	public void postCallback(int requestCode, String result) {
		// preDialog is only dismissed for page 0 and when it is set.
		hasShowDialog = false;
		if (page == 0)
			if (preDialog != null)
				preDialog.dismiss();
		// An empty result is treated as a connection failure.
		if (!result.equals("")) {
			try {
				List<ObjBookedJob> jobList = new ArrayList<ObjBookedJob>();
				JSONObject reJson = new JSONObject(result);
				// A missing "status" throws here and goes to the catch, which rolls the page back.
				reJson.getString("status");

				if (HttpResponseStatus.isSuccess(reJson) == 200) {
					JSONArray arr = reJson.getJSONArray("BookedJobsData");
					Gson gson = new Gson();
					jobList = gson.fromJson(arr.toString(),
							new TypeToken<List<ObjBookedJob>>() {
							}.getType());
					if (page == 0) {
						data.clear();
						// An empty first page shows one placeholder row carrying the booking
						// status text instead of a blank list.
						if (jobList.size() == 0) {
							ObjBookedJob job = new ObjBookedJob();
							job.setCustomer_name("NO_DATA");
							job.setVenue_name("NO_DATA");
							job.setStatus(getString(R.string.bookingjob));
							jobList.add(job);
						}
					}
				} else if (HttpResponseStatus.isSuccess(reJson) == 401) {
					// For 401, jobList stays empty, so data is unchanged but the refresh still
					// completes below.
					tokenWrong("");
				} else {
					// Any other code appends a placeholder row with the server's message. On later
					// pages it goes after the rows already loaded.
					if (page == 0) {
						data.clear();
					}
					ObjBookedJob job = new ObjBookedJob();
					job.setCustomer_name("NO_DATA");
					job.setVenue_name("NO_DATA");
					job.setStatus(reJson.getString("message"));
					jobList.add(job);
				}
				// For page 0 the list was cleared above, so this replaces the contents. For later
				// pages it appends.
				data.addAll(jobList);
				pullToRefreshListView.onRefreshComplete();
				bookJobAdapter.notifyDataSetChanged();
				// Read after the list is updated. If the key is missing, the catch still steps
				// page back even though rows were added.
				hasNext = reJson.getBoolean("p_has_next_page");
			} catch (JSONException e) {
				e.printStackTrace();
				// Steps page back so the failed page is asked for again. Page 0 is never
				// decremented.
				if (page > 0) {
					page--;
				}
				Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
				pullToRefreshListView.onRefreshComplete();
			}
		} else {
			if (page > 0) {
				page--;
			}
			Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
			pullToRefreshListView.onRefreshComplete();
		}
	}

}

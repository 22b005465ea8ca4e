/*
 * Shows one month's completed jobs in a pull-to-refresh list, requested eight rows per page. The
 * constructor records today's day, month and year. initView builds a CalendarAdapter from those
 * values and a month offset, and the previous/next buttons shift that offset, rebuild the adapter,
 * relabel the header and reload page 0. getJobList posts the staff id, token, shown year and
 * month, and page index. postCallback parses the reply into the shared data list, which
 * AdapterJObComplete renders. The fields page, hasNext and hasShowDialog tie the refresh listener,
 * the request and the callback together: a page-0 reply replaces the list, and later pages append
 * to it.
 */
package com.valvadex.hitcc.job.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjJobComp;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ActivityJobListCom extends BaseActivity implements
		View.OnClickListener, InterfaceJSONPost {
	GlobalFunctions functions = new GlobalFunctions();
	GlobalSharedPreferences mPrefID;
	GlobalVariables vars = new GlobalVariables();

	private ProgressDialog preDialog;

	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;

	private String currentDate = "";
	/**
	 * Month offset from the current month; negative values mean earlier months. It is changed only
	 * by the previous/next buttons.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;

	private LinearLayout btn_prev_month;
	private LinearLayout btn_next_month;

	private TextView topText = null;

	/**
	 * The date is formatted as d/M/yyyy without zero padding and split on "/", so index 0 is the
	 * day, 1 the month and 2 the year; parseInt reads one- or two-digit parts alike.
	 */
	public ActivityJobListCom() {

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");

		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("/")[2]);
		month_c = Integer.parseInt(currentDate.split("/")[1]);
		day_c = Integer.parseInt(currentDate.split("/")[0]);

		page = 0;
		hasShowDialog = true;

	}

	/**
	 * Rebuilt on every month change; the header text and each request read the shown year and
	 * month from it, so it must be replaced before either runs.
	 */
	private CalendarAdapter calV = null;
	private PullToRefreshListView pullToRefreshListView;

	private AdapterJObComplete adapterJObComplete;
	private List<ObjJobComp> data = new ArrayList<ObjJobComp>();

	/**
	 * Index of the last requested page. At 0 the next successful reply clears data before adding
	 * rows; above 0 it appends.
	 */
	int page = 0;
	/**
	 * Taken from the last reply's p_has_next_page; the footer pull asks for another page only
	 * while this is true.
	 */
	boolean hasNext = true;
	/**
	 * Set false by the first callback and by header pulls, so only the initial load passes a label
	 * to the request.
	 */
	boolean hasShowDialog = true;

	private LinearLayout complete_job_layout;
	private LinearLayout lv_nodata;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setTitle(R.string.titleCompletedJob);
		setContentView(R.layout.com_job_list);

		initView();
		getJobList(page);
	}

	/**
	 * The parameter shadows the field, but postCallback reads the field, so callers set the field
	 * first (page = 0, or ++page) and then pass it. calV and mPrefID must already exist, so
	 * initView has to run before this.
	 */
	private void getJobList(int page) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("staffId", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));

			jObj.put("year", calV.getShowYear());
			jObj.put("month", calV.getShowMonth());

			jObj.put("p_page_index", page);
			// Page size: each request asks for eight rows.
			jObj.put("p_maximum_rows", 8);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only a page-0 request made while hasShowDialog is still true passes a label string as
		// the second argument; every other request passes null there.
		if (page == 0 && hasShowDialog) {
			HttpUtils
					.doPostJson(
							ActivityJobListCom.this,
							getString(R.string.pull_to_refresh_footer_refreshing_label),
							"http://jobs.example:10008/WebApi/api/GetCompletedJob", jObj.toString(), 0,
							this);
		} else {

			HttpUtils.doPostJson(ActivityJobListCom.this, null,
					"http://jobs.example:10008/WebApi/api/GetCompletedJob", jObj.toString(), 0, this);
		}
	}

	private void initView() {
		// Created before any request, because getJobList reads the id and token from it.
		mPrefID = new GlobalSharedPreferences(this, "identity");

		complete_job_layout = (LinearLayout) findViewById(R.id.complete_job_layout);
		complete_job_layout.setBackgroundColor(getResources().getColor(
				R.color.lay_bg));
		// 0 is the value of View.VISIBLE.
		complete_job_layout.setVisibility(0);

		Resources res = getResources();

		// Built from offsets 0 and 0, so the first shown month is the current one.
		calV = new CalendarAdapter(this, res, jumpMonth, jumpYear, year_c,
				month_c, day_c);

		topText = (TextView) findViewById(R.id.tv_month);
		addTextToTopTextView(topText);

		btn_prev_month = (LinearLayout) this.findViewById(R.id.btn_prev_month);
		btn_next_month = (LinearLayout) this.findViewById(R.id.btn_next_month);
		btn_prev_month.setOnClickListener(this);
		btn_next_month.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.jobList);
		adapterJObComplete = new AdapterJObComplete(ActivityJobListCom.this,
				data);
		pullToRefreshListView.setAdapter(adapterJObComplete);

		// BOTH enables pulling down from the top (header, reload) and up from the bottom (footer,
		// next page).
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// getLoadingLayoutProxy(true, false) addresses the header labels and (false, true) the
		// footer labels below.
		pullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		pullToRefreshListView
				.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						getString(R.string.pull_to_refresh_refreshing_label));
		pullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(
						getString(R.string.pull_to_refresh_release_label));
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.pull_to_refresh_footer_label));

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// A worker thread waits 500 ms, then hands the work back through
						// runOnUiThread, because getJobList and the refresh calls touch views.
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(500);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A header pull reloads page 0 with no dialog label. A
											// footer pull fetches the next page only if the last
											// reply reported one; otherwise it shows a toast and
											// ends the spinner here, since no callback will arrive
											// to end it.
											if (refreshView.isHeaderShown()) {

												hasShowDialog = false;
												page = 0;

												getJobList(page);

											} else {

												if (hasNext) {
													// The pre-increment updates the field before the
													// request, so the callback sees the new index and
													// appends; e.g. page 1 becomes 2 and asks for the
													// third page.
													getJobList(++page);
												} else {

													Toast.makeText(
															ActivityJobListCom.this,
															getString(R.string.last_page),
															Toast.LENGTH_SHORT)
															.show();
													pullToRefreshListView
															.onRefreshComplete();
												}

											}

										}
									});

								} catch (Exception ee) {
									ee.printStackTrace();
								}

							}
						});
						t.start();

					}

				});
	}

	/**
	 * Maps the shown month 1–12 to a three-letter label and appends the shown year, e.g. month "3"
	 * gives "MAR" followed by a space and the year. Any other month number leaves only the space
	 * and year.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		switch (Integer.parseInt(calV.getShowMonth())) {
		case 1:
			textDate.append("JAN");
			break;
		case 2:
			textDate.append("FEB");
			break;
		case 3:
			textDate.append("MAR");
			break;
		case 4:
			textDate.append("APR");
			break;
		case 5:
			textDate.append("MAY");
			break;
		case 6:
			textDate.append("JUN");
			break;
		case 7:
			textDate.append("JUL");
			break;
		case 8:
			textDate.append("AUG");
			break;
		case 9:
			textDate.append("SEP");
			break;
		case 10:
			textDate.append("OCT");
			break;
		case 11:
			textDate.append("NOV");
			break;
		case 12:
			textDate.append("DEC");
			break;
		}
		textDate.append(" ").append(calV.getShowYear());

		view.setText(textDate);

		view.setTypeface(Typeface.DEFAULT_BOLD);

	}

	/**
	 * Renders each ObjJobComp in data either as a job row or as a single message row marked with
	 * the name NO_DATA.
	 */
	public class AdapterJObComplete extends ArrayAdapter<ObjJobComp> {

		Context context;
		List<ObjJobComp> alJob = null;

		public AdapterJObComplete(Context context, List<ObjJobComp> objects) {
			super(context, 0, 0, objects);
			alJob = objects;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.com_job_list_item3, null);
			TextView name = (TextView) view.findViewById(R.id.userName);
			TextView userAddress = (TextView) view
					.findViewById(R.id.userAddress);
			TextView times = (TextView) view.findViewById(R.id.textContent);
			LinearLayout ll_addres = (LinearLayout) view
					.findViewById(R.id.ll_addres);
			LinearLayout lv_content = (LinearLayout) view
					.findViewById(R.id.lv_content);
			lv_nodata = (LinearLayout) view.findViewById(R.id.lv_nodata);
			TextView tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
			View view1 = (View) view.findViewById(R.id.view1);
			LinearLayout lv_user = (LinearLayout) view.findViewById(R.id.lv_user);

			ObjJobComp objJobComp = alJob.get(position);
			// "NO_DATA" rows only carry a message to show in place of the list
			if(objJobComp.getCustomerName().equalsIgnoreCase("NO_DATA")){

				// In a NO_DATA row, workingDateTime carries the message text, which goes into
				// tv_nodata while the job parts are hidden.
				ll_addres.setVisibility(View.GONE);
				lv_nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText(objJobComp.getWorkingDateTime());
				view1.setVisibility(View.GONE);
				lv_user.setVisibility(View.GONE);
				lv_content.setVisibility(View.GONE);
			}else {
				if (objJobComp != null) {

					name.setText(objJobComp.getCustomerName());
					String customerAddress = objJobComp.getVenueName();

					// The venue line appears only for a non-null, non-empty venue name; otherwise
					// its whole block is hidden.
					if (customerAddress!=null&&!customerAddress.equals("")) {
						userAddress.setText(customerAddress);
						lv_user.setVisibility(View.VISIBLE);
					}else {
						lv_user.setVisibility(View.GONE);
					}
					times.setText(objJobComp.getWorkingDateTime());



				}
			}

			return view;
		}

		@Override
		public int getCount() {
			return alJob.size();
		}

		/**
		 * Rebinds alJob to the activity's data list after notifying, so getCount and getView read
		 * that list.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			alJob = data;
		}

	}

	@Override
	public void onClick(View v) {

		// Both buttons move the offset by one month, rebuild calV, redraw the header and request
		// page 0, so the reply replaces the previous month's rows.
		switch (v.getId()) {

		case R.id.btn_prev_month:
			jumpMonth--; // Subtract step months

			calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c);

			addTextToTopTextView(topText); // Draw column header

			page = 0;

			getJobList(page);

			break;
		case R.id.btn_next_month:
			jumpMonth++;

			calV = new CalendarAdapter(this, this.getResources(), jumpMonth,
					jumpYear, year_c, month_c, day_c);

			addTextToTopTextView(topText); // Draw column header

			page = 0;

			getJobList(page);

			break;

		}

	}

	@Override
	public void postCallback(int flag, String output) {
		hasShowDialog = false;

		if (!output.equals("")) {
			try {
				List<ObjJobComp> objJobList = new ArrayList<ObjJobComp>();

				JSONObject jsonObject = new JSONObject(output);
				int statusCode = HttpResponseStatus.isSuccess(jsonObject);
				// On 200, CompletedJobData is parsed with Gson. On page 0 the list is cleared, and
				// an empty result becomes one NO_DATA row carrying the completed-job message.
				if (statusCode == 200) {

					JSONArray jsonArrayJobList = jsonObject
							.getJSONArray("CompletedJobData");
					Gson gson = new Gson();
					objJobList = gson.fromJson(
							jsonArrayJobList.toString(),
							new TypeToken<List<ObjJobComp>>() {
							}.getType());

					if (page == 0){
						data.clear();

						if (objJobList.size() == 0) {
							ObjJobComp objJobComp = new ObjJobComp();
							objJobComp.setCustomerName("NO_DATA");
							objJobComp.setVenueName("NO_DATA");
							objJobComp.setWorkingDateTime(getString(R.string.completedjob));
							objJobList.add(objJobComp);

						}
					}
				}else if(statusCode==401){
					// On 401 nothing is added; objJobList stays empty, but the list is still
					// refreshed below.
					tokenWrong("");
				}else {
					// For any other status the server's message becomes a NO_DATA row. On page 0
					// it replaces the list; on later pages it is appended after the existing rows.
					if (page == 0) {
						data.clear();
					}
					ObjJobComp objJobComp = new ObjJobComp();
					objJobComp.setCustomerName("NO_DATA");
					objJobComp.setVenueName("NO_DATA");
					objJobComp.setWorkingDateTime(jsonObject.getString("message")
							);
					objJobList.add(objJobComp);

				}

				// data is filled before notifyDataSetChanged, so the adapter's rebind and redraw
				// see the new rows.
				data.addAll(objJobList);
				pullToRefreshListView.onRefreshComplete();
				adapterJObComplete.notifyDataSetChanged();
				// Read last; if the key is missing, the JSONException lands in the catch after the
				// list has already been updated, and hasNext keeps its old value.
				hasNext = jsonObject.getBoolean("p_has_next_page");
			} catch (JSONException e) {
				e.printStackTrace();
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(ActivityJobListCom.this,
						R.string.dialogErrorInvalidData, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// After a failed later-page request, the index is rolled back so the next footer pull
			// asks for the same page again.
			if (page > 0) {
				page--;
			}
			pullToRefreshListView.onRefreshComplete();

			Toast.makeText(
					this, getString(R.string.connect_fail),
					Toast.LENGTH_LONG).show();
		}

	}

}

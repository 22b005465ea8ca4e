/*
 * Lists replacement jobs eight rows per page in a pull-to-refresh list and opens
 * ActivityJobRepConfirm for a tapped job. onResume requests page 0 each time the activity comes to
 * the front. Header and footer pulls reload or fetch the next page through the same getJobList.
 * postCallback parses the reply into the shared data list rendered by AdapterJObReplace, and it
 * enables item taps only when the first row is a real job. page, hasNext and hasShowDialog carry
 * state between the listener, the request and the callback; a page-0 reply replaces the list, and
 * later pages append.
 */
package com.valvadex.hitcc.job.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjJobReplace;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ActivityJobListRep extends BaseActivity implements
		View.OnClickListener, InterfaceJSONPost {
	GlobalFunctions functions = new GlobalFunctions();
	GlobalSharedPreferences mPrefID;
	GlobalVariables vars = new GlobalVariables();

	private ProgressDialog preDialog;

	private PullToRefreshListView pullToRefreshListView;
	private AdapterJObReplace adapterJObReplace;
	private List<ObjJobReplace> data = new ArrayList<ObjJobReplace>();

	int page = 0;
	boolean hasNext = true;
	boolean hasShowDialog = true;
	private RelativeLayout rt_replace;
	private LinearLayout lv_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setTitle(R.string.titleReplacementJob);
		setContentView(R.layout.com_job_list);
		// The list is created before initView so the adapter receives this same instance;
		// notifyDataSetChanged also rebinds to it.
		data = new ArrayList<ObjJobReplace>();
		initView();

	}

	@Override
	protected void onResume() {
		// Runs on first start and on every return to this screen, such as coming back from the
		// confirm screen, so the list is reloaded from page 0 and replaced.
		page = 0;
		getJobList(page);
		super.onResume();
	}

	/**
	 * Installs the tap handler; postCallback calls it after each reply whose first row is a real
	 * job.
	 */
	private void onItemClick() {
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg3 is the row id, which for an ArrayAdapter equals the item's index in its
				// list, so it indexes data directly.
				ObjJobReplace objJob = data.get((int) arg3);

				// The job is handed over through this static call before the screen starts; the
				// Intent itself carries no extras.
				ActivityJobRepConfirm.JobRepConfirm(objJob);
				Intent intent = new Intent(ActivityJobListRep.this,
						ActivityJobRepConfirm.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Like the field it shadows, page is the index the callback will read, so callers update the
	 * field before calling.
	 */
	private void getJobList(final int page) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("staffId", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
			jObj.put("p_page_index", page);
			jObj.put("p_maximum_rows", 8);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only a page-0 request made while hasShowDialog is still true passes a label string; all
		// later requests pass null.
		if (page == 0 && hasShowDialog) {
			HttpUtils
					.doPostJson(
							ActivityJobListRep.this,
							getString(R.string.pull_to_refresh_footer_refreshing_label),
							"http://jobs.example:10008/WebApi/api/GetJobReplacementData", jObj.toString(), 0,
							this);
		} else {

			HttpUtils.doPostJson(ActivityJobListRep.this, null,
					"http://jobs.example:10008/WebApi/api/GetJobReplacementData", jObj.toString(), 0, this);
		}
	}

	private void initView() {
		mPrefID = new GlobalSharedPreferences(this, "identity");

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.jobList);

		adapterJObReplace = new AdapterJObReplace(ActivityJobListRep.this, data);
		pullToRefreshListView.setAdapter(adapterJObReplace);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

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
						// Waits 500 ms off the UI thread, then does the reload or next-page
						// request on the UI thread.
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(500);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A header pull reloads page 0 without a label. A
											// footer pull fetches page + 1 if the last reply
											// reported more; otherwise it shows a toast and ends
											// the spinner itself.
											if (refreshView.isHeaderShown()) {

												hasShowDialog = false;
												page = 0;

												getJobList(page);

											} else {

												if (hasNext) {
													getJobList(++page);
												} else {// 到底部
													Toast.makeText(
															ActivityJobListRep.this,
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

	public class AdapterJObReplace extends ArrayAdapter<ObjJobReplace> {
		Context context;
		List<ObjJobReplace> alJOb;

		public AdapterJObReplace(Context context, List<ObjJobReplace> objects) {
			super(context, 0, 0, objects);
			alJOb = objects;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.com_job_list_item2, null);
			rt_replace = (RelativeLayout) view.findViewById(R.id.rt_replace);
			View view1 = (View) view.findViewById(R.id.view1);
			lv_nodata = (LinearLayout) view.findViewById(R.id.lv_nodata);
			TextView name = (TextView) view.findViewById(R.id.userName);

			TextView times = (TextView) view.findViewById(R.id.textContent);

			ObjJobReplace objJobReplace = alJOb.get(position);
			// Real rows show the original staff name and time. A null item or a NO_DATA row shows
			// the no-data block and hides the job row and divider.
			if (objJobReplace != null
					&& !objJobReplace.getCustomerName().equalsIgnoreCase(
							"NO_DATA")) {

				name.setText(objJobReplace.getOriginStaffName());
				times.setText(objJobReplace.getDateTime());
			}else {
				lv_nodata.setVisibility(View.VISIBLE);
				rt_replace.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}


			return view;
		}

		@Override
		public int getCount() {
			return alJOb.size();
		}

		/**
		 * After notifying, the adapter points at the activity's data list so later counts and rows
		 * come from it.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			alJOb = data;
		}

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void postCallback(int flag, String output) {
		// Cleared on the first reply, so later reloads, including those from onResume, pass no
		// label.
		hasShowDialog = false;

		if (!output.equals("")) {
			try {
				List<ObjJobReplace> objJobList = new ArrayList<ObjJobReplace>();

				JSONObject jsonObject = new JSONObject(output);
				int statusCode = HttpResponseStatus.isSuccess(jsonObject);
				// On 200, JobReplacementDataList is parsed with Gson. On page 0 the list is
				// cleared first, and an empty result becomes one NO_DATA row holding the
				// replacement message in processStatus.
				if (statusCode == 200) {

					JSONArray jsonArrayJobList = jsonObject
							.getJSONArray("JobReplacementDataList");
					Gson gson = new Gson();
					objJobList = gson.fromJson(
							jsonArrayJobList.toString(),
							new TypeToken<List<ObjJobReplace>>() {
							}.getType());

					if (page == 0) {
						data.clear();

						if (objJobList.size() == 0) {
							ObjJobReplace objJobComp = new ObjJobReplace();
							objJobComp.setCustomerName("NO_DATA");
							objJobComp.setProcessStatus(getString(R.string.replacement)
									);
							objJobList.add(objJobComp);

						}
					}
				} else if(statusCode==401){
					// On 401 nothing is added, and the list is still refreshed afterwards.
					tokenWrong("");
				}else {
					// For other statuses the server message becomes a NO_DATA row, replacing the
					// list on page 0 and appended otherwise.
					if (page == 0) {
						data.clear();
					}
					ObjJobReplace objJobComp = new ObjJobReplace();
					objJobComp.setCustomerName("NO_DATA");
					objJobComp.setProcessStatus(jsonObject.getString("message")
							);
					objJobList.add(objJobComp);
				}

				data.addAll(objJobList);
				pullToRefreshListView.onRefreshComplete();
				adapterJObReplace.notifyDataSetChanged();
				// Read after the list update; a missing key sends control to the catch with the
				// rows already shown.
				hasNext = jsonObject.getBoolean("p_has_next_page");

				// Items only open the confirm screen when real data is listed
				if(data.size()>0&&!data.get(0).getCustomerName().equalsIgnoreCase("NO_DATA")){
					onItemClick();
				} else {
					// Removes the tap handler so a NO_DATA placeholder opens nothing.
					pullToRefreshListView.setOnItemClickListener(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(ActivityJobListRep.this,
						R.string.dialogErrorInvalidData, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// Rolls back a failed next-page request so the following footer pull retries the same
			// page.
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

/*
 * Shows a paged, pull-to-refresh list of jobs for the signed-in staff member, in one of two modes
 * set in the static object field before launch: 0 lists bookable jobs and any other value lists
 * cancellable ones. Each onResume and each header pull resets page to 0 and posts a JSON request,
 * while a footer pull asks for the next page as long as hasNext holds. postCallback receives every
 * response, fills the shared data list that the inner adapter draws, and puts in a single
 * "NO_DATA" placeholder row when the first page is empty or the server reports an error. In mode
 * 0, confirming a row's button posts a booking and reloads page 0, while in other modes rows and
 * buttons open the cancel detail screen.
 */
package com.valvadex.hitcc.job.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.valvadex.hitcc.job.model.ObjJob;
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

/**
 * @功能描述: JOB 预订列表
 */
public class ActivityJobList extends BaseActivity implements View.OnClickListener,InterfaceJSONPost {
	private PullToRefreshListView pullToRefreshListView;
	private AdapterJOb adapterJOb;
	GlobalFunctions functions=new GlobalFunctions();
	GlobalVariables vars=new GlobalVariables();
	private LinearLayout nodata;
	//  static int object  可预订 取消 0 1
	static int  object ;
	/**
	 * Request codes handed to HttpUtils and passed back as resultCode to postCallback, which uses
	 * them to tell list loads from booking replies.
	 */
	final int GETDATA=0;
	final int POSTBOOK=1;
	/**
	 * The adapter renders this same list object, so every change here must be followed by
	 * adapterJOb.notifyDataSetChanged.
	 */
	private List< ObjJob> data=new ArrayList<ObjJob>();
	/**
	 * Zero-based page index; a footer pull raises it before the request, and postCallback lowers
	 * it again if that request returns an empty result.
	 */
	int page=0;
	boolean hasNext=true;
	private ProgressDialog preDialog;
	boolean hasShowDialog=true;
	GlobalSharedPreferences mPrefID;
	private RelativeLayout department,customer;//假创建的Head
	private View headView;
	private TextView company_name,company_department;
	/**
	 * Must be called before starting this activity, since onCreate picks the title, header and
	 * endpoints from object.
	 */
	public static   void JobList(int jOB_AVAILBLE  ){
		object=jOB_AVAILBLE;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);// 添加到Activity栈中
		setContentView(R.layout.com_job_avail_list);
		// Replaced before initView so that the adapter is built on this list.
		data= new ArrayList<>();
		initView();
		String titleName="";
		// Only mode 0 gets the header view; in other modes headView stays unset, which is why
		// setDate is only called when object is 0.
		switch (object) {
		case 0:
			titleName = getResources().getString(R.string.titleAvailableJob);
			headerView();
			break;
		case 1:
			titleName = getResources().getString(R.string.titleCancelJob);
			break;
		default:
			break;
		}
		setTitle(titleName);
	}

	/*
	假设Head View
	 */
	private void setDate() {
		// Fills the header from the first job only and hides it while the list is empty.
		if (data.size() == 0) {
			headView.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < data.size(); i++) {
				headView.setVisibility(View.VISIBLE);
				department.setVisibility(View.VISIBLE);
				customer.setVisibility(View.VISIBLE);
				company_name.setText(data.get(0).getReq_customer_name().toString());
				company_department.setText(data.get(0).getReq_venue_name());

				// The venue row is hidden when the venue is null, empty or "NO_DATA".
				if (data.get(0).getReq_venue_name() == null ||
						data.get(0).getReq_venue_name().equals("") || data.get(0).getReq_venue_name().
						equalsIgnoreCase("NO_DATA")) {
					department.setVisibility(View.GONE);
				}
			}

			// A placeholder row keeps the header visible but hides its customer row, e.g. when the
			// first page comes back empty.
			if (data.get(0).getReq_customer_name().equalsIgnoreCase("NO_DATA")) {
				customer.setVisibility(View.GONE);
			}
		}

	}
	/*
	假设Head View
	 */
	private void headerView() {
		headView = LayoutInflater.from(this).inflate(R.layout.com_job_avail_headview, null);
		ListView mListView = pullToRefreshListView.getRefreshableView();
		mListView.addHeaderView(headView);
		// Kept hidden until setDate sees data.
		headView.setVisibility(View.GONE);
		department=(RelativeLayout)headView.findViewById(R.id.department);
		company_name=(TextView)headView.findViewById(R.id.company_name);
		company_department=(TextView)headView.findViewById(R.id.company_department);
		customer = (RelativeLayout)headView.findViewById(R.id.customer);

	}


	private void initView() {
		// The "identity" preferences supply the staff id and token sent with every request.
		mPrefID = new GlobalSharedPreferences(this, "identity");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.jobList);
		// BOTH allows pulling at the top to reload and at the bottom to load more;
		// getLoadingLayoutProxy(start, end) sets the labels for each end separately.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_label));
		// 下拉刷新
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Waits 500 ms off the UI thread, then switches back to it, because getJobList and
				// the views must run there.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
							runOnUiThread(new Runnable() {
								public void run() {
									// A header pull reloads page 0, and a footer pull loads the
									// next page.
									if (refreshView.isHeaderShown()) {
										//刷新完成隐藏对话框
										hasShowDialog=false;
										page = 0;
										getJobList(page);
									}else{
										if(hasNext){
											// Pre-increment, so after page 0 the request asks for
											// page 1.
											getJobList(++page);
										}else{
											Toast.makeText(ActivityJobList.this, getString(R.string.last_page),Toast.LENGTH_SHORT).show();
											// No request is sent here, so postCallback will not
											// end the refresh animation and it has to be ended
											// now.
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
		//		初始化数据
		List<ObjJob> data=this.data;
		// This local refers to the same list as the field, so the adapter sees later changes made
		// to data.
		adapterJOb=new AdapterJOb(this, data);
		pullToRefreshListView.setAdapter(adapterJOb);
	}
	// 每个条目点击
	private void onItemClick() {

		// Called again after each load that has real rows, replacing the earlier listener.
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				// In mode 0 a row tap does nothing; booking goes through the row's button.
				if (object!=0) {
					// The row id from ArrayAdapter is the position within the adapter, so it
					// indexes data directly.
					int postion= (int) arg3;
					ObjJob objJob= data  .get(postion);
					ActivityJobCancelDetail.JobCancelDetail(objJob);
					Intent intent =new Intent(ActivityJobList.this,ActivityJobCancelDetail.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 条目适配器
	 */

	public class AdapterJOb extends ArrayAdapter<ObjJob> {

		List<ObjJob> alJOb;
		Context context;

		public AdapterJOb(Context context, List<ObjJob> objects) {
			// Resource id 0 because getView inflates its own row layout.
			super(context, 0, 0, objects);
			this.alJOb=objects;
			this.context=context;
		}
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView.
			View v = LayoutInflater.from(context).inflate( R.layout.com_job_bookjob_item, null);
			// 预定时间
			TextView nameTextView = (TextView) v.findViewById(R.id.textContent);
			// 预定按钮
			final TextView timeTextView = (TextView) v.findViewById(R.id.toClick);
			// 公司名
			TextView company_name = (TextView) v.findViewById(R.id.company_name);
			// 公司部门
			TextView company_department = (TextView) v.findViewById(R.id.company_department);
			RelativeLayout rv_textContent = (RelativeLayout) v.findViewById(R.id.rv_textContent);
			RelativeLayout customer = (RelativeLayout) v.findViewById(R.id.customer);
			View iv_line = v.findViewById(R.id.view1);
			nodata=(LinearLayout)v.findViewById(R.id.lv_nodata);
			TextView tv_nodata = (TextView) v.findViewById(R.id.tv_nodata);



			final ObjJob objJob=alJOb.get(position);

			//空数据时只显示 "tv_nodata"
			if(objJob==null || objJob.getReq_customer_name().equalsIgnoreCase("NO_DATA")){
				nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText(objJob.getReq_date_time());
				rv_textContent.setVisibility(View.GONE);

				customer.setVisibility(View.GONE);

				iv_line.setVisibility(View.GONE);
			}else{
				//这里定义条目本身是可预订 还是 取消条目
				if(object ==0){
					timeTextView.setBackgroundResource(R.drawable.booking_icon);
				}else{
					timeTextView.setBackgroundResource(R.drawable.cancel_icon);
				}

				// 显示日期和时间
				nameTextView.setText(objJob.getReq_date_time());
				//公司名称
				company_name.setText(objJob.getReq_customer_name());
				// 公司部门名称
				company_department.setText(objJob.getReq_venue_name());

				// 条目中的预定按钮点击事件
				timeTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Mode 0 asks for confirmation before postBooking(position); the position
						// indexes alJOb, which is the data list.
						if(object==0){
							AlertDialog.Builder builderAlert = new AlertDialog.Builder(ActivityJobList.this);
							builderAlert.setTitle(getResources().getString(R.string.confirm_booking));
							builderAlert.setMessage(getResources().getString(R.string.Waiting_confirm));
							builderAlert.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
									postBooking(position);
								}
							});
							builderAlert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
								}
							});
							Dialog noticeDialog = builderAlert.create();
							noticeDialog.show();
						}else{
							// Hands the job to the detail screen through its static setter before
							// starting it.
							ActivityJobCancelDetail.JobCancelDetail(objJob);
							Intent intent =new Intent(ActivityJobList.this,ActivityJobCancelDetail.class);
							startActivity(intent);
						}
					}
				});
			}
			return v;
		}

		@Override
		public int getCount() {
			return alJOb.size();
		}


		@Override
		public void notifyDataSetChanged() {
			// Points alJOb back at data before notifying, so the adapter always counts and draws
			// the activity's list.
			alJOb=data;
			super.notifyDataSetChanged();
		}
	}

	/**
	 * @注释 获取JOB列表
	 */
	private void getJobList(int page){
		JSONObject jObj = new JSONObject();
		try {
			// Empty strings are sent when the preferences hold no id or token.
			jObj.put("staffId", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
			jObj.put("p_page_index", page);
			// Pages hold at most 8 rows.
			jObj.put("p_maximum_rows", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The mode chooses the URL, but both requests use GETDATA, so postCallback decides by
		// object which array to read.
		if (object==0) {
			HttpUtils.doPostJson(ActivityJobList.this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://jobs.example:10008/WebApi/api/GetAvailableJobData", jObj.toString(), GETDATA, this);
		}else {
			HttpUtils.doPostJson(ActivityJobList.this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://jobs.example:10008/WebApi/api/GetCancelJobData", jObj.toString(), GETDATA, this);
		}
	}
	/**
	 * @注释 条目上的预定按钮点击事件
	 */

	private void postBooking(int postion){
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("staffId", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
			// Reads the job at that index of data at the time the user confirms.
			jObj.put("orderDetailsId", data.get(postion).getOrderDetailsId());
			jObj.put("startDateTime", data.get(postion).getReqStartDate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.doPostJson(ActivityJobList.this, null, "http://jobs.example:10008/WebApi/api/BookingJob", jObj.toString(), POSTBOOK, this);
	}

	@Override
	public void postCallback(int resultCode, String result) {
		hasShowDialog=false;
		// An empty result is treated as a failed connection.
		if (!result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Throws JSONException when "status" is missing, which sends control to the catch
				// block.
				jsonObject.getString("status");
				// 200 is success, 401 means the token was rejected, and any other code is shown as
				// an error row.
				if(HttpResponseStatus.isSuccess(jsonObject)==200){
					if(resultCode==GETDATA){
						JSONArray array=null;
						if(object == 0){
							array=jsonObject.getJSONArray("AvailableJobData");
						}else{
							array=jsonObject.getJSONArray("CancelJobData");
						}
						List<ObjJob> list= new Gson().fromJson(array.toString(), new TypeToken<List<ObjJob>>() {}.getType());
						// Page 0 replaces the list and later pages append to it; an empty page 0
						// becomes one placeholder row whose date text is the availablejob or
						// canceljob string.
						if(page==0){
							data.clear();
							if(list.size()==0){
								ObjJob jobs=new ObjJob();
								jobs.setReq_date_time("NO_DATA");
								jobs.setReq_customer_name("NO_DATA");
								jobs.setReq_venue_name("NO_DATA");
								if (object==0) {
									jobs.setReq_date_time(getString(R.string.availablejob));
								}else {
									jobs.setReq_date_time(getString(R.string.canceljob));
								}
								list.add(jobs);
							}
						}
						data.addAll(list);
						pullToRefreshListView.onRefreshComplete();
						adapterJOb.notifyDataSetChanged();
						// Read after the list is updated; if the key is missing, the catch block
						// ends the refresh and shows an invalid-data toast, while the new rows
						// stay shown.
						hasNext=jsonObject.getBoolean("p_has_next_page");
						// rows are tapped only once real data is listed
						if(data.size()>0&&!data.get(0).getReq_customer_name().equalsIgnoreCase("NO_DATA")){
							onItemClick();
						}else{
							pullToRefreshListView.setOnItemClickListener(null);
						}

						if (object==0){
							setDate(); //假Head View
						}
					}else{
						// For a booking reply, each message in the array is toasted and page 0 is
						// reloaded; two messages give two toasts and two reloads.
						JSONArray array=jsonObject.getJSONArray("BookingJobData");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.get(i);
							String message = obj.get("message").toString();
							Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

							page=0;
							getJobList(page);
						}
					}
				}else if(HttpResponseStatus.isSuccess(jsonObject)==401){
					pullToRefreshListView.onRefreshComplete();
					// Ends the refresh and passes the rejected token to tokenWrong.
					tokenWrong("");
				}else{
					// Any other status replaces the whole list, whatever the page, with a single
					// placeholder that carries the server's message.
					data.clear();
					ObjJob jobs=new ObjJob();
					jobs.setReq_date_time("NO_DATA");
					jobs.setReq_customer_name("NO_DATA");
					jobs.setReq_venue_name("NO_DATA");
						jobs.setReq_date_time(jsonObject.getString("message"));
						data.add(jobs);
					pullToRefreshListView.onRefreshComplete();
					adapterJOb.notifyDataSetChanged();
					hasNext=jsonObject.getBoolean("p_has_next_page");
					if (object==0){
						setDate();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(this, R.string.dialogErrorInvalidData,Toast.LENGTH_SHORT ).show();

			}
		} else {
			// A failed footer load puts page back, so the next pull asks for the same page: a
			// failed page 2 leaves page at 1, and the next pull requests 2 again.
			if (resultCode == GETDATA && page > 0) {
				page--;
			}
			Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
			pullToRefreshListView.onRefreshComplete();
		}

	}

	@Override
	protected void onResume() {

		// Reloads the first page each time the screen returns, including its first showing after
		// onCreate.
		page = 0;
		getJobList(page);
		super.onResume();
	}

}

/*
 * Shows the detail rows of one job order in a pull-to-refresh expandable list, loading them from
 * the server one page at a time. onCreate reads the order id and number from the intent extras,
 * builds the views and requests page 0. Pulling down reloads page 0, and pulling up asks for the
 * next page while the server reports more. Each request goes through HttpUtils.doPostJson with
 * this activity as the callback, and postCallback parses the reply into objDetailDataList, a list
 * the adapter also holds. The fields page, hasNext and hasShowDialog carry paging state from a
 * request to its reply.
 */
package com.valvadex.hitcc.joborder;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjViewJobOrderDetailData;
import com.valvadex.hitcc.job.util.Constants;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticularDetailActivity extends ExpandableListActivity
		implements View.OnClickListener,InterfaceJSONPost {

	private RelativeLayout back;
	private TextView job_no_string;
	/**
	 * Both come from the launching intent's extras: job_order_id goes into every request, and
	 * order_No is only shown in the header.
	 */
	private String job_order_id,order_No;
	private PullToRefreshExpandableListView  myExpandableListView; //定义主扩展列表
	private MyExpandableListAdapter myExpandableListAdapter; //自定义Adapter
	
	GlobalVariables vars = new GlobalVariables();

	/**
	 * The adapter holds this same instance. A page 0 reply clears it and refills it, while later
	 * pages append, and rows show after notifyDataSetChanged.
	 */
	private List<ObjViewJobOrderDetailData> objDetailDataList = new ArrayList<ObjViewJobOrderDetailData>();
	/**
	 * Zero-based index of the last page asked for. postCallback reads this field to decide whether
	 * to clear the list, and steps it back by one when a later page fails.
	 */
	int page = 0;
	/**
	 * Set from has_next_page in each OK reply. When it is false, pulling up only shows the
	 * last-page toast.
	 */
	boolean hasNext = true;
	/**
	 * Stays true only until the first reply arrives or the user pulls down, so only the first load
	 * passes a progress message to doPostJson.
	 */
	boolean hasShowDialog = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.job_order_particulardetail);
		setTitle(R.string.JobOrderDetail);
		ActivityManager.addActivity(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		job_order_id = bundle.getString("job_order_id");
		order_No = bundle.getString("order_No");
		initView();
		GetJobOrderDetailsByNo(page);
		initData();
	}

	private void initData() {
		job_no_string.setText(order_No);

	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		job_no_string = (TextView) findViewById(R.id.job_no_string);
		myExpandableListView = (PullToRefreshExpandableListView) this.findViewById(R.id.myexpandableListView);//加载主控件
        myExpandableListAdapter = new MyExpandableListAdapter(this,objDetailDataList,R.layout.job_order_par_group_item,R.layout.job_order_par_child_item);
        this.setListAdapter(myExpandableListAdapter);//设置ExpandableListView的适配器
        
        
      //设置模式为顶部和底部都可刷新
        myExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置顶部刷新时显示的文字....
        myExpandableListView.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_to_refresh_pull_label));
        myExpandableListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.pull_to_refresh_refreshing_label));
        myExpandableListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label));
        
     // 设置底部刷新时显示的文字....
        myExpandableListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
        myExpandableListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
        myExpandableListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_label));

		// 加入刷新监听事件，不卡主线程
		myExpandableListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					public void onRefresh(
							final PullToRefreshBase<ExpandableListView> refreshView) {

						// A worker thread waits half a second and then hands control back to the
						// UI thread, where the paging fields and list views are changed.
						Thread thread = new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(500);
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// A pull-down always restarts at page 0 and shows no
											// progress message.
											if (refreshView.isHeaderShown()) {
												// 顶部刷新
												hasShowDialog = false;
												page = 0;
												GetJobOrderDetailsByNo(page);

											} else {
												// 底部刷新
												if (hasNext) {
													// The field is incremented before the request so
													// postCallback sees the new page. For example, after
													// pages 0 and 1 this asks for page 2.
													GetJobOrderDetailsByNo(++page);
												} else {

													Toast.makeText(
															ParticularDetailActivity.this,
															getString(R.string.last_page),
															Toast.LENGTH_SHORT)
															.show();
													// No request is made on this path, so the refresh
													// indicator has to be closed here or it keeps
													// spinning.
													myExpandableListView.onRefreshComplete();
												}
											}

										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
						thread.start();

					}
				});
		
	      	back.setOnClickListener(this);//设置监听;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回按钮
			// Both the back button and the hardware back key return RESULT_OK with the original
			// intent.
			Intent intent1 = this.getIntent();
			this.setResult(RESULT_OK, intent1);
			this.finish();
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent1 = this.getIntent();
			this.setResult(RESULT_OK, intent1);
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Asks for 8 rows at page_index. The parameter hides the field of the same name, and callers
	 * pass the field's current value. Only a first-load page 0 request shows a progress message;
	 * every other request passes null.
	 */
	private void GetJobOrderDetailsByNo(int page) {

		JSONObject jObj = new JSONObject();
		try {

			jObj.put("user_id", Constants.user_id);
			jObj.put("access_token", Constants.access_token);
			jObj.put("job_order_id", job_order_id);
			jObj.put("page_index", page);
			jObj.put("maximum_rows", "8");

			if (page == 0 && hasShowDialog) {

				HttpUtils
						.doPostJson(this,
								getString(R.string.pull_to_refresh_footer_refreshing_label),
								vars.GetJobOrderDetailsByNo, jObj.toString(),
								0, this);
			} else {
				HttpUtils.doPostJson(this, null, vars.GetJobOrderDetailsByNo,
						jObj.toString(), 0, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An OK status closes the refresh indicator, updates hasNext and, for page 0, clears the list
	 * before appending each row of jobOrderDetailDataList. A missing or null array leaves the list
	 * as it was. A "Token is wrong!" message logs the user out, and any other message is shown as
	 * a toast. On a non-OK message or a null or empty reply, page steps back so the next pull-up
	 * asks for the same page again.
	 */
	@Override
	public void postCallback(int resultCode, String result) {
		hasShowDialog = false;
		if (result != null && !result.equals("")) {
			System.out.println("result is "+result);
			if (!result.equals("")) {

				try {

					JSONObject jObj = new JSONObject(result);

					if (jObj.getString("status").equalsIgnoreCase("OK")) {
						myExpandableListView.onRefreshComplete();
						myExpandableListAdapter.notifyDataSetChanged();
						hasNext =  jObj.getBoolean("has_next_page");
						if (!jObj.isNull("jobOrderDetailDataList")) {
							JSONArray jArr = jObj
									.getJSONArray("jobOrderDetailDataList");
							if(page==0){
								
								objDetailDataList.clear();
							}
							for (int i = 0; i < jArr.length(); i++) {
								// Every field is read with getString, so a missing key throws
								// JSONException, which stops the loop. Rows added before it stay
								// in the list.
								JSONObject jComp = jArr.getJSONObject(i);
								ObjViewJobOrderDetailData obj = new ObjViewJobOrderDetailData();

								obj.setOrderDetails_id(jComp
										.getString("orderDetails_id"));
								obj.setOrderDetail_StartDate(jComp
										.getString("orderDetail_StartDate"));
								obj.setOrderDetail_EndDate(jComp
										.getString("orderDetail_EndDate"));
								obj.setOrderDetail_StartTime(jComp
										.getString("orderDetail_StartTime"));
								obj.setOrderDetail_EndTime(jComp
										.getString("orderDetail_EndTime"));
								obj.setRequest_Qty(jComp.getString("request_Qty"));
								obj.setConfirmed_Qty(jComp.getString("confirmed_Qty"));
								obj.setProcessed_Qty(jComp.getString("processed_Qty"));
								obj.setSPO_NO(jComp.getString("SPO_NO"));
								obj.setSPR_NO(jComp.getString("SPR_NO"));
								obj.setRemarks(jComp.getString("remarks"));

								objDetailDataList.add(obj);
							}
							myExpandableListAdapter.notifyDataSetChanged();
						}

					} else if (jObj.getString("message").equals(
							"Token is wrong!")) {

						tokenWrong(jObj.getString("message"));
					} else {
						Toast.makeText(this, jObj.getString("message"),
								Toast.LENGTH_SHORT).show();
						if (page > 0) page--;
						myExpandableListView.onRefreshComplete();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {
				Toast.makeText(this,
						getString(R.string.connect_fail),
						Toast.LENGTH_LONG).show();
				myExpandableListView.onRefreshComplete();
			}
		} else {
			Toast.makeText(this,
					getString(R.string.connect_fail),
					Toast.LENGTH_LONG).show();
			if (page > 0) page--;
			myExpandableListView.onRefreshComplete();
		}
	

	
	}
	/**
	 * Clears the saved token, type and password, drops the in-memory password, disconnects XMPP,
	 * removes the login user and contacts from the local database and stops push work. finishAll
	 * runs last, after LoginActivity has been started.
	 */
	private void tokenWrong(String message) {
		MyToast.showToast(this, this.getResources().getString(R.string.token_error));
		GlobalVariables vars = this.vars;
		SharedPreferences sp= this.getSharedPreferences("identity",
				Context.MODE_PRIVATE);
		sp.edit().putString("token","")
		.putString("type","")
		.putString("company_user_pwd","").commit();
		vars.IS_RUNNING=false;
		vars.LOGIN_USER_PWD=null;
		XmppConnectionManager.getInstance().disconnect();
		vars.LOGIN_USER_PWD="";
		//删除数据库中登录用户信息
		DBAdapter db = new DBAdapter(this);
		db.open();
		db.deleteUser();
		//删除数据库中联系人登陆的信息
		db.friendsDeleteAllByLoginId();
		PushManager.stopWork(this);
		Intent intent = new Intent(this,LoginActivity.class);
		this.startActivity(intent);
		ActivityManager.finishAll();
	}

	@Override
	protected void onDestroy() {
		ActivityManager.removeActivity(this);
		super.onDestroy();
	}
   


 
           

		
}

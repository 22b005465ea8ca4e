/*
 * Shows a paged list of staff referred by the signed-in staff member, fetched from a web API and
 * drawn by the inner adapter. onCreate builds the view and requests page 0. Pulling the header
 * down reloads from page 0, and pulling the footer up asks for the next page while the server
 * reports one. Each request is posted as JSON through HttpUtils, and the reply comes back in
 * postCallback, which replaces or extends the shared data list and tells the adapter to redraw.
 * The page, hasNext and data fields carry the state between these steps.
 */
package com.valvadex.hitcc.job.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valvadex.hitcc.job.model.ObjReferred;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReferred extends BaseActivity implements
		InterfaceJSONPost {
	private PullToRefreshListView pullToRefreshListView;

	private AdapterRefer adapterRefer;

	private List<ObjReferred> data = new ArrayList<ObjReferred>();

	GlobalSharedPreferences mPrefID;
	GlobalFunctions functions = new GlobalFunctions();
	GlobalVariables vars = new GlobalVariables();
	int page = 0;
	boolean hasShowDialog = true;
	boolean hasNext = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setTitle(R.string.titleRef);
		setContentView(R.layout.com_refer_list);
			// initView must run before the first request because it creates mPrefID, whose stored
			// id and token getReferedData reads.
			initView();
			getReferedData(page);
	}

	/**
	 * Builds the request body from the saved identity preferences plus paging fields. page is a
	 * zero-based index, and each page asks for at most 8 rows. A missing id or token is sent as an
	 * empty string. The result arrives later in postCallback, tagged with request code 0.
	 */
	private void getReferedData(int page) {
		JSONObject jObj = new JSONObject();

		try {
			jObj.put("staffId",
					mPrefID.getString("id", ""));
			jObj.put("access_token",
					mPrefID.getString("token",""));
			jObj.put("p_page_index", page);
			jObj.put("p_maximum_rows", 8);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils.doPostJson(
				ActivityReferred.this,
				getString(R.string.pull_to_refresh_footer_refreshing_label),
				"http://api.example:10008/HiTCC_WebApi/api/GetReferredStaffData", jObj.toString(), 0,
				ActivityReferred.this);
	}
	private void initView() {
		// The preferences named "identity" hold the staff id and access token used by every
		// request.
		mPrefID = new GlobalSharedPreferences(this, "identity");

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.referList);
		// The adapter gets the same list object that postCallback fills, so changes to data appear
		// once notifyDataSetChanged is called.
		adapterRefer = new AdapterRefer(ActivityReferred.this, data);
		pullToRefreshListView.setAdapter(adapterRefer);
		// BOTH enables pulling at the header and at the footer. The label calls below configure
		// each end separately: (true, false) is the header and (false, true) is the footer.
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
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.pull_to_refresh_footer_label));
		pullToRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Waits 500 ms on a worker thread, then moves back to the UI thread before
				// touching the paging state or starting the request.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try
						{
							Thread.sleep(500);
							runOnUiThread(new Runnable() {

								public void run() {
									// A header pull resets page to 0 so that postCallback clears
									// the list. A footer pull advances page before requesting, so
									// from page 2 it asks for page 3.
									if (refreshView.isHeaderShown()) {
										hasShowDialog = false;
										page=0;
										getReferedData(page);

									} else {
										if(hasNext){
										getReferedData(++page);
									}else{
										// When there is no next page, the footer spinner is
										// stopped here, because no request is sent and so no
										// callback will stop it.
										Toast.makeText(
												ActivityReferred.this,
												getString(R.string.last_page),
												0).show();
										pullToRefreshListView.onRefreshComplete();
										}
									}

								}
							});
							
						} catch(Exception e) {
							e.printStackTrace();	
						}
					}
				}).start();
				
			}
		});

	}
	 /**
	 * Adapter for the referred staff list.
	 * 
	 */

	public class AdapterRefer extends ArrayAdapter<ObjReferred> {

		
		List<ObjReferred> alRef;
		Context context;
		/**
		 * Keeps its own reference to the passed list, and getCount and getView read alRef rather
		 * than the superclass storage.
		 */
		public AdapterRefer(Context context, List<ObjReferred> objects) {
			super(context, 0, 0,objects);
			alRef = objects;
			this.context = context;
		}

		
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView.
			View rowView = LayoutInflater.from(context).inflate(R.layout.com_refer_list_item, null);

			TextView name = (TextView) rowView.findViewById(R.id.textContent);
			TextView id = (TextView) rowView.findViewById(R.id.idContent);
			TextView time = (TextView) rowView.findViewById(R.id.dateContent);
			LinearLayout tv_nodata=(LinearLayout)rowView.findViewById(R.id.lv_nodata);
			View view1=(View)rowView.findViewById(R.id.view1);
			RelativeLayout lv_content = (RelativeLayout) rowView.findViewById(R.id.lv_content);
			RelativeLayout rv_idcon = (RelativeLayout) rowView.findViewById(R.id.rv_idcon);
			TextView tv_nodata_mds = (TextView) rowView.findViewById(R.id.tv_nodata);
			ObjReferred detail = alRef.get(position);
			// A row whose staff name is "NO_DATA" is the placeholder that postCallback adds for an
			// empty first page. For it, the content views are hidden and its interview-date text,
			// the referred string, is shown as the empty message.
			if (detail != null && !detail.getStaffName().equalsIgnoreCase("NO_DATA")) {
				name.setText(detail.getStaffName());
				id.setText(detail.getStaffNo());
				time.setText(detail.getInterviewDate());
				tv_nodata.setVisibility(View.GONE);
			}
			else
			{
				tv_nodata.setVisibility(View.VISIBLE);
				tv_nodata_mds.setText(detail.getInterviewDate());
				name.setVisibility(View.GONE);
				id.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
					lv_content.setVisibility(View.GONE);
					rv_idcon.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			}
			return rowView;
		}

		
		@Override
		public int getCount() {
			return alRef.size();
		}

		
		@Override
		public void notifyDataSetChanged() {//update list every time when call this method
			// Points alRef at the activity's data list again before redrawing, so the adapter
			// reads whatever list data holds.
			alRef = data;
			super.notifyDataSetChanged();
		}

	}

	@Override
	public void postCallback(int resultCode, String result) {
		// On status "OK", converts the "ReferredStaffData" array into ObjReferred items with Gson
		// and appends them, clearing the existing rows first when page is 0. An empty result
		// string is treated as a connection failure.
		hasShowDialog = false;
		Gson gson;
		JSONArray json;
		JSONObject jobj;
		
		if(!result.equals("")){
		try {
			 jobj = new JSONObject(result);
			if (jobj.getString("status").equals("OK")) {
					json = jobj.getJSONArray("ReferredStaffData");
				
				gson = new Gson();
				List<ObjReferred> referList=gson.fromJson(json.toString(),new TypeToken<List<ObjReferred>>() {}.getType());
				if(page==0){
					data.clear();
					// An empty first page gets one placeholder item, so the list shows a message
					// instead of staying blank.
					if(referList.size()==0){
						ObjReferred obj=new ObjReferred();
						obj.setStaffName("NO_DATA");
						obj.setStaffNo("NO_DATA");
						obj.setInterviewDate(getString(R.string.referred));
						referList.add(obj);
					}
				}
				data.addAll(referList);
				pullToRefreshListView.onRefreshComplete();
				adapterRefer.notifyDataSetChanged();
				// Stores the server's next-page flag, which the footer pull checks before asking
				// for more.
				hasNext=jobj.getBoolean("p_has_next_page");
			}else{
				String message=jobj.getString("message");
				pullToRefreshListView.onRefreshComplete();
				// Only the "Token is wrong!" message leads to tokenWrong; any other failure
				// message just ends the refresh spinner.
				if(message.equalsIgnoreCase("Token is wrong!")){
					tokenWrong(jobj.getString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ActivityReferred.this, R.string.dialogErrorInvalidData, 0).show();
			pullToRefreshListView.onRefreshComplete();
		}
		}else{
			// On a connection failure, undoes the page increment made by a footer pull so the next
			// pull retries the same page. For example, a failed request for page 3 sets page back
			// to 2, and page never goes below 0.
			if (page > 0) {
				page--;
			}
			Toast.makeText(ActivityReferred.this, getString(R.string.connect_fail), 1).show();
			pullToRefreshListView.onRefreshComplete();
		}
		
	}

}

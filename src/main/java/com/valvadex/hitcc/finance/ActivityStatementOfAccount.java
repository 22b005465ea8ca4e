/*
 * Shows a paged list of account statements for one venue that the user picks. onCreate first
 * copies the saved login from shared preferences into Constants, which every request reads, and
 * then wires up the views. Tapping the venue row calls GetVenuesName, whose reply reaches
 * postCallback under request code 4, fills objectVenues and opens a dropdown; picking an entry
 * sets venueName and venueId. Search then requests page 0, and pull-to-refresh either reloads page
 * 0 from the header or fetches the next page from the footer while hasNext allows. postCallback
 * handles both kinds of reply: it replaces the rows on page 0, appends them otherwise, and steps
 * page back when a later page brings no rows.
 */
package com.valvadex.hitcc.finance;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.valvadex.hitcc.job.model.ObjStatementAccountData;
import com.valvadex.hitcc.job.model.ObjectVenue;
import com.valvadex.hitcc.job.util.Constants;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.joborder.PopListAdapter;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 账单列表
 *
 */
@SuppressLint("NewApi")
public class ActivityStatementOfAccount extends BaseActivity implements InterfaceJSONPost{
	
	private RelativeLayout shangla;
	private PullToRefreshListView statementAccountListview;
	private StatementAccountAdapter statementAccountAdapter;
	private PopListAdapter statementVenceAdapter;
	private RelativeLayout venceSpinnerLayout;
	private LinearLayout searchBody;
	private RelativeLayout search_header;
	private TextView tvVenceName;
	private TextView btnSearch;
	GlobalSharedPreferences mPref;
	GlobalFunctions functions=new GlobalFunctions();
	GlobalVariables vars=new GlobalVariables();
	private List<ObjStatementAccountData> statementAccountData=new ArrayList<ObjStatementAccountData>();
	private String venueName="";//用来判断是否选过IVenue
	private String venueId="";//IVenue id
	private ListView popListview;//pop
	private PopupWindow popupWindow;
	private WindowManager.LayoutParams lp;//pop    活动背景
	private View popView;//popListview 布局
	private View list_view_view;//search_body布局外部布局
	/**
	 * Request code that postCallback uses to tell statement replies apart from venue replies,
	 * which use CODE_GetVenuesName.
	 */
	int CODE_STATEMENTACCOUNT=1;
	private List<ObjectVenue> objectVenues=new ArrayList<ObjectVenue>();
	/**
	 * Zero-based index of the last page requested. It moves before the reply arrives and is
	 * stepped back in postCallback if that page brings no rows.
	 */
	int page=0;
	/**
	 * Taken from "has_next_page" of the last non-empty statement reply; while it is false, footer
	 * pulls only stop the spinner.
	 */
	boolean hasNext=true;
	boolean showDialog=true;
	/**
	 * Set again by each search and cleared by the first page-0 reply that follows.
	 */
	boolean closeDialog=true;
	int CODE_GetVenuesName=4;
	/**
	 * Once a search has run, it stays true.
	 */
	private boolean spaceFlag=false;//判断弹窗显示help search  listview的空白是否隐藏on alpha



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_of_account);
		setTitle(getResources().getString(R.string.titleStatement));
		mPref=new GlobalSharedPreferences(this, "identity");
		// Must run before any request, since getStatementData and GetVenuesName read the user id
		// and token from Constants.
		getGlobalSharedPreferences();
		// The same attributes object is reused both to dim the window while the venue dropdown is
		// open and to restore it afterwards.
		lp=getWindow().getAttributes();
		init();
		initControls();
	}
	private void init(){
		list_view_view=findViewById(R.id.list_view_view);
		searchBody=(LinearLayout) findViewById(R.id.search_body);
		search_header=(RelativeLayout) findViewById(R.id.search_header);
		venceSpinnerLayout=(RelativeLayout) findViewById(R.id.vence_spinnerLayout);
		shangla=(RelativeLayout) findViewById(R.id.shangla);
		tvVenceName=(TextView) findViewById(R.id.tv_vence_name);
		btnSearch=(TextView) findViewById(R.id.btn_search);
		statementAccountListview=(PullToRefreshListView) findViewById(R.id.statement_account_listview);
	}
	private void initControls(){
		
		// BOTH enables pulling from the header to reload and from the footer to load the next
		// page; each end gets its own labels below.
		statementAccountListview.setMode(PullToRefreshBase.Mode.BOTH);
		statementAccountListview.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		statementAccountListview.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		statementAccountListview.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		statementAccountListview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		statementAccountListview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		statementAccountListview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_label));
		
		popView=getLayoutInflater().inflate(R.layout.pop_item, null);
		popListview=(ListView) popView.findViewById(R.id.pop_listview);
		

		statementAccountAdapter=new StatementAccountAdapter(this, statementAccountData);
		statementAccountListview.setAdapter(statementAccountAdapter);
		
		venceSpinnerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetVenuesName();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// venueName stays empty until a dropdown item is picked, so search is blocked
				// before that.
				if(venueName.equals("")){
					Toast.makeText(ActivityStatementOfAccount.this,"please select venue name",Toast.LENGTH_LONG).show();
				}else{
					// The old rows are cleared at once so that rows from a previously chosen venue
					// do not show while the new page 0 loads.
					statementAccountData.clear();
					statementAccountAdapter.notifyDataSetChanged();
					showDialog=true;
					closeDialog=true;
					// From now on, collapsing the search panel hides the overlay instead of
					// leaving it transparent.
					spaceFlag=true;
					page=0;
					getStatementData(page);
					searchBody.setVisibility(View.GONE);
					search_header.setVisibility(View.VISIBLE);
					list_view_view.setVisibility(View.GONE);
				}
			}
		});
		statementAccountListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// The worker thread only waits 500 ms; the page logic and the request then run
				// back on the UI thread through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A header pull reloads page 0, which postCallback treats as a
									// replace. A footer pull asks for page+1 only while hasNext
									// holds: after pages 0 and 1 with has_next_page true, for
									// example, it requests page 2.
									if(refreshView.isHeaderShown()){
										page=0;
										getStatementData(page);
									}else{
										if(hasNext){
											page++;
											getStatementData(page);
										}else{
											// No request is sent in this branch, so the spinner
											// has to be stopped here rather than in postCallback.
											statementAccountListview.onRefreshComplete();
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
		shangla.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapses the search panel. Before the first search the overlay stays visible at
				// alpha 0, so it still takes touches over the list area even though it cannot be
				// seen.
				searchBody.setVisibility(View.GONE);
				search_header.setVisibility(View.VISIBLE);
				if(spaceFlag){
					list_view_view.setVisibility(View.GONE);
				}else{
					list_view_view.setVisibility(View.VISIBLE);
					list_view_view.setAlpha(0);
				}
			}
		});
		search_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the search panel and shows the overlay at 60% opacity over the list.
				search_header.setVisibility(View.GONE);
				searchBody.setVisibility(View.VISIBLE);
				list_view_view.setVisibility(View.VISIBLE);
				list_view_view.setAlpha(0.6f);
			}
		});
		// Setting a listener makes the overlay clickable, so taps on it are consumed and do not
		// reach the list underneath.
		list_view_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	/*
	 * 加载账单列表
	 */
	private void getStatementData(int page){
		try {
			// Requests one page of up to 8 rows for the chosen venueId, and the reply comes back
			// to postCallback with CODE_STATEMENTACCOUNT. The page parameter shadows the field of
			// the same name.
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("user_id", Constants.user_id);
			jsonObject.put("access_token", Constants.access_token);
			jsonObject.put("venue_ID",venueId);
			jsonObject.put("page_index", page);
			jsonObject.put("maximum_rows", 8);
			HttpUtils.doPostJson(ActivityStatementOfAccount.this, getResources().getString(R.string.dialogLoadingTitle), "http://api.example:10008/HiTCC_WebApi/api/ViewStatement", jsonObject.toString(), CODE_STATEMENTACCOUNT, this);
		} catch (Exception e) {
			// An exception here is only logged; no reply then reaches postCallback, so page is not
			// stepped back and the pull spinner is not stopped.
			e.printStackTrace();
		}
		
	}
	private void showVenuePopWindow(){
		// A new adapter and a new PopupWindow are built each time the venue list arrives.
		statementVenceAdapter=new PopListAdapter(this, objectVenues);
		popListview.setAdapter(statementVenceAdapter);
		popupWindow=new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
		// With a background set and the window outside-touchable and focusable, a tap outside or
		// the back key closes the dropdown and fires the dismiss listener.
		ColorDrawable dw=new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(venceSpinnerLayout,-1,0);
		// Dims the activity to 30% opacity while the dropdown is open; the dismiss listener
		// restores full opacity.
		lp.alpha=0.3f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				lp.alpha=1.0f;
				getWindow().setAttributes(lp);
			}
		});
		popListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes objectVenues directly, which is the same list the adapter was
				// built on.
				tvVenceName.setText(objectVenues.get(position).getVenue_Name());
				// Switches the label to dark text once a venue is chosen.
				tvVenceName.setTextColor(Color.parseColor("#444444"));
				venueName=objectVenues.get(position).getVenue_Name();
				venueId=objectVenues.get(position).getVenue_id();
				popupWindow.dismiss();
				popupWindow=null;
			}
		});
	}
	private void GetVenuesName() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_id", Constants.user_id);
			jObj.put("access_token", Constants.access_token);
			// Customers of type "COP" ask with isFinance false; every other type, an empty one
			// included, asks with true.
			if (Constants.customer_type.equals("COP")) {
				jObj.put("isFinance", false);
			} else {
				jObj.put("isFinance", true);
			}
			HttpUtils.doPostJson(
					this,
					getResources().getString(R.string.dialogLoadingTitle),
					"http://api.example:10008/HiTCC_WebApi/api/GetVenuesName",
					jObj.toString(), CODE_GetVenuesName, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 把SharedPreferences中保存的用户信息读到Constants的变量中
	 * 
	 */
	private void getGlobalSharedPreferences(){
		// Empty strings are stored when a key is missing, and they overwrite whatever Constants
		// held before.
		Constants.user_id=mPref.getString("id", "");
		Constants.access_token=mPref.getString("token", "");
		Constants.author=mPref.getString("username", "");
		Constants.customer_type=mPref.getString("type", "");
	}
	@Override
	public void postCallback(int resultCode, String result) {
		// Runs first for every reply, venue replies included, so a pending pull spinner is always
		// stopped.
		statementAccountListview.onRefreshComplete();
		boolean loaded=false;
		if(page==0&&closeDialog){
			closeDialog=false;
		}
		// An empty result is treated as a connection failure.
		if(!"".equals(result)){
			try {
				JSONObject jObj=new JSONObject(result);
				if (resultCode == CODE_STATEMENTACCOUNT) {
					if (jObj.getString("status").equalsIgnoreCase("OK")) {
						// A missing or null list leaves the rows unchanged and shows no message;
						// loaded stays false.
						if(!jObj.isNull("statementDataList")){
							JSONArray jsonArray=jObj.getJSONArray("statementDataList");
							if(jsonArray.length()>0){
								List<ObjStatementAccountData> listdata=new ArrayList<ObjStatementAccountData>();
								for(int i = 0; i < jsonArray.length(); i++){
									ObjStatementAccountData data=new ObjStatementAccountData();
									JSONObject temObject=jsonArray.getJSONObject(i);
									data.setInvoice_No(temObject.getString("invoice_No"));
									data.setAmount(temObject.getDouble("amount"));
									data.setWorkingFrom_Date(temObject.getString("workingFrom_Date"));
									data.setWorkingTo_Date(temObject.getString("workingTo_Date"));
									data.setInvoice_Date(temObject.getString("invoice_Date"));
									listdata.add(data);
								}
								// Page 0 replaces the rows, and later pages append to them.
								if(page==0){
									statementAccountData.clear();
									if(listdata.size()==0){
										Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
									}
								}
								statementAccountData.addAll(listdata);
								statementAccountAdapter.notifyDataSetChanged();
								// hasNext is only refreshed by a non-empty page, so an empty or
								// failed reply keeps its earlier value.
								hasNext=jObj.getBoolean("has_next_page");
								loaded=true;
							}else{
								if(page==0){
									Toast.makeText(this, "No data", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}else{
						// Only this exact message goes to tokenWrong; any other message is shown
						// as a toast.
						if(jObj.getString("message").equals("Token is wrong!")){
							tokenWrong(jObj.getString("message"));
						}else{
							MyToast.showToast(ActivityStatementOfAccount.this, jObj.getString("message"));
						}
					}
				}else if(resultCode==CODE_GetVenuesName){
					if (jObj.getString("status").equalsIgnoreCase("OK")) {
						if(!jObj.isNull("venueNamesData")){
							objectVenues.clear();
							// customer_id is stored globally in Constants alongside the login
							// values.
							Constants.customer_id=jObj.getString("customer_id");
							JSONArray jArr = jObj.getJSONArray("venueNamesData");
							for(int i = 0; i < jArr.length(); i++){
								ObjectVenue obj = new ObjectVenue();
								JSONObject jComp = jArr.getJSONObject(i);
								obj.setVenue_id(jComp.getString("venue_id"));
								obj.setVenue_Name(jComp.getString("venue_Name"));
								objectVenues.add(obj);
							}
							// With no venues the dropdown is not opened and nothing is shown.
							if(objectVenues.size()>0){
								showVenuePopWindow();
							}
						}
					}else {
						if(jObj.getString("message").equals("Token is wrong!")){
							tokenWrong(jObj.getString("message"));
						}else{
							MyToast.showToast(ActivityStatementOfAccount.this, jObj.getString("message"));
						}
					}
				}
			} catch (Exception e) {
				// Parse errors and missing keys are only logged; loaded stays false, so the page
				// step-back below still applies.
				e.printStackTrace();
			}
		}else{
			Toast.makeText(ActivityStatementOfAccount.this,getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
		}
		// Undoes the increment from a footer pull that added no rows. If page 3 comes back empty
		// or fails, page returns to 2 and the next footer pull asks for 3 again. Page 0 is never
		// decremented.
		if(resultCode==CODE_STATEMENTACCOUNT&&!loaded&&page>0){
			page--;
		}
	}
}

/*
 * Shows a month calendar of the jobs for the user whose id and token are stored in preferences,
 * with a panel below it that lists the jobs of one tapped day. Month navigation changes jumpMonth,
 * rebuilds CalendarAdapter and posts a month request. The reply is routed through postCallback by
 * its request code and rebuilds the adapter again, this time with the returned day list. Tapping a
 * day makes the adapter call showPopuWindow, which opens the panel, builds one page dot per job
 * and posts a day request. That reply fills the panel through setPopView, and the prev/next
 * buttons step curValue through the day's jobs. A separate permission request sent at start
 * decides whether the C job entry is shown, and the other tiles open job list screens.
 */
package com.valvadex.hitcc.job.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjCalendarDayJob;
import com.valvadex.hitcc.job.model.ObjCalendarDetails;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.job.util.MyGridView;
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

public class ActivityJob extends BaseActivity implements View.OnClickListener, InterfaceJSONPost, CalendarAdapter.ShowPop{
	/**
	 * Opened on the "identity" preferences in initView, so it is null until initView runs; every
	 * request builder reads the id and token from it.
	 */
	GlobalSharedPreferences mPrefID;
	private int jumpMonth = 0;      //每次滑动，增加或减去一个月,默认为0（即显示当前月）
    private int jumpYear= 0;       //滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
    /**
     * Today's year, month and day, filled by the constructor and never changed; the adapter
     * combines them with jumpMonth and jumpYear to pick the shown month.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    private TextView customerName, venueName;
    private LinearLayout dayjobdetail;
	private RelativeLayout btnPrev, btnNext, job_B, job_C, job_replace, complete_job, cancel_job, view_available_job;
	private LinearLayout btn_prev_month, btn_next_month;
    private TextView topText = null;
    private TextView tv_month, myPartners;
    private LinearLayout dispTime;
	private ProgressDialog preDialog;
	private MyGridView gridView = null;      //界面上的gridview
    private CalendarAdapter calendarAdapter = null;
    GlobalFunctions functions = new GlobalFunctions();
    GlobalVariables vars = new GlobalVariables();
//常量，用来标志请求的为哪个网址，供接收时判别
    final int DAILYDATA = 0;
    final int JOBDETAIL = 1;
  //接收服务器返回的结果
    private List<ObjCalendarDayJob> dayjobs = new ArrayList<ObjCalendarDayJob>();
    /**
     * Jobs of the tapped day, replaced on each day reply; curValue indexes into it and the page
     * dots mirror its positions.
     */
    private List<ObjCalendarDetails> dayjobDetails = new ArrayList<ObjCalendarDetails>();
    /**
     * Holds the page dots of the day panel, not the activity's root view.
     */
    private LinearLayout view;
    /**
     * Currently focused dot; it stays null when a day has fewer than two jobs, which makes
     * setPopView skip the dot updates.
     */
    private ImageView mOldDot;
    /**
     * Index of the job shown in the day panel; reset to 0 on each day tap.
     */
    private int curValue = 0;
    
    /**
     * Order detail id of the job last shown in the panel, passed to the partner screen.
     */
    private String orderDaetailId = "";
    /**
     * Counts hides and shows for taps on the same day cell, and the panel opens only when the
     * incremented value is odd. For example, 1 (just shown) becomes 2 on the next tap and the
     * panel hides; it becomes 3 on the tap after that and the panel shows again.
     */
    int popToggle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setTitle(R.string.titleJob);
		setContentView(R.layout.calendar);
		// initView must run before getDailyJobs, which reads mPrefID and calendarAdapter created
		// there.
		initView();	
		getDailyJobs();
		//开新线程查询销售分成
		new Thread(new Runnable() {
			@Override
			public void run() {
	    		getViewSalaryPromitted();			
			}
		}).start();
	}
	public ActivityJob() {
		Date date = new Date();
	    // Today's date is formatted as day/month/year without leading zeros and split on '/', so
	    // index 0 is the day, 1 the month and 2 the year.
	    SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
	    currentDate = sdf.format(date);
	    year_c = Integer.parseInt(currentDate.split("/")[2]);
	    month_c = Integer.parseInt(currentDate.split("/")[1]);
	    day_c = Integer.parseInt(currentDate.split("/")[0]);
	    jumpMonth = 0;
	    jumpYear = 0;
	}
	/**
	 * True while the day panel is visible; onClick uses it to ignore the job list tiles while the
	 * panel is open.
	 */
	public boolean isShow(){
		return (dayjobdetail.getVisibility()==View.VISIBLE);
	}
	/**
	 * Hides the panel and bumps popToggle so the parity stays in step: after a show (1) it becomes
	 * 2, and the next tap on the same cell makes it 3 and reopens the panel.
	 */
	public void hideDayDetail(){
		if(dayjobdetail.getVisibility()==View.VISIBLE){
			dayjobdetail.setVisibility(View.GONE);
			popToggle++;
		}
	}
	//得到月Job
	private void getDailyJobs(){
		JSONObject jObj=new JSONObject();
		try {
			jObj.put("user_id", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
			// Year and month come from the adapter, so the request matches the month on screen;
			// the reply is handled under code 0 (DAILYDATA).
			jObj.put("year", calendarAdapter.getShowYear());
			jObj.put("month", calendarAdapter.getShowMonth());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.doPostJson(ActivityJob.this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://api.example:10008/HiTCC_WebApi/api/GetCalendarDetailJobsData", jObj.toString(), 0, ActivityJob.this);
	}
	//得到日Job
	private void getDailyDetail(String year, String month, String day){
		JSONObject jObj=new JSONObject();
		try {
			jObj.put("user_id", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
			jObj.put("year", year);
			jObj.put("month", month);
			jObj.put("day", day);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passes null as the loading text, unlike the month request; code 1 routes the reply to
		// the detail branch of postCallback.
		HttpUtils.doPostJson(ActivityJob.this, null, "http://api.example:10008/HiTCC_WebApi/api/GetDailyCalendarDetailsJobData", jObj.toString(), 1, ActivityJob.this);
	}
	
	/**
	 * Builds the first adapter for today's month and registers this activity as its ShowPop, so
	 * day taps reach showPopuWindow and dismissPop; click listeners are wired for every tile and
	 * button.
	 */
	private void initView() {	
		mPrefID= new GlobalSharedPreferences(this, "identity");
		dayjobdetail = (LinearLayout) findViewById(R.id.dayjobdetail);
		customerName = (TextView) findViewById(R.id.editText1);
		venueName = (TextView) findViewById(R.id.editText2);
		tv_month = (TextView) findViewById(R.id.tv_month);
		myPartners = (TextView) findViewById(R.id.view_partners);
		myPartners.setOnClickListener(this);
		btnPrev = (RelativeLayout) findViewById(R.id.btn_before);
		btnNext = (RelativeLayout) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		view = (LinearLayout) findViewById(R.id.view);
		Resources res = getResources(); 
		calendarAdapter = new CalendarAdapter(ActivityJob.this, res, jumpMonth, jumpYear, year_c, month_c, day_c);
		calendarAdapter.setPop(ActivityJob.this);
		addGridView(); 
		gridView.setAdapter(calendarAdapter); 
		dispTime = (LinearLayout) findViewById(R.id.dispTime);
		dispTime.setBackgroundColor(getResources().getColor(R.color.white));
		
	    topText = (TextView) findViewById(R.id.tv_date);
	    // The title has to be set after the adapter exists because it reads the shown month and
	    // year from it.
	    addTextToTopTextView(topText);
		btn_prev_month = (LinearLayout)findViewById(R.id.btn_prev_month);
		btn_next_month = (LinearLayout)findViewById(R.id.btn_next_month);
		
		btn_prev_month.setOnClickListener(ActivityJob.this);
		btn_next_month.setOnClickListener(ActivityJob.this);
		
		view_available_job = (RelativeLayout) findViewById(R.id.view_available_job);
		view_available_job.setBackgroundColor(getResources().getColor(R.color.white));
		cancel_job = (RelativeLayout) findViewById(R.id.cancel_job);
		cancel_job.setBackgroundColor(getResources().getColor(R.color.white));
		job_replace = (RelativeLayout) findViewById(R.id.job_replace);
		job_replace.setBackgroundColor(getResources().getColor(R.color.white));
		complete_job = (RelativeLayout) findViewById(R.id.complete_job); 
		complete_job.setBackgroundColor(getResources().getColor(R.color.white));
		job_B = (RelativeLayout) findViewById(R.id.B_job);
		job_C = (RelativeLayout) findViewById(R.id.C_job);
		
		findViewById(R.id.re_punch_card_records).setOnClickListener(this);
		job_B.setOnClickListener(this);
		job_C.setOnClickListener(this);
		view_available_job.setOnClickListener(this);
		cancel_job.setOnClickListener(this);
		job_replace.setOnClickListener(this);
		complete_job.setOnClickListener(this);
	}
	//当当前page小于job总数时“>”才有效否则无效，当前page大于等于1时“<”才有效，否则无效
	public void enableLoginAs(){
		if(curValue == dayjobDetails.size()-1){
			btnPrev.setEnabled(true);
			btnNext.setEnabled(false);
		} 
		if(curValue==0){
			btnPrev.setEnabled(false);
			btnNext.setEnabled(true);
		}
		if(curValue == 0 && curValue == dayjobDetails.size()-1){
			btnPrev.setEnabled(false);
			btnNext.setEnabled(false);
		}
		if(curValue != 0 && curValue != dayjobDetails.size()-1){
			btnPrev.setEnabled(true);
			btnNext.setEnabled(true);
		}	
	}
    /**
     * 
     * 得到gridview对象
     * 
     * */
    private void addGridView() { 
    	
        gridView = (MyGridView) findViewById(R.id.gridview);
    } 
    
    /**
     * Writes a title such as "MAR <year>": the shown month, parsed as an int, picks a three-letter
     * name, and the year follows after a space. A month outside 1–12 leaves only " <year>", and a
     * non-numeric month makes parseInt throw NumberFormatException.
     */
    public void addTextToTopTextView(TextView view){
    	
    	StringBuffer textDate = new StringBuffer();
        
        switch(Integer.parseInt(calendarAdapter.getShowMonth())){
        	case 1: {
        		textDate.append("JAN");
        		break;
        	}
        	case 2: {
        		textDate.append("FEB");
        		break;
        	}
        	case 3: {
        		textDate.append("MAR");
        		break;
        	}
        	case 4: {
        		textDate.append("APR");
        		break;
        	}
        	case 5: {
        		textDate.append("MAY");
        		break;
        	}
        	case 6: {
        		textDate.append("JUN");
        		break;
        	}
        	case 7: {
        		textDate.append("JUL");
        		break;
        	}
        	case 8: {
        		textDate.append("AUG");
        		break;
        	}
        	case 9: {
        		textDate.append("SEP");
        		break;
        	}
        	case 10: {
        		textDate.append("OCT");
        		break;
        	}
        	case 11: {
        		textDate.append("NOV");
        		break;
        	}
        	case 12: {
        		textDate.append("DEC");
        		break;
        	}
        }
    	textDate.append(" ").append(calendarAdapter.getShowYear());
    	view.setText(textDate);
    	view.setTypeface(Typeface.DEFAULT_BOLD);
    
    }
	  
	public void onClick(View v) {
		switch(v.getId()){
		// Going back a month hides the open panel, then builds a fresh adapter with the
		// decremented offset before refreshing the title and requesting that month. The reply
		// later rebuilds the adapter once more with the job list.
		case R.id.btn_prev_month:

				hideDayDetail();
		        addGridView();
		        jumpMonth--;
		        calendarAdapter = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
		        calendarAdapter.setPop(ActivityJob.this);
		        gridView.setAdapter(calendarAdapter);
		        setView();
		        getDailyJobs();
			break;
		// Same steps as the previous-month case, with the offset increased by one.
		case R.id.btn_next_month:

				hideDayDetail();
		        addGridView();
		        jumpMonth++;
		        calendarAdapter = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
		        calendarAdapter.setPop(ActivityJob.this);
		        gridView.setAdapter(calendarAdapter);
		        setView();
		        getDailyJobs();
			break;
		// The tiles act only while the day panel is closed; this one and cancel_job pass 0 and 1
		// respectively to ActivityJobList.JobList before opening the same list screen.
		case R.id.view_available_job:
			if(!isShow()){
				ActivityJobList.JobList(0);
				Intent mIntenta = new Intent(this, ActivityJobList.class);
				startActivity(mIntenta);
			}
			break;
		case R.id.cancel_job:
			if(!isShow()){
				ActivityJobList.JobList(1);
				Intent mIntentb = new Intent(this, ActivityJobList.class);
				startActivity(mIntentb);
			}
			break;
		case R.id.job_replace:
			if(!isShow()){
				Intent mIntentc = new Intent(this, ActivityJobListRep.class);
				startActivity(mIntentc);
			}
			break;
		case R.id.complete_job:
			if(!isShow()){
				Intent mIntentd = new Intent(this, ActivityJobListCom.class);
				startActivity(mIntentd);
			}
			break;
		case R.id.re_punch_card_records:
			Intent mIntente = new Intent(this, PunchCardRecordsActivity.class);
			startActivity(mIntente);
			break;
		case R.id.B_job:
			Intent mIntentf = new Intent(this, JobB.class);
			startActivity(mIntentf);
			break;
		case R.id.C_job:
			Intent mIntentg = new Intent(this, JobC.class);
    		startActivity(mIntentg);
			break;
		// Paging relies on enableLoginAs having disabled the button at either end, and setPopView
		// also ignores an index outside the list.
		case R.id.btn_before:
			curValue--;	
			setPopView(curValue);
			break;
		case R.id.btn_next:
			curValue++;		
			setPopView(curValue);
			break;
		// Passes the id of the job last shown in the panel to the partner screen, then closes the
		// panel.
		case R.id.view_partners:
			ActivityJobPartner.JobPartner(orderDaetailId);
    		Intent mIntenth = new Intent(this, ActivityJobPartner.class);
    		startActivity(mIntenth);
    		hideDayDetail();
			break;
			}	
		}

	@Override
	public void postCallback(final int resultCode, final String result) {
		if (!result.equals("")) {
			try {
				JSONObject jObj=new JSONObject(result);
				if(HttpResponseStatus.isSuccess(jObj)!=401){
					if(HttpResponseStatus.isSuccess(jObj)==200){	
						//得到销售分成判断能否显示view_c
						if(resultCode == VIEW_SALARY){
							// Only a 200 reply makes job_C visible; nothing here hides it again.
							job_C.setVisibility(View.VISIBLE);
						} else if(resultCode == DAILYDATA){
							// Gson turns the month list into ObjCalendarDayJob objects, and a new
							// adapter built with them replaces the one created when the month
							// changed.
							JSONArray jArray=new JSONObject(result).getJSONArray("CalendarJobsDataList");
				    		Gson gson=new Gson();
				    		List<ObjCalendarDayJob> tmpjobDetails=gson.fromJson(jArray.toString(),new TypeToken<List<ObjCalendarDayJob>>(){}.getType());
							dayjobs = tmpjobDetails;
							calendarAdapter = new CalendarAdapter(ActivityJob.this, ActivityJob.this.getResources(), dayjobs, jumpMonth, jumpYear, year_c, month_c, day_c);
							calendarAdapter.setPop(ActivityJob.this);
					        gridView.setAdapter(calendarAdapter);
					        setView();
						} else { //JOBDETAIL
							JSONArray jArray=new JSONObject(result).getJSONArray("CalendarDetailsJobDataList");
				    		Gson gson=new Gson();
				    		List<ObjCalendarDetails> tmpjobDetails=gson.fromJson(jArray.toString(),new TypeToken<List<ObjCalendarDetails>>(){}.getType());
							dayjobDetails = tmpjobDetails;
							setPopView(curValue);
						}				
					}
				}else{
					tokenWrong("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ActivityJob.this,
						R.string.dialogErrorInvalidData, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(ActivityJob.this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
		}
	}
	
	//查看pop的数据，并且显示下面相对应的点，初始值为0（一般）
	private void setPopView(int proint){
		// Buttons are updated before the range check, so they follow curValue even when it is out
		// of range and nothing is drawn.
		enableLoginAs();
		if(proint<0||proint>=dayjobDetails.size()){
			return;
		}
		// Dots exist only for two or more jobs. The old dot is cleared and the dot with the same
		// index as the job gets focus, so stepping from 0 to 1 moves focus from child 0 to child
		// 1.
		if (mOldDot != null) {
			mOldDot.setBackgroundResource(R.drawable.dot_normal);
            ImageView currentDot = (ImageView) view.getChildAt(proint);
            currentDot.setBackgroundResource(R.drawable.dot_focused);
            mOldDot = currentDot;
        }
		ObjCalendarDetails result = dayjobDetails.get(proint);
		tv_month.setText(result.getWorkingDateTime());
		customerName.setText(result.getCustomerName());
		venueName.setText(result.getVenueName());
		// With no venue, the venue row is hidden and the rela3 and partners views move up to a
		// 60dp top margin, with partners keeping 10px side margins. With a venue they go back to
		// 92dp and no side margins.
		if(result.getVenueName() == null||result.getVenueName().equals("")){
		    venueName.setVisibility(View.GONE);
		    findViewById(R.id.rela2).setVisibility(View.GONE);
		    RelativeLayout rela3 = (RelativeLayout)findViewById(R.id.rela3);
		    RelativeLayout.LayoutParams lp =  (RelativeLayout.LayoutParams) rela3.getLayoutParams();
		    lp.setMargins(0, (int) TypedValue.applyDimension(
			        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
			                .getDisplayMetrics()), 0, 0);
		    rela3.setLayoutParams(lp);
		    TextView partner = (TextView) findViewById(R.id.view_partners);
		    RelativeLayout.LayoutParams lpw =  (RelativeLayout.LayoutParams) partner.getLayoutParams();
		    lpw.setMargins(10, (int) TypedValue.applyDimension(
			        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
			                .getDisplayMetrics()), 10, 0);
		    partner.setLayoutParams(lpw);
		    
		}else{
		    venueName.setVisibility(View.VISIBLE);
		    findViewById(R.id.rela2).setVisibility(View.VISIBLE);
		    int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92, getResources().getDisplayMetrics());
		    for (int id : new int[] { R.id.rela3, R.id.view_partners }) {
		        View v = findViewById(id);
		        ((RelativeLayout.LayoutParams) v.getLayoutParams()).setMargins(0, top, 0, 0);
		        v.requestLayout();
		    }
		}
		// Kept for the partners button in onClick.
		orderDaetailId = result.getOrderDetailsId();
	}
	
	private void setView(){
	    addTextToTopTextView(topText);
	}
    /*
     * 
     * 弹出框选择显示点
     * 
     * */
    @Override
	public void showPopuWindow(View v, int position, int size) {
    	// Called by the adapter on a day tap. A new cell gets the previous cell's white background
    	// restored and sets popToggle to 1. A repeat tap on the same cell hides the panel and
    	// returns when the incremented counter is even, so repeated taps alternate between hide
    	// and show.
    	if(v!=lastClickedView){
			// 更改点击item的背景
			if (lastClickedView != null) {
				lastClickedView.setBackgroundColor(ActivityJob.this.getResources()
						.getColor(R.color.white));
			}
			lastClickedView = v;
			this.popToggle = 1;
		}else{
			dayjobdetail.setVisibility(View.GONE);
			popToggle++;
			if((popToggle % 2) == 0)
				return;
		}
		// Each opening restarts at the first job and rebuilds the dots from size, the job count
		// the adapter reports for that day.
		curValue=0;
		// Only the part of the adapter's date string before the first dot is sent as the day.
		String clickedDay = calendarAdapter.getDateByClickItem(position).split("\\.")[0];
		view.removeAllViews();
		mOldDot = null;
		// With fewer than two jobs no dots are made and mOldDot stays null. Each dot takes the
		// indicator bitmap's width and height with 10px side margins, and the first one starts
		// focused.
		if(size>=2){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
		            R.drawable.office_waitingbar_indicator);
	        LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(
	                bitmap.getWidth(), bitmap.getHeight());
	        tLayoutParams.leftMargin = 10;
	        tLayoutParams.rightMargin = 10;
	        for (int i = 0; i < size; i++) {
	            ImageView vDot = new ImageView(ActivityJob.this);
	            vDot.setLayoutParams(tLayoutParams);
	            if (i == 0) {
	                vDot.setBackgroundResource(R.drawable.dot_focused);
	            } else {
	                vDot.setBackgroundResource(R.drawable.dot_normal);
	            }
	            view.addView(vDot);
	        }
	        mOldDot = (ImageView) view.getChildAt(0);
		}
		dayjobdetail.setVisibility(View.VISIBLE);
		String year = calendarAdapter.getShowYear();
		String month = calendarAdapter.getShowMonth();
		// The details arrive later in postCallback, which fills the panel through setPopView.
		getDailyDetail( year, month, clickedDay);
	}
	/**
	 * Day cell last tapped, shared by showPopuWindow and dismissPop so its white background can be
	 * restored when another cell is tapped.
	 */
	View lastClickedView;
	@Override
	public void dismissPop(View v) {
		// Hides the panel without touching popToggle; a different cell becomes lastClickedView and
		// the old one turns white again.
		if(v!=lastClickedView){

			// 更改点击item的背景
			
			if (lastClickedView != null) {
				lastClickedView.setBackgroundColor(ActivityJob.this.getResources()
						.getColor(R.color.white));
			}
			lastClickedView = v;
		}
		dayjobdetail.setVisibility(View.GONE);
	}
	
    //查看是否能看到销售分成
	private static final int VIEW_SALARY = 3;
	/**
	 * Sends only the user id and token; a 200 reply makes job_C visible.
	 */
	public void getViewSalaryPromitted(){
		JSONObject jObj=new JSONObject();
		try {
			jObj.put("user_id", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.doPostJson(ActivityJob.this, null, "http://api.example:10008/HiTCC_WebApi/api/ViewSalaryIsPromitted", jObj.toString(), VIEW_SALARY, ActivityJob.this);
	}
}

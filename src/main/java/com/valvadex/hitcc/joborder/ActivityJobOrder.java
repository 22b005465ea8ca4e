/*
 * Composes and submits a job order. The user picks a venue from a list fetched from the server,
 * sets start and end dates, and builds detail rows either one at a time through
 * JobOrderAddDetailActivity or as one row per day through JobOrderAutoGenActivity. Child screens
 * report back through onActivityResult, which edits jobOrderDetailDataList and refreshes
 * jobOrderAdapter. Submit validates the form and checks each row's dates against the header range,
 * then serializes the payload from initData with Gson and posts it. Both network requests answer
 * through postCallback, which dispatches on the request code. Credentials are copied from shared
 * preferences into Constants in onCreate, before any request reads them.
 */
package com.valvadex.hitcc.joborder;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles every tappable view, and
 * InterfaceJSONPost so HttpUtils.doPostJson can deliver responses to postCallback.
 */
@SuppressLint("SimpleDateFormat")
public class ActivityJobOrder extends BaseActivity implements
		View.OnClickListener, InterfaceJSONPost {
	
	 private   RelativeLayout      add_detail;
	 private   RelativeLayout      auto_gen;
	 private   RelativeLayout      end_date;
	 private   RelativeLayout      start_date;
	 private   TextView            start_date_text;
	 private   TextView            end_date_text;
	 private   TextView            venue;
	 private   ListView            popList;
	 private   PopupWindow         pop;
	 private   PopListAdapter      popListAdapter;
	 private   Button              job_order_sub;
	 /**
	  * Venues from the latest GetVenuesName response; replaced on each successful reply and shown
	  * by the venue popup.
	  */
	 private   List<ObjectVenue>   objectVenues = new ArrayList<ObjectVenue>();

	 private   JobOrderAdapter     jobOrderAdapter;
	 private   ListView            job_order_list;
	 /**
	  * Set to "ActivityResult" by onPause and onActivityResult; onResume clears the detail list
	  * only while this is still empty, then resets it.
	  */
	 private   String              ISjobOrderListClear = "";
	 /**
	  * Daily start and end times returned by JobOrderAutoGenActivity; while either is non-empty,
	  * submit also runs compareHour.
	  */
	 private   String              start_time_autogen ;
	 private   String              end_time_autogen ;
	 /**
	  * Id of the venue chosen in the popup; submit is refused while this is empty, even if the
	  * venue text is filled.
	  */
	 private   String              code_VenueId ;
	 /**
	  * Index of the detail row last tapped; onActivityResult uses it to edit or delete that row
	  * when the detail screen returns.
	  */
	 private   int                 currentPosition = 1 ;
	 private   MyDatePickerDialog  dialog = null ;
	 private   Calendar            c = null ;
	 private   ObjJobOrderDetailData   jobOrderDetailData;     //每次增加的对象

	 private   String              quantity_text;
	 private   ProgressDialog      pDialog;
	 private   List<ObjJobOrderDetailData>  jobOrderDetailDataList = new ArrayList<ObjJobOrderDetailData>(); //增加对象的列表
	 private   ObjSubPlaceJobOrder objSubPlaceJobOrder ;
	 /**
	  * Either "autogentime" or "AddDetailtime", depending on which child screen returned last;
	  * compareHour picks its time pair from it.
	  */
	 private   String              autogentime;
	 private   String              start_time_AddDetail;
	 private   String              end_time_AddDetail;

	 /**
	  * Request codes passed to startActivityForResult and matched in onActivityResult.
	  */
	 private   final int     JobOrderAddDetail = 101;
	 private   final int     JobOrderAutoGen = 102; 
	 /**
	  * Request code for the order submission, matched in postCallback alongside
	  * CODE_GetVenuesName.
	  */
	 private   final int     CODE_PLACEJOBORDER = 1;
	 /**
	  * Window attributes of this activity; their alpha is lowered while the venue popup is open
	  * and restored to 1 when it closes.
	  */
	 WindowManager.LayoutParams lp;
	 GlobalFunctions functions = new GlobalFunctions();
	 GlobalVariables vars = new GlobalVariables();
	 GlobalSharedPreferences   mPref;
	 /**
	  * Day/month/year pattern used to format generated row dates and to parse the header dates.
	  */
	 SimpleDateFormat          sdf = new SimpleDateFormat("dd/MM/yyyy");
	 /**
	  * Whole hours between the chosen start and end time, set by compareHour.
	  */
	 long hour = 0; 
	 boolean is = true;
	 int TODETAIL = 0;
	 /**
	  * Becomes "A" when any detail row falls outside the header date range; reset at the start of
	  * each submit.
	  */
	 String isbetween = "";
	 /**
	  * Date prefilled in the picker; the month is 0-based, as Calendar expects.
	  */
	 int v_year;
	 int v_month;
	 int v_day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_order);
		setTitle(getResources().getString(R.string.titleJobOrder));
		mPref = new GlobalSharedPreferences(this,"identity");
		// Credentials must be in Constants before initView wires up the venue request that sends
		// them.
		getGlobalSharedPreferences();
		// Kept so the popup code can dim and restore the window by changing alpha on this same
		// object.
		lp= getWindow().getAttributes();
		initView();
	}
	private void initView() {
		job_order_list = (ListView) findViewById(R.id.job_order_list);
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
		
		// The popup's list and window are created once here; showVenuePopWindow only swaps in a
		// new adapter.
		View popView = this.getLayoutInflater().inflate(R.layout.pop_item,null);
		popList = (ListView) popView.findViewById(R.id.pop_listview);
		pop = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,false);
		// A transparent background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);  
		// Restores full window brightness however the popup is closed.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		jobOrderListAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because onPause always sets the flag, this clears the list only on the first resume
		// after creation. Later resumes, whether after leaving the screen or returning from a
		// child, keep the rows.
		if (!ISjobOrderListClear.equals("ActivityResult")) {
			jobOrderDetailDataList.clear();
			jobOrderAdapter.notifyDataSetChanged();
		} else{
			ISjobOrderListClear = "";
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ISjobOrderListClear = "ActivityResult";
	}

	/**
	 * @Description: jobOrder列表展示的Adapter
	 */
	private void jobOrderListAdapter() {

		// Each change to jobOrderDetailDataList in this class is followed by notifyDataSetChanged
		// to redraw the rows.
		jobOrderAdapter = new JobOrderAdapter(this, jobOrderDetailDataList);
		job_order_list.setAdapter(jobOrderAdapter);
		job_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Remembered so that a returned edit or delete applies to this row.
				currentPosition = arg2 ;
				Intent intent = new Intent(ActivityJobOrder.this, JobOrderAddDetailActivity.class);
				Bundle bundle = new Bundle();
				// Flag "list" tells the detail screen it is editing an existing row; the header
				// dates go along as StartDateAdd and EndDateAdd.
				bundle.putString("flag","list");
				bundle.putString("StartDate", jobOrderDetailDataList.get(arg2).getOrderDetail_StartDate());
				bundle.putString("StartTime", jobOrderDetailDataList.get(arg2).getOrderDetail_StartTime());
				bundle.putString("EndDate", jobOrderDetailDataList.get(arg2).getOrderDetail_EndDate());
				bundle.putString("EndTime", jobOrderDetailDataList.get(arg2).getOrderDetail_EndTime());
				bundle.putString("Request_Qty", jobOrderDetailDataList.get(arg2).getRequest_Qty()+"");
				// SPO_NO, SPR_NO and Remarks are stored as Base64-encoded UTF-8 text, so they are
				// decoded back to plain text before editing.
				bundle.putString("SPO_NO", new String(android.util.Base64.decode(jobOrderDetailDataList.get(arg2).getSPO_NO(), 0)));
				bundle.putString("SPR_NO", new String(android.util.Base64.decode(jobOrderDetailDataList.get(arg2).getSPR_NO(), 0)));
				bundle.putString("Remarks", new String(android.util.Base64.decode(jobOrderDetailDataList.get(arg2).getRemarks(), 0)));
				bundle.putString("StartDateAdd", start_date_text.getText().toString());
				bundle.putString("EndDateAdd", end_date_text.getText().toString());
				intent.putExtras(bundle);
				ActivityJobOrder.this.startActivityForResult(intent,JobOrderAddDetail);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date:
			c = Calendar.getInstance();
			// With no date chosen yet, the picker opens on today; otherwise it opens on the date
			// already shown.
			if (IsNullUtils.isNull(start_date_text.getText().toString())) {
				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				// 文本格式为 日/月/年，月份从0开始
				String[] a = start_date_text.getText().toString().split("/");
				// a[0] is the day, a[1] the month and a[2] the year; subtracting 1 turns month 3
				// into Calendar index 2.
				v_year=Integer.valueOf(a[2]);
				v_month=Integer.valueOf(a[1]) - 1;
				v_day=Integer.valueOf(a[0]);
			}
			dialog = new MyDatePickerDialog(this, 3,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Only the day is zero-padded: day 5 with month index 2 gives "05/3/"
							// followed by the year, and the dd/MM/yyyy parsing used elsewhere
							// still accepts the one-digit month.
							if (dayOfMonth < 10) {
								start_date_text.setText("0" + dayOfMonth
										+ "/" + (month + 1) + "/" + year);
							} else {
								start_date_text.setText(dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							}
							// Shows the chosen date in black.
							start_date_text.setTextColor(
									Color.BLACK);
						}
					}, v_year, v_month, v_day);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			break;
			// Same as the start date case, but reads and writes end_date_text.
			case R.id.end_date:
				c = Calendar.getInstance();
				if (IsNullUtils.isNull(end_date_text.getText().toString())) {
					v_year = c.get(Calendar.YEAR);
					v_month = c.get(Calendar.MONTH);
					v_day = c.get(Calendar.DAY_OF_MONTH);
				} else {
					String[] a = end_date_text.getText().toString().split("/");
					v_year=Integer.valueOf(a[2]);
					v_month=Integer.valueOf(a[1]) - 1;
					v_day=Integer.valueOf(a[0]);
				}
				dialog = new MyDatePickerDialog(this, 3,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker dp, int year,
									int month, int dayOfMonth) {
								if (dayOfMonth < 10) {
									end_date_text.setText("0" + dayOfMonth
											+ "/" + (month + 1) + "/" + year);
								} else {
									end_date_text.setText(dayOfMonth + "/"
											+ (month + 1) + "/" + year);
								}
								end_date_text.setTextColor(
										Color.BLACK);
							}
						}, v_year, v_month, v_day);
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.show();
		break;
		case R.id.venue :
			// The popup appears only once the venue response arrives in postCallback.
			GetVenuesName();
			break;
		case R.id.auto_gen: //点击自动生成事件时，需要首选判断startdate与enddate是否为空
			if (canNull()) {
			// The arguments here only feed result_start and result_end; the check below reads
			// result, which compares the header start date with the header end date.
			compareTime("2014-10-10","2014-10-10");
			// A positive result means the start date lies after the end date, so the child screen
			// is not opened.
			if ((result>0)) {
				Toast.makeText(this, R.string.timeCompare, Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(ActivityJobOrder.this, JobOrderAutoGenActivity.class);
				ActivityJobOrder.this.startActivityForResult(intent,JobOrderAutoGen);
			}
			}
			break;
		case R.id.add_detail:  //点击add_detail事件时，需要首选判断startdate与enddate是否为空
			if (canNull()) {
			compareTime("2014-10-10","2014-10-10");
			if ((result>0)) {   
				Toast.makeText(this, R.string.timeCompare, Toast.LENGTH_SHORT).show();
			}else{
			Intent intent = new Intent(ActivityJobOrder.this, JobOrderAddDetailActivity.class);
			Bundle bundle = new Bundle();
			// Flag "addDetail" makes the detail screen return a new row rather than an edit.
			bundle.putString("flag","addDetail");
			bundle.putString("StartDateAdd", start_date_text.getText().toString());
			bundle.putString("EndDateAdd", end_date_text.getText().toString());
			intent.putExtras(bundle);
			ActivityJobOrder.this.startActivityForResult(intent,JobOrderAddDetail);
				}
			}
			break;
		case R.id.job_order_sub:    //点击submit事件时，首先需要判断各个textview非空
			// Cleared first because compareTime only ever sets it to "A", never back.
			isbetween = "";
			// The payload is built before validation and captures the venue id, header dates and
			// row list at this moment.
			initData();
			if (canNull()) {
			if (!(IsNullUtils.isNull(start_time_autogen)
					&& IsNullUtils.isNull(end_time_autogen))) { 
				compareHour();
				if ((!IsNullUtils.isNull(code_VenueId))) {
					if (jobOrderDetailDataList.size() > 0) {
						// Each row is checked against the header range; a single row starting
						// before the header start or ending after the header end blocks
						// submission.
						for (int i = 0; i < jobOrderDetailDataList.size(); i++) {
							compareTime(jobOrderDetailDataList.get(i).getOrderDetail_StartDate(),
									jobOrderDetailDataList.get(i).getOrderDetail_EndDate() ) ;
						}
						if (!isbetween.equals("A")) {
							subPlaceJobOrder();
						}else {
							Toast.makeText(this, R.string.Detail_date_Range, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, R.string.jobOrder_notempty,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.VenueName,
							Toast.LENGTH_SHORT).show();
				}
			}else {
				if ((!IsNullUtils.isNull(code_VenueId))) {
					if (jobOrderDetailDataList.size() > 0) {
						for (int i = 0; i < jobOrderDetailDataList.size(); i++) {
							compareTime(jobOrderDetailDataList.get(i).getOrderDetail_StartDate(),
									jobOrderDetailDataList.get(i).getOrderDetail_EndDate() ) ;
						}
						if (!isbetween.equals("A")) {
							subPlaceJobOrder();
						}else {
							Toast.makeText(this, R.string.Detail_date_Range, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, R.string.jobOrder_notempty,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.VenueName,
							Toast.LENGTH_SHORT).show();
				}
			}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Parses the header dates and the given row dates with dd/MM/yyyy and stores three comparisons
	 * in fields. result_start is positive when the header start is later than the row start, and
	 * result_end is positive when the row end is later than the header end; either case sets
	 * isbetween to "A". result compares the header start with the header end. Parsing stops at the
	 * first failing string, so that Calendar and any after it keep the current time.
	 */
	private void compareTime(String getOrderDetail_StartDate,
			            String getOrderDetail_EndDate)  {
		String startTime = start_date_text.getText().toString() ;
		String endTime = end_date_text.getText().toString() ;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar m = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		Calendar s = Calendar.getInstance();
		Calendar o = Calendar.getInstance();
		try {
			m.setTime(df.parse(startTime));
			c.setTime(df.parse(endTime));
			s.setTime(df.parse(getOrderDetail_StartDate));
			o.setTime(df.parse(getOrderDetail_EndDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		result_start = m.compareTo(s);
		result_end = o.compareTo(c);
		result = m.compareTo(c);
		// Equal dates give 0 and are allowed; only a row strictly outside the range is flagged.
		if(result_start >= 0){
			if (result_start != 0 ) {
				isbetween = "A";
			}
		}
		if(result_end >= 0){
			if (result_end != 0 ) {
				isbetween = "A";
			}
		}
	}
	/**
	 * Outputs of compareTime, read by onClick after each call.
	 */
	int result_start;
	int result_end ;
	int result ;
	
	/**
	 *@Description:计算开始时间与结束时间相差的小时数
	 */
	private void compareHour() {
		// Picks the start and end time from whichever child screen returned last, then parses both
		// as HH:mm. For "09:00" and "17:30" the 8.5-hour gap truncates to hour = 8. If parsing
		// fails, hour keeps its previous value.
		String startTime = null;
		String endTime = null;
		if (autogentime.equals("autogentime")) {
			startTime = start_time_autogen;
			endTime = end_time_autogen;
		} else if (autogentime.equals("AddDetailtime")) {
			startTime = start_time_AddDetail;
			endTime = end_time_AddDetail;
		} 
		DateFormat df = new SimpleDateFormat("HH:mm");
		Date one;
		Date two;
		try {
			one = df.parse(startTime);
			two = df.parse(endTime);
			long time1 = one.getTime();
			long time2 = two.getTime();
			hour = (time2 - time1) / (1000 * 60 * 60 );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:初始化提交数据
	 */
	private void initData() {
		// A fresh payload object per submit; credentials come from Constants, filled in onCreate
		// and by the venue response.
		objSubPlaceJobOrder = new ObjSubPlaceJobOrder();
		objSubPlaceJobOrder.setUser_id(Constants.user_id);
		objSubPlaceJobOrder.setAccess_token(Constants.access_token);
		objSubPlaceJobOrder.setCustomer_id(Constants.customer_id);
		objSubPlaceJobOrder.setVenue_id(code_VenueId);
		objSubPlaceJobOrder.setOrder_StartDate(start_date_text.getText().toString());
		objSubPlaceJobOrder.setOrder_EndDate(end_date_text.getText().toString());
		try {
			// The author name is sent as Base64 of its UTF-8 bytes, like the row text fields.
			objSubPlaceJobOrder.setAuthor(Base64.encode(Constants.author.getBytes("utf-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		objSubPlaceJobOrder.setJobOrderDetailData(jobOrderDetailDataList);
	}
	
	/**
	 * @Description:提交列表
	 */
	private void subPlaceJobOrder() {
		try {
			// Gson converts the payload to a tree and then to a string, which is parsed again into
			// an org.json JSONObject before posting.
			Gson gson = new Gson();
			JsonElement unsubmittedDataJson = gson.toJsonTree(objSubPlaceJobOrder);
			String unsubmittedDataJsonString = gson.toJson(unsubmittedDataJson);
			JSONObject myJsonObject = new JSONObject(unsubmittedDataJsonString);
			// The response arrives in postCallback with request code CODE_PLACEJOBORDER.
			HttpUtils.doPostJson(ActivityJobOrder.this,getString(R.string.pull_to_refresh_footer_refreshing_label), 
					"http://api.example:10008/WebApi/api/placeJobOrder", myJsonObject.toString(), CODE_PLACEJOBORDER,
					ActivityJobOrder.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void postCallback(int resultCode, String result)  {
		// A null or empty body is treated as a connection failure for either request.
		if ((result == null) || result.equals("")) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			Toast.makeText(ActivityJobOrder.this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
		} else {
			JSONObject jObj = null;
			System.out.println("result is "+result);
			if (!result.equals("")) {
				// Dispatches on the request code given to doPostJson: 1 for placing the order, 4
				// for fetching venues.
				if (resultCode == CODE_PLACEJOBORDER) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					try {
						jObj = new JSONObject(result);
						// On "OK" the form is reset: the venue text, both dates and every detail
						// row are cleared.
						if (jObj.getString("status").equalsIgnoreCase("OK")) {
							venue.setText("");
							start_date_text.setText("");
							end_date_text.setText("");
							jobOrderDetailDataList.clear();
							jobOrderAdapter.notifyDataSetChanged();
							Toast.makeText(ActivityJobOrder.this, jObj.getString("processMessage"), Toast.LENGTH_SHORT).show();
						} else {
							// A "Token is wrong!" message is passed to tokenWrong; any other
							// message is shown as a toast.
							if (jObj.getString("message").equals("Token is wrong!")) {
								tokenWrong(jObj.getString("message"));
							} else {
								Toast.makeText(
										ActivityJobOrder.this,
										jObj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ActivityJobOrder.this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
					}
				} else if (resultCode == CODE_GetVenuesName) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					try {
						jObj = new JSONObject(result);
						if (jObj.getString("status").equalsIgnoreCase("OK")) {
							if (!jObj.isNull("venueNamesData")) {
								// Previous venues are dropped before the new ones are added, so
								// reopening the popup does not repeat entries.
								objectVenues.clear();
								// Stores customer_id from this response in Constants, where
								// initData later reads it for the order payload.
								Constants.customer_id = jObj.getString("customer_id");
								JSONArray jArr = jObj.getJSONArray("venueNamesData");
								for (int i = 0; i < jArr.length(); i++) {
									ObjectVenue obj = new ObjectVenue();
									JSONObject jComp = jArr.getJSONObject(i);
									obj.setVenue_id(jComp.getString("venue_id"));
									obj.setVenue_Name(jComp.getString("venue_Name"));
									objectVenues.add(obj);
								}
								// With an empty venue array, nothing is shown and no message
								// appears.
								if (objectVenues.size() > 0) {
									showVenuePopWindow();
								}
							}
						} else {
							if (jObj.getString("message").equals("Token is wrong!")) {
								tokenWrong(jObj.getString("message"));
							} else {
								Toast.makeText(
										ActivityJobOrder.this,
										jObj.getString("message"),
										Toast.LENGTH_SHORT).show();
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
	 * Toggles the popup: if it is already open it closes, otherwise it opens at full screen width
	 * below the venue field and dims the activity to alpha 0.3.
	 */
	private void showVenuePopWindow() {
		popListAdapter = new PopListAdapter(this,objectVenues);
		popList.setAdapter(popListAdapter);
		pop.setFocusable(true);
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Choosing a venue stores its name for display and its id for submission.
				venue.setText(objectVenues.get(arg2).getVenue_Name());
				venue.setTextColor(Color.parseColor("#444444"));
				code_VenueId = objectVenues.get(arg2).getVenue_id();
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
			int  screenwidth = getWindowManager().getDefaultDisplay().getWidth();
			pop.setWidth(screenwidth);
			pop.showAsDropDown(venue,-1,0);
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
		}
	}

	
	/**
	 * @Description: onActivityResult接收返回结果，用于判断action是什么。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			                     Intent data) {
		// Cancelled child screens change nothing.
		if (resultCode == RESULT_OK) {
			// Marks that rows came back from a child, so the following onResume keeps the list.
			ISjobOrderListClear = "ActivityResult";
			// A new row object is made on every result, though only the addDetail case adds it to
			// the list.
			jobOrderDetailData = new ObjJobOrderDetailData();
			if (requestCode == JobOrderAddDetail) { //接收 JobOrderAddDetail事件返回
				Bundle extras = data.getExtras();
				if (extras != null) {
				 String start_date = extras.getString("start_date");
				 String end_date = extras.getString("end_date");
				 String end_time = extras.getString("end_time");
				 String start_time = extras.getString("start_time");
				 String req_quantity_text = extras.getString("req_quantity_text");
				 String spr_no_text = extras.getString("spr_no_text");
				 String spo_no_text = extras.getString("spo_no_text");
				 String remarks_text = extras.getString("remarks_text");
				 String listDetail = extras.getString("listDetail");
				 
				 autogentime="AddDetailtime";
				 start_time_AddDetail = extras.getString("start_time");
				 end_time_AddDetail = extras.getString("end_time");
				 
				// listDetail chooses the action: "list" edits the row at currentPosition,
				// "addDetail" appends a row, "listdelete" removes the row at currentPosition, and
				// "listclear" does nothing.
				if (listDetail.equals("list")) {     //修改listview中已有的对象时
					jobOrderDetailDataList.get(currentPosition).setOrderDetail_StartDate(start_date);
					jobOrderDetailDataList.get(currentPosition).setOrderDetail_EndDate(end_date);
					jobOrderDetailDataList.get(currentPosition).setOrderDetail_StartTime(start_time);
					jobOrderDetailDataList.get(currentPosition).setOrderDetail_EndTime(end_time);
					try {
						// Text fields are stored Base64-encoded from UTF-8, matching the decoding
						// done when a row is opened for editing.
						jobOrderDetailDataList.get(currentPosition).setSPR_NO(Base64.encode(spr_no_text.getBytes("utf-8")));
						jobOrderDetailDataList.get(currentPosition).setSPO_NO(Base64.encode(spo_no_text.getBytes("utf-8")));
						jobOrderDetailDataList.get(currentPosition).setRemarks(Base64.encode(remarks_text.getBytes("utf-8")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Integer.valueOf throws NumberFormatException on a quantity that is not a
					// whole number.
					jobOrderDetailDataList.get(currentPosition).setRequest_Qty(Integer.valueOf(req_quantity_text));
					jobOrderAdapter.notifyDataSetChanged();
					} else if (listDetail.equals("addDetail")) {
					jobOrderDetailData.setOrderDetail_StartDate(start_date);
					jobOrderDetailData.setOrderDetail_EndDate(end_date);
					jobOrderDetailData.setOrderDetail_EndTime(end_time);
					jobOrderDetailData.setOrderDetail_StartTime(start_time);
					jobOrderDetailData.setRequest_Qty(Integer.valueOf(req_quantity_text));
					try {
						jobOrderDetailData.setSPR_NO(Base64.encode(spr_no_text.getBytes("utf-8")));
						jobOrderDetailData.setSPO_NO(Base64.encode(spo_no_text.getBytes("utf-8")));
						jobOrderDetailData.setRemarks(Base64.encode(remarks_text.getBytes("utf-8")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					jobOrderDetailDataList.add(jobOrderDetailData);
					jobOrderAdapter.notifyDataSetChanged();
				} else if (listDetail.equals("listclear")) { //预留clear操作
					
				} else if (listDetail.equals("listdelete")) {
					jobOrderDetailDataList.remove(currentPosition);
					jobOrderAdapter.notifyDataSetChanged();
				}
				}
			} else if (requestCode == JobOrderAutoGen) {  //接收 JobOrderAutoGen事件返回
				Bundle extras = data.getExtras();
				if (extras != null) {
					autogentime="autogentime";
					// The "start_date" and "end_date" extras are kept as the daily start and end
					// times for the generated rows.
					start_time_autogen = extras.getString("start_date");
					end_time_autogen = extras.getString("end_date");
					quantity_text = extras.getString("quantity_text");
					String listDetail = extras.getString("listDetail");
					// "list" replaces every existing row with freshly generated ones; "listclear"
					// does nothing.
					if (listDetail.equals("list")) {
						jobOrderDetailDataList.clear();
						AutoGenerateByPeriod();
					} else if (listDetail.equals("listclear")){
						
					}
				}
			} 
		}
	}
	/**
	 * @Description:如果在JobOrderAutoGen中，添加自动生成项， 相当于点一次自动生成，填写listview.添加完成后， 在listview中对明细进行增删改查。
	 */
	private void AutoGenerateByPeriod() {
		// Adds one row per calendar day from the header start date to the end date inclusive. Each
		// row uses that day as both start and end date, the chosen times and quantity, and empty
		// SPO, SPR and remarks. A range from day 1 to day 3 yields three rows; a start after the
		// end yields none.
		Calendar startDate = ConvertStringToDate(
				start_date_text.getText().toString());
		Calendar endDate = ConvertStringToDate(
				end_date_text.getText().toString());
		while (true) {
			ObjJobOrderDetailData jobOrderDetailDataAuto = new ObjJobOrderDetailData();
			// Checked at the top of the loop so the end date itself still gets a row.
			if (startDate.compareTo(endDate) > 0) {
				break;
			}
			System.out.println(startDate.getTime().toString());
			jobOrderDetailDataAuto.setOrderDetail_StartDate(sdf.format(startDate.getTime()));
			jobOrderDetailDataAuto.setOrderDetail_EndDate(sdf.format(startDate.getTime()));
			jobOrderDetailDataAuto.setOrderDetail_StartTime(start_time_autogen);
			jobOrderDetailDataAuto.setOrderDetail_EndTime(end_time_autogen);
			jobOrderDetailDataAuto.setRequest_Qty(Integer.valueOf(quantity_text));
			jobOrderDetailDataAuto.setSPO_NO("");
			jobOrderDetailDataAuto.setSPR_NO("");
			jobOrderDetailDataAuto.setRemarks("");
			jobOrderDetailDataList.add(jobOrderDetailDataAuto);
			// Calendar.add rolls across month and year ends, so day 31 is followed by day 1 of the
			// next month.
			startDate.add(Calendar.DATE, 1);
		}
		jobOrderAdapter.notifyDataSetChanged();
	}
	/**
	 * Parses dd/MM/yyyy text into a Calendar; if parsing fails, the Calendar holds the current
	 * time instead.
	 */
	private Calendar ConvertStringToDate(String dateString) {
		Calendar cal= Calendar.getInstance();
		Date returnDate = new Date();
		try {
			returnDate = sdf.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cal.setTime(returnDate);
		return cal;
	}
	
	/**
	 *@Description: 过滤非空函数。目前只过滤了开始日期与结束，以及venue
	 */
	private boolean canNull() {
		// Checks the venue text, then the start date, then the end date, and toasts only the first
		// one found empty; returns true only when all three have text.
		if (IsNullUtils.isNull(venue.getText().toString())) {
			Toast.makeText(this, R.string.VenueName, Toast.LENGTH_SHORT).show();
		} else if (IsNullUtils.isNull(start_date_text.getText().toString())) {
			Toast.makeText(this, R.string.startdate_notempty, Toast.LENGTH_SHORT)
					.show();
		} else if (IsNullUtils.isNull(end_date_text.getText().toString())) {
			Toast.makeText(this, R.string.enddate_notempty, Toast.LENGTH_SHORT)
					.show();
		} else {
			return true ;
		}
		return false ;
	}
	/**
	 * @Description: 提交获取venueName的请求，获取用户能操作的venueName内容
	 */
	private void GetVenuesName() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_id", Constants.user_id);
			jObj.put("access_token", Constants.access_token);
			// isFinance is false only for customer type "COP" and true for every other type,
			// including an empty one.
			if (Constants.customer_type.equals("COP")) {
				jObj.put("isFinance", false);
			} else{
				jObj.put("isFinance", true);
			}
			// The reply reaches postCallback with request code CODE_GetVenuesName.
			HttpUtils.doPostJson(
					ActivityJobOrder.this,
					getResources().getString(R.string.dialogLoadingTitle),
					"http://api.example:10008/WebApi/api/GetVenuesName", jObj.toString(),
					CODE_GetVenuesName, ActivityJobOrder.this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * @Description: 获取sharedPreferences缓存数据
	 */
	private void getGlobalSharedPreferences() {
		// Each value defaults to an empty string when its key is absent.
		Constants.user_id = mPref.getString(
				"id", "");
		Constants.access_token
				= mPref.getString(
						"token", "");
		Constants.author= mPref.getString(
				"username", "");
		Constants.customer_type = mPref.getString(
				"type", "");
	}
	
	/**
	 * @Description:接收获取venueName的请求
	 */
	int CODE_GetVenuesName =4;
}

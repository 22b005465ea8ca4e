/*
 * A form screen for adding or editing one job order detail, returning the entered values to the
 * screen that started it. The launching intent must carry a "flag" extra: "addDetail" opens a
 * blank form, while "list" fills the form from the passed-in values and shows the delete button.
 * "StartDateAdd" and "EndDateAdd" are read in every mode and mark the allowed date range. Date and
 * time rows open picker dialogs that write text in the formats the submit check later parses.
 * Submit runs the required-field, date-range, hour-span, remarks-size and quantity checks before
 * it returns a result. Back, left and right actions return other "listDetail" codes without those
 * checks.
 */
package com.valvadex.hitcc.joborder;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.model.ObjJobOrderDetailData;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.job.util.MyTimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
public class JobOrderAddDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout req_start_date, req_end_date, req_start_time, req_end_time;
	private Button job_order_sub;
	private TextView start_date, end_date, start_time, end_time;

	private EditText req_quantity_text, spr_no_text, spo_no_text, remarks_text;
	// Values copied from the launching extras; StartDateAdd and EndDateAdd are the inclusive
	// bounds that compareDate checks against.
	private String StartDate, EndDate, StartTime, EndTime, Request_Qty, SPR_NO, SPO_NO, Remarks,mflag,StartDateAdd,EndDateAdd;
	private ObjJobOrderDetailData jobOrderDetailData;
	// Gets one new entry on every submit press, because initData runs before validation.
	private List<ObjJobOrderDetailData> jobOrderDetailDataList = new ArrayList<ObjJobOrderDetailData>();
	private Calendar c = null;
	MyDatePickerDialog dialog = null;
	MyTimePickerDialog time_dialog = null;
	// Starting values handed to the next picker dialog, taken either from the current clock or
	// from the text already shown.
	int v_year;
	int v_month;
	int v_day;
	int v_hour;
	int v_minute;
	// Set by compareDate: resultstart is negative when the chosen start date is before
	// StartDateAdd, and resultend is positive when the chosen end date is after EndDateAdd.
	int resultstart;
	int resultend;
	// Whole hours from start to end, set by compareHour and truncated toward zero.
	long hour = 0;
	// Set once the list-mode extras have been copied into the form, so a later onResume does not
	// write them over the user's edits.
	private boolean detailLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_order_detail);
		setTitle(R.string.JobOrderDetail);
		initView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras must be non-null and hold "flag"; with any value other than the two handled
		// ones, the form stays blank and neither visibility call runs.
		mflag = bundle.getString("flag");
		if (mflag.equals("addDetail")) {

		} else if (mflag.equals("list")) {
			StartDate = bundle.getString("StartDate");
			StartTime = bundle.getString("StartTime");
			EndDate = bundle.getString("EndDate");
			EndTime = bundle.getString("EndTime");
			Request_Qty = bundle.getString("Request_Qty");
			SPO_NO = bundle.getString("SPO_NO");
			SPR_NO = bundle.getString("SPR_NO");
			Remarks = bundle.getString("Remarks");
			initListData();
			detailLoaded = true;
		}
		StartDateAdd = bundle.getString("StartDateAdd");
		EndDateAdd = bundle.getString("EndDateAdd");
		// The right-hand title button is labelled as delete, and it is shown only when an existing
		// entry is being edited.
		setRightResource(R.string.delete, "");
		if (mflag.equals("addDetail")) {
			setRightInvisible();
		} else if (mflag.equals("list")) {
			setRightVisible();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mflag = bundle.getString("flag");
		if (mflag.equals("addDetail")) {

		} else if (mflag.equals("list") && !detailLoaded) {
			StartDate = bundle.getString("StartDate");
			StartTime = bundle.getString("StartTime");
			EndDate = bundle.getString("EndDate");
			EndTime = bundle.getString("EndTime");
			Request_Qty = bundle.getString("Request_Qty");
			SPO_NO = bundle.getString("SPO_NO");
			SPR_NO = bundle.getString("SPR_NO");
			Remarks = bundle.getString("Remarks");
			initListData();
			detailLoaded = true;
		}
	}
	private void initListData() {
		start_date.setText(StartDate);
		start_time.setText(StartTime);
		end_date.setText(EndDate);
		end_time.setText(EndTime);
		req_quantity_text.setText(Request_Qty);
		spo_no_text.setText(SPO_NO);
		spr_no_text.setText(SPR_NO);
		remarks_text.setText(Remarks);
	}
	private void initView() {
		req_start_date = (RelativeLayout) findViewById(R.id.req_start_date);
		req_start_time = (RelativeLayout) findViewById(R.id.req_start_time);
		req_end_date = (RelativeLayout) findViewById(R.id.req_end_date);
		req_end_time = (RelativeLayout) findViewById(R.id.req_end_time);

		start_date = (TextView) findViewById(R.id.start_date);
		end_date = (TextView) findViewById(R.id.end_date);
		end_time = (TextView) findViewById(R.id.end_time);
		start_time = (TextView) findViewById(R.id.start_time);

		job_order_sub = (Button) findViewById(R.id.job_order_sub);

		req_quantity_text = (EditText) findViewById(R.id.req_quantity_text);
		spr_no_text = (EditText) findViewById(R.id.spr_no_text);
		spo_no_text = (EditText) findViewById(R.id.spo_no_text);
		remarks_text = (EditText) findViewById(R.id.remarks_text);

		job_order_sub.setOnClickListener(this);
		req_start_date.setOnClickListener(this);
		req_start_time.setOnClickListener(this);
		req_end_date.setOnClickListener(this);
		req_end_time.setOnClickListener(this);

		// Gives the editable fields and the picker-filled labels one shared text color.
		spr_no_text.setTextColor(Color.parseColor("#444444"));
		spo_no_text.setTextColor(Color.parseColor("#444444"));
		req_quantity_text.setTextColor(Color.parseColor("#444444"));
		remarks_text.setTextColor(Color.parseColor("#444444"));
		end_date.setTextColor(Color.parseColor("#444444"));
		end_time.setTextColor(Color.parseColor("#444444"));
		start_date.setTextColor(Color.parseColor("#444444"));
		start_time.setTextColor(Color.parseColor("#444444"));
	}
	// Every branch returns RESULT_OK with listDetail set to "listclear". Because the launching
	// intent is reused, its original extras go back to the caller with that code.
	@Override
	public void onLeftClick() {
		// 清空list，返回
		if (mflag.equals("list")) {
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("listDetail", "listclear");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}else if(mflag.equals("addDetail")) {
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("listDetail", "listclear");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		else{
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("listDetail", "listclear");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onLeftClick();
		
	}
	// 删除跳转
	@Override
	public void onRightClick(View view) {
		
		super.onRightClick(view);
		// Sends "listdelete" so the caller can remove the entry being edited, again on the reused
		// launching intent.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("listDetail", "listdelete");
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_order_sub:
			// initData runs before canSub, so an entry is added to jobOrderDetailDataList even
			// when the checks below reject the input.
			initData();
			if (canSub()) {
				//判断输入时间范围
				compareHour();
				// Both comparisons must run first because the checks below read resultstart,
				// resultend and hour.
				compareDate();
				if(resultstart<0){
					Toast.makeText(this, R.string.Detail_date_Range, Toast.LENGTH_SHORT).show();
				}else if(resultend>0){
					Toast.makeText(this, R.string.Detail_date_Range, Toast.LENGTH_SHORT).show();
				}else if(hour<=0 && hour!=0){
					Toast.makeText(this, R.string.timeCompare, Toast.LENGTH_SHORT).show();
				}else if(hour>=4 && hour<=24){
					// getBytes uses the platform default charset, so the 1023-byte limit can cover
					// fewer characters when the text is multi-byte.
					byte[] remarks_byte = remarks_text.getText().toString().getBytes();
					if(remarks_byte.length<1024){
						
						// canSub has already rejected an empty quantity, so this parse sees
						// non-empty text; zero or less is refused with the quantity message.
						int i = Integer.valueOf(req_quantity_text.getText().toString());
						if (i > 0) {
							Intent intent = getIntent();
							Bundle bundle = new Bundle();
							bundle.putString("start_date", start_date
									.getText().toString());
							bundle.putString("end_date", end_date
									.getText().toString());
							bundle.putString("end_time", end_time
									.getText().toString());
							bundle.putString("start_time", start_time
									.getText().toString());
							bundle.putString("req_quantity_text",
									req_quantity_text.getText().toString());
							bundle.putString("spr_no_text", spr_no_text
									.getText().toString());
							bundle.putString("spo_no_text", spo_no_text
									.getText().toString());
							bundle.putString("remarks_text", remarks_text
									.getText().toString());
							// listDetail repeats the mode, which tells the caller whether to
							// replace an existing entry or add a new one.
							if (mflag.equals("list")) {
								bundle.putString("listDetail", "list");
							}else if (mflag.equals("addDetail")) {
								bundle.putString("listDetail", "addDetail");
							}
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Toast.makeText(this, R.string.request_Qty,
									Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, R.string.Remarklength, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, R.string.orderdetailInterval, Toast.LENGTH_SHORT).show();
				}
			}
			
			break;

		case R.id.req_start_time:
			// 如果start为空 则为系统当前时间
			c = Calendar.getInstance();
			// An empty label starts the picker at the current time; otherwise the picker starts
			// from the time already shown.
			if (IsNullUtils.isNull(start_time.getText().toString())) {
				v_hour = c.get(Calendar.HOUR_OF_DAY);
				v_minute = c.get(Calendar.MINUTE);
			} else {
				String[] time = start_time.getText().toString()
						.split(":");
				// Expects the "H:mm" text that onTimeSet writes below.
				v_hour = Integer.valueOf(time[0]);
				v_minute = Integer.valueOf(time[1]);
			}
			// 3: holo light theme
			time_dialog = new MyTimePickerDialog(JobOrderAddDetailActivity.this, 3,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view,
								int hourOfDay, int minute) {
							// Only the minute is zero-padded, so nine past five in the evening
							// becomes "17:09" and five past nine becomes "9:05".
							// SimpleDateFormat's HH pattern still parses the one-digit hour.
							if(minute<10){
								start_time.setText(hourOfDay + ":0" + minute);
							}else{
								start_time.setText(hourOfDay + ":"+ minute);
							}
						}
					}, v_hour, v_minute, false);
			time_dialog.show();

			break;
		case R.id.req_end_time:
			c = Calendar.getInstance();
			if (IsNullUtils.isNull(end_time.getText().toString())) {
				v_hour = c.get(Calendar.HOUR_OF_DAY);
				v_minute = c.get(Calendar.MINUTE);
			} else {
				String[] time = end_time
						.getText().toString().split(":");
				v_hour = Integer.valueOf(time[0]);
				v_minute = Integer.valueOf(time[1]);
			}
			time_dialog = new MyTimePickerDialog(JobOrderAddDetailActivity.this, 3,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view,
								int hourOfDay, int minute) {
							if(minute<10){
								end_time.setText(hourOfDay + ":0" + minute);
							}else{
								end_time.setText(hourOfDay + ":"+ minute);
							}
						}
					}, v_hour, v_minute, false);
			time_dialog.show();

			break;
		case R.id.req_start_date:
			// 如果start为空 则为系统当前时间
			c = Calendar.getInstance();
			if (IsNullUtils.isNull(start_date.getText().toString())) {
				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				// 日期格式为 dd/MM/yyyy
				String[] time = start_date.getText()
						.toString().split("/");
				// Dates are stored as day/month/year, so index 2 is the year and index 0 is the
				// day.
				v_year = Integer.valueOf(time[2]);
				// The label holds a 1-based month and the picker wants a 0-based one, so 3 becomes
				// 2 here, and onDateSet adds 1 back.
				v_month = Integer.valueOf(time[1]) - 1;
				v_day = Integer.valueOf(time[0]);
			}
			dialog = new MyDatePickerDialog(JobOrderAddDetailActivity.this,
					3,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// Only the day is zero-padded: day 5 with month index 2 is written as
							// "05/3/" followed by the year, which the dd/MM/yyyy parse accepts.
							if (dayOfMonth < 10) {
								start_date.setText("0" + dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							} else {
								start_date.setText(dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							}
						}

					}, v_year, v_month, v_day);
			dialog.show();

			break;
		case R.id.req_end_date:
			c = Calendar.getInstance();
			if (IsNullUtils.isNull(end_date.getText().toString())) {
				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				String[] time = end_date.getText()
						.toString().split("/");
				v_year = Integer.valueOf(time[2]);
				v_month = Integer.valueOf(time[1]) - 1;
				v_day = Integer.valueOf(time[0]);
				
			}
			dialog = new MyDatePickerDialog(JobOrderAddDetailActivity.this,
					3,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							if (dayOfMonth < 10) {
								end_date.setText("0" + dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							} else {
								end_date.setText(dayOfMonth + "/"
										+ (month + 1) + "/" + year);
							}
						}

					}, v_year, v_month, v_day);
			dialog.show();

			break;
		default:
			break;
		}
		
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The back key returns "listclear" for every flag value, the same as onLeftClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	if (mflag.equals("list")) {
            	Intent intent = getIntent();
    			Bundle bundle = new Bundle();
    			bundle.putString("listDetail", "listclear");
    			intent.putExtras(bundle);
    			setResult(RESULT_OK, intent);
    			finish();
    		}else if(mflag.equals("addDetail")) {
    			Intent intent = getIntent();
    			Bundle bundle = new Bundle();
    			bundle.putString("listDetail", "listclear");
    			intent.putExtras(bundle);
    			setResult(RESULT_OK, intent);
    			finish();
    		}else{
    			Intent intent = getIntent();
    			Bundle bundle = new Bundle();
    			bundle.putString("listDetail", "listclear");
    			intent.putExtras(bundle);
    			setResult(RESULT_OK, intent);
    			finish();
        	}
        }  
        // Returns false for every key, including back after finish, so the key is reported as not
        // handled.
        return false;  
    }
	// 计算开始与结束之间相差的小时数
	private void compareHour(){
		// Joins each date and time with a space to match the pattern below.
		String startTime = start_date.getText().toString()+ " " + start_time.getText().toString();
		String endTime = end_date.getText().toString() + " "+ end_time.getText().toString();
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");//设置日期格式  
		Date one;  
		try {
			one = df.parse(startTime.toString());
			Date two = df.parse(endTime.toString());
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff = time2-time1;
			// Milliseconds are divided by 3,600,000 and truncated toward zero. A 3 h 59 min span
			// gives 3, and an end 30 minutes before the start gives 0, which passes the negative
			// check and then fails the 4 to 24 range.
			hour = diff/(60*60*1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}  
        
	}
	// Compares whole days only, so a start on StartDateAdd or an end on EndDateAdd compares as 0
	// and is accepted.
	private void compareDate(){
		String startTime = start_date.getText().toString();
		String endTime = end_date.getText().toString();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar c1 = Calendar.getInstance();   
        Calendar c2 = Calendar.getInstance();
        Calendar c3 = Calendar.getInstance();
        Calendar c4 = Calendar.getInstance();
		try {
			// If a parse fails, that calendar keeps the current moment from getInstance, and the
			// comparisons below use that moment.
			c1.setTime(df.parse(startTime));
			c2.setTime(df.parse(endTime));
			c3.setTime(df.parse(StartDateAdd));
			c4.setTime(df.parse(EndDateAdd));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// Calendar.compareTo orders by time in milliseconds, giving a negative value, zero or a
		// positive value.
		resultstart = c1.compareTo(c3);
		
		resultend = c2.compareTo(c4);
	}
	// Builds an entry from the non-empty fields only, leaving empty ones unset on the new object.
	private void initData() {
		jobOrderDetailData = new ObjJobOrderDetailData();
		if (!IsNullUtils.isNull(start_date.getText().toString())) {
			jobOrderDetailData.setOrderDetail_StartDate(start_date
					.getText().toString());
		}
		if (!IsNullUtils.isNull(end_date.getText().toString())) {
			jobOrderDetailData.setOrderDetail_EndDate(end_date
					.getText().toString());
		}
		if (!IsNullUtils.isNull(end_time.getText().toString())) {
			jobOrderDetailData.setOrderDetail_EndTime(end_time
					.getText().toString());
		}
		if (!IsNullUtils.isNull(start_time.getText().toString())) {
			jobOrderDetailData.setOrderDetail_StartTime(start_time
					.getText().toString());
		}
		if (!IsNullUtils.isNull(req_quantity_text.getText()
				.toString())) {
			// Integer.valueOf requires decimal integer text here; anything else raises
			// NumberFormatException.
			jobOrderDetailData.setRequest_Qty(Integer.valueOf(req_quantity_text
					.getText().toString()));
		}
		if (!IsNullUtils.isNull(spr_no_text.getText()
				.toString())) {
			jobOrderDetailData.setSPR_NO(spr_no_text.getText()
					.toString());
		}
		if (!IsNullUtils.isNull(spo_no_text.getText()
				.toString())) {
			jobOrderDetailData.setSPO_NO(spo_no_text.getText()
					.toString());
		}
		if (!IsNullUtils.isNull(remarks_text.getText()
				.toString())) {
			jobOrderDetailData.setRemarks(remarks_text.getText()
					.toString());
		}
		jobOrderDetailDataList.add(jobOrderDetailData);
	}

	// Checks start date, end date, end time, start time and quantity in that order, and shows only
	// the first missing one; SPR, SPO and remarks are optional.
	private boolean canSub() {
		boolean result = false;
		if (IsNullUtils.isNull(start_date.getText().toString())) {
			Toast.makeText(JobOrderAddDetailActivity.this,
					R.string.startdate_notempty, Toast.LENGTH_SHORT).show();
		} else if (IsNullUtils.isNull(end_date.getText().toString())) {
			Toast.makeText(JobOrderAddDetailActivity.this,
					R.string.enddate_notempty, Toast.LENGTH_SHORT).show();
		} else if (IsNullUtils.isNull(end_time.getText().toString())) {
			Toast.makeText(JobOrderAddDetailActivity.this,
					R.string.endtime_notempty, Toast.LENGTH_SHORT).show();
		} else if (IsNullUtils.isNull(start_time.getText().toString())) {
			Toast.makeText(JobOrderAddDetailActivity.this,
					R.string.starttime_notempty, Toast.LENGTH_SHORT).show();
		} else if (IsNullUtils.isNull(req_quantity_text.getText().toString())) {
			Toast.makeText(JobOrderAddDetailActivity.this,
					R.string.quantity_notempty, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

}

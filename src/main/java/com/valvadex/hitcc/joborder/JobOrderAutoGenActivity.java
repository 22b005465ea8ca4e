/*
 * Collects a start time, an end time and a quantity, and returns them to the calling activity as
 * its result. Tapping either time row opens a MyTimePickerDialog preset from that row's text or
 * from the current clock, and the chosen time is written back into the row as "H:mm" text. Confirm
 * first runs canSub, then compareHour, which stores the whole-hour difference in the hour field;
 * only a span of 4 to 24 hours finishes the screen with the values. Cancel and the back key
 * instead finish with a "listclear" marker.
 */
package com.valvadex.hitcc.joborder;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.job.util.MyTimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class JobOrderAutoGenActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout auto_cancel , auto_confirm,start_date ,end_data;
	private TextView start_date_text,end_date_text;
	private EditText quantity_text;
	private ScrollView scroll;

	
	int result;
	String startTime;
	String endTime;
	private Calendar c = null;
	MyTimePickerDialog dialog = null;
	/**
	 * Initial hour and minute handed to the picker; both are refilled on every tap of a time row.
	 */
	int v_hour;
	int v_minute;
	/**
	 * Whole hours from start to end as set by compareHour; the value stays until the next
	 * successful parse.
	 */
	long hour = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_order_autogen);

		setTitle(R.string.JobOrderDetail);
		initView();
	}

	private void initView(){
		auto_cancel = (RelativeLayout)findViewById(R.id.auto_cancel);
		auto_confirm = (RelativeLayout)findViewById(R.id.auto_confirm);
		start_date = (RelativeLayout)findViewById(R.id.start_date);
		end_data = (RelativeLayout)findViewById(R.id.end_data);
		start_date_text = (TextView)findViewById(R.id.start_date_text);
		end_date_text = (TextView)findViewById(R.id.end_date_text);
		quantity_text = (EditText)findViewById(R.id.quantity_text);
		scroll = (ScrollView)findViewById(R.id.scroll);

		
		auto_confirm.setOnClickListener(this);
		auto_cancel.setOnClickListener(this);
		end_data.setOnClickListener(this);
		start_date.setOnClickListener(this);
		
		quantity_text.setTextColor(Color.parseColor("#444444"));
		
		// Posts a scroll to the bottom of the ScrollView 300 ms after the touch and returns false,
		// so the EditText still handles the touch itself and takes focus as usual.
		quantity_text.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						scroll.scrollTo(0, scroll.getHeight());
					}
				}, 300);
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date:
			
			c = Calendar.getInstance();
			// An empty row starts the picker at the current hour and minute; otherwise the row's
			// "H:mm" text is split on the colon, so reopening the picker shows the last chosen
			// time.
			if(IsNullUtils.isNull(start_date_text.getText().toString())){
			v_hour = c.get(Calendar.HOUR_OF_DAY);
			v_minute = c.get(Calendar.MINUTE);
			}else{
				String[] split = start_date_text.getText().toString().split(":");
				v_hour = Integer.valueOf(split[0]);
				v_minute = Integer.valueOf(split[1]);
			}
			dialog = new MyTimePickerDialog(JobOrderAutoGenActivity.this, 3, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Only the minute is zero-padded: 9 h 5 min becomes "9:05", while the hour
					// stays unpadded.
					if(minute<10){
						start_date_text.setText(hourOfDay+":"+"0"+minute);
					}else{
						start_date_text.setText(hourOfDay+":"+minute);
					}
					start_date_text.setTextColor(Color.parseColor("#444444"));
				}
				
			}, v_hour, v_minute, false);
			dialog.show();
			break;
		case R.id.end_data:
					
			c = Calendar.getInstance();
			// Same preset rule as the start row, read from the end row's text.
			if(IsNullUtils.isNull(end_date_text.getText().toString())){
			v_hour = c.get(Calendar.HOUR_OF_DAY);
			v_minute = c.get(Calendar.MINUTE);
			}else{
				String[] split = end_date_text.getText().toString().split(":");
				v_hour = Integer.valueOf(split[0]);
				v_minute = Integer.valueOf(split[1]);
			}
		dialog = new MyTimePickerDialog(JobOrderAutoGenActivity.this, 3, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if(minute<10){
					end_date_text.setText(hourOfDay+":"+"0"+minute);
				}else{
					end_date_text.setText(hourOfDay+":"+minute);
				}
				end_date_text.setTextColor(Color.parseColor("#444444"));
			}
			
		}, v_hour, v_minute, false);
		dialog.show();
			break;
		case R.id.auto_cancel:
			
			// getIntent() is reused as the result, so any extras it already carries go back
			// together with the "listclear" marker; cancel and confirm both return RESULT_OK, and
			// the caller tells them apart by the "listDetail" value.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("listDetail", "listclear");
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			finish();
			InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		case R.id.auto_confirm:
			
			// canSub shows its own toast for the first empty field, so nothing further runs until
			// all three fields are filled.
			if(canSub()){
				compareHour();
			// Taken only for a negative difference, meaning the end time is earlier in the day
			// than the start: 20:00 to 02:00 gives -18.
			if(hour<=0&&hour!=0){
				Toast.makeText(JobOrderAutoGenActivity.this, R.string.timeCompare, Toast.LENGTH_SHORT).show();
			}else{
				// Integer division truncates, so 08:00 to 12:30 gives 4 and passes, while 08:00 to
				// 11:59 gives 3 and shows the interval toast; a zero difference also ends up here
				// and is rejected.
				if(4<=hour&&hour<=24){
					Intent intentsub = getIntent();
					Bundle bundleStart = new Bundle();
					// Both times go back as the row text in "H:mm" form, and the quantity goes
					// back exactly as typed, under these keys along with the "list" marker.
					bundleStart.putString("start_date", start_date_text.getText().toString());
					bundleStart.putString("end_date", end_date_text.getText().toString());
					bundleStart.putString("quantity_text", quantity_text.getText().toString());
					bundleStart.putString("listDetail", "list");
					intentsub.putExtras(bundleStart);
					setResult(RESULT_OK,intentsub);
					finish();
					InputMethodManager im2 = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					im2.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					Toast.makeText(JobOrderAutoGenActivity.this, R.string.orderdetailInterval, Toast.LENGTH_SHORT).show();
				}
			}
	}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Both texts are parsed with "HH:mm" onto the same default date, so the millisecond difference
	 * divided by 3,600,000 is the span in whole hours, truncated toward zero. If either text fails
	 * to parse, the exception is only printed and hour keeps its previous value.
	 */
	private void compareHour(){
		String startTime = start_date_text.getText().toString();
		String endTime = end_date_text.getText().toString();
		
		DateFormat df = new SimpleDateFormat("HH:mm");   
      
		try {               
			Date one;               
			Date two;   
			one = df.parse(startTime);            
			two = df.parse(endTime);             
			long time1 = one.getTime();               
			long time2 = two.getTime();             
			this.hour = (time2 - time1) / (60 * 60*1000);            
		} catch (ParseException e) {               
			e.printStackTrace();            
		}   
	}
	
	
	/**
	 * Checks start, end and quantity in that order and reports only the first empty one; it
	 * returns true only when none of the three is empty.
	 */
	private boolean canSub(){
		boolean is = false;
		if(IsNullUtils.isNull(start_date_text.getText().toString())){
			Toast.makeText(JobOrderAutoGenActivity.this, R.string.starttime_notempty, Toast.LENGTH_SHORT).show();
		}else if(IsNullUtils.isNull(end_date_text.getText().toString())){
			Toast.makeText(JobOrderAutoGenActivity.this, R.string.endtime_notempty, Toast.LENGTH_SHORT).show();
		}else if(IsNullUtils.isNull(quantity_text.getText().toString())){
			Toast.makeText(JobOrderAutoGenActivity.this, R.string.quantity_notempty, Toast.LENGTH_SHORT).show();
		}else{
			is = true;
		}
		return is;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen the same way as the cancel row, with the "listclear" marker
		// and RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("listDetail", "listclear");
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			finish();
			InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return false;
		}
		return false;
	}

}

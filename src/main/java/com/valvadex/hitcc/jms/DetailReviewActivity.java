/*
 * Shows one attendance record passed in the "model" intent extra, lets the user mark it as
 * no-show, reject or confirm, and posts the whole record as JSON to update it. onCreate binds the
 * views and calls setView, which fills the text fields and wires the radio group so each change
 * writes the option back into the same model object. The save button then serializes that model in
 * UpdateNoShowCase, and postCallback reads the reply, closing the screen with RESULT_OK on
 * success.
 */
package com.valvadex.hitcc.jms;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;

import org.json.JSONObject;

public class DetailReviewActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONPost{
	
	private LinearLayout linConfirm;
	/**
	 * Shared by the radio listener and the save request: the listener sets checked_option on it,
	 * and Gson serializes it as the request body.
	 */
	private AttendanceModel model;
	/**
	 * Request code passed to HttpUtils and handed back to postCallback, which uses it to tell
	 * which request answered.
	 */
	private static final int UPDATENOSHOWCASECODE = 1;
	private TextView tvAttendanceNo;
	private TextView tvJobOrderNo;
	private TextView tvStaffName;
	private TextView tvDate;
	private RadioGroup rgChose;
	private RadioButton rbNoShow;
	private RadioButton rbReject;
	private RadioButton rbConfirm;
	private Gson gson;
	private static final String NOSHOW = "NOSHOW";
	private static final String REJECT = "REJECT";
	private static final String CONFIRM = "CONFIRM";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_review_detail);
		setTitle(R.string.review_no_show_detail);
		// Without the extra there is no record to show, so the screen closes after a toast and no
		// views are bound.
		if (!getIntent().hasExtra("model")) {
			MyToast.showToast("DetailReview_Error");
			finish();
		}else{
			model = (AttendanceModel) getIntent().getSerializableExtra("model");
			linConfirm = (LinearLayout) this.findViewById(R.id.lin_confirm);
			tvAttendanceNo = (TextView) findViewById(R.id.tv_attendance_no);
			tvJobOrderNo = (TextView) findViewById(R.id.tv_job_order_no);
			tvStaffName = (TextView) findViewById(R.id.tv_staff_name);
			tvDate = (TextView) findViewById(R.id.tv_date);
			rgChose = (RadioGroup) findViewById(R.id.rg_chose);
			rbNoShow = (RadioButton)findViewById(R.id.rb_no_show);
			rbReject = (RadioButton)findViewById(R.id.rb_reject);
			rbConfirm = (RadioButton)findViewById(R.id.rb_confirmed);
			// In mode 3 the confirm choice is hidden, leaving only no-show and reject.
			if(GlobalVariables.TCC_MODE == 3){
				rbConfirm.setVisibility(View.GONE);
			}
			findViewById(R.id.btn_save).setOnClickListener(this);
			
			gson = new Gson();
			setView();
		
		}
	}
	
	private void setView() {
		tvStaffName.setText(model.getStaff_name());
		tvJobOrderNo.setText(model.getOrder_no());
		tvAttendanceNo.setText(model.getList_number());
		String startDate = StringUtil.changeDateStr2(model.getWorking_start_date());
		// A formatted date containing "00:00:00" has that text removed, so a midnight value shows
		// as the date part alone.
		if(startDate.contains("00:00:00")){
			startDate = startDate.replace("00:00:00","");
		}
		String endDate = StringUtil.changeDateStr2(model.getWorking_end_date());
		if(endDate.contains("00:00:00")){
			endDate = endDate.replace("00:00:00","");
		}
		tvDate.setText(startDate + " ~ "+endDate);
		
		// Registered before the performClick calls below so that the initial selection is also
		// written into the model; an id outside the three buttons leaves the option as the empty
		// string.
		rgChose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String checked_option = "";
				switch (checkedId) {
				case R.id.rb_no_show:
					checked_option = NOSHOW;
					break;
				case R.id.rb_reject:
					checked_option = REJECT;
					break;
				case R.id.rb_confirmed:
					checked_option = CONFIRM;
					break;
				}
//				checked_option 默认为空字符串
				model.setChecked_option(checked_option);
			}
		});
		// Restores the record's saved choice by clicking its button, which fires the listener
		// above; a null or unrecognized option falls back to no-show, so a record with no choice
		// starts as no-show.
		if(NOSHOW.equals(model.getChecked_option())){
			rbNoShow.performClick();  //是redio click，需要trigger检测是否checked了哪个。
		}else if(REJECT.equals(model.getChecked_option())){
			rbReject.performClick();
		}else if(CONFIRM.equals(model.getChecked_option())){
			rbConfirm.performClick();
		}else{
			rbNoShow.performClick();
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			UpdateNoShowCase();
			break;

		default:
			break;
		}
	}
	
	

	private void UpdateNoShowCase() {
		// The body is the full model, including the option last chosen in the radio group.
		String jsonBody = gson.toJson(model);
		
		String url;
		// Mode 3 posts to the reviewnoshow_mp update path; mode 2 and every other mode post to the
		// ReviewNoShow path on the same server.
		if(GlobalVariables.TCC_MODE ==3){
			url = "http://jms.backend.example:10008/HiTCC_WebApi/api/reviewnoshow_mp/UpdateNoShowCase";
		}else if(GlobalVariables.TCC_MODE ==2){
			url = "http://jms.backend.example:10008/HiTCC_WebApi/api/ReviewNoShow/UpdateNoShowCase";
		}else{
			url = "http://jms.backend.example:10008/HiTCC_WebApi/api/ReviewNoShow/UpdateNoShowCase";
		}
		
		
		// The loading string is shown while the request runs, and the reply comes back through
		// postCallback with UPDATENOSHOWCASECODE.
		HttpUtils.doPostJson(this, getResources().getString(R.string.loading), url, jsonBody, UPDATENOSHOWCASECODE, this);
		
	}

	@Override
	public void postCallback(int resultCode, String result) {
		Log.e("result", result);
		JSONObject json;
		try {
			json = new JSONObject(result);
			// A reply counts as success when it has no status field or a status of 200; for
			// example {"status":500,"message":"x"} takes the else branch and toasts "x".
			if(!json.has("status") || json.getInt("status") == 200){
			switch (resultCode) {
			case UPDATENOSHOWCASECODE:
				if(json.has("message")){
					MyToast.showToast(json.getString("message"));
				}else{
					MyToast.showToast(getResources().getString(R.string.updatesuccess)); 
				}
				// RESULT_OK tells the calling screen that the record changed before this one
				// closes.
				this.setResult(RESULT_OK);
				finish();
				break;
			}
			}else{
				Log.e("result", result);
				if(json.has("message")){
					MyToast.showToast(json.getString("message"));
				}else{
					// With no message field the raw response body is shown as is.
					MyToast.showToast(result); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showToast(getResources().getString(R.string.error));
		}
	
		
	}
}

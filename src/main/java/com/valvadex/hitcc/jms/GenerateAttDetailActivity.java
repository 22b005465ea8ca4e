/*
 * Shows the request details of one attendance record passed as the "AttendanceModel" extra: order
 * and customer numbers, display name, UEN, and requested start and end. onCreate binds the views
 * only when the extra is present, and setView fills them, joining each date with its separate time
 * field.
 */
package com.valvadex.hitcc.jms;

import android.os.Bundle;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;

public class GenerateAttDetailActivity extends BaseActivity {
	private AttendanceModel mModel;
	private TextView tvOrderNo;
	private TextView tvCustomerNo;
	private TextView tvDisplayName;
	private TextView tvUenNo;
	private TextView tvReqStartDate;
	private TextView tvReqEndDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generate_item_detail);
		setTitle(R.string.generate_attendance_list);
		// Without the extra only a toast is shown; the screen stays open with the empty layout
		// already set.
		if (!getIntent().hasExtra("AttendanceModel")) {
			MyToast.showToast("error");
		}else {
			mModel = (AttendanceModel) getIntent().getSerializableExtra("AttendanceModel");
			tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
			tvCustomerNo = (TextView) findViewById(R.id.tv_customer_no);
			tvDisplayName = (TextView) findViewById(R.id.tv_display_name);
			tvUenNo = (TextView) findViewById(R.id.tv_uen_no);
			tvReqStartDate = (TextView) findViewById(R.id.tv_req_start_date);
			tvReqEndDate = (TextView) findViewById(R.id.tv_req_end_date);
			setView();
		}
	}


	private void setView() {
		try {
			tvOrderNo.setText(mModel.getOrder_no());
			tvCustomerNo.setText(mModel.getCustomer_no());
			tvUenNo.setText(mModel.getUen_no());
			tvDisplayName.setText(mModel.getDisplay_name());
			String sDate = StringUtil.changeDateStr2(mModel.getReq_start_date());
			// A formatted date that carries a "00:00:00" placeholder has it replaced by the
			// record's own request time, so date and time show as one string.
			if(sDate.contains("00:00:00")){
				sDate = sDate.replace("00:00:00", mModel.getReq_start_time());
			}
			String endDate = StringUtil.changeDateStr2(mModel.getReq_end_date());
			if(endDate.contains("00:00:00")){
				endDate = endDate.replace("00:00:00", mModel.getReq_end_time());
			}
			tvReqStartDate.setText(sDate);
			tvReqEndDate.setText(endDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}
}

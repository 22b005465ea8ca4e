/*
 * Read-only view of one ProcessOrderModel passed in the Intent under ProcessOrderModel; without
 * that extra it toasts and finishes before building any views. setView shows whether the order is
 * processed ("P" shows Yes) and its order number. It joins each date with its separate time field
 * and shows the staff counts as arranged/confirmed and arranged/requested.
 */
package com.valvadex.hitcc.jms;

import android.os.Bundle;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.model.ProcessOrderModel;
import com.valvadex.hitcc.util.MyToast;

public class ProcessJobListItemActivity extends BaseActivity {

	private ProcessOrderModel mOrderModel;
	// View
	private TextView tvIsProcessed;
	private TextView tvJobOrderNo;
	private TextView tvStartdate;
	private TextView tvEndTime;
	private TextView tvSelectedRequestCount;
	private TextView tvSelectedConfirmedCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_job_item_detail);
		setTitle(R.string.process_job_order);
		if (!getIntent().hasExtra("ProcessOrderModel")) {
			MyToast.showToast("No ProcessOrderModel");
			finish();
		} else {
			mOrderModel = (ProcessOrderModel) getIntent().getSerializableExtra("ProcessOrderModel");
			initView();
		}

	}

	private void initView() {
		tvIsProcessed = (TextView) findViewById(R.id.tv_is_processed);
		tvJobOrderNo = (TextView) findViewById(R.id.tv_job_order_no);
		tvStartdate = (TextView) findViewById(R.id.tv_startdate);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvSelectedConfirmedCount = (TextView) findViewById(R.id.tv_selected_confirmed_count);
		tvSelectedRequestCount = (TextView) findViewById(R.id.tv_selected_request_count);
		setView();
	}

	private void setView() {
		tvIsProcessed.setText("P".equals(mOrderModel.getProcess_status()) ? "Yes" : "No");
		tvJobOrderNo.setText(mOrderModel.getOrder_no());
		String startDate =  mOrderModel.getReq_start_date();
		// A date that holds midnight gets that part swapped for the stored time; "… 00:00:00" with
		// a start time of 08:30:00 shows as "… 08:30:00". Other values show unchanged.
		if( startDate.contains("00:00:00")){
			startDate = startDate.replace("00:00:00", mOrderModel.getReq_start_time());
		}
		String endDate =  mOrderModel.getReq_end_date();
		if( endDate.contains("00:00:00")){
			endDate = endDate.replace("00:00:00", mOrderModel.getReq_end_time());
		}
		tvStartdate.setText(startDate);
		tvEndTime.setText(endDate);
		// Shown as arranged/confirmed and arranged/requested; 3 arranged against 5 requested shows
		// 3/5.
		tvSelectedConfirmedCount.setText(mOrderModel.getTotal_arranged_staffs() + "/" + mOrderModel.getConfirmed_count());
		tvSelectedRequestCount.setText(mOrderModel.getTotal_arranged_staffs() + "/" + mOrderModel.getReq_count());
	}

}

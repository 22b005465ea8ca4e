/*
 * Shows one job order line (order number, customer, venue, requested quantity and requested start
 * and end date-times) and lets the user edit the dates, times and quantity before posting the line
 * back to the server. onCreate reads both models from the intent and fills the views, and the
 * inherited right_textview acts as an edit/save toggle. Tapping a date row opens a date dialog
 * that chains into a time dialog, and each step writes straight into mOrderDetailModel. Saving
 * validates the fields and posts the model as JSON, and postCallback returns the updated model to
 * the caller and closes on success.
 */
package com.valvadex.hitcc.jms;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.job.util.MyTimePickerDialog;
import com.valvadex.hitcc.model.OrderDetailModel;
import com.valvadex.hitcc.model.OrderModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class PlaceJobItemDetailActivity extends BaseActivity implements View.OnClickListener, InterfaceJSONPost {
	private TextView tvJobOrderNo;
	private TextView tvCustomerName;
	private TextView tvVenue;
	private TextView mTvRequestQuantily;
	private LinearLayout linRequestStartDate;
	private TextView tvRequestStartDate;
	private LinearLayout linRequestEntDate;
	private TextView tvRequestEntDate;
	private EditText etRequestQuantily;
	private ImageView mImgStart;
	private ImageView mImgEnd;
	/**
	 * Request code passed to HttpUtils.doPostJson so postCallback can tell which request a
	 * response belongs to.
	 */
	private static final int UpdateOrderDetailCODE = 1;

	private OrderDetailModel mOrderDetailModel;
	private OrderModel mJobOrderModel;
	private Gson gson;
	private MyDatePickerDialog dialog = null;
	MyTimePickerDialog mTimePickerDialog = null;
	private Calendar calendar = null;
	/**
	 * Shared working values that hold the initial day, month, year, hour and minute for whichever
	 * picker dialog opens next; each dialog overwrites them before use.
	 */
	int selectedDay;
	int selectedMonth;
	int selectedYear;
	int selectedHour;
	int selectedMinute;
	long hour = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_job_item_detail);
		setTitle(R.string.place_job_order);

		// Both extras are required because every later method dereferences both models, so the
		// screen closes early instead of failing later.
		if (!getIntent().hasExtra("OrderDetailModel") || !getIntent().hasExtra("OrderModel")) {
			MyToast.showToast("error");
			finish();
			return;
		}

		mOrderDetailModel = (OrderDetailModel) getIntent().getSerializableExtra("OrderDetailModel");
		mJobOrderModel = (OrderModel) getIntent().getSerializableExtra("OrderModel");
		// Copies the parent order id onto the line so the JSON posted on save carries it.
		mOrderDetailModel.setJob_order_id(mJobOrderModel.getJob_order_id());

		right_textview.setVisibility(View.VISIBLE);
		right_textview.setText("edit");
		right_textview.setOnClickListener(this);
		initView();
	}

	private void initView() {
		gson = new Gson();
		tvJobOrderNo = (TextView) findViewById(R.id.tv_job_order_no_);
		tvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
		mTvRequestQuantily = (TextView) findViewById(R.id.tv_request);
		tvVenue = (TextView) findViewById(R.id.tv_venue);
		linRequestStartDate = (LinearLayout) findViewById(R.id.lin_request_start_date);
		tvRequestStartDate = (TextView) findViewById(R.id.tv_request_start_date);
		linRequestEntDate = (LinearLayout) findViewById(R.id.lin_request_ent_date);
		tvRequestEntDate = (TextView) findViewById(R.id.tv_request_ent_date);
		etRequestQuantily = (EditText) findViewById(R.id.et_request_quantily);
		mImgStart = (ImageView) findViewById(R.id.img_start);
		mImgEnd = (ImageView) findViewById(R.id.img_end);
		setView();
	}

	private void setView() {
		tvJobOrderNo.setText(mJobOrderModel.getJob_order_id());
		// Falls back to the customer id when no customer name was supplied.
		tvCustomerName.setText(mJobOrderModel.getCustomer_name() == null ? mJobOrderModel.getCustomer_id() : mJobOrderModel.getCustomer_name());
		tvRequestStartDate.setText(StringUtil.changeDateStr2(mOrderDetailModel.getReq_start_date()) + " " + mOrderDetailModel.getReq_start_time());
		tvRequestEntDate.setText(StringUtil.changeDateStr2(mOrderDetailModel.getReq_end_date()) + " " + mOrderDetailModel.getReq_end_time());
		mTvRequestQuantily.setText(mOrderDetailModel.getReq_count() + "");
		// In mode 3 the venue comes from the line itself; otherwise it comes from the order,
		// falling back to the venue id when the name is null.
		if (GlobalVariables.TCC_MODE != 3) {
			tvVenue.setText(mJobOrderModel.getVenue_name() == null ? mJobOrderModel.getCustomer_venue_id() : mJobOrderModel.getVenue_name());
		} else {// MP
			tvVenue.setText(mOrderDetailModel.getVenue_name());
		}
	}

	@Override
	public void onClick(View v) {
		// The two date rows only get this listener once edit mode starts, so their cases cannot
		// fire while the screen is read-only.
		switch (v.getId()) {
		case R.id.right_textview:// edit
			showEditActivity();
			break;
		case R.id.lin_request_start_date:// start date
			showDatePickDialog(tvRequestStartDate, getResources().getString(R.string.start_time));
			break;
		case R.id.lin_request_ent_date:// end date
			showDatePickDialog(tvRequestEntDate, getResources().getString(R.string.end_time));
			break;
		default:
			break;
		}
	}

	private void showEditActivity() {
		// The first tap (label "edit") swaps the quantity label for an editable field and enables
		// the date rows; any later tap (label "save") validates and posts. Because the first
		// branch does not change the label, only one branch runs per tap, and the label stays
		// "save" even when validation fails.
		if (right_textview.getText().equals("edit")) {
			mImgStart.setVisibility(View.VISIBLE);
			mImgEnd.setVisibility(View.VISIBLE);
			etRequestQuantily.setVisibility(View.VISIBLE);
			mTvRequestQuantily.setVisibility(View.GONE);
			etRequestQuantily.setText(mOrderDetailModel.getReq_count() + "");
			linRequestStartDate.setOnClickListener(this);
			linRequestEntDate.setOnClickListener(this);
		}
		if (right_textview.getText().equals("save")) {
			UpdateOrderDetail();
		}
		right_textview.setText("save");
	}

	private void UpdateOrderDetail() {
		String startDateTextStr = tvRequestStartDate.getText().toString().trim();
		String endDateTextStr = tvRequestEntDate.getText().toString().trim();
		if (startDateTextStr.equals("")) {
			MyToast.showToast(getResources().getString(R.string.startdate_notempty));
			return;
		} else if (endDateTextStr.equals("")) {
			MyToast.showToast(getResources().getString(R.string.enddate_notempty));
			return;
		} else if (startDateTextStr.length() < 12 || mOrderDetailModel.getReq_start_time() == null || "".equals(mOrderDetailModel.getReq_start_time())) {
			MyToast.showToast(getResources().getString(R.string.starttime_notempty));
			return;
		} else if (endDateTextStr.length() < 12 || mOrderDetailModel.getReq_end_time() == null || "".equals(mOrderDetailModel.getReq_end_time())) {
			MyToast.showToast(getResources().getString(R.string.endtime_notempty));
			return;
		}
		String srequestQuantily = etRequestQuantily.getText().toString().trim();
		if (srequestQuantily.equals("")) {
			MyToast.showToast(getResources().getString(R.string.quantity_notempty));
			return;
		}
		// The quantity must be a whole number of at least 1.
		int requestQuantily = Integer.valueOf(srequestQuantily);
		if (requestQuantily < 1) {
			MyToast.showToast(getResources().getString(R.string.quantity_notempty));
			return;
		}
		mOrderDetailModel.setReq_count(requestQuantily);
		// The whole detail model is serialized, including the dates, times and id set earlier on
		// this screen.
		String order_detail_json = gson.toJson(mOrderDetailModel);
		String url = "";
		// The endpoint depends on the same mode value that setView uses for the venue.
		if (GlobalVariables.TCC_MODE == 3) {
			url = "http://jms.jobs-api.example:10008/HiTCC_WebApi/api/job_mp/UpdateOrderDetail";
		} else {
			url = "http://jms.jobs-api.example:10008/HiTCC_WebApi/api/job/UpdateOrderDetail";
		}
		HttpUtils.doPostJson(this, getResources().getString(R.string.loading), url, order_detail_json, UpdateOrderDetailCODE, this);

	}

	private void showDatePickDialog(final TextView textView, final String title) {
		// 获取当前时间:
		if (IsNullUtils.isNull(textView.getText().toString().trim())) {
			calendar = Calendar.getInstance();
			selectedYear = calendar.get(Calendar.YEAR);
			selectedMonth = calendar.get(Calendar.MONTH);
			selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			String[] theTime = textView.getText().toString().trim().split(" ")[0].split("/");
			selectedYear = Integer.valueOf(theTime[2]).intValue();
			// Calendar months are zero-based, so a shown month of 03 becomes 2 for the picker.
			selectedMonth = Integer.valueOf(theTime[1]).intValue() - 1;
			selectedDay = Integer.valueOf(theTime[0]).intValue();
		}
		dialog = new MyDatePickerDialog(PlaceJobItemDetailActivity.this, 3, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				String m = "";
				// Pads month and day to two digits, so month index 2 and day 7 display as "07/03/"
				// followed by the year.
				if ((month + 1) < 10) {
					m = "0" + (month + 1);
				} else {
					m = "" + (month + 1);
				}
				if (dayOfMonth < 10) {
					textView.setText("0" + dayOfMonth + "/" + m + "/" + year);
				} else {
					textView.setText(dayOfMonth + "/" + m + "/" + year);
				}
				// Identity comparison picks which model field the chosen date is written to, after
				// StringUtil.changeDateStr converts it.
				if (textView == tvRequestStartDate) {
					mOrderDetailModel.setReq_start_date(StringUtil.changeDateStr(textView.getText().toString().trim()));
				} else if (textView == tvRequestEntDate) {
					mOrderDetailModel.setReq_end_date(StringUtil.changeDateStr(textView.getText().toString().trim()));
				}

				// Always continues into the time dialog, so a date change is followed by a time
				// choice or by the cancel default.
				showTimePickDialog(textView, title);

			}
		}, selectedYear, selectedMonth, selectedDay);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
	}

	private void showTimePickDialog(final TextView textView, final String title) {
		// 获取当前时间:
		calendar = Calendar.getInstance();
		// Captured once when the dialog opens, while the field holds only the new date, so the
		// picked time is appended to it rather than to an old time.
		final String date = textView.getText().toString().trim();
		String time = "";
		if (IsNullUtils.isNull(time)) {
			selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
			selectedMinute = calendar.get(Calendar.MINUTE);
		} else {
			String[] theTime = time.split(":");
			selectedHour = Integer.valueOf(theTime[0]).intValue();
			selectedMinute = Integer.valueOf(theTime[1]).intValue();
		}
		mTimePickerDialog = new MyTimePickerDialog(PlaceJobItemDetailActivity.this, 3, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String h = "";
				if (hourOfDay < 10) {
					h = "0" + hourOfDay;
				} else {
					h = "" + hourOfDay;
				}
				String time = "";
				if (minute < 10) {
					// Builds a space-led "HH:mm", e.g. hour 9 and minute 5 give " 09:05"; the
					// space separates it from the date in the view and is trimmed before storing.
					time = " " + h + ":" + "0" + minute;
				} else {
					time = " " + h + ":" + minute;
				}
				textView.setText(date + time);
				if (textView == tvRequestStartDate) {
					mOrderDetailModel.setReq_start_time(time.trim());
				} else if (textView == tvRequestEntDate) {
					mOrderDetailModel.setReq_end_time(time.trim());
				}

			}
		}, selectedHour, selectedMinute, false);
		mTimePickerDialog.setCanceledOnTouchOutside(false);
		// Cancel does not leave the time unset: it writes 00:00 to both the view and the model, so
		// the length check in UpdateOrderDetail passes after a cancel.
		mTimePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					textView.setText(date + " 00:00");
					if (textView == tvRequestStartDate) {
						mOrderDetailModel.setReq_start_time("00:00");
					} else if (textView == tvRequestEntDate) {
						mOrderDetailModel.setReq_end_time("00:00");
					}
					break;
				default:
					break;
				}

			}
		});
		mTimePickerDialog.setTitle(title);
		mTimePickerDialog.show();
	}

	@Override
	public void postCallback(int resultCode, String result) {
		try {
			JSONObject Jo = new JSONObject(result);
			// Any status other than 200 is treated as an error and shown as the server's message,
			// or the raw body if there is none; a reply without a status field counts as success.
			if (Jo.has("status") && Jo.getInt("status") != 200) {
				Log.e("result", result);
				if (Jo.has("message")) {
					MyToast.showToast(Jo.getString("message"));
				} else {
					MyToast.showToast(result);
				}

			} else {
				switch (resultCode) {
				case UpdateOrderDetailCODE:
					Intent intent = new Intent();
					// Returns the edited model under the key "mOrderDetailModel" (different from
					// the "OrderDetailModel" key read in onCreate) so the caller can refresh its
					// copy.
					intent.putExtra("mOrderDetailModel", mOrderDetailModel);
					setResult(RESULT_OK, intent);
					finish();
					break;

				default:
					break;
				}
			}

		} catch (Exception e) {
			// A reply that is not valid JSON is only logged here, leaving the screen open with no
			// message to the user.
			e.printStackTrace();
		}

	}
}

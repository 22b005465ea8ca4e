/*
 * Screen that builds one detail line for an order passed in through the intent, validates it,
 * posts it, and returns the saved detail to the caller. Tapping a start or end row opens a date
 * dialog whose listener chains straight into a time dialog, and both write the display text and
 * the matching fields of mOrderDetailModel. CreateOrderDetail reads that model and the order's own
 * dates, then sends order and detail together as JSON. postCallback handles the reply: on success
 * it hands the detail with its new id, plus the job_order_id, back through setResult and finishes.
 */
package com.valvadex.hitcc.jms;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 类描述：增加职位明细
 */
public class AddDetailActivity extends BaseActivity implements View.OnClickListener,
		InterfaceJSONPost {
	/**
	 * Request code passed to HttpUtils.doPostJson and matched in postCallback's switch to
	 * recognise the create reply.
	 */
	private static final int CreateOrderDetailCODE = 1;// 增加职位明细

	private OrderModel mJobOrderModel;
	/**
	 * Detail being built: the pickers fill its dates and times, CreateOrderDetail its venue and
	 * count, postCallback its id, and it is then returned to the caller.
	 */
	private OrderDetailModel mOrderDetailModel;
	private EditText etVenue;
	private View etVenueLine;
	private LinearLayout date;
	private RelativeLayout startDate;
	private TextView startDateText;
	private RelativeLayout endDate;
	private TextView endDateText;
	private EditText tvRequestQuantily;
	private MyDatePickerDialog dialog = null;
	MyTimePickerDialog mTimePickerDialog = null;

	private Calendar c = null;
	/**
	 * Initial values for the date and time dialogs, shared between showDatePickDialog and
	 * showTimePickDialog and rewritten each time one opens.
	 */
	int v_day;
	int v_month;
	int v_year;
	int v_hour;
	int v_minute;
	long hour = 0;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_detail);
		setTitle(R.string.place_job_order_add_detail);

		// Without the order extra the screen toasts an error and closes before any view field is
		// bound.
		if (getIntent().hasExtra("mJobOrderModel")) {
			gson = new Gson();
			mJobOrderModel = (OrderModel) getIntent().getSerializableExtra(
					"mJobOrderModel");
			mOrderDetailModel = new OrderDetailModel();
			date = (LinearLayout) findViewById(R.id.date);
			startDate = (RelativeLayout) findViewById(R.id.start_date);
			startDateText = (TextView) findViewById(R.id.start_date_text);
			endDate = (RelativeLayout) findViewById(R.id.end_date);
			endDateText = (TextView) findViewById(R.id.end_date_text);
			tvRequestQuantily = (EditText) findViewById(R.id.tv_request_quantily);
			etVenue = (EditText) findViewById(R.id.et_venue);
			etVenueLine = (View) findViewById(R.id.et_venue_line);
			// The venue row is shown only when TCC_MODE is 3, the same condition under which
			// CreateOrderDetail requires a venue and picks the job_mp endpoint.
			if (GlobalVariables.TCC_MODE == 3) {
				findViewById(R.id.re_vence_name_tag).setVisibility(
						View.VISIBLE);
				etVenueLine.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.re_vence_name_tag).setVisibility(
						View.GONE);
				etVenueLine.setVisibility(View.GONE);
			}

			findViewById(R.id.btn_add_detail).setOnClickListener(this);
			startDate.setOnClickListener(this);
			endDate.setOnClickListener(this);
		} else {
			MyToast.showToast(getResources().getString(R.string.error));
			finish();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date:
			showDatePickDialog(startDateText, getResources().getString(R.string.start_time));
			break;
		case R.id.end_date:
			showDatePickDialog(endDateText, getResources().getString(R.string.end_time));
			break;
		case R.id.btn_add_detail:
			CreateOrderDetail();
			break;
		}
	}

	/**
	 * Checks run in a fixed order (venue in mode 3, start text, end text, start time, end time,
	 * date range, quantity), and the first failure shows a toast and sends nothing.
	 */
	private void CreateOrderDetail() {

		if (GlobalVariables.TCC_MODE == 3) {
			String VenueName = etVenue.getText().toString().trim();
			if ("".equals(VenueName)) {
				MyToast.showToast(getResources().getString(R.string.please_chose_venue));
				return;
			}
			mOrderDetailModel.setVenue_name(VenueName);
		}
		String startDateTextStr = startDateText.getText().toString().trim();
		String endDateTextStr = endDateText.getText().toString().trim();
		if (startDateTextStr.equals("")) {
			MyToast.showToast(getResources().getString(R.string.startdate_notempty));
		} else if (endDateTextStr.equals("")) {
			MyToast.showToast(getResources().getString(R.string.enddate_notempty));
		} else if (startDateTextStr.length() < 10
				|| mOrderDetailModel.getReq_start_time() == null
				|| "".equals(mOrderDetailModel.getReq_start_time())) {
			MyToast.showToast(getResources().getString(R.string.starttime_notempty));
		} else if (endDateTextStr.length() < 10 || mOrderDetailModel.getReq_end_time() == null || "".equals(mOrderDetailModel.getReq_end_time())) {
			MyToast.showToast(getResources().getString(R.string.endtime_notempty));
		} else {
			// A parsed value of -1L switches off the range check that depends on it, as the
			// conditions below show.
			Long orderStartDateMillis = StringUtil.string2Millis(mJobOrderModel.getReq_start_date().trim());
			Long orderEndDateMillis = StringUtil.string2Millis(mJobOrderModel.getReq_end_date().trim());
			Long detailStartDateMillis = StringUtil.string2Millis(mOrderDetailModel.getReq_start_date());
			Long detailEndDateMillis = StringUtil.string2Millis(mOrderDetailModel.getReq_end_date());
			
			// Both the detail start and the detail end must fall inclusively between the order's
			// start and end; for example, an order running day 1 to day 10 rejects a detail
			// starting on day 11, and the toast shows the order's two dates.
			if(-1L!= orderStartDateMillis && (detailStartDateMillis < orderStartDateMillis || orderEndDateMillis < detailStartDateMillis)){
				MyToast.showToast(getResources().getString(R.string.working_date_should_be_between, StringUtil.changeDateStr2(mJobOrderModel.getReq_start_date().trim()), StringUtil
						.changeDateStr2(mJobOrderModel.getReq_end_date().trim())));
			} else if(-1L != detailEndDateMillis && (detailEndDateMillis < orderStartDateMillis || orderEndDateMillis < detailEndDateMillis)){
				MyToast.showToast(getResources().getString(R.string.end_date_should_be_between, StringUtil.changeDateStr2(mJobOrderModel
						.getReq_start_date().trim()), StringUtil.changeDateStr2(mJobOrderModel.getReq_end_date().trim())));
			}else {
				String srequestQuantily = tvRequestQuantily.getText().toString()
						.trim();
				if (srequestQuantily.equals("")) {
					MyToast.showToast(getResources().getString(R.string.quantity_notempty));
				} else {
					int requestQuantily = Integer.valueOf(srequestQuantily);
					// Zero or a negative count is rejected with the same message as an empty
					// field.
					if (requestQuantily < 1) {
						MyToast.showToast(getResources().getString(R.string.quantity_notempty));
					} else {
						mOrderDetailModel.setReq_count(requestQuantily);
						// Body is one JSON object whose job_order key holds the Gson form of the
						// order and whose order_detail key holds the Gson form of the detail.
						String job_order_data = "{ " + "\"job_order\":"
								+ gson.toJson(mJobOrderModel) + ""
								+ ",\"order_detail\": "
								+ gson.toJson(mOrderDetailModel) + "" + "}";
						String url;
						if(GlobalVariables.TCC_MODE == 3){
							url = "http://api.example:10008/HiTCC_WebApi/api/job_mp/CreateOrderDetail";
						}else{
							url = "http://api.example:10008/HiTCC_WebApi/api/job/CreateOrderDetail";
						}
						
						// The reply arrives in postCallback with CreateOrderDetailCODE as its
						// result code.
						HttpUtils.doPostJson(this, getResources().getString(R.string.loading), url, job_order_data,
								CreateOrderDetailCODE, this);
					}
				}
			}
		}
	}

	/**
	 * An empty field seeds the dialog with today; otherwise the text is read as day/month/year
	 * before the first space, so day 5 of month 3 gives v_day 5 and v_month 2, since the picker
	 * counts months from zero.
	 */
	private void showDatePickDialog(final TextView textView, final String title) {
		if (IsNullUtils.isNull(textView.getText().toString().trim())) {
			c = Calendar.getInstance();
			v_year = c.get(Calendar.YEAR);
			v_month = c.get(Calendar.MONTH);
			v_day = c.get(Calendar.DAY_OF_MONTH);
		} else {
			String[] dateTime = textView.getText().toString().trim().split(" ");
			String[] date = dateTime[0].split("/");
			v_year = Integer.valueOf(date[2]);
			v_month = Integer.valueOf(date[1]) - 1;
			v_day = Integer.valueOf(date[0]);
		}
		dialog = new MyDatePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					String m;

					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						// The month from the listener is zero-based, so it is shifted and
						// zero-padded: month 2 on day 7 becomes "07/03/" followed by the year.
						if (month + 1 < 10) {
							m = "0" + (month + 1);
						} else {
							m = (month + 1) + "";
						}
						if (dayOfMonth < 10) {
							textView.setText("0" + (dayOfMonth) + "/" + m + "/"
									+ year);
						} else {
							textView.setText((dayOfMonth) + "/" + m + "/"
									+ year);
						}
						// Which model field is written is decided by comparing this view with the
						// start and end views by identity.
						if (textView == startDateText) {
							mOrderDetailModel.setReq_start_date(StringUtil
									.changeDateStr(textView.getText()
											.toString().trim()));
						} else if (textView == endDateText) {
							mOrderDetailModel.setReq_end_date(StringUtil
									.changeDateStr(textView.getText()
											.toString().trim()));
						}

						// The time dialog opens at once, while the text still holds only the date
						// that was just set.
						showTimePickDialog(textView, title);

					}
				}, v_year, v_month, v_day);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
	}

	private void showTimePickDialog(final TextView textView, String title) {

		c = Calendar.getInstance();// 获取当前日期的一些信息
		// The date-only text is captured here so that each time choice rewrites the field as date
		// plus one time, rather than adding another time after the old one.
		final String date = textView.getText().toString().trim();

		String Time = "";
		// Time is empty at this point, so the dialog starts at the current hour and minute.
		if (IsNullUtils.isNull(Time)) {
			v_hour = c.get(Calendar.HOUR_OF_DAY);
			v_minute = c.get(Calendar.MINUTE);
		} else {
			String[] dateTime = Time.split(":");
			v_hour = Integer.valueOf(dateTime[0]);
			v_minute = Integer.valueOf(dateTime[1]);
		}

		mTimePickerDialog = new MyTimePickerDialog(
				this,
				TimePickerDialog.THEME_HOLO_LIGHT,
				new TimePickerDialog.OnTimeSetListener() {
					String h;
					String m;

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Builds " HH:mm" with a leading space for the display text; hour 9 and
						// minute 5 give " 09:05", and the model stores the trimmed "09:05".
						if (hourOfDay < 10) {
							h = "0" + hourOfDay;
						} else {
							h = hourOfDay + "";
						}
						if (minute < 10) {
							m = " " + h + ":0" + minute;
						} else {
							m = " " + h + ":" + minute;
						}
						textView.setText(date + m);
						if (textView == startDateText) {
							mOrderDetailModel.setReq_start_time(m.trim());
						} else if (textView == endDateText) {
							mOrderDetailModel.setReq_end_time(m.trim());
						}
					}
				}, v_hour, v_minute, false);
		// Touches outside the dialog do not close it, so a time is normally recorded through one
		// of its buttons.
		mTimePickerDialog.setCanceledOnTouchOutside(false);
		// The cancel button still records a time: it sets the field to the date plus " 00:00" and
		// stores "00:00" in the model.
		mTimePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							textView.setText(date + " 00:00");
							if (textView == startDateText) {
								mOrderDetailModel.setReq_start_time("00:00");
							} else if (textView == endDateText) {
								mOrderDetailModel.setReq_end_time("00:00");
							}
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
			if (Jo.has("status")) {
				if (Jo.getInt("status") == 200) {

				} else {
					if (Jo.has("message")) {
						// 用户登录以及业务错误信息提示，直接显示错误信息
						MyToast.showToast(Jo.getString("message"));
					} else {
						// 非用户登录以及业务错误信息，直接显示服务器返回的信息
						MyToast.showToast(result);
					}
					return;
				}
			}
			switch (resultCode) {
			case CreateOrderDetailCODE:
				// The data object must hold both ids; the detail id is stored on the model, and
				// the model and the order id are returned with RESULT_OK before the screen
				// finishes.
				String job_order_id = Jo.getJSONObject("data").getString(
						"job_order_id");
				String order_detail_id = Jo.getJSONObject("data").getString(
						"order_detail_id");
				mOrderDetailModel.setOrder_details_id(order_detail_id);
				Intent intent = new Intent();
				intent.putExtra("mOrderDetailModel",
						(Serializable) mOrderDetailModel);
				intent.putExtra("job_order_id", job_order_id);
				this.setResult(RESULT_OK, intent);
				AddDetailActivity.this.finish();
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showToast(getResources().getString(R.string.error));
		}
	}

}

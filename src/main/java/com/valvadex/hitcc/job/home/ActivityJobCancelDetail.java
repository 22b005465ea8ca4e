/*
 * Shows one job's date, customer and venue, and posts a cancellation that names a replacement
 * staff id and a contact number. The job is handed in through the static JobCancelDetail setter
 * before the activity starts, saved into the instance state bundle and restored from it on
 * recreation. The confirm button checks that both fields are filled, then confirmCancelJob posts
 * the request. postCallback shows the server's message and leaves the screen on success.
 */
package com.valvadex.hitcc.job.home;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjJob;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJobCancelDetail extends BaseActivity implements
		View.OnClickListener, InterfaceJSONPost {
	private GlobalSharedPreferences mPrefID;
	private Button cacelConfirm;
	private TextView datetime, customername, venuename;
	private EditText tccId, contactNO; 
	/**
	 * Static slot for the job to show; initView dereferences it, so it must be set before the
	 * activity is created.
	 */
	private static ObjJob job = null;
	GlobalFunctions functions = new GlobalFunctions();
	GlobalVariables vars = new GlobalVariables();

	public static void JobCancelDetail(ObjJob Job) {

		job = Job;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity takes the job back from the bundle written in onSaveInstanceState
		// instead of relying on the static field.
		if (savedInstanceState != null) {
			job = (ObjJob) savedInstanceState.getSerializable("job");
		}
		BaseApplication.getInstance().addActivity(this);
		setTitle(R.string.titleCancelJob);
		setContentView(R.layout.com_job_canceldetail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("job", job);
	}

	private void confirmCancelJob(){
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("staffId", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
			// The replacement staff id and contact number are sent as typed, since onClick only
			// checks that they are non-empty; request code 0 is not examined in postCallback.
			jObj.put("replacedStaffId", tccId.getText().toString());
			jObj.put("orderDetailsId", job.getOrderDetailsId());
			jObj.put("contactNo", contactNO.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.doPostJson(ActivityJobCancelDetail.this, getString(R.string.dialogLoadingNormal),
				"http://api.example:10008/HiTCC_WebApi/api/CancelDetailsJobData", jObj.toString(), 0,
				ActivityJobCancelDetail.this);	
	}

	private void initView() {
		mPrefID = new GlobalSharedPreferences(this, "identity");
		datetime = (TextView) findViewById(R.id.datetime);
		datetime.setText(job.getReq_date_time());
		customername = (TextView) findViewById(R.id.customername);
		customername.setText(job.getReq_customer_name());
		venuename = (TextView) findViewById(R.id.venuename);
		venuename.setText(job.getReq_venue_name());
		// The venue row is hidden for a null, empty or NO_DATA (any case) venue name; the null
		// check comes first, so equals is never called on null.
		if(job.getReq_venue_name() == null || job.getReq_venue_name().equals("") || job.getReq_venue_name().equalsIgnoreCase("NO_DATA")){
			findViewById(R.id.linearVenue).setVisibility(View.GONE);
		}else{
			findViewById(R.id.linearVenue).setVisibility(View.VISIBLE);
		}
		tccId = (EditText) findViewById(R.id.TccId);
		contactNO = (EditText) findViewById(R.id.ContactNO);
		cacelConfirm = (Button) findViewById(R.id.cacelConfirm);
		cacelConfirm.setOnClickListener(ActivityJobCancelDetail.this);

	}

	@Override
	public void postCallback(final int resultCode, final String result) {
		// An empty result stands for a failed request and shows the connection error.
		if (!result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// On status 200 each entry of CancelJobDetailsData is toasted and onBackPressed is
				// called per entry, so an empty array keeps the screen open with no message.
				// Status 401 calls tokenWrong, any other status toasts the top-level message, and
				// a missing key ends in the invalid-data toast.
				if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
					JSONArray jArray = jsonObject.getJSONArray("CancelJobDetailsData");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject rs = (JSONObject) jArray.get(i);
						String message = rs.get("message").toString();
						Toast.makeText(ActivityJobCancelDetail.this, message,
								Toast.LENGTH_SHORT).show();
						onBackPressed();
					}
				} else if(HttpResponseStatus.isSuccess(jsonObject) == 401){				
					tokenWrong("");
				}else{
					Toast.makeText(ActivityJobCancelDetail.this, jsonObject.getString("message"),
							Toast.LENGTH_SHORT).show();	
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ActivityJobCancelDetail.this,
						R.string.dialogErrorInvalidData, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(ActivityJobCancelDetail.this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cacelConfirm:		
			// Both fields must be non-empty before the request is sent; whitespace alone passes
			// this check.
			if (tccId.getText().toString().equals("") || contactNO.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.enter_data),
						Toast.LENGTH_SHORT).show();
			} else {
				confirmCancelJob();
			}
			break;
		default:
			break;
		}
	}

}

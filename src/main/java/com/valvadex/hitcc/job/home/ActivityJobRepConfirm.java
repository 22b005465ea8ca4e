/*
 * Shows one replacement-shift request and lets the user accept or reject it. The request object is
 * handed in through the static JobRepConfirm before launch, and onCreate finishes at once when
 * none was set. The two buttons post the same JSON body to an accept endpoint or a reject
 * endpoint, and postCallback shows the server's message and closes the screen on success.
 */
package com.valvadex.hitcc.job.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjJobReplace;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代班请求详情
 */
public class ActivityJobRepConfirm extends BaseActivity implements
		View.OnClickListener, InterfaceJSONPost {

	GlobalFunctions functions = new GlobalFunctions();
	GlobalVariables vars = new GlobalVariables();
	
	private ProgressDialog preDialog;
	private TextView dateTimeOfDetail;
	private TextView originStaffName;
	private TextView customername;
	private TextView venuename;
	private RelativeLayout replaceConfirm;
	private RelativeLayout replaceCancle;
	private GlobalSharedPreferences mPrefID;

	// 工作订单bean
	private static ObjJobReplace job = null;

	/**
	 * Must run before the activity starts; job is static, so it outlives the activity and is
	 * reused until it is replaced.
	 */
	public static void JobRepConfirm(ObjJobReplace objJob) {
		job = objJob;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a job there is nothing to show, and initView would throw a NullPointerException
		// on job's getters, so the screen closes before any layout is set.
		if (job == null) {
			finish();
			return;
		}
		BaseApplication.getInstance().addActivity(this);
		// 设置actionBar
		setTitle(R.string.titleReplacementJobConfirm);
		setContentView(R.layout.com_job_replace_detail);
		initView();
	}

	/**
	 * 1.初始化view
	 */
	private void initView() {
		mPrefID = new GlobalSharedPreferences(this, "identity");

		dateTimeOfDetail = (TextView) findViewById(R.id.dateTimeOfDetail);
		originStaffName = (TextView) findViewById(R.id.originStaffName);
		customername = (TextView) findViewById(R.id.customername);
		venuename = (TextView) findViewById(R.id.venuename);

		dateTimeOfDetail.setText(job.getDateTimeOfDetail());
		originStaffName.setText(job.getOriginStaffName());
		customername.setText(job.getCustomerName());
		venuename.setText(job.getVenueName());

		// The venue row l4 is hidden when the venue name is null or empty.
		if (job.getVenueName() == null || job.getVenueName().equals("")) {
			findViewById(R.id.l4).setVisibility(View.GONE);
		} else {
			findViewById(R.id.l4).setVisibility(View.VISIBLE);
		}
		replaceConfirm = (RelativeLayout) findViewById(R.id.replaceConfirm);
		replaceCancle = (RelativeLayout) findViewById(R.id.replaceCancel);

		replaceConfirm.setOnClickListener(this);
		replaceCancle.setOnClickListener(this);
	}

	/**
	 * 请求的回调方法
	 */
	@Override
	public void postCallback(int resultCode, String result) {
		// An empty result means the request did not get through and shows connect_fail. On 200,
		// each entry's message is toasted and finish is called, so an empty list leaves the screen
		// open with no message. A 401 goes to tokenWrong, and any other status shows the top-level
		// message.
		if (!result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
					JSONArray array = jsonObject
							.getJSONArray("ConfirmJobReplacementDataList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject j = (JSONObject) array.get(i);
						String message = j.get("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_SHORT)
								.show();
						finish();
					}

				} else if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
					tokenWrong("");
				} else {
					Toast.makeText(this, jsonObject.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.dialogErrorInvalidData,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.connect_fail),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 绑定点击事件
	 */
	@Override
	public void onClick(View v) {
		// Both buttons go through dealWithRepalceJob and differ only in the endpoint used.
		switch (v.getId()) {
		case R.id.replaceConfirm:
			dealWithRepalceJob(true);
			break;
		case R.id.replaceCancel:
			dealWithRepalceJob(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求后台 （接受或者拒绝代班请求）
	 * 
	 * @param isConfirm
	 *            true：接受 false：拒绝
	 */
	private void dealWithRepalceJob(boolean isConfirm) {
		// The body carries the caller's id and token plus the job's order, booking, process status
		// and previous user ids; username is filled from the job's customer name.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("user_id", mPrefID.getString("id", ""));
			jObj.put("access_token", mPrefID.getString("token", ""));
			jObj.put("order_details_id", job.getOrderDetailsId());
			jObj.put("staffbookJobId", job.getStaffbookJobId());
			jObj.put("processStatus", job.getProcessStatus());
			jObj.put("oldUserId", job.getOldUserId());
			jObj.put("username", job.getCustomerName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// isConfirm only picks the URL; the body is identical for accept and reject.
		if (isConfirm) {
			HttpUtils.doPostJson(this,
					getString(R.string.dialogLoadingNormal),
					"http://jobs.example:10008/HiTCC_WebApi/api/ConfirmReplacementJob", jObj.toString(), 0, this);
		} else {
			HttpUtils.doPostJson(this,
					getString(R.string.dialogLoadingNormal),
					"http://jobs.example:10008/HiTCC_WebApi/api/RejectReplacementJob", jObj.toString(), 0, this);
		}
	}
}

/*
 * Fetches and lists the lines of one invoice. onCreate reads the invoice number and the decimal
 * count, binds the adapter to the details list and sends the request. postCallback parses the
 * reply into that same list and notifies the adapter. The request code ties the reply to this
 * request.
 */
package com.valvadex.hitcc.finance;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.Constants;
import com.valvadex.hitcc.model.ObjEnquireInvoiceDetailData;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lines of one invoice (from ActivityEnquireInvoice, extras "invoice_No" and "decimal_Point"):
 * GetInvoiceDetailsByNo with {user_id, access_token, invoice_No}; "OK" gives
 * invoiceDetailsDataList[] {working_Date, staff_Name, uen_NO, amount_SGD}, amounts shown with
 * decimal_Point decimals.
 */
public class EquireInvoiceDetailsActivity extends BaseActivity implements InterfaceJSONPost {
	/**
	 * Checked in postCallback, so replies with any other code are ignored.
	 */
	private static final int CODE_DETAILS = 1;
	private String invoiceNo;
	private int decimalPoint;
	private List<ObjEnquireInvoiceDetailData> details = new ArrayList<ObjEnquireInvoiceDetailData>();
	private EnquireInvoiceDetailAdapter adapter;
	GlobalVariables vars = new GlobalVariables();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_equire_invoice_details_activity);
		setTitle(R.string.scr_invoice_details);
		Bundle bundle = getIntent().getExtras();
		invoiceNo = bundle.getString("invoice_No");
		// getInt gives 0 when the extra is absent, and amounts then show no decimals.
		decimalPoint = bundle.getInt("decimal_Point");
		((TextView) findViewById(R.id.invoice_no_text)).setText(invoiceNo);
		ListView listView = (ListView) findViewById(R.id.invoice_detail_list);
		adapter = new EnquireInvoiceDetailAdapter(this, details);
		listView.setAdapter(adapter);
		getDetails();
	}

	private void getDetails() {
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("user_id", Constants.user_id);
			jObj.put("access_token", Constants.access_token);
			jObj.put("invoice_No", invoiceNo);
			HttpUtils.doPostJson(this, getResources().getString(R.string.dialogLoadingTitle),
					vars.JSON_URL_VIEWSINVOICEDETAIL, jObj.toString(), CODE_DETAILS, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void postCallback(int code, String result) {
		// A null or empty reply is dropped without any message.
		if (code != CODE_DETAILS || result == null || "".equals(result)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A reply with no "status" makes getString throw; the catch below only logs it.
			if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
				// Clearing first means a repeated reply replaces the lines instead of appending to
				// them.
				details.clear();
				JSONArray jArr = jsonObject.optJSONArray("invoiceDetailsDataList");
				// A missing array leaves the list empty, which leads to the no-data toast below.
				for (int i = 0; jArr != null && i < jArr.length(); i++) {
					JSONObject item = jArr.getJSONObject(i);
					ObjEnquireInvoiceDetailData data = new ObjEnquireInvoiceDetailData();
					data.setWorkingDate(item.optString("working_Date"));
					data.setStaffName(item.optString("staff_Name"));
					data.setUenNO(item.optString("uen_NO"));
					// For example, with decimalPoint 2 an amount of 12.5 shows "12.50", and with 0
					// it shows "13" (half-up rounding). Locale.US keeps the dot separator, and a
					// missing amount shows as 0.
					data.setAmountSg(String.format(Locale.US, "%." + decimalPoint + "f", item.optDouble("amount_SGD", 0)));
					details.add(data);
				}
				adapter.notifyDataSetChanged();
				if (details.isEmpty()) {
					MyToast.showToast(this, getResources().getString(R.string.no_data));
				}
			} else if (jsonObject.getString("message").equals("Token is wrong!")) {
				tokenWrong(jsonObject.getString("message"));
			} else {
				MyToast.showToast(this, jsonObject.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

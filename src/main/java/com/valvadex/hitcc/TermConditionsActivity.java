/*
 * Shows the terms and conditions by fetching HTML content for the device language from the backend
 * and rendering it into a TextView. onCreate picks the language and sends the GET, and getCallBack
 * fills the text or shows load_failed.
 */
package com.valvadex.hitcc;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.MyToast;

import org.json.JSONObject;

public class TermConditionsActivity extends BaseActivity implements View.OnClickListener, GetCallBack {
	private TextView termconditions;
	private String lang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setTitle(R.string.hitcc_termsTextTitle);
		setContentView(R.layout.activity_termconditions);
		// Only an exact zh_CN locale gives zh; every other locale, zh_TW included, falls back to
		// en.
		if (getResources().getConfiguration().locale.toString().equalsIgnoreCase("zh_CN")) {
			lang = "zh";
		} else {
			lang = "en";
		}
		getTermConditions();
		termconditions = (TextView) findViewById(R.id.termconditions);
	}

	private void getTermConditions() {
		String url = "http://backend.example:10008/HiTCC_Backend/SettingManagement/content_get.aspx?"
				+ "lang=" + lang;
		HttpUtils.doGet(this, url, 0, this, getResources().getString(R.string.loading));
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void getCallBack(int resultCode, String result) {
		System.out.println("result:" + result);
		try {
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			if (status.equalsIgnoreCase("OK")) {
				// Html.fromHtml turns the content_html markup into styled text; a non-OK status or
				// bad JSON shows load_failed instead.
				termconditions.setText(Html.fromHtml(jObj.getString("content_html")));
			} else {
				MyToast.showToast(this, getResources().getString(R.string.load_failed));
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showToast(this, getResources().getString(R.string.load_failed));
		}
	}
}

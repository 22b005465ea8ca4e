/*
 * Terms screen: onCreate keeps the accept button disabled and, if the network is up, getContent
 * requests the content list for the device language. getCallBack fills the text from the entry
 * whose desc is TCC_TERMS and then enables the button. Accepting sets RESULT_OK, finishes, and
 * records wasDisplayed in the terms preferences. Any key press sets RESULT_CANCELED.
 */
package com.valvadex.hitcc.more;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TermsActivity extends BaseActivity implements GetCallBack {
	SharedPreferences mPrefs;
	ProgressDialog pDialog;
	Button termsBtn;
	TextView termsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_condition);
		setTitle(R.string.tc);
		
		termsBtn = (Button) findViewById(R.id.termsBtn);
		termsText = (TextView) findViewById(R.id.termsText);
		
		// The button is enabled only in getCallBack after a non-empty reply, so with no network it
		// stays disabled and the terms cannot be accepted.
		termsBtn.setEnabled(false);
		
		termsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish only schedules teardown, so the preference write below still runs after
				// it.
				TermsActivity.this.setResult(RESULT_OK);
				TermsActivity.this.finish();
				
				mPrefs = getSharedPreferences("terms" , 0);
				mPrefs.edit().putBoolean("wasDisplayed", true).commit();
			}
		});
		if (!GlobalFunctions.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network_err, Toast.LENGTH_LONG).show();
		}else{
			getContent();
		}
	}
	
	public void getContent(){
		// Any locale whose language code is zh, whatever its region, gets zh; every other language
		// falls back to en. The choice is also stored in the shared GlobalVariables.LANGUE.
		if(Locale.getDefault().getLanguage().equals("zh")){
		    GlobalVariables.LANGUE = "zh";
		}else{
		    GlobalVariables.LANGUE = "en";
		}
		String url = "http://jms.example:10008/content_get.aspx?lang="
				+ GlobalVariables.LANGUE;

		// The reply comes back to this activity through getCallBack.
		HttpUtils.doGet(this, url, 0, this, "");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event lands here, not only back. After the superclass handles it, the result
		// becomes RESULT_CANCELED and true marks the event consumed.
		super.onKeyDown(keyCode, event);
		setResult(RESULT_CANCELED);
		return true;
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		if (result == null || result.isEmpty()) {
			Toast.makeText(this, R.string.connect_failed,
					Toast.LENGTH_SHORT).show();
		} else { 
			try {
				JSONArray jArr = new JSONArray(result);
				// If several entries carry TCC_TERMS, the last one wins. content is read before
				// desc is checked, so any entry missing either key throws JSONException, which
				// ends the loop and shows the failure toast.
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jObj = jArr.getJSONObject(i);
					String content = jObj.getString("content");
					if (jObj.getString("desc").equalsIgnoreCase(
							"TCC_TERMS")) {
						termsText.setText(content);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.connect_failed,
						Toast.LENGTH_SHORT).show();
			}
			// This runs after a parse error too, so the button is enabled even when no terms text
			// was set.
			termsBtn.setEnabled(true);
		}
	}
}

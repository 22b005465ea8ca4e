/*
 * Collects free-text feedback and posts it to the backend's add_feedback endpoint when the title
 * bar's right-side send control is pressed. The request carries the stored login id, access token,
 * user id and a fixed company code of "3". The activity is also its own HTTP callback: onSuccess
 * reads a JSON "status" field, and on "OK" it shows a toast, clears the field and closes. On
 * "FAIL" with the wrong-token description it hands over to tokenWrong.
 */
package com.valvadex.hitcc.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity implements
        View.OnClickListener, HttpUtils.HttpCallBack {

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback);
        setRightVisible();
        setRightResource(R.string.send, "text");
        initViews();
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
        String content = editText.getText().toString();
        // Only an empty string is rejected, so text made of spaces alone is still sent.
        if (content != null && !"".equals(content)) {

            try {
                // The feedback travels as a JSON string inside the "feedback" form field, and
                // login_id is sent both inside it and as its own field.
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("login_id", GlobalVariables.LOGIN_ID);
                    // The Editable itself is stored, and it is written out as its text when
                    // jObj.toString() runs further down.
                    jObj.put("feedback_content", editText.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("login_id", GlobalVariables.LOGIN_ID);
                hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
                hashMap.put("feedback", jObj.toString());
                hashMap.put("user_id", GlobalVariables.USER_ID);
                hashMap.put("company_code", "3");
                // The request is asynchronous with a loading message, and its outcome comes back
                // to onSuccess or onFailure on this activity.
                HttpUtils.doPost(this, getResources().getString(R.string.loading), "http://backend.example:10008/HiTCC_Backend/SettingManagement/add_feedback.aspx", hashMap, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyToast.showToast(this, getResources().getString(R.string.content_null));
        }
    }

    /**
     * 重置信息输入框
     */
    public void resetField() {
        // Called only after a successful send, just before the activity finishes.
        editText.setText("");
        GlobalFunctions.hideSoftKeyboard(FeedbackActivity.this);
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        // A null or empty response body counts as an error, not as a success.
        if (result != null && !result.equals("")) {
            try {
                JSONObject jObj = new JSONObject(result);
                String status = jObj.getString("status");
                // The status comparison ignores case, so "ok" and "OK" are treated the same.
                if (status.equalsIgnoreCase("OK")) {
                    MyToast.showToast(this, getResources().getString(R.string.dialogSuccessSendFeedback));
                    resetField();
                    this.finish();
                } else if (status.equalsIgnoreCase("FAIL")) {
                    String description = jObj.getString("description");
                    if (description.equalsIgnoreCase("Your token is wrong!")) {
                        tokenWrong(getResources().getString(R.string.token_error));
                    }
                }

            } catch (Exception e) {
                // A malformed body or a missing "status" or "description" key lands here and shows
                // the connection-failed message.
                e.printStackTrace();
                MyToast.showToast(this, getResources().getString(R.string.connect_failed));
            }
        } else {
            MyToast.showToast(this, getResources().getString(R.string.error));
        }
    }


    @Override
    public void onFailure(int requestCode, int statusCode, String httpResult) {
        // The failure text from HttpUtils is shown to the user unchanged.
        MyToast.showToast(this, httpResult);
    }

}

/*
 * Lets the logged-in user edit their postal code and saves it to the server and the local
 * database. Records are loaded by login id in onCreate, with empty objects when none is stored,
 * and initViews fills nickName_editText, which holds the postal code on this screen. The title-bar
 * save button runs update, which checks the field and posts the whole profile built by createJSON.
 * On an OK reply, onSuccess writes both records back, returns the postal code in the result intent
 * and closes the screen.
 */
package com.valvadex.hitcc.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人信息 修改邮编
 */
public class ChangePostalActivity extends BaseActivity implements View.OnClickListener, HttpUtils.HttpCallBack {

    /**
     * Request code used for the save request and matched in onSuccess.
     */
    private static final int CODE_CHANGENAME = 0;
    /*邮编*/
    private EditText nickName_editText;
    private ImageView clear;
    /**
     * Opened in onCreate for the reads and opened again in onSuccess before the writes.
     */
    private DBAdapter db;
    private ObjUser user;
    /**
     * Source of every detail field in the payload, with the postal code replaced by the edited
     * value in createJSON.
     */
    private ObjUserDetail userDetail;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_postal);
        // 标题栏
        setTitle(R.string.postal);
        setRightVisible();
        setRightResource(R.string.save, "text");

        db=new DBAdapter(this);
        db.open();
        user=db.userGet(GlobalVariables.LOGIN_ID);
        userDetail=db.userDetailGet(GlobalVariables.LOGIN_ID);
        userDetail=db.userDetailGet(GlobalVariables.LOGIN_ID);
        // Empty records replace missing ones so later calls on user and userDetail have an object
        // to work on.
        if(user==null){
            user=new ObjUser();
        }
        if(userDetail==null){
            userDetail=new ObjUserDetail();
        }
        initViews();
	}

    private void initViews() {
        /*邮编*/
        nickName_editText = (EditText) findViewById(R.id.nick_name_editText);
        nickName_editText.setText(userDetail.getPostal());
        // Puts the cursor at the end, e.g. postal "123456" gives selection 6.
        nickName_editText.setSelection(userDetail.getPostal().length());
        clear = (ImageView)findViewById(R.id.clear_imageView);
        // The clear button is shown here only when a postal code was loaded; afterwards the
        // watcher controls it.
        if (userDetail.getPostal().length() > 0) {
            clear.setVisibility(View.VISIBLE);
        }
        clear.setOnClickListener(this);
        nickName_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tracks the field: hidden when empty, shown otherwise.
                if (s.toString().isEmpty()) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
                System.out.println("-----");
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_imageView:
                // Emptying the field fires the watcher, which hides the clear button.
                nickName_editText.setText("");
                break;
            default:
                break;
        }
    }
    @Override
    public void onRightClick(View view) {
        update();
    }

    /**
     * 修改邮编保存
     */
    protected void update(){
        // Nothing is sent when isValid fails; it has already shown the postalcode_null toast.
        if(isValid()) {
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("login_id", GlobalVariables.LOGIN_ID);
                hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
                // The whole profile is sent as one JSON string, so nickname, email and the other
                // fields are resent as stored.
                hashMap.put("userinfo", createJSON().toString());
                hashMap.put("user_id", GlobalVariables.USER_ID);
                HttpUtils.doPost(this, getResources().getString(R.string.loading),
                        "http://api.example:10008/HiTCC_Backend/SettingManagement/update_user_info.aspx",
                        hashMap, CODE_CHANGENAME, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 判断是否合法
     */
    public boolean isValid() {
        boolean isValid = true;
        // Only an empty string is rejected; spaces pass.
        if (nickName_editText.getText().toString().isEmpty()) {
            MyToast.showToast(ChangePostalActivity.this, getResources().getString(R.string.postalcode_null));
            isValid=false;
        }
        return isValid;
    }

    /**
     * 创建请求数据
     */
    public JSONObject createJSON() {
        JSONObject jObj = new JSONObject();
        try {
            // Writes the edited postal code into the cached detail before serialising, so the
            // payload and the later database write both carry it.
            userDetail.setPostal(nickName_editText.getText().toString());
            jObj.put("user_account", GlobalVariables.LOGIN_ID);
            jObj.put("name",user.getName());
            jObj.put("nick_name", user.getNickName());
            jObj.put("email", userDetail.getEmail());
            jObj.put("mobile_no", userDetail.getTelephone());
            jObj.put("gender", userDetail.getGender());
            jObj.put("birthday", userDetail.getDateOfBirth());
            jObj.put("address", userDetail.getAddress());
            jObj.put("postcode", userDetail.getPostal());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj;
    }
    @Override
    public void onSuccess(int requestCode, String result) {
        if (requestCode == CODE_CHANGENAME) {
            try {
                JSONObject jObj = new JSONObject(result);
                String status = jObj.getString("status");
                // The user record is written back unchanged; only userDetail carries the new
                // postal code.
                if (status.equalsIgnoreCase("OK")) {
                    db.open();
                    db.userUpdate(user);
                    db.userDetailUpdate(userDetail);
                    Intent date = new Intent();
                    // The caller reads the new code from the "postal" extra.
                    date.putExtra("postal", userDetail.getPostal());
                    setResult(RESULT_OK, date);
                    GlobalFunctions.hideSoftKeyboard(this);
                    finish();
                } else if (status.equalsIgnoreCase("FAIL")) {
                    String message = jObj.getString("description");
                    // Under FAIL, only the wrong-token description is acted on.
                    if (message.equalsIgnoreCase("Your token is wrong!")) {
                        tokenWrong(getResources().getString(R.string.token_error));

                    }

                }
            } catch (Exception e) {
                // A malformed or status-less reply shows the connection-failed toast.
                MyToast.showToast(ChangePostalActivity.this, getResources().getString(R.string.connect_failed));

            }
        }
    }

    @Override
    public void onFailure(int requestCode, int status, String msg) {
        // Any transport failure shows the same generic toast, whatever the status or message.
        MyToast.showToast(this, getResources().getString(R.string.connect_failed));
    }

}

/*
 * Shows a QR-code card for the logged-in user. It reads the user and the user-detail records from
 * the local database, using empty objects when either is missing. It then encodes a 400×400 code
 * with the launcher icon as overlay. When a TITLE extra is passed, the code holds only the login
 * id; otherwise it holds a JSON object with loginId, nickName and company_code 3. Any exception
 * during lookup or generation closes the activity.
 */
package com.valvadex.hitcc.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.ObjUserDetail;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.zxing.activity.CodeUtils;

import org.json.JSONObject;

/**
 * 二维码名片
 */
public class QRcodeActivity extends BaseActivity {
    private DBAdapter db;
    private ImageView ivQrcode;
    private ObjUser user;
    private ObjUserDetail userDetail;
    private String titleStr;
    private String QRCODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        titleStr = getIntent().getStringExtra("TITLE");
        // The TITLE extra sets the screen title and also decides, in setView, which payload is
        // encoded.
        if (titleStr != null && !"".equalsIgnoreCase(titleStr)) {
            setTitle(titleStr);
        } else {
            setTitle(R.string.qr);
        }
        setRightVisible();
        initView();
    }

    public void initView() {
        try {
            db = new DBAdapter(this);
            db.open();
            ivQrcode = (ImageView) findViewById(R.id.iv_membership_qr);
            user = db.userGet(GlobalVariables.LOGIN_ID);
            userDetail = db.userDetailGet(GlobalVariables.LOGIN_ID);
            userDetail = db.userDetailGet(GlobalVariables.LOGIN_ID);
            // Empty objects stand in for missing records, so setView can call their getters
            // without null checks.
            if (user == null) {
                user = new ObjUser();
            }
            if (userDetail == null) {
                userDetail = new ObjUserDetail();
            }
            setView();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed database lookup closes the screen rather than showing it without a code.
            finish();
        }
    }

    /**
     * 生成二维码，并设置二维码
     */
    private void setView() {
        try {
            Bitmap Bitmaps;
            JSONObject jo = new JSONObject();
            jo.put("loginId", userDetail.getLoginId());
            jo.put("nickName", user.getNickName());
            jo.put("company_code", 3);
            if (titleStr != null && !"".equalsIgnoreCase(titleStr)) {
                // The concatenation with "" turns the login id into a string; a null id is encoded
                // as the text "null".
                Bitmaps = CodeUtils.createImage(userDetail.getLoginId() + "", 400, 400,
                        BitmapFactory.decodeResource(getResources(), com.makeramen.R.drawable.ic_launcher));
            } else {
                // This JSON payload is used only when no TITLE extra was passed.
                Bitmaps = CodeUtils.createImage(jo.toString(), 400, 400, BitmapFactory.
                        decodeResource(getResources(), com.makeramen.R.drawable.ic_launcher));
            }
            ivQrcode.setImageBitmap(Bitmaps);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}

/*
 * Fragment for the "More" tab. It wires each menu row to the screen it opens and shows the current
 * user's nickname or name, login id and avatar from the local database. initView opens the
 * DBAdapter and reads the user once. onResume opens it again and re-reads the user each time the
 * fragment comes back to the front, so changes to the stored profile appear on return from another
 * screen. Which rows are visible depends on GlobalVariables.LOGIN_TYPE.
 */
package com.valvadex.hitcc.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.discover.HappeningActivity;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.util.BitmapUtilsHelp;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.UpdateManager;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class MoreFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout settingLayout;
    private RelativeLayout boundbackLayout;
    private RelativeLayout happeningLayout;
    private RelativeLayout infoLayout;
    private ObjUser user;
    private DBAdapter db;
    private ImageView avaterImageView;
    private TextView nickNameTextView;
    private TextView loginIdTextView;
    private String version_path;
    private UpdateManager updateManager;
    BitmapUtils bitUtils;
    private View view;
    private RelativeLayout change_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field because initView looks up all child views through
        // it.
        view = inflater.inflate(R.layout.fragment_more, container, false);
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        infoLayout = (RelativeLayout) view.findViewById(R.id.info_layout);
        happeningLayout = (RelativeLayout) view.findViewById(R.id.happening_layout);
        settingLayout = (RelativeLayout) view.findViewById(R.id.setting_layout);
        boundbackLayout = (RelativeLayout) view.findViewById(R.id.addbank_layout);
        change_password = (RelativeLayout) view.findViewById(R.id.change_password);
        change_password.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        happeningLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        boundbackLayout.setOnClickListener(this);
        view.findViewById(R.id.integral_layout).setOnClickListener(this);
        avaterImageView = (ImageView) view.findViewById(R.id.avater_imageView);
        nickNameTextView = (TextView) view.findViewById(R.id.nick_name_textView);
        loginIdTextView = (TextView) view.findViewById(R.id.login_id_textView);
        db = new DBAdapter(getActivity());
        db.open();
        if (db != null) {
            user = db.userGet(GlobalVariables.LOGIN_ID);
            // A missing database record is replaced by an empty ObjUser so the getters below can
            // be called without a null check.
            if (user == null) {
                user = new ObjUser();
            }
            // The nickname is preferred, and the real name is shown only when the nickname is null
            // or empty.
            if (!TextUtils.isEmpty(user.getNickName())) {
                nickNameTextView.setText(user.getNickName());
            } else {
                nickNameTextView.setText(user.getName());
            }
        }
        //登录id
        loginIdTextView.setText(GlobalVariables.LOGIN_ID);
        // The shared BitmapUtils is given the nophoto placeholder for both loading and failure,
        // while the avatar itself is loaded through ImageLoader in onResume.
        bitUtils = BitmapUtilsHelp.getBitmapUtils(getActivity().getApplicationContext());
        bitUtils.configDefaultLoadingImage(R.drawable.nophoto);
        bitUtils.configDefaultLoadFailedImage(R.drawable.nophoto);
        // Login types "S" and "CFIN", compared without regard to case, show the bank-card row; the
        // points row is hidden for every login type.
        if (GlobalVariables.LOGIN_TYPE.equalsIgnoreCase("S") ||
                GlobalVariables.LOGIN_TYPE.equalsIgnoreCase("CFIN")) {
            view.findViewById(R.id.addbank_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.integral_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.addbank_layout).setVisibility(View.GONE);
            view.findViewById(R.id.integral_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_layout:
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                startActivity(intent);
                break;
            case R.id.happening_layout://我的
            {
                Intent intentake = new Intent(getActivity(), HappeningActivity.class);
                Bundle bundle = new Bundle();
                // HappeningActivity receives the flag "myhappening" in its extras bundle.
                bundle.putString("flag", "myhappening");
                intentake.putExtras(bundle);
                startActivity(intentake);
            }
            break;
            case R.id.integral_layout://积分
                startActivity(new Intent(getActivity(), ScoreInterpretationActivity.class));
                break;
            case R.id.setting_layout://设置
            {
                Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent1);
            }
            break;
            case R.id.addbank_layout:
                startActivity(new Intent(getActivity(), BoundBankCardActivity.class));
                break;
            case R.id.change_password:
                startActivity(new Intent(getActivity(), ChangePassword.class));
                break;
        }
    }

    @Override
    public void onResume() {
        // The database is opened again here because the user is re-read on every resume, not only
        // when the view is created.
        db.open();
        user = db.userGet(GlobalVariables.LOGIN_ID);
        if (user == null) {
            user = new ObjUser();
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            nickNameTextView.setText(user.getNickName());
        } else {
            nickNameTextView.setText(user.getName());
        }
        String imgUrl = user.getImgUrl();
        // The length check comes first so that subSequence(0, 8) cannot fail on short strings. A
        // path such as "/uploads/a.jpg" is a server path and is appended to the backend base
        // address.
        if (imgUrl != null && imgUrl.length() >= 8
                && imgUrl.subSequence(0, 8).equals("/uploads")) {
            ImageLoader.getInstance().displayImage("http://backend.example:10008/HiTCC_Backend" + user.getImgUrl(),
                    avaterImageView,
                    GlobalFunctions.options1);
        } else if (!IsNullUtils.isNull(user.getImgUrl())) {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(user.getImgUrl()),
                    avaterImageView,
                    GlobalFunctions.options1);
        }
        super.onResume();
    }

    /**
     * Keeps the first character and the last two and replaces the rest with '*', so "123456"
     * becomes "1***56". Strings of three characters or fewer come back unchanged, and null returns
     * null.
     */
    private String maskCid(String cid) {
        if (cid == null) {
            return null;
        }
        char[] cs = cid.toCharArray();
        StringBuffer sb = new StringBuffer();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            if ((i > 0) && (i < (length - 2))) {
                sb.append('*');
            } else {
                sb.append(cs[i]);
            }
        }
        return sb.toString();
    }

}

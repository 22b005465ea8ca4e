/*
 * Shows another user's profile, passed in as the serialized "object" extra: avatar, nickname, a
 * masked login id and up to three profile images fetched from the backend. onCreate copies the
 * user's fields, builds the views, then checks the local friends table to show either the
 * add-friend or the send-message button. Both network requests go through HttpUtils.doGet and come
 * back to getCallBack, which tells them apart by request code. Every exit path calls
 * returnToContact first, so the caller receives a boolean "flag" result.
 */
package com.valvadex.hitcc.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.discover.HappeningActivity;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看个人信息界面
 */
public class GroupFriendInfoActivity extends BaseActivity implements View.OnClickListener, GetCallBack {
    /**
     * Deserialized from the launching intent; onCreate dereferences it at once, so the activity
     * cannot start without this extra.
     */
    private ObjUser objUser;
    private ImageView img1, img2, img3, img_avator;
    private TextView tv_nickName, tv_loginId;
    private RelativeLayout layout_happening, layout_add_friend;
    private RelativeLayout layout_send_message;
    /**
     * Copied from objUser in onCreate before initView runs, because initView reads them to fill
     * the views.
     */
    private String friendId, friendNickName, friendName, friendAvator;
    private DBAdapter db;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<String> images = new ArrayList<String>();
    /**
     * Request codes passed to HttpUtils.doGet and compared in getCallBack to tell the images
     * response from the invite response.
     */
    private int CODE_IMAGES = 1;
    private int CODE_ADD_FRIEND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_friend_information);
        setTitle(R.string.information);
        // The profile fields must be read before initView, which displays friendNickName, friendId
        // and friendAvator.
        objUser = (ObjUser) getIntent().getSerializableExtra("object");
        friendId = objUser.getLoginId();
        friendNickName = objUser.getNickName();
        friendName = objUser.getName();
        friendAvator = objUser.getImgUrl();
        initView();
        db = new DBAdapter(this);
        // The database must be opened before friendsGetBy is queried.
        db.open();
        ObjFriend objFriend = db.friendsGetBy(friendId);
        // The self check comes first: the user's own id is normally absent from the friends table,
        // and without this check their own profile would offer "add friend".
        if (GlobalVariables.LOGIN_ID.equals(friendId))  //如果是自己显示发送消息按钮
            layout_send_message.setVisibility(View.VISIBLE);
        else if (objFriend == null) {  //如果不是好友显示加为好友按钮
            layout_add_friend.setVisibility(View.VISIBLE);
        } else {  //如果是好友就显示发送消息按钮
            layout_send_message.setVisibility(View.VISIBLE);
        }
        // The response arrives later in getCallBack under CODE_IMAGES.
        getImages();
    }

    private void initView() {
        img_avator = (ImageView) findViewById(R.id.avator);
        tv_nickName = (TextView) findViewById(R.id.nickname);
        tv_loginId = (TextView) findViewById(R.id.loginid);
        layout_happening = (RelativeLayout) findViewById(R.id.happening);
        layout_add_friend = (RelativeLayout) findViewById(R.id.btnadd);
        layout_send_message = (RelativeLayout) findViewById(R.id.btnsend);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        tv_nickName.setText(friendNickName);
        tv_loginId.setText(maskCid(friendId));
        // Avatars starting with "/uploads" are server-relative and get the backend base prepended;
        // anything else is treated as a local file path and wrapped in the file scheme. The length
        // check keeps subSequence from throwing on short strings. For example, "/uploads/a.jpg"
        // loads from the backend, while "/sdcard/a.jpg" loads from disk.
        if (friendAvator != null && friendAvator.length() >= 8 && friendAvator.subSequence(0, 8).equals("/uploads"))
            ImageLoader.getInstance().displayImage("http://backend.example:10008/HiTCC_Backend" + friendAvator, img_avator, GlobalFunctions.options1);
        else
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(friendAvator), img_avator, GlobalFunctions.options1);
        img_avator.setOnClickListener(this);
        layout_happening.setOnClickListener(this);
        layout_add_friend.setOnClickListener(this);
        layout_send_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avator:
                Intent intent = new Intent(this, EnlargeImageActivity.class);
                intent.putExtra("path", friendAvator);
                intent.putExtra("flag", "person");
                startActivity(intent);
                break;
            case R.id.happening:
                skipToHappening();
                break;
            case R.id.btnadd:
                inviteFriend();
                break;
            case R.id.btnsend:
                // The chat room is built from this profile's own fields, so it opens without a
                // further lookup.
                ActivityManager.finishBefore();
                ObjFriend objFriend = new ObjFriend();
                objFriend.setFriend_id(friendId);
                objFriend.setNickName(friendNickName);
                objFriend.setImgUrl(friendAvator);
                objFriend.setUser_id(objUser.getUser_id());
                intent = new Intent(this, ChatRoomActivity.class);
                intent.putExtra("flag", "friend");
                intent.putExtra("forward", "no");
                intent.putExtra("object", objFriend);
                startActivity(intent);
                // false tells the caller the user left for a chat, whereas back navigation sends
                // true.
                returnToContact(false);
                finish();
                break;
        }
    }

    /**
     * The login id is sent both as login_id and as sender_id, and receiver_email is left empty;
     * success only shows a toast in getCallBack.
     */
    private void inviteFriend() {
        String url = "http://backend.example:10008/HiTCC_Backend" + "/ContactManagement/invite_friend.aspx?login_id="
                + GlobalVariables.LOGIN_ID + "&access_token="
                + GlobalVariables.LOGIN_TOKEN + "&sender_id="
                + GlobalVariables.LOGIN_ID + "&receiver_id=" + friendId
                + "&receiver_email=" + "&user_id=" + GlobalVariables.USER_ID;
        HttpUtils.doGet(context, url, CODE_ADD_FRIEND, this, "");
    }

    /**
     * Unlike inviteFriend, this request sends LOGIN_USERNAME as login_id and the profile's
     * user_id, not its login id, as friend_id.
     */
    private void getImages() {
        String url = "http://backend.example:10008/HiTCC_Backend" + "/ContactManagement/get_friend_info_image.aspx?&login_id="
                + GlobalVariables.LOGIN_USERNAME + "&access_token="
                + GlobalVariables.LOGIN_TOKEN + "&friend_id=" + objUser.getUser_id() + "&user_id=" + GlobalVariables.USER_ID;
        HttpUtils.doGet(this, url, CODE_IMAGES, this, "");
    }

    private void skipToHappening() {
        Intent intent = new Intent(this, HappeningActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "friendhappening");
        bundle.putString("friendId", friendId);
        bundle.putString("friendNickName", friendNickName);
        bundle.putString("friendName", friendName);
        bundle.putString("friendAvator", friendAvator);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        // Any parse failure or missing key is printed and swallowed, so an exception in the middle
        // of the loop can leave only some images displayed.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if ("OK".equalsIgnoreCase(status)) {
                if (resultCode == CODE_IMAGES) {  //成功获取个人信息图片
                    JSONArray jsonArray = jsonObject.getJSONArray("friendInfo");
                    images.clear();
                    // Only the first three entries are shown, in img1 to img3, and each one is
                    // made visible as it is set. Further entries are ignored, and with fewer
                    // entries the remaining views are left untouched.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.optJSONObject(i).getString("imageUrl");
                        if (i == 0) {
                            imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend" + url, img1, GlobalFunctions.options2);
                            img1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend" + url, img2, GlobalFunctions.options2);
                            img2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend" + url, img3, GlobalFunctions.options2);
                            img3.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (resultCode == CODE_ADD_FRIEND) {
                    MyToast.showToast(this, getResources().getString(R.string.invitationSended));
                }
            } else if (status.equalsIgnoreCase("FAIL")) {
                String message = jsonObject.getString("description");
                // Only this exact description goes to the inherited tokenWrong handling; every
                // other failure message is shown as a toast.
                if (message.equalsIgnoreCase("Your token is wrong!")) {
                    tokenWrong(message);
                } else {
                    MyToast.showToast(this, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set and finish is called, and the key event still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToContact(true);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View view) {
        returnToContact(true);
        finish();
        super.onLeftClick(view);
    }

    /**
     * Reuses the launching intent so the caller gets its own extras back, plus the boolean "flag",
     * always with RESULT_OK.
     */
    private void returnToContact(boolean flag) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag", flag);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * 登录账号加掩码处理，只保留首位和末两位
     */
    private String maskCid(String cid) {
        if (cid == null)
            return null;
        char[] ca = cid.toCharArray();
        StringBuffer sb = new StringBuffer();
        int len = ca.length;
        for (int i = 0; i < len; i++) {
            // Keeps the first character and the last two and stars everything between. For
            // "abcdef" (len 6), i=0 gives 'a', i=1..3 give '*' and i=4..5 give 'e' and 'f', so the
            // result is "a***ef". Strings of length 3 or less come back unchanged, and null
            // returns null.
            if (i > 0 && i <= len - 3) {
                sb.append('*');
            } else {
                sb.append(ca[i]);
            }
        }
        return sb.toString();
    }

}

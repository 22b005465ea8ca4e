/*
 * Lists users found as candidates and lets the current user send each one a friend invitation.
 * getView shows each ObjFriend's name and avatar. Based on the status, it shows either an add
 * button or a label reading added or invited. A tap stores the tapped button and the chosen friend
 * in fields, then sends an invite request over HTTP. getCallBack reads those same fields to update
 * the row and the model, add the invitee to the XMPP roster and send them a chat notice. A token
 * error from the server clears the stored login and returns to the login screen.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.valvadex.hitcc.util.XmppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加好友
 */
public class addFriendAdapter extends ArrayAdapter<ObjFriend> implements View.OnClickListener, GetCallBack {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int resource;
    private Context context;
    /**
     * Shared by onClick, addFriend and getCallBack: the add button last tapped, whose tag holds
     * its row position.
     */
    private View v;
    /**
     * Request code for the invite call; getCallBack acts only on replies carrying it.
     */
    private static final int ADDFRIEND = 0;
    /**
     * Friend picked by the last tap; messageJsonConvert builds the chat payload from it.
     */
    private ObjFriend friend;
    XMPPConnection connection;

    public addFriendAdapter(Context context, int resource, List<ObjFriend> objFriends) {
        super(context, resource, objFriends);
        this.resource = resource;
        this.context = context;
        // The connection is taken once at construction, and getCallBack uses this same object for
        // the roster and the message.
        connection = XmppConnectionManager.getInstance().getConnection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ObjFriend friend = getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avater = (ImageView) convertView.findViewById(R.id.avater);
            viewHolder.addedTextView = (TextView) convertView.findViewById(R.id.added_textView);
            viewHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.add_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(friend.getNickName());
        imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend"
                + friend.getImgUrl(), viewHolder.avater, GlobalFunctions.options1);

        String status = friend.getStatus();
        // A status ending in "null" means no relation yet, so the add button is shown. Exactly
        // "friend" shows the added label, and anything else, such as "invited", shows the invited
        // label. The position goes into the button's tag so addFriend can find the item; status
        // must not be null.
        if (status.endsWith("null")) {
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.addedTextView.setVisibility(View.GONE);
            viewHolder.addLayout.setTag(position);
            viewHolder.addLayout.setOnClickListener(this);
        } else if (status.equals("friend")) {
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.addedTextView.setVisibility(View.VISIBLE);
            viewHolder.addedTextView.setText(context.getResources().getString(R.string.added));
        } else {
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.addedTextView.setVisibility(View.VISIBLE);
            viewHolder.addedTextView.setText(context.getResources().getString(R.string.invited));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        this.v = v;
        addFriend();
    }

    /**
     * 提交加好友请求
     */
    private void addFriend() {
        // Reads the position that getView stored in the tag. The email is URL-encoded, while the
        // ids and token are appended as they are.
        int position = (Integer) v.getTag();
        friend = getItem(position);
        String url = "http://backend.example:10008/HiTCC_Backend/ContactManagement/invite_friend.aspx?login_id="
                + GlobalVariables.LOGIN_ID
                + "&access_token="
                + GlobalVariables.LOGIN_TOKEN
                + "&sender_id="
                + GlobalVariables.LOGIN_ID
                + "&receiver_id="
                + friend.getFriend_id()
                + "&receiver_email="
                + Uri.encode(friend.getEmail())
                + "&user_id=" + GlobalVariables.USER_ID;

        // The reply arrives in getCallBack with code ADDFRIEND; the loading string is the text
        // shown while the request runs.
        HttpUtils.doGet(context, url, ADDFRIEND, this,
                context.getResources().getString(R.string.loading));
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        if (resultCode == ADDFRIEND) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String str = jsonObject.getString("status");
                if (str.equalsIgnoreCase("ok")) {
                    // Takes the fourth child of the button's RelativeLayout parent as the status
                    // label, so the row layout must keep that child order. The row is changed in
                    // place rather than by redrawing the list.
                    TextView textView = (TextView) ((RelativeLayout) v
                            .getParent()).getChildAt(3);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(context.getResources().getString(R.string.invited));
                    v.setVisibility(View.GONE);

                    int position = (Integer) v.getTag();
                    ObjFriend friend = getItem(position);
                    // With status set to invited, getView shows the invited label if this row is
                    // drawn again, not the add button.
                    friend.setStatus("invited");
                    MyToast.showToast(context, context.getResources().getString(R.string.invitationSended));
                    // The roster entry and chat notice are sent only while the XMPP connection is
                    // up. Otherwise the invite exists only on the server side.
                    if (connection.isConnected()) {
                        // 取得花名册
                        Roster roster = connection.getRoster();
                        // The invitee's address is built from their user id and the chat server
                        // host; the friend id and the group text "my friend" are passed along with
                        // it.
                        XmppUtil.addUsers(roster, friend.getUser_id()
                                + "@203.0.113.11", friend.getFriend_id(),
                                "my friend");

                        // 发送
                        String sendMessage = messageJsonConvert();
                        try {
                            // An XMPPException is only printed, so the invite still counts as sent
                            // in the UI.
                            XmppUtil.sendMessage(connection, sendMessage,
                                    friend.getUser_id());
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (str.equalsIgnoreCase("FAIL")) {
                    String message = jsonObject.getString("description");
                    if (message.equalsIgnoreCase("Your token is wrong!")) {
                        tokenWrong(context.getResources().getString(
                                R.string.token_error));
                    } else {
                        MyToast.showToast(context, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the chat payload announcing the invite. The room id is the invitee's friend id and
     * the message is "add". It also carries the sender's user id, the invitee's avatar and
     * nickname, and a new random chatId each time. A JSON error leaves the fields put so far.
     */
    private String messageJsonConvert() {
        JSONObject object = new JSONObject();
        try {
            object.put("chatRoomId", friend.getFriend_id());
            object.put("chatRoomName", "add friend ");
            object.put("userid", GlobalVariables.USER_ID);
            object.put("chatId", UUID.randomUUID().toString());
            object.put("userAvatar", friend.getImgUrl());
            object.put("message", "add");
            object.put("messageType", "");
            object.put("nickName", friend.getNickName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    static class ViewHolder {
        public TextView name;
        public TextView sortKey;
        public ImageView avater;
        private TextView addedTextView;
        private LinearLayout addLayout;
    }

    /**
     * Clears the session in this order: blank the stored token, type and password; clear the
     * running flag and password globals; disconnect XMPP; delete the local user and friend rows;
     * stop push; then open login and finish every activity tracked by ActivityManager. commit
     * writes synchronously, so the blanked values are saved before the activities close.
     */
    protected void tokenWrong(String message) {
        MyToast.showToast(context, message);
        SharedPreferences preferences = context.getSharedPreferences(
                "identity", Context.MODE_PRIVATE);
        preferences
                .edit()
                .putString("token", "")
                .putString("type", "")
                .putString("company_user_pwd", "").commit();
        GlobalVariables.IS_RUNNING = false;
        GlobalVariables.LOGIN_USER_PWD = null;
        XmppConnectionManager.getInstance().disconnect();
        GlobalVariables.LOGIN_USER_PWD = "";
        DBAdapter db = new DBAdapter(context);
        db.open();
        db.deleteUser();
        db.friendsDeleteAllByLoginId();

        // 取消百度推送
        PushManager.stopWork(context);

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ActivityManager.finishAll();
    }
}

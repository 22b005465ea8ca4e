/*
 * Runs one chat screen, either a one-to-one chat or a group room, that shows messages kept in the
 * local database and sends new ones over XMPP. Every message body starts with a three-character
 * type code (txt, img, aud or fil) followed by the text, path or link, and resend and the popup
 * actions split it at index 3. Text goes straight through sendMessage. Images, audio and files
 * take two steps: sendMessage first stores a local pending entry, HttpUtils.doPost uploads the
 * file, and postCallBack then calls sendMessage again with the server path so it goes out over
 * XMPP. The string flags notSendImage, isSend and isForWord decide which steps a sendMessage call
 * performs, so every caller sets them just before the call, and a short TimeCount per send writes
 * the final status back on the main thread.
 */
package com.valvadex.hitcc.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.ChatMessageAdapter;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.adapter.EmoViewPagerAdapter;
import com.valvadex.hitcc.adapter.EmoteAdapter;
import com.valvadex.hitcc.chat.plugin.FileExplorerActivity;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.http.PostCallBack;
import com.valvadex.hitcc.http.PostCallBackWithMessageId;
import com.valvadex.hitcc.job.model.FaceText;
import com.valvadex.hitcc.model.ObjChat;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.model.ObjMember;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.FaceTextUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.StringUtil;
import com.valvadex.hitcc.util.ImageUtil;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.valvadex.hitcc.util.XmppUtil;
import com.valvadex.hitcc.view.EmoticonsEditText;
import com.kubility.demo.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class ChatRoomActivity extends BaseActivity implements View.OnClickListener,
        PostCallBack , SwipeRefreshLayout.OnRefreshListener,PostCallBackWithMessageId,EmoticonsEditText.IPasteListenser,GetCallBack {

    // Request code for the file picker. It must stay distinct from CODE_CAMERA (1), CODE_PHOTO (2)
    // and CODE_INFO (10), because onActivityResult branches on these values.
    public static final int REQUEST_CODE_FILE = 3;

    SimpleDateFormat sdfOutput = new SimpleDateFormat("dd MMM, HH:mm");
    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private ListView listView;
    private EmoticonsEditText chatEditText;
    // Static handle to the live instance. onDestroy clears it only while it still points at this
    // instance, so an older screen being destroyed does not clear a newer screen's handle.
    public static Activity ChatRoomActivity_2;
    private ObjChatRoom objChatRoom;
    private boolean isGroupChat;
    private DBAdapter db;
    // Messages in display order, oldest first after the reversals in the loaders. The adapter
    // holds this same list object, so every change must be followed by notifyDataSetChanged.
    private ArrayList<ObjChat> chatLists = new ArrayList<ObjChat>();
    private TextView btnResend,btnPaste,btnForward;
    private ObjChat objNewChat;
    private TextView talkTextView,sendTextView;
    private ImageView dialog_img;
    private ImageView keyBoardImageView;
    private ImageView voiceImageView;
    private android.widget.LinearLayout buttom1Layout;
    private LinearLayout buttom2Layout;
    private LinearLayout buttom3Layout;
    private SwipeRefreshLayout mSwipeLayout;
    // Three-character type codes put in front of every message body. resend reads them back with
    // substring(0,3), so any new code must also be exactly three characters long.
    private String TYPE_TEXT = "txt";
    private String TYPE_IMG = "img";
    private String TYPE_AUDIO = "aud";
    private String TYPE_FILE = "fil";

    private ImageView moreImageView,more1ImageView;
    private LinearLayout layout_emo;
    private ImageView expressionImageView;
    private RelativeLayout pictureLayout,photoLayout;

    // Activity request codes for camera capture, gallery pick and the group info screen, all
    // checked in onActivityResult.
    private int CODE_CAMERA = 1;
    private int CODE_PHOTO = 2;
    private int CODE_INFO = 10;
    private String openfireLoginID;
    private ChatMessageAdapter chatMessageAdapter;
    private Dialog dialog;
    // Minimum recording length in seconds. If recodeTime is still below this when the finger is
    // lifted, the recording is discarded and a warning toast is shown.
    private static int MIX_TIME = 1;
    // Seconds recorded so far, advanced in 0.2 steps by imgThread. It is static, so every instance
    // shares it.
    private static float recodeTime = 0.0f;
    // Level used only to choose the recording animation frame in setDialogImage. It is reset to 0
    // when recording stops.
    private static double voiceValue = 0.0;
    // Gap after which a new message gets a time label: 5 × 60 × 1000 = 300000 ms.
    private static long time_interval = 5 * 60 * 1000;
    
    
    // Recording states. RECORD_STATE holds the current one and is static, so the touch handler and
    // the animation thread always read the same value.
    private static int RECORD_NO = 0;
    private static int RECORD_ING = 1;
    private static int RECORD_END = 2;
    private static int RECORD_STATE = 0;

    private Thread recordThread;
    private String userNickName;

    private IntentFilter intentFilter;
    private LocalBroadcastManager lbm;

    private MP3Recorder mp3Recorder;
    private File picture;
    // Directory for camera captures and resized gallery copies. postImage also sends this
    // directory as its clientUrl field.
    private static final String filePath = Environment
			.getExternalStorageDirectory().toString() + "/HiTcc/Image";
    
    // Directory for recorded .mp3 files. It is created on the first press of the talk button if it
    // does not exist.
    private static final String audioFilePath = Environment
			.getExternalStorageDirectory().toString() + "/HiTcc/Audio";
    private String mFileName = null;
    private XMPPConnection connection;
    // Together with isFile, chooses the message type in postCallBack when uploadTypes has no entry
    // for the returned id. Both false means audio.
    private boolean isImage = false;
    private boolean isFile = false;
    // Maps each ChatKey that has an upload in flight to its type code. sendMessage fills it when
    // notSendImage is "yes", and postCallBack removes the entry when the upload reply arrives.
    private HashMap<String, String> uploadTypes = new HashMap<String, String>();
    // Maps user ids to ObjUser and is used by the adapter for avatars. For group rooms it is
    // replaced by the database member map before the adapter is built.
    private HashMap<String, ObjUser> map = new HashMap<String, ObjUser>();

    // Status timers started after each XMPP send. Each timer removes itself in onFinish, and the
    // back paths cancel any that are left.
    List<TimeCount> times = new ArrayList<TimeCount>();

    // 1-based page number for chatGetByPage. Page 1 replaces the list, while later pages are put
    // in front of it by getMoreChatMessages.
    private int page = 1;
    
    private int CODE_GET_UNREAD_MESSAGE_FOR_SINGLE = 5;
    private int CODE_GET_UNREAD_MESSAGE_FOR_GROUP = 6;
    private int CODE_DELETE_UNREAD_MESSAGE = 7;
    private String imageUrl = "";
    private String audioUrl = "";
    // "yes" makes sendMessage skip the XMPP send and register the ChatKey in uploadTypes; this is
    // the first step of a media send. Any other value sends right away.
    private String notSendImage="yes";
    // "yes" makes sendMessage skip the local list and database entry. postCallBack uses this when
    // sending an upload whose entry already exists.
    private String isSend="";
    private View popView;
    private PopupWindow popupWindow;
    // Position of the last long-pressed row. resend, paste and forward read it.
    private int clickPoition;
    private ClipboardManager clipboardManager;
    private GlobalSharedPreferences mPref;
    // Set by resend when it forwards a link that is already uploaded. sendMessage then sends the
    // link, resets notSendImage and isSend so a local entry is still created, and clears this flag
    // again.
    private boolean isForWord=false;
    // Group room handle. It is assigned on the join thread in needJoinRoom and used by the group
    // branch of sendMessage.
    private MultiUserChat muc; 
	// Request code passed to HttpUtils.doGet for the group info call and checked again in
	// getCallBack.
	private int CODE_GROUP_INFO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom);

        // Registers this screen with ActivityManager; onDestroy removes it again.
        ActivityManager.addBeforeActivity(this);

        connection = XmppConnectionManager.getInstance().getConnection();
        mp3Recorder = new MP3Recorder(8000);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Routes audio through the speaker in communication mode and makes the volume keys adjust
        // the music stream while this screen is open.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);


        ChatRoomActivity_2 = this;
        mPref = new GlobalSharedPreferences(this, "identity");
        openfireLoginID = GlobalVariables.USER_ID;
        setRightResource(R.drawable.info_men, "image");
        db = new DBAdapter(this);
        db.open();

        Intent intent = getIntent();
        msgOperReciver = new MsgOperReciver();
        // This receiver is registered globally with registerReceiver, while ListDataReceiver uses
        // LocalBroadcastManager. onDestroy unregisters both.
        IntentFilter intentFilter = new IntentFilter("com.android.tcc.msgoper");
        registerReceiver(msgOperReciver, intentFilter);

        // A "friend" flag builds a one-to-one room from ObjFriend. The room id is the friend's
        // user_id, while the avatar map is keyed by friend_id. Any other flag value expects an
        // ObjChatRoom extra.
        if (intent.getStringExtra("flag").equals("friend")) {
            ObjFriend objFriend = (ObjFriend) intent.getSerializableExtra("object");
            ObjChatRoom objChatRoom = new ObjChatRoom();
            objChatRoom.setChatRoomId(objFriend.getUser_id());
            objChatRoom.setChatRoomName(objFriend.getNickName());
            objChatRoom.setChatRoomAvator(objFriend.getImgUrl());
            objChatRoom.setGroup(false);
            ObjUser objUser = new ObjUser();
            objUser.setImgUrl(objFriend.getImgUrl());
            map.put(objFriend.getFriend_id(), objUser);
            this.objChatRoom = objChatRoom;
            setRightInvisible();
            isGroupChat = false;
        }else {
        	ObjChatRoom objChatRoom = (ObjChatRoom) intent.getSerializableExtra("object");
            this.objChatRoom = objChatRoom;

            // One-to-one rooms put the room avatar under the room id, so the adapter can find the
            // other user's picture, and they hide the info button.
            if(!objChatRoom.isGroup()){
            	ObjUser objUser = new ObjUser();
                objUser.setImgUrl(objChatRoom.getChatRoomAvator());
                map.put(objChatRoom.getChatRoomId(), objUser);
                setRightInvisible();
                isGroupChat = false;
            }else{
            	// Group rooms load their member map from the database, show the info button, join
            	// the XMPP room in the background and refresh the name and members from the
            	// server.
            	map = db.getGroupMemberInfo(objChatRoom.getChatRoomId());
            	setRightVisible();
                setRightResource(R.drawable.info_men, "image");
            	isGroupChat = true;
            	needJoinRoom();
                getGroupInfos(objChatRoom.getChatRoomId());
            }
        }

        // Published so other code can tell which chat is on screen. onDestroy resets it to "-1".
        GlobalVariables.CURRENT_CHAT_ID = objChatRoom.getChatRoomId();

        // Loads page 1 before the adapter is created, so the adapter starts with the stored
        // messages.
        getPageChatMsgs();

        // Opening the screen clears the room's unread mark in the database.
        updateRead();


        // Built after map and chatLists are settled for this screen, and before initView, which
        // attaches it to the list view.
        chatMessageAdapter = new ChatMessageAdapter(this, chatLists, this,map,isGroupChat,new MyLongClikListener());
        userNickName = db.userGet(GlobalVariables.LOGIN_ID).getNickName();
        db.open();
        // Must run before onDestroy can be reached, because onDestroy unregisters the receiver and
        // uses lbm without checking for null.
        regisiterReceiver();

        initView();
    }


    // Requests group info with CODE_GROUP_INFO. The JSON reply arrives in getCallBack, which
    // updates the title, the stored room and the member rows.
    private void getGroupInfos(String mucRoomID) {
        String getGroupInfos = "http://backend.example:10008/HiTCC_Backend/ChatManagement/get_group_info.aspx?login_id="+ GlobalVariables.LOGIN_USERNAME
                + "&access_token="+GlobalVariables.LOGIN_TOKEN+"&group_id="+mucRoomID
                + "&user_id=" + GlobalVariables.USER_ID;
        HttpUtils.doGet(this, getGroupInfos,CODE_GROUP_INFO, ChatRoomActivity.this,"");
	}
    
    // Reads one page of stored chats for this room and user, clearing the list first on page 1.
    // The whole list is then reversed so the last index holds the message showLatestMessage
    // scrolls to. Any entry still at status "0" (stored locally but never settled by a TimeCount)
    // is shown as "2", the same status a failed send receives.
    private void getPageChatMsgs() {

        if (page == 1) {
            chatLists.clear();
        }
        chatLists.addAll(db.chatGetByPage(objChatRoom.getChatRoomId(),
                openfireLoginID, page));
        Collections.reverse(chatLists);// 反转chatList
        for (int i = 0; i < chatLists.size(); i++) {
            if ("0".equals(chatLists.get(i).getStatus())) {
                chatLists.get(i).setStatus("2");
            }
        }
    }
    /**
     * 将当前聊天室标记为已读
     */
    private void updateRead() {
        // If the room has no stored row, nothing changes. Otherwise the row is marked displayed
        // and read.
        ObjChatRoom chatRoom = db.chatRoomGetBy(GlobalVariables.USER_ID, objChatRoom.getChatRoomId());
        if (chatRoom != null) {
            chatRoom.setDisplay(true);
            chatRoom.setRead(true);
            db.chatRoomUpdate(chatRoom);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
    	ActivityManager.removeBeforeActivity(this);
        // The global receiver is unregistered only if it was created; the local one is removed
        // through lbm.
        if (msgOperReciver != null) {
            unregisterReceiver(msgOperReciver);
        }
        lbm.unregisterReceiver(receiver);
        GlobalVariables.CURRENT_CHAT_ID = "-1";
        if (ChatRoomActivity_2 == this) {
            ChatRoomActivity_2 = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        // The popup view is inflated once and reused for every long press.
        popView = getLayoutInflater().inflate(R.layout.pop_chat, null);
        btnResend = (TextView) popView.findViewById(R.id.resend);
        btnPaste = (TextView) popView.findViewById(R.id.paste);
        btnForward = (TextView) popView.findViewById(R.id.forword);

        btnResend.setOnClickListener(this);
        btnPaste.setOnClickListener(this);
        btnForward.setOnClickListener(this);



        // Long-press popup with resend, paste and forward actions. The transparent background
        // together with outside-touchable lets a tap outside the popup dismiss it.
        popupWindow = new PopupWindow(popView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0b00000000);
        popupWindow.setBackgroundDrawable(dw);



        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeLayout.setOnRefreshListener(this);

        photoLayout = (RelativeLayout) findViewById(R.id.photo);
        pictureLayout = (RelativeLayout) findViewById(R.id.pictue);
        buttom1Layout = (LinearLayout) findViewById(R.id.buttom1);
        buttom2Layout = (LinearLayout) findViewById(R.id.buttom2);
        buttom3Layout = (LinearLayout) findViewById(R.id.buttom3);
        listView = (ListView) findViewById(R.id.chat_listview);
        talkTextView = (TextView) findViewById(R.id.talk);
        sendTextView = (TextView) findViewById(R.id.send);
        voiceImageView = (ImageView) findViewById(R.id.voice);
        expressionImageView = (ImageView) findViewById(R.id.emoticons);
        keyBoardImageView = (ImageView) findViewById(R.id.keyboard);
        moreImageView = (ImageView) findViewById(R.id.more);
        more1ImageView = (ImageView) findViewById(R.id.more1);
        chatEditText = (EmoticonsEditText) findViewById(R.id.chat);
        layout_emo = (LinearLayout) findViewById(R.id.layout_emo);

        photoLayout.setOnClickListener(this);
        findViewById(R.id.chose_file).setOnClickListener(this);
        pictureLayout.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        voiceImageView.setOnClickListener(this);
        keyBoardImageView.setOnClickListener(this);
        expressionImageView.setOnClickListener(this);
        initEmoView();
        moreImageView.setOnClickListener(this);
        more1ImageView.setOnClickListener(this);

        // The adapter is attached before scrolling, because showLatestMessage needs the list view
        // to hold data.
        listView.setAdapter(chatMessageAdapter);
        showLatestMessage();

        chatEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        chatEditText.setOnFocusChangeListener(new focusChangeListener());
        chatEditText.addTextChangedListener(new TextChangedListener());
        chatEditText.setiPasteListenser(this);

        // Touching the text field closes the "more" panel and brings up the keyboard, or closes
        // the emoji panel. Returning false lets the field still handle the touch as usual.
        chatEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (buttom3Layout.getVisibility() == View.VISIBLE) {
                    if (!chatEditText.hasFocus()) {
                        chatEditText.requestFocus();
                        chatEditText.setFocusableInTouchMode(true);
                    }
                    buttom3Layout.setVisibility(View.GONE);
                    GlobalFunctions.showSoftKeyboard(ChatRoomActivity.this, chatEditText);
                }
                if (layout_emo.getVisibility() == View.VISIBLE) {
                    layout_emo.setVisibility(View.GONE);
                    GlobalFunctions.hideSoftKeyboard(ChatRoomActivity.this);
                }
                return false;
            }
        });

        // Hold-to-talk. Returning true consumes ACTION_DOWN, so the same view also receives the
        // later UP and CANCEL events.
        talkTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // A second press is ignored while a recording runs. Each recording gets a
                        // new UUID file name under audioFilePath.
                        if (RECORD_STATE != RECORD_ING) {
                        	File file = new File(audioFilePath);
                			if (!file.exists()) {
                				file.mkdirs();
                			}
                            mFileName = audioFilePath + "/" + UUID.randomUUID().toString()+ ".mp3";
                            mp3Recorder.setFilePath(mFileName);

                            // The state is set before the animation thread starts, because
                            // imgThread loops only while RECORD_STATE is RECORD_ING.
                            RECORD_STATE = RECORD_ING;
                            showVoiceDialog();

                            talkTextView.setText(getResources().getString(R.string.Release_send));
                            mythread();
                            mp3Recorder.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // On release, a recording shorter than MIX_TIME is not sent and the state
                        // goes back to RECORD_NO. A longer one is shown at once with its local
                        // path, then uploaded under the same ChatKey so postCallBack can send the
                        // server path.
                        if (RECORD_STATE == RECORD_ING) {
                            RECORD_STATE = RECORD_END;
                            stopRecording();
                            try {
                                if (recodeTime < MIX_TIME) {
                                    showWarnToast();
                                    RECORD_STATE = RECORD_NO;
                                } else {
                                    // Clears the media flags so that postCallBack's fallback, if
                                    // it is ever used, treats this upload as audio.
                                    isImage = false;
                        			isFile = false;
                                    audioUrl = mFileName;
                                    String ChatKey = UUID.randomUUID().toString();
                                    notSendImage = "yes";
                        			isSend="";
                                    
                                    sendMessage(TYPE_AUDIO, audioUrl, "",ChatKey);
                                    
                                    postAudio(mFileName, "photo",ChatKey);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    // Cancel drops the recording without sending it; the part already written
                    // stays on disk.
                    case MotionEvent.ACTION_CANCEL:
                        if (RECORD_STATE == RECORD_ING) {
                            RECORD_STATE = RECORD_NO;
                            stopRecording();
                        }
                        break;
                }
                return true;
            }
        });

        setTitle(objChatRoom.getChatRoomName());
		// A "forward" extra of "yes" resends the message that paste or forward saved in
		// preferences under "forward".
		String isForWord = getIntent().getStringExtra("forward");
		if("yes".equals(isForWord)){
			String chatMessage=mPref.getString("forward","");
			resend(chatMessage);
		}
    }
    // Joins on a background thread, because join waits for the server's reply up to the packet
    // reply timeout. If the connection is not up at that moment, muc is left unassigned.
    private void needJoinRoom() {
        try {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    XMPPConnection conns = XmppConnectionManager.getInstance().getConnection();
                    if (conns != null && conns.isConnected()) {
                        // The room address is the room id at the conference subdomain of the
                        // connection's service name.
                        muc = new MultiUserChat(conns, objChatRoom . getChatRoomId() + "@conference." + conns.getServiceName());
                        DiscussionHistory dis = new DiscussionHistory();
                        // Asks for zero history stanzas, so joining does not replay old room
                        // messages.
                        dis.setMaxStanzas(0);
                        dis.setSince(new Date(2016, 1, 1));
                        // Joins only when not already joined; an XMPPException is printed and the
                        // screen carries on.
                        if (!muc.isJoined()) {
                            try {
                                muc.join(GlobalVariables.USER_ID + "@" + conns.getServiceName() +"/Smack", "", dis,SmackConfiguration.getPacketReplyTimeout());
                            } catch (XMPPException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showWarnToast() {
        // Custom toast with an image layout, shown centred, for recordings that are too short.
        Toast toast = new Toast(this);
        View view = getLayoutInflater().inflate(
                R.layout.record_voice_img_failture, null);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void mythread() {
        // Starts a new animation thread for each recording. It ends on its own once RECORD_STATE
        // leaves RECORD_ING.
        recordThread = new Thread(imgThread);
        recordThread.start();
    }

    private void showVoiceDialog() {
        // Full-screen, title-less dialog that shows the recording animation frame in dialog_img.
        dialog = new Dialog(this, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.record_voice_img);
        dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
        dialog.show();
    }

    /** Ends a recording, whether it is sent (finger up) or dropped (touch cancelled). */
    private void stopRecording() {
        // The dialog always exists here, because stopRecording is only reached while RECORD_STATE
        // is RECORD_ING, which showVoiceDialog set up.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        talkTextView.setText(getResources().getString(R.string.talk));
        voiceValue = 0.0;
        mp3Recorder.stop();
    }

    // Runs while recording: every 200 ms it adds 0.2 to recodeTime and posts a frame update. The
    // handler is created with the activity's fields on the main thread, so setDialogImage runs
    // there.
    @SuppressLint("HandlerLeak")
    private Runnable imgThread = new Runnable() {
        @SuppressLint("HandlerLeak")
        Handler imgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        setDialogImage();
                        break;
                }
            }
        };

        public void run() {
            // The timer restarts at 0 for each recording, so MIX_TIME is checked against the
            // current recording only.
            recodeTime = 0.0f;
            while (RECORD_STATE == RECORD_ING) {
                try {
                    Thread.sleep(200);
                    recodeTime += 0.2;
                    if (RECORD_STATE == RECORD_ING) {
                        // number ranges from 1 to 10: 1–3 gives 500, 4–7 gives 1500 and 8–10 gives
                        // 2500. setDialogImage maps these to voice1, voice2 and voice3.
                        int number = (new Random().nextInt(10)) + 1;
                        if (number >= 0 && number <= 3) {
                            voiceValue = 5 * 100;
                        } else if (number >= 4 && number <= 7) {
                            voiceValue = 3 * 500;
                        } else {
                            voiceValue = 5 * 500;
                        }
                        imgHandler.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    List<FaceText> emos;
    HashMap<String, String> emojmaps;
    // Builds three grid pages from the shared FaceTextUtils list. emojmaps maps a bracketed key to
    // a drawable name, and the delete key uses it.
    private void initEmoView() {
        pager_emo = (ViewPager) findViewById(R.id.pager_emo);
        emos = FaceTextUtils.faceTexts;
        emojmaps=FaceTextUtils.map;

        List<View> views = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            views.add(getGridView(i));
        }
        pager_emo.setAdapter(new EmoViewPagerAdapter(views));
    }

    private ViewPager pager_emo;

    // Page 0 takes entries 0–19, page 1 entries 21–40 and page 2 entries 42 up to size−2, since
    // subList's end is exclusive. Each page ends with a delete key.
    private View getGridView(final int i) {
        View view = View.inflate(this, R.layout.include_emo_gridview, null);
        final GridView gridview = (GridView) view.findViewById(R.id.gridview);
        List<FaceText> list = new ArrayList<FaceText>();
        if (i == 0) {
            list.addAll(emos.subList(0, 20));
            list.add(new FaceText("[delete_emoj]"));
        } else if (i == 1) {
            list.addAll(emos.subList(21, 41));
            list.add(new FaceText("[delete_emoj]"));
        } else if (i == 2) {
            list.addAll(emos.subList(42, emos.size()-1));
            list.add(new FaceText("[delete_emoj]"));
        }
        final EmoteAdapter gridAdapter = new EmoteAdapter(this, list);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> ar0, View arg1, int po, long arg3) {
                FaceText name = (FaceText) gridAdapter.getItem(po);
                String key = name.text.toString();
                try {
                    if (chatEditText != null && !TextUtils.isEmpty(key)) {
                        // Delete key: when the character before the cursor is "]", the text back
                        // to the previous "[" is removed as one token, but only if emojmaps knows
                        // it and a drawable with that name exists. Otherwise one character is
                        // removed. Example: "hi[abc]" with the cursor at 7 finds "[" at 2 and
                        // deletes 2–7, leaving "hi".
                        if ("[delete_emoj]".equals(key)) {
                            int selection = chatEditText.getSelectionStart();
                            String text = chatEditText.getText().toString();
                            // With the cursor at position 0 there is nothing to delete.
                            if (selection > 0) {
                                String text2 = text.substring(selection - 1, selection);
                                if("]".equals(text2)){
                                    int start = text.lastIndexOf("[", selection - 1);
                                    int end = selection;
                                    if (start != -1) {
                                        String emoj_key = text.substring(start, end);
                                        if(emojmaps.get(emoj_key)!=null){
                                            String emoj_key1 = emojmaps.get(emoj_key);
                                            int icon = getResources().getIdentifier(emoj_key1, "drawable", getPackageName());
                                            if (icon != 0) {
                                                chatEditText.getText().delete(start, end);
                                                return;
                                            }
                                        }
                                    }
                                }
                                chatEditText.getText().delete(selection - 1, selection);
                            }
                        } else {
                            // Inserts the key at the cursor and resets the text so the field
                            // redraws it. The cursor is then placed right after the inserted key,
                            // e.g. start 2 plus a 5-character key gives 7.
                            int start = chatEditText.getSelectionStart();
                            CharSequence content = chatEditText.getText().insert(start, key);
                            chatEditText.setText(content);
                            // 定位光标位置
                            CharSequence info = chatEditText.getText();
                            if (info instanceof Spannable) {
                                Spannable spanText = (Spannable) info;
                                Selection.setSelection(spanText, start + key.length());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    // Local receiver for REFRESH_CHAT_MESSAGE_LIST_ACTION. It is created and registered in
    // regisiterReceiver and unregistered in onDestroy.
    @SuppressLint("NewApi")
    private ListDataReceiver receiver;

    // Sends and/or records one message, depending on the flags. Text (notSendImage "", isSend "")
    // is sent now and gets a local entry. The first media step (notSendImage "yes") records the
    // type in uploadTypes and adds a local entry holding the local path, without sending. The
    // upload step (isSend "yes") only sends the server path. When XMPP is not connected, nothing
    // beyond the uploadTypes entry happens.
    private void sendMessage(final String type, String message,String path,String ChatKey) {
        if ("yes".equals(notSendImage)) {
            uploadTypes.put(ChatKey, type);
        }
        if (XmppConnectionManager.getInstance().isConnected()) {
            // The message on the wire keeps its type prefix, e.g. "txt" + "hello" gives
            // "txthello".
            String newMessage = type + message;
            final String statuKey = ChatKey;
            if (objChatRoom.isGroup()){
            	final JSONObject jsonObject = messageJsonConvert(type, newMessage,path,ChatKey,objChatRoom.getChatRoomId(),"true");
            	final String str = jsonObject.toString();
            	
            	// Forwarded links reset the flags here, on the calling thread before the send
            	// thread starts, so the code below still creates the local entry.
            	if(!notSendImage.equals("yes")){
            		if(isForWord){
            			notSendImage = "yes";
                		isSend = "";
            		}
            		final String messages =str;
            		
            		//群发
            		new Thread(new Runnable() {

    					@Override
    					public void run() {
    						try {
    							// Sends the JSON on a worker thread. The result comes back to the
    							// main thread as a TimeCount carrying "" on success or "2" on any
    							// exception, and the timer applies that status to the entry with
    							// this ChatKey.
    							muc.sendMessage(messages);
    							runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String status = "";
                                        time = new TimeCount(10, 10,
                                                statuKey, status);				// 参数依次为总时长,和计时的时间间隔
                                        times.add(time);
                                        time.start();					// 开始计时
                                    }
                                });
    						} catch (Exception e) {
    							e.printStackTrace();
    							runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        time = new TimeCount(10, 10,
                                                statuKey, "2");
                                        times.add(time);
                                        time.start();
                                    }
                                });
    						}
    					}
            		}).start();
            	}
            }else{
            	final JSONObject jsonObject = messageJsonConvert(type, newMessage,path,ChatKey,objChatRoom.getChatRoomId(),"false");
            	final String str = jsonObject.toString();

                if(!notSendImage.equals("yes")){
                	if(isForWord){
                		notSendImage = "yes";
                		isSend = "";
                	}
                	final String messages =str;
                    // 单聊
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same pattern for one-to-one chats, sent through XmppUtil to the
                                // room id, which here is the other user's id.
                                XmppUtil.sendMessage(connection, messages,
                                        objChatRoom.getChatRoomId());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String status = "";
                                        time = new TimeCount(10, 10,
                                                statuKey, status);				// 参数依次为总时长,和计时的时间间隔
                                        times.add(time);
                                        time.start();					// 开始计时
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String status = "2";
                                        time = new TimeCount(10, 10,
                                                statuKey, status);				// 参数依次为总时长,和计时的时间间隔
                                        times.add(time);
                                        time.start();					// 开始计时
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
            // Creates the local entry unless this call only sends an upload whose entry already
            // exists. The sender and receiver are both set to the logged-in id, and friendId holds
            // the room.
            if(!isSend.equalsIgnoreCase("yes")){
            objNewChat = new ObjChat();
            objNewChat.setReceiverId(openfireLoginID);
            objNewChat.setSenderId(openfireLoginID);
            objNewChat.setIsReceive(false);
            String idFrom = objChatRoom.getChatRoomId();
            // isDownLoad is false for messages sent at once (text and forwarded links). It is true
            // for local media whose file is on this device, and audio also keeps its local path.
            if(!notSendImage.equals("yes")){
            	objNewChat.setIsDownLoad(false);
            }else{
            	if(isForWord){
            		objNewChat.setIsDownLoad(false);
            		isForWord = false;
            	}else{
                	objNewChat.setIsDownLoad(true);
                	if(type.equals(TYPE_AUDIO)){
                		objNewChat.setLocalPath(message);
                	}       		
            	}
            }
            objNewChat.setChatKey(ChatKey);
            objNewChat.setFriendId(idFrom);
            objNewChat.setMessage(type + message);
            // Status "0" marks the entry as pending until the TimeCount for this ChatKey finishes.
            objNewChat.setStatus("0");
            long currenttime = new Date().getTime();
            objNewChat.setCreateTime(currenttime);
            db.open();
            // A time label is shown when no earlier chat exists or the gap exceeds time_interval.
            // For example, with the last message at t, a new one at t+299000 ms gets no label,
            // while one at t+301000 ms does.
            ObjChat objChat = db.getLastestChat(idFrom, openfireLoginID);
            if(objChat==null){
            	objNewChat.setShowTime(true);
            }else{
            	if(currenttime - objChat.getCreateTime() > time_interval){
	            	objNewChat.setShowTime(true);
	            }else{
	            	objNewChat.setShowTime(false);
	            }
            }
            // A ChatKey already stored is updated instead of being added again, so the list and
            // database hold one entry per key.
            if(db.chatNewMessageIdGet(ChatKey)==null){
            	chatLists.add(objNewChat);
            	db.chatInsert(objNewChat);
            }else{
            	db.chatUpdate(objNewChat);
            }
            chatMessageAdapter.notifyDataSetChanged();
            showLatestMessage();

            // Updates the room summary with the last message and time, marks it read and
            // displayed, and inserts the room row if it does not exist yet.
            objChatRoom.setReceiverId(openfireLoginID);
            objChatRoom.setLastMessage(objNewChat.getMessage());
            objChatRoom.setUpdateTime(objNewChat.getCreateTime());
            objChatRoom.setRead(true);
            objChatRoom.setDisplay(true);
            if (db.chatRoomGetBy(openfireLoginID, idFrom) == null) {
                db.chatRoomInsert(objChatRoom);
            } else {
                db.chatRoomUpdateMessage(objChatRoom);
            }
        }
        }
    }
    // Builds the JSON sent over XMPP: room id and name, sender id, avatar and nickname, the
    // ChatKey as chatId, the type-prefixed message, the type again, is_group as the string "true"
    // or "false", and the send time in ms. A JSONException is only printed, and the fields filled
    // so far are returned.
    private JSONObject messageJsonConvert(String type,String message , String path ,String ChatKey,String chatRoomId,String isGroup){
    	JSONObject object = new JSONObject();
    	try {
			object.put("chatRoomId",chatRoomId);
			object.put("chatRoomName",objChatRoom.getChatRoomName());
			object.put("userid",openfireLoginID);
			object.put("chatId",ChatKey);
			object.put("userAvatar", GlobalVariables.LOGIN_AVATAR);
			object.put("message",message);
			object.put("messageType",type);
			object.put("nickName",GlobalVariables.LOGIN_NICK_NAME);
			//is_group 代表是否是群信息
			object.put("is_group",isGroup);
			object.put("sendTime",System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return object;
    }
    // Very short CountDownTimer (10 ms total, 10 ms interval) used to apply a send result on the
    // main thread. onFinish removes timers with its ChatKey from times, writes the status to the
    // database and updates matching list entries. Cancelling one before it finishes leaves that
    // message at status "0".
    class TimeCount extends CountDownTimer {
        private String ChatKey;
        private String status;
        public String getChatKey() {
			return ChatKey;
		}

		public TimeCount(long millisInFuture, long countDownInterval,String ChatKey,String status) {
            super(millisInFuture, countDownInterval);
            this.ChatKey=ChatKey;
            this.status = status;
        }

        public void onFinish() {
        	
        	for (int i = 0; i < times.size(); i++) {
        		if(times.get(i).ChatKey.equals(ChatKey)){
        			Log.d("canleFinish", ChatKey);
        			times.remove(i);
        			
        		}
			}
        	
        	ObjChat objNewChat = new ObjChat();
            objNewChat.setChatKey(ChatKey);
            objNewChat.setStatus(status);
            
        	db.open();
        	// Only ChatKey and status are set on this object, so only the status of the stored row
        	// changes.
        	db.chatUpdateStatus(objNewChat);
        	for (int i = 0; i < chatLists.size(); i++) {
        		if(chatLists.get(i).getChatKey().equals(ChatKey)){
        			chatLists.get(i).setStatus(status);
        		}
			}
        	
        	
            chatMessageAdapter.notifyDataSetChanged();
       
        }

        public void onTick(long millisUntilFinished) {
        }
    }
    
    

    // Most recently started timer. onLeftClick checks it only to see whether any timer was started
    // at all.
    TimeCount time;

    // Picks an animation frame from voiceValue in bands: below 1000 voice1, below 2000 voice2,
    // below 3000 voice3, below 6000 voice4, below 10000 voice5, below 16000 voice6. A value of
    // 16000 or more leaves the frame unchanged.
    private void setDialogImage() {
        if (voiceValue < 1000.0) {
            dialog_img.setImageResource(R.drawable.voice1);
        } else if (voiceValue >= 1000.0 && voiceValue < 2000.0) {
            dialog_img.setImageResource(R.drawable.voice2);
        } else if (voiceValue >= 2000.0 && voiceValue < 3000.0) {
            dialog_img.setImageResource(R.drawable.voice3);
        } else if (voiceValue >= 3000.0 && voiceValue < 6000.0) {
            dialog_img.setImageResource(R.drawable.voice4);
        } else if (voiceValue >= 6000.0 && voiceValue < 10000.0) {
            dialog_img.setImageResource(R.drawable.voice5);
        } else if (voiceValue >= 10000.0 && voiceValue < 16000.0) {
            dialog_img.setImageResource(R.drawable.voice6);
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, GroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", objChatRoom.getChatRoomId());
        bundle.putString("groupName", objChatRoom.getChatRoomName());
        bundle.putString("groupImg", objChatRoom.getChatRoomAvator());
        intent.putExtras(bundle);
        startActivityForResult(intent,CODE_INFO);
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        if (time != null) {
            for (int i = 0; i < times.size(); i++) {
                times.get(i).cancel();
            }
        }
        finish();
        GlobalFunctions.hideSoftKeyboard(this);
    }

    private class focusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When the text field gains focus, the "more" panel is hidden so it does not sit under
            // the keyboard.
            if (hasFocus) {
                if (buttom3Layout.getVisibility() == View.VISIBLE) {
                    buttom3Layout.setVisibility(View.GONE);
                }

            }
        }
    }

    // 监听文本框内文字变化
    private class TextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // An empty field shows the "more" button, while any text shows Send instead. Send is
            // therefore offered only when there is at least one character.
            if (s.length() <= 0) {
                moreImageView.setVisibility(View.VISIBLE);
                sendTextView.setVisibility(View.GONE);
            } else {
                moreImageView.setVisibility(View.GONE);
                sendTextView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    // True only when external storage is mounted; the camera and gallery paths check it before
    // writing under filePath.
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to hold-to-talk mode: hides the keyboard, swaps the text bar for the talk
            // bar, and closes the "more" and emoji panels.
            case R.id.voice:
                GlobalFunctions.hideSoftKeyboard(this);
                buttom1Layout.setVisibility(View.GONE);
                buttom2Layout.setVisibility(View.VISIBLE);
                if (buttom3Layout.getVisibility() == View.VISIBLE) {
                    buttom3Layout.setVisibility(View.GONE);
                }
                if (layout_emo.getVisibility() == View.VISIBLE) {
                    layout_emo.setVisibility(View.GONE);
                }
                break;

            case R.id.emoticons:
                // Toggles between the emoji panel and the keyboard. Opening the panel closes the
                // "more" panel if it is showing.
                if (layout_emo.getVisibility() == View.GONE) {
                    GlobalFunctions.hideSoftKeyboard(this);
                    if (buttom3Layout.getVisibility() == View.GONE) {
                        chatEditText.requestFocus();
                        chatEditText.setFocusableInTouchMode(true);// 获取焦点
                        layout_emo.setVisibility(View.VISIBLE);
                    } else {
                        layout_emo.setVisibility(View.VISIBLE);
                        buttom3Layout.setVisibility(View.GONE);
                    }
                } else {
                    GlobalFunctions.showSoftKeyboard(this, chatEditText);
                    layout_emo.setVisibility(View.GONE);
                }
                break;
            case R.id.more:
                // Toggles the "more" panel. Opening it hides either the keyboard or the emoji
                // panel, and closing it returns focus and the keyboard to the text field.
                if (buttom3Layout.getVisibility() == View.GONE) {
                    if (layout_emo.getVisibility() == View.GONE) {
                        GlobalFunctions.hideSoftKeyboard(this);
                    } else {
                        layout_emo.setVisibility(View.GONE);
                    }

                    buttom3Layout.setVisibility(View.VISIBLE);
                    buttom3Layout.requestFocus();
                    buttom3Layout.setFocusableInTouchMode(true);// 获取焦点
                } else {
                    chatEditText.requestFocus();
                    chatEditText.setFocusableInTouchMode(true);
                    GlobalFunctions.showSoftKeyboard(this, chatEditText);
                    buttom3Layout.setVisibility(View.GONE);
                }

                break;

            case R.id.send:
                // If not connected, sendMessage does nothing and the typed text is kept; it is
                // cleared only when connected.
                String ChatKey = UUID.randomUUID().toString();
                notSendImage = "";
                isSend="";
                sendMessage(TYPE_TEXT, chatEditText.getText().toString(),"",ChatKey);
                if (XmppConnectionManager.getInstance().isConnected()) {
                    chatEditText.setText("");
                }
                break;

            // Leaves talk mode for the text bar and shows the keyboard.
            case R.id.keyboard:
                buttom2Layout.setVisibility(View.GONE);
                buttom1Layout.setVisibility(View.VISIBLE);
                chatEditText.requestFocus();

                GlobalFunctions.showSoftKeyboard(this, chatEditText);
                break;
            // From talk mode, shows the text bar with the "more" panel open.
            case R.id.more1:
                buttom2Layout.setVisibility(View.GONE);
                buttom1Layout.setVisibility(View.VISIBLE);
                buttom3Layout.setVisibility(View.VISIBLE);

                break;
            case R.id.pictue:
                // The gallery picker returns under CODE_PHOTO. Without the permissions a warning
                // toast is shown instead.
                if (checkPermission(checkPhotoAlbumPermissions)) {
                    Intent picture = new Intent(Intent.ACTION_PICK);
                    picture.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(picture, CODE_PHOTO);
                } else {
                    MyToast.showToastLong(this, this.getResources().getString(R.string.warning_msg));
                }
                break;

            case R.id.photo:
                if(hasSdcard()){
                    // The capture directory is created before the camera is asked to write into
                    // it. Nothing happens when storage is not mounted.
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (checkPermission(checkTakePhotoPermissions)) {
                        Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        String imageName = filePath + "/" + dateFormat.format(new Date()) + ".jpg";
                        // The target file is kept in the picture field, because onActivityResult
                        // reads the captured image from it.
                        picture = new File(imageName);
                        Uri uri;
                        // Below API 24 a file URI is passed directly. From API 24 on, file URIs
                        // may not be exposed to other apps, so a MediaStore row with the target
                        // path is inserted and its content URI is used, with read permission
                        // granted.
                        if (Build.VERSION.SDK_INT < 24) {
                            uri = Uri.fromFile(picture);
                        } else {
                            photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        }
                        photo.putExtra("orientation", 0);
                        photo.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(photo, CODE_CAMERA);
                    } else {
                        MyToast.showToastLong(this, this.getResources().getString(R.string.warning_msg));
                    }
                }
                break;

            case R.id.chose_file:
                // The picker returns the chosen path in "choosed_file_path" under
                // REQUEST_CODE_FILE.
                startActivityForResult(new Intent(this, FileExplorerActivity.class), REQUEST_CODE_FILE);
                break;
            // The popup actions act on the row stored in clickPoition by the long press.
            case R.id.resend:
                resend("");
                break;
            case R.id.paste:
            	paste();
                break;
            case R.id.forword:
            	forward("");
            	break;
        }
    }
	@Override
	public void pasteListenser(String msg) {
		resend(msg);
	}


	@Override
	public void getCallBack(int resultCode, String result) {
		 if (resultCode == CODE_GROUP_INFO) {
	            try {
	            	String result2 = StringUtil.replaceJsonNulls(result);
					JSONObject jObj = new JSONObject(result2);
					String status = jObj.getString("status");
					if(status.equalsIgnoreCase("OK")){
						ObjChatRoom tempChatRoom = getChatRoomObject(jObj.getJSONObject("group_info"),false);
						String groupId = tempChatRoom.getChatRoomId();
						String group_name = tempChatRoom.getChatRoomName();
						tempChatRoom.getChatRoomAvator();
						
						setTitle(group_name);
						objChatRoom.setChatRoomName(group_name);
						
						ObjChatRoom orgObjChatRoom = db.chatRoomGetBy(GlobalVariables.USER_ID, groupId);
						// A room not yet stored is inserted first, so the copy below reads from
						// the row just built.
						if (orgObjChatRoom == null) {
							db.chatRoomInsert(tempChatRoom);
							orgObjChatRoom = tempChatRoom;
						}
					  	tempChatRoom.setRead(orgObjChatRoom.isRead());
					  	tempChatRoom.setDisplay(true);
					  	tempChatRoom.setGroup(orgObjChatRoom.isGroup());
					  	tempChatRoom.setGroupMemers(orgObjChatRoom.getGroupMemers());
					  	tempChatRoom.setUpdateTime(orgObjChatRoom.getUpdateTime());
					  	tempChatRoom.setLastMessage(orgObjChatRoom.getLastMessage());
					  	
					  	ArrayList<ObjChatRoom> updateChatRooms = new ArrayList<ObjChatRoom>();
					  	updateChatRooms.add(tempChatRoom);
					  	db.chatGroupRoomsUpdate(updateChatRooms);
					  	
					  	
					  	JSONArray jsonArray = jObj.getJSONArray("members");
					  	for (int i = 0; i < jsonArray.length(); i++) {
							jObj = jsonArray.getJSONObject(i);
							ObjMember objMember = new ObjMember();
							ObjUser objUser = new ObjUser();
							objMember.setChatRoomId(groupId);
							objMember.setMemberId(jObj.getString("login_id"));
							objUser.setLoginId(jObj.getString("login_id"));
							objUser.setName(jObj.getString("display_name"));
							objUser.setNickName(jObj.getString("nick_name"));
							objUser.setImgUrl(jObj.getString("avatar_link"));
							objUser.setUser_id(jObj.getString("user_id"));
							// Users are matched by login_id: updated if present, inserted
							// otherwise.
							if(db.userGet(objUser.getLoginId())==null){
								db.userInsert(objUser);
							}else{
								db.userUpdate(objUser);
							}
							db.groupMemberInsert(objMember);
						}		
					}				
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	}
	// Maps a group_info JSON object to an ObjChatRoom owned by the current user and always marked
	// as a group. Read and display are set only when insert is true; the one caller here passes
	// false.
	private ObjChatRoom getChatRoomObject(JSONObject jObj,boolean insert){
		ObjChatRoom objNew = new ObjChatRoom();
		try {
			objNew.setChatRoomId(jObj.getString("group_id"));
			objNew.setReceiverId(GlobalVariables.USER_ID);
			objNew.setChatRoomName(jObj.getString("group_name"));
			objNew.setChatRoomAvator(jObj.getString("group_photo"));
			String datetime = jObj.getString("created_at");
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			try {
				// The last three characters are cut off before parsing against the
				// seconds-precision pattern. A parse failure leaves the update time unset, and the
				// rest of the object is still filled.
				objNew.setUpdateTime(sf.parse(datetime.substring(0, datetime.length() - 3)).getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			objNew.setGroup(true);
			objNew.setGroupMemers(jObj.getInt("num_of_participants"));
			if(insert){
				objNew.setRead(true);
				objNew.setDisplay(true);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objNew;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CODE_INFO){
	    	Bundle bundle = data != null ? data.getExtras() : null;
	    	if(bundle!=null){
	    		setTitle(bundle.getString("groupName"));
	    		objChatRoom.setChatRoomName(bundle.getString("groupName"));
	    	}
	    }else if (resultCode != RESULT_CANCELED) {
        	// 发送文件
            if (REQUEST_CODE_FILE == requestCode && data != null) {
            	
            	// A chosen file is sent as a fil message with its local path, then uploaded under
            	// the same ChatKey.
            	isImage = false;
				isFile = true;
                if (data != null && data.hasExtra("choosed_file_path")) {// 回调 来自我们自己定义的 FileExplorerActivity
                    String path = data.getStringExtra("choosed_file_path");
                    File file = new File(path);
                    if (file.exists()) {
                    	file.length();
                    	String ChatKey = UUID.randomUUID().toString();
                    	notSendImage = "yes";
                    	isSend="";
                    	sendMessage(TYPE_FILE, path, "",ChatKey);
                        postImage(file, "photo",ChatKey);
                    }
                }
            } else {
                isImage = true;
                isFile = false;
                // The camera photo is scaled to fit 600×600, rotated by its stored orientation,
                // and written back over the same file before sending.
                if (requestCode == CODE_CAMERA) {
                    if (picture != null && picture.exists()) {
                        try {
                            Bitmap bitmap = ImageUtil.ratio(picture.getPath(), 600f, 600f);
                            int degree = ImageUtil.getBitmapDegree(picture.getPath());
                            Bitmap photoBitmap = ImageUtil.rotateBitmapByDegree(bitmap, degree);
                            ImageUtil.compressAndGenImage(photoBitmap, picture.getPath(),600);
                            bitmap.recycle();
                            photoBitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The local path goes into the first sendMessage step; postImageForCamera
                        // then uploads the file under the same ChatKey.
                        imageUrl = picture.getPath();
                        String ChatKey = UUID.randomUUID().toString();
                        notSendImage = "yes";
                    	isSend="";
                    	sendMessage(TYPE_IMG, imageUrl, "",ChatKey);
						postImageForCamera(picture, "photo", ChatKey);
                    }
                } else if (requestCode == CODE_PHOTO && data != null) {
                    // The gallery image's path is resolved from its DATA column. The scaled and
                    // rotated copy is saved under a new timestamped name in filePath, so the
                    // original file is left untouched.
                    Uri originalUri = data.getData(); // 获得图片的uri
                    String[] proj = {MediaStore.Images.Media.DATA};
                    //提取图片路径的方法
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imgPath = cursor.getString(actual_image_column_index);

                    try {
                        if (ChatRoomActivity.hasSdcard()) {
                            Bitmap bitmap = null;
                            Bitmap bit = ImageUtil.ratio(imgPath, 600f, 600f);

                            bitmap=ImageUtil.rotateBitmap(bit,ImageUtil.readPictureDegree(imgPath));
                            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
                            String imageName = filePath + "/" + dateFormat.format(new Date()) + ".jpg";
                            new File(filePath).mkdirs();
                            ImageUtil.compressAndGenImage(bitmap, imageName,600);

                            File file = new File(imageName);
                            imageUrl = imageName;
                            String ChatKey = UUID.randomUUID().toString();
                            notSendImage = "yes";
                        	isSend="";
                        	sendMessage(TYPE_IMG, imageUrl,"",ChatKey);
                            postImage(file, "photo",ChatKey);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }
    // Multipart upload of the recording under the form field formImage, with login credentials and
    // the local path as clientUrl. The ChatKey travels as the message id so postCallBack can match
    // the reply.
    private void postAudio(String filePath, String formImage,final String ChatKey) {
		File file = new File(filePath);
		try {
			HashMap<String, File> hashMapFile = new HashMap<>();
			hashMapFile.put(formImage, file);

			HashMap<String, String> hashMap = new HashMap<>();
	        hashMap.put("login_id",GlobalVariables.LOGIN_USERNAME);
	        hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
	        hashMap.put("clientUrl",filePath);
	        hashMap.put("user_id", GlobalVariables.USER_ID);
			// 上传并获得返回值
			HttpUtils.doPost(this, "", "http://backend.example:10008/HiTCC_Backend/ChatManagement/upload_image.aspx",
                    hashMap, hashMapFile, 0, this,ChatKey);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    // Same endpoint and message id handling as postAudio. Here clientUrl is the image directory
    // rather than the file itself.
    private void postImage(File file, String formImage,final String ChatKey) {
		try {
			HashMap<String, File> hashMapFile = new HashMap<>();
			hashMapFile.put(formImage, file);

			HashMap<String, String> hashMap = new HashMap<>();
			 hashMap.put("login_id",GlobalVariables.LOGIN_USERNAME);
		     hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
		     hashMap.put("clientUrl",filePath);
		     hashMap.put("user_id", GlobalVariables.USER_ID);
			// 上传并获得返回值
			HttpUtils.doPost(this, "", "http://backend.example:10008/HiTCC_Backend/ChatManagement/upload_image.aspx",
                    hashMap, hashMapFile, 0, this,ChatKey);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    // Same upload as postImage, but with an empty clientUrl.
    private void postImageForCamera(File file, String formImage,final String ChatKey) {
		try {
			HashMap<String, File> hashMapFile = new HashMap<>();
			hashMapFile.put(formImage, file);

			HashMap<String, String> hashMap = new HashMap<>();
			 hashMap.put("login_id", GlobalVariables.LOGIN_USERNAME);
		     hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
		     hashMap.put("clientUrl","");
		     hashMap.put("user_id", GlobalVariables.USER_ID);
			// 上传并获得返回值
			HttpUtils.doPost(this, "", "http://backend.example:10008/HiTCC_Backend/ChatManagement/upload_image.aspx",
                    hashMap, hashMapFile, 0, this,ChatKey);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void postCallBack(int resultCode, String result, String messageId) {
		try{
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			if(status.equalsIgnoreCase("OK")){
				String path = jObj.getString("path");
				String localPath = jObj.getString("clientUrl");
				// Looking the type up by messageId keeps concurrent uploads apart. Only when no
				// entry exists do the current isImage and isFile flags decide.
				String uploadType = uploadTypes.remove(messageId);
				if (uploadType != null) {
					isImage = TYPE_IMG.equals(uploadType);
					isFile = TYPE_FILE.equals(uploadType);
				}
				// Flags for the second step: send the server path now and do not add another
				// entry.
				notSendImage = "";
            	isSend="yes";
            	
            	if(isImage){
            		sendMessage(TYPE_IMG, path,localPath,messageId);
            	}else{
            		if(isFile){
            			sendMessage(TYPE_FILE, path,localPath,messageId);
            		}else{
            			sendMessage(TYPE_AUDIO, path,localPath,messageId);
            		}
            		
            	}
        	}else if(status.equalsIgnoreCase("FAIL")){
				String message = jObj.getString("description");
				if(message.equalsIgnoreCase("Your token is wrong!")){
					tokenWrong(message);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	public void postCallBack(int resultCode, String result) {
		
	}
    private MsgOperReciver msgOperReciver;
    // Handles "com.android.tcc.msgoper" broadcasts. Type 0 appends the latest stored chat between
    // sendFrom and sendTo. Type 1 offers a menu for the message at position. Other types, and type
    // 1 with a position outside the list, do nothing.
    private class MsgOperReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            int type = arg1.getIntExtra("type", 0);
            final int position = arg1.getIntExtra("position", 0);
            String sendFrom = arg1.getStringExtra("sendFrom");
            String sendTo = arg1.getStringExtra("sendTo");
            if(type == 0 || (position >= 0 && position < chatLists.size())){
            	final ObjChat msg = type == 0 ? null : chatLists.get(position);
                switch (type) {
                    case 0:// 如果收到 收到消息广播
                        ObjChat latestMsg = db.getLastestChat(sendFrom, sendTo);
                        if (latestMsg != null) {
                            chatLists.add(latestMsg);
                            chatMessageAdapter.notifyDataSetChanged();
                            showLatestMessage();
                        }
                        break;
                    case 1:
                        AlertDialog.Builder bd = new AlertDialog.Builder(
                                ChatRoomActivity.this);
                        String items[];
                        // Text messages get a third option that copies getContent to the
                        // clipboard.
                        if (msg.getType().equals(
                                "txt")) {
                            items = new String[]{"删除记录", "删除全部记录",
                                    "复制文字"};
                        } else {
                            items = new String[]{"删除记录",
                                    "删除全部记录"};
                        }
                        bd.setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Option 0 removes one row and option 1 removes all rows, from the
                                // list only; the database is not touched here.
                                switch (arg1) {
                                    case 0:
                                        chatLists.remove(position);
                                        chatMessageAdapter.notifyDataSetChanged();
                                        break;
                                    case 1:
                                        chatLists.removeAll(chatLists);
                                        chatMessageAdapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        @SuppressWarnings("deprecation")
                                        android.text.ClipboardManager cmb =
                                                (android.text.ClipboardManager) ChatRoomActivity.this
                                                .getSystemService(ChatRoomActivity_2.CLIPBOARD_SERVICE);
                                        cmb.setText(msg
                                                .getContent());
                                        Toast.makeText(getApplicationContext(), "已复制到剪切板",
                                                Toast.LENGTH_SHORT).show();

                                        break;
                                }
                            }
                        });
                        bd.show();
                        break;
                }
            }
            
        }
    }

    // When ListDataReceiver reports through joinChat, page goes back to 1 and page 1 is reloaded,
    // which drops older pages loaded by pull-to-refresh.
    private void regisiterReceiver() {
        receiver = new ListDataReceiver();
        intentFilter = new IntentFilter();
        lbm = LocalBroadcastManager.getInstance(this);
        intentFilter.addAction(GlobalVariables.REFRESH_CHAT_MESSAGE_LIST_ACTION);
        receiver.setJoinChatListener(new ListDataReceiver.JoinChatListener() {
            @Override
            public void joinChat() {
                page = 1;
                getPageChatMsgs();
                chatMessageAdapter.notifyDataSetChanged();
                showLatestMessage();
            }
        });
        lbm.registerReceiver(receiver, intentFilter);
    }

    // Scrolls to the last row. Nothing happens for an empty list or before the list view exists.
    private void showLatestMessage() {
        if ((chatLists != null && chatLists.size() > 0) && listView != null) {
            listView.setSelection(chatLists.size() - 1);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels pending status timers, like onLeftClick, before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	for (int i = 0; i < times.size(); i++) {
				times.get(i).cancel();
			}
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        getMoreChatMessages();
    }

    // page is increased even when the next page turns out empty. The reversed page is put in front
    // of the list, and the selection moves to count−1. For example, 20 older messages select row
    // 19, the last of the new block, just above the message that was first before. The spinner is
    // always stopped.
    public void getMoreChatMessages() {
        page++;

        ArrayList<ObjChat> tempChatLists = new ArrayList<ObjChat>();
        tempChatLists = db.chatGetByPage(objChatRoom.getChatRoomId(), openfireLoginID, page);
        Collections.reverse(tempChatLists);
        int count = tempChatLists.size();

        if (tempChatLists.size() > 0) {

            for (int i = 0; i < tempChatLists.size(); i++) {
                if (tempChatLists.get(i).getStatus().equals("0")) {
                    tempChatLists.get(i).setStatus("2");
                }
            }

            chatLists.addAll(0, tempChatLists);
            chatMessageAdapter.notifyDataSetChanged();
            listView.setSelection(count - 1);
        }

        mSwipeLayout.setRefreshing(false);
    }

    // Reloads only the page numbered page, replacing the whole list with it. The adapter update
    // and scroll are posted to the main thread.
    private void refreshChat() {
        chatLists.clear();
        chatLists.addAll(db.chatGetByPage(objChatRoom.getChatRoomId(), openfireLoginID, page));
        Collections.reverse(chatLists);// 反转chatList
        for (int i = 0; i < chatLists.size(); i++) {
            if ("0".equals(chatLists.get(i).getStatus())) {
                chatLists.get(i).setStatus("2");
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatMessageAdapter.notifyDataSetChanged();
                listView.setSelection(chatLists.size() - 1);
            }
        });
    }


    // Resends a type-prefixed message: the given text when it is not empty, otherwise the
    // long-pressed row. For example, "txthello" gives type "txt" and text "hello". Each branch
    // sets the flags for sendMessage itself, and the popup is dismissed at the end.
    private void resend(String msg){
    	String type ;
    	String text ;
    	if(!TextUtils.isEmpty(msg)){
    		type = msg.substring(0,3);
	        text = msg.substring(3);
    	}else{
    		ObjChat objChat = chatLists.get(clickPoition);
    		type = objChat.getMessage().substring(0,3);
	        text = objChat.getMessage().substring(3);
    	}
        String chatKey= UUID.randomUUID().toString();
        if(TYPE_TEXT.equals(type)){
        		notSendImage = "";
        		isSend = "";
        		sendMessage(TYPE_TEXT, text, "", chatKey);
        }else if(TYPE_IMG.equals(type)){
        	File file = new File(text);
        	isImage = true;
        	// A link starting with "http" is already on the server, so it is sent at once with
        	// isForWord set. A local path goes through the two-step store-then-upload path.
        	if(text.startsWith("http")){
        		notSendImage = "";
        		isSend = "yes";
        		isForWord=true;
        		sendMessage(TYPE_IMG, text, "", chatKey);
        	}else{
        		notSendImage = "yes";
        		isSend = "";
	        	sendMessage(TYPE_IMG, text, "", chatKey);
	        	postImage(file, "photo", chatKey);
        	}
        	
        }else if(TYPE_AUDIO.equals(type)){
        	isImage = false;
			isFile = false;
			if(text.startsWith("http")){
          		notSendImage = "";
          		isSend = "yes";
          		isForWord=true;
          		sendMessage(TYPE_AUDIO, text, "", chatKey);
          	}else{
          		notSendImage = "yes";
          		isSend = "";
          		sendMessage(TYPE_AUDIO, text, "", chatKey);
          		postAudio(text, "photo", chatKey);
          	}
        }else if(TYPE_FILE.equals(type)){
        	
        	if(text.startsWith("http")){
        		notSendImage = "";
        		isSend = "yes";
        		isForWord=true;
        		sendMessage(TYPE_FILE, text, "", chatKey);
        	}else{
        		File file = new File(text);
        		// A missing local file makes the method return early, before the popup is
        		// dismissed.
        		if(!file.exists()){
        			return;
        		}
        		notSendImage = "yes";
           		isSend = "";
           		isFile = true;
            	sendMessage(TYPE_FILE, text, "", chatKey);
            	postImage(file, "photo", chatKey);
        	}
        	
        }
        popupWindow.dismiss();

    
    }
    // Copies the full message, type prefix included, to the clipboard and to the "forward"
    // preference, which initView reads when a screen opens with forward set to "yes".
    private void paste(){
    	ObjChat objChat = chatLists.get(clickPoition);
    	ClipData cd = ClipData.newPlainText("text", objChat.getMessage());
    	mPref.editOpen();
    	mPref.putString("forward",objChat.getMessage());
    	mPref.editClose();
        clipboardManager.setPrimaryClip(cd);
        popupWindow.dismiss();
    }
    
    // Stores the message the same way as paste, then opens ForwardActivity. The msg parameter is
    // not read.
    private void forward(String msg){
    	ObjChat objChat = chatLists.get(clickPoition);
    	ClipData cd = ClipData.newPlainText("text", objChat.getMessage());
    	mPref.editOpen();
    	mPref.putString("forward",objChat.getMessage());
    	mPref.editClose();
        clipboardManager.setPrimaryClip(cd);
        Intent intent=new Intent(this,ForwardActivity.class);
        startActivity(intent);
        popupWindow.dismiss();
    }

    // Same time-label rule as in sendMessage: true when there is no earlier chat or the gap
    // exceeds time_interval.
    private boolean showChatTime(String idFrom, long currenttime) {
        ObjChat objChat = db.getLastestChat(idFrom, openfireLoginID);
        return objChat == null || currenttime - objChat.getCreateTime() > time_interval;
    }

    public class MyLongClikListener implements  ChatMessageAdapter.LongClickListener{

        /**
         * Shows the popup just above the pressed row, offset by −(row height + 45 dp). For
         * example, a 60 px row at density 2 gives −(60 + 90) = −150 px. The layout listener
         * dismisses the popup on any later layout pass of that row's view tree.
         */
        @Override
        public void longClick(View v, int position) {
            final ObjChat msg = chatLists.get(position);
            msg.getMessage().substring(0,3); 
            int popmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
            v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(popupWindow!=null  && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow.showAsDropDown(v,0,
                    -(v.getHeight()+popmargin));
            // The position is stored after the popup is shown; resend, paste and forward read it
            // when a popup button is tapped.
            clickPoition=position;
           
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

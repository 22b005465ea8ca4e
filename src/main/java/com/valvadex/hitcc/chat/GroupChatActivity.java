/*
 * Lets the user pick friends from the locally stored contact list and either create a new group
 * chat or add them to an existing one, chosen by the "flag" extra ("isCreat" or "notCreat").
 * onCreate reads the extras and initView asks for a group name when no group id is known, loads
 * friends from the database cursor, and wires up the list, the letter side bar and the floating
 * section header. Ticking rows in GroupChatAdapter fills addGroupChat through OnClickListen, and
 * the confirm button then builds the member id string in addMember and sends either a create POST
 * or an add-members GET. The HTTP callbacks store the new members and users in the database. For a
 * new group they also start the XMPP room on a background thread and open ChatRoomActivity; in add
 * mode the activity finishes with an "isNoti" result for the caller.
 */
package com.valvadex.hitcc.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.adapter.GroupChatAdapter;
import com.valvadex.hitcc.adapter.HorizontalAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.model.ObjMember;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HorizontalListView;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.valvadex.hitcc.util.XmppUtil;
import com.valvadex.hitcc.view.SideBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群组界面 和 群组添加成员界面
 * Create Group window and group add member window
 */
@SuppressLint("SimpleDateFormat")
public class GroupChatActivity extends BaseActivity implements View.OnClickListener,  HttpUtils.HttpCallBack,GetCallBack{

    private HorizontalListView horizontalListView;//横向好友列表  Horizontal Friends List View
    private HorizontalAdapter horizontalAdapter;//横向好友列表adapter Horizontal Friends List View adapter
    private SideBar sideBar;
    private ListView listView;
    private LinearLayout sortKeyLayout;//分组栏布局 Group bar layout
    private TextView sortKey;//分组显示 group display
    //添加群组聊天布局  Add Group chat layout
    private static TextView confirm_count;
    private GroupChatAdapter adapter;
    private RelativeLayout cancel;//取消 Cancel
    private RelativeLayout confirm;//确定 Confirm
    /**
     * Every friend row read from the database, in cursor order, so list positions line up with the
     * AlphabetIndexer built over the same cursor.
     */
    private ArrayList<ObjFriend> alFriends = new ArrayList<ObjFriend>();
    private ArrayList<ObjFriend> alFriends_null = new ArrayList<ObjFriend>();
    /**
     * Friends currently ticked in the list; shared by the horizontal strip adapter, addMember,
     * getGroupMembers and getUsers.
     */
    public List<ObjFriend> addGroupChat = new ArrayList<ObjFriend>();//添加群组好友聊天 Add Group Chat

    /**
     * Starts at -1 so the first onScroll call always differs from it and sets the header letter.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * AlphabetIndexer over cursor column 4 that maps sections A-Z to list positions; used by the
     * side bar and the floating header.
     */
    private SectionIndexer indexer;//组名
    /**
     * Section letters: a section index is a position in this string, so 'A' is section 0 and 'Z'
     * is section 25.
     */
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private DBAdapter db;
    private Cursor cursor;
    /**
     * Empty means create mode and makes initView show the name dialog; in add mode it comes from
     * the extras, and after creation it is replaced by the id in the server reply.
     */
    private String groupId="";//创建者返回群ID Creator return group id
    private String  group_name="";//群名字  Group name
    private EditText dialog_text;
    private Button dialog_button_cancel;
    private Button dialog_button_ok;
    private ObjChatRoom obj;
    /**
     * Friend ids joined with "--", rebuilt by addMember on each confirm.
     */
    private String memberId = "";
    private Dialog dialog;
    /**
     * Request code passed to doPost and checked in onSuccess to recognise the create-group reply.
     */
    private int CREATE_GROUP_CODE = 1;
    /**
     * Every branch compares against "isCreat" or "notCreat"; a flag equal to neither makes confirm
     * do nothing.
     */
    private String mflag;
    /**
     * Ids of people already in the group, handed to the adapter in add mode; stays an empty list
     * in create mode.
     */
    private List<String> membersIdList=new ArrayList<String>();
    //判断是创建群组还是非创建群组  Determine whether to create a group or non creating group
    //如果群里之前已经有几个好友，而非创建群组，这时传个membersIdList 过来  If the group has already had a few friends, non creating a group, then pass a membersIdList
    // 设定时间的格式
    SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");

    /**
     * objMembers and objUsers are rebuilt from addGroupChat after the server accepts the request
     * and are then written to the database.
     */
    private ArrayList<ObjMember> objMembers=new ArrayList<ObjMember>();
    private ArrayList<ObjUser> objUsers=new ArrayList<ObjUser>();
    /**
     * User ids of the ticked friends collected by addMember; XmppUtil.createRoom receives this
     * list when the room is built.
     */
    private List<String> memberName = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);
        setTitle(R.string.groupChat);
        Bundle b = this.getIntent().getExtras();
        // Requires extras that include "flag"; mflag is dereferenced in many handlers, so a
        // missing extra fails at the first equals call.
        mflag=b.getString("flag");

        // Create mode keeps groupId empty so initView shows the name dialog; add mode takes the
        // existing name, id and member ids from the caller.
        if(mflag.equals("isCreat")){
            groupId = "";
        }else if(mflag.equals("notCreat")){
            group_name=b.getString("groupName");
            groupId=b.getString("groupId");
            membersIdList = b.getStringArrayList("membersId");
        }

        initView();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);

        // In add mode the launching intent is reused as the result, with "isNoti" set to "no" to
        // tell the caller nothing changed; cancel and the back key send the same result.
        if(mflag.equals("notCreat")){
            Intent intent =  getIntent();
            Bundle b = new Bundle();
            b.putString("isNoti", "no");
            intent.putExtras(b);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            finish();
        }
    }

    /**
     * 初始化界面 Initialize the views
     */
    private void initView(){

        // The name dialog appears only when no group id is known (create mode); it cannot be
        // cancelled from outside, so the user must enter a name or press cancel, which finishes
        // the activity.
        if(IsNullUtils.isNull(groupId)){
            dialog = new Dialog(this,R.style.MyDialog);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(false);
            dialog.show();
            dialog_button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
            dialog_button_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
            dialog_text = (EditText) dialog.findViewById(R.id.dialog_text);
            dialog_button_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    group_name="";
                    dialog.dismiss();
                    finish();

                }
            });

            dialog_button_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty name leaves the dialog open and shows a toast; a non-empty one
                    // becomes the title and group_name.
                    if(!IsNullUtils.isNull(dialog_text.getText().toString())){

                        group_name = dialog_text.getText().toString();
                        setTitle(group_name);

                        dialog.dismiss();
                    }else{
                        MyToast.showToast(GroupChatActivity.this, getResources().getString(R.string.groupname_notnull));
                    }
                }
            });
        }
        horizontalListView = (HorizontalListView) findViewById(R.id.image_horizontal);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                System.out.println(s);
                // Maps the touched letter to a section by subtracting 'A' (65), e.g. "C" gives
                // section 2.
                int sec = s.charAt(0)-65;
                int pos = indexer.getPositionForSection(sec);
                // prepos is where the next section starts, or the list size for "Z". When it
                // equals pos the letter has no friends, so the list does not jump; e.g. if C and D
                // both start at 5, touching C leaves the list where it is.
                int prepos = "Z".equals(s) ? alFriends.size() : indexer.getPositionForSection(sec+1);
                if(prepos != pos){
                    listView.setSelection(pos);
                }
            }
        });

        listView = (ListView) findViewById(R.id.contactsList);
        sortKeyLayout = (LinearLayout) this.findViewById(R.id.sortKeyLayout);
        sortKey = (TextView) this.findViewById(R.id.sortKey);
        confirm_count = (TextView) this.findViewById(R.id.confirm_count);

        cancel = (RelativeLayout) findViewById(R.id.cancel);
        confirm = (RelativeLayout) findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        alFriends.clear();
        alFriends_null.clear();

        db = new DBAdapter(this);
        db.open();

        // Columns are read by index: 0 is used as both friend id and login id, 1 name, 2 nickname,
        // 3 image URL, 4 pinyin, 5 user id; the sort key comes from the nickname's first letter.
        cursor = db.friendsCursorGet();
        while (cursor.moveToNext()) {
            ObjFriend obj = new ObjFriend();
            obj.setFriend_id(cursor.getString(0));
            obj.setLoginId(cursor.getString(0));
            obj.setName(cursor.getString(1));
            obj.setNickName(cursor.getString(2));
            obj.setImgUrl(cursor.getString(3));
            obj.setFriend_pinyin(cursor.getString(4));
            obj.setSortKey(getFirstCharacter(obj.getNickName()));
            obj.setUser_id(cursor.getString(5));
            alFriends.add(obj);
        }
        // The indexer keeps reading this cursor while the list is shown, so the cursor stays open
        // until onDestroy.
        indexer = new AlphabetIndexer(cursor, 4, alphabet);
        adapter = new GroupChatAdapter(this, R.layout.groupchat_item, alFriends, new OnClickListen(), membersIdList);
        adapter.setIndexer(indexer);
        listView.setAdapter(adapter);

        // The floating section header is wired only when there is at least one friend.
        if (alFriends.size() > 0) {
            setUpFriendListView();
        }
        if (addGroupChat != null) {
            horizontalAdapter = new HorizontalAdapter(this,addGroupChat);
            horizontalListView.setAdapter(horizontalAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel://取消
                if(mflag.equals("notCreat")){
                    Intent intent =  getIntent();
                    Bundle b = new Bundle();
                    b.putString("isNoti", "no");
                    intent.putExtras(b);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    finish();
                }
                break;
            case R.id.confirm://群聊确定和 非群聊添加成员弹出框确定
                // Confirm dispatches on the mode: create a new group, or add the ticked friends to
                // the current one.
                if (mflag.equals("isCreat")) {//直接创建群组聊天

                    createGroup();
                } else if (mflag.equals("notCreat")) {//群聊添加成员 Group Chat add members

                    groupAddMembers();
                }
                break;
            case R.id.dialog_button_cancel:
                group_name=dialog_text.getText().toString();
                dialog.dismiss();
                break;
            case R.id.dialog_button_ok:
                group_name="";
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 添加群成员
     */
    private void groupAddMembers() {

        // addMember must run first because it fills memberId and, in add mode, sends the XMPP
        // invitations.
        addMember();

        // memberId stays empty when no friend is ticked or there is no XMPP connection, and then
        // no request is sent.
        if(!IsNullUtils.isNull(memberId)){
            String url="http://chat.example:10008/HiTCC_Backend/ChatManagement/add_members_to_group.aspx?login_id="+GlobalVariables.LOGIN_USERNAME+"&access_token="+GlobalVariables.LOGIN_TOKEN+"&group_id="+groupId+"&login_ids="+memberId+"&user_id="+GlobalVariables.USER_ID;
            HttpUtils.doGet(this, url, 0, this, getResources().getString(R.string.loading));
        }
    }

    /**
     * 创建群
     */
    private void createGroup() {

        // Builds memberId first; the group JSON carries the name, the "--" joined ids and an empty
        // description. Unlike groupAddMembers, this posts even when memberId is empty.
        addMember();

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("group_name", group_name);
            jObj.put("login_ids", memberId);
            jObj.put("group_description", "");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("group", jObj.toString());
        hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
        hashMap.put("login_id", GlobalVariables.LOGIN_USERNAME);
        hashMap.put("user_id", GlobalVariables.USER_ID);

        // CREATE_GROUP_CODE lets onSuccess recognise this reply.
        HttpUtils.doPost(this, getResources().getString(R.string.loading),
                "http://chat.example:10008/HiTCC_Backend/ChatManagement/create_chat_group.aspx",
                hashMap, CREATE_GROUP_CODE, this );

    }

    /**
     * Builds the "--" separated member id list from the selected friends
     * and, when adding to an existing group, invites them to the room.
     */
    private void addMember(){
        // Reset so that pressing confirm again does not append to the ids and names from an
        // earlier attempt.
        memberId = "";
        memberName.clear();

        // The whole build depends on a live XMPP connection; without one memberId stays empty. The
        // room address is groupId@conference.<service name>.
        if(XmppConnectionManager.getInstance().getConnection()!=null){
            MultiUserChat muc=new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), groupId+"@conference."+XmppConnectionManager.getInstance().getConnection().getServiceName());

            for (int i = 0; i < addGroupChat.size(); i++) {
                // Example: ticked friends "a" and "b" give "a--b--".
                memberId = memberId + addGroupChat.get(i).getFriend_id()+"--";
                // Collects user ids rather than friend ids; this list is handed to room creation
                // after the group is created.
                memberName.add(addGroupChat.get(i).getUser_id());

                if(!mflag.equals("isCreat")){
                    // Invitations go out only in add mode, since in create mode the room does not
                    // exist yet; each goes to userId@service/Smack with the group name as the
                    // reason.
                    muc.invite(addGroupChat.get(i).getUser_id()+"@"+XmppConnectionManager.getInstance().getConnection().getServiceName()+"/Smack", group_name);
                }
            }
            if (!memberId.equals("")) {

                // Create mode appends the user's own login name, turning "a--b--" into "a--b--me";
                // add mode strips the trailing "--", giving "a--b".
                if(mflag.equals("isCreat")){
                    memberId = memberId + GlobalVariables.LOGIN_USERNAME; // add the Login_username to the chat room;
                }else{
                    memberId = memberId.substring(0, memberId.length()-2);
                }
            }
        }
    }

    /**
     *  Set the selected member count label
     */
    public static void setGroupCount(int count) {
        // Static so it can be called without an activity reference; the null check covers calls
        // after onDestroy has cleared the field. A count of 3 shows "(3)".
        if (confirm_count != null) {
            confirm_count.setText("(" + count + ")");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this activity's view, so a later
        // instance's label is not dropped and the finished activity's view is not kept alive.
        if (confirm_count == findViewById(R.id.confirm_count)) {
            confirm_count = null;
        }
        // Closed here rather than after loading because the AlphabetIndexer reads the cursor while
        // the list is on screen.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }



    /**
     * set up the friend list view with the floating sort key;
     */
    private void setUpFriendListView() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                sortKeyLayout.setVisibility(View.VISIBLE);

                // Finds the section of the top visible row and the position where the following
                // section begins.
                int sec = indexer.getSectionForPosition(firstVisibleItem);
                int nextSecPosition = indexer.getPositionForSection(sec + 1);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sortKeyLayout.getLayoutParams();

                System.out.println("sec:" + sec);

                // The header is reset to the top and its letter updated only when the top row
                // changes.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    layoutParams.topMargin = 0;
                    sortKeyLayout.setLayoutParams(layoutParams);
                    // set the sort Key;
                    System.out.println(alphabet.charAt(sec));
                    sortKey.setText(String.valueOf(alphabet.charAt(sec)));
                }

                // When the next row opens a new section, the header is pushed up by the overlap.
                // For example, a 40px header over a first child whose bottom is at 25 gets
                // topMargin -15.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = sortKeyLayout.getHeight();
                        int bottom = childView.getBottom();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            layoutParams.topMargin = (int) pushedDistance;
                            sortKeyLayout.setLayoutParams(layoutParams);
                        } else {
                            // Once the child's bottom clears the header height, the margin returns
                            // to 0 so the header sits in place again.
                            if (layoutParams.topMargin != 0) {
                                layoutParams.topMargin = 0;
                                sortKeyLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }

                // Remembered so the next scroll event can tell whether the top row changed.
                lastFirstVisibleItem = firstVisibleItem;
            }
        });

    }


    /**
     * Get the Friend First Character SortKey.
     *
     * @param name
     *            The Friend Name
     * @return The First character
     */
    private String getFirstCharacter(String name) {
        // Returns the upper-cased first character when it is A-Z and "#" otherwise, including for
        // an empty name; "bob" gives "B" and "1abc" gives "#".
        if (name.length() > 0) {
            String firstCharacter = name.substring(0, 1).toUpperCase();
            if(firstCharacter.matches("[A-Z]")){
                return firstCharacter;
            }
        }
        return "#";
    }


    // 增加监听的内部类  Add Monitoring Inner Class
    private class OnClickListen implements com.valvadex.hitcc.adapter.GroupChatAdapter.OnClickListener{

        @Override
        public void onadd(ObjFriend obj) {

            // Called by the adapter when a row is ticked; the horizontal strip is shown only while
            // at least one friend is selected.
            addGroupChat.add(obj);
            if (addGroupChat.size() == 0) {
                horizontalListView.setVisibility(View.GONE);
            }else{
                horizontalListView.setVisibility(View.VISIBLE);
            }
            // Refreshes the strip, which shares the same addGroupChat list.
            horizontalAdapter.notifyDataSetChanged();
        }

        @Override
        public void onremove(ObjFriend obj) {
            // Called when a row is unticked; hides the strip once the last selected friend is
            // removed.
            addGroupChat.remove(obj);
            if(addGroupChat.size()==0){
                horizontalListView.setVisibility(View.GONE);
            }else{
                horizontalListView.setVisibility(View.VISIBLE);
            }
            horizontalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCallBack(int code, String content) {
        System.out.println("result:"+content);
        try {
            // Expects a JSON reply with a "status" field. On "OK" in add mode it stores the new
            // members and any users not already in the table, then returns "isNoti" = "yes"; in
            // any other mode it just finishes.
            JSONObject jObj=new JSONObject(content);
            String status = jObj.getString("status");
            if (status.equalsIgnoreCase("OK")) {

                if(mflag.equals("notCreat")){

                    db.open();
                    //群聊添加成员
                    getGroupMembers();
                    getUsers();
                    db.groupMembersInsert(objMembers);
                    for (ObjUser obj: objUsers){
                        if (db.userGet(obj.getLoginId()) == null) {
                            db.userInsert(obj);
                        }
                    }
                    Intent intent =  getIntent();
                    Bundle b = new Bundle();
                    b.putString("isNoti", "yes");
                    intent.putExtras(b);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    finish();
                }
            } else if (status.equalsIgnoreCase("FAIL")) {
                // A "FAIL" with the wrong-token message goes to tokenWrong; any other failure
                // description is ignored here.
                String description = jObj.getString("description");
                if (description.equalsIgnoreCase("Your token is wrong!")) {
                    tokenWrong(description);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like cancel: add mode returns "isNoti" = "no" before finishing, and the key
        // is still passed on to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (mflag.equals("notCreat")) {
                Intent intent =  getIntent();
                Bundle b = new Bundle();
                b.putString("isNoti", "no");
                intent.putExtras(b);
                setResult(RESULT_OK,intent);
                finish();
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * One ObjMember per ticked friend, keyed by groupId; in create mode the user's own login name
     * is added too, matching the id string built by addMember. groupId must already hold the
     * server's id when this runs.
     */
    private void getGroupMembers(){
        objMembers.clear();
        for(int i=0;i<addGroupChat.size();i++){
            ObjMember obj=new ObjMember();
            obj.setChatRoomId(groupId);
            obj.setMemberId(addGroupChat.get(i).getFriend_id());
            objMembers.add(obj);
        }
        if (mflag.equals("isCreat")) {
            ObjMember obj=new ObjMember();
            obj.setChatRoomId(groupId);
            obj.setMemberId(GlobalVariables.LOGIN_USERNAME);
            objMembers.add(obj);
        }
    }
    /**
     * Copies the ticked friends into ObjUser rows, using the friend id as the login id.
     */
    private void getUsers(){
        objUsers.clear();
        for(int i=0;i<addGroupChat.size();i++){
            ObjUser obj=new ObjUser();
            obj.setLoginId(addGroupChat.get(i).getFriend_id());
            obj.setImgUrl(addGroupChat.get(i).getImgUrl());
            obj.setName(addGroupChat.get(i).getName());
            obj.setNickName(addGroupChat.get(i).getNickName());
            objUsers.add(obj);
        }
    }

    @Override
    public void onSuccess(int code, String content) {

        try {
            JSONObject jObj=new JSONObject(content);
            String status = jObj.getString("status");

            if (status.equalsIgnoreCase("OK")) {
                // Only the create-group reply is handled; OK replies with any other code are
                // ignored.
                if (code == CREATE_GROUP_CODE) {
                    System.out.println("" + content);
                    jObj=jObj.getJSONObject("group_info");

                    // The id assigned by the server replaces the empty groupId and must be set
                    // before the members, the room and the chat screen are built.
                    groupId=jObj.getString("group_id");

                    if (mflag.equals("isCreat")) {

                        obj = new ObjChatRoom();
                        obj.setChatRoomId(groupId);
                        obj.setReceiverId(GlobalVariables.USER_ID);
                        obj.setChatRoomName(jObj.getString("group_name"));
                        // The server's "created_at" uses a different pattern from the field
                        // formatter, so a local one is used and parsed into epoch milliseconds for
                        // the room's update time.
                        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        obj.setUpdateTime(sdfInput.parse(jObj.getString("created_at")).getTime());
                        obj.setGroup(true);
                        obj.setRead(true);
                        obj.setDisplay(true);

                        // The members are stored, then the room row, then each user whose login id
                        // is not already in the table.
                        db.open();
                        //群聊添加成员
                        getGroupMembers();
                        getUsers();
                        db.groupMembersInsert(objMembers);

                        db.chatRoomInsert(obj);
                        for (ObjUser objUser: objUsers){
                            if (db.userGet(objUser.getLoginId()) == null) {
                                db.userInsert(objUser);
                            }
                        }
                    }

                    try {

                        // Room creation runs on a separate thread with the new groupId and the
                        // memberName list collected in addMember.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                XmppUtil.createRoom(XmppConnectionManager.getInstance().getConnection(), GroupChatActivity.this, groupId,memberName,GlobalVariables.USER_ID,obj.getChatRoomName());
                            }
                        }).start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Opens the new room's chat screen with the built ObjChatRoom and closes this
                    // picker.
                    Intent intent=new Intent(this, ChatRoomActivity.class);
                    intent.putExtra("flag", "group");
                    intent.putExtra("object", obj);
                    startActivity(intent);
                    finish();
                }
            }else if (status.equalsIgnoreCase("FAIL")) {
                // A wrong token goes to tokenWrong; any other failure description is shown as a
                // toast.
                String description = jObj.getString("description");
                if (description.equalsIgnoreCase("Your token is wrong!")) {
                    tokenWrong(description);
                }else{
                    MyToast.showToast(this, description);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int code, int error, String msg) {
        // Network or HTTP failures only show the message; the selection is kept so the user can
        // confirm again.
        MyToast.showToast(this, msg);
    }
}

/*
 * Shows the user's friends as an alphabetical list so a message can be forwarded to one of them.
 * Friends are read from the database on a single-thread executor into alFriendsTemp. A handler
 * then copies them into the static alFriends on the main thread, builds an AlphabetIndexer over
 * the open cursor and refreshes the adapter. The side bar and a floating letter header both rely
 * on that indexer, and list positions are one higher than friend positions because of the header
 * row. Tapping a friend opens a confirm dialog showing the text stored under "forward"; sending
 * opens ChatRoomActivity with that friend and closes this screen. onDestroy closes the cursor on
 * the same executor and then shuts it down.
 */
package com.valvadex.hitcc.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.adapter.ContactAdapter;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.FaceTextUtils;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.view.SideBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 转发时选择某个好友界面
 *
 */
public class ForwardActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code under which the search screen is started from the header's search row.
     */
    private static final int CODE_SEARCH = 3;

    private RelativeLayout searchLayout, groupChatLayout;
    /**
     * Backing list of the adapter. It is replaced only on the main thread from alFriendsTemp.
     * ForwardSearchActivity holds the same list object and searches it directly.
     */
    public static ArrayList<ObjFriend> alFriends = new ArrayList<ObjFriend>();
    /**
     * Filled by the executor thread while reading the cursor, then copied into alFriends by the
     * handler, so the adapter's list is never changed off the main thread.
     */
    public static ArrayList<ObjFriend> alFriendsTemp = new ArrayList<ObjFriend>();
    public ImageView notify_newFriend_imageView;
    private LinearLayout sortKeyLayout;
    private SideBar sideBar;
    private SectionIndexer indexer;
    /**
     * First visible position seen at the previous scroll event. It starts at -1 so that the first
     * scroll past the header always sets the floating letter.
     */
    private int lastFirstVisibleItem;
    private TextView sortKey;
    private GlobalSharedPreferences mPref;

    private ContactAdapter ConAdapter;
    private Button cancel, send;
    /**
     * Sections used by both the AlphabetIndexer and the floating header: A to Z, then "#". A
     * section index is turned into its letter with charAt.
     */
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private DBAdapter db;
    /**
     * The friends cursor stays open after it is read, because the AlphabetIndexer queries it for
     * sections; it is closed in onDestroy.
     */
    private Cursor cursor;
    private ListView listView;
    private View headerView;
    private TextView tvName, tvMessage;
    private Handler handler = new MyHandler(this);
    /**
     * A single thread runs loads and the cursor close in the order they were submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Count of refresh tasks that have been queued and not yet finished. updateFriends increments
     * it on the caller's thread and each task decrements it when done.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forward);

        // Registered as a "before" activity. It is removed again in onDestroy, and also in the
        // send handler just before finishBefore runs.
        ActivityManager.addBeforeActivity(this);

        lastFirstVisibleItem = -1;
        if (ConAdapter == null) {
            ConAdapter = new ContactAdapter(this, R.layout.item_contact, alFriends);
        }
        mPref = new GlobalSharedPreferences(this, "identity");
        db = new DBAdapter(this);

        // The load is queued before the views exist. Its result arrives through the main-thread
        // handler, which cannot run until onCreate has returned, so the adapter and list are ready
        // by then.
        updateFriends();

        // The header holds the search and group rows. initViews adds it to the list, which shifts
        // every friend's list position up by one.
        headerView = getLayoutInflater().inflate(R.layout.header_forward, listView, false);

        initViews();
    }

    private void initViews() {
        // 搜索布局
        searchLayout = (RelativeLayout) headerView.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        notify_newFriend_imageView = (ImageView) headerView.findViewById(R.id.notify_newFriend_imageView);

        sortKeyLayout = (LinearLayout) findViewById(R.id.sortKeyLayout);
        sortKey = (TextView) findViewById(R.id.sortKey);
        listView = (ListView) findViewById(R.id.contactsList);

        groupChatLayout = (RelativeLayout) headerView.findViewById(R.id.groupChats_layout);
        groupChatLayout.setOnClickListener(this);

        // 设置适配器
        listView.addHeaderView(headerView);
        listView.setAdapter(ConAdapter);
        listView.setOnItemClickListener(this);

        // 好友列表
        setUpFriendListView();

		/*
         *
		 * 设置侧边栏更新adapter中的position
		 */
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Touches are ignored until the first load has built the indexer and kept a
                // cursor.
                if (indexer == null || cursor == null) {
                    return;
                }
                // Maps the touched letter to its section, so "A" gives 0 and "C" gives 2.
                int section = s.charAt(0) - 'A';

                int position = indexer.getPositionForSection(section);
                // If section and section + 1 start at the same position, the section has no
                // friends and the list does not jump. The last letter's section ends with the list.
                int prePostition = "Z".equals(s) ? cursor.getCount() : indexer.getPositionForSection(section + 1);

                if (prePostition != position) {
                    // Adds 1 to skip the header row, so a section starting at cursor row 0 scrolls
                    // to list row 1.
                    listView.setSelection(position + 1);
                }

                if (section == alphabet.length()) {
                }
            }
        });
    }

    private void updateFriends() {
        // Incremented before the task is queued, so a running task can see whether other refreshes
        // are still waiting.
        count++;
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // 只有当前没有其他排队的刷新任务时才读取数据库
                if (count == 1) {
                    db.open();
                    Cursor friendsCursor = db.friendsCursorGet();
                    if (friendsCursor != null) {
                        // The cursor is kept in the field so the handler can build the indexer on
                        // it later.
                        cursor = friendsCursor;
                        alFriendsTemp.clear();
                        // Columns are read by index: 0 is the id (used as both friend id and login
                        // id), 1 the name, 2 the nickname, 3 the image URL, 4 the pinyin and 5 the
                        // user id. The indexer also groups on column 4.
                        while (cursor.moveToNext()) {
                            ObjFriend friend = new ObjFriend();
                            friend.setFriend_id(cursor.getString(0));
                            friend.setLoginId(cursor.getString(0));
                            friend.setName(cursor.getString(1));
                            friend.setNickName(cursor.getString(2));
                            friend.setImgUrl(cursor.getString(3));
                            friend.setFriend_pinyin(cursor.getString(4));
                            friend.setSortKey(getFirstCharacter(friend.getFriend_pinyin()));
                            friend.setUser_id(cursor.getString(5));

                            alFriendsTemp.add(friend);
                        }
                    }
                    // Hands off to the main thread, where the handler publishes alFriendsTemp.
                    handler.sendEmptyMessage(0);
                }
                count--;
            }
        });


    }

    /**
     * 设置好友列表
     */
    private void setUpFriendListView() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Position 0 is the header, so the floating letter is hidden while the header is
                // at the top.
                if (firstVisibleItem == 0) {
                    sortKeyLayout.setVisibility(View.GONE);
                } else {
                    sortKeyLayout.setVisibility(View.VISIBLE);

                    // Subtracting 1 turns the list position into a cursor position, since the
                    // header is not in the cursor.
                    int section = indexer.getSectionForPosition(firstVisibleItem - 1);
                    int nextSecPosition = indexer.getPositionForSection(section + 1);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sortKeyLayout.getLayoutParams();

                    // The margin and letter are reset only when the top row changes, not on every
                    // scroll event.
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        params.topMargin = 0;
                        sortKeyLayout.setLayoutParams(params);
                        sortKey.setText(String.valueOf(alphabet.charAt(section)));
                    }

                    // nextSecPosition is a cursor position but firstVisibleItem is a list
                    // position. When they are equal, the top row is the last friend of the current
                    // section and the next row starts a new letter.
                    if (nextSecPosition == firstVisibleItem) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = sortKeyLayout.getHeight();
                            int bottom = childView.getBottom();
                            if (bottom < titleHeight) {
                                // The header is pushed up by the part of the row that has already
                                // scrolled off. For example, a header 40 px high and a row bottom
                                // at 25 px give a margin of -15.
                                float pushedDistance = bottom - titleHeight;

                                params.topMargin = (int) pushedDistance;
                                sortKeyLayout.setLayoutParams(params);
                            } else {
                                // Once the row is taller than the header again, the margin is
                                // restored. It is set only if it changed, which avoids a needless
                                // relayout.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    sortKeyLayout.setLayoutParams(params);
                                }
                            }
                        }

                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }

            }
        });
    }

    /**
     * 取首字母（大写），不是字母时返回#
     */
    private String getFirstCharacter(String str) {
        // Only non-empty strings are checked. Empty ones, and those not starting
        // with A-Z after upper-casing, sort under "#"; e.g. "zhang" gives "Z".
        if (str.length() > 0) {
            String first_character = str.substring(0, 1).toUpperCase(Locale.getDefault());
            // Only a single ASCII capital passes, so digits and Chinese characters fall through to
            // "#".
            if (first_character.matches("[A-Z]")) {
                return first_character;
            }
        }

        return "#";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                // The search screen reads the same static friend list rather than loading its own.
                Intent intent = new Intent(this, ForwardSearchActivity.class);
                startActivityForResult(intent, CODE_SEARCH);

                break;
            case R.id.groupChats_layout:
                // Group targets are picked on a separate screen that lists chat rooms.
                Intent chatListIntent = new Intent(this, FowardToGroupActivity.class);
                startActivity(chatListIntent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        if (position >= 1) { // 去除header view

            final Dialog d = new Dialog(this, R.style.ForwardDialogTheme);
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.forword_dialog, null);
            d.setContentView(v);

            cancel = (Button) v.findViewById(R.id.dialogBtnCancel);
            send = (Button) v.findViewById(R.id.dialogBtnSend);
            tvName = (TextView) v.findViewById(R.id.username);
            tvMessage = (TextView) v.findViewById(R.id.dialogContent);

            // position - 1 skips the header to index into alFriends.
            tvName.setText(alFriends.get(position - 1).getNickName());
            //消息内容不显示img,aud,fil,txt
            String message = mPref.getString("forward", "");
            if (message != null && (message.toString().startsWith("img") || message.toString().startsWith("aud")
                    || message.toString().startsWith("fil")) || message.toString().startsWith("txt")) {
                // Drops the three-character type prefix, so "txtHello" is shown as "Hello".
                message = message.substring(3);
            }

            SpannableString spannableString = FaceTextUtils.toSpannableString(this, message);
            tvMessage.setText(spannableString);

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The friend is read again at send time by the captured position, so it comes
                    // from alFriends as the list stands then.
                    ObjFriend objFriend = alFriends.get(position - 1);
                    d.dismiss();
                    // This screen leaves the ActivityManager list before finishBefore runs. It
                    // then ends through its own finish() call after the chat room starts.
                    ActivityManager.removeBeforeActivity(ForwardActivity.this);
                    ActivityManager.finishBefore();
                    Intent intent = new Intent(ForwardActivity.this, ChatRoomActivity.class);
                    intent.putExtra("flag", "friend");
                    intent.putExtra("forward", "yes");
                    // The friend travels as an intent extra, so ObjFriend must be Serializable or
                    // Parcelable.
                    intent.putExtra("object", objFriend);
                    startActivity(intent);
                    finish();
                }
            });

            d.show();
        }

    }

    /**
     * Static, with only a weak reference to the activity, so a queued message does not keep a
     * destroyed screen alive. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<ForwardActivity> mActivity;

        MyHandler(ForwardActivity activity) {
            mActivity = new WeakReference<ForwardActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForwardActivity activity = mActivity.get();
            if (activity != null) {

                alFriends.clear();
                alFriends.addAll(alFriendsTemp);
                // Rebuilt on every load over the current cursor. It groups on column 4, the
                // pinyin, against the A to Z and "#" sections.
                activity.indexer = new AlphabetIndexer(activity.cursor, 4, activity.alphabet);
                activity.ConAdapter.setIndexer(activity.indexer);
                activity.ConAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeBeforeActivity(this);
        // The close is queued on the executor, so it runs after any load already queued. shutdown
        // still lets queued tasks run.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
        executorService.shutdown();
        super.onDestroy();
    }
}

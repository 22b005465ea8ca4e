/*
 * Lists group chat rooms so a forwarded message can be sent to a group. onCreate calls
 * DBAdapter.dbGet on a single-thread executor with the chat-room table, the receiver-id and
 * is-group columns, the current user id, "1" and the update time in descending order. The rows
 * become ObjChatRoom objects in alChatRoomsTemp, and a main-thread handler copies them into
 * alChatRooms, which backs the AllGroupAdapter. Tapping a room opens the confirm dialog, and
 * sending opens ChatRoomActivity with flag "group" and that room.
 */
package com.valvadex.hitcc.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.AllGroupAdapter;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.database.DBChatRoom;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.util.FaceTextUtils;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FowardToGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GlobalSharedPreferences mPref;
    private ListView listView;
    private DBAdapter db;
    private DBChatRoom dbChatRoom;
    private Cursor cursor;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * The adapter's list, changed only in the handler on the main thread.
     */
    private ArrayList<ObjChatRoom> alChatRooms = new ArrayList<>();
    /**
     * Filled by the executor thread before the handler copies it.
     */
    private ArrayList<ObjChatRoom> alChatRoomsTemp = new ArrayList<>();
    private AllGroupAdapter adapter;
    private Button cancel, send;
    private TextView tvName, tvMessage;
    /**
     * An inner handler tied to the main thread. The lint warning is suppressed, and a pending
     * message holds the activity until it is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            alChatRooms.clear();
            alChatRooms.addAll(alChatRoomsTemp);
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_list);
        ActivityManager.addActivity(this);


        setTitle(getResources().getString(R.string.forwardTitle));
        db = new DBAdapter(this);
        adapter = new AllGroupAdapter(this, alChatRooms);
        mPref = new GlobalSharedPreferences(this, "identity");
        listView = (ListView) findViewById(R.id.groupList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Loads once per creation; nothing in this class refreshes the list later.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                db.open();
                dbChatRoom = new DBChatRoom();

                cursor = db.dbGet(dbChatRoom.getTableChatRoom(), dbChatRoom.getReceiverId(), dbChatRoom.getIsGroup(),
                        GlobalVariables.USER_ID, "1", dbChatRoom.getUpdateTime() + " desc", true);

                alChatRoomsTemp.clear();
                alChatRoomsTemp.addAll(dbChatRoom.getDBChatRoom(cursor));
                // The cursor is closed right after conversion because nothing here needs it
                // afterwards.
                cursor.close();
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        final Dialog d = new Dialog(this, R.style.ForwardDialogTheme);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);

        View v = getLayoutInflater().inflate(R.layout.forword_dialog, null);
        d.setContentView(v);

        cancel = (Button) v.findViewById(R.id.dialogBtnCancel);
        send = (Button) v.findViewById(R.id.dialogBtnSend);
        tvName = (TextView) v.findViewById(R.id.username);
        tvMessage = (TextView) v.findViewById(R.id.dialogContent);

        // There is no header row, so position indexes alChatRooms directly.
        tvName.setText(alChatRooms.get(position).getChatRoomName());

        String message = mPref.getString("forward", "");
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
                d.dismiss();
                // This screen leaves the ActivityManager list before finishBefore runs, then ends
                // itself with finish().
                ActivityManager.removeBeforeActivity(FowardToGroupActivity.this);
                ActivityManager.finishBefore();

                Intent intent = new Intent(FowardToGroupActivity.this, ChatRoomActivity.class);
                intent.putExtra("flag", "group");
                intent.putExtra("forward", "yes");
                // The cast picks the Serializable overload of putExtra, so ObjChatRoom must
                // implement Serializable or the cast throws.
                intent.putExtra("object", (Serializable) alChatRooms.get(position));
                startActivity(intent);
                finish();
            }
        });

        d.show();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeBeforeActivity(this);
        // shutdown does not interrupt a load already running; it only stops new tasks from being
        // accepted.
        executorService.shutdown();
        super.onDestroy();
    }
}

/*
 * Shows the groups stored in the local database and opens the chosen one in ChatRoomActivity.
 * onResume reloads the groups from DBAdapter each time the screen returns to the front, and a tap
 * turns an ObjGroup into an ObjChatRoom for the chat screen. Each exit sets RESULT_OK with a
 * boolean "flag": false after opening a group, true on back or the left button.
 */
package com.valvadex.hitcc.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.adapter.GroupAdapter;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.model.ObjGroup;

import java.util.ArrayList;

public class GroupChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<ObjGroup> groups = new ArrayList<ObjGroup>();
	private DBAdapter db;
	private GroupAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_list);
		setTitle(getResources().getString(R.string.groupChat));

		db = new DBAdapter(this);
		listView = (ListView) findViewById(R.id.groupList);
		listView.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {

		// Reloaded on every resume so the list reflects groups added or changed elsewhere; groups
		// and adapter are replaced together so click positions match.
		db.open();
		groups = db.groupsGet();
		adapter = new GroupAdapter(this, groups);
		listView.setAdapter(adapter);

		super.onResume();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ObjGroup group = groups.get(position);
		ObjChatRoom chatRoom = new ObjChatRoom();
		chatRoom.setChatRoomId(group.getGroup_id());
		chatRoom.setChatRoomName(group.getGroup_name());
		chatRoom.setChatRoomAvator(group.getGroup_photo());
		chatRoom.setGroup(true);
		Intent intent = new Intent(this, ChatRoomActivity.class);
		intent.putExtra("flag", "group");
		intent.putExtra("forward", "no");
		intent.putExtra("object", chatRoom);
		startActivity(intent);
		
		// false tells the caller that a group chat was opened rather than the list being
		// dismissed.
		returnToContact(false);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			returnToContact(true);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onLeftClick(View v) {
		returnToContact(true);
		finish();
		super.onLeftClick(v);
	}
	/**
	 * Reuses the launching intent as the result data, carrying only the boolean "flag".
	 */
	private void returnToContact(boolean flag){
		Intent intent = getIntent();
		Bundle data = new Bundle();
		data.putBoolean("flag", flag);
		intent.putExtras(data);
		setResult(RESULT_OK,intent);
	}
}

/*
 * Shows a chat group's name and the names of its members from the local database, and lets the
 * user rename the group or add members on other screens. onCreate reads the group ID and name from
 * the extras, then showName and loadMembers fill the views. Clicks start the rename or add screen
 * for a result. onActivityResult refreshes the name or the member list only when the returned data
 * has "isNoti" equal to "yes".
 */
package com.valvadex.hitcc.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjMember;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.util.IsNullUtils;

import java.util.ArrayList;

/**
 * Group chat info (from ChatRoomActivity's right button): the group name, which can be changed
 * (ChageGroupNameActivity), and the members kept in the local DB, to which friends can be added
 * (GroupChatActivity, flag "notCreat"). The result always carries the current "groupName".
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell the rename reply from the add-members reply.
	 */
	private static final int CODE_CHANGE_NAME = 1;
	private static final int CODE_ADD_MEMBERS = 2;
	private String groupId, groupName;
	private TextView groupNameText;
	private ListView memberList;
	/**
	 * Member IDs from the latest loadMembers, handed to the add screen as "membersId"; each load
	 * clears the list first, so reloads never duplicate entries.
	 */
	private ArrayList<String> membersId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_group_activity);
		setTitle(R.string.scr_group_info);
		Bundle bundle = getIntent().getExtras();
		groupId = bundle.getString("groupId");
		groupName = bundle.getString("groupName");
		groupNameText = (TextView) findViewById(R.id.group_name_text);
		memberList = (ListView) findViewById(R.id.group_member_list);
		findViewById(R.id.group_name_layout).setOnClickListener(this);
		findViewById(R.id.group_add_member_layout).setOnClickListener(this);
		showName();
		loadMembers();
	}

	private void showName() {
		groupNameText.setText(groupName);
		// The result is set on every name change, not only at finish, so leaving by the back key
		// still returns the newest name.
		Intent data = new Intent();
		data.putExtra("groupName", groupName);
		setResult(RESULT_OK, data);
	}

	private void loadMembers() {
		DBAdapter db = new DBAdapter(this);
		db.open();
		membersId.clear();
		for (ObjMember member : db.getGroupMembers(groupId)) {
			membersId.add(member.getMemberId());
		}
		// Names come from a second query, separate from the ID list above; each name falls back
		// from nickname to name to login ID, e.g. an empty nickname and name "Tan" shows "Tan".
		ArrayList<String> names = new ArrayList<String>();
		for (ObjUser user : db.getMembersByGroupId(groupId)) {
			if (!IsNullUtils.isNull(user.getNickName())) {
				names.add(user.getNickName());
			} else if (!IsNullUtils.isNull(user.getName())) {
				names.add(user.getName());
			} else {
				names.add(user.getLoginId());
			}
		}
		memberList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_name_layout: {
			Intent intent = new Intent(this, ChageGroupNameActivity.class);
			// The rename screen takes the name under "group_name" and returns it under that same
			// key, which onActivityResult reads.
			intent.putExtra("group_name", groupName);
			intent.putExtra("groupId", groupId);
			startActivityForResult(intent, CODE_CHANGE_NAME);
			break;
		}
		case R.id.group_add_member_layout: {
			Intent intent = new Intent(this, GroupChatActivity.class);
			Bundle b = new Bundle();
			b.putString("flag", "notCreat");
			b.putString("groupName", groupName);
			b.putString("groupId", groupId);
			// The add screen gets the current member IDs along with the group's identity.
			b.putStringArrayList("membersId", membersId);
			intent.putExtras(b);
			startActivityForResult(intent, CODE_ADD_MEMBERS);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, null data or any "isNoti" other than "yes" leaves name and members
		// as they are.
		if (data == null || !"yes".equals(data.getStringExtra("isNoti"))) {
			return;
		}
		if (requestCode == CODE_CHANGE_NAME) {
			groupName = data.getStringExtra("group_name");
			showName();
		} else if (requestCode == CODE_ADD_MEMBERS) {
			loadMembers();
		}
	}
}

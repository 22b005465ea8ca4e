/*
 * Lists the members of a contact group passed in the launching intent and opens a member's info
 * screen on tap. onCreate reads the serializable ConnactGroup and binds its user list to a
 * GroupAdpter. A tapped UserInfo is copied into an ObjUser and passed to GroupFriendInfoActivity.
 */
package com.valvadex.hitcc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.valvadex.hitcc.adapter.ContactAdapter;
import com.valvadex.hitcc.adapter.GroupAdpter;
import com.valvadex.hitcc.chat.GroupFriendInfoActivity;
import com.valvadex.hitcc.model.ConnactGroup;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.UserInfo;

import java.util.List;

public class ConnactGrouplistview extends Activity {
	private RelativeLayout relativeLayout;
	private ListView listView;
	private List<UserInfo> list;
	private ContactAdapter ConAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_connactgrouplist);
		relativeLayout = (RelativeLayout) findViewById(R.id.add_layout);
		listView = (ListView) findViewById(R.id.lv_connact);
		// The launching intent must carry a ConnactGroup under the "data" extra.
		ConnactGroup connactGroup = (ConnactGroup) getIntent().getExtras()
				.getSerializable("data");
		Gson gson = new Gson();

		list = connactGroup.getList();
		findViewById(R.id.add_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		GroupAdpter connactGroupAdpter = new GroupAdpter(ConnactGrouplistview.this,list);
		listView.setAdapter(connactGroupAdpter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the adapter was built from, so each row maps to
				// one user; the ObjUser travels under the "object" extra.
				UserInfo user = list
						.get(position);
				ObjUser obj = new ObjUser();
				obj.setLoginId(user.getUser_account());
				obj.setName(user.getDisplay_name());
				obj.setNickName(user.getNick_name());
				obj.setImgUrl(user.getAvatar_link());
				Intent in = new Intent(ConnactGrouplistview.this,
						GroupFriendInfoActivity.class);
				in.putExtra("object", obj);
				startActivity(in);
				
			}
		});
	}

}

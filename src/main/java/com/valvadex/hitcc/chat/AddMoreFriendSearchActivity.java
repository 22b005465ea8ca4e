/*
 * Entry screen for adding friends. Tapping its search layout opens AddMoreFriendActivity, where
 * the keyword search and results actually live.
 */
package com.valvadex.hitcc.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;

public class AddMoreFriendSearchActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout searchLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_search);
		setTitle(R.string.addMoreFriend);
		initViews();
	}

	private void initViews() {
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The search screen is started without finishing this one, so Back from it returns here.
		case R.id.search_layout:
			Intent intent = new Intent(this,AddMoreFriendActivity.class);
			startActivity(intent);
			break;
		}
	}

}

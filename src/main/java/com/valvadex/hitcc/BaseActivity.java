/*
 * Base screen for the app's activities: it installs a shared layout with a title bar holding left
 * and right buttons, and places each subclass's own layout into that layout's content area.
 * onCreate registers the activity with ActivityManager and sets the base layout. It then stores
 * this instance in the static context, binds the title-bar views and calls the addViewListener
 * hook. Subclasses must call super.onCreate before their own setContentView so that rel_main
 * exists. Left and right taps go to overridable hooks, tokenWrong ends the login session and
 * returns to LoginActivity, and startService/stopService start and stop the chat and reconnect
 * services.
 */
package com.valvadex.hitcc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.service.IMChatService;
import com.valvadex.hitcc.service.ReConnectService;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;

public class BaseActivity extends ActivitySupport {
	/**
	 * Static, so it holds whichever BaseActivity ran onCreate last; startService and stopService
	 * build their intents from it.
	 */
	public static Context context;
	public RelativeLayout title, left, right;
	public TextView title_text, right_textview;
	public ImageView left_imageview, right_imageview;
	public View contentView;
	public RelativeLayout rel_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.addActivity(this);
		// Must come before the first setContentView call, because a window feature has to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Goes through the overridden setContentView, which recognises activity_base and installs
		// it as the window content instead of nesting it.
		setContentView(R.layout.activity_base);
		context = this;
		initViewBase();
		addViewListener();
	}

	public void initViewBase() {
		rel_main = (RelativeLayout) findViewById(R.id.rel_main);
		title = (RelativeLayout) findViewById(R.id.title);
		left = (RelativeLayout) findViewById(R.id.left);
		right = (RelativeLayout) findViewById(R.id.right);
		title_text = (TextView) findViewById(R.id.title_text);
		right_textview = (TextView) findViewById(R.id.right_textview);
		right_imageview = (ImageView) findViewById(R.id.right_imageview);
		// Both left-click hooks run on each tap: the View form does nothing by default, while the
		// no-argument form finishes the activity unless a subclass overrides it.
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onLeftClick(left);
				onLeftClick();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onRightClick(right);
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// Only activity_base becomes the window content; any other id is inflated and added to
		// rel_main, filling it, so initViewBase must already have bound rel_main.
		if (layoutResID == R.layout.activity_base) {
			super.setContentView(layoutResID);
		} else {
			// 子页面的布局放入基础布局的内容区域
			contentView = getLayoutInflater().inflate(layoutResID, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rel_main.addView(contentView, params);
		}
	}

	public void addViewListener() {
	}

	public void onLeftClick() {
		finish();
		GlobalFunctions.hideSoftKeyboard(this);
	}

	public void onLeftClick(View view) {
	}

	public void onRightClick(View view) {
	}

	public void setHeaderGone() {
		title.setVisibility(View.GONE);
	}

	public void setHeaderShow() {
		title.setVisibility(View.VISIBLE);
	}

	public void setTitleTextGone() {
		title_text.setVisibility(View.GONE);
	}

	public void setTitleTextShow() {
		title_text.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		title_text.setText(title);
	}

	@Override
	public void setTitle(int id) {
		title_text.setText(getResources().getString(id));
	}

	public void setLeftInvisible() {
		left.setVisibility(View.INVISIBLE);
	}

	public void setRightInvisible() {
		right.setVisibility(View.INVISIBLE);
	}

	public void setRightVisible() {
		right.setVisibility(View.VISIBLE);
	}

	/**
	 * With type "image", id is used as the image view's background drawable and the text view is
	 * hidden; any other type reads id as a string resource for the text view. type must not be
	 * null, since equals is called on it.
	 */
	public void setRightResource(int id, String type) {
		if (type.equals("image")) {
			right_textview.setVisibility(View.GONE);
			right_imageview.setVisibility(View.VISIBLE);
			right_imageview.setBackgroundResource(id);

		} else {
			right_textview.setVisibility(View.VISIBLE);
			right_imageview.setVisibility(View.GONE);
			right_textview.setText(getResources().getString(id));
		}

	}

	/**
	 * Called when the server rejects the token. It clears the stored token, type and password in
	 * the "identity" preferences, resets the login globals and disconnects XMPP. It then deletes
	 * the local user and friend records, stops push work, opens LoginActivity and finishes every
	 * activity registered with ActivityManager.
	 */
	protected void tokenWrong(String result) {
		MyToast.showToast(this,
				getResources().getString(R.string.token_error));
		getSharedPreferences("identity", Context.MODE_PRIVATE).edit()
				.putString("token", "").putString("type", "")
				.putString("company_user_pwd", "").commit();
		// relogin
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		// 断开XMPPConnection的连接
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD = "";

		// 删除相关数据库
		DBAdapter db = new DBAdapter(this);
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();

		// unbind百度推送
		PushManager.stopWork(this);
		Intent in = new Intent(this, LoginActivity.class);
		startActivity(in);
		ActivityManager.finishAll();
	}

	@Override
	protected void onDestroy() {
		ActivityManager.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Marks the app as in the foreground whenever any subclass resumes.
		GlobalVariables.IS_RUNNING_BACKEND=false;
		super.onResume();
	}
	
	public void startService() {
		// 启动聊天服务
		Intent chatServer = new Intent(context, IMChatService.class);
		context.startService(chatServer);
		// ReConnectService starts 5000 ms after the chat service, through a Handler on the calling
		// thread's looper; the startService call inside run resolves to Context.startService with
		// an Intent, not to this no-argument method.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent in = new Intent(context, ReConnectService.class);
				startService(in);
			}
		}, 5000);

	}

	public void stopService() {
		// 停止聊天服务
		Intent chatServer = new Intent(context, IMChatService.class);
		context.stopService(chatServer);
		Intent in = new Intent(context, ReConnectService.class);
		context.stopService(in);
	}
}

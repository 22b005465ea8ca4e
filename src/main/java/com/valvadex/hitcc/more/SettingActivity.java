/*
 * Settings screen: onCreate reads the installed package's versionName and then initViews shows it.
 * onClick routes taps on five views to feedback, terms, a store listing or sign-out. Sign-out
 * clears the stored login fields, the local user, friend and notification rows, stops both chat
 * services, drops the XMPP connection and push work, then opens the login screen and finishes the
 * tracked activities.
 */
package com.valvadex.hitcc.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.job.home.JobDBAdapter;
import com.valvadex.hitcc.service.IMChatService;
import com.valvadex.hitcc.service.ReConnectService;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private String version_Name;
	private RelativeLayout tcLayout,feedbackLayout,checkUpdate,rateLayout;
	private TextView versionName,signOutTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(R.string.setting);
		// The version is looked up before initViews, which copies version_Name into the
		// versionName view; flags 0 asks only for the basic PackageInfo fields.
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version_Name = info.versionName;
		initViews();
	}
	
	/**
	 * This activity is the one shared click listener for all five views, and onClick tells them
	 * apart by view id.
	 */
	private void initViews() {
		tcLayout = (RelativeLayout) findViewById(R.id.tc_layout);
		feedbackLayout = (RelativeLayout)findViewById(R.id.feedback_layout);
		rateLayout = (RelativeLayout)findViewById(R.id.rate_layout);
		signOutTextView = (TextView)findViewById(R.id.signOut_textView);
		checkUpdate = (RelativeLayout) findViewById(R.id.update_layout);
		versionName = (TextView) findViewById(R.id.versionName);
		
		checkUpdate.setOnClickListener(this);
		tcLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		signOutTextView.setOnClickListener(this);
		
		versionName.setText(version_Name);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_layout:
			Intent feedback = new Intent(this,FeedbackActivity.class);
			startActivity(feedback);
			break;
		case R.id.tc_layout:
			Intent terms = new Intent(this,TermsActivity.class);
			startActivity(terms);
			break;
		case R.id.rate_layout:
			try {
				Uri uri =Uri.parse("market://details?id="+getPackageName());
				Intent rateIntent =new Intent(Intent.ACTION_VIEW,uri);
				rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(rateIntent);
			} catch (Exception e) {
				MyToast.showToast(context, getResources().getString(R.string.noMarket));
			}
			break;
		case R.id.signOut_textView:
			// Blank strings are written rather than keys removed, and commit writes them
			// synchronously before the local database is cleared.
			SharedPreferences sp =getSharedPreferences("identity", 0);
			sp.edit().putString("token", "").putString("type", "").putString("company_user_pwd", "").commit();
			DBAdapter db = new DBAdapter(this);
			db.open();
			db.deleteUser();
			db.friendsDeleteAllByLoginId();
			JobDBAdapter jobdb = new JobDBAdapter(this);
			jobdb.open();
			jobdb.deleteAllNotif();
			jobdb.close();
			// 关闭 service 即关闭通道..
			Intent chatServer = new Intent(this,IMChatService.class);
			// Both chat services are stopped so that neither one keeps or rebuilds the connection
			// after the user has signed out.
			stopService(chatServer);
			Intent reConnectService = new Intent(this,ReConnectService.class);
			stopService(reConnectService);
			//清空密码
			GlobalVariables.LOGIN_USER_PWD="";
			
			
			// The login screen is started before finishAll closes the activities that
			// ActivityManager tracks.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			XmppConnectionManager.getInstance().disconnect();
			PushManager.stopWork(this);
			// With IS_RUNNING false, a later IMChatService.showNotice makes its notification open
			// LoginActivity instead of MainActivity.
			GlobalVariables.IS_RUNNING = false;
			ActivityManager.finishAll();
			break;
		default:
			break;
		}
	}
	
}

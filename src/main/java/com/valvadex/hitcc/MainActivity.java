package com.valvadex.hitcc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.chat.ContactFragment;
import com.valvadex.hitcc.discover.NewsFragment;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.home.JobFragment;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.more.MoreFragment;
import com.valvadex.hitcc.more.UpdateDIalogFragment;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.receiver.NoticeReceiver;
import com.valvadex.hitcc.service.IMChatService;
import com.valvadex.hitcc.service.ReConnectService;
import com.valvadex.hitcc.util.CheckUtil;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.makeramen.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivitySupport implements View.OnClickListener,
		InterfaceJSONPost {

	private final int CODE_ALLBANKINFO = 1;
	private final int CODE_CHECK_VERSION = 18;

	private LinearLayout homeLayout;
	private LinearLayout chatLayout;
	private LinearLayout newsLayout;
	private LinearLayout moreLayout;
	private LinearLayout jobLayout;

	private ImageView homeImageView;
	private ImageView chatImageView;
	private ImageView newsImageView;
	private ImageView moreImageView;
	private ImageView jobImageView;
	private TextView homeTextView;
	private TextView chatTextView;
	private TextView newsTextView;
	private TextView moreTextView;
	private TextView jobTextView;

	public ImageView notifyChatImageView;
	public ImageView notifyHomeImageView;
	public ImageView notifyNewsImageView;
	public ImageView notifyMoreImageView;
	public ImageView notifyJobImageView;

	private ImageView notify_newFriend_imageView;

	private int color_click;
	private int color_normal;

	private Fragment chatFragment;
	private Fragment homeFragment;
	private Fragment newsFragment;
	private Fragment moreFragment;
	private Fragment jobFragment;

	private FragmentManager fragmentManager;
	GlobalVariables vars = new GlobalVariables();

	GlobalSharedPreferences mPref;
	public ExecutorService service = Executors.newFixedThreadPool(1);

	public ExecutorService getService() {
		return service;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);

		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobalVariables.TOKEN_ERROR_ACTION);
		registerReceiver(receiver, filter);

		GlobalVariables.IS_RUNNING = true;

		initViews();

		mPref = new GlobalSharedPreferences(this, "identity");

		color_click = getResources().getColor(com.diigiiwings.tccproject.R.color.color_click);
		color_normal = getResources().getColor(com.diigiiwings.tccproject.R.color.color_normal);

		fragmentManager = getSupportFragmentManager();
		
		GlobalFunctions.reGetGlobalValues(this);
		
		if (GlobalVariables.LOGIN_TYPE.equalsIgnoreCase("S") || GlobalVariables.LOGIN_TYPE.equalsIgnoreCase("OPS_AE") || GlobalVariables.LOGIN_TYPE.equalsIgnoreCase("OPS_OE") || GlobalVariables.LOGIN_TYPE.equalsIgnoreCase("CFIN")) {
			jobLayout.setVisibility(View.VISIBLE);
			
			// jobFragment
			if (jobFragment == null) {
				jobFragment = new JobFragment();
			}
			// set the default  fragment
			setChioceItem(com.diigiiwings.tccproject.R.id.job);
		} else {
			jobLayout.setVisibility(View.GONE);
			
			// homeFragment
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			// set the default Fragment
			setChioceItem(R.id.home);
		}

		if (!XmppConnectionManager.getInstance().isConnected()) {
			startService();
		}
		pointTimerTask();

		getCheckVersion();
	}

	private void pointTimerTask() {
		handler.removeCallbacks(runable);
		handler.postDelayed(runable, 12000);// delay run timer task (ms)

	}

	public void startService() {
		Intent chatServer = new Intent(this, IMChatService.class);
		startService(chatServer);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent reConnectService = new Intent(MainActivity.this,
						ReConnectService.class);
				MainActivity.this.startService(reConnectService);
			}
		}, 5000);
	}

	public void stopService() {
		Intent chatServer = new Intent(this, IMChatService.class);
		stopService(chatServer);
		Intent reConnectService = new Intent(this, ReConnectService.class);
		stopService(reConnectService);
	}

	private void getALLBankInfo() {
		try {
			// date_last_save
			String getbank_lasttime = mPref.getString("last_save_time", "");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", mPref.getString("company_user_id", ""));
			jsonObject.put("access_token", mPref.getString("token", ""));
			jsonObject.put("last_save_time", getbank_lasttime);
			HttpUtils.doPostJson(this, null, "http://jms.example:10008/HiTCC_WebApi/api/GetAllBanksInfor",
					jsonObject.toString(), CODE_ALLBANKINFO, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCheckVersion() {
		HashMap<String, String> hashPost = new HashMap<String, String>();
		hashPost.put("device_type", "1");
		hashPost.put("company_code", "3");
		HttpUtils.doGet(this, null, "http://jms.example:10008/HiTCC_Backend/MaintainVersion/GetLatestVersion.aspx", hashPost,
				CODE_CHECK_VERSION, new GetCallBack() {

					@Override
					public void getCallBack(int resultCode, String result) {
						if (!"".equals(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("status").equals("OK")) {
									switch (resultCode) {
									case CODE_CHECK_VERSION:
										JSONObject jsonArray = jsonObject
												.getJSONObject("latest_Version");
										// show update dialog
										String app_version_no = jsonArray
												.getString("app_version_no");
										if (stringVersionToInt(CheckUtil
												.getAppVersionName(MainActivity.this)) < stringVersionToInt(app_version_no)) {
											showUpdateDialog();
										}
			
										break;
			
									default:
										break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	public int stringVersionToInt(String versionName) {
		String total = "";
		String[] names = versionName.split("\\.");
		for (int i = 0; i < names.length; i++) {
			total = total + names[i];
		}
		int version = Integer.parseInt(total);
		return version;
	}

	private void initViews() {
		homeImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.home_imageView);
		chatImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.chat_imageView);
		newsImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.news_imageView);
		moreImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.more_imageView);
		jobImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.job_imageView);

		homeTextView = (TextView) findViewById(com.diigiiwings.tccproject.R.id.home_textView);
		chatTextView = (TextView) findViewById(com.diigiiwings.tccproject.R.id.chat_textView);
		newsTextView = (TextView) findViewById(com.diigiiwings.tccproject.R.id.news_textView);
		moreTextView = (TextView) findViewById(com.diigiiwings.tccproject.R.id.more_textView);
		jobTextView = (TextView) findViewById(com.diigiiwings.tccproject.R.id.job_textView);

		notifyHomeImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.notify_home_imageView);
		notifyChatImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.notify_chat_imageView);
		notifyNewsImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.notify_news_imageView);
		notifyMoreImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.notify_more_imageView);
		notifyJobImageView = (ImageView) findViewById(com.diigiiwings.tccproject.R.id.notify_job_imageView);

		homeLayout = (LinearLayout) findViewById(R.id.home);
		chatLayout = (LinearLayout) findViewById(com.diigiiwings.tccproject.R.id.chat);
		newsLayout = (LinearLayout) findViewById(com.diigiiwings.tccproject.R.id.news);
		moreLayout = (LinearLayout) findViewById(com.diigiiwings.tccproject.R.id.more);
		jobLayout = (LinearLayout) findViewById(com.diigiiwings.tccproject.R.id.job);

		homeLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getALLBankInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			setChioceItem(R.id.home);
			break;
		case com.diigiiwings.tccproject.R.id.chat:
			setChioceItem(com.diigiiwings.tccproject.R.id.chat);
			break;
		case com.diigiiwings.tccproject.R.id.more:
			setChioceItem(com.diigiiwings.tccproject.R.id.more);
			break;
		case com.diigiiwings.tccproject.R.id.job:
			setChioceItem(com.diigiiwings.tccproject.R.id.job);
			break;
		case com.diigiiwings.tccproject.R.id.news:
			setChioceItem(com.diigiiwings.tccproject.R.id.news);
			break;
		default:
			break;
		}
	}

	private int selectedId = -1;

	public void setChioceItem(int id) {
		clearChioce();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (id) {
		case R.id.home:
			homeImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_chat_click);
			homeTextView.setTextColor(color_click);
			if (selectedId != 1) {
				// homeFragment
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
				}
				if (!homeFragment.isAdded()) {
					transaction.replace(R.id.container, homeFragment).commit();
				}
				selectedId = 1;
			}
			break;
		case com.diigiiwings.tccproject.R.id.chat:
			chatImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_contact_click);
			chatTextView.setTextColor(color_click);
			if (selectedId != 2) {
				// chatFragment
				if (chatFragment == null) {
					chatFragment = new ContactFragment();
				}
				if (!chatFragment.isAdded()) {
					transaction.replace(R.id.container, chatFragment).commit();
				}
				selectedId = 2;
			}
			break;
		case com.diigiiwings.tccproject.R.id.more:
			moreImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_me_click);
			moreTextView.setTextColor(color_click);
			if (selectedId != 4) {
				// moreFragment
				if (moreFragment == null) {
					moreFragment = new MoreFragment();
				}
				if (!moreFragment.isAdded()) {
					transaction.replace(R.id.container, moreFragment).commit();
				}
				selectedId = 4;
			}
			break;
		case com.diigiiwings.tccproject.R.id.job:
			jobImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_job_click);
			jobTextView.setTextColor(color_click);
			if (selectedId != 5) {
				// jobFragment
				if (jobFragment == null) {
					jobFragment = new JobFragment();
				}
				if (!jobFragment.isAdded()) {
					transaction.replace(R.id.container, jobFragment).commit();
				}
				selectedId = 5;
			}
			break;
		case com.diigiiwings.tccproject.R.id.news:
			newsImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_discover_click);
			newsTextView.setTextColor(color_click);
			if (selectedId != 3) {
				// newsFragment
				if (newsFragment == null) {
					newsFragment = new NewsFragment();
				}
				if (!newsFragment.isAdded()) {
					transaction.replace(R.id.container, newsFragment).commit();
				}
				selectedId = 3;
			}
			break;
		default:
			break;
		}
	}

	private void clearChioce() {
		homeImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_chat_normal);
		homeTextView.setTextColor(color_normal);
		chatImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_contact_normal);
		chatTextView.setTextColor(color_normal);
		newsImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_discover_normal);
		newsTextView.setTextColor(color_normal);
		moreImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_me_normal);
		moreTextView.setTextColor(color_normal);
		jobImageView.setImageResource(com.diigiiwings.tccproject.R.drawable.tab_job_normal);
		jobTextView.setTextColor(color_normal);
	}

	public void showRedPoint(int index) {
		switch (index) {
		case 1:
			notifyHomeImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			notifyChatImageView.setVisibility(View.VISIBLE);
			if (chatFragment != null) {
				notify_newFriend_imageView = ((ContactFragment) chatFragment).notify_newFriend_imageView;
				if (notify_newFriend_imageView != null) {
					notify_newFriend_imageView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 3:
			notifyNewsImageView.setVisibility(View.VISIBLE);
			break;
		case 4:
			notifyMoreImageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler();
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			DBAdapter db = new DBAdapter(MainActivity.this);
			db.open();
			long count = 0;// 消息数量
			try {
				count = db.getNumberOfUnRead(GlobalVariables.USER_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (count > 0) {
				notifyHomeImageView.setVisibility(View.VISIBLE);
			} else {
				notifyHomeImageView.setVisibility(View.GONE);
			}
			if (GlobalVariables.PUSH_NEW_FRIEND) {// 显示新的朋友小红点
				showRedPoint(2);
			}

			handler.postDelayed(this, 12000);// 延迟再跑定时器
		}
	};

	@Override
	protected void onResume() {
		GlobalVariables.IS_RUNNING_BACKEND = false;
		notifyHomeImageView.setVisibility(View.GONE);

		if (noticeReceiver == null) {
			noticeReceiver = new NoticeReceiver();
			noticeReceiver.setNoticeListener(new NoticeReceiver.NoticeListener() {
				@Override
				public void showNotify(int index) {
					showRedPoint(index);
				}
			});
		}
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction("FI");
			intentFilter.addAction("UR");
		}
		if (lbm == null) {
			lbm = LocalBroadcastManager.getInstance(this);
		}
		lbm.registerReceiver(noticeReceiver, intentFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		lbm.unregisterReceiver(noticeReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ActivityManager.removeActivity(this);
		handler.removeCallbacks(runable);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private NoticeReceiver noticeReceiver;
	private LocalBroadcastManager lbm;
	private IntentFilter intentFilter;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the menu key is consumed, all other keys take the default handling
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	boolean backFlag;
	Handler backHandler = new Handler();

	@Override
	public void onBackPressed() {
		if (!backFlag) {
			Toast.makeText(this,
					getResources().getString(com.diigiiwings.tccproject.R.string.backhome),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		backFlag = true;
		backHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				backFlag = false;
			}
		}, 1500);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (GlobalVariables.TOKEN_ERROR_ACTION.equals(action)) {
				tokenWrong();
			}
		}
	};

	/**
	 * get response
	 */
	@Override
	public void postCallback(int resultCode, String result) {
		if (!"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (HttpResponseStatus.isSuccess(jsonObject) == HttpURLConnection.HTTP_OK) {
					switch (resultCode) {
					case CODE_ALLBANKINFO:									
						if(jsonObject.getJSONArray("getBanksInforData").length()>0){
							mPref.editOpen();	
							// store the JSON including all bank info					
							mPref.putString("ALL_BANK",jsonObject.getString("getBanksInforData"));	
							
							// store update bank info last update time
							mPref.putString("last_save_time",jsonObject.getString("date_last_save"));	
							mPref.editClose();
						}
						break;
					}
				} else if (HttpResponseStatus.isSuccess(jsonObject) == HttpURLConnection.HTTP_UNAUTHORIZED) {
					tokenWrong();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showUpdateDialog() {
		UpdateDIalogFragment updateDIalogFragment = new UpdateDIalogFragment();
		updateDIalogFragment.show(getSupportFragmentManager(), "");
	}

	/**
	 * Clears the stored session and returns to the login screen after a token error.
	 */
	protected void tokenWrong() {
		MyToast.showToast(this, getResources().getString(com.diigiiwings.tccproject.R.string.token_error));
		SharedPreferences preferences = getSharedPreferences("identity", 0);
		preferences.edit().putString("token", "").putString("type", "")
				.putString("company_user_pwd", "").commit();

		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD = "";
		DBAdapter db = new DBAdapter(MainActivity.this);
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		// 注销推送
		PushManager.stopWork(MainActivity.this);
		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		startActivity(intent);
		ActivityManager.finishAll();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

}

/*
 * Shows today's step count and a paged step ranking for the logged-in user. On create it reads
 * today's stored step record, uploads the current count to the backend and, once that succeeds,
 * fetches ranking page 1. Pulling down repeats this upload-then-fetch, and pulling up fetches the
 * next page. While started, the activity stays bound to StepService and asks it for the live step
 * count every 500 ms through a pair of Messengers. The result goes into the shared static
 * CURRENT_SETP, which the next upload sends.
 */
package com.valvadex.hitcc.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.adapter.WalkRankingAdapter;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.model.RankModel;
import com.valvadex.hitcc.model.StepData;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.service.StepDcretor;
import com.valvadex.hitcc.service.StepService;
import com.valvadex.hitcc.util.DbUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 运动排名
 */
public class WalkRankingActivity extends BaseActivity implements Handler.Callback,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, HttpUtils.HttpCallBack {
	private ListView listView;
	private WalkRankingAdapter mAdapter;
	private PullToRefreshView mPullToRefreshView;
	private View headView;
	private TextView text_step,tv_top_ranking,tv_name;
	private ImageView ivHead;

	/**
	 * Request codes passed to HttpUtils.doPost and handed back to onSuccess and onFailure, so an
	 * upload reply can be told apart from a ranking reply.
	 */
	public static final int CODE_UPLOAD = 0x001;
	public static final int CODE_GET_MOVEMENT = 0x003;
	/**
	 * Latest known step count. It is seeded from today's stored record, overwritten by each
	 * service reply, and sent by uploadMovementsteps.
	 */
	public static int CURRENT_SETP = 0;
	/**
	 * Delay in milliseconds between a service reply and the next step request.
	 */
	private long TIME_INTERVAL = 500;
	/**
	 * Today's date as yyyy-MM-dd, the key for the local step record read in initView and written
	 * in onSuccess.
	 */
	private static String CURRENTDATE = "";
	/**
	 * Queues only the 0x002 re-request, so onStop can cancel pending polls without touching the
	 * reply handler's queue.
	 */
	private Handler delayHandler;
	private GlobalSharedPreferences mPref;
	private RankModel mModel;

	private ObjUser user;
	private DBAdapter db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_refresh_listview);
		setTitle(R.string.walk_ranking);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setBackgroundColor(Color.WHITE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);

		headView = View.inflate(this, R.layout.item_walk_ranking_head, null);
		text_step = (TextView) headView.findViewById(R.id.tv_temp_num);
		tv_top_ranking = (TextView) headView.findViewById(R.id.tv_top_ranking);
		ivHead=(ImageView) headView.findViewById(R.id.iv_head);
		tv_name=(TextView) headView.findViewById(R.id.tv_name);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		mAdapter = new WalkRankingAdapter(this);
		listView.setAdapter(mAdapter);
		mPullToRefreshView.setEnablePullTorefresh(true);
		// Load-more stays off until a ranking reply shows that more rows exist than are shown.
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		tv_top_ranking.setText("");
		db=new DBAdapter(this);
		db.open();
		if (db!=null) {
			user=db.userGet(GlobalVariables.LOGIN_ID);
			if (user==null) {
				user=new ObjUser();
			}
			tv_name.setText(user.getNickName());
			String imgUrl = user.getImgUrl();
			// Paths starting with "/uploads" are on the backend and get its base URL prefixed. The
			// length check keeps subSequence from throwing on shorter strings. Any other non-empty
			// path is loaded as a local file.
			if (imgUrl!=null && imgUrl.length() >= 8 && imgUrl.subSequence(0, 8).equals("/uploads")) {
				ImageLoader.getInstance().displayImage("http://server.example:10008/Backend" + user.getImgUrl(), ivHead,
        				GlobalFunctions.options5);
			}else if (!IsNullUtils.isNull(user.getImgUrl())) {
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(user.getImgUrl()), ivHead,
						GlobalFunctions.options5);
			}
		
		}

		CURRENTDATE = getTodayDate();
		mPref = new GlobalSharedPreferences(this, "identity");
		loginId = mPref.getString("username", "");
		// Today's record for this account; null when none has been saved yet, which shows 0. A
		// record with an empty step leaves CURRENT_SETP and the text as they were.
		StepData list = DbUtils.getInstance(this).getQueryByWhere(CURRENTDATE,
				loginId);
		if (list == null) {
			text_step.setText("0");
		} else {
			if (!TextUtils.isEmpty(list.getStep())) {
				CURRENT_SETP = Integer.parseInt(list.getStep());
				text_step.setText(CURRENT_SETP + "");
			}
		}
		delayHandler = new Handler(this);
		mModel = new RankModel();
		page_index = 1;
		// First load: the upload's success reply chains into the page-1 ranking fetch.
		uploadMovementsteps();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setupService();
	}

	private Messenger messenger;
	/**
	 * StepService answers to this Messenger, and its replies reach handleMessage just like the
	 * delayHandler messages.
	 */
	private Messenger mGetReplyMessenger = new Messenger(new Handler(this));
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				messenger = new Messenger(service);
				// 获得当前的手机的步数
				Message msg = Message.obtain(null, 0);
				msg.replyTo = mGetReplyMessenger;
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * 是否同步步数
	 */
	private boolean isCurrentetp = false;

	private String loginId = "";

	/**
	 * 开启service
	 */
	private void setupService() {
		Intent intent = new Intent(this, StepService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// Starting as well as binding keeps the service running after onStop unbinds.
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart binds again and asks for the steps anew
		unbindService(conn);
		messenger = null;
		// Dropping the pending 0x002 ends the polling loop, since handling it would use the
		// messenger that was just nulled.
		delayHandler.removeMessages(0x002);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// loadFailed takes this increment back if the request fails.
		page_index++;
		getMovementRanking();
	}

	private int page_index = 1;
	private int page_size = 10;
	private List<RankModel> data = new ArrayList<RankModel>();

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page_index = 1;
		// Uploading first means the refreshed ranking includes the latest polled count.
		uploadMovementsteps();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0x001: // 更新手机的当前步数
			if (!isCurrentetp) {
				isCurrentetp = true;
			}
			CURRENT_SETP = msg.getData().getInt("step");
			// Re-poll only while bound. After onStop the messenger is null, so a late reply ends
			// the loop instead of scheduling another request.
			if (messenger != null) {
				delayHandler.sendEmptyMessageDelayed(0x002, TIME_INTERVAL);
			}
			break;
		case 0x002:
			try {
				// 再次向service请求当前步数
				Message msg1 = Message.obtain(null, 0);
				msg1.replyTo = mGetReplyMessenger;
				messenger.send(msg1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing here.
		return false;
	}

	private void uploadMovementsteps() {
		try {
			JSONObject jo = new JSONObject();
			// The count is sent as a JSON string inside the "movement" form field.
			jo.put("step_count", CURRENT_SETP);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("login_id", GlobalVariables.LOGIN_ID);
			hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
			hashMap.put("user_id", GlobalVariables.USER_ID);
			hashMap.put("movement", jo.toString());
			HttpUtils
					.doPost(
							this,
							null,
							"http://server.example:10008/Backend/MovementManagement/upload_movementsteps.aspx?",
							hashMap, CODE_UPLOAD, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取我的运动排名
	 */
	private void getMovementRanking() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("page_index", page_index);
			jo.put("page_size", page_size);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("login_id", GlobalVariables.LOGIN_ID);
			hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
			hashMap.put("user_id", GlobalVariables.USER_ID);
			// For the second page this is {"page_index":2,"page_size":10}.
			hashMap.put("requestrank", jo.toString());
			HttpUtils
					.doPost(
							this,
							null,
							"http://server.example:10008/Backend/MovementManagement/get_movement_ranking.aspx?",
							hashMap, CODE_GET_MOVEMENT, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前时间的的string(yyyy-MM-dd)
	 */
	private String getTodayDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	@Override
	public void onSuccess(int requestCode, String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			// A reply without status "OK" (case-insensitive) is shown as a toast and handled as a
			// failed load.
			if (jObj.has("status")
					&& jObj.getString("status").equalsIgnoreCase("OK")) {
				if (jObj.getString("status").equalsIgnoreCase("OK")) {
					switch (requestCode) {
					case CODE_UPLOAD:
						// The fetch uses the current page_index, which a header refresh or
						// initView has set to 1.
						getMovementRanking();
						break;
					case CODE_GET_MOVEMENT:
						Gson gson = new Gson();
						data = gson.fromJson(jObj.get("rank_list").toString(),
								new TypeToken<List<RankModel>>() {
								}.getType());
						mModel = gson.fromJson(
								jObj.get("person_rank").toString(),
								RankModel.class);
						int serviceStem = mModel.getStep_count();
						if (page_index == 1) {// 刷新
							// The higher count wins. If local is 1200 and the server says 1500,
							// today's record is saved as 1500 and the detector's counter is raised
							// to match. If local is higher, nothing is written.
							if (CURRENT_SETP < serviceStem) {
								// 生成StepData数据库对象
								StepData stepData = new StepData();
								// 系统当前时间
								stepData.setToday(CURRENTDATE);
								// 最新步数
								stepData.setStep("" + serviceStem);
								// 生成对象保存至数据库中
								stepData.setLogin_id(GlobalVariables.LOGIN_ID);
								DbUtils.getInstance(this).saveOrUpdate(stepData);
								StepDcretor.CURRENT_SETP = serviceStem;
							}
							// Page 1 replaces the list and updates the header; later pages are
							// appended.
							mAdapter.setData(data);
							mPullToRefreshView.onHeaderRefreshComplete();
							text_step.setText(serviceStem + "");
							String sFinalAge = String.format(
									getResources().getString(R.string.noun),
									Integer.valueOf(mModel.getRank_no()));
							tv_top_ranking.setText(sFinalAge);
						} else {
							mAdapter.addData(data);
							mPullToRefreshView.onFooterRefreshComplete();
						}
						int dataSize = mAdapter.getCount();
						// With total_count 23 and page_size 10, pages 1 and 2 give 20 rows, which
						// is below 23, so load-more stays on. Page 3 brings the count to 23 and
						// turns it off.
						if (dataSize >= jObj.getInt("total_count")) {
							mPullToRefreshView
									.setEnablePullLoadMoreDataStatus(false);
						} else {
							mPullToRefreshView
									.setEnablePullLoadMoreDataStatus(true);
						}
						break;
					default:
						break;
					}
				}
			} else {
				if (jObj.has("description")) {
					// The server's description is preferred; without one, the raw reply text is
					// shown.
					MyToast.showToast(context, jObj.getString("description"));
				} else {
					MyToast.showToast(context, result);
				}
				loadFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int requestCode, int status, String msg) {
		MyToast.showToast(this, msg);
		loadFailed();
	}

	/** A failed load ends the pull, and the page that did not come is asked for again next time. */
	private void loadFailed() {
		// Keeps page_index at 1 or more; a failed page-1 load leaves it at 1.
		if (page_index > 1) {
			page_index--;
		}
		// Both indicators are completed because the failed request may have come from either pull.
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.onFooterRefreshComplete();
	}
}

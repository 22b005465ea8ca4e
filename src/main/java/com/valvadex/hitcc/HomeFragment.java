/*
 * Shows the signed-in user's chat rooms from the local database, a swipeable advert banner fetched
 * from the backend, and a popup offering group creation, friend search and code scanning. onResume
 * registers a local broadcast receiver, revives the executor and schedules a reload through
 * delayUpdate. The reload reads rooms on a background thread and posts them to the handler, which
 * refills the shared ChatDataManager.ALL_CHAT_ROOMS list on the main thread. HTTP replies come
 * back through the two getCallBack overloads, keyed by request code. A "token wrong" failure calls
 * tokenWrong, which wipes stored credentials and returns to login.
 */
package com.valvadex.hitcc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.adapter.HistoryAdapter;
import com.valvadex.hitcc.chat.AddMoreFriendSearchActivity;
import com.valvadex.hitcc.chat.ChatDataManager;
import com.valvadex.hitcc.chat.ChatRoomActivity;
import com.valvadex.hitcc.chat.GroupChatActivity;
import com.valvadex.hitcc.chat.HomeGetGroupsThread;
import com.valvadex.hitcc.chat.ListDataReceiver;
import com.valvadex.hitcc.database.DBChatRoom;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.http.GetCallBackWithMessageId;
import com.valvadex.hitcc.job.home.MipcaActivityCapture;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.makeramen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both HttpUtils callback interfaces: the two-argument one for the ad list and friend
 * invite, and the three-argument one for an ad click, which also carries the ad's path.
 */
@SuppressLint({"SimpleDateFormat","HandlerLeak"})
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener,GetCallBackWithMessageId,GetCallBack {
	private View view;
	private View popView;
	private PopupWindow pop;
	private RelativeLayout titleLayout,addLayout;
	private LinearLayout createGroupLayout,addNewFriendLayout,linScan;
	private SwipeMenuListView listView;
	private SwipeMenuCreator creator;
	private HistoryAdapter listAdapter;
	private DBChatRoom dbChatRoom;
	private DBAdapter db;
	private Cursor cursor;
	private String chatRoomId;
	private GlobalSharedPreferences mPref;
	private ViewPager viewPager;
	private RelativeLayout adsLayout,  hideAdsImageView;
	private LinearLayout pointLayout;
	private ViewPageAdapter adapter;
	// Set to the banner page last selected in onPageSelected.
	protected int currrentItem;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<String> urls = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	// Request codes passed to HttpUtils.doGet and compared in getCallBack to tell replies apart;
	// the ad-click reply arrives on the three-argument overload instead.
	public static final int CODE_GET_ADS = 1;
	private int CODE_CLICK_ADS = 2;
	private String friendId;
	private String friendName;
	public static final int ADDFRIEND = 3;

	private LocalBroadcastManager lbm;
	private IntentFilter intentFilter;
	private ListDataReceiver receiver;
	// ids, images and urls are parallel lists: index i in each describes the same advert, because
	// getCallBack fills all three in one loop.
	private List<String> ids = new ArrayList<String>();
	XMPPConnection connection;
	SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");
	
	// A single thread, so database reloads run one at a time in the order they were queued.
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	// Number of reload tasks queued but not yet finished; volatile so the worker's unsynchronized
	// read sees the latest value.
	private volatile int count = 0;
	
	// Created on the main thread, so it runs there. A non-null msg.obj is a freshly loaded room
	// list; a null one only refreshes the view and badge.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// Contents are replaced in place rather than swapping the list, because
				// listAdapter was built around this same list object.
				ChatDataManager.ALL_CHAT_ROOMS.clear();
				ChatDataManager.ALL_CHAT_ROOMS.addAll((ArrayList<ObjChatRoom>) msg.obj);
			}
			listAdapter.notifyDataSetChanged();
			showOrHideRedPoint();
		}
	};
	
	// Posted to the handler, so it runs on the main thread: it counts the request and hands the
	// database work to the executor.
	Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
				synchronized (HomeFragment.this) {
					count++;
				}
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// Only the last task of a burst reloads. For example, with two requests
						// queued, count is 2: the first task sees 2, skips and drops count to 1,
						// and the second sees 1 and reloads.
						if (count == 1) {        
							// db is created in onResume before any reload is scheduled.
							db.open();
							dbChatRoom = new DBChatRoom();
							// Rooms for the current user that are marked for display, newest
							// update first.
							cursor = db.dbGet(
									dbChatRoom.getTableChatRoom(),
									dbChatRoom.getReceiverId(),
									dbChatRoom.getIsDisplay(),
									GlobalVariables.USER_ID, "1", dbChatRoom
											.getUpdateTime() + " desc", true);
							// the list the ListView shows changes on the main thread only (handleMessage)
							ArrayList<ObjChatRoom> rooms = dbChatRoom.getDBChatRoom(cursor);
							
							// One-to-one rooms take their avatar from the friend record. If that
							// lookup throws, for example when there is no friend row, the room's
							// row is deleted from the database.
							for (ObjChatRoom chatRoom : rooms) {
								if(!chatRoom.isGroup()){
									ObjUser objUser = db.friendsGetByUserId(chatRoom.getChatRoomId());
									try{
										chatRoom.setChatRoomAvator(objUser.getImgUrl());
									}catch(Exception ex) {
										ex.printStackTrace();
										db.chatRoomDelete(chatRoom.getChatRoomId(), chatRoom.getReceiverId());
									}
									
								}
							}
							// Hands the list to the main thread, where handleMessage swaps it into
							// the shared list.
							handler.obtainMessage(0, rooms).sendToTarget();
						}
						// Runs whether or not this task reloaded, so count returns to 0 once the
						// queue drains.
						synchronized (HomeFragment.this) {
							count--;
						}
					}
				});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main, null);
		popView = inflater.inflate(com.diigiiwings.tccproject.R.layout.add_pop, null);
		listView = (SwipeMenuListView) view.findViewById(com.diigiiwings.tccproject.R.id.listview);
		
		// The same "identity" preferences file that tokenWrong clears; it also holds the
		// closeadshome flag.
		mPref = new GlobalSharedPreferences(getActivity(), "identity");
		initView();
		return view;
	}

	// The receiver is registered before the reload is scheduled, so refresh broadcasts during the
	// load trigger another delayUpdate. Ads are fetched only if the user has not closed them.
	public void onResume() {
		RegisiterReceiver();
		// onDestroy shuts the executor down, and a shut-down executor rejects new tasks, so a new
		// one replaces it.
		if (executorService.isShutdown()) {
			executorService = Executors.newSingleThreadExecutor();
		}
		if (db == null) {
			db = new DBAdapter(getActivity());
		}
		delayUpdate();
		boolean flag = mPref.getBoolean("closeadshome", false);
		if(!flag){
			getAdvertisements();
		}
		new HomeGetGroupsThread(getActivity()).start();
		super.onResume();
		
	}
	

	private void initView() {
		titleLayout = (RelativeLayout) view.findViewById(R.id.title);
		addLayout = (RelativeLayout) view.findViewById(com.diigiiwings.tccproject.R.id.add_layout);
		addLayout.setOnClickListener(this);
		// Built once and bound to the shared room list; handleMessage and the delete action change
		// that list and then notify this adapter.
		if (null == listAdapter) {
			listAdapter = new HistoryAdapter(getActivity(),
					ChatDataManager.ALL_CHAT_ROOMS);
		}
		listView.setAdapter(listAdapter);
		createSwipeMenuCreator();
		
		listView.setMenuCreator(creator);
		
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Index 0 is the only item the creator adds: delete.
				switch (index) {
				case 0:
					// The id is read before the room is removed from the list below, while
					// position still points at it.
					chatRoomId = ChatDataManager.ALL_CHAT_ROOMS.get(position).getChatRoomId();
					db.open();
					// Updates the room row with "0" and "1" and deletes its messages in the
					// database, then drops the room from the shown list and rechecks the unread
					// badge.
					db.chatRoomUpdateForDelete(GlobalVariables.USER_ID,
							chatRoomId, "0", "1");
					db.chatDelete(GlobalVariables.USER_ID, chatRoomId);
					ChatDataManager.ALL_CHAT_ROOMS.remove(position);
					listAdapter.notifyDataSetChanged();
					showOrHideRedPoint();
					break;
				}
				return false;
			}
		});

		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		// Focusable, so the popup takes key events while shown; each option dismisses it before
		// starting its screen.
		pop = new PopupWindow(popView);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.update();
		createGroupLayout = (LinearLayout) popView
				.findViewById(com.diigiiwings.tccproject.R.id.createGroup_layout);
		addNewFriendLayout = (LinearLayout) popView
				.findViewById(com.diigiiwings.tccproject.R.id.addNewFriend_layout);
		linScan = (LinearLayout) popView.findViewById(com.diigiiwings.tccproject.R.id.lin_scan);

		createGroupLayout.setOnClickListener(this);
		addNewFriendLayout.setOnClickListener(this);
		linScan.setOnClickListener(this);
		
		viewPager = (ViewPager) view.findViewById(com.diigiiwings.tccproject.R.id.viewpager);
		adsLayout = (RelativeLayout) view.findViewById(com.diigiiwings.tccproject.R.id.ads);
		hideAdsImageView = (RelativeLayout) view
				.findViewById(com.diigiiwings.tccproject.R.id.hide_ads);
		pointLayout = (LinearLayout) view.findViewById(com.diigiiwings.tccproject.R.id.point);
		
		// 点击关闭提示
		hideAdsImageView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.diigiiwings.tccproject.R.id.add_layout:
			int mLeft = (titleLayout.getWidth() - popView.getWidth());
			System.out.println(mLeft);
			
			// Drops the popup directly below the add button.
			pop.showAsDropDown(addLayout, 0, 0);
			break;
		case com.diigiiwings.tccproject.R.id.hide_ads:
			// Persisting the flag stops onResume from fetching ads on later visits.
			mPref.editOpen();
			mPref.putBoolean("closeadshome", true);
			mPref.editClose();
			adsLayout.setVisibility(RelativeLayout.GONE);
			break;
		// 创建群聊
		case com.diigiiwings.tccproject.R.id.createGroup_layout:
			pop.dismiss();
			Intent intent = new Intent(getActivity(), GroupChatActivity.class);
			Bundle build = new Bundle();
			build.putString("flag", "isCreat");
			intent.putExtras(build);
			startActivity(intent);
			break;
		// 添加新朋友
		case com.diigiiwings.tccproject.R.id.addNewFriend_layout:
			pop.dismiss();
			Intent i = new Intent(getActivity(),
					AddMoreFriendSearchActivity.class);
			startActivity(i);
			break;
		case com.diigiiwings.tccproject.R.id.lin_scan:
			pop.dismiss();
			Intent openCameraIntent = new Intent(getActivity(),
					MipcaActivityCapture.class);
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(openCameraIntent, 1);
			break;
		default:
			break;
		}
	}

	// Sends a friend invitation to friendId, which onActivityResult sets from a scanned code. Only
	// friendId is URL-encoded. The reply's ADDFRIEND code makes getCallBack show a toast.
	private void addFriend() {
		String url = "http://backend.example:10008"
				+ "/HiTCC_Backend/ContactManagement/invite_friend.aspx?login_id="
				+ GlobalVariables.LOGIN_ID + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&sender_id="
				+ GlobalVariables.LOGIN_ID + "&receiver_id="
				+ Uri.encode(friendId) + "&user_id="+GlobalVariables.USER_ID;
		HttpUtils.doGet(getActivity(), url, ADDFRIEND, this, getActivity()
				.getResources().getString(com.diigiiwings.tccproject.R.string.loading));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same shared list the adapter shows.
		ObjChatRoom objChatRoom = ChatDataManager.ALL_CHAT_ROOMS.get(position);
		// Marks the room read in the database before opening it, so the badge count drops on the
		// next reload.
		if (!objChatRoom.isRead()) {
			db.open();
			db.chatRoomUpdateIsRead(GlobalVariables.USER_ID,
					objChatRoom.getChatRoomId(), "1");
		}

		Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
			intent.putExtra("flag", "group");
			intent.putExtra("forward", "no");
			intent.putExtra("object", objChatRoom);
			startActivity(intent);
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so refresh broadcasts are not handled while the
		// fragment is paused.
		lbm.unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Drops any pending reload. shutdown lets queued tasks finish but accepts no new ones
		// until onResume creates a new executor.
		handler.removeCallbacks(updateRunnable);
		executorService.shutdown();
		super.onDestroy();
	}
	
	// Removing before posting folds calls made within the 1 ms delay into a single run of
	// updateRunnable.
	private void delayUpdate() {
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, 1);
	}
	
	// Receiver and filter are created once and reused across resumes. The listener is reset each
	// time so a refresh-chat-list broadcast schedules a reload.
	private void RegisiterReceiver() {
		if(receiver==null){
			receiver = new ListDataReceiver();
		}
		receiver.setChatRoomChangeListener(new ListDataReceiver.ChatRoomChangeListener() {
			@Override
			public void updateChatRoomList() {
				delayUpdate();
			}
		});
		if(intentFilter==null){
			intentFilter = new IntentFilter();
			intentFilter
					.addAction(GlobalVariables.REFRESH_CHAT_LIST_ACTION);
		}
		if (null == lbm) {
			lbm = LocalBroadcastManager.getInstance(getActivity());
		}

		lbm.registerReceiver(receiver, intentFilter);
	}
	
	// Counts unread messages in the database and toggles the badge on the host activity. The count
	// is skipped when the fragment has no activity; the cast requires MainActivity as host.
	private void showOrHideRedPoint() {
		long numberOfUnRead = db.getNumberOfUnRead(GlobalVariables.USER_ID);
		if(getActivity()!=null){
			if (numberOfUnRead > 0L) {
				((MainActivity)getActivity()).notifyHomeImageView.setVisibility(ImageView.VISIBLE);
			} else {
				((MainActivity)getActivity()).notifyHomeImageView.setVisibility(ImageView.GONE);
			}
		}
		
	}
	
	// Requests campaign adverts; the reply is handled in getCallBack under CODE_GET_ADS.
	private void getAdvertisements() {
		String url = "http://backend.example:10008"
				+ "/HiTCC_Backend/MaintainAdvert/get_advertisements.aspx?login_id="
				+ GlobalVariables.LOGIN_USERNAME + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&type=" + "campaign" + "&company_code=" + "3";

		HttpUtils.doGet(getActivity(), url, CODE_GET_ADS, this, "");
	}
	
	// Reports the click to the backend and passes advPath through, so the three-argument
	// getCallBack can open the advert page.
	private void clickAdvertisements(String advId,String advPath) {
		
		String url = "http://backend.example:10008"
				+ "/HiTCC_Backend/MaintainAdvert/click_advertisement.aspx?login_id="
				+ GlobalVariables.LOGIN_USERNAME + "&access_token="
				+ GlobalVariables.LOGIN_TOKEN + "&adv_id=" + advId;

		HttpUtils.doGet(getActivity(), url, CODE_CLICK_ADS, this,
				"",advPath);
	}
	
	@Override
	public void getCallBack(int resultCode, String result) {
		// A reply that is not JSON or lacks a key is caught and only printed, leaving the screen
		// unchanged.
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if ("OK".equalsIgnoreCase(status)) {
				if (resultCode == CODE_GET_ADS) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("advertisements");
					// All three lists are cleared together so they stay the same length as the
					// banner.
					ids.clear();
					images.clear();
					urls.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.optJSONObject(i);
						String advId = jsonObject.getString("adv_id");// id
						String advPhoto = jsonObject.getString("adv_photo");
						String url = jsonObject.getString("adv_path");
						ids.add(advId);
						images.add(advPhoto);
						urls.add(url);
					}
					// With no adverts the banner is hidden and setViewPager is not called.
					if(jsonArray.length()>0){
						adsLayout.setVisibility(LinearLayout.VISIBLE);
						setViewPager();
					}else{
						adsLayout.setVisibility(LinearLayout.GONE);
					}
				}
				if (resultCode == ADDFRIEND){
					MyToast.showToast(getActivity(), getActivity().getResources().getString(com.diigiiwings.tccproject.R.string.invitationSended));
				}
			} else if (status.equalsIgnoreCase("FAIL")) {
				String message = jsonObject.getString("description");
				if(message.equalsIgnoreCase("Your token is wrong!")){
					tokenWrong(message);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getCallBack(int resultCode, String result,String adv_path) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Any status other than FAIL opens the advert page with the stored path.
			if(jsonObject.getString("status").equalsIgnoreCase("FAIL")){
				String message = jsonObject.getString("description");
				if(message.equalsIgnoreCase("Your token is wrong!")){
					tokenWrong(message);
				}
			}else{
				Intent intent = new Intent(getActivity(), AdsActivity.class);
				intent.putExtra("adv_path", adv_path);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// Builds one image view and one dot per advert. Dot 0 starts disabled to mark the current
	// page; the page listener moves that state as pages change.
	private void setViewPager() {
		pointLayout.removeAllViews();
		imageViews.clear();
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			imageViews.add(imageView);
			View view = new View(getActivity());
			// Dot ids equal their index.
			view.setId(i);
			view.setBackgroundResource(com.diigiiwings.tccproject.R.drawable.ads_point);
			if(i == 0){
				view.setEnabled(false);
			}else{
				view.setEnabled(true);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// Dots are square, sized from a dimension resource, with 2 px side margins.
			lp.height = (int) getResources().getDimension(com.diigiiwings.tccproject.R.dimen.width_2_80);
			lp.width = (int) getResources().getDimension(com.diigiiwings.tccproject.R.dimen.width_2_80);
			lp.setMargins(2, 0, 2, 0);
			pointLayout.addView(view, lp);
		}
		adapter = new ViewPageAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Only page 0's image is loaded here; other pages get their image when selected.
		setAdsImage(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Remembers the previous page so its dot can be re-enabled. For example, moving from
			// page 0 to 2 disables dot 2 and enables dot 0.
			int oldPosition = 0;
			@Override
			public void onPageSelected(int position) {
				pointLayout.getChildAt(position).setEnabled(false);
				pointLayout.getChildAt(oldPosition).setEnabled(true);
				currrentItem = position;
				oldPosition = position;
				setAdsImage(position);
				if(viewPager != null){
					viewPager.invalidate();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				if(viewPager != null){
					viewPager.invalidate();
				}
			}
		});
	}

	// Image paths from the backend are relative and are joined to the backend root.
	private void setAdsImage(int position) {
		imageLoader.displayImage(
				"http://backend.example:10008/HiTCC_Backend"+images.get(position),
				imageViews.get(position), GlobalFunctions.options4);
	}
	
	/**
	 * viewpager的adapter
	 *
	 */
	private class ViewPageAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view = imageViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickAdvertisements(ids.get(position), urls.get(position));
				}
			});
			
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity comparison is enough.
			return view == object;
		}
	}
	// Logs the user out: shows a token-error toast and clears the token, type and password in
	// "identity" (commit writes synchronously). It then disconnects XMPP, deletes the local user
	// and friends, and stops push. Finally it opens login and finishes all activities.
	private void tokenWrong(String message) {
		MyToast.showToast(getActivity(),
				getResources().getString(com.diigiiwings.tccproject.R.string.token_error));
		SharedPreferences preferences = getActivity().getSharedPreferences("identity", 0);
		preferences.edit().putString("token", "").putString("type", "")
				.putString("company_user_pwd", "").commit();
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		
		XmppConnectionManager.getInstance().disconnect();
		GlobalVariables.LOGIN_USER_PWD = "";
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		PushManager.stopWork(getActivity());
		
		

		Intent intent = new Intent(getActivity(), LoginActivity.class);

		startActivity(intent);
		ActivityManager.finishAll();
	}
	
	// Each row gets one delete item, index 0 in the menu click handler, 90 dp wide with white
	// text.
	private void createSwipeMenuCreator() {
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity());
				deleteItem.setBackground(com.diigiiwings.tccproject.R.color.btndelete);
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle(com.diigiiwings.tccproject.R.string.delete);
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		
	}
	
	// Converts dp to pixels with the screen density, truncating; for example 90 dp at density 2.0
	// gives 180 px.
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// result_type 1 means the scan decoded a string, 2 means it failed.
					if (bundle.getInt("result_type") == 1) {

						String result = bundle.getString("result_string");
						try {
							// The scanned string must be JSON with loginId, nickName and
							// company_code.
							friendId = new JSONObject(result).getString("loginId");
							friendName = new JSONObject(result).getString("nickName");
							String companyCode = new JSONObject(result).getString("company_code");
							// Compares the app's mode, as text, with the scanned company code. For
							// example, a mode of 3 matches "3" and sends the invite; a mismatch
							// shows a toast (duration 1 is the long length).
							if(("" + GlobalVariables.TCC_MODE).equals(companyCode)){
								addFriend();
							}else{
								Toast.makeText(getActivity(), getResources().getString(com.diigiiwings.tccproject.R.string.add_friend_failure), 1).show();;
							}
							
						} catch (Exception e) {
							// When the scan is not the expected JSON, its raw text is shown as a
							// toast.
							e.printStackTrace();
							MyToast.showToast(getActivity(), result);
						}
					} else if (bundle.getInt("result_type") == 2) {
						// Duration 0 is the short toast length.
						Toast.makeText(getActivity(), getString(com.diigiiwings.tccproject.R.string.scan_failed), 0).show();
					}
				}
			}
			break;

		
		}
	}


}

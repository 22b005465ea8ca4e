/*
 * Shows the signed-in user's friends from the local database as an alphabetically sectioned list
 * with swipe-to-delete, plus header rows that open the search, new-friend, group-chat and
 * add-friend screens. Each reload runs on a single background executor that fills alFriendsTemp
 * from a cursor. MyHandler then, on the main thread, swaps in that cursor, copies the rows into
 * alFriends (the adapter's list) and rebuilds the AlphabetIndexer that the side bar and the pinned
 * section title both use. Deletes and the invited-friends check are HTTP requests whose responses
 * come back through getCallBack, routed by request code. A local "friends" broadcast, registered
 * only between onResume and onPause, also triggers a reload.
 */
package com.valvadex.hitcc.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.MainActivity;
import com.valvadex.hitcc.adapter.ContactAdapter;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.valvadex.hitcc.util.XmppUtil;
import com.valvadex.hitcc.view.SideBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment implements GetCallBack, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Some of these codes go to startActivityForResult and are matched in onActivityResult.
	 * DELETEFRIEND and GETINVITED instead tag HTTP requests and are matched in getCallBack.
	 */
	private static final int CODE_NEWFRIEND = 0;
	private static final int DELETEFRIEND = 1;
	private static final int CODE_ADDNEWFRIEND = 2;
	private static final int CODE_SEARCH = 3;
	private static final int CODE_GROUPCHAT = 4;
	private static final int CODE_CHATROOM = 5;
	private static final int CODE_FRIEND_INFO = 6;
	private static final int GETINVITED = 7;

	private DBAdapter db;
	
	private View headerView;
	private View view;
	private LinearLayout sortKeyLayout;
	private ContactAdapter ConAdapter;
	/**
	 * Static lists shared by all instances. alFriends backs the adapter and is changed only in
	 * MyHandler on the main thread. alFriendsTemp is filled on the executor thread under its own
	 * lock before being copied over.
	 */
	public static ArrayList<ObjFriend> alFriends = new ArrayList<ObjFriend>();
	public static ArrayList<ObjFriend> alFriendsTemp = new ArrayList<ObjFriend>();
	private RelativeLayout searchLayout;
	private RelativeLayout newFriendsLayout;
	private RelativeLayout addLayout;
	private RelativeLayout groupChatLayout;

	private SwipeMenuListView listView;
	private TextView sortKey;
	private SideBar sideBar;
	/**
	 * List position of the first visible row at the previous scroll. Starting at -1 makes the
	 * first scroll past the header always set the section letter.
	 */
	private int lastFirstVisibleItem;
	private SwipeMenuCreator creator;

	private SectionIndexer indexer;
	/**
	 * Section labels for the AlphabetIndexer: 26 letters, then "#". These match the keys
	 * getFirstCharacter produces, so section index 26 is the bucket for names that do not start
	 * with a letter.
	 */
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	public ImageView notify_newFriend_imageView;

	/**
	 * Id of the friend being deleted, kept here because getCallBack receives only the request code
	 * and the response body.
	 */
	private String deleteId;

	private ListDataReceiver fr;
	private IntentFilter intentFilter;
	private LocalBroadcastManager lbm;
	/**
	 * MyHandler holds only a weak reference, so a queued message does not keep a destroyed
	 * fragment reachable.
	 */
	private Handler handler = new MyHandler(this);
	/**
	 * A single thread runs every reload in submission order, which the pending-count check in
	 * updateFriends relies on.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	@Override
	public void onDestroy() {
		// After shutdown the executor rejects new tasks, so onCreate makes a fresh one if this
		// instance is created again.
		executorService.shutdown();
		super.onDestroy();
	}
	
	/**
	 * Number of reloads queued but not yet finished. It is read and changed only while holding the
	 * fragment's lock.
	 */
	private int count = 0;
	
	/**
	 * Cursor currently backing the indexer; it is replaced and closed only in MyHandler.
	 */
	private Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (executorService.isShutdown()) {
			executorService = Executors.newSingleThreadExecutor();
		}
		
		lastFirstVisibleItem = -1;

		// The adapter wraps the static alFriends list, so it shows whatever MyHandler last copied
		// in.
		if (ConAdapter == null) {
			ConAdapter = new ContactAdapter(getActivity(), R.layout.item_contact, alFriends);
		}

		db = new DBAdapter(getActivity());
		new RefreshGetFriendsThread(getActivity()).start();;
		new GetGroupInContactThread(getActivity()).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_chat, container, false);
		headerView = inflater.inflate(R.layout.header_contact, listView, false);
		initViews();
		return view;
	}

	@Override
	public void onResume() {
		updateFriends();
		if (fr == null) {
			fr = new ListDataReceiver();
			fr.setFriendsChangeListener(new ListDataReceiver.FriendsChangeListener() {
				@Override
				public void updateFriendList() {
					updateFriends();
				}
			});
		}

		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction("friends");
		}
		
		if (lbm == null) {
			lbm = LocalBroadcastManager.getInstance(getActivity());
		}
		// Paired with the unregister in onPause, so broadcasts reload the list only while the
		// fragment is resumed.
		lbm.registerReceiver(fr, intentFilter);
		if (GlobalVariables.PUSH_NEW_FRIEND) {
			notify_newFriend_imageView.setVisibility(View.VISIBLE);
		}
		
		// Asks the server for pending invitations only when this page is the one the user sees.
		if (getUserVisibleHint()) {
			getInvitedFriend();
		}
		
		super.onResume();
	}

	@Override
	public void onPause() {
		lbm.unregisterReceiver(fr);
		super.onPause();
	}

	private void initViews() {

		addLayout = (RelativeLayout) view.findViewById(R.id.add_layout);
		addLayout.setOnClickListener(this);

		searchLayout = (RelativeLayout) headerView.findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(this);

		newFriendsLayout = (RelativeLayout) headerView.findViewById(R.id.newFriends_layout);
		newFriendsLayout.setOnClickListener(this);

		notify_newFriend_imageView = (ImageView) headerView.findViewById(R.id.notify_newFriend_imageView);

		sortKeyLayout = (LinearLayout) view.findViewById(R.id.sortKeyLayout);
		sortKey = (TextView) view.findViewById(R.id.sortKey);

		groupChatLayout = (RelativeLayout) headerView.findViewById(R.id.groupChats_layout);
		groupChatLayout.setOnClickListener(this);

		listView = (SwipeMenuListView) view.findViewById(R.id.contactsList);
		// The header occupies list position 0, so every data row sits at its list position minus
		// one.
		listView.addHeaderView(headerView);
		listView.setAdapter(ConAdapter);

		createSwipeMenuCreator();
		listView.setMenuCreator(creator);
		listView.setOnItemClickListener(this);

		// set SwipeListener
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item: the delete button built in
				// createSwipeMenuCreator.
				switch (index) {
				case 0:
					final String id = alFriends.get(position).getFriend_id();
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
							.setTitle(getResources().getString(R.string.deleteFriend))
							.setMessage(getResources().getString(R.string.suredeleteFriend))
							.setPositiveButton(getResources().getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The delete request is sent only after the user
											// confirms.
											deleteFriend(id);
										}
									})
							.setNegativeButton(getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									})
							.create();
					alertDialog.show();
					break;
				}
				return false;
			}
		});

		setUpFriendListView();

		sideBar = (SideBar) view.findViewById(R.id.sideBar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				if (indexer == null || cursor == null) {
					return;
				}
				// Maps the touched letter to its section index; for example, "C" gives 2.
				int section = s.charAt(0) - 'A';
				int position = indexer.getPositionForSection(section);
				// the last letter's section ends with the list
				int prePostition = "Z".equals(s) ? cursor.getCount() : indexer.getPositionForSection(section + 1);
				if (prePostition != position) {
					// Adds one to skip the header row.
					listView.setSelection(position + 1);
				}
				if (section == alphabet.length()) {

				}
			}
		});

	}

	void deleteFriend(String id) {
		// getCallBack reads this id to remove the friend locally once the server answers.
		deleteId = id;
		String url2 = "http://backend.example:10008/Backend/ContactManagement/update_friendship_status.aspx?login_id="
				+ GlobalVariables.LOGIN_ID + "&access_token=" + GlobalVariables.LOGIN_TOKEN + "&sender_id="
				+ GlobalVariables.LOGIN_ID + "&receiver_id=" + id + "&status=cancel" + "&user_id="
				+ GlobalVariables.USER_ID;
		// The response returns to getCallBack tagged DELETEFRIEND, with a loading message shown
		// meanwhile.
		HttpUtils.doGet(getActivity(), url2, DELETEFRIEND, this, getResources().getString(R.string.loading));
	}

	/**
	 * Queues a reload and collapses bursts into one. Each call raises count, and each task reloads
	 * only if count is 1, meaning no later task is waiting. With three quick calls count reaches
	 * 3: the first two tasks see 3 and 2 and only decrement, and the third sees 1 and does the
	 * single reload.
	 */
	private void updateFriends() {
		synchronized (this) {
			count ++;
		}
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Only the last pending refresh reloads the friends from the database
				boolean last;
				synchronized (ContactFragment.this) {
					last = count == 1;
				}
				if (last) {
					db.open();
					Cursor cursor = db.friendsCursorGet();
					if (cursor != null) {
						synchronized (alFriendsTemp) {
						alFriendsTemp.clear();
						
						while (cursor.moveToNext()) {
							ObjFriend objFriend = new ObjFriend();
							// Column 0 serves as both the friend id and the login id. Column 4 is
							// the pinyin, which also keys the AlphabetIndexer built in MyHandler.
							objFriend.setFriend_id(cursor.getString(0));
							objFriend.setLoginId(cursor.getString(0));
							objFriend.setName(cursor.getString(1));
							objFriend.setNickName(cursor.getString(2));
							objFriend.setImgUrl(cursor.getString(3));
							objFriend.setFriend_pinyin(cursor.getString(4));
							objFriend.setUser_id(cursor.getString(5));
							// Rows are grouped into sections by this first letter.
							objFriend.setSortKey(getFirstCharacter(objFriend.getFriend_pinyin()));
							alFriendsTemp.add(objFriend);
						}
						}
					}	
					// Posts the cursor (null if the query gave none) to MyHandler, which keeps it
					// open as the indexer's source. The cursor is not closed here.
					handler.obtainMessage(0, cursor).sendToTarget();
				} 
				synchronized (ContactFragment.this) {
					// Decremented whether or not this task reloaded, so a later task can see count
					// reach 1.
					count --;
				}
				
			}
		});
	}

	private void setUpFriendListView() {

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position 0 is the header, where no section title is shown.
				if (firstVisibleItem == 0) {
					sortKeyLayout.setVisibility(View.GONE);
				} else {
					sortKeyLayout.setVisibility(View.VISIBLE);
					// Subtracts one to turn the list position into a cursor row.
					int section = indexer.getSectionForPosition(firstVisibleItem - 1);
					// nextSecPosition is a cursor row. Equality with firstVisibleItem therefore
					// means the row just below the top one starts the next section, so the top row
					// is the last of its section.
					int nextSecPosition = indexer.getPositionForSection(+section + 1);
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sortKeyLayout.getLayoutParams();
					// Resets the offset and the letter only when the top row changes, not on every
					// pixel of scrolling.
					if (firstVisibleItem != lastFirstVisibleItem) {
						mlp.topMargin = 0;
						sortKeyLayout.setLayoutParams(mlp);
						sortKey.setText(String.valueOf(alphabet.charAt(section)));
					}
					if (nextSecPosition == firstVisibleItem) {
						View childView = view.getChildAt(0);
						if (childView != null) {
							int titleHeight = sortKeyLayout.getHeight();
							int bottom = childView.getBottom();
							// Pushes the pinned title up as the last row of a section scrolls out.
							// With a 40px title and a top row whose bottom is at 25px, topMargin
							// becomes -15.
							if (bottom < titleHeight) {
								float pushedDistance = bottom - titleHeight;
								mlp.topMargin = (int) pushedDistance;
								sortKeyLayout.setLayoutParams(mlp);
							} else {
								if (mlp.topMargin != 0) {
									mlp.topMargin = 0;
									sortKeyLayout.setLayoutParams(mlp);
								}
							}
						}

					}

					lastFirstVisibleItem = firstVisibleItem;
				}
			}
		});

	}

	/**
	 * Returns the upper-cased first character when it is a letter A-Z, and "#" otherwise. For
	 * example, "zhao" gives "Z", while "3d" and "" both give "#". A null string throws.
	 */
	private String getFirstCharacter(String string) {
		if (string.length() > 0) {
			String sKey = string.substring(0, 1).toUpperCase(Locale.getDefault());
			if (sKey.matches("[A-Z]"))
				return sKey;
		}
		return "#";
	}

	@Override
	public void getCallBack(int resultCode, String result) {

		// A delete is applied locally on "ok", and also on FAIL with the no-record description,
		// since the server then holds no friendship either. In both cases the list reloads and,
		// when an XMPP connection exists, the user is removed from the roster.
		if (resultCode == DELETEFRIEND) {
			XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
			try {
				JSONObject response = new JSONObject(result);
				String status = response.getString("status");
				if (status.equalsIgnoreCase("ok")) {
					db.FriendDeleteById(deleteId);
					updateFriends();
					if (conn == null) {
						return;
					}
					Roster roster = conn.getRoster();
					XmppUtil.removeUser(conn, roster, deleteId);
				} else if (status.equalsIgnoreCase("FAIL")) {
					String description = response.getString("description");
					// An invalid token sends the user back to login through tokenWrong.
					if (description.equalsIgnoreCase("Your token is wrong!")) {
						tokenWrong(getActivity().getResources().getString(R.string.token_error));
					} else if (description.equalsIgnoreCase((getResources().getString(R.string.No_Record_found)))) {
						db.FriendDeleteById(deleteId);
						updateFriends();
						if (conn != null) {
							Roster roster = conn.getRoster();
							XmppUtil.removeUser(conn, roster, deleteId);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// A non-empty "friends" array of invitations shows the new-friend dot and an empty one
		// hides it. Unparsable JSON also hides it.
		if (resultCode == GETINVITED) {
			try {
				JSONObject response = new JSONObject(result);
				String status = response.getString("status");
				if (status.equalsIgnoreCase("ok")) {
					JSONArray array = response.getJSONArray("friends");
					int size = 0;
					if (array !=null) {
						size = array.length();
					}
					if (size > 0 ) {
						notify_newFriend_imageView.setVisibility(View.VISIBLE);
					} else {
						notify_newFriend_imageView.setVisibility(View.GONE);
					}
				} else if (status.equalsIgnoreCase("FAIL")) {
					response.getString("description");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				notify_newFriend_imageView.setVisibility(View.GONE);
			}
			
		}

	}

	/**
	 * Signs the user out. It shows the message, blanks the stored token, type and password, and
	 * drops the XMPP connection. It then deletes the local user and friend rows, stops push, opens
	 * login and finishes every activity tracked by ActivityManager.
	 */
	protected void tokenWrong(String string) {
		MyToast.showToast(getActivity(), string);
		SharedPreferences pref = getActivity().getSharedPreferences("identity", Context.MODE_PRIVATE);
		pref.edit().putString("token", "").putString("type", "").putString("company_user_pwd", "").commit();
		GlobalVariables.IS_RUNNING = false;
		GlobalVariables.LOGIN_USER_PWD = null;
		XmppConnectionManager.getInstance().disconnect();

		GlobalVariables.LOGIN_USER_PWD = "";
		db.deleteUser();
		db.friendsDeleteAllByLoginId();
		PushManager.stopWork(getActivity());
		
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		getActivity().startActivity(intent);
		ActivityManager.finishAll();
	}

	/**
	 * Each header row opens its screen for a result, which onActivityResult handles.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search_layout:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivityForResult(intent, CODE_SEARCH);
			break;
		case R.id.add_layout:
			Intent intent3 = new Intent(getActivity(), AddMoreFriendSearchActivity.class);
			startActivityForResult(intent3, CODE_ADDNEWFRIEND);
			break;
		case R.id.newFriends_layout:
			Intent intent4 = new Intent(getActivity(), NewFriendActivity.class);
			startActivityForResult(intent4, CODE_NEWFRIEND);
			// Opening the new-friend screen clears both the header dot and the main tab's dot,
			// along with the pending flag that onResume checks.
			notify_newFriend_imageView.setVisibility(View.GONE);
			((MainActivity)getActivity()).notifyChatImageView.setVisibility(View.GONE);
			GlobalVariables.PUSH_NEW_FRIEND = false;
			break;
		case R.id.groupChats_layout:
			Intent intent6 = new Intent(getActivity(), GroupChatListActivity.class);
			startActivityForResult(intent6, CODE_GROUPCHAT);
			break;
		}

	}

	/**
	 * A return from the chat room always switches to the home tab. Returns from search, group chat
	 * and friend info switch only if their result asks to. Any other code, such as from the
	 * new-friend or add-friend screens, reloads the list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CODE_CHATROOM) {
			((MainActivity) getActivity()).setChioceItem(com.makeramen.R.id.home);
		} else if (requestCode == CODE_SEARCH) {
			skipToHomeFrament(data);
		} else if (requestCode == CODE_GROUPCHAT) {
			skipToHomeFrament(data);
		} else if (requestCode == CODE_FRIEND_INFO) {
			skipToHomeFrament(data);
		} else {
			updateFriends();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so data rows sit one index lower in alFriends.
		if (position >= 1) {
			ObjFriend objFriend = alFriends.get(position - 1);
			ObjUser objUser = new ObjUser();
			objUser.setLoginId(objFriend.getFriend_id());
			objUser.setName(objFriend.getName());
			objUser.setNickName(objFriend.getNickName());
			objUser.setImgUrl(objFriend.getImgUrl());
			objUser.setUser_id(objFriend.getUser_id());
			Intent intent = new Intent(getActivity(), GroupFriendInfoActivity.class);
			intent.putExtra("object", objUser);
			// The friend's fields travel as an ObjUser in the "object" extra.
			startActivityForResult(intent, CODE_FRIEND_INFO);
		}

	}

	/**
	 * Switches to the home tab when a result came back whose "flag" extra is false or absent,
	 * since getBoolean defaults to false. A null result changes nothing.
	 */
	private void skipToHomeFrament(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			boolean flag = bundle.getBoolean("flag");
			if (!flag) {
				((MainActivity) getActivity()).setChioceItem(com.makeramen.R.id.home);
			}
		}
	}

	/**
	 * Builds one 90dp-wide delete button per row. Its index 0 is what the menu click listener
	 * checks.
	 */
	private void createSwipeMenuCreator() {
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create the delete item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// set item background
				openItem.setBackground(R.color.btndelete);
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle(R.string.delete);
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
	}

	/**
	 * Converts dp to pixels using the screen density; for example, 90dp at density 2.0 gives 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * Asks for friends in the "invited" state. The reply reaches getCallBack as GETINVITED, with
	 * no loading message shown.
	 */
	void getInvitedFriend() {
		String url = "http://backend.example:10008/Backend/ContactManagement/get_friends.aspx?login_id="
				+ GlobalVariables.LOGIN_USERNAME + "&access_token=" + GlobalVariables.LOGIN_TOKEN + "&type="
				+ "invited" + "&user_id=" + GlobalVariables.USER_ID;
		HttpUtils.doGet(getActivity(), url, GETINVITED, this, null);
	}
	
	/**
	 * Runs on the thread whose looper it was created with and applies a finished reload.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ContactFragment> mFragment;

		MyHandler(ContactFragment fragment) {
			mFragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactFragment contactFragment = mFragment.get();
			if (contactFragment != null) {
				if (msg.obj != null) {
					// Closes the previous cursor unless the same one came back, so only the
					// current cursor stays open.
					if (contactFragment.cursor != null && contactFragment.cursor != msg.obj) {
						contactFragment.cursor.close();
					}
					contactFragment.cursor = (Cursor) msg.obj;
				}
				// Locked so the copy cannot interleave with the executor rebuilding alFriendsTemp.
				synchronized (alFriendsTemp) {
					alFriends.clear();
					alFriends.addAll(alFriendsTemp);
				}
				// Indexes column 4, the pinyin column, against the 27-label alphabet, and gives
				// the indexer to the adapter before refreshing it.
				contactFragment.indexer = new AlphabetIndexer(contactFragment.cursor, 4, contactFragment.alphabet);
				contactFragment.ConAdapter.setIndexer(contactFragment.indexer);
				contactFragment.ConAdapter.notifyDataSetChanged();
			}
		}
	}

}

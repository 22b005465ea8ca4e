/*
 * Background service that holds the user's XMPP session. onStartCommand stores the instance and
 * starts a worker thread that connects, logs in, registers single-chat, group-chat, connection and
 * invitation listeners, announces presence and joins every known group room. For each room it
 * joins, it asks the admin account for messages since the newest stored one, or the last hour.
 * joinGroups repeats the joining on a new thread. An invitation triggers a group refresh, a join
 * and a notification. onDestroy removes the group listener and disconnects.
 */
package com.valvadex.hitcc.service;

import java.util.ArrayList;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.MainActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.chat.ChatDataManager;
import com.valvadex.hitcc.chat.HomeGetGroupsThread;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.listener.CheckConnectionListener;
import com.valvadex.hitcc.listener.FriendsPacketListener;
import com.valvadex.hitcc.listener.ImGroupChatListener;
import com.valvadex.hitcc.listener.ImSingleChatListener;
import com.valvadex.hitcc.model.ObjChat;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.valvadex.hitcc.util.XmppUtil;
import com.makeramen.R;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

@SuppressWarnings("static-access")
public class IMChatService extends Service implements GetCallBack {

	private XmppConnectionManager mXmppConnectionManager;
	private XMPPConnection mXMPPConnection;
	private CheckConnectionListener checkConnectionListener;
	private FriendsPacketListener friendsPacketListener;
	ImGroupChatListener imGroupChatListener;
	/**
	 * Returned by onBind; callers cast it to MyBinder and call getService to reach this instance.
	 */
	private final IBinder binder = new MyBinder();
	private String mUserName;
	private final int NOTIFY_NEW_MSG = 21;
	/**
	 * Set on every start command and never cleared here, so getInstance returns null only before
	 * the first start.
	 */
	private static IMChatService mInstance = null;

	@Override
	public void getCallBack(int resultCode, String result) {

	}

	public class MyBinder extends Binder {
		public IMChatService getService() {
			return IMChatService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static IMChatService getInstance() {
		return mInstance;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A later startService runs this again, and each run builds a fresh group listener and
		// starts another connect thread.
		mInstance = this;
		mUserName = GlobalVariables.USER_ID;
		mXmppConnectionManager = XmppConnectionManager.getInstance();
		imGroupChatListener = new ImGroupChatListener(this);
		initXMPPTask();
		return super.onStartCommand(intent, flags, startId);
	}

	private void initXMPPTask() {
		// Connecting and logging in block on the network, so they run on a new thread rather than
		// the main thread that calls onStartCommand.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					initXMPP();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	void initXMPP() {// 线程里 初始化xmpp连接
		try {

			mXmppConnectionManager
					.initialize("203.0.113.11", 5222, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		mXMPPConnection = XmppConnectionManager.getInstance().getConnection();

		// Presence stays unavailable while login and listener setup run; available is sent only at
		// the end, and only while connected.
		Presence presence = new Presence(Presence.Type.unavailable);
		mXMPPConnection.sendPacket(presence);

		loginXMPP();

		ChatManager chatmanager = mXMPPConnection.getChatManager();
		// Every chat the manager creates gets a new ImSingleChatListener, including the admin chat
		// that joinGroupRunnable creates.
		chatmanager.addChatListener(new ChatManagerListener() {
			public void chatCreated(Chat chat, boolean able) {
				chat.addMessageListener(new ImSingleChatListener(
						IMChatService.this));
			}
		});

		PacketFilter groupfilter = new MessageTypeFilter(Message.Type.groupchat);
		// This adds the field as it is now: a successful loginXMPP replaced the instance made in
		// onStartCommand, and this newer one is the one onDestroy later removes.
		mXMPPConnection.addPacketListener(imGroupChatListener, groupfilter);

		if (XmppConnectionManager.getInstance().isConnected()) {
			mXMPPConnection.sendPacket(new Presence(Presence.Type.available));
			// Room joining waits for server replies, so it runs here on this worker thread, not on
			// the main thread.
			joinGroupRunnable.run();
		}
	}
	
	Handler handler =new Handler();

	/**
	 * Joins the rooms of ChatDataManager.GROUP_CHAT_ROOMS again, as after login: the server drops a
	 * user from its rooms with the connection (ReConnectService and CheckConnectionListener call it).
	 */
	public void joinGroups() {
		new Thread(joinGroupRunnable).start();
	}
	
	
	/**
	 * Reads the current connection on each run, so after a reconnect it uses the new one; with no
	 * connection it does nothing. The rooms come from ChatDataManager.GROUP_CHAT_ROOMS and are
	 * joined passing mUserName.
	 */
	Runnable joinGroupRunnable =new Runnable() {
		@Override
		public void run() {
			mXMPPConnection = XmppConnectionManager.getInstance().getConnection();
			if (mXMPPConnection != null) {
				
				// One chat with the admin account carries every room's history request below.
				final Chat chat = mXMPPConnection.getChatManager()
						.createChat("admin@203.0.113.11", null);
				// Opened once here and then read by each room's request thread.
				DBAdapter db = new DBAdapter(IMChatService.this);
				db.open();
				// A failure in one room is logged and skipped, so the remaining rooms still join. A copy:
				// the groups threads refill the shared list meanwhile.
				for (final ObjChatRoom groupChatRoom : new ArrayList<ObjChatRoom>(ChatDataManager.GROUP_CHAT_ROOMS)) {
					try {
						MultiUserChat muc = XmppUtil.receiveTojoinRoom(
								mXMPPConnection, groupChatRoom.getChatRoomId(),
								mUserName);
						// imGroupChatListener already gets every room's messages (connection-wide groupchat
						// filter); Smack keeps one filter per listener, so adding it per room would narrow it.
						Log.e("IMChatService",
								"加入" + groupChatRoom.getChatRoomName()
										+ "聊天室成功");
						// Each room's database read and send run on their own thread, keeping them
						// off the joining thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The newest stored message for this room and user; its createTime
								// becomes the start of the requested window.
								ObjChat objChat = db.getLastestChat(groupChatRoom.getChatRoomId(), GlobalVariables.USER_ID);
								// Example: room r1 with no stored chat, and both clock reads at
								// 1000000000 ms, gives
								// {roomName:r1,startTime:996400000,endTime:1000000000}. The values
								// are unquoted.
								StringBuffer request = new StringBuffer();
								try {
									request.append("{roomName:" + groupChatRoom.getChatRoomId());
									if (objChat != null) {
										request.append(",startTime:" + objChat.getCreateTime());
									}else {
										// 3600*1000 ms is one hour, so a room with no history asks
										// only for its last hour.
										request.append(",startTime:" + (System.currentTimeMillis()-3600*1000));
									}
									request.append(",endTime:" + System.currentTimeMillis() + "}");
									if (chat != null) {
										chat.sendMessage(request.toString());
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					} catch (Exception e) {
						Log.e("IMChatService", "加入"
								+ groupChatRoom.getChatRoomName() + "聊天室出错");
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * A checkConnectionListener left from an earlier login is removed first, so logging in again
	 * does not stack connection listeners.
	 */
	void loginXMPP() {
		try {
			if (checkConnectionListener != null) {
				mXMPPConnection.removeConnectionListener(checkConnectionListener);
				checkConnectionListener = null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
		// Logs in with the USER_ID captured at start and the shared OPEN_FIRE_PWD. A thrown error
		// and a failed authentication both end in stopSelf.
		mXMPPConnection.login(mUserName, GlobalVariables.OPEN_FIRE_PWD);
		if (mXMPPConnection.isAuthenticated()) {
			checkConnectionListener = new CheckConnectionListener(IMChatService.this);
			mXMPPConnection.addConnectionListener(checkConnectionListener);
			friendsPacketListener = new FriendsPacketListener(IMChatService.this);
			imGroupChatListener = new ImGroupChatListener(IMChatService.this);
			// Invitations are accepted without asking. The group list is refreshed on a
			// HomeGetGroupsThread, the room is joined by the part of its address before @ (r1@conf
			// gives r1), and a notification is shown.
			MultiUserChat.addInvitationListener(mXMPPConnection,
					new InvitationListener() {
						@Override
						public void invitationReceived(Connection conn,
								String room, String inviter, String reason,
								String password, Message message) {
							new HomeGetGroupsThread(getApplicationContext())
									.start();
							MultiUserChat muc = XmppUtil.receiveTojoinRoom(
									conn, room.split("@")[0], mUserName);
							showNotice("You have been invited to a group");
						}
					});
			Log.d("IMChatService", " 连接openfire成功");
		} else {
			Log.d("IMChatService", " 连接openfire失败");
			// stopSelf lets the system destroy the service, and onDestroy then disconnects.
			IMChatService.this.stopSelf();
		}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("IMChatService e", " 连接openfire失败");
			IMChatService.this.stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		// Disconnect sits in finally, so it runs even when removing the listener throws, for
		// example on a null connection.
		try {
			//移除packetlistener
			if (imGroupChatListener != null) {
				XmppConnectionManager.getInstance().getConnection().removePacketListener(imGroupChatListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			XmppConnectionManager.getInstance().disconnect();
		}
		Log.v("IMChatService", "destory");
		super.onDestroy();
	}

	public void showNotice(String msgcontent) {
		String appName = "Hi-TCC";
		int reIconId = R.drawable.ic_launcher;
		// type is fixed at 3, so case 3's icon and app name are the ones used.
		int type = 3;
		switch (type) {
		case 0:
			reIconId = R.drawable.ic_launcher;
			appName = "Hi-TCC";
			break;
		case 2:
			reIconId = com.diigiiwings.tccproject.R.drawable.sar_ic_launcher;
			appName = "Hi-SAR";
			break;
		case 3:
			reIconId = com.diigiiwings.tccproject.R.drawable.mp_ic_launcher;
			appName = "Manpower";
			break;
		case 4:
			reIconId = com.diigiiwings.tccproject.R.drawable.cms_ic_launcher;
			appName = "AegisCMS";
			break;
		case 5:
			reIconId = com.diigiiwings.tccproject.R.drawable.rm_ic_launcher;
			appName = "Aegis";
			break;

		}

        CharSequence tickerText = msgcontent;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		Notification notification;
		mBuilder.setWhen(System.currentTimeMillis()).setTicker(msgcontent)
				.setSmallIcon(reIconId);

		Intent intent;
		// IS_RUNNING, which sign-out in SettingActivity clears, decides whether a tap opens
		// MainActivity or LoginActivity.
		if(GlobalVariables.IS_RUNNING){
			intent = new Intent(this, MainActivity.class);
		}else{
			intent = new Intent(this, LoginActivity.class);
		}
		
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notification = mBuilder.build();
		notification.setLatestEventInfo(this, appName, tickerText,
				mPendingIntent);
		// FLAG_AUTO_CANCEL dismisses the notification on tap. The fixed id NOTIFY_NEW_MSG (21)
		// makes each new notice replace the previous one.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFY_NEW_MSG, notification);
	}

}

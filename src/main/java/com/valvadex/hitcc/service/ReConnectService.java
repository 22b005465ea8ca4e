package com.valvadex.hitcc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.XmppConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * Brings the XMPP connection back after it drops. Started 5 s after IMChatService (MainActivity)
 * and stopped with it on sign-out. Every CHECK_INTERVAL it looks at the connection while the main
 * screen runs (GlobalVariables.IS_RUNNING) and the network is up: a dropped connection is
 * connected and logged in again as IMChatService does, and its group rooms are joined again; when
 * there is no connection at all, IMChatService is started again to open one. After sign-out the
 * service stops itself.
 */
public class ReConnectService extends Service {
	private static final long CHECK_INTERVAL = 10000;
	private final Handler handler = new Handler();
	private volatile boolean reconnecting = false;

	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			if (!GlobalVariables.IS_RUNNING) {
				stopSelf();
				return;
			}
			checkConnection();
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(checkRunnable);
		handler.postDelayed(checkRunnable, CHECK_INTERVAL);
		return START_STICKY;
	}

	private void checkConnection() {
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		if (reconnecting || !GlobalFunctions.isNetworkAvailable(this)
				|| (connection != null && connection.isConnected() && connection.isAuthenticated())) {
			return;
		}
		if (connection == null) {
			startService(new Intent(this, IMChatService.class));
			return;
		}
		reconnecting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				reconnect();
				reconnecting = false;
			}
		}).start();
	}

	private void reconnect() {
		try {
			XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
			if (connection == null) {
				return;
			}
			if (!connection.isConnected()) {
				connection.connect();
			}
			if (!connection.isAuthenticated()) {
				connection.login(GlobalVariables.USER_ID, GlobalVariables.OPEN_FIRE_PWD);
			}
			connection.sendPacket(new Presence(Presence.Type.available));
			IMChatService chatService = IMChatService.getInstance();
			if (chatService != null) {
				chatService.joinGroups();
			}
			Log.d("ReConnectService", "reconnected");
		} catch (Exception e) {
			Log.d("ReConnectService", "reconnect failed: " + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkRunnable);
		super.onDestroy();
	}
}

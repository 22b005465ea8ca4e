package com.valvadex.hitcc.job.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.MainActivity;
import com.valvadex.hitcc.job.home.JobDBAdapter;
import com.valvadex.hitcc.job.model.ObjNotif;
import com.valvadex.hitcc.job.model.ObjPushNotif;
import com.valvadex.hitcc.util.GlobalVariables;

public class GlobalFunctions {
	/**
	 * Told the GCM registration id (or "" after unregistering) by GCMIntentService. The id becomes
	 * the device id (GlobalVariables.userId) that the login saves as "gcmID".
	 */
	public static GCMCallbackListener mListener = new GCMCallbackListener() {
		@Override
		public void GCMCallback(String deviceId) {
			GlobalVariables.userId = deviceId;
		}
	};

	/**
	 * Decodes a Base64 image string (as the job services send staff photos); null when the text
	 * is empty or no image.
	 */
	public Bitmap stringtoBitmap(String string) {
		if (string == null || string.equals("") || string.equals("null")) {
			return null;
		}
		try {
			byte[] bitmapArray = android.util.Base64.decode(string, android.util.Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows a push message (extra "message" of the GCM intent) as a notification that opens the
	 * app: MainActivity while it runs, LoginActivity otherwise. withSound adds the default
	 * sound, vibration and light. The message is also kept in the job notification list
	 * (JobDBAdapter), as unread, under its "notification_id" and "notification_type" extras when
	 * given, and marked as a "job" push, which the list clears when it opens.
	 */
	public void generateNotification(Context context, Intent intent, boolean withSound) {
		String message = intent == null ? null : intent.getStringExtra("message");
		if (message == null || message.equals("")) {
			message = "You have received a new message.";
		}
		keepJobNotification(context, intent, message);
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());

		Intent notificationIntent;
		if (GlobalVariables.IS_RUNNING) {
			notificationIntent = new Intent(context, MainActivity.class);
		} else {
			notificationIntent = new Intent(context, LoginActivity.class);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher).setTicker(message)
				.setWhen(System.currentTimeMillis()).setContentTitle(appName)
				.setContentText(message).setContentIntent(contentIntent).setAutoCancel(true);
		if (withSound) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(GlobalVariables.NOTIFY_ID, builder.build());
	}

	private void keepJobNotification(Context context, Intent intent, String message) {
		String id = intent == null ? null : intent.getStringExtra("notification_id");
		if (id == null || id.equals("")) {
			id = String.valueOf(System.currentTimeMillis());
		}
		ObjNotif notif = new ObjNotif();
		notif.setID(id);
		notif.setContent(message);
		notif.setTime(System.currentTimeMillis());
		notif.setStatus("n");
		notif.setFav("n");
		String type = intent == null ? null : intent.getStringExtra("notification_type");
		if (type != null && type.matches("\\d+")) {
			notif.setType(Integer.parseInt(type));
		}
		ObjPushNotif push = new ObjPushNotif();
		push.setId(id);
		push.setType("job");
		JobDBAdapter db = new JobDBAdapter(context);
		db.open();
		if (!db.isHasFav(id)) {
			db.insertNotif(notif);
		}
		db.pushNotifDelete("job");
		db.pushNotifInsert(push);
		db.close();
	}
}

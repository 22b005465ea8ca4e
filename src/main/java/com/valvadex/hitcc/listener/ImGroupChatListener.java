/*
 * Handles incoming group-chat packets. Each non-empty body is parsed as JSON, and text, image,
 * audio or file messages from other users are stored through DBAdapter, skipping any whose chatId
 * is already stored. The existing room row is then refreshed, two local broadcasts tell the chat
 * screens to reload, and a notification is posted while the app runs in the background.
 * sendBroadcastToRefreshChat relies on lbm, which processPacket assigns.
 */
package com.valvadex.hitcc.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.MainActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.model.ObjChat;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.util.GlobalVariables;
import com.makeramen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

// 群组消息处理监听类
public class ImGroupChatListener implements PacketListener
{
	private Context context; // 上下文
	private DBAdapter db; // 数据处理
	LocalBroadcastManager lbm; // 广播
	private static long time_interval = 300000;// 五分钟，超过则显示时间
	/**
	 * Fixed notification id, so each new notice replaces the previous one instead of adding
	 * another.
	 */
	private final int NOTIFY_NEW_MSG = 21;
	
	public ImGroupChatListener(Context context)
	{
		this.context = context;
		this.db = new DBAdapter(context);
	}
	
	@Override
	public void processPacket(Packet packet)
	{
		// Any failure, such as a non-JSON body or a missing key, is caught below and the packet is
		// dropped.
		try
		{
			// 处理消息
			Message newMsg = (Message) packet;
			// Assigned on every packet; sendBroadcastToRefreshChat uses it, so it must be set
			// before that method runs.
			lbm = LocalBroadcastManager.getInstance(context);
			String msgBody = newMsg.getBody(); // 获取文本消息
			if(!TextUtils.isEmpty(msgBody))
			{
				Log.d("Packet get message", "收到消息" + msgBody);
				// The body must be a JSON object with chatRoomId, userid, message, chatId and
				// nickName, or getString throws.
				JSONObject obj = new JSONObject(msgBody);
				String to = obj.getString("chatRoomId"); // 接收者群名
				String from = obj.getString("userid"); // 发送者ID
				String msgcontent = obj.getString("message"); // 文本消息的内容
				// The first three characters are the type tag, e.g. "txt hello" gives "txt". A
				// message shorter than three characters throws and is dropped.
				String msgtype = msgcontent.substring(0, 3); // 文本消息的类型
				new SimpleDateFormat().format(new Date());
				String chatKey = obj.getString("chatId"); // key
				obj.getString("nickName");
				// Milliseconds. A sendTime from the sender replaces the local clock, so the gap
				// below is measured between send times.
				Long sendTime = System.currentTimeMillis(); // 默认为当前时间
				if(obj.has("sendTime"))
				{
					sendTime = obj.getLong("sendTime");
				}

				// 不能收自己的消息
				if(!from.equalsIgnoreCase(GlobalVariables.USER_ID))
				{
					db.open();
					// 图片，音频，文件，文本的消息时
					if(msgtype.equals("txt") || msgtype.equals("img") || msgtype.equals("aud") || msgtype.equals("fil"))
					{
						ObjChat msg = new ObjChat();
						msg.setChatKey(chatKey);
						// The group room id, not the sender, is stored as the friend id, so the
						// message is filed under the group conversation.
						msg.setFriendId(to);
						msg.setSenderId(from);
						msg.setReceiverId(GlobalVariables.USER_ID);
						msg.setMessage(msgcontent);
						msg.setStatus("1");
						msg.setIsReceive(true);
						msg.setIsDownLoad(false);

						// 当前正在该聊天页面
						if(GlobalVariables.CURRENT_CHAT_ID.equals(to))
						{
							msg.setIsReaded("1");
						}
						else
						{
							msg.setIsReaded("0");

						}
						msg.setCreateTime(sendTime);

						// Read before inserting, so the gap is measured against the previous
						// message and not this one.
						ObjChat objChat = db.getLastestChat(msg.getFriendId(), GlobalVariables.USER_ID);
						ObjChat chatExsit = db.chatNewMessageIdGet(msg.getChatKey());
						// 阻止重复消息插入
						if(chatExsit == null)
						{
							// The time label shows for a room's first message, or when the gap
							// exceeds 300000 ms. For example, a previous message at 1000000 and a
							// sendTime of 1400000 give 400000, so the label shows.
							if(objChat == null)
							{
								msg.setShowTime(true);
							}
							else if(sendTime - objChat.getCreateTime() > time_interval)
							{
								msg.setShowTime(true);
							}
							else
							{
								msg.setShowTime(false);
							}
							// Insert first, then update the room and broadcast, so screens that
							// reload on the broadcast see the new row.
							db.chatInsert(msg);
							updateDB(msg.getFriendId(), msgcontent);
							sendBroadcastToRefreshChat();

							if(GlobalVariables.IS_RUNNING_BACKEND)
							{
								showNotice("You have received a new message.");
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 发送更新消息的广播
	public void sendBroadcastToRefreshChat()
	{
		Intent intent1 = new Intent();
		intent1.setAction(GlobalVariables.REFRESH_CHAT_LIST_ACTION);
		intent1.setPackage(context.getPackageName());
		lbm.sendBroadcast(intent1);
		
		Intent intent2 = new Intent();
		intent2.setPackage(context.getPackageName());
		intent2.setAction(GlobalVariables.REFRESH_CHAT_MESSAGE_LIST_ACTION);
		lbm.sendBroadcast(intent2);
	}

	private void updateDB(String friendId, String msgcontent)
	{
		// Only an existing room for this user and group is updated. If none is found, the message
		// stays stored but no room row is created.
		ObjChatRoom objChatRoom = db.chatRoomGetBy(GlobalVariables.USER_ID, friendId);
		if(objChatRoom != null)
		{
			objChatRoom.setDisplay(true);
			objChatRoom.setLastMessage(msgcontent);
			objChatRoom.setUpdateTime(System.currentTimeMillis());
			if(GlobalVariables.CURRENT_CHAT_ID.equals(objChatRoom.getChatRoomId()))
			{
				objChatRoom.setRead(true);
			}
			else
			{
				objChatRoom.setRead(false);
			}
			db.chatRoomUpdate(objChatRoom);
		}
	}

	public void showNotice(String msgcontent)
	{
		CharSequence tickerText = msgcontent;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		int reIconId = R.drawable.ic_launcher;
		// The switch value is the constant 3, so the mp_ic_launcher drawable is always chosen.
		switch(3)
		{
			case 0:
				reIconId = R.drawable.ic_launcher;
				break;
			case 2:
				reIconId = com.diigiiwings.tccproject.R.drawable.sar_ic_launcher;
				break;
			case 3:
				reIconId = com.diigiiwings.tccproject.R.drawable.mp_ic_launcher;
				break;
			case 5:
				reIconId = com.diigiiwings.tccproject.R.drawable.cms_ic_launcher;
				break;
			case 6:
				reIconId = com.diigiiwings.tccproject.R.drawable.rm_ic_launcher;
				break;
			default:
				break;
		}
		mBuilder.setWhen(System.currentTimeMillis()).setTicker(msgcontent).setSmallIcon(reIconId);
		Intent intent;
		if(GlobalVariables.IS_RUNNING)
		{
			intent = new Intent(context, MainActivity.class);
		}
		else
		{
			intent = new Intent(context, LoginActivity.class);
		}
		String appName="Manpower";
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

		Notification notification = mBuilder.build();
		// Sets appName as the title, plus the text and the tap action, on the built notification.
		// FLAG_AUTO_CANCEL then removes it once tapped.
		notification.setLatestEventInfo(context, appName, tickerText, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFY_NEW_MSG, notification);
	}
}

/*
 * Handles one-to-one chat messages from Smack. processMessage receives either one JSON body or an
 * XML bundle of <message> elements. For a bundle, getBodys splits it and praseMsg stores each
 * embedded JSON. A single JSON body is routed by its three-letter type: add flags a friend
 * request, SUC records an accepted friendship as a friend and chat room, and txt/img/aud/fil
 * stores a chat message. Stored messages are skipped when their chatId already exists, and they
 * get a time label after a five-minute gap. Each stored message also updates its room and triggers
 * refresh broadcasts, plus a notification in the background. processMessage sets lbm before any
 * helper broadcasts.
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
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.service.IMChatService;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.ToHanyuPinyin;
import com.makeramen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class ImSingleChatListener implements MessageListener
{
	/**
	 * The service doubles as the Context for the database, the broadcasts and the notifications.
	 */
	private IMChatService context;
	private DBAdapter db;
	LocalBroadcastManager lbm; // 广播
	private static long time_interval = 300000;// 五分钟，超过则显示时间
	private final int NOTIFY_NEW_MSG = 21;
	
	public ImSingleChatListener(IMChatService context)
	{
		this.context = context;
		db = new DBAdapter(context);
	}
	
	/**
	 * Stores each JSON body from an XML bundle. A bad entry is caught inside the loop, so the
	 * remaining entries are still processed.
	 */
	private void praseMsg(String bodyStr)
	{
		List<String> msgs=getBodys(bodyStr);
		boolean received = false;
		db.open();
		for(int i=0;i<msgs.size();i++)
		{
			// 处理消息
			String msgBody = msgs.get(i); // 获取文本消息
			try
			{
				JSONObject obj = new JSONObject(msgBody);
				String to = obj.getString("chatRoomId"); // 接收者群名
				String from = obj.getString("userid"); // 发送者ID
				String msgcontent = obj.getString("message"); // 文本消息的内容
				// The type tag is the first three characters; a shorter message throws, and only
				// that entry is skipped.
				String msgtype = msgcontent.substring(0, 3); // 文本消息的类型
				new SimpleDateFormat().format(new Date());
				String chatKey = obj.getString("chatId"); // key
				obj.getString("nickName");
				Long sendTime = System.currentTimeMillis(); // 默认为当前时间
				if(obj.has("sendTime"))
				{
					sendTime = obj.getLong("sendTime");
				}
				// 不能收自己的消息
				if(!from.equalsIgnoreCase(GlobalVariables.USER_ID))
				{
					// 图片，音频，文件，文本的消息时
					if(msgtype.equals("txt") || msgtype.equals("img") || msgtype.equals("aud") || msgtype.equals("fil"))
					{
						ObjChat msg = new ObjChat();
						msg.setChatKey(chatKey);
						// Unlike the single-message route, the friend id here is chatRoomId, not
						// the sender.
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
						ObjChat objChat = db.getLastestChat(msg.getFriendId(), GlobalVariables.USER_ID);
						ObjChat chatExsit = db.chatNewMessageIdGet(msg.getChatKey());
						// 阻止重复消息插入
						if(chatExsit == null)
						{
							msg.setCreateTime(sendTime);
							// For example, with a previous message at 0 and a sendTime of 200000,
							// the gap of 200000 is not above 300000, so no time label shows.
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
							db.chatInsert(msg);
							// Records that at least one entry was stored, so a single notice
							// covers the whole bundle.
							received = true;
							// Only an existing room is updated; this route never creates one.
							updateDB(msg.getFriendId(), msgcontent, false);
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if(msgs!=null){
			msgs.clear();
		}
		// Sent once after the loop, even when nothing new was stored.
		sendBroadcastToRefreshChat();

		if(received && GlobalVariables.IS_RUNNING_BACKEND)
		{
			showNotice("You have received a new message.");
		}
	}

	private void readXML(String msgBodys)
	{
		praseMsg(msgBodys);
	}

	/**
	 * Returns the text between each <body> and the next </body>, in order. For example,
	 * "<body>{a}</body><body>{b}</body>" gives [{a}, {b}], and no match gives an empty list.
	 * Without DOTALL, a body that spans a line break is not matched.
	 */
	public static List getBodys(String target)
	{
		List<String> resultList = new ArrayList();
		String REGEX = "<body>(.*?)</body>";
		Pattern p = Pattern.compile(REGEX);
		Matcher m = p.matcher(target);
		while(m.find())
		{
			resultList.add(m.group(1));
		}
		return (resultList);
	}

	@Override
	public void processMessage(Chat chat, Message message)
	{
		try
		{
			// Set before either route, so praseMsg and the broadcast helpers can use it.
			lbm = LocalBroadcastManager.getInstance(context);
			String msgBody = message.getBody(); // 获取文本消息
			if(!TextUtils.isEmpty(msgBody))
			{
				
				Log.d("ImSingleChatListener", "收到消息" + msgBody);
				// A body that starts with <message after trimming is a bundle of messages and
				// takes the XML route.
				if(msgBody.trim().startsWith("<message"))
				{
					readXML(msgBody);
				}
				else
				{
					// Otherwise the body is one JSON object. A missing required key throws, and
					// the whole message is dropped.
					JSONObject obj = new JSONObject(msgBody);
					String to = obj.getString("chatRoomId"); // 接收者群名
					String from = obj.getString("userid"); // 发送者ID
					String msgcontent = obj.getString("message"); // 文本消息的内容
					String msgtype = msgcontent.substring(0, 3); // 文本消息的类型
					new SimpleDateFormat().format(new Date());
					String chatKey = obj.getString("chatId"); // key
					String nickName = obj.getString("nickName"); // nickName
					Long sendTime = System.currentTimeMillis(); // 默认为当前时间
					if(obj.has("sendTime"))
					{
						sendTime = obj.getLong("sendTime");
					}
					String userAvatar = "";
					if(obj.has("userAvatar"))
					{
						userAvatar = obj.getString("userAvatar");
					}
					db.open();
					// add friend 加好友请求
					if(msgtype.equals("add"))
					{
						// Friend request: only when the sender is not yet a friend, the screens
						// are refreshed and a global flag marks a pending request. Nothing is
						// stored.
						ObjFriend friend = db.friendsGetBy(from);
						if(friend == null)
						{
							sendBroadcastToRefreshChat();
							GlobalVariables.PUSH_NEW_FRIEND = true;
						}
					}
					else if(msgtype.equalsIgnoreCase("SUC"))
					{
						sendBroadcastToRefreshChat();
						// The arguments are swapped relative to the chat route, so the room is
						// looked up and created under chatRoomId, the same id contractUser saves
						// as the friend.
						updateDB(from, to, userAvatar, nickName, "txt we are friend, let's we chat");
						contractUser(obj);
					}
					// 图片，音频，文件，文本的消息时
					else if(msgtype.equals("txt") || msgtype.equals("img") || msgtype.equals("aud") || msgtype.equals("fil"))
					{
						ObjChat msg = new ObjChat();
						msg.setChatKey(chatKey);
						// A one-to-one conversation is keyed by the sender, and it counts as read
						// when that sender's chat is open.
						msg.setFriendId(from);
						msg.setSenderId(from);
						msg.setReceiverId(GlobalVariables.USER_ID);
						msg.setMessage(msgcontent);
						msg.setStatus("1");
						msg.setIsReceive(true);
						msg.setIsDownLoad(false);
						// 当前正在该聊天页面
						if(GlobalVariables.CURRENT_CHAT_ID.equals(from))
						{
							msg.setIsReaded("1");
						}
						else
						{
							msg.setIsReaded("0");
						}
						ObjChat objChat = db.getLastestChat(msg.getFriendId(), GlobalVariables.USER_ID);
						ObjChat chatExsit = db.chatNewMessageIdGet(msg.getChatKey());
						// 阻止重复消息插入
						if(chatExsit == null)
						{
							msg.setCreateTime(sendTime);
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
							db.chatInsert(msg);
							// Finds the room by receiver and sender, creating it under the
							// sender's id when it is absent.
							updateDB(to, from, userAvatar, nickName, msgcontent);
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
	
	private void updateDB(String friendId, String msgcontent, boolean group)
	{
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
	
	/**
	 * Builds a friend from an accepted-request payload. chatRoomId serves as both friend id and
	 * login id, nickName as both name and nickname, and the avatar defaults to empty.
	 */
	private void contractUser(JSONObject obj)
	{
		ObjFriend objFriend = new ObjFriend();
		try
		{
			String friend_id = obj.getString("chatRoomId");
			String nick_name = obj.getString("nickName");
			String name = obj.getString("nickName");
			String avatar = "";
			if(obj.has("userAvatar"))
			{
				avatar = obj.getString("userAvatar");
			}
			// 好友信息
			objFriend.setFriend_id(friend_id);
			objFriend.setLoginId(friend_id);
			objFriend.setName(name);
			objFriend.setImgUrl(avatar);
			// True only when nick_name is empty.
			if("".endsWith(nick_name))
			{
				nick_name = name;
			}
			objFriend.setNickName(nick_name);
			// The pinyin spelling of the nickname is stored upper-cased in the default locale.
			objFriend.setFriend_pinyin(ToHanyuPinyin.converterToSpell(nick_name).toUpperCase(Locale.getDefault()));
			// 存入DB
			db.open();
			db.friendsInsertOrUpdate(objFriend);
			// 发送联系人更新广播
			Intent intent1 = new Intent();
			// Two local broadcasts with the literal actions friends and UR announce the changed
			// contacts.
			intent1.setAction("friends");
			intent1.setPackage(context.getPackageName());
			lbm.sendBroadcast(intent1);
			Intent intent2 = new Intent();
			intent2.setPackage(context.getPackageName());
			intent2.setAction("UR");
			lbm.sendBroadcast(intent2);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the room row for a one-to-one message, looked up by (sendTo, sendFrom). A new room is
	 * keyed by sendFrom, marked non-group and displayed. It takes its name and avatar from the
	 * stored user record, falling back to the payload values.
	 */
	private void updateDB(String sendTo, String sendFrom, String userAvatar, String nickName, String msgcontent)
	{

		ObjChatRoom objChatRoom = db.chatRoomGetBy(sendTo, sendFrom);
		if(objChatRoom == null)
		{
			ObjUser objUser = db.userGet(sendFrom);
			objChatRoom = new ObjChatRoom();
			objChatRoom.setChatRoomId(sendFrom);
			objChatRoom.setReceiverId(GlobalVariables.USER_ID);
			if(objUser != null)
			{
				objChatRoom.setChatRoomAvator(objUser.getImgUrl());
				objChatRoom.setChatRoomName(objUser.getNickName());
			}
			else
			{
				objChatRoom.setChatRoomAvator(userAvatar);
				objChatRoom.setChatRoomName(nickName);

			}
			objChatRoom.setLastMessage(msgcontent);
			objChatRoom.setUpdateTime(new Date().getTime());
			objChatRoom.setGroup(false);
			if(GlobalVariables.CURRENT_CHAT_ID.equals(objChatRoom.getChatRoomId()))
			{
				objChatRoom.setRead(true);
			}
			else
			{
				objChatRoom.setRead(false);
			}
			objChatRoom.setDisplay(true);

			db.chatRoomInsert(objChatRoom);
		}
		else
		{

			objChatRoom.setDisplay(true);
			objChatRoom.setLastMessage(msgcontent);
			// An existing room keeps its name and avatar; only the last message, time, visibility
			// and read flag change.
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
	
	 // 发送更新消息的广播
	public void sendBroadcastToRefreshChat()
	{
		// Two broadcasts, one for the chat list and one for the open message list, both limited to
		// this package.
		Intent intent1 = new Intent();
		intent1.setAction(GlobalVariables.REFRESH_CHAT_LIST_ACTION);
		intent1.setPackage(context.getPackageName());
		lbm.sendBroadcast(intent1);
		Intent intent2 = new Intent();
		intent2.setPackage(context.getPackageName());
		intent2.setAction(GlobalVariables.REFRESH_CHAT_MESSAGE_LIST_ACTION);
		lbm.sendBroadcast(intent2);
	}
	
	public void showNotice(String msgcontent)
	{
		CharSequence tickerText = msgcontent;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		int reIconId = R.drawable.ic_launcher;
		// The switch value is the constant 3, so mp_ic_launcher is always used.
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
			case 4:
				reIconId = com.diigiiwings.tccproject.R.drawable.cms_ic_launcher;
				break;
			case 5:
				reIconId = com.diigiiwings.tccproject.R.drawable.rm_ic_launcher;
				break;
			default:
				break;
		}
		mBuilder.setWhen(System.currentTimeMillis()).setTicker(msgcontent).setSmallIcon(reIconId);
		Intent intent;
		// Tapping opens MainActivity if the app is running, otherwise LoginActivity.
		if(GlobalVariables.IS_RUNNING)
		{
			intent = new Intent(context, MainActivity.class);
		}
		else
		{
			intent = new Intent(context, LoginActivity.class);
		}
		String appName = "Manpower";
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = mBuilder.build();
		// setLatestEventInfo supplies the title, text and tap action, and FLAG_AUTO_CANCEL
		// dismisses the notice on tap. Id 21 replaces any earlier notice from either listener.
		notification.setLatestEventInfo(context, appName, tickerText, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFY_NEW_MSG, notification);
	}
}

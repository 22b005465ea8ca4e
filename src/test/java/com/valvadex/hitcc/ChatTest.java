/*
 * Exercises the app's XMPP chat under Robolectric against a local XMPP server and the in-process
 * backend: login and the chat service, reconnection, the contact list, one-to-one and group
 * messages, camera pictures, and logout when the same account logs in elsewhere. Peers are plain
 * Smack connections made by peer(). Each one adds every chat-type message it receives to one
 * shared received list, which lastReceived() and ChatMoreTest read under a lock. startApp must run
 * before a test uses the app's connection. It logs in, builds MainActivity, waits for the stored
 * groups, starts IMChatService by hand and waits for an authenticated connection. tearDown
 * disconnects every peer and the app and resets static chat state.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.chat.ChatDataManager;
import com.valvadex.hitcc.chat.ChatRoomActivity;
import com.valvadex.hitcc.chat.ContactFragment;
import com.valvadex.hitcc.chat.EnlargeImageActivity;
import com.valvadex.hitcc.chat.GroupChatActivity;
import com.valvadex.hitcc.chat.GroupFriendInfoActivity;
import com.valvadex.hitcc.chat.SearchActivity;
import com.valvadex.hitcc.job.model.FaceText;
import com.valvadex.hitcc.model.ObjChat;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.service.IMChatService;
import com.valvadex.hitcc.service.ReConnectService;
import com.valvadex.hitcc.util.FaceTextUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.XmppConnectionManager;
import com.valvadex.hitcc.view.SideBar;

import com.google.gson.JsonObject;

import backend.Backend;
import backend.Chat;
import backend.Store;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/** Chat: the XMPP connection, contacts and one-to-one messages, against prosody on 127.0.0.1:5222. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	static final String DOMAIN = "203.0.113.11";

	/**
	 * Every connection made by peer() is listed here, so tearDown can disconnect them all.
	 */
	private final List<XMPPConnection> peers = new ArrayList<XMPPConnection>();
	/**
	 * Chat-type messages from all peers are kept here in arrival order. Smack's threads add to the
	 * list, so every access locks it, and ChatMoreTest reads it by reflection under this field
	 * name.
	 */
	private final List<Message> received = new ArrayList<Message>();

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		// Pending work is settled first. Then each peer and the app's connection are closed, the
		// static group-room collection is cleared and CURRENT_CHAT_ID is set back to -1, because
		// static state outlives one test.
		TestSupport.settle();
		for (XMPPConnection c : peers) {
			c.disconnect();
		}
		XmppConnectionManager.getInstance().disconnect();
		ChatDataManager.GROUP_CHAT_ROOMS.clear();
		GlobalVariables.CURRENT_CHAT_ID = "-1";
	}

	/** The other side: a plain Smack connection logged in as the given user id, keeping the chat messages it gets. */
	XMPPConnection peer(String userId, String resource) throws Exception {
		// The connection goes to port 5222 with DOMAIN as the service name and logs in with the
		// app's shared XMPP password. The resource matters: logging the same user in with the
		// app's resource is what displaces the app's session in the logout test.
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, DOMAIN));
		c.connect();
		c.login(userId, GlobalVariables.OPEN_FIRE_PWD, resource);
		// Only Message.Type.chat passes the filter, so group-room traffic is not counted, and that
		// filter is what makes the cast to Message hold.
		c.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				synchronized (received) {
					received.add((Message) packet);
				}
			}
		}, new MessageTypeFilter(Message.Type.chat));
		peers.add(c);
		return c;
	}

	/** A message as the app's chat room sends it. */
	static String body(String from, String nick, String to, String text) throws Exception {
		// chatId is a fresh UUID on every call, so no two messages share one. message always gets
		// the txt prefix, which callers overwrite to send other types, sendTime is the current
		// epoch time in milliseconds, and is_group is the string false.
		JSONObject o = new JSONObject();
		o.put("chatRoomId", to);
		o.put("userid", from);
		o.put("chatId", UUID.randomUUID().toString());
		o.put("message", "txt" + text);
		o.put("nickName", nick);
		o.put("is_group", "false");
		o.put("sendTime", System.currentTimeMillis());
		return o.toString();
	}

	static void send(XMPPConnection from, String toUserId, String json) {
		// The message goes to the bare user id on DOMAIN, with no resource, as a chat-type message
		// whose body is the JSON text.
		Message m = new Message(toUserId + "@" + DOMAIN, Message.Type.chat);
		m.setBody(json);
		from.sendPacket(m);
	}

	/** Logs in, opens the main screen and runs the chat services it starts, until the XMPP login is done. */
	ActivityController<MainActivity> startApp(String loginId) throws Exception {
		// TestSupport.login returns the intent that follows the login screen. MainActivity built
		// from it starts IMChatService, and that service's intent is taken from the application
		// shadow and checked.
		Intent next = TestSupport.login(loginId);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(IMChatService.class.getName(), service.getComponent().getClassName());
		// the groups that the login fetched, which the service joins
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return !ChatDataManager.GROUP_CHAT_ROOMS.isEmpty();
			}
		});
		// Robolectric records started services but does not run them, so the service is created
		// and given one start command, with start id 1, here.
		Robolectric.buildService(IMChatService.class, service).create().startCommand(0, 1);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The connection may still be null when polling starts, so it is checked for null
				// before isAuthenticated.
				XMPPConnection c = XmppConnectionManager.getInstance().getConnection();
				return c != null && c.isAuthenticated();
			}
		});
		return main;
	}

	static boolean inRoom(MultiUserChat muc, String nick) {
		// Occupant JIDs end in /nick, so a suffix match finds the user. An occupant list that has
		// not arrived yet gives false.
		java.util.Iterator<String> it = muc.getOccupants();
		while (it.hasNext()) {
			if (it.next().endsWith("/" + nick)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void chatServiceLogsInJoinsGroupsAndReconnects() throws Exception {
		startApp("staff1");
		XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
		// The part before the resource must be 101@DOMAIN: staff1's XMPP user is its user id.
		assertEquals("101@" + DOMAIN, conn.getUser().split("/")[0]);

		// opsae1 in the seeded group "Event Team" (group 1) sees staff1 (nickname = user id) in the room
		final MultiUserChat muc = new MultiUserChat(peer("104", "peer"), "1@conference." + DOMAIN);
		muc.join("104");
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return inRoom(muc, "101");
			}
		});

		// ReConnectService, started five seconds after the main screen, brings a dropped connection back
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		Application app = RuntimeEnvironment.getApplication();
		Intent reconnect = shadowOf(app).getNextStartedService();
		assertEquals(ReConnectService.class.getName(), reconnect.getComponent().getClassName());
		Robolectric.buildService(ReConnectService.class, reconnect).create().startCommand(0, 1);
		// the network drops the connection under the app
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		// Closing the connection's private socket by reflection breaks the stream without any
		// logout, as a network drop would.
		socket.setAccessible(true);
		((Socket) socket.get(conn)).close();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The app must report itself disconnected and the room must no longer list 101, so
				// a later match in the room shows a fresh rejoin.
				return !XmppConnectionManager.getInstance().isConnected() && !inRoom(muc, "101");
			}
		});
		// Ten more seconds of looper time pass, so reconnect work posted with a delay in that
		// range can run.
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				XMPPConnection c = XmppConnectionManager.getInstance().getConnection();
				return c.isConnected() && c.isAuthenticated();
			}
		});

		// and back in its group's room: David's message to the group arrives and is stored
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return inRoom(muc, "101");
			}
		});
		// The room message carries chatRoomId 1, the group's id, and the app stores it under group
		// 1 for user 101 with its txt prefix.
		muc.sendMessage(body("104", "David", "1", "Back online?"));
		final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				ObjChat last = db.getLastestChat("1", "101");
				return last != null && "txtBack online?".equals(last.getMessage());
			}
		});
	}

	static String rowName(ListView list, int row) {
		// The row is built fresh and its name view is read, so callers pass row 1 for the first
		// friend when a header occupies row 0.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.name)).getText().toString();
	}

	/** Touches a letter of the side index (SideBar draws its letters top to bottom) and lets the list move. */
	private static void touchLetter(View sideBar, String letter) {
		// The touch aims at the middle of the letter's band: for index i of n letters, y = (i +
		// 0.5) / n × height. With 26 letters and a height of 520 px, index 3 gives 3.5 / 26 × 520
		// = 70 px. A letter not in the list gives index -1 and a negative y.
		float y = (Arrays.asList(SideBar.letters).indexOf(letter) + 0.5f) / SideBar.letters.length * sideBar.getHeight();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void chatTabListsFriendsAToZSearchesAndDeletesAFriend() throws Exception {
		// Only MainActivity is built, without startApp, so the contact list comes from the backend
		// without an XMPP login.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login("staff1")).setup().get();
		main.findViewById(R.id.chat).performClick();
		ShadowLooper.idleMainLooper();
		final ContactFragment contacts = (ContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		final ListView list = (ListView) contacts.getView().findViewById(R.id.contactsList);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() == 3;
			}
		});
		// the header row, then staff1's friends by name: Carol (cust1), David (opsae1)
		assertEquals("Carol", rowName(list, 1));
		assertEquals("David", rowName(list, 2));

		// the side index: touching "D" moves the list to David
		touchLetter(contacts.getView().findViewById(R.id.sideBar), "D");
		// Touching D selects position 2, David's row after the header and Carol.
		assertEquals(2, list.getSelectedItemPosition());

		// search by nickname
		contacts.getView().findViewById(R.id.search_layout).performClick();
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
		EditText key = (EditText) search.findViewById(R.id.search_editText);
		key.setText("dav");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) search.findViewById(R.id.serach_list);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("David", rowName(found, 0));

		// swipe David's row open, tap delete and confirm: the backend and the local database lose him
		((SwipeMenuListView) list).openMenuItem(1, 0);
		// The delete confirmation is accepted with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("Carol", rowName(list, 1));
		// After the delete, the backend holds no friendship between staff1 and opsae1, and the
		// local friends table has no opsae1 row.
		assertNull(Chat.friendship(Backend.store(), "staff1", "opsae1"));
		DBAdapter db = new DBAdapter(main);
		db.open();
		assertNull(db.friendsGetBy("opsae1"));
	}

	/** The text of a row of the chat room's list: left (received) or right (sent). */
	static String chatText(ListView list, int row, boolean received) {
		// Received messages are shown in chat_left_text and sent ones in chat_right_text, so the
		// flag picks which view is read.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(received ? R.id.chat_left_text : R.id.chat_right_text)).getText().toString();
	}

	Message lastReceived() {
		synchronized (received) {
			// This is the newest message from any peer, or null while none has come, read under
			// the same lock the listeners use.
			return received.isEmpty() ? null : received.get(received.size() - 1);
		}
	}

	@Test
	public void oneToOneMessagesTravelBothWaysAndMarkTheHomeTab() throws Exception {
		ActivityController<MainActivity> mainController = startApp("staff1");
		final MainActivity main = mainController.get();
		XMPPConnection david = peer("104", "peer");

		// Chat tab: David's card, then "send message"
		main.findViewById(R.id.chat).performClick();
		ShadowLooper.idleMainLooper();
		ContactFragment contacts = (ContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		final ListView friends = (ListView) contacts.getView().findViewById(R.id.contactsList);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return friends.getAdapter().getCount() == 3;
			}
		});
		// Position 2 is David's row, after the header and Carol, and the click opens his card.
		friends.performItemClick(null, 2, 2);
		ActivityController<GroupFriendInfoActivity> cardController = Robolectric.buildActivity(
				GroupFriendInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		GroupFriendInfoActivity card = cardController.get();
		card.findViewById(R.id.btnsend).performClick();
		ActivityController<ChatRoomActivity> roomController = Robolectric.buildActivity(
				ChatRoomActivity.class, shadowOf(card).getNextStartedActivity()).setup();
		cardController.pause().stop().destroy();
		ChatRoomActivity room = roomController.get();

		// (the app's database outlives a test: count from what the room shows on opening)
		final int before = ((ListView) room.findViewById(R.id.chat_listview)).getAdapter().getCount();
		// text and an emoji picked from the emoji panel
		EditText input = (EditText) room.findViewById(R.id.chat);
		input.setText("Hello ");
		// The cursor is moved to the end, so the emoji is inserted after "Hello ".
		input.setSelection(input.length());
		room.findViewById(R.id.emoticons).performClick();
		ShadowLooper.idleMainLooper(); // the panel opens: its pages are made when it is laid out
		ViewPager pager = (ViewPager) room.findViewById(R.id.pager_emo);
		// Each emoji page's grid is checked for the first face text at item 0, and the page that
		// has it gets the click, which inserts the emoji at the cursor.
		String emoji = FaceTextUtils.faceTexts.get(0).text.toString();
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gridview);
			if (emoji.equals(((FaceText) grid.getAdapter().getItem(0)).text.toString())) {
				grid.performItemClick(null, 0, 0);
			}
		}
		assertEquals("Hello " + emoji, input.getText().toString());
		room.findViewById(R.id.send).performClick();

		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return lastReceived() != null;
			}
		});
		JSONObject sent = new JSONObject(lastReceived().getBody());
		assertEquals("txtHello " + emoji, sent.getString("message"));
		// userid 101 is the sender, staff1, and chatRoomId 104 is the peer, so the same pair keys
		// the stored chat.
		assertEquals("101", sent.getString("userid"));
		assertEquals("104", sent.getString("chatRoomId"));
		final ListView messages = (ListView) room.findViewById(R.id.chat_listview);
		assertEquals(before + 1, messages.getAdapter().getCount());
		assertEquals("Hello " + emoji, chatText(messages, before, false));
		DBAdapter db = new DBAdapter(main);
		db.open();
		// The local database keeps the last message for the 104 and 101 pair with its txt prefix.
		assertEquals("txtHello " + emoji, db.getLastestChat("104", "101").getMessage());

		// David answers while the chat room is open: it shows there and is stored
		send(david, "101", body("104", "David", "101", "Hi Alice"));
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return messages.getAdapter().getCount() == before + 2;
			}
		});
		assertEquals("Hi Alice", chatText(messages, before + 1, true));
		assertEquals("txtHi Alice", db.getLastestChat("104", "101").getMessage());

		// the room closed, the next message marks the conversation unread on the Home tab
		roomController.pause().stop().destroy();
		send(david, "101", body("104", "David", "101", "Are you there?"));
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// A new DBAdapter is opened on every poll, and it reads the newest stored message
				// for the pair.
				ObjChat last = new DBAdapter(main).open().getLastestChat("104", "101");
				return last != null && "txtAre you there?".equals(last.getMessage());
			}
		});
		main.findViewById(R.id.home).performClick();
		ShadowLooper.idleMainLooper();
		final ListView history = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.container)
				.getView().findViewById(R.id.listview);
		final View[] row = new View[1];
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The loop keeps the last row named David, and the wait also needs the Home tab's
				// unread mark to be visible.
				for (int i = 0; i < history.getAdapter().getCount(); i++) {
					View v = history.getAdapter().getView(i, null, history);
					if ("David".equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
						row[0] = v;
					}
				}
				return row[0] != null && main.findViewById(R.id.notify_home_imageView).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Are you there?", ((TextView) row[0].findViewById(R.id.message)).getText().toString());
		// The point view on David's row shows the conversation as unread.
		assertEquals(View.VISIBLE, row[0].findViewById(R.id.point).getVisibility());

		// in the background a new message raises a notification
		final NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// screens that earlier tests in this JVM left started are not the app's: count from none
		Field started = ActivitySupport.class.getDeclaredField("startedCount");
		started.setAccessible(true);
		started.setInt(null, 1);
		// Pausing and stopping the main screen sends the app to the background, which
		// IS_RUNNING_BACKEND must then report.
		mainController.pause().stop();
		assertTrue(GlobalVariables.IS_RUNNING_BACKEND);
		send(david, "101", body("104", "David", "101", "Call me"));
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return !shadowOf(notifications).getAllNotifications().isEmpty();
			}
		});
	}

	@Test
	public void loggedOutWhenTheSameAccountLogsInElsewhere() throws Exception {
		final MainActivity main = startApp("staff1").get();
		// the app on another phone: same user, same resource
		peer("101", "Smack");
		// Once the app is back at login, the token in its identity preferences is empty,
		// IS_RUNNING is false and the connection manager holds no connection.
		TestSupport.waitForLogin(main);
		assertEquals("", main.getSharedPreferences("identity", 0).getString("token", null));
		assertFalse(GlobalVariables.IS_RUNNING);
		assertNull(XmppConnectionManager.getInstance().getConnection());
	}

	/** The chat room with David (opsae1) as his card's "send message" opens it. */
	static ActivityController<ChatRoomActivity> openRoomWithDavid() {
		// The extras match the card's "send message": flag friend, forward no, and the friend
		// object with user id 104 and login id opsae1.
		ObjFriend david = new ObjFriend();
		david.setFriend_id("opsae1");
		david.setNickName("David");
		david.setImgUrl("");
		david.setUser_id("104");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class);
		intent.putExtra("flag", "friend");
		intent.putExtra("forward", "no");
		intent.putExtra("object", david);
		return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
	}

	/** The device's media store, as for an app of target SDK 28: it takes a file path (_data) and answers it. */
	static class MediaStoreOf extends ContentProvider {
		/**
		 * This one path is returned by every query and replaced by each insert's _data value. It
		 * stays null when the provider is made with null and nothing has been inserted.
		 */
		String path;

		MediaStoreOf(String path) {
			this.path = path;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The _data path the app asked the picture to be saved to is kept here, so the test
			// can write the camera's file there. The returned URI appends id 1.
			path = values.getAsString(MediaStore.Images.Media.DATA);
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any URI, projection or selection gets a one-row cursor with a single _data column
			// holding the current path.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pictureFromTheCameraIsUploadedSentAndAReceivedOneOpensLarge() throws Exception {
		startApp("staff1");
		final XMPPConnection david = peer("104", "peer");
		ChatRoomActivity room = openRoomWithDavid().get();
		final ListView messages = (ListView) room.findViewById(R.id.chat_listview);
		final int before = messages.getAdapter().getCount();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MediaStoreOf media = new MediaStoreOf(null);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);

		// the camera writes the picture where the app asked for it
		room.findViewById(R.id.photo).performClick();
		Intent capture = shadowOf(room).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// media.path is the path the app inserted. If the app never inserted one it is still null,
		// and new File throws.
		File shot = new File(media.path);
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// RESULT_OK comes with no data intent, because the picture is already at the inserted
		// path.
		shadowOf(room).receiveResult(capture, Activity.RESULT_OK, null);

		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return lastReceived() != null;
			}
		});
		String sent = new JSONObject(lastReceived().getBody()).getString("message");
		// Exactly one upload is stored, and the peer receives img followed by that upload's path.
		assertEquals(1, Backend.store().list("chat_uploads").size());
		assertEquals("img" + Store.str(Backend.store().list("chat_uploads").get(0), "path"), sent);
		assertEquals(before + 1, messages.getAdapter().getCount());
		assertEquals(View.VISIBLE, messages.getAdapter().getView(before, null, messages)
				.findViewById(R.id.chat_right_image).getVisibility());

		// David sends it back: it shows as a picture, and a tap opens it large
		JSONObject back = new JSONObject(body("104", "David", "101", ""));
		// The peer sends back the same img body it received, so the room shows the uploaded
		// picture as an incoming row.
		back.put("message", sent);
		send(david, "101", back.toString());
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return messages.getAdapter().getCount() == before + 2;
			}
		});
		View picture = messages.getAdapter().getView(before + 1, null, messages).findViewById(R.id.chat_left_image);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		Intent large = shadowOf(room).getNextStartedActivity();
		assertEquals(EnlargeImageActivity.class.getName(), large.getComponent().getClassName());
		// The path extra is the address without its three-character img prefix.
		assertEquals(sent.substring(3), large.getStringExtra("path"));
		Robolectric.buildActivity(EnlargeImageActivity.class, large).setup();
	}

	@Test
	public void groupMadeFromChosenFriendsChatsWithEveryMember() throws Exception {
		startApp("staff1");
		XMPPConnection davidConn = peer("104", "peer");
		final List<String> invitedTo = new ArrayList<String>();
		MultiUserChat.addInvitationListener(davidConn, new InvitationListener() {
			@Override
			public void invitationReceived(Connection conn, String room, String inviter, String reason,
					String password, Message message) {
				synchronized (invitedTo) {
					invitedTo.add(room);
				}
			}
		});

		// Home tab "+" > create group: name it, choose David, confirm
		Intent create = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class);
		// The isCreat flag makes the screen ask for a group name in a dialog on setup, which the
		// test fills in and confirms.
		create.putExtra("flag", "isCreat");
		GroupChatActivity groupChat = Robolectric.buildActivity(GroupChatActivity.class, create).setup().get();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.dialog_text)).setText("Lunch");
		nameDialog.findViewById(R.id.dialog_button_ok).performClick();
		ListView friends = (ListView) groupChat.findViewById(R.id.contactsList);
		// the side index: touching "D" selects David, the second friend (no header row here)
		touchLetter(groupChat.findViewById(R.id.sideBar), "D");
		// D selects position 1, David, because this list starts with Carol and has no header.
		assertEquals(1, friends.getSelectedItemPosition());
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			if ("David".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				row.findViewById(R.id.name_layout).performClick();
			}
		}
		groupChat.findViewById(R.id.confirm).performClick();
		final ShadowActivity shadowGroupChat = shadowOf(groupChat);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The wait ends when the screen has started the group chat room. peek leaves that
				// intent queued, so the room is built from it later.
				return shadowGroupChat.peekNextStartedActivity() != null;
			}
		});
		JsonObject group = Backend.store().find("groups", "group_name", "Lunch");
		// The backend stores the members as staff1 followed by opsae1, and the room JID is built
		// from the stored group_id.
		assertEquals("[\"staff1\",\"opsae1\"]", group.get("members").toString());
		String roomJid = Store.str(group, "group_id") + "@conference." + DOMAIN;

		// David is invited to the room and joins it
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				synchronized (invitedTo) {
					return !invitedTo.isEmpty();
				}
			}
		});
		assertEquals(roomJid, invitedTo.get(0));
		MultiUserChat davidRoom = new MultiUserChat(davidConn, roomJid);
		DiscussionHistory noHistory = new DiscussionHistory();
		// A maxStanzas of 0 asks the room for no history, so nextMessage returns only new traffic.
		// The join uses nick 104, an empty password and a 10 s timeout.
		noHistory.setMaxStanzas(0);
		davidRoom.join("104", "", noHistory, 10000);

		// the group's chat room: a message reaches David, and David's answer shows
		final ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
				shadowGroupChat.getNextStartedActivity()).setup().get();
		final Field muc = ChatRoomActivity.class.getDeclaredField("muc");
		muc.setAccessible(true);
		// The room's private muc field is polled until it reports joined, and only then is the
		// message sent.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				try {
					MultiUserChat m = (MultiUserChat) muc.get(room);
					return m != null && m.isJoined();
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		});
		((EditText) room.findViewById(R.id.chat)).setText("Noon at the canteen");
		room.findViewById(R.id.send).performClick();
		Message got = davidRoom.nextMessage(10000);
		// Messages with a null body are skipped, so the first message with a body is the one
		// checked.
		while (got != null && got.getBody() == null) {
			got = davidRoom.nextMessage(10000);
		}
		assertNotNull(got);
		JSONObject sent = new JSONObject(got.getBody());
		assertEquals("txtNoon at the canteen", sent.getString("message"));
		assertEquals("true", sent.getString("is_group"));

		// The answer's chatRoomId is the group id, and is_group is set to the string true, as in a
		// group message.
		JSONObject answer = new JSONObject(body("104", "David", Store.str(group, "group_id"), "See you"));
		answer.put("is_group", "true");
		davidRoom.sendMessage(answer.toString());
		final ListView messages = (ListView) room.findViewById(R.id.chat_listview);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The expected count is 2, the sent message and the answer, because the new
				// group's room starts empty.
				return messages.getAdapter().getCount() == 2;
			}
		});
		assertEquals("See you", chatText(messages, 1, true));
	}
}

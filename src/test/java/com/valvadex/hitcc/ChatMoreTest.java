/*
 * Drives picture, voice, file, long-press, group and forwarding flows end to end under Robolectric
 * against a live XMPP server and the in-process backend. It reuses a ChatTest instance for the
 * backend start, the app login, the peer connections and teardown. Each test logs the app in as
 * staff1 and logs peers in as plain Smack connections, then clicks views and builds each next
 * screen from the intent the previous one started. It then checks what peers received, what the
 * backend stored under chat_uploads or groups, and what the list adapters show. Private fields are
 * read by reflection, and asynchronous work is polled with TestSupport.waitFor.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.valvadex.hitcc.adapter.ChatMessageAdapter;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.chat.ChageGroupNameActivity;
import com.valvadex.hitcc.chat.ChatRoomActivity;
import com.valvadex.hitcc.chat.ContactFragment;
import com.valvadex.hitcc.chat.ForwardActivity;
import com.valvadex.hitcc.chat.ForwardSearchActivity;
import com.valvadex.hitcc.chat.FowardToGroupActivity;
import com.valvadex.hitcc.chat.SearchActivity;
import com.valvadex.hitcc.chat.GroupActivity;
import com.valvadex.hitcc.chat.GroupChatActivity;
import com.valvadex.hitcc.chat.GroupChatListActivity;
import com.valvadex.hitcc.chat.plugin.FileExplorerActivity;
import com.valvadex.hitcc.model.ObjChat;
import com.valvadex.hitcc.view.EmoticonsEditText;

import backend.Backend;
import backend.Store;

/** Chat: pictures from the gallery, voice, files, long-press, groups, forwarding and search (prosody on 127.0.0.1:5222). */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreTest {

	/** The connections, the app's start and the room with David, as the chat tests have them. */
	private final ChatTest chat = new ChatTest();

	@Before
	public void setUp() throws Exception {
		// The delegate starts the backend. External storage is then reported as mounted, because
		// the picture, voice and file tests create files under
		// Environment.getExternalStorageDirectory().
		chat.setUp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		// Pending work is settled before the delegate closes every peer and the app's connection
		// and resets the static group-room collection and current chat id.
		TestSupport.settle();
		chat.tearDown();
	}

	/** The message the peer got last, once one has come. */
	String nextReceived(final int count) throws Exception {
		// The count is a running total, not an increment: the second message a test sends waits
		// for 2. Once the shared received list is that long, the newest message's JSON body is
		// parsed and only its message field is returned, which keeps its three-letter type prefix
		// such as txt, img, aud or fil.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return receivedCount() >= count;
			}
		});
		return new JSONObject(chat.lastReceived().getBody()).getString("message");
	}

	/**
	 * ChatTest's private received list is read by reflection and locked, because the peers' packet
	 * listeners add to it from Smack's threads. A reflection failure is turned into an
	 * AssertionError so that a poll fails instead of reading a wrong count.
	 */
	int receivedCount() {
		try {
			Field f = ChatTest.class.getDeclaredField("received");
			f.setAccessible(true);
			List<?> l = (List<?>) f.get(chat);
			synchronized (l) {
				return l.size();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitForCount(final ListView list, final int count) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The test is for equality, so a list that grows past the expected count never
				// satisfies it.
				return list.getAdapter().getCount() == count;
			}
		});
	}

	static JsonObject upload(int i) {
		// This is the i-th record the backend stored under chat_uploads. Tests compare its path,
		// file_name and base64 data fields with what the peer received.
		return Backend.store().list("chat_uploads").get(i);
	}

	static View row(ListView list, int i) {
		// Each call builds a fresh row through the adapter with no recycled view, so text and
		// visibility reflect the adapter's binding for that position even when the row is off
		// screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** David (opsae1) sends a message of the given type and content to staff1. */
	static void davidSends(XMPPConnection david, String message) throws Exception {
		// The message starts from ChatTest.body with empty text, and its message field is then
		// replaced whole, so the caller's own prefix (aud, fil, img) is sent instead of the txt
		// that body adds. chatRoomId 101 is staff1's user id, and sender 104 is David.
		JSONObject back = new JSONObject(ChatTest.body("104", "David", "101", ""));
		back.put("message", message);
		ChatTest.send(david, "101", back.toString());
	}

	@Test
	public void pictureFromTheGalleryIsScaledUploadedAndSent() throws Exception {
		chat.startApp("staff1");
		chat.peer("104", "peer");
		ChatRoomActivity room = ChatTest.openRoomWithDavid().get();
		ListView messages = (ListView) room.findViewById(R.id.chat_listview);
		int before = messages.getAdapter().getCount();
		// The read permission is granted before the pick, so the app's lookup of the picked
		// picture through the media store runs without a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

		// a picture in the gallery; the media store answers its file path (_data)
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		final File beach = new File(dcim, "beach.jpg");
		FileOutputStream out = new FileOutputStream(beach);
		// A 1200 by 900 JPEG gives the app a real image to scale down. The test checks only that
		// the local copy is non-empty and how it is named, not its size.
		Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// MediaStoreOf answers every query with this one path, so any images URI the app resolves
		// leads to beach.jpg.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ChatTest.MediaStoreOf(beach.getAbsolutePath()));

		room.findViewById(R.id.pictue).performClick();
		Intent pick = shadowOf(room).getNextStartedActivity();
		// The pick result carries an images URI with id 7. The id does not matter, because the
		// provider ignores the URI it is asked about.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));

		// shown at once from a scaled copy, then sent as the uploaded picture's address
		String sent = nextReceived(1);
		// The peer gets img followed by the backend's stored path for the first upload. The
		// sender's own list item instead holds the local scaled file: substring(3) drops the img
		// prefix, and that file sits under /HiTcc/Image/ with the same name the upload was stored
		// under.
		assertEquals("img" + Store.str(upload(0), "path"), sent);
		assertEquals(before + 1, messages.getAdapter().getCount());
		String local = ((ObjChat) messages.getAdapter().getItem(before)).getMessage().substring(3);
		assertTrue(local.contains("/HiTcc/Image/"));
		assertTrue(new File(local).length() > 0);
		assertEquals(new File(local).getName(), Store.str(upload(0), "file_name"));
		// A visible chat_right_image marks the new row as an outgoing picture rather than text.
		assertEquals(View.VISIBLE, row(messages, before).findViewById(R.id.chat_right_image).getVisibility());
	}

	static MediaPlayer player(ListView list) throws Exception {
		// The adapter's private mediaPlayer field is read on every call, so each call returns
		// whatever player the adapter holds at that moment.
		Field f = ChatMessageAdapter.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(list.getAdapter());
	}

	@Test
	public void voiceIsRecordedUploadedSentAndPlayedBothWays() throws Exception {
		chat.startApp("staff1");
		XMPPConnection david = chat.peer("104", "peer");
		ChatRoomActivity room = ChatTest.openRoomWithDavid().get();
		ListView messages = (ListView) room.findViewById(R.id.chat_listview);
		int before = messages.getAdapter().getCount();
		// Every data source is reported as 1500 ms long with no preparation delay, so the shadow
		// player can prepare and play both the local recording and a remote address.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1500, 0);
			}
		});

		// voice mode, hold "talk" for a second and a half, let go
		room.findViewById(R.id.voice).performClick();
		View talk = room.findViewById(R.id.talk);
		// The button is pressed, then held for fifteen 100 ms sleeps, each followed by idling the
		// main looper, then released. That is about 1.5 s of wall time, and main-thread work
		// posted during the hold still runs.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

		String sent = nextReceived(1);
		assertEquals("aud" + Store.str(upload(0), "path"), sent);
		// The upload is named .mp3, and its base64 data must decode to at least one byte, so an
		// empty recording fails here.
		assertTrue(Store.str(upload(0), "file_name").endsWith(".mp3"));
		assertTrue(Base64.getDecoder().decode(Store.str(upload(0), "data")).length > 0);
		assertEquals(before + 1, messages.getAdapter().getCount());

		// a tap on the sent one plays the recording on the phone
		String recording = ((ObjChat) messages.getAdapter().getItem(before)).getLocalPath();
		assertTrue(new File(recording).exists());
		TextView mine = (TextView) row(messages, before).findViewById(R.id.chat_right_text);
		assertEquals("[Audio]", mine.getText().toString());
		mine.performClick();
		// After the tap, the shadow's data source must be the local recording, not an uploaded
		// address.
		assertEquals(DataSource.toDataSource(recording), shadowOf(player(messages)).getDataSource());
		assertTrue(player(messages).isPlaying());

		// David's voice message shows and plays from its address
		davidSends(david, "aud" + "http://backend.example:10008/HiTCC_Backend/Upload/Chat/9.mp3");
		// The received voice message adds one row after the sent one, so the expected count is
		// before + 2.
		waitForCount(messages, before + 2);
		row(messages, before + 1).findViewById(R.id.chat_left_text).performClick();
		assertEquals(DataSource.toDataSource("http://backend.example:10008/HiTCC_Backend/Upload/Chat/9.mp3"),
				shadowOf(player(messages)).getDataSource());
		// The main looper is idled once before isPlaying is checked, so work that the tap posted
		// has run.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(player(messages).isPlaying());
	}

	/** Taps the row of a list that shows the given text. */
	static void tapRow(ListView list, String text) {
		// Rows are matched on the adapter item's toString, so a folder is named as the explorer
		// lists it, with its trailing slash (Documents/). The first match is clicked by position
		// with a null view, and no match fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void fileIsPickedUploadedSentAndAReceivedOneOpens() throws Exception {
		chat.startApp("staff1");
		XMPPConnection david = chat.peer("104", "peer");
		ChatRoomActivity room = ChatTest.openRoomWithDavid().get();
		ListView messages = (ListView) room.findViewById(R.id.chat_listview);
		int before = messages.getAdapter().getCount();
		File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
		docs.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(docs, "roster.pdf"));
		// The file holds a short known string, so the upload's base64 data can be checked byte for
		// byte once decoded.
		out.write("%PDF-1.4 roster".getBytes("UTF-8"));
		out.close();

		// more > file: the explorer opens the storage, then the folder, then the file is picked
		room.findViewById(R.id.more).performClick();
		room.findViewById(R.id.chose_file).performClick();
		Intent explore = shadowOf(room).getNextStartedActivity();
		// The explorer is built from the intent the room started. Its result is later passed back
		// with receiveResult, so the room's result handler runs as if the explorer had returned.
		FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, explore).setup().get();
		ListView files = (ListView) explorer.findViewById(R.id.file_list);
		tapRow(files, "Documents/");
		tapRow(files, "roster.pdf");
		// Picking a file, not a folder, finishes the explorer.
		assertTrue(explorer.isFinishing());
		shadowOf(room).receiveResult(explore, Activity.RESULT_OK, shadowOf(explorer).getResultIntent());

		String sent = nextReceived(1);
		assertEquals("fil" + Store.str(upload(0), "path"), sent);
		assertEquals("roster.pdf", Store.str(upload(0), "file_name"));
		assertEquals("%PDF-1.4 roster", new String(Base64.getDecoder().decode(Store.str(upload(0), "data")), "UTF-8"));
		// The sender's own row shows the [File] label followed by the picked name.
		assertEquals("[File] roster.pdf",
				((TextView) row(messages, before).findViewById(R.id.chat_right_text)).getText().toString());

		// David's file shows by its name; a tap opens its address
		String url = "http://backend.example:10008/HiTCC_Backend/Upload/Chat/4.pdf";
		davidSends(david, "fil" + url);
		waitForCount(messages, before + 2);
		TextView his = (TextView) row(messages, before + 1).findViewById(R.id.chat_left_text);
		// The received row is labelled with the address's last path segment (4.pdf), and a tap
		// starts ACTION_VIEW on the full address.
		assertEquals("[File] 4.pdf", his.getText().toString());
		his.performClick();
		Intent view = shadowOf(room).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	/** Sends a text from the chat room as the user types it. */
	static void type(ChatRoomActivity room, String text) {
		((TextView) room.findViewById(R.id.chat)).setText(text);
		// Text is set straight on the chat box and send is clicked, so no key events or
		// input-method typing are simulated.
		room.findViewById(R.id.send).performClick();
	}

	/** Long-presses a message of the room and taps an entry of the popup that opens. */
	static void longPress(ChatRoomActivity room, int position, int entry) throws Exception {
		// The long-click goes to chat_right_text, the text view of sent rows, at the given
		// position. The popup that opens is read from the room's private popView field, and entry
		// is a view id inside it, such as resend, paste or forword.
		ListView messages = (ListView) room.findViewById(R.id.chat_listview);
		row(messages, position).findViewById(R.id.chat_right_text).performLongClick();
		Field f = ChatRoomActivity.class.getDeclaredField("popView");
		f.setAccessible(true);
		((View) f.get(room)).findViewById(entry).performClick();
	}

	@Test
	public void longPressResendsAndCopiesAMessage() throws Exception {
		chat.startApp("staff1");
		chat.peer("104", "peer");
		ChatRoomActivity room = ChatTest.openRoomWithDavid().get();
		ListView messages = (ListView) room.findViewById(R.id.chat_listview);
		int before = messages.getAdapter().getCount();
		type(room, "Meet at 9");
		assertEquals("txtMeet at 9", nextReceived(1));

		// Resend sends the same body again, so the peer's total reaches 2 and the room gains a
		// second outgoing row with the same text.
		longPress(room, before, R.id.resend);
		assertEquals("txtMeet at 9", nextReceived(2));
		waitForCount(messages, before + 2);
		assertEquals("Meet at 9", ChatTest.chatText(messages, before + 1, false));

		// copy keeps the message's type; pasting it in the chat box gives back the text
		longPress(room, before, R.id.paste);
		ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip holds the raw message with its txt prefix, not the text shown in the row.
		assertEquals("txtMeet at 9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		EmoticonsEditText input = (EmoticonsEditText) room.findViewById(R.id.chat);
		// Pasting through the text context menu into the emoticons box drops the prefix, leaving
		// only Meet at 9.
		input.onTextContextMenuItem(android.R.id.paste);
		assertEquals("Meet at 9", input.getText().toString());

		// pasted after typed text, it joins that text
		input.setText("audio at ");
		// The cursor is put at 9, the end of "audio at ", so the paste lands there: 9 characters
		// plus the 9 pasted gives "audio at Meet at 9". The typed text, although it begins with
		// aud, is kept whole.
		input.setSelection(9);
		input.onTextContextMenuItem(android.R.id.paste);
		assertEquals("audio at Meet at 9", input.getText().toString());
	}

	/** The names a list shows in the given text view of its rows. */
	static List<String> names(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			// An id of 0 means the row view is itself the TextView; otherwise the text comes from
			// the child with that id. Every position is built fresh, so rows off screen are read
			// as well.
			out.add(((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString());
		}
		return out;
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
	}

	/** Builds and starts the screen the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Each call pops one intent from the screen's started-activity queue. It asserts the
		// target class before the activity is created, started and resumed with setup.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result of a finished screen back to the one that started it. */
	static void returnTo(Activity to, Activity finished) throws Exception {
		// The wait ends once the screen is finishing. Its own start intent is then passed as the
		// request, so receiveResult matches it to the intent the caller started, together with the
		// result code and data the screen set.
		final Activity f = finished;
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return f.isFinishing();
			}
		});
		shadowOf(to).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
	}

	@Test
	public void myGroupsListedAMemberAddedAndTheGroupRenamed() throws Exception {
		final MainActivity main = chat.startApp("staff1").get();
		XMPPConnection carol = chat.peer("103", "peer");
		final List<String> invitedTo = new ArrayList<String>();
		// Carol's connection records the rooms it is invited to, under a lock, because invitations
		// arrive on Smack's threads.
		MultiUserChat.addInvitationListener(carol, new InvitationListener() {
			@Override
			public void invitationReceived(Connection conn, String room, String inviter, String reason,
					String password, Message message) {
				synchronized (invitedTo) {
					invitedTo.add(room);
				}
			}
		});

		// David is in the group's room (prosody drops a room its last occupant leaves)
		new MultiUserChat(chat.peer("104", "peer"), "1@conference." + ChatTest.DOMAIN).join("104");

		// Chat tab > group chats: the groups the contact page fetched
		main.findViewById(R.id.chat).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		ContactFragment contacts = (ContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The group list is read from the app's local database. The wait ends once exactly
				// one group, the seeded one, has been stored.
				return new DBAdapter(main).open().groupsGet().size() == 1;
			}
		});
		contacts.getView().findViewById(R.id.groupChats_layout).performClick();
		GroupChatListActivity groups = next(main, GroupChatListActivity.class);
		ListView groupList = (ListView) groups.findViewById(R.id.groupList);
		assertEquals("[Event Team]", names(groupList, R.id.group_name).toString());
		// The first and only row is Event Team, and tapping it opens that group's chat room titled
		// with its name.
		groupList.performItemClick(null, 0, 0);
		final ChatRoomActivity room = next(groups, ChatRoomActivity.class);
		assertEquals("Event Team", title(room));

		// the room's info: its members as the backend lists them
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Group 1's members are stored locally in the background. The info screen is
				// opened only once all three are there, so its list count is settled.
				return new DBAdapter(room).open().getMembersByGroupId("1").size() == 3;
			}
		});
		room.findViewById(R.id.right).performClick();
		GroupActivity info = next(room, GroupActivity.class);
		ListView members = (ListView) info.findViewById(R.id.group_member_list);
		assertEquals(3, members.getAdapter().getCount());

		// add a member: Carol is chosen, David is in already
		info.findViewById(R.id.group_add_member_layout).performClick();
		GroupChatActivity add = next(info, GroupChatActivity.class);
		ListView friends = (ListView) add.findViewById(R.id.contactsList);
		// Every row whose name is Carol has its name_layout clicked to choose it; other rows are
		// left as they are.
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			if ("Carol".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				row.findViewById(R.id.name_layout).performClick();
			}
		}
		add.findViewById(R.id.confirm).performClick();
		returnTo(info, add);
		// The backend's members array gains cust1, Carol's login id, at the end, after the three
		// seeded ids in their stored order.
		assertEquals("[\"opsae1\",\"staff1\",\"staff2\",\"cust1\"]",
				Backend.store().find("groups", "group_id", "1").get("members").toString());
		assertTrue(names(members, 0).contains("Carol"));
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				synchronized (invitedTo) {
					return !invitedTo.isEmpty();
				}
			}
		});
		// The app also invites Carol's XMPP user into group 1's room.
		assertEquals("1@conference." + ChatTest.DOMAIN, invitedTo.get(0));

		// rename it: the info screen, the chat room and my group list show the new name
		info.findViewById(R.id.group_name_layout).performClick();
		ChageGroupNameActivity rename = next(info, ChageGroupNameActivity.class);
		((TextView) rename.findViewById(R.id.chagename)).setText("Event Crew");
		// The new name is set in the edit box and saved with the title bar's right button. The
		// backend's group_name and the info screen both show it once the result is returned.
		rename.findViewById(R.id.right).performClick();
		returnTo(info, rename);
		assertEquals("Event Crew", Store.str(Backend.store().find("groups", "group_id", "1"), "group_name"));
		assertEquals("Event Crew", ((TextView) info.findViewById(R.id.group_name_text)).getText().toString());
		info.finish();
		// Finishing the info screen and passing its result to the room updates the room's title.
		returnTo(room, info);
		assertEquals("Event Crew", title(room));
		// A newly built group list reads the renamed group from the local database.
		GroupChatListActivity again = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
		assertEquals("[Event Crew]", names((ListView) again.findViewById(R.id.groupList), R.id.group_name).toString());
	}

	/** Searches a search screen's list for the key, as the user types it and taps search. */
	static ListView search(Activity screen, String key) {
		EditText box = (EditText) screen.findViewById(R.id.search_editText);
		// The key is set and the search action is fired on the box, and the result list is
		// returned at once. Callers read it without waiting, so the search must fill the list
		// synchronously.
		box.setText(key);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return (ListView) screen.findViewById(R.id.serach_list);
	}

	/** The forward dialog: what it shows, then "send". */
	static String sendInDialog() {
		// The latest dialog's recipient name and content are joined as "name: content" before send
		// is clicked. The content is the raw message, still carrying its type prefix.
		Dialog d = ShadowDialog.getLatestDialog();
		String shown = ((TextView) d.findViewById(R.id.username)).getText() + ": "
				+ ((TextView) d.findViewById(R.id.dialogContent)).getText();
		d.findViewById(R.id.dialogBtnSend).performClick();
		return shown;
	}

	@Test
	public void messageForwardedToAFriendFoundBySearchAndToAGroup() throws Exception {
		chat.startApp("staff1");
		chat.peer("103", "peer");
		// User 104 gets a second connection, with resource team, joined to group 1's room, so a
		// forward to the group can be read there as a room message.
		final MultiUserChat team = new MultiUserChat(chat.peer("104", "team"), "1@conference." + ChatTest.DOMAIN);
		team.join("104");
		ChatRoomActivity room = ChatTest.openRoomWithDavid().get();
		int before = ((ListView) room.findViewById(R.id.chat_listview)).getAdapter().getCount();
		type(room, "Bring ID cards");

		// long-press > forward: the friends to forward to, searched by name
		longPress(room, before, R.id.forword);
		final ForwardActivity forward = next(room, ForwardActivity.class);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The wait ends once the forward screen's contact list has loaded three rows.
				return ((ListView) forward.findViewById(R.id.contactsList)).getAdapter().getCount() == 3;
			}
		});
		forward.findViewById(R.id.search_layout).performClick();
		ForwardSearchActivity search = next(forward, ForwardSearchActivity.class);
		// A search for "car" finds Carol, so the match ignores case and matches part of the name.
		ListView found = search(search, "car");
		assertEquals("[Carol]", names(found, R.id.name).toString());
		found.performItemClick(null, 0, 0);
		assertEquals("Carol: txtBring ID cards", sendInDialog());
		ChatRoomActivity toCarol = next(search, ChatRoomActivity.class);
		assertEquals("Carol", title(toCarol));
		assertEquals("txtBring ID cards", nextReceived(1));
		// The forwarded body is addressed to chatRoomId 103, Carol's user id, and the message
		// keeps its txt prefix.
		assertEquals("103", new JSONObject(chat.lastReceived().getBody()).getString("chatRoomId"));

		// and to a group: its room gets it
		forward.findViewById(R.id.groupChats_layout).performClick();
		final FowardToGroupActivity toGroup = next(forward, FowardToGroupActivity.class);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return ((ListView) toGroup.findViewById(R.id.groupList)).getAdapter().getCount() > 0;
			}
		});
		// (the app's database outlives a test: other tests' groups may be listed too)
		ListView groups = (ListView) toGroup.findViewById(R.id.groupList);
		// The row is looked up by name rather than by position, because other groups may be
		// listed.
		int row = names(groups, R.id.group_name).indexOf("Event Team");
		groups.performItemClick(null, row, row);
		assertEquals("Event Team: txtBring ID cards", sendInDialog());
		next(toGroup, ChatRoomActivity.class);
		// Room messages with no body, or without the forwarded text, are skipped. Each wait lasts
		// up to 10 s, and a null ends the loop and fails the assertNotNull that follows.
		Message got = team.nextMessage(10000);
		while (got != null && (got.getBody() == null || !got.getBody().contains("Bring"))) {
			got = team.nextMessage(10000);
		}
		assertNotNull(got);
		JSONObject sent = new JSONObject(got.getBody());
		assertEquals("txtBring ID cards", sent.getString("message"));
		assertEquals("true", sent.getString("is_group"));
	}

	@Test
	public void friendFoundInTheContactSearchIsMessaged() throws Exception {
		MainActivity main = chat.startApp("staff1").get();
		chat.peer("103", "peer");
		main.findViewById(R.id.chat).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		final ContactFragment contacts = (ContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				ListView list = (ListView) contacts.getView().findViewById(R.id.contactsList);
				// Row 0 is the list's header, so the wait ends once Carol is at row 1.
				return list.getAdapter().getCount() > 1 && "Carol".equals(ChatTest.rowName(list, 1));
			}
		});
		contacts.getView().findViewById(R.id.search_layout).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		// "zz" matches nobody, so the result list is empty and the no-result layout is shown.
		assertEquals(0, search(search, "zz").getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.noresult_layout).getVisibility());
		// The upper-case key still finds Carol, so the search ignores case.
		ListView found = search(search, "CAR");
		assertEquals("[Carol]", names(found, R.id.name).toString());
		found.performItemClick(null, 0, 0);
		ChatRoomActivity room = next(search, ChatRoomActivity.class);
		type(room, "Hello Carol");
		assertEquals("txtHello Carol", nextReceived(1));
	}
}

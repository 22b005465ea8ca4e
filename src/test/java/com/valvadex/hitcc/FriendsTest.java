/*
 * Robolectric tests that drive the friend features through their real screens against a backend
 * started fresh before each test. They check both what the screens show and the friendship records
 * left in the backend store. Helpers navigate as a user would: each screen is built from the
 * intent the previous one recorded, list rows are found by polling until they are laid out, and
 * toasts or results are awaited through TestSupport.waitFor rather than read at once. The static
 * field shown carries the last main screen between openContacts calls, so a second login first
 * tears down the one before. Friendship lookups are directional, sender then receiver.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.valvadex.hitcc.chat.AddMoreFriendActivity;
import com.valvadex.hitcc.chat.AddMoreFriendSearchActivity;
import com.valvadex.hitcc.chat.ChatRoomActivity;
import com.valvadex.hitcc.chat.GroupFriendInfoActivity;
import com.valvadex.hitcc.chat.NearByAcivity;
import com.valvadex.hitcc.chat.NewFriendActivity;
import com.valvadex.hitcc.chat.ShakeActiviy;
import com.valvadex.hitcc.job.home.MipcaActivityCapture;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.zxing.activity.CodeUtils;
import com.valvadex.hitcc.discover.HappeningActivity;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.model.ObjUser;
import com.valvadex.hitcc.service.IMChatService;
import com.valvadex.hitcc.util.XmppConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

import backend.Backend;
import backend.Store;

/** Friends: find and invite, accept, the QR card, shake, people nearby and the profile card. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Before
	public void setUp() throws Exception {
		// Clearing shown means the first openContacts of a test never tries to tear down a
		// controller left from an earlier test.
		TestSupport.startBackend();
		shown = null;
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
	}

	static String string(int id) {
		// Resource strings are resolved through the test application, so assertions compare
		// against the same texts the screens use.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void waitForToast(final String text) throws InterruptedException {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// showedToast matches any toast shown since the shadow was last reset, not only
				// the latest, so a toast replaced while polling still counts.
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Starts the activity the given one started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start
		// after the one before; with no start the intent is null and the following line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start, resume and becoming visible, using the
		// very intent the caller sent, so its extras arrive unchanged.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The main screen openContacts opened last. */
	private static ActivityController<MainActivity> shown;

	/** Logs in and opens the Chat tab (contacts); the main screen opened before goes, as a login replaces it. */
	static MainActivity openContacts(String loginId) throws Exception {
		if (shown != null) {
			// The earlier main screen is taken through its whole end of life, so two logged-in
			// main screens are never alive at once here.
			shown.pause().stop().destroy();
		}
		shown = Robolectric.buildActivity(MainActivity.class, TestSupport.login(loginId)).setup();
		MainActivity main = shown.get();
		// The tab switch is posted to the main looper; idling it lets the contacts view exist
		// before the caller looks it up.
		main.findViewById(R.id.chat).performClick();
		ShadowLooper.shadowMainLooper().idle();
		return main;
	}

	/** The row of a list showing the given text in its "name" view, laid out. */
	static View row(final ListView list, final String name) throws InterruptedException {
		// A one-element array lets the anonymous condition hand the found row back, since it can
		// only capture final locals.
		final View[] found = new View[1];
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Only laid-out children are searched, so a row outside the visible area is never
				// found and the wait keeps polling.
				for (int i = 0; i < list.getChildCount(); i++) {
					TextView t = (TextView) list.getChildAt(i).findViewById(R.id.name);
					if (t != null && name.equals(t.getText().toString())) {
						found[0] = list.getChildAt(i);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Waits until the contacts list of the main screen holds the friend (by login id). */
	static void waitForContact(MainActivity main, final String loginId) throws InterruptedException {
		final ListView list = (ListView) main.findViewById(R.id.contactsList);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				ListAdapter a = list.getAdapter();
				// Unlike row, this reads the adapter's items, so a friend counts as soon as the
				// data arrives even if its row is not drawn; items of other types are skipped.
				for (int i = 0; i < a.getCount(); i++) {
					if (a.getItem(i) instanceof ObjFriend && loginId.equals(((ObjFriend) a.getItem(i)).getFriend_id())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	static JsonObject friendship(String a, String b) {
		// Returns the first record with sender a and receiver b, or null; friendship("b", "a") is
		// a different lookup.
		for (JsonObject f : Backend.store().list("friendships")) {
			if (Store.str(f, "sender").equals(a) && Store.str(f, "receiver").equals(b)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void foundEmployeeIsInvitedAndAcceptsSoEachHasTheOther() throws Exception {
		MainActivity main = openContacts("staff1");
		main.findViewById(R.id.add_layout).performClick();
		AddMoreFriendSearchActivity entry = next(main, AddMoreFriendSearchActivity.class);
		entry.findViewById(R.id.search_layout).performClick();
		AddMoreFriendActivity search = next(entry, AddMoreFriendActivity.class);
		EditText key = (EditText) search.findViewById(R.id.search_editText);
		key.setText("frank");
		// The search action on the editor starts the query as pressing the keyboard's search key
		// would.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View frank = row((ListView) search.findViewById(R.id.addFriendList), "Frank");
		frank.findViewById(R.id.add_layout).performClick();
		waitForToast(string(R.string.invitationSended));
		// After the toast the row's own label switches to the invited text, and the backend record
		// from staff1 to cfin1 holds status "invited".
		assertEquals(string(R.string.invited), ((TextView) frank.findViewById(R.id.added_textView)).getText().toString());
		assertEquals("invited", friendship("staff1", "cfin1").get("status").getAsString());

		// Logging in as the invitee replaces staff1's main screen; the new-friend marker is polled
		// because it appears only after the invitations are fetched.
		final MainActivity invitee = openContacts("cfin1");
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return invitee.findViewById(R.id.notify_newFriend_imageView).getVisibility() == View.VISIBLE;
			}
		});
		invitee.findViewById(R.id.newFriends_layout).performClick();
		NewFriendActivity invitations = next(invitee, NewFriendActivity.class);
		View alice = row((ListView) invitations.findViewById(R.id.newFriendList), "Alice");
		alice.findViewById(R.id.add_layout).performClick();
		waitForToast(string(R.string.added));
		// Accepting updates the same staff1-to-cfin1 record to "friend" rather than reading a
		// reverse one.
		assertEquals("friend", friendship("staff1", "cfin1").get("status").getAsString());

		// Each side logs in anew so its contacts list is loaded from the backend, and each must
		// list the other.
		waitForContact(openContacts("cfin1"), "staff1");
		waitForContact(openContacts("staff1"), "cfin1");
	}

	/** A picture file for the camera to see: a QR code of the text, or a blank one when text is null. */
	static File picture(String text) throws Exception {
		// A new 200 by 200 ARGB bitmap is all transparent pixels, so it holds no code and scanning
		// it must fail; a text is encoded as a 400 by 400 QR image.
		Bitmap bitmap = text == null ? Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888) : CodeUtils.createImage(text, 400, 400, null);
		File file = File.createTempFile("frame", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// For PNG the quality argument of 100 is ignored, as the format is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Home tab '+' -> scan, with the camera seeing the picture; the scanner's answer goes back to the Home tab. */
	static void scan(MainActivity main, File frame) throws Exception {
		main.findViewById(R.id.add_layout).performClick();
		// The '+' opens a popup in its own window; after idling, the last window view is taken as
		// that popup, so the scan entry is looked up there and not in the activity.
		ShadowLooper.shadowMainLooper().idle();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		windows.get(windows.size() - 1).findViewById(R.id.lin_scan).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), started.intent.getComponent().getClassName());
		// The capture screen reads the picture path from this property while it is set up;
		// clearing it right after keeps the frame from reaching later captures.
		System.setProperty(MipcaActivityCapture.FRAME_PROPERTY, frame.getPath());
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, started.intent).setup().get();
		System.clearProperty(MipcaActivityCapture.FRAME_PROPERTY);
		// The capture screen decodes the frame during setup and finishes at once, leaving its
		// result ready to hand on.
		assertTrue(capture.isFinishing());
		// Robolectric does not pass results back by itself, so the capture's result code and
		// intent are delivered to the main screen by hand.
		shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	/**
	 * Native graphics make bitmaps hold real pixels, which encoding and then decoding the QR image
	 * need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedCardInvitesOnlyInManpowerModeAndABlankPictureFails() throws Exception {
		// The JSON a card carries: login id, nickname and company code of the person to invite.
		String card = "{\"loginId\":\"cfin1\",\"nickName\":\"Frank\",\"company_code\":3}";
		MainActivity hr = Robolectric.buildActivity(MainActivity.class, TestSupport.login("cust1")).setup().get();
		// Under the default running mode the mode value is 1, and there even a valid card is
		// refused with the add-failure toast.
		assertEquals(1, GlobalVariables.TCC_MODE);
		scan(hr, picture(card));
		assertTrue(ShadowToast.showedToast(string(R.string.add_friend_failure)));
		scan(hr, picture(null));
		assertTrue(ShadowToast.showedToast(string(R.string.scan_failed)));
		assertNull(friendship("cust1", "cfin1"));

		// With the stored running mode set to "MP", a new login leads to mode value 3; the value
		// is polled rather than asserted, allowing it to be set after setup returns.
		Backend.store().settings().addProperty("running_mode", "MP");
		MainActivity mp = Robolectric.buildActivity(MainActivity.class, TestSupport.login("cust1")).setup().get();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return GlobalVariables.TCC_MODE == 3;
			}
		});
		scan(mp, picture(card));
		waitForToast(string(R.string.invitationSended));
		assertEquals("invited", friendship("cust1", "cfin1").get("status").getAsString());
	}

	/** Logs in, opens News -> Shake on a phone with an accelerometer, and shakes it once. */
	static ShakeActiviy shake(String loginId) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login(loginId)).setup().get();
		main.findViewById(R.id.news).performClick();
		ShadowLooper.shadowMainLooper().idle();
		main.findViewById(R.id.discover_shake).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShakeActiviy.class.getName(), intent.getComponent().getClassName());
		// Only create runs first, so the accelerometer is registered with the shadow sensor
		// manager before the screen starts and resumes.
		ActivityController<ShakeActiviy> controller = Robolectric.buildActivity(ShakeActiviy.class, intent).create();
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Activity.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		final ShakeActiviy activity = controller.start().resume().visible().get();
		// Earlier toasts, such as those from logging in, are cleared so the wait below reacts only
		// to what this shake produces.
		ShadowToast.reset();
		// One accelerometer event with strong sideways values is the single shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(1).setValues(new float[] {25f, 12f, 9.8f}).build());
		// the hands part and close (2 s), then the match is asked for 3 s later
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		// 2500 ms passes the 2 s close and a further 3100 ms passes the 3 s delay, 5600 ms in all.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Either outcome ends the wait: a toast when nobody matched, or the result panel
				// when someone did.
				return ShadowToast.getLatestToast() != null || activity.findViewById(R.id.shakeResult).getVisibility() == View.VISIBLE;
			}
		});
		return activity;
	}

	@Test
	public void twoShakingAtOnceAreMatchedAndOneAloneIsNot() throws Exception {
		// The shadow media player needs media info for each data source; this gives every source a
		// 500 ms length and no preparation delay, so any sound the screen plays can proceed.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		// A shake by opsae1 stamped 60000 ms before now sits in the store, and cfin1's shake, the
		// first real one, still finds nobody.
		JsonObject old = new JsonObject();
		old.addProperty("login_id", "opsae1");
		old.addProperty("time", System.currentTimeMillis() - 60000);
		Backend.store().list("shakes").add(old);

		ShakeActiviy alone = shake("cfin1");
		assertTrue(ShadowToast.showedToast(string(R.string.no_people)));
		assertEquals(View.GONE, alone.findViewById(R.id.shakeResult).getVisibility());

		// staff2 shakes while cfin1's shake is recent, so the two are matched: the first panel
		// shows cfin1's nickname and the second panel stays hidden.
		ShakeActiviy matched = shake("staff2");
		assertEquals(View.VISIBLE, matched.findViewById(R.id.shakeResult).getVisibility());
		assertEquals(View.GONE, matched.findViewById(R.id.shakeResult2).getVisibility());
		assertEquals("Frank", ((TextView) matched.findViewById(R.id.nickname)).getText().toString());
		matched.findViewById(R.id.addfriend).performClick();
		// The add request runs in the background, so the staff2-to-cfin1 record is polled for
		// before the panel's status label is read.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return friendship("staff2", "cfin1") != null;
			}
		});
		assertEquals("Invited", ((TextView) matched.findViewById(R.id.addstatus)).getText().toString());
	}

	@Test
	public void peopleNearMyPositionAreListedNearestFirstAndOneIsInvited() throws Exception {
		// These properties fix the device position the nearby screen uses, and that position is
		// also what ends up in the backend.
		System.setProperty("hitcc.location.lat", "1.3521");
		System.setProperty("hitcc.location.lng", "103.8198");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login("staff1")).setup().get();
		main.findViewById(R.id.news).performClick();
		ShadowLooper.shadowMainLooper().idle();
		main.findViewById(R.id.discover_nearby).performClick();
		NearByAcivity nearby = next(main, NearByAcivity.class);
		final ListView list = (ListView) nearby.findViewById(R.id.listview);
		// The list fills asynchronously, so the wait ends once its first rows are laid out.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.getChildCount() > 0;
			}
		});
		// staff2 about 130 m away has invited me, cfin1 about 700 m is a stranger, cust1 about 1.4 km is a friend; opsoe1 8 km away is not near
		String[] names = {"Ben", "Frank", "Carol"};
		String[] states = {string(R.string.invited), null, string(R.string.added)};
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
			// A stranger's row shows the add button; for an invited or added person the button is
			// hidden and the label holds the state instead.
			assertEquals(states[i] == null ? View.VISIBLE : View.GONE, row.findViewById(R.id.add_layout).getVisibility());
			if (states[i] != null) {
				assertEquals(states[i], ((TextView) row.findViewById(R.id.added_textView)).getText().toString());
			}
		}
		// The pattern 7\d\d accepts any whole distance from 700 to 799 followed by the meters
		// unit, so cfin1's distance of about 700 m passes without fixing an exact figure.
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.distance)).getText().toString().matches("7\\d\\d " + string(R.string.meters)));
		// The own position is stored under staff1 in the backend's positions, keeping the latitude
		// text as set.
		assertEquals("1.3521", Store.str(Backend.store().find("positions", "login_id", "staff1"), "latitude"));

		View frank = list.getChildAt(1);
		// Inviting from a nearby row works as from the search list: toast, row label, and a
		// staff1-to-cfin1 record with status "invited".
		frank.findViewById(R.id.add_layout).performClick();
		waitForToast(string(R.string.invitationSended));
		assertEquals(string(R.string.invited), ((TextView) frank.findViewById(R.id.added_textView)).getText().toString());
		assertEquals("invited", friendship("staff1", "cfin1").get("status").getAsString());
	}

	static void addPhotoPost(String loginId, String id, String date) {
		// Builds a post record straight into the store's posts list, with a photo path derived
		// from the id: id 91 gives /uploads/happening/91.jpg.
		JsonObject post = new JsonObject();
		post.addProperty("share_post_id", id);
		post.addProperty("post_created_by", loginId);
		post.addProperty("post_content", "post " + id);
		post.addProperty("post_created_date", date);
		post.addProperty("post_photo_path", "/uploads/happening/" + id + ".jpg");
		Backend.store().list("posts").add(post);
	}

	@Test
	public void friendsCardShowsMaskedIdAndLastPhotosAndLeadsToHappeningsAndChat() throws Exception {
		addPhotoPost("cust1", "91", "2024-06-01T10:00:00");
		addPhotoPost("cust1", "92", "2024-06-02T10:00:00");
		MainActivity main = openContacts("staff1");
		waitForContact(main, "cust1");
		ListView contacts = (ListView) main.findViewById(R.id.contactsList);
		int position = 1;
		// Steps through the adapter from index 1 to cust1's entry; waitForContact has already made
		// sure it exists, so the loop ends.
		while (!"cust1".equals(((ObjFriend) contacts.getAdapter().getItem(position)).getFriend_id())) {
			position++;
		}
		// performItemClick runs the list's item click listener with the adapter position, opening
		// the card for that friend.
		contacts.performItemClick(null, position, 0);
		final GroupFriendInfoActivity card = next(main, GroupFriendInfoActivity.class);
		assertEquals("Carol", ((TextView) card.findViewById(R.id.nickname)).getText().toString());
		// The card masks the login id: cust1 shows as c**t1.
		assertEquals("c**t1", ((TextView) card.findViewById(R.id.loginid)).getText().toString());
		// For an existing friend the card offers sending a message and hides adding.
		assertEquals(View.VISIBLE, card.findViewById(R.id.btnsend).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.btnadd).getVisibility());
		// Photos load in the background; the wait ends once the third image slot is shown.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return card.findViewById(R.id.img3).getVisibility() == View.VISIBLE;
			}
		});

		// The happenings link opens the friend's own feed, marked by the flag and carrying the
		// friend's login id.
		card.findViewById(R.id.happening).performClick();
		Intent happenings = shadowOf(card).getNextStartedActivity();
		assertEquals(HappeningActivity.class.getName(), happenings.getComponent().getClassName());
		assertEquals("friendhappening", happenings.getStringExtra("flag"));
		assertEquals("cust1", happenings.getStringExtra("friendId"));

		// Sending a message opens the chat with an ObjFriend of user id 103, and the card finishes
		// itself.
		card.findViewById(R.id.btnsend).performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("103", ((ObjFriend) chat.getSerializableExtra("object")).getUser_id());
		assertTrue(card.isFinishing());
	}

	@Test
	public void strangersCardOffersAddOnceAndARepeatIsRefused() throws Exception {
		// Only a login is needed; the card opens straight from an intent, without a main screen.
		TestSupport.login("staff1");
		// as a group member list opens the card: login id, names and avatar
		ObjUser frank = new ObjUser();
		frank.setLoginId("cfin1");
		frank.setName("Frank Ong");
		frank.setNickName("Frank");
		frank.setImgUrl("");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupFriendInfoActivity.class).putExtra("object", frank);
		GroupFriendInfoActivity card = Robolectric.buildActivity(GroupFriendInfoActivity.class, intent).setup().get();
		// cfin1 is not yet staff1's friend, so the card offers adding and hides sending.
		assertEquals(View.VISIBLE, card.findViewById(R.id.btnadd).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.btnsend).getVisibility());
		card.findViewById(R.id.btnadd).performClick();
		waitForToast(string(R.string.invitationSended));
		assertEquals("invited", friendship("staff1", "cfin1").get("status").getAsString());

		// A second add for the same pair is refused, and the store still holds a single record
		// with cfin1 as receiver, so no duplicate was made.
		card.findViewById(R.id.btnadd).performClick();
		waitForToast("An invitation is already waiting.");
		assertEquals(1, Backend.store().findAll("friendships", "receiver", "cfin1").size());
	}

	/** The login ids of the contacts the main screen lists once staff1's two friends have come in. */
	static String contacts(MainActivity main) throws InterruptedException {
		// Both known friends are waited for first, so the list is complete before it is read.
		waitForContact(main, "opsae1");
		waitForContact(main, "cust1");
		ListAdapter a = ((ListView) main.findViewById(R.id.contactsList)).getAdapter();
		// A TreeSet sorts and drops repeats, so the text is the same whatever order the adapter
		// has, e.g. "[cust1, opsae1]".
		TreeSet<String> ids = new TreeSet<String>();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ObjFriend) {
				ids.add(((ObjFriend) a.getItem(i)).getFriend_id());
			}
		}
		return ids.toString();
	}

	@Test
	public void ignoredInvitationChangesNoListAndAWithdrawnOneCannotBeAccepted() throws Exception {
		MainActivity main = openContacts("staff1");
		assertEquals("[cust1, opsae1]", contacts(main));
		main.findViewById(R.id.newFriends_layout).performClick();
		NewFriendActivity invitations = next(main, NewFriendActivity.class);
		// The row is kept after its screen finishes, to be clicked later as a stale view.
		View ben = row((ListView) invitations.findViewById(R.id.newFriendList), "Ben");
		invitations.finish();
		assertEquals("[cust1, opsae1]", contacts(openContacts("staff1")));
		// Looking at staff2's invitation without acting leaves staff1's contacts unchanged and the
		// record still "invited".
		assertEquals("invited", friendship("staff2", "staff1").get("status").getAsString());

		// staff2 withdraws the invitation while it is still on staff1's screen
		Backend.store().remove("friendships", friendship("staff2", "staff1"));
		// Accepting the withdrawn invitation from the stale row; the wait ends once the progress
		// dialog has closed.
		ben.findViewById(R.id.add_layout).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Neither direction exists afterwards, so the acceptance created nothing, and the row
		// still offers its button.
		assertNull(friendship("staff2", "staff1"));
		assertNull(friendship("staff1", "staff2"));
		assertEquals(View.VISIBLE, ben.findViewById(R.id.add_layout).getVisibility());
	}

	@Test
	public void invitationAlsoReachesTheInviteeAsAnXmppAddMessage() throws Exception {
		// A separate XMPP client logs in as user 106, and the chat messages it receives are
		// collected.
		XMPPConnection invitee = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "203.0.113.11"));
		invitee.connect();
		invitee.login("106", GlobalVariables.OPEN_FIRE_PWD, "test");
		// The list is synchronized because Smack calls the listener on its own reader thread while
		// the test thread polls it.
		final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
		invitee.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				bodies.add(((Message) packet).getBody());
			}
		}, new MessageTypeFilter(Message.Type.chat));
		try {
			TestSupport.login("staff1");
			// Starting the chat service makes the app open its own XMPP connection; the test waits
			// until it is authenticated before inviting so the invitation can go out over it.
			Robolectric.buildService(IMChatService.class).create().startCommand(0, 1);
			TestSupport.waitFor(new TestSupport.Condition() {
				@Override
				public boolean holds() {
					XMPPConnection c = XmppConnectionManager.getInstance().getConnection();
					return c != null && c.isAuthenticated();
				}
			});
			AddMoreFriendActivity search = Robolectric.buildActivity(AddMoreFriendActivity.class).setup().get();
			EditText key = (EditText) search.findViewById(R.id.search_editText);
			key.setText("frank");
			key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			row((ListView) search.findViewById(R.id.addFriendList), "Frank").findViewById(R.id.add_layout).performClick();
			TestSupport.waitFor(new TestSupport.Condition() {
				@Override
				public boolean holds() {
					return !bodies.isEmpty();
				}
			});
			// The first chat body is JSON with message "add" and userid 101, the id the app sends
			// for the inviter staff1.
			JSONObject add = new JSONObject(bodies.get(0));
			assertEquals("add", add.getString("message"));
			assertEquals("101", add.getString("userid"));
		} finally {
			// Both connections are closed even when an assertion fails, so no XMPP session
			// outlives the test.
			XmppConnectionManager.getInstance().disconnect();
			invitee.disconnect();
		}
	}
}

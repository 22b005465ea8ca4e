/*
 * Robolectric tests that drive the app's start screens (login, registration, password reset and
 * the main screen) against the Backend that TestSupport starts before each test. Each test builds
 * an activity, fills fields with text(), clicks views, and then polls with TestSupport.waitFor
 * until a condition holds, such as a started activity or an SMS code the Backend recorded. It then
 * checks three places: the "identity" preferences, the static fields of GlobalVariables and the
 * records in Backend.store(). All three are shared state, and the tests read them only after the
 * app has acted.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvadex.hitcc.TestSupport.waitForToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.chat.AddMoreFriendSearchActivity;
import com.valvadex.hitcc.chat.ChatRoomActivity;
import com.valvadex.hitcc.chat.GroupChatActivity;
import com.valvadex.hitcc.job.home.MipcaActivityCapture;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.util.GlobalVariables;

/** The start of the app: LoginActivity, registration, password reset, the main screen and the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
	}

	/**
	 * The private "identity" preference file. The app writes user_id, token, username, the saved
	 * password and flags such as closeadshome here, and the tests read them back.
	 */
	private static SharedPreferences identity() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("identity", Context.MODE_PRIVATE);
	}

	/**
	 * Casts without checking, so an id that is not in the layout throws NullPointerException, and
	 * a view that is not a TextView throws ClassCastException.
	 */
	private static void text(android.app.Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * Uses peekNextStartedActivity so the intent is not consumed. A later getNextStartedActivity
	 * call can still return it for the assertions.
	 */
	private static void waitForStart(final android.app.Activity a) throws InterruptedException {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
	}

	/**
	 * The Backend keys the codes by the mobile number alone, without the country prefix that is
	 * typed into hint_country.
	 */
	private static void waitForSmsCode(final String mobile) throws InterruptedException {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return Backend.lastSmsCode(mobile) != null;
			}
		});
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void openingAsksForTheRunningMode() throws Exception {
		// The setting has to exist before LoginActivity is built. The test expects "MP" to become
		// TCC_MODE 3 and to be saved under PREF_TCC_MODE. The default of 0 makes a missing key
		// fail the check.
		Backend.store().settings().addProperty("running_mode", "MP");
		Robolectric.buildActivity(LoginActivity.class).setup();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return GlobalVariables.TCC_MODE == 3;
			}
		});
		assertEquals(3, identity().getInt(GlobalVariables.PREF_TCC_MODE, 0));
	}

	@Test
	public void seededUserLogsInToMainScreen() throws Exception {
		// login returns the intent for the activity the login started. The seeded user staff1 has
		// user_id 101 and login type "S".
		Intent next = TestSupport.login("staff1");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", identity().getString("user_id", ""));
		assertEquals("staff1", GlobalVariables.LOGIN_ID);
		assertEquals("S", GlobalVariables.LOGIN_TYPE);
	}

	@Test
	public void wrongPasswordIsRefusedAndEmptyFieldsSendNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Clicking with both fields empty gives the input_name toast. A name with no password
		// gives input_password. No access_token is stored for staff1, which shows that neither
		// click logged in.
		login.findViewById(R.id.login).performClick();
		assertTrue(ShadowToast.showedToast(string(R.string.input_name)));
		text(login, R.id.userName, "staff1");
		login.findViewById(R.id.login).performClick();
		assertTrue(ShadowToast.showedToast(string(R.string.input_password)));
		assertNull(Backend.store().find("users", "login_id", "staff1").get("access_token"));

		text(login, R.id.pwd, "wrong");
		login.findViewById(R.id.login).performClick();
		// The wrong password is sent to the Backend, so the test waits for the login_err toast. It
		// then checks that no screen was started.
		waitForToast(string(R.string.login_err));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedPasswordLogsInByItself() throws Exception {
		// The saved name and password must be in place before the activity is created, because the
		// login starts without any click.
		identity().edit().putString("username", "cfin1").putString("company_user_pwd", "pass1234").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitForStart(login);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("CFIN", GlobalVariables.LOGIN_TYPE);
	}

	@Test
	public void newUserRegistersWithSmsCodeAndLogsInAgain() throws Exception {
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		text(one, R.id.userName, "newstaff");
		text(one, R.id.nikeName, "Newbie");
		text(one, R.id.password, "pass1234");
		text(one, R.id.password_again, "pass1234");
		one.findViewById(R.id.next).performClick();
		waitForStart(one);
		RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class,
				shadowOf(one).getNextStartedActivity()).setup().get();
		text(two, R.id.hint_country, "65");
		text(two, R.id.mobile_No, "81239999");
		two.findViewById(R.id.ver_code).performClick();
		waitForSmsCode("81239999");
		// Lets the reply to the code request finish, so the missing "error" toast means the
		// request really succeeded and is not just unfinished.
		TestSupport.settle();
		assertFalse(ShadowToast.showedToast("error"));
		// Picks a code that is sure to differ from the real one. If the real code is 000000 it
		// types 111111, and otherwise it types 000000.
		text(two, R.id.enter_ver_code, "000000".equals(Backend.lastSmsCode("81239999")) ? "111111" : "000000");
		two.findViewById(R.id.register).performClick();
		waitForToast("error");
		// A failed verification must not create the user record.
		assertNull(Backend.store().find("users", "login_id", "newstaff"));

		text(two, R.id.enter_ver_code, Backend.lastSmsCode("81239999"));
		two.findViewById(R.id.register).performClick();
		waitForStart(two);
		Intent first = shadowOf(two).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
		// The ID the app now holds must match the user_id that the Backend gave the new account.
		assertEquals(Backend.store().find("users", "login_id", "newstaff").get("user_id").getAsString(),
				GlobalVariables.USER_ID);
		// the new staff member's first main screen opens on the Job tab
		MainActivity main = Robolectric.buildActivity(MainActivity.class, first).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.valvadex.hitcc.job.home.JobFragment);

		// Logs in again with the name and password chosen at registration, which proves the
		// account is usable.
		assertEquals(MainActivity.class.getName(), TestSupport.login("newstaff").getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() throws Exception {
		// With network country "cn" the form fills hint_country with 86. The second activity then
		// overwrites that with 65 for the real request.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkCountryIso("cn");
		assertEquals("86", ((TextView) Robolectric.buildActivity(ForgotPwdActivity.class).setup().get()
				.findViewById(R.id.hint_country)).getText().toString());
		ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
		text(forgot, R.id.userName, "staff2");
		text(forgot, R.id.hint_country, "65");
		text(forgot, R.id.mobile_No, "81230002");
		forgot.findViewById(R.id.ver_code).performClick();
		waitForSmsCode("81230002");
		text(forgot, R.id.enter_ver_code, Backend.lastSmsCode("81230002"));
		text(forgot, R.id.new_password, "newpass99");
		text(forgot, R.id.new_password_again, "newpass99");
		forgot.findViewById(R.id.completed).performClick();
		waitForStart(forgot);
		assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
		// The reset is sent to the Backend, so the stored record shows the new password.
		assertEquals("newpass99", Backend.store().find("users", "login_id", "staff2").get("password").getAsString());
	}

	@Test
	public void jobTabOnlyForJobUsersAndUpdateDialogOnlyForNewerVersion() throws Exception {
		MainActivity staff = Robolectric.buildActivity(MainActivity.class, TestSupport.login("staff1")).setup().get();
		assertEquals(View.VISIBLE, staff.findViewById(R.id.job).getVisibility());
		// Staff open on the Job tab.
		assertTrue(staff.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.valvadex.hitcc.job.home.JobFragment);
		staff.findViewById(R.id.more).performClick();
		ShadowLooper.shadowMainLooper().idle();
		// Pressing More swaps the container's fragment to MoreFragment. The staff user sees no
		// fragment with the empty tag, so no update dialog is shown.
		assertTrue(staff.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.valvadex.hitcc.more.MoreFragment);
		assertNull(staff.getSupportFragmentManager().findFragmentByTag(""));

		// Raises the latest version before cust1's screen is built. The test then expects the
		// update dialog, added under the empty tag, to appear.
		Backend.store().settings().getAsJsonObject("latest_version").addProperty("app_version_no", "9.9");
		final MainActivity customer = Robolectric.buildActivity(MainActivity.class, TestSupport.login("cust1")).setup().get();
		assertEquals(View.GONE, customer.findViewById(R.id.job).getVisibility());
		assertTrue(customer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return customer.getSupportFragmentManager().findFragmentByTag("") instanceof com.valvadex.hitcc.more.UpdateDIalogFragment;
			}
		});
	}

	@Test
	public void homeTabListsConversationsAndAds() throws Exception {
		Intent main = TestSupport.login("cust1");
		final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Waits until friend 101 has been saved to the local database, so the chat room
				// inserted next can be matched to that friend.
				return db.friendsGetByUserId("101") != null;
			}
		});
		ObjChatRoom room = new ObjChatRoom();
		room.setChatRoomId("101");
		room.setReceiverId(GlobalVariables.USER_ID);
		room.setChatRoomName("Alice");
		room.setLastMessage("txtHello");
		room.setUpdateTime(System.currentTimeMillis());
		room.setDisplay(true);
		// Marking the room unread is what the test expects to make notifyHomeImageView visible.
		room.setRead(false);
		db.chatRoomInsert(room);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		final SwipeMenuListView list = (SwipeMenuListView) activity.findViewById(R.id.listview);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// One row for the inserted room, plus visible ads. The ads must have loaded before
				// the view pager can be clicked.
				return list.getAdapter().getCount() == 1 && activity.findViewById(R.id.ads).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, activity.notifyHomeImageView.getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());

		// Runs the first swipe action on row 0, which removes the conversation from the list.
		list.openMenuItem(0, 0);
		assertEquals(0, list.getAdapter().getCount());

		((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0).performClick();
		waitForStart(activity);
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdsActivity.class.getName(), ad.getComponent().getClassName());
		// The ad's link is passed in the adv_path extra.
		assertTrue(ad.getStringExtra("adv_path").startsWith("http"));

		// Pairs of a view id name from the popup menu and the class of the activity that clicking
		// it should start. The loop steps by two through these pairs.
		String[] menu = { "createGroup_layout", GroupChatActivity.class.getName(), "addNewFriend_layout",
				AddMoreFriendSearchActivity.class.getName(), "lin_scan", MipcaActivityCapture.class.getName() };
		for (int i = 0; i < menu.length; i += 2) {
			activity.findViewById(R.id.add_layout).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// Looks up the id by its resource name, because the names are kept as strings in the
			// array.
			pop.getContentView().findViewById(activity.getResources().getIdentifier(menu[i], "id",
					activity.getPackageName())).performClick();
			assertEquals(menu[i + 1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		activity.findViewById(R.id.hide_ads).performClick();
		// Hiding the ads is remembered in the preferences as well as hiding the view.
		assertTrue(identity().getBoolean("closeadshome", false));
		assertEquals(View.GONE, activity.findViewById(R.id.ads).getVisibility());
	}

	@Test
	public void wrongTokenLogsOut() throws Exception {
		Intent main = TestSupport.login("cust1");
		// The Backend's token now differs from the one the app saved at login, so the app's next
		// request with the old token is refused.
		Backend.store().find("users", "login_id", "cust1").addProperty("access_token", "stale");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		TestSupport.waitForLogin(activity);
		// A default of "x" tells a cleared value ("") apart from a key that was never written.
		assertEquals("", identity().getString("token", "x"));
		assertEquals("", identity().getString("company_user_pwd", "x"));
	}
}

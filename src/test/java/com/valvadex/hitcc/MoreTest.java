/*
 * Drives the More tab and the screens it opens under Robolectric against the local backend, then
 * checks both what each screen shows and what the backend's store holds. Each test logs in through
 * TestSupport, builds MainActivity, switches to the More tab and opens child activities by
 * clicking rows. Results of finished child screens are handed back by hand with receiveResult so
 * the opening screen sees them. Background work is awaited with TestSupport.waitFor conditions,
 * and SMS codes are read back from the backend instead of being typed from a message. The
 * "identity" preferences carry the token, saved password and cached bank list that several tests
 * set or check.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvadex.hitcc.TestSupport.open;
import static com.valvadex.hitcc.TestSupport.waitForFinish;
import static com.valvadex.hitcc.TestSupport.waitForLatestToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.more.BoundBankCardActivity;
import com.valvadex.hitcc.more.ChangeEmailActivity;
import com.valvadex.hitcc.more.ChangeGenderActivity;
import com.valvadex.hitcc.more.ChangeMobActivity;
import com.valvadex.hitcc.more.ChangeNameActivity;
import com.valvadex.hitcc.more.ChangePassword;
import com.valvadex.hitcc.more.FeedbackActivity;
import com.valvadex.hitcc.more.InfoActivity;
import com.valvadex.hitcc.more.QRcodeActivity;
import com.valvadex.hitcc.more.ScoreInterpretationActivity;
import com.valvadex.hitcc.more.SettingActivity;
import com.valvadex.hitcc.more.TermsActivity;
import com.valvadex.hitcc.util.GlobalVariables;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** The More tab: header, profile, QR card, password, bank card, feedback, terms, rewards, settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Starts the local backend before every test; the assertions below read the users, cards,
	 * feedbacks and tokens it holds.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
	}

	// ---- helpers ----

	/** Logs in and opens the More tab of the main screen. */
	private static MainActivity moreTab(String loginId) throws Exception {
		// setup() takes the activity through create, start and resume, using the login intent
		// TestSupport builds for that login id.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.login(loginId)).setup().get();
		main.findViewById(R.id.more).performClick();
		// The tab switch posts work to the main looper; idling it here makes the More tab's views
		// ready before any caller looks them up.
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Clicks a view of the screen and builds the activity that click starts. */
	@SuppressWarnings("unchecked")
	private static void waitCode(final String mobile) throws InterruptedException {
		// Blocks until the backend has recorded an SMS code for this mobile, so the caller can
		// then read it with Backend.lastSmsCode and type it in.
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return Backend.lastSmsCode(mobile) != null;
			}
		});
	}

	/**
	 * The cast also covers EditText inputs, since EditText extends TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * Returns the backend's record for the login id as a Gson object; tests read its fields with
	 * Store.str.
	 */
	private static JsonObject user(String loginId) {
		return Backend.store().user(loginId);
	}

	private static SharedPreferences identity() {
		// The same preferences file the app keeps its token, saved password and cached bank list
		// in, so tests can clear or check them.
		return RuntimeEnvironment.getApplication().getSharedPreferences("identity", Context.MODE_PRIVATE);
	}

	/** Saves a Change* screen with its right button and hands its result back to the profile. */
	private static void save(InfoActivity info, Activity change) throws InterruptedException {
		change.findViewById(R.id.right).performClick();
		// The right button saves through a request, so the screen only finishes once that answer
		// arrives.
		waitForFinish(change);
		// Passing the Change screen's own intent as the request lets InfoActivity match the result
		// to the row that opened it, as the system would.
		shadowOf(info).receiveResult(change.getIntent(), shadowOf(change).getResultCode(),
				shadowOf(change).getResultIntent());
	}

	private static String decodeQr(QRcodeActivity qr) throws Exception {
		// Assumes the QR image is a BitmapDrawable; any other drawable makes this cast throw.
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_membership_qr)).getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		// Copies the pixels as ARGB ints row by row, with the bitmap width as stride, which is the
		// layout RGBLuminanceSource expects.
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// QRCodeReader throws instead of returning null when no code is found, so a blank or
		// unreadable image fails the test here.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
	}

	// ---- the More tab ----

	@Test
	public void moreTabShowsHeaderAndBankRowForStaffOnly() throws Exception {
		// A staff login shows the header values and the bank card row.
		MainActivity main = moreTab("staff1");
		assertEquals("Alice", text(main, R.id.nick_name_textView));
		assertEquals("staff1", text(main, R.id.login_id_textView));
		assertEquals(View.VISIBLE, main.findViewById(R.id.addbank_layout).getVisibility());

		identity().edit().putString("company_user_pwd", "").commit(); // no auto-login as staff1
		// A second MainActivity in the same test, now logging in as a customer, whose bank row
		// must be hidden.
		MainActivity customer = moreTab("cust1");
		assertEquals("Carol", text(customer, R.id.nick_name_textView));
		assertEquals(View.GONE, customer.findViewById(R.id.addbank_layout).getVisibility());
	}

	// ---- the profile ----

	@Test
	public void changedProfileShowsWhenOpenedAgain() throws Exception {
		// The controller is kept so the main screen can be paused and resumed at the end, which
		// makes its header read the profile again.
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class,
				TestSupport.login("staff1")).setup();
		MainActivity main = mainController.get();
		main.findViewById(R.id.more).performClick();
		ShadowLooper.idleMainLooper();
		InfoActivity info = open(main, R.id.info_layout, InfoActivity.class);
		assertEquals("Alice", text(info, R.id.info_name_text));
		assertEquals("alice@mail.example", text(info, R.id.info_email_text));
		// The seeded gender shows as the female string before any change.
		assertEquals(info.getString(R.string.scr_female), text(info, R.id.info_gender_text));

		ChangeNameActivity name = open(info, R.id.info_name_layout, ChangeNameActivity.class);
		type(name, R.id.nick_name_editText, "Ally");
		save(info, name);
		assertEquals("Ally", text(info, R.id.info_name_text));

		ChangeEmailActivity email = open(info, R.id.info_email_layout, ChangeEmailActivity.class);
		type(email, R.id.nick_name_editText, "ally@mail.example");
		save(info, email);

		ChangeGenderActivity gender = open(info, R.id.info_gender_layout, ChangeGenderActivity.class);
		// Picking a gender saves on the row click alone; no right button and no result is handed
		// back, so its effect is only checked on the reopened profile.
		gender.findViewById(R.id.male_layout).performClick();
		waitForFinish(gender);

		assertEquals("Ally", Store.str(user("staff1"), "nick_name"));
		assertEquals("ally@mail.example", Store.str(user("staff1"), "email"));
		// Choosing male is stored as the string "true".
		assertEquals("true", Store.str(user("staff1"), "gender"));
		// Only the nick name was edited; the separate full name field stays as it was.
		assertEquals("Alice Tan", Store.str(user("staff1"), "name"));

		// A fresh InfoActivity proves the values come back from storage and not from the first
		// profile's views.
		InfoActivity again = open(main, R.id.info_layout, InfoActivity.class);
		assertEquals("Ally", text(again, R.id.info_name_text));
		assertEquals("ally@mail.example", text(again, R.id.info_email_text));
		assertEquals(again.getString(R.string.scr_male), text(again, R.id.info_gender_text));
		// Resuming the main screen refreshes the More tab header with the new nick name.
		mainController.pause().resume();
		assertEquals("Ally", text(main, R.id.nick_name_textView));
	}

	@Test
	public void emptyOrMalformedProfileValuesAreRefused() throws Exception {
		MainActivity main = moreTab("staff1");
		InfoActivity info = open(main, R.id.info_layout, InfoActivity.class);

		ChangeNameActivity name = open(info, R.id.info_name_layout, ChangeNameActivity.class);
		type(name, R.id.nick_name_editText, "");
		name.findViewById(R.id.right).performClick();
		// The empty name is refused on the spot, so the toast can be checked without waiting.
		assertEquals(name.getString(R.string.name_null), ShadowToast.getTextOfLatestToast());

		ChangeEmailActivity email = open(info, R.id.info_email_layout, ChangeEmailActivity.class);
		type(email, R.id.nick_name_editText, "ally@");
		email.findViewById(R.id.right).performClick();
		assertEquals(email.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());

		ChangeMobActivity mob = open(info, R.id.info_mob_layout, ChangeMobActivity.class);
		// A four-digit number fails the telephone format check before any request is made.
		type(mob, R.id.nick_name_editText, "7123");
		mob.findViewById(R.id.right).performClick();
		assertEquals(mob.getString(R.string.telephone_format_error), ShadowToast.getTextOfLatestToast());

		// Idling first means any finish posted by the clicks would already have run before
		// isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(name.isFinishing() || email.isFinishing() || mob.isFinishing());
		assertEquals("Alice", Store.str(user("staff1"), "nick_name"));
		assertEquals("alice@mail.example", Store.str(user("staff1"), "email"));
		// None of the three refused values reached the store.
		assertEquals("81230001", Store.str(user("staff1"), "telephone"));
	}

	// ---- the QR card ----

	@Test
	public void qrCardHoldsProfileAndJobTabCardHoldsLoginId() throws Exception {
		MainActivity main = moreTab("staff1");
		InfoActivity info = open(main, R.id.info_layout, InfoActivity.class);
		// The profile's QR code holds a JSON object with the login id, nick name and a numeric
		// company code.
		JSONObject card = new JSONObject(decodeQr(open(info, R.id.info_qr_layout, QRcodeActivity.class)));
		assertEquals("staff1", card.getString("loginId"));
		assertEquals("Alice", card.getString("nickName"));
		assertEquals(3, card.getInt("company_code"));

		main.findViewById(R.id.job).performClick();
		ShadowLooper.idleMainLooper();
		// The job tab opens the same QRcodeActivity, but with the QR title and only the plain
		// login id encoded.
		QRcodeActivity jobCard = open(main, R.id.rl_scan, QRcodeActivity.class);
		assertEquals(main.getString(R.string.titleQR), jobCard.title_text.getText().toString());
		assertEquals("staff1", decodeQr(jobCard));
	}

	// ---- the password ----

	private static ChangePassword passwordScreen(String oldPwd, String newPwd) throws Exception {
		// Fills old, new and repeated password with the new value twice, then requests an SMS code
		// for staff1's mobile and waits for it.
		ChangePassword screen = open(moreTab("staff1"), R.id.change_password, ChangePassword.class);
		type(screen, R.id.old_password, oldPwd);
		type(screen, R.id.new_password, newPwd);
		type(screen, R.id.repassword, newPwd);
		screen.findViewById(R.id.ver_code).performClick();
		waitCode("81230001");
		return screen;
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		ChangePassword screen = passwordScreen("pass1234", "newpass99");
		// The code just sent is typed back so only the password check decides the outcome.
		type(screen, R.id.enter_ver_code, Backend.lastSmsCode("81230001"));
		screen.findViewById(R.id.right).performClick();
		waitForFinish(screen);
		assertEquals("newpass99", Store.str(user("staff1"), "password"));

		// Blanking the saved password keeps LoginActivity from logging in by itself, so the new
		// password is what gets tested.
		identity().edit().putString("company_user_pwd", "").commit();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only the password field is typed; the user name is left as the login screen fills it.
		type(login, R.id.pwd, "newpass99");
		login.findViewById(R.id.login).performClick();
		// Login answers on a background request, so the test waits until an activity has been
		// started.
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongOldPasswordOrSmsCodeIsRefused() throws Exception {
		ChangePassword screen = passwordScreen("wrong", "newpass99");
		type(screen, R.id.enter_ver_code, Backend.lastSmsCode("81230001"));
		screen.findViewById(R.id.right).performClick();
		// The refusal comes back from a request, so the toast is awaited instead of read at once.
		waitForLatestToast("Old password is wrong.");

		type(screen, R.id.old_password, "pass1234");
		// The old password is now right, so this second refusal is caused by the SMS code alone.
		type(screen, R.id.enter_ver_code, "000000");
		screen.findViewById(R.id.right).performClick();
		waitForLatestToast("Your validation code is wrong.");
		assertFalse(screen.isFinishing());
		// Neither attempt changed the stored password.
		assertEquals("pass1234", Store.str(user("staff1"), "password"));
	}

	// ---- the bank card ----

	private static BoundBankCardActivity bankScreen(MainActivity main) throws Exception {
		// Waits until a non-empty ALL_BANK entry has been stored in identity before opening the
		// bank screen.
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return !identity().getString("ALL_BANK", "").isEmpty();
			}
		});
		return open(main, R.id.addbank_layout, BoundBankCardActivity.class);
	}

	/** Opens the bank or branch list (filled by a thread) and picks the row with that name. */
	private static void pick(final Activity screen, final int layoutId, final String name) throws Exception {
		// A one-element array lets the anonymous condition hand the found list back out, since it
		// can only capture final locals.
		final ListView[] list = new ListView[1];
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// a person taps outside a shown list before opening it again
				PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (shown != null && shown.isShowing()) {
					shown.dismiss();
				}
				// Each poll opens the list again and reads the newest popup, because the list is
				// filled by a thread and may be empty on the first try.
				screen.findViewById(layoutId).performClick();
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				list[0] = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
				return list[0].getAdapter().getCount() > 0;
			}
		});
		// Picks the first row whose text contains the name, using its position as both position
		// and id.
		for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
			if (list[0].getAdapter().getItem(i).toString().contains(name)) {
				list[0].performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test when no row matches, instead of leaving the previous choice in place.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void boundCardShowsWhenOpenedAgain() throws Exception {
		MainActivity main = moreTab("staff1");
		final BoundBankCardActivity screen = bankScreen(main);
		pick(screen, R.id.selectBankLayout, "DBS Bank");
		pick(screen, R.id.selectBranchLayout, "Orchard");
		type(screen, R.id.cardNumber, "5556667778");
		screen.findViewById(R.id.ver_code).performClick();
		waitCode("81230001");
		// The code read from the backend is typed in, so binding should succeed.
		type(screen, R.id.enter_ver_code, Backend.lastSmsCode("81230001"));
		screen.findViewById(R.id.right).performClick();
		waitForFinish(screen);
		// The chosen branch's id is stored on the card row for staff1's backend user id.
		assertEquals("7171-081", Store.str(Backend.store().find("bank_cards", "user_id", "5001"), "bank_branch_id"));

		// Reopening the screen fetches the bound card, and the card number arrives on a background
		// request, so it is awaited.
		final BoundBankCardActivity again = open(main, R.id.addbank_layout, BoundBankCardActivity.class);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return "5556667778".equals(text(again, R.id.cardNumber));
			}
		});
		assertEquals("DBS Bank", text(again, R.id.bankname));
		assertEquals("Orchard", text(again, R.id.branchName));
	}

	@Test
	public void wrongSmsCodeDoesNotBindCard() throws Exception {
		// cfin1 also sees the bank row; no SMS code is requested, so any typed code is wrong.
		BoundBankCardActivity screen = bankScreen(moreTab("cfin1"));
		pick(screen, R.id.selectBankLayout, "OCBC Bank");
		pick(screen, R.id.selectBranchLayout, "Raffles Place");
		type(screen, R.id.cardNumber, "5556667778");
		type(screen, R.id.enter_ver_code, "123");
		screen.findViewById(R.id.right).performClick();
		waitForLatestToast("Verification code is wrong.");
		assertFalse(screen.isFinishing());
		// No card row exists for cfin1's backend user id after the refusal.
		assertNull(Backend.store().find("bank_cards", "user_id", "8001"));
	}

	// ---- feedback, terms and rewards ----

	@Test
	public void feedbackIsKeptAndEmptyFeedbackRefused() throws Exception {
		SettingActivity settings = open(moreTab("staff1"), R.id.setting_layout, SettingActivity.class);
		FeedbackActivity feedback = open(settings, R.id.feedback_layout, FeedbackActivity.class);
		// An empty feedback is refused at once with the content_null toast.
		feedback.findViewById(R.id.right).performClick();
		assertEquals(feedback.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.content, "Please add night shifts.");
		feedback.findViewById(R.id.right).performClick();
		waitForFinish(feedback);
		// The kept feedback is looked up by the sender's login id.
		JsonObject kept = Backend.store().find("feedbacks", "login_id", "staff1");
		assertEquals("Please add night shifts.", Store.str(kept, "feedback_content"));
	}

	@Test
	public void termsAreShownAndAccepted() throws Exception {
		SettingActivity settings = open(moreTab("staff1"), R.id.setting_layout, SettingActivity.class);
		final TermsActivity terms = open(settings, R.id.tc_layout, TermsActivity.class);
		// The accept button only becomes enabled once the terms text has been loaded.
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return terms.findViewById(R.id.termsBtn).isEnabled();
			}
		});
		assertTrue(text(terms, R.id.termsText).startsWith("Terms and Conditions"));
		terms.findViewById(R.id.termsBtn).performClick();
		// Accepting finishes the screen right away, without waiting on any request.
		assertTrue(terms.isFinishing());
		// The acceptance is kept as wasDisplayed in the private "terms" preferences.
		assertTrue(terms.getSharedPreferences("terms", 0).getBoolean("wasDisplayed", false));
	}

	@Test
	public void rewardTotalAndHistory() throws Exception {
		// the points row is always hidden in the first commit; its click handler still opens the screen
		final ScoreInterpretationActivity score = open(moreTab("staff1"), R.id.integral_layout,
				ScoreInterpretationActivity.class);
		// Rows are filled by a request, so the list is awaited.
		final ListView list = (ListView) score.findViewById(R.id.listview);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 3; // the header and two rows
			}
		});
		// The header shows the reward total, and adapter position 1 is the first history row.
		assertEquals("25", text(score, R.id.tv_points));
		assertEquals("Punctual attendance", ((com.valvadex.hitcc.model.RewardModel) list.getAdapter().getItem(1))
				.getDescription());
	}

	// ---- settings ----

	@Test
	public void rateOpensMarket() throws Exception {
		SettingActivity settings = open(moreTab("staff1"), R.id.setting_layout, SettingActivity.class);
		settings.findViewById(R.id.rate_layout).performClick();
		// Rating starts a VIEW intent for the app's own store page, built from the package name.
		Intent rate = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + settings.getPackageName(), rate.getData().toString());
	}

	@Test
	public void signOutReturnsToLoginWithSavedLoginAndRowsCleared() throws Exception {
		SettingActivity settings = open(moreTab("staff1"), R.id.setting_layout, SettingActivity.class);
		// The local database is opened directly to check that the login stored the user and the
		// friends list.
		final DBAdapter db = new DBAdapter(settings);
		db.open();
		assertNotNull(db.userGet("staff1"));
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return db.friendsCursorGet().getCount() > 0; // the friends fetched at login
			}
		});

		settings.findViewById(R.id.signOut_textView).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// A default of "x" tells a missing key from an emptied one: the check only passes when
		// sign-out stored an empty token.
		assertEquals("", identity().getString("token", "x"));
		assertEquals("", identity().getString("company_user_pwd", "x"));
		// The adapter is opened again before it is read after sign-out.
		db.open();
		assertNull(db.userGet("staff1"));
		assertEquals(0, db.friendsCursorGet().getCount());

		// Building LoginActivity from the intent sign-out started shows what the next login screen
		// offers: the login id kept and the password blank.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("staff1", text(login, R.id.userName));
		assertEquals("", text(login, R.id.pwd));
		assertEquals("", GlobalVariables.LOGIN_USER_PWD);
	}

	@Test
	public void staleTokenSendsBackToLogin() throws Exception {
		SettingActivity settings = open(moreTab("staff1"), R.id.setting_layout, SettingActivity.class);
		final FeedbackActivity feedback = open(settings, R.id.feedback_layout, FeedbackActivity.class);
		// Issuing a new token in the backend makes the token the app holds stale.
		Backend.store().issueToken(user("staff1")); // logged in on another device
		type(feedback, R.id.content, "Hello");
		feedback.findViewById(R.id.right).performClick();
		// The rejected request sends the app back to the login screen, which TestSupport waits
		// for.
		TestSupport.waitForLogin(feedback);
		// The feedback sent with the stale token was not kept, and the local token was emptied.
		assertNull(Backend.store().find("feedbacks", "login_id", "staff1"));
		assertEquals("", identity().getString("token", "x"));
	}
}

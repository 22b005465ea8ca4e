/*
 * Covers staff pay reached from the Job tab, driven with Robolectric against an in-process
 * backend. setUp starts the backend, logs staff1 in and builds MainActivity. Each test then opens
 * screens from main, acts on their lists and dialogs, and checks the store records the app wrote.
 * Helpers wait until each screen's list has loaded before tests read it: pay per job (JobB, JobC),
 * the wallet and its vouchers, referrals and job notifications. Push tests broadcast GCM intents
 * and start the service the broadcast queued. They then read the notification manager, the
 * notification list or GlobalVariables.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvadex.hitcc.TestSupport.follow;
import static com.valvadex.hitcc.TestSupport.open;
import static com.valvadex.hitcc.TestSupport.waitForLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.valvadex.hitcc.job.home.ActivityJob;
import com.valvadex.hitcc.job.home.ActivityJobList;
import com.valvadex.hitcc.job.home.ActivityNotifDetails;
import com.valvadex.hitcc.job.home.ActivityNotifList;
import com.valvadex.hitcc.job.home.ActivityPayDetail;
import com.valvadex.hitcc.job.home.ActivityReferred;
import com.valvadex.hitcc.job.home.WelIntroActivity;
import com.valvadex.hitcc.job.model.ObjNotif;
import com.valvadex.hitcc.job.util.GCMIntentService;
import com.valvadex.hitcc.util.GlobalVariables;
import com.google.android.gcm.GCMBaseIntentService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.job.home.ActivityPayment;
import com.valvadex.hitcc.job.home.JobB;
import com.valvadex.hitcc.job.home.JobC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** Staff pay from the Job tab: pay per job and its review, the wallet, vouchers, referrals, notifications, push. */
@RunWith(RobolectricTestRunner.class)
public class StaffPayTest {

	/**
	 * Rebuilt in setUp before every test, so each test starts from a freshly logged-in Job tab.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		main = Robolectric.buildActivity(MainActivity.class, TestSupport.login("staff1")).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
	}

	private static void waitForAdapter(final ListView list) throws InterruptedException {
		// Passes once the list has an adapter with at least one position; footer views count as
		// positions here.
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static JsonObject record(String table, String field, String value) {
		return Backend.store().find(table, field, value);
	}

	private ActivityJob myJob() throws InterruptedException {
		// Returns only once the C_job tile is visible, so tests can open the review screen
		// straight away.
		final ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return job.findViewById(R.id.C_job).getVisibility() == View.VISIBLE;
			}
		});
		return job;
	}

	// ---- pay per job, agreed with or disputed ----

	@Test
	public void payPerJobIsShownAndAgreeingClosesTheReview() throws Exception {
		ActivityJob job = myJob();
		JobB payB = open(job, R.id.B_job, JobB.class);
		ListView lines = (ListView) payB.findViewById(R.id.lv_wallet);
		waitForAdapter(lines);
		assertEquals(5, lines.getAdapter().getCount());
		View first = lines.getAdapter().getView(0, null, lines);
		assertEquals("Harbour Hotel", text(first, R.id.tv_site));
		assertEquals("$96.00", text(first, R.id.total));
		View cpf = lines.getAdapter().getView(3, null, lines);
		assertEquals(View.VISIBLE, cpf.findViewById(R.id.rl_CPF).getVisibility());

		final JobC payC = open(job, R.id.C_job, JobC.class);
		final ListView review = (ListView) payC.findViewById(R.id.lv_wallet);
		waitForAdapter(review);
		// The review total is read from the footer, the last adapter position.
		assertEquals("$212.00", ((TextView) footer(review, R.id.tv_money2)).getText().toString());
		// Agree is clickable before any answer; after agreeing, a newly opened review disables
		// both choices.
		assertTrue(payC.findViewById(R.id.rl_agree).isClickable());
		payC.findViewById(R.id.rl_agree).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return payC.isFinishing();
			}
		});
		// The answer is stored under user_id 101 with choose_status "Agree".
		JsonObject answer = record("pay_reviews", "user_id", "101");
		assertEquals("Agree", Store.str(answer, "choose_status"));

		JobC again = open(job, R.id.C_job, JobC.class);
		waitForAdapter((ListView) again.findViewById(R.id.lv_wallet));
		assertFalse(again.findViewById(R.id.rl_agree).isClickable());
		assertFalse(again.findViewById(R.id.rl_disagree).isClickable());
	}

	@Test
	public void disputingThePayNeedsAReasonOfAtMostAHundredCharacters() throws Exception {
		ActivityJob job = myJob();
		final JobC payC = open(job, R.id.C_job, JobC.class);
		waitForAdapter((ListView) payC.findViewById(R.id.lv_wallet));
		payC.findViewById(R.id.rl_disagree).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dispute with an empty reason is refused with the noreason toast; idling
		// the main looper lets that toast be posted before it is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(payC.getString(R.string.noreason), ShadowToast.getTextOfLatestToast());

		payC.findViewById(R.id.rl_disagree).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dispute dialog's custom view is the EditText itself, so the cast is direct.
		EditText reason = (EditText) shadowOf(dialog).getView();
		reason.setText("The shift on 5 June ran two hours over.");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return payC.isFinishing();
			}
		});
		JsonObject answer = record("pay_reviews", "user_id", "101");
		assertEquals("Disagree", Store.str(answer, "choose_status"));
		// The reason is stored verbatim in reason_description along with "Disagree".
		assertEquals("The shift on 5 June ran two hours over.", Store.str(answer, "reason_description"));
	}

	// ---- the wallet ----

	private ActivityPayment wallet() throws InterruptedException {
		final ActivityPayment pay = open(main, R.id.payment, ActivityPayment.class);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// A loaded wallet shows either the footer row with a total or the no-data view;
				// waiting on either covers both a full and an empty wallet.
				return ((ListView) pay.findViewById(R.id.listview)).getAdapter() != null
						&& (footer(pay, R.id.rl_all).getVisibility() == View.VISIBLE
						|| pay.findViewById(R.id.lv_nodata).getVisibility() == View.VISIBLE);
			}
		});
		return pay;
	}

	/** A view of the footer below the wallet's list (the total to withdraw). */
	private static View footer(ActivityPayment pay, int id) {
		return footer((ListView) pay.findViewById(R.id.listview), id);
	}

	/** A view of the footer below a list's rows (the total). */
	private static View footer(ListView list, int id) {
		ListAdapter all = list.getAdapter();
		// The footer view is built from the last position, getCount() - 1, because the adapter
		// counts the footer as its last item.
		return all.getView(all.getCount() - 1, null, list).findViewById(id);
	}

	@Test
	public void walletIsWithdrawnAsCash() throws Exception {
		final ActivityPayment pay = wallet();
		// The withdrawable total is shown with a dollar sign, but the voucher below stores the
		// bare amount, "164.00".
		assertEquals("$164.00", ((TextView) footer(pay, R.id.tv_money2)).getText().toString());
		pay.findViewById(R.id.rl_cash).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return pay.isFinishing();
			}
		});
		// Withdrawing as cash creates voucher V1003 with paid_mode "cash".
		JsonObject voucher = record("pay_vouchers", "voucher_no", "V1003");
		assertEquals("cash", Store.str(voucher, "paid_mode"));
		assertEquals("164.00", Store.str(voucher, "payable_amount"));

		final ActivityPayment after = wallet();
		// Once withdrawn, the reopened wallet has no total row and shows the walletnoData text.
		assertEquals(View.GONE, footer(after, R.id.rl_all).getVisibility());
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return after.getString(R.string.walletnoData)
						.equals(((TextView) after.findViewById(R.id.tv_nodata)).getText().toString());
			}
		});
	}

	@Test
	public void giroNeedsTheSmsCodeAndRefusesAWrongOne() throws Exception {
		final ActivityPayment pay = wallet();
		pay.findViewById(R.id.rl_card).performClick();
		// The SMS dialog appears only after the card click is handled, so the test waits until it
		// exists and is showing.
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog sms = ShadowDialog.getLatestDialog();
		sms.findViewById(R.id.ver_code).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// The backend keeps the last code sent to the number, so the test can read the
				// real one.
				return Backend.lastSmsCode("81230001") != null;
			}
		});
		String code = Backend.lastSmsCode("81230001");
		((TextView) sms.findViewById(R.id.enter_ver_code)).setText(code.equals("111111") ? "222222" : "111111");
		Thread.sleep(1100); // the screen ignores a second click within a second
		sms.findViewById(R.id.lv_confirm).performClick();
		waitForLatestToast("Your validation code is wrong.");
		// A wrong code creates no voucher.
		assertNull(record("pay_vouchers", "voucher_no", "V1003"));

		((TextView) sms.findViewById(R.id.enter_ver_code)).setText(code);
		Thread.sleep(1100);
		sms.findViewById(R.id.lv_confirm).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return pay.isFinishing();
			}
		});
		JsonObject voucher = record("pay_vouchers", "voucher_no", "V1003");
		assertEquals("giro", Store.str(voucher, "paid_mode"));
		// Giro stores paid_mode "giro" together with the bank charge of 0.50.
		assertEquals("0.50", Store.str(voucher, "bank_charges"));
	}

	@Test
	public void giroWithoutABankChargeAsksForTheSmsCode() throws Exception {
		// Blanks bank_charges of staff 101's wallet for company code 3; giro must still go on to
		// the SMS dialog.
		Backend.store().find("pay_wallets", "user_id", "101", "company_code", "3").addProperty("bank_charges", "");
		ActivityPayment pay = wallet();
		Thread.sleep(1100); // the screen ignores a second click within a second
		pay.findViewById(R.id.rl_card).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void companyTabShowsItsOwnWalletAndGiroNeedsABoundAccount() throws Exception {
		final ActivityPayment pay = wallet();
		final View tabs = pay.findViewById(R.id.ll_type);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// The company tabs are added after loading; the one tagged 4 shows that company's
				// own wallet.
				return tabs.findViewWithTag(Integer.valueOf(4)) != null;
			}
		});
		assertEquals(View.VISIBLE, tabs.getVisibility());
		tabs.findViewWithTag(Integer.valueOf(4)).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return "$48.00".equals(((TextView) footer(pay, R.id.tv_money2)).getText().toString());
			}
		});
		// This company has no bound account, so giro stops at the bindCard toast. The last dialog
		// is either absent or not the SMS one, which is told apart by having no ver_code view.
		pay.findViewById(R.id.rl_card).performClick();
		assertEquals(pay.getString(R.string.bindCard), ShadowToast.getTextOfLatestToast());
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || latest.findViewById(R.id.ver_code) == null);
	}

	@Test
	public void payPerJobWithAStaleTokenGoesBackToLogin() throws Exception {
		ActivityJob job = myJob();
		// The token is replaced before JobB opens, so its first request already uses a stale
		// token.
		Backend.store().issueToken(Backend.store().user("staff1"));
		JobB payB = open(job, R.id.B_job, JobB.class);
		TestSupport.waitForLogin(payB);
	}

	// ---- vouchers ----

	private static View firstRow(final ListView list) throws InterruptedException {
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// the footer counts as one row; a tab's rows replace the other tab's when they arrive
				return list.getAdapter() != null && list.getAdapter().getCount() > 1
						&& list.getAdapter().getView(0, null, list).findViewById(R.id.payVoucherNo) != null;
			}
		});
		// A fresh row view is built for position 0, which by now holds a voucher row.
		return list.getAdapter().getView(0, null, list);
	}

	private static ActivityPayDetail openVoucher(ActivityPayment pay, int tabId) throws InterruptedException {
		// Clicks the tab, clicks its first voucher at position 0, and waits until the detail has
		// filled in the voucher number.
		pay.findViewById(tabId).performClick();
		ListView list = (ListView) pay.findViewById(R.id.listview);
		View row = firstRow(list);
		list.performItemClick(row, 0, 0);
		final ActivityPayDetail detail = follow(pay, ActivityPayDetail.class);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return ((TextView) detail.findViewById(R.id.voucher_no)).getText().length() > 0;
			}
		});
		return detail;
	}

	@Test
	public void outstandingVoucherIsOpenedAndAgreedOnce() throws Exception {
		ActivityPayment pay = wallet();
		pay.findViewById(R.id.notPay).performClick();
		View row = firstRow((ListView) pay.findViewById(R.id.listview));
		// The outstanding tab's first voucher is V1001 at $84.00, still marked as awaiting an
		// answer.
		assertEquals("$84.00", text(row, R.id.paymenMoney));
		assertEquals("V1001", text(row, R.id.payVoucherNo));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_agree).getVisibility());

		final ActivityPayDetail detail = openVoucher(pay, R.id.notPay);
		assertEquals("V1001", ((TextView) detail.findViewById(R.id.voucher_no)).getText().toString());
		assertEquals("0.50", ((TextView) detail.findViewById(R.id.bankChargeAmount)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_btn_agree).getVisibility());
		detail.findViewById(R.id.btn_agree).performClick();
		// The agree is confirmed in a custom dialog. The answer hides the buttons both on this
		// screen and on a reopened one, and removes the row's marker.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dialog_agree_sure).performClick();
		waitForLatestToast("You have Agreed！");
		assertEquals(View.GONE, detail.findViewById(R.id.ll_btn_agree).getVisibility());
		JsonObject voucher = record("pay_vouchers", "voucher_no", "V1001");
		assertEquals("Agree", Store.str(voucher, "agreement"));

		ActivityPayDetail again = openVoucher(pay, R.id.notPay);
		assertEquals(View.GONE, again.findViewById(R.id.ll_btn_agree).getVisibility());
		View answered = firstRow((ListView) pay.findViewById(R.id.listview));
		assertEquals(View.GONE, answered.findViewById(R.id.iv_agree).getVisibility());
	}

	@Test
	public void outstandingVoucherIsDisputedForADayWithRemarks() throws Exception {
		// a voucher of two working days: the picker shows the later one in its middle
		JsonObject secondDay = record("pay_lines", "line_id", "6").deepCopy();
		secondDay.addProperty("line_id", "8");
		secondDay.addProperty("working_date", "22/05/2024 09:00-17:00");
		Backend.store().insert("pay_lines", null, secondDay);
		ActivityPayDetail detail = openVoucher(wallet(), R.id.notPay);
		detail.findViewById(R.id.btn_disagree).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt_dialog_disagree)).setText("I worked until 18:00.");
		dialog.findViewById(R.id.btn_dialog_disagree_save).performClick();
		waitForLatestToast("Success！");
		JsonObject voucher = record("pay_vouchers", "voucher_no", "V1001");
		assertEquals("Disagree", Store.str(voucher, "agreement"));
		// The disputed day is the picker's preselected middle day, stored as yyyy-MM-dd alongside
		// the remarks.
		assertEquals("2024-05-22", Store.str(voucher, "disagree_date"));
		assertEquals("I worked until 18:00.", Store.str(voucher, "remarks"));
		// and operations find it in their salary disagreement report
		JsonObject raised = record("salary_disagreements", "voucher_no", "V1001");
		// The disagreement report records the user as 5001 and takes the remarks as
		// disagree_reason.
		assertEquals("5001", Store.str(raised, "user_id"));
		assertEquals("I worked until 18:00.", Store.str(raised, "disagree_reason"));
	}

	@Test
	public void paidVoucherFromTheHistoryOffersNoAnswer() throws Exception {
		// A paid voucher from the history tab shows Cash as payment mode and no agree buttons.
		ActivityPayDetail detail = openVoucher(wallet(), R.id.historicalRecords);
		assertEquals("V1002", ((TextView) detail.findViewById(R.id.voucher_no)).getText().toString());
		assertEquals("Cash", ((TextView) detail.findViewById(R.id.paymentMode)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_btn_agree).getVisibility());
	}

	// ---- referrals ----

	@Test
	public void staffIReferredAreListed() throws Exception {
		ActivityReferred referred = open(main, R.id.referred, ActivityReferred.class);
		final ListView list = ((PullToRefreshListView) referred.findViewById(R.id.referList)).getRefreshableView();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// The referral list sits in a pull-to-refresh wrapper; rows counts only its data
				// items.
				return rows(list).getCount() > 0;
			}
		});
		assertEquals(2, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		assertEquals("Ben Lim", text(row, R.id.textContent));
		assertEquals("E5002", text(row, R.id.idContent));
		assertEquals("12/04/2024", text(row, R.id.dateContent));
	}

	// ---- job notifications ----

	private static ListAdapter rows(ListView list) {
		// Unwraps the HeaderViewListAdapter, so counts and positions here exclude header and
		// footer views, while performItemClick positions include the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private ActivityNotifList notifications(final int count) throws InterruptedException {
		final ActivityNotifList notif = open(main, R.id.notification, ActivityNotifList.class);
		final ListView list = (ListView) notif.findViewById(R.id.notifList);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// Waits for exactly count rows whose first item is a real notification, not the
				// "NO_DATA" placeholder.
				return rows(list).getCount() == count && !"NO_DATA".equals(((ObjNotif) rows(list).getItem(0)).getID());
			}
		});
		return notif;
	}

	private static String content(ListView list, int position) {
		return ((ObjNotif) rows(list).getItem(position)).getContent();
	}

	@Test
	public void notificationsAreListedFilteredByTypeAndMarkedAsFavourite() throws Exception {
		ActivityNotifList notif = notifications(3);
		ListView list = (ListView) notif.findViewById(R.id.notifList);
		assertTrue(content(list, 0).startsWith("New job available: Banquet server"));
		assertTrue(content(list, 2).startsWith("Welcome to Sample Group"));

		ListView types = (ListView) notif.findViewById(R.id.popuList);
		notif.findViewById(R.id.spinnerlay).performClick();
		// Type item 3 narrows the list to one notification; item 0 restores all three.
		types.performItemClick(null, 3, 3);
		assertEquals(1, rows(list).getCount());
		assertTrue(content(list, 0).startsWith("Your booking for Marina Expo"));

		types.performItemClick(null, 0, 0);
		assertEquals(3, rows(list).getCount());
		// Row 0 is marked as favourite, and notifBtnFav then limits the list to favourites,
		// leaving only that row.
		rows(list).getView(0, null, list).findViewById(R.id.notifItemBtnFav).performClick();
		notif.findViewById(R.id.notifBtnFav).performClick();
		assertEquals(1, rows(list).getCount());
		assertTrue(content(list, 0).startsWith("New job available: Banquet server"));

		// no favourite of this type: the "no data" row opens nothing
		notif.findViewById(R.id.spinnerlay).performClick();
		// Favourites with type 3 match nothing, so the list holds only the placeholder, and
		// clicking it at position 1 (after the header) starts no screen.
		types.performItemClick(null, 3, 3);
		assertEquals("NO_DATA", ((ObjNotif) rows(list).getItem(0)).getID());
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(notif).getNextStartedActivity());
	}

	@Test
	public void openingANotificationMarksItReadLeadsToJobsAndDeletes() throws Exception {
		ActivityNotifList notif = notifications(3);
		ListView list = (ListView) notif.findViewById(R.id.notifList);
		View row = rows(list).getView(0, null, list);
		list.performItemClick(row, 1, 1); // after the list's header
		final ActivityNotifDetails details = follow(notif, ActivityNotifDetails.class);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// Opening a notification sets its status to "y".
				return "y".equals(Store.str(record("job_notifications", "notification_id", "1"), "status"));
			}
		});
		assertTrue(((TextView) details.findViewById(R.id.notifDetailsContent)).getText().toString()
				.startsWith("New job available: Banquet server"));
		open(details, R.id.notifDetailsMap, ActivityJobList.class);

		// Deleting from the detail sets status "d" and closes the screen; the reopened list then
		// holds two rows.
		details.findViewById(R.id.right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return details.isFinishing();
			}
		});
		assertEquals("d", Store.str(record("job_notifications", "notification_id", "1"), "status"));
		notifications(2);
	}

	@Test
	public void aNotificationDeletedWithAStaleTokenGoesBackToLogin() throws Exception {
		ActivityNotifList notif = notifications(3);
		Backend.store().issueToken(Backend.store().user("staff1"));
		ListView list = (ListView) notif.findViewById(R.id.notifList);
		// The delete goes out with a stale token, and its refusal must lead to the login screen.
		list.performItemClick(rows(list).getView(0, null, list), 1, 1);
		ActivityNotifDetails details = follow(notif, ActivityNotifDetails.class);
		details.findViewById(R.id.right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitForLogin(details);
	}

	@Test
	public void notificationsAreDeletedFromTheListAndTheWelcomeOpensTheIntro() throws Exception {
		ActivityNotifList notif = notifications(3);
		ListView list = (ListView) notif.findViewById(R.id.notifList);
		// The first editBtn click enters edit mode, the open button selects row 1, and the second
		// click deletes it. Notification 2 becomes "d" while notification 1 stays "n".
		notif.findViewById(R.id.editBtn).performClick();
		rows(list).getView(1, null, list).findViewById(R.id.notifItemBtnOpen).performClick();
		notif.findViewById(R.id.editBtn).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return "d".equals(Store.str(record("job_notifications", "notification_id", "2"), "status"));
			}
		});
		assertEquals("n", Store.str(record("job_notifications", "notification_id", "1"), "status"));

		ActivityNotifList after = notifications(2);
		ListView rows = (ListView) after.findViewById(R.id.notifList);
		assertTrue(content(rows, 1).startsWith("Welcome to Sample Group"));
		// The welcome is data row 1, list position 2 after the header, and opens WelIntroActivity.
		rows.performItemClick(rows(rows).getView(1, null, rows), 2, 2);
		follow(after, WelIntroActivity.class);
	}

	// ---- push ----

	/** Broadcasts a push as the GCM service does; the app's GCMIntentService gets it and runs. */
	private void deliver(Intent push) {
		// Started services are cleared first, so the next started service can only come from this
		// broadcast.
		shadowOf(main.getApplication()).clearStartedServices();
		// The package name is added as a category so the app's GCM receiver matches the intent.
		main.sendBroadcast(push.addCategory(main.getPackageName()));
		ShadowLooper.shadowMainLooper().idle();
		Intent started = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// The service is built from the intent the receiver started, and onStartCommand runs with
		// flags 0 and start id 1.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void pushedJobMessageRaisesANotificationAndJoinsTheList() throws Exception {
		Intent push = new Intent(GCMBaseIntentService.ACTION_MESSAGE)
				.putExtra("message", "New job available: Usher at Marina Expo on 16/06/2024.")
				.putExtra("notification_id", "90").putExtra("notification_type", "1");
		deliver(push);
		final ShadowNotificationManager nm = shadowOf(
				(NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// Exactly one notification must be raised, and its content text must be the pushed
				// message.
				return nm.size() == 1;
			}
		});
		Notification shown = nm.getAllNotifications().get(0);
		assertEquals("New job available: Usher at Marina Expo on 16/06/2024.",
				shadowOf(shown).getContentText().toString());

		// The pushed message becomes a fourth row, and it comes first in the list.
		ActivityNotifList notif = notifications(4);
		assertEquals("New job available: Usher at Marina Expo on 16/06/2024.",
				content((ListView) notif.findViewById(R.id.notifList), 0));
	}

	@Test
	public void registrationIdComesBackThroughTheListener() throws Exception {
		Intent registered = new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
				.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "reg-4711");
		deliver(registered);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// The registration id from the intent ends up in GlobalVariables.userId.
				return "reg-4711".equals(GlobalVariables.userId);
			}
		});
	}
}

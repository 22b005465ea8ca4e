/*
 * Drives a staff member's Job tab through Robolectric against an in-process backend. Each test
 * logs in, builds MainActivity, opens the screens behind its tiles, and checks what the lists show
 * and what the backend's store holds afterwards. setUp starts the backend before every test. The
 * shared field main is the screen the later opens start from, so a test sets it first. Helpers
 * turn a list into the texts of one column, tap rows and dialogs, and format dates relative to
 * today, so the expectations follow the current day. Several tests edit the store directly to set
 * up races or unusual records before or while the app reads them.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvadex.hitcc.TestSupport.drain;
import static com.valvadex.hitcc.TestSupport.follow;
import static com.valvadex.hitcc.TestSupport.open;
import static com.valvadex.hitcc.TestSupport.row;
import static com.valvadex.hitcc.TestSupport.rows;
import static com.valvadex.hitcc.TestSupport.waitForToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.job.home.ActivityBookJob;
import com.valvadex.hitcc.job.home.ActivityJob;
import com.valvadex.hitcc.job.home.ActivityJobCancelDetail;
import com.valvadex.hitcc.job.home.ActivityJobList;
import com.valvadex.hitcc.job.home.ActivityJobListCom;
import com.valvadex.hitcc.job.home.ActivityJobListRep;
import com.valvadex.hitcc.job.home.ActivityJobPartner;
import com.valvadex.hitcc.job.home.ActivityJobRepConfirm;
import com.valvadex.hitcc.job.home.ActivityNotifList;
import com.valvadex.hitcc.job.home.ActivityPayment;
import com.valvadex.hitcc.job.home.ActivityReferred;
import com.valvadex.hitcc.job.home.PunchCardRecordsActivity;
import com.valvadex.hitcc.more.QRcodeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** The Job tab of a staff member (S): find, book and follow jobs, from the login on. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {

	/**
	 * Set by openMain, or by a test that needs a controller; open() starts tile screens from it,
	 * so it must be assigned before any tile is clicked.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
	}

	// ---- the jobs ----

	@Test
	public void jobTabShowsStaffTilesCompanyAndAds() throws Exception {
		openMain("staff1");
		assertEquals("Demo Staffing", text(main.findViewById(R.id.company_name)));
		ImageView logo = (ImageView) main.findViewById(R.id.company_icon);
		// Drawables have no useful equality, so the logo is compared by the resource it was
		// created from.
		assertEquals(R.drawable.logo3, shadowOf(logo.getDrawable()).getCreatedFromResId());
		final View points = main.findViewById(R.id.point);
		// The point container fills in after setup rather than during it, so the test polls until
		// it holds exactly one child before going on.
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return ((android.view.ViewGroup) points).getChildCount() == 1;
			}
		});
		// Hiding the ads must both take the banner out of layout (GONE, not INVISIBLE) and persist
		// the choice as closeadsjob in the "identity" preferences, so the choice outlives this
		// screen instance.
		main.findViewById(R.id.hide_ads).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.ads).getVisibility());
		assertTrue(main.getSharedPreferences("identity", 0).getBoolean("closeadsjob", false));

		// tiles and screens are parallel arrays: the i-th tile must start the i-th activity, so
		// both keep the same order and the same length of seven.
		int[] tiles = {R.id.available_job, R.id.bookedjob, R.id.myjob, R.id.notification, R.id.payment,
				R.id.referred, R.id.rl_scan};
		Class<?>[] screens = {ActivityJobList.class, ActivityBookJob.class, ActivityJob.class,
				ActivityNotifList.class, ActivityPayment.class, ActivityReferred.class, QRcodeActivity.class};
		drain(main);
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// Each click is checked against the next started intent before the following click, so
			// a tile that starts nothing makes next null and the test fails there.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void bookedJobLeavesAvailableListAndJoinsBookedJobs() throws Exception {
		openMain("staff1");
		ActivityJobList available = open(main, R.id.available_job, ActivityJobList.class);
		final ListView lv = loaded(available);
		// The available list starts with two jobs in this order; row 0 is the one that is booked
		// below.
		assertEquals(names("Harbour Hotel", "City Expo"), column(lv, R.id.company_name));
		assertEquals("Grand Ballroom", column(lv, R.id.company_department).get(0));

		// book taps the row's toClick view and confirms the alert with its positive button.
		book(lv, 0);
		waitForToast("Your booking has been received and is waiting for approval.");
		// The list reloads after the booking succeeds; once only the second company remains, the
		// booked job has left the available list.
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return column(lv, R.id.company_name).equals(names("City Expo"));
			}
		});
		// myBooking finds user 5001's booking of job 1001 that is not cancelled; a new booking is
		// stored as "INP", pending approval.
		JsonObject booking = myBooking("5001", "1001");
		assertEquals("INP", Store.str(booking, "status"));

		ActivityBookJob booked = open(main, R.id.bookedjob, ActivityBookJob.class);
		ListView blv = loaded(booked);
		// when(3) builds the same dd/MM/yyyy text the booked list prints, followed by the shift
		// hours.
		assertTrue(column(blv, R.id.textContent).contains(when(3) + " 09:00 - 17:00"));
	}

	@Test
	public void bookingFullOrAlreadyBookedJobIsRefused() throws Exception {
		openMain("staff1");
		// Both screens load before the store changes, so they still show the old rows, and the
		// refusals below can only come from the backend's check at booking time.
		ListView first = loaded(open(main, R.id.available_job, ActivityJobList.class));
		ListView second = loaded(open(main, R.id.available_job, ActivityJobList.class));
		// meanwhile staff2 takes the last place of the City Expo job, and staff1 books the other elsewhere
		Store s = Backend.store();
		// Both inserts run while holding the store's monitor, so code that synchronizes on the
		// store never sees one insert without the other.
		synchronized (s) {
			// An approved booking by user 5002 fills the last place of job 1007, and a pending
			// booking gives 5001 job 1001 as if booked from another device.
			s.insert("bookings", "booking_id", booking("1007", "5002", "AP"));
			s.insert("bookings", "booking_id", booking("1001", "5001", "INP"));
		}

		// Row 1 of the first list is the job that is now full; a refusal replaces the rows with a
		// single no-data row that carries the message.
		book(first, 1);
		waitNoData(first, "This job is full.");
		book(second, 0);
		waitNoData(second, "You have already booked this job.");
		// Neither refusal wrote anything: 5001 has no booking of 1007, and job 1001 still has
		// exactly one booking.
		assertNull(myBooking("5001", "1007"));
		assertEquals(1, s.findAll("bookings", "order_details_id", "1001").size());
	}

	@Test
	public void bookedJobsShowApprovalStateOverDateRange() throws Exception {
		openMain("staff1");
		ActivityBookJob booked = open(main, R.id.bookedjob, ActivityBookJob.class);
		ListView lv = loaded(booked);
		// Six booked jobs are sorted by date, from twenty days back to eight ahead; dates keeps
		// only the date part of each row.
		assertEquals(names(when(-20), when(-10), when(0), when(5), when(7), when(8)), dates(lv));
		// Rows 3 to 5 are told apart only by the drawable behind toClick: rejected, pending and
		// approved.
		assertEquals(R.drawable.bookjob_rejected, background(row(lv, 3)));
		assertEquals(R.drawable.bookjob_pending, background(row(lv, 4)));
		assertEquals(R.drawable.bookjob_approved, background(row(lv, 5)));

		// The right button opens the range dialog. A range from today to seven days ahead keeps
		// the rows at 0, 5 and 7 days and drops the one at 8, so both ends of the range are
		// inclusive.
		booked.findViewById(R.id.right).performClick();
		AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
		pickDate(range, R.id.startDate, 0);
		pickDate(range, R.id.endDate, 7);
		range.findViewById(R.id.searchBtn).performClick();
		final ListView list = lv;
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return dates(list).equals(names(when(0), when(5), when(7)));
			}
		});
	}

	@Test
	public void myJobsOnCalendarAndOneDaysDetail() throws Exception {
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		// showToday taps today's calendar cell and waits until the day detail shows today's date.
		showToday(job);
		assertEquals(View.VISIBLE, job.findViewById(R.id.dayjobdetail).getVisibility());
		// tv_month holds the day's date followed by that job's shift hours.
		assertEquals(when(0) + " 06:00 - 14:00", text(job.findViewById(R.id.tv_month)));
		assertEquals("Harbour Hotel", text(job.findViewById(R.id.editText1)));
		assertEquals("Grand Ballroom", text(job.findViewById(R.id.editText2)));
	}

	@Test
	public void coWorkersListedAndOneInvitedAsFriend() throws Exception {
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		showToday(job);
		// view_partners lists the co-workers of the job shown in the day detail, so the day must
		// be selected first.
		ActivityJobPartner partners = open(job, R.id.view_partners, ActivityJobPartner.class);
		ListView lv = loaded(partners);
		assertEquals(names("Ben", "Chloe"), column(lv, R.id.headName));

		View chloe = row(lv, 1);
		// The add button opens a dialog whose own add button sends the invitation; afterwards the
		// row's button is no longer clickable, so the same person can't be invited twice from this
		// list.
		chloe.findViewById(R.id.addPartner).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtnAdd).performClick();
		waitForToast("Your invitation has been sent.");
		assertFalse(chloe.findViewById(R.id.addPartner).isClickable());
		// Scans every friendship received by staff9 for one sent by staff1 with status "invited";
		// |= keeps the flag true once any record matches.
		boolean invited = false;
		for (JsonObject f : Backend.store().findAll("friendships", "receiver", "staff9")) {
			invited |= Store.str(f, "sender").equals("staff1") && Store.str(f, "status").equals("invited");
		}
		assertTrue(invited);
	}

	@Test
	public void dayOfAJobWithoutVenueShowsItsDetailAndItsOwnPartners() throws Exception {
		// The venue of job 1004 is blanked before login, so the screen loads the job that way. The
		// detail must then hide the venue field rather than show it empty.
		Backend.store().find("jobs", "order_details_id", "1004").addProperty("venue_name", "");
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		showToday(job);
		assertEquals(View.VISIBLE, job.findViewById(R.id.dayjobdetail).getVisibility());
		assertEquals("Harbour Hotel", text(job.findViewById(R.id.editText1)));
		assertEquals(View.GONE, job.findViewById(R.id.editText2).getVisibility());
		ActivityJobPartner partners = open(job, R.id.view_partners, ActivityJobPartner.class);
		// Blanking the venue must not change which job the partners screen looks up.
		assertEquals(names("Ben", "Chloe"), column(loaded(partners), R.id.headName));
	}

	@Test
	public void dayWithVenueShowsItAfterADayWithout() throws Exception {
		Backend.store().find("jobs", "order_details_id", "1004").addProperty("venue_name", "");
		// Job 1005 is moved one day away while staying in the current month: forward on the first
		// of the month, backward otherwise. On the 1st, other is 1 and the date becomes "+1"; on
		// the 15th, other is -1 and the job moves to the 14th.
		int other = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1;
		Backend.store().find("jobs", "order_details_id", "1005").addProperty("date", other > 0 ? "+1" : "-1");
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		showToday(job);
		// Selecting today's venue-less day first and then the other day checks that the venue
		// field comes back after being hidden.
		showDay(job, other);
		View venue = job.findViewById(R.id.editText2);
		assertEquals("Hall B", text(venue));
		assertEquals(View.VISIBLE, venue.getVisibility());
		// Runs the pending layout so getTop and getBottom hold real positions; the two checks
		// require the following views to sit below the venue field, not over it.
		ShadowLooper.idleMainLooper();
		assertTrue(job.findViewById(R.id.rela3).getTop() >= venue.getBottom());
		assertTrue(job.findViewById(R.id.view_partners).getTop() >= venue.getBottom());
	}

	@Test
	public void cancelBookedJobNamingReplacement() throws Exception {
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		ActivityJobList cancel = open(job, R.id.cancel_job, ActivityJobList.class);
		ListView lv = loaded(cancel);
		// The row is found by its date (eight days ahead) rather than by position, since the list
		// holds other jobs.
		int row = dates(lv).indexOf(when(8));
		tap(lv, row);
		// the app is killed in the background while the detail is open, and the screen is then restored
		Intent toDetail = shadowOf(cancel).getNextStartedActivity();
		Bundle saved = new Bundle();
		Robolectric.buildActivity(ActivityJobCancelDetail.class, toDetail).setup().saveInstanceState(saved);
		// The static JobCancelDetail is set to null before the second build, so the restored
		// screen can rely only on the intent and the saved bundle.
		ActivityJobCancelDetail.JobCancelDetail(null);
		ActivityJobCancelDetail detail = Robolectric.buildActivity(ActivityJobCancelDetail.class, toDetail)
				.setup(saved).get();
		assertEquals("Marina Events", text(detail.findViewById(R.id.customername)));
		((EditText) detail.findViewById(R.id.TccId)).setText("staff2");
		((EditText) detail.findViewById(R.id.ContactNO)).setText("81230001");
		// The replacement is named by TCC ID together with a contact number, and a successful
		// cancel closes the screen.
		detail.findViewById(R.id.cacelConfirm).performClick();
		waitForToast("Your job has been cancelled; Ben has been asked to replace you.");
		assertTrue(detail.isFinishing());

		// Booking 9 becomes "CL", and a replacement record for user 5002 names job 1008 and the
		// given contact number.
		assertEquals("CL", Store.str(Backend.store().find("bookings", "booking_id", "9"), "status"));
		JsonObject asked = Backend.store().find("replacements", "new_user", "5002");
		assertEquals("1008", Store.str(asked, "order_details_id"));
		assertEquals("81230001", Store.str(asked, "contact_no"));
	}

	@Test
	public void acceptedReplacementBecomesMyJob() throws Exception {
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		// openReplacement opens the only replacement request and returns its confirm screen.
		ActivityJobRepConfirm confirm = openReplacement(job);
		assertEquals("Ben", text(confirm.findViewById(R.id.originStaffName)));
		assertEquals("Terrace", text(confirm.findViewById(R.id.venuename)));
		confirm.findViewById(R.id.replaceConfirm).performClick();
		waitForToast("You have accepted the replacement.");
		assertTrue(confirm.isFinishing());

		// Accepting gives 5001 an approved booking of job 1006, and the job then appears among the
		// jobs offered for cancellation.
		assertEquals("AP", Store.str(myBooking("5001", "1006"), "status"));
		ListView mine = loaded(open(job, R.id.cancel_job, ActivityJobList.class));
		assertTrue(column(mine, R.id.company_department).contains("Terrace"));
	}

	@Test
	public void completedJobsPerMonth() throws Exception {
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		ActivityJobListCom done = open(job, R.id.complete_job, ActivityJobListCom.class);
		ListView lv = loaded(done);
		// Ten days ago may fall in the previous month; the screen then has to go back one month
		// first. On the 5th, prev is clicked; on the 25th, the current month already holds the
		// job.
		Calendar tenDaysAgo = Calendar.getInstance();
		tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
		if (tenDaysAgo.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			done.findViewById(R.id.btn_prev_month).performClick();
		}
		final ListView list = lv;
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return column(list, R.id.textContent).contains(when(-10) + " 09:00 - 18:00");
			}
		});
		// The row is looked up by its text because the month may hold other completed jobs in any
		// position.
		int i = column(lv, R.id.textContent).indexOf(when(-10) + " 09:00 - 18:00");
		assertEquals("Marina Events", text(row(lv, i).findViewById(R.id.userName)));
		assertEquals("Hall B", text(row(lv, i).findViewById(R.id.userAddress)));
	}

	@Test
	public void punchInAndOutRecords() throws Exception {
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		PunchCardRecordsActivity punches = open(job, R.id.re_punch_card_records, PunchCardRecordsActivity.class);
		// The punch records use a plain ListView rather than the pull-to-refresh jobList, so
		// loaded() does not apply and the test waits for the two rows itself.
		final ListView lv = (ListView) punches.findViewById(R.id.xlv_comp_record);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return rows(lv) == 2;
			}
		});
		// Records run newest first: row 0 is ten days back with its punch in and out, and row 1 is
		// twenty days back.
		View latest = row(lv, 0);
		assertEquals("Punch in (Marina Events)", text(latest.findViewById(R.id.tv_punch_in_tag)));
		assertEquals(when(-10) + " 08:55", text(latest.findViewById(R.id.tv_punch_in)));
		assertEquals(when(-10) + " 18:05", text(latest.findViewById(R.id.tv_punch_out)));
		assertEquals(when(-20) + " 09:52", text(row(lv, 1).findViewById(R.id.tv_punch_in)));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void rejectedReplacementFreesThePlaceForOthers() throws Exception {
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		// Before the rejection, the job offered as a replacement is not among the available jobs.
		ListView before = loaded(open(job, R.id.view_available_job, ActivityJobList.class));
		assertFalse(column(before, R.id.company_department).contains("Terrace"));

		ActivityJobRepConfirm confirm = openReplacement(job);
		confirm.findViewById(R.id.replaceCancel).performClick();
		waitForToast("You have rejected the replacement.");
		// Rejecting creates no booking for 5001, marks replacement booking 8 "RJ", and returns the
		// job to the available list.
		assertNull(myBooking("5001", "1006"));
		assertEquals("RJ", Store.str(Backend.store().find("replacements", "booking_id", "8"), "status"));
		ListView after = loaded(open(job, R.id.view_available_job, ActivityJobList.class));
		assertTrue(column(after, R.id.company_department).contains("Terrace"));
	}

	@Test
	public void cancellingNeedsBothFieldsAndAnotherKnownStaffMember() throws Exception {
		openMain("staff1");
		ActivityJob job = open(main, R.id.myjob, ActivityJob.class);
		ActivityJobList cancel = open(job, R.id.cancel_job, ActivityJobList.class);
		ListView lv = loaded(cancel);
		tap(lv, dates(lv).indexOf(when(7)));
		ActivityJobCancelDetail detail = follow(cancel, ActivityJobCancelDetail.class);
		EditText tccId = (EditText) detail.findViewById(R.id.TccId);
		((EditText) detail.findViewById(R.id.ContactNO)).setText("81230001");
		// With the TCC ID empty the screen refuses at once, with no request, so the toast is read
		// directly instead of waited for.
		detail.findViewById(R.id.cacelConfirm).performClick();
		assertEquals("Please enter the data", ShadowToast.getTextOfLatestToast());
		tccId.setText("nobody");
		detail.findViewById(R.id.cacelConfirm).performClick();
		waitForToast("No staff member has this TCC ID.");
		// The uppercase form of the user's own ID is still refused as self, so the ID is compared
		// without regard to case.
		tccId.setText("STAFF1");
		detail.findViewById(R.id.cacelConfirm).performClick();
		waitForToast("You cannot replace yourself.");
		// After three refusals the screen stays open, booking 1003 stays pending, and the
		// replacements table still holds only its one record.
		assertFalse(detail.isFinishing());
		assertEquals("INP", Store.str(myBooking("5001", "1003"), "status"));
		assertTrue(Backend.store().list("replacements").size() == 1);
	}

	@Test
	public void tokenUsedElsewhereSendsTheListBackToLogin() throws Exception {
		openMain("staff1");
		drain(main);
		main.findViewById(R.id.available_job).performClick();
		// Built through a controller, unlike open(), so the test can pause and resume this screen
		// later.
		ActivityController<ActivityJobList> screen = Robolectric.buildActivity(ActivityJobList.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final ActivityJobList available = screen.get();
		loaded(available);
		// staff1 logs in on another device: this token stops working
		Store s = Backend.store();
		synchronized (s) {
			s.issueToken(s.user("staff1"));
		}
		drain(available);
		// The pause and resume make the screen ask the backend again with its old token;
		// waitForLogin expects that answer to lead to the login screen.
		screen.pause().resume();
		TestSupport.waitForLogin(available);
	}

	@Test
	public void tokenUsedElsewhereSendsTheJobTabBackToLogin() throws Exception {
		// Also built through a controller, so this screen can be paused and resumed.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				TestSupport.login("staff1")).setup();
		main = screen.get();
		Store s = Backend.store();
		synchronized (s) {
			s.issueToken(s.user("staff1"));
		}
		TestSupport.settle();
		drain(main);
		// the Job tab asks for its adverts again as it comes back
		screen.pause().resume();
		TestSupport.waitForLogin(main);
	}

	// ---- helpers ----

	private void openMain(String loginId) throws Exception {
		// Sets the shared field that open() starts each tile's screen from.
		main = Robolectric.buildActivity(MainActivity.class, TestSupport.login(loginId)).setup().get();
	}

	/**
	 * Expects exactly one request row, taps it, and returns the confirm screen that the tap
	 * starts.
	 */
	private static ActivityJobRepConfirm openReplacement(ActivityJob job) throws Exception {
		ActivityJobListRep requests = open(job, R.id.job_replace, ActivityJobListRep.class);
		ListView lv = loaded(requests);
		assertEquals(1, rows(lv));
		assertEquals("Ben", text(row(lv, 0).findViewById(R.id.userName)));
		tap(lv, 0);
		return follow(requests, ActivityJobRepConfirm.class);
	}

	private static void showToday(final ActivityJob job) throws Exception {
		showDay(job, 0);
	}

	/** Taps the calendar's cell of the day that many days from today (it has one job) and waits for that day's detail. */
	private static void showDay(final ActivityJob job, final int days) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar items are a day number, a dot and the job count, for example "15.1"; the match
		// is exact, so a day with any other count is never found and the wait keeps polling.
		final String day = c.get(Calendar.DAY_OF_MONTH) + ".1";
		final GridView grid = (GridView) job.findViewById(R.id.gridview);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return cell(grid, day) >= 0;
			}
		});
		int i = cell(grid, day);
		// The click goes to a view the adapter builds for that position, not to a child already in
		// the grid.
		grid.getAdapter().getView(i, null, grid).performClick();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// The detail counts as updated once tv_month starts with that day's dd/MM/yyyy
				// date.
				return text(job.findViewById(R.id.tv_month)).startsWith(when(days));
			}
		});
	}

	private static int cell(GridView grid, String dayAndCount) {
		// Returns the first adapter position whose item equals the text, or -1 if none does.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (dayAndCount.equals(grid.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	private static ListView loaded(Activity a) throws Exception {
		// The rows sit inside a pull-to-refresh wrapper, and getRefreshableView gives the inner
		// ListView. The wait needs at least one row, so a list that stays empty never satisfies
		// it.
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.jobList)).getRefreshableView();
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return rows(lv) > 0;
			}
		});
		return lv;
	}

	private static void tap(ListView lv, int i) {
		// Adapter positions count the list's headers, so data row i is at header count plus i; id
		// and view are taken at that same position.
		int pos = lv.getHeaderViewsCount() + i;
		ListAdapter adapter = lv.getAdapter();
		lv.performItemClick(adapter.getView(pos, null, lv), pos, adapter.getItemId(pos));
	}

	private static void book(ListView lv, int i) {
		row(lv, i).findViewById(R.id.toClick).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void waitNoData(final ListView lv, final String message) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// A refused booking leaves exactly one row, whose tv_nodata must hold the given
				// message.
				return rows(lv) == 1 && message.equals(text(row(lv, 0).findViewById(R.id.tv_nodata)));
			}
		});
	}

	/**
	 * Opens the dialog's date field, then sets the picker to today plus days; Calendar's
	 * zero-based month is passed on as it is.
	 */
	private static void pickDate(AlertDialog range, int button, int days) {
		range.findViewById(button).performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		TestSupport.pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static List<String> column(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(lv); i++) {
			out.add(text(row(lv, i).findViewById(id)));
		}
		return out;
	}

	/** The date part of each row's working time. */
	private static List<String> dates(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (String t : column(lv, R.id.textContent)) {
			// A working time such as "dd/MM/yyyy 09:00 - 17:00" keeps only the text before the
			// first space.
			out.add(t.split(" ")[0]);
		}
		return out;
	}

	private static int background(View row) {
		// Like the logo check, the state drawable is identified by the resource it came from.
		return shadowOf(row.findViewById(R.id.toClick).getBackground()).getCreatedFromResId();
	}

	private static List<String> names(String... values) {
		List<String> out = new ArrayList<String>();
		for (String v : values) {
			out.add(v);
		}
		return out;
	}

	/** Today moved by some days, as the lists show a date. */
	private static String when(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar.add rolls over month and year ends, so when(-10) on the 5th gives a date in the
		// previous month.
		return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static JsonObject booking(String job, String user, String status) {
		// Only job, user and status are set; insert is given booking_id as its key field.
		JsonObject b = new JsonObject();
		b.addProperty("order_details_id", job);
		b.addProperty("user", user);
		b.addProperty("status", status);
		return b;
	}

	private static JsonObject myBooking(String user, String job) {
		for (JsonObject b : Backend.store().findAll("bookings", "order_details_id", job)) {
			// Bookings with status "CL" are skipped, so a cancelled booking counts as none and the
			// result is null.
			if (Store.str(b, "user").equals(user) && !Store.str(b, "status").equals("CL")) {
				return b;
			}
		}
		return null;
	}
}

/*
 * Drives the Job tab's attendance screens under Robolectric against Backend.store(). Each test
 * logs in and opens a grid tile through openTile, works the screen through its pickers, buttons
 * and rows, then checks both what the rows show and the records in the store. Checks that follow a
 * load first go through waitForRows, waitForRow, waitForMessage or TestSupport.waitFor. Screens
 * started by a screen are built by hand from the intent its shadow recorded, and their results are
 * handed back with receiveResult. The MP tests write running_mode into the store's settings before
 * opening a screen, so the screen starts in that mode.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvadex.hitcc.TestSupport.drain;
import static com.valvadex.hitcc.TestSupport.row;
import static com.valvadex.hitcc.TestSupport.rows;
import static com.valvadex.hitcc.TestSupport.waitForFinish;
import static com.valvadex.hitcc.TestSupport.waitForLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.valvadex.hitcc.jms.AmendAttendanceActivity;
import com.valvadex.hitcc.jms.AmendDetailAttendanceActivity;
import com.valvadex.hitcc.jms.DetailReviewActivity;
import com.valvadex.hitcc.jms.DetailSalaryDisagreementActivity;
import com.valvadex.hitcc.jms.GenerateAttDetailActivity;
import com.valvadex.hitcc.jms.GenerateAttendanceActivity;
import com.valvadex.hitcc.jms.ReviewJobOrderActivity;
import com.valvadex.hitcc.jms.SalaryDisagreementActivity;
import com.valvadex.hitcc.jms.SearchStaffActivity;
import com.valvadex.hitcc.jms.SelectStaffActivity;
import com.valvadex.hitcc.util.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

/** Operations' attendance jobs on the Job tab, in HR and MP running modes. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// a fresh app start has no customers cached yet
		GlobalVariables.mCustomerModelList = null;
	}

	@After
	public void tearDown() throws Exception {
		// As an @After method, this runs after every test, whether it passed or failed.
		TestSupport.settle();
	}

	// ---- generate an attendance list ----

	@Test
	public void tickedRecordsGetAListNumberAndLeaveThePendingList() throws Exception {
		// Tile 3 of the Job grid is expected to be GenerateAttendanceActivity; openTile fails
		// right away if it opens another screen.
		final Activity a = openTile("opsae1", 3, GenerateAttendanceActivity.class);
		pick(a, R.id.re_york_hotel, "Harbour Hotel");
		// The customer picker is used only after the hotel is chosen; pick waits for a popup other
		// than the one open before, so the hotel list is never read as the customer list.
		pick(a, R.id.re_select_customer, "Harbour Ballroom");
		click(a, R.id.btn_search);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// Two pending records are expected for this venue, with Alice Tan first.
		waitForRows(list, 2);
		assertEquals("Alice Tan", rowText(list, 0, R.id.tv_staff_name));
		((CheckBox) row(list, 0).findViewById(R.id.cb_chose)).performClick();
		// Only Alice Tan's row is ticked before generating.
		click(a, R.id.btn_generate);
		// Success is reported in an alert dialog, not a toast, hence waitForMessage.
		waitForMessage("Attendance AL00006 generated successfully");
		// The ticked record, attendance_confirm_id 1, now carries the new list number in the
		// store.
		JsonObject rec = Backend.store().find("attendance", "attendance_confirm_id", "1");
		assertEquals("AL00006", Store.str(rec, "list_number"));
		// After generating, the list reloads without the listed record, so only Ben Lim remains.
		waitForRows(list, 1);
		assertEquals("Ben Lim", rowText(list, 0, R.id.tv_staff_name));
	}


	@Test
	public void mpGenerateRefusesNothingTickedAndListsByCustomerOnly() throws Exception {
		Backend.store().settings().addProperty("running_mode", "MP");
		Activity a = openTile("opsoe1", 3, GenerateAttendanceActivity.class);
		// In MP mode the customer picker is hidden and the search runs on the one choice made in
		// the picker at re_york_hotel.
		assertEquals(View.GONE, a.findViewById(R.id.re_select_customer).getVisibility());
		pick(a, R.id.re_york_hotel, "Bay Events Manpower");
		click(a, R.id.btn_search);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitForRows(list, 2);
		// Generating with nothing ticked only shows a "No data" toast; the list count staying at
		// five shows nothing was created.
		click(a, R.id.btn_generate);
		assertEquals("No data", ShadowToast.getTextOfLatestToast());
		assertEquals(5, Backend.store().list("attendance_lists").size());
		// a record's detail, then both ticked
		row(list, 0).findViewById(R.id.lin_confirm).performClick();
		// getNextStartedActivity consumes the recorded intent, and the detail screen is built from
		// it here to check that row 0 belongs to order MP2001.
		Intent detail = shadowOf(a).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(GenerateAttDetailActivity.class, detail).setup().get();
		assertEquals("MP2001", text(d, R.id.tv_order_no));
		((CheckBox) row(list, 0).findViewById(R.id.cb_chose)).performClick();
		((CheckBox) row(list, 1).findViewById(R.id.cb_chose)).performClick();
		click(a, R.id.btn_generate);
		waitForMessage("Attendance AL00006 generated successfully");
		JsonObject created = Backend.store().find("attendance_lists", "list_number", "AL00006");
		// The new list takes its customer_id from the MP choice, and both ticked records are put
		// on it.
		assertEquals("C200", Store.str(created, "customer_id"));
		assertEquals(2, Backend.store().findAll("attendance", "list_number", "AL00006").size());
	}

	@Test
	public void generatingARecordListedMeanwhileIsRefused() throws Exception {
		Activity a = openTile("opsae1", 3, GenerateAttendanceActivity.class);
		pick(a, R.id.re_york_hotel, "Harbour Hotel");
		pick(a, R.id.re_select_customer, "Harbour Ballroom");
		click(a, R.id.btn_search);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitForRows(list, 2);
		((CheckBox) row(list, 1).findViewById(R.id.cb_chose)).performClick();
		// After the rows are shown, record 2 (the ticked row 1) is put on AL00001 directly in the
		// store, as if someone else had listed it meanwhile.
		Backend.store().find("attendance", "attendance_confirm_id", "2").addProperty("list_number", "AL00001");
		click(a, R.id.btn_generate);
		// The server's refusal comes back as a toast naming the record and its list, and no sixth
		// list is created.
		waitForLatestToast("Attendance record 2 is already on list AL00001.");
		assertEquals(5, Backend.store().list("attendance_lists").size());
	}

	// ---- review no-shows ----

	@Test
	public void reviewedNoShowShowsItsNewStatusWhenListedAgain() throws Exception {
		ReviewJobOrderActivity a = (ReviewJobOrderActivity) openTile("opsae1", 4, ReviewJobOrderActivity.class);
		// The venue picker opens a popup with check boxes instead of a single-choice list.
		click(a, R.id.re_york_hotel);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return latestPopup() != null && latestPopup().isShowing();
			}
		});
		ListView venues = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
		// the venue rows come after the "check all" row
		venues.getAdapter().getView(1, null, venues).findViewById(R.id.checkbox_review).performClick();
		// The chosen venue name appears in the label once the popup choice has been applied.
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return "Harbour Ballroom".equals(text(a, R.id.tv_york_hotel));
			}
		});
		// The status filter limits the rows to records not yet reviewed.
		pick(a, R.id.re_select_customer, "Not-Confirmed");
		click(a, R.id.btn_add_detail);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitForRows(list, 1);
		assertEquals("Alice Tan", rowText(list, 0, R.id.tv_staff_info));
		DetailReviewActivity d = (DetailReviewActivity) openRow(a, list, 0, DetailReviewActivity.class);
		assertEquals("AL00003", text(d, R.id.tv_attendance_no));
		// An unreviewed no-show opens with the no-show option already checked.
		assertTrue(((RadioButton) d.findViewById(R.id.rb_no_show)).isChecked());
		// The review is changed to reject and saved, which removes the record from the
		// Not-Confirmed rows.
		d.findViewById(R.id.rb_reject).performClick();
		saveReview(a, d);
		// listed again under "Not-Confirmed": reviewed now, so gone
		waitForRows(list, 0);
		pick(a, R.id.re_select_customer, "Confirmed");
		click(a, R.id.btn_add_detail);
		waitForRows(list, 1);
		// Reviewed records show their review status in the tv_company column, here REJECT.
		assertEquals("REJECT", rowText(list, 0, R.id.tv_company));
		d = (DetailReviewActivity) openRow(a, list, 0, DetailReviewActivity.class);
		assertTrue(((RadioButton) d.findViewById(R.id.rb_reject)).isChecked());
		d.findViewById(R.id.rb_confirmed).performClick();
		saveReview(a, d);
		// waitForRow waits for the text to change, because the row count is already one before the
		// reload.
		waitForRow(list, 1, R.id.tv_company, "CONFIRM");
	}

	@Test
	public void mpNoShowIsReviewedByCustomerWithoutConfirm() throws Exception {
		Backend.store().settings().addProperty("running_mode", "MP");
		ReviewJobOrderActivity a = (ReviewJobOrderActivity) openTile("opsae1", 4, ReviewJobOrderActivity.class);
		// In MP mode the venue picker is hidden and the customer picker takes its place.
		assertEquals(View.GONE, a.findViewById(R.id.re_york_hotel).getVisibility());
		click(a, R.id.btn_add_detail);
		// Searching without a customer is stopped by a toast.
		assertEquals("Please choose the customer name first", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.re_customer_name, "Bay Events Manpower");
		click(a, R.id.btn_add_detail);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitForRows(list, 1);
		assertEquals("Chen Wei", rowText(list, 0, R.id.tv_staff_info));
		DetailReviewActivity d = (DetailReviewActivity) openRow(a, list, 0, DetailReviewActivity.class);
		// MP reviews offer no confirm option.
		assertEquals(View.GONE, d.findViewById(R.id.rb_confirmed).getVisibility());
		// Saving without changing the preselected option keeps the record as NOSHOW; record 11 in
		// the store is polled until it shows that.
		saveReview(a, d);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return "NOSHOW".equals(Store.str(Backend.store().find("attendance", "attendance_confirm_id", "11"),
						"checked_option"));
			}
		});
		waitForRow(list, 1, R.id.tv_company, "NOSHOW");
	}

	// ---- amend an attendance list by replacing staff ----

	@Test
	public void replacementShowsInTheListsDetail() throws Exception {
		// Tile 5 is the amend screen.
		Activity a = openTile("opsae1", 5, AmendAttendanceActivity.class);
		pick(a, R.id.re_york_hotel, "Harbour Hotel");
		pick(a, R.id.re_select_customer, "Harbour Ballroom");
		click(a, R.id.btn_add_detail);
		ListView lists = (ListView) a.findViewById(R.id.listview);
		waitForRows(lists, 2);
		// Moving the created date to yesterday narrows the two lists to one, AL00001.
		setDate(a, R.id.re_created_date, -1);
		click(a, R.id.btn_add_detail);
		waitForRows(lists, 1);
		assertEquals("AL00001", rowText(lists, 0, R.id.tv_confirm_job_order));
		// The position passed skips the header rows, so it points at the first data row.
		lists.performItemClick(null, lists.getHeaderViewsCount(), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The detail screen receives the list number in the list_no extra.
		assertEquals("AL00001", next.getStringExtra("list_no"));
		AmendDetailAttendanceActivity detail = Robolectric.buildActivity(AmendDetailAttendanceActivity.class, next)
				.setup().get();
		ListView staff = (ListView) detail.findViewById(R.id.listview);
		waitForRows(staff, 2);
		assertEquals("Ben Lim", rowText(staff, 0, R.id.tv_staff_info));
		// Each staff row's select button opens SelectStaffActivity for a result.
		row(staff, 0).findViewById(R.id.btn_select_staff).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult select = shadowOf(detail).getNextStartedActivityForResult();
		Activity s = Robolectric.buildActivity(SelectStaffActivity.class, select.intent).setup().get();
		ListView found = (ListView) s.findViewById(R.id.listview);
		((EditText) s.findViewById(R.id.et_staff_name)).setText("farid");
		// The lower-case name "farid" is expected to find exactly one candidate, Farid Osman.
		click(s, R.id.btn_search_staff);
		waitForRows(found, 1);
		assertEquals("S5678901E", rowText(found, 0, R.id.tv_job_nric_fin));
		found.performItemClick(null, found.getHeaderViewsCount(), 0);
		waitForFinish(s);
		// The picker's result code is passed back by hand to the detail screen built above, which
		// then stores the replacement.
		shadowOf(detail).receiveResult(select.intent, shadowOf(s).getResultCode(), null);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return staffNames(staff).contains("Farid Osman");
			}
		});
		// The replaced staff member no longer appears on the list.
		assertFalse(staffNames(staff).contains("Ben Lim"));
		// The first replacement record maps staff 5002 (Ben Lim) to 7001 (Farid Osman).
		JsonObject change = Backend.store().list("attendance_replacements").get(0);
		assertEquals("5002", Store.str(change, "original_staff_id"));
		assertEquals("7001", Store.str(change, "replaced_by"));
	}

	@Test
	public void replacementCandidatesLeaveOutTheStaffOnTheRecord() throws Exception {
		Backend.store().settings().addProperty("running_mode", "MP");
		Activity a = openTile("opsoe1", 5, AmendAttendanceActivity.class);
		// MP mode hides the created-date filter.
		assertEquals(View.GONE, a.findViewById(R.id.re_created_date).getVisibility());
		pick(a, R.id.re_york_hotel, "Bay Events Manpower");
		click(a, R.id.btn_add_detail);
		ListView lists = (ListView) a.findViewById(R.id.listview);
		waitForRows(lists, 1);
		lists.performItemClick(null, lists.getHeaderViewsCount(), 0);
		AmendDetailAttendanceActivity detail = Robolectric.buildActivity(AmendDetailAttendanceActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView staff = (ListView) detail.findViewById(R.id.listview);
		waitForRows(staff, 1);
		assertEquals("Dina Rahman", rowText(staff, 0, R.id.tv_staff_info));
		row(staff, 0).findViewById(R.id.btn_select_staff).performClick();
		Activity s = Robolectric.buildActivity(SelectStaffActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		// A search with no name is expected to return four candidates.
		click(s, R.id.btn_search_staff);
		ListView found = (ListView) s.findViewById(R.id.listview);
		waitForRows(found, 4);
		// Dina Rahman is already on the record, so she must not appear among the candidates.
		for (int i = 0; i < 4; i++) {
			assertFalse("Dina Rahman".equals(rowText(found, i, R.id.tv_staff_name)));
		}
	}

	// ---- salary disagreement report ----

	@Test
	public void disagreementsAreFoundByNricNameAndDates() throws Exception {
		// Tile 6 is the salary disagreement report.
		Activity a = openTile("opsae1", 6, SalaryDisagreementActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// With no filter and the default dates, two disagreements are listed.
		click(a, R.id.btn_add_detail);
		waitForRows(list, 2);
		((EditText) a.findViewById(R.id.et_nric)).setText("S1234567A");
		click(a, R.id.btn_add_detail);
		waitForRows(list, 1);
		assertEquals("Alice Tan (S1234567A)", rowText(list, 0, R.id.tv_staff_info));
		((EditText) a.findViewById(R.id.et_nric)).setText("");
		((EditText) a.findViewById(R.id.et_staff_name)).setText("chen");
		// A name search for "chen" finds nothing within the default date range.
		click(a, R.id.btn_add_detail);
		waitForLatestToast("No data");
		// Moving the start date 40 days back brings in an older disagreement for that name.
		setDate(a, R.id.start_date, -40);
		click(a, R.id.btn_add_detail);
		waitForRows(list, 1);
		assertEquals("Meal allowance missing", rowText(list, 0, R.id.tv_confirm_job_order));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity d = Robolectric.buildActivity(DetailSalaryDisagreementActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("81230007", text(d, R.id.tv_mobile_no));
		// The amount is shown with two decimals.
		assertEquals("64.00", text(d, R.id.tv_working_amount));
	}

	@Test
	public void furtherDisagreementsLoadBelowTheFirstPage() throws Exception {
		// Ten more disagreements dated today for user 5005, added to the two already listed, make
		// twelve rows, more than the first page of ten shows.
		for (int i = 0; i < 10; i++) {
			JsonObject d = new JsonObject();
			d.addProperty("user_id", "5005");
			d.addProperty("disagree_reason", "Late payment " + i);
			d.addProperty("date_created", new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()));
			Backend.store().insert("salary_disagreements", "disagreement_id", d);
		}
		SalaryDisagreementActivity a = (SalaryDisagreementActivity) openTile("opsae1", 6, SalaryDisagreementActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		click(a, R.id.btn_add_detail);
		waitForRows(list, 10);
		// pulling the list up asks for the next page
		a.onFooterRefresh(null);
		// The next page is added to the rows already shown, so the first row stays Alice Tan.
		waitForRows(list, 12);
		assertEquals("Alice Tan (S1234567A)", rowText(list, 0, R.id.tv_staff_info));
	}

	// ---- search staff assignments ----

	@Test
	public void assignmentsAreFoundByNricEmployeeNoNameMobileAndDates() throws Exception {
		// Tile 7 is the staff assignment search.
		Activity a = openTile("opsae1", 7, SearchStaffActivity.class);
		ListView list = (ListView) a.findViewById(R.id.job_order_container_listview);
		// The result header stays hidden until a search returns rows.
		assertEquals(View.GONE, a.findViewById(R.id.right_title_container).getVisibility());
		search(a, R.id.et_nric_fin, "S2345678B");
		waitForRows(list, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.right_title_container).getVisibility());
		assertEquals("AL00003", rowText(list, 0, R.id.tv_attendance_list_no));
		search(a, R.id.et_employee_no, "E5003");
		// Each search after the first also returns one row, so waitForRow waits on the row's text
		// instead of the count.
		waitForRow(list, 1, R.id.tv_job_order_no_, "MP1990");
		search(a, R.id.et_staff_name, "alice");
		waitForRow(list, 1, R.id.tv_staff_name, "Alice Tan");
		search(a, R.id.et_mobile_no, "81230002");
		waitForRow(list, 1, R.id.tv_staff_name, "Ben Lim");
		// The mobile number stays filled, and moving the start date 40 days back widens the search
		// to two assignments.
		setDate(a, R.id.start_date, -40);
		click(a, R.id.btn_search_staff);
		waitForRows(list, 2);
		assertEquals("4", rowText(list, 1, R.id.tv_net_hours));
	}

	// ---- helpers ----

	/** Logs in, opens MainActivity (Job tab first) and clicks the grid tile; returns the screen it opens. */
	private Activity openTile(String loginId, int position, Class<? extends Activity> screen) throws Exception {
		// The intent from TestSupport.login carries the login into MainActivity.
		Intent intent = TestSupport.login(loginId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		drain(main); // screens MainActivity itself started
		GridView grid = (GridView) main.findViewById(R.id.my_gridView_job);
		// The tile's view is built from the adapter and its position is passed as both position
		// and id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Comparing class names makes a wrong tile position fail here instead of in a later step.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks a picker row and chooses the named entry in the drop-down it opens. */
	private static void pick(Activity a, int id, final String entry) throws Exception {
		// The popup open before the click is remembered so that an earlier popup still showing is
		// not taken as the new one.
		final PopupWindow before = latestPopup();
		click(a, id);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				PopupWindow p = latestPopup();
				return p != null && p != before && p.isShowing();
			}
		});
		ListView list = (ListView) latestPopup().getContentView()
				.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Entries are matched on their string value, so adapter items must print as the shown
			// name.
			if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// The test fails if the drop-down has no such entry.
		throw new AssertionError("no entry " + entry);
	}

	/** Fills one search field (the others emptied) and searches. */
	private static void search(Activity a, int field, String value) {
		// All four fields are written on every call, so a value from the previous search never
		// lingers, e.g. searching by "alice" empties the NRIC field filled before.
		for (int id : new int[]{R.id.et_nric_fin, R.id.et_employee_no, R.id.et_staff_name, R.id.et_mobile_no}) {
			((EditText) a.findViewById(id)).setText(id == field ? value : "");
		}
		click(a, R.id.btn_search_staff);
	}

	/** Sets a date field through its date picker to today plus the days given. */
	private static void setDate(Activity a, int field, int days) {
		click(a, field);
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Calendar.add carries into the month and year, so negative offsets reaching past the
		// month start still give a valid date.
		c.add(java.util.Calendar.DATE, days);
		// The month is passed zero-based, as Calendar returns it.
		TestSupport.pickDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH),
				c.get(java.util.Calendar.DAY_OF_MONTH));
	}

	/** Clicks a row that opens a screen for a result; returns that screen. */
	private static Activity openRow(Activity a, ListView list, int i, Class<? extends Activity> screen) {
		// Adding the header count makes i count data rows only.
		list.performItemClick(null, i + list.getHeaderViewsCount(), i);
		// Peeking leaves the intent recorded, so saveReview can still take it with
		// getNextStartedActivityForResult.
		Intent next = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Saves a no-show review and hands its result back to the list. */
	private static void saveReview(Activity list, Activity detail) throws Exception {
		detail.findViewById(R.id.btn_save).performClick();
		waitForFinish(detail);
		// The result goes back to the list with the intent openRow only peeked, which consumes it
		// now.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
				shadowOf(detail).getResultCode(), null);
	}

	private static List<String> staffNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			names.add(rowText(list, i, R.id.tv_staff_info));
		}
		return names;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until an alert with the message is showing. */
	private static void waitForMessage(final String message) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Every dialog shown so far is checked, not just the latest, so the message counts
				// as long as its dialog is still showing.
				for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof AlertDialog && d.isShowing()
							&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static PopupWindow latestPopup() {
		// Returns null until some popup has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The adapter is checked first, so rows is asked only once the list has one.
				return list.getAdapter() != null && rows(list) == count;
			}
		});
	}

	/** Waits until the list has the rows and its first row shows the text. */
	private static void waitForRow(final ListView list, final int count, final int id, final String text)
			throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Only the count and the first row's text are checked.
				return rows(list) == count
						&& text.equals(rowText(list, 0, id));
			}
		});
	}

	private static String rowText(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}
}

/*
 * Tests the operations Job tab in HR and MP running modes against the local backend: placing
 * orders with lines, confirming counts, staffing lines and enquiring. main sets running_mode in
 * the backend settings before login and waits until GlobalVariables.TCC_MODE matches it (1 for HR,
 * 3 for MP), so the mode must be set before the login call. The helpers drive the real widgets.
 * pick waits for a new popup list and clicks a row by its text, pickDate and pickDateTime answer
 * the dialogs, and giveBack hands a finished child's result to its parent. Assertions check both
 * what the screens show and the rows in the backend store's tables.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvadex.hitcc.TestSupport.drain;
import static com.valvadex.hitcc.TestSupport.row;
import static com.valvadex.hitcc.TestSupport.rows;
import static com.valvadex.hitcc.TestSupport.waitForFinish;
import static com.valvadex.hitcc.TestSupport.waitForToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.valvadex.hitcc.jms.AddDetailActivity;
import com.valvadex.hitcc.jms.ConfirmJobOrderActivity;
import com.valvadex.hitcc.jms.EnquireJobItemDetailsActivity;
import com.valvadex.hitcc.jms.EnquireJobOrderActivity;
import com.valvadex.hitcc.jms.JobOrderDetailActivity;
import com.valvadex.hitcc.jms.PlaceJobItemDetailActivity;
import com.valvadex.hitcc.jms.PlaceJobOrderActivity;
import com.valvadex.hitcc.jms.ProcessJobListItemActivity;
import com.valvadex.hitcc.jms.ProcessJobOrderActivity;
import com.valvadex.hitcc.jms.ProcessStaffActivity;
import com.valvadex.hitcc.jms.SelectStaffDetailActivity;
import com.valvadex.hitcc.util.GlobalVariables;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** The operations' Job tab: place, confirm, staff and enquire job orders, in HR and MP modes. */
@RunWith(RobolectricTestRunner.class)
public class OpsTest {

	/**
	 * The popup that pick last used. The next pick waits for a different, showing popup, so it
	 * cannot act on a list it already chose from.
	 */
	private PopupWindow lastPopup;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// a fresh app process: no customer list cached from an earlier run
		GlobalVariables.mCustomerModelList = null;
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
	}

	// ---- helpers: the steps a user takes ----

	/** Logs in in the given running mode; MainActivity opens on the Job tab. */
	private MainActivity main(String loginId, String mode) throws Exception {
		Backend.store().settings().addProperty("running_mode", mode);
		Intent next = TestSupport.login(loginId);
		// "MP" maps to 3 and any other mode to 1. Login is done only when TCC_MODE reaches that
		// value.
		final int tcc = "MP".equals(mode) ? 3 : 1;
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return GlobalVariables.TCC_MODE == tcc;
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		drain(main);
		return main;
	}

	/** Clicks the Job tab's tile at the position and gives the intent it starts. */
	private static Intent tile(MainActivity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.my_gridView_job);
		// Checked on every use, so the tile positions stay fixed: 0 places an order, 1 confirms, 2
		// staffs and 8 enquires.
		assertEquals(9, grid.getAdapter().getCount());
		grid.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	private Intent openTile(String loginId, String mode, int position) throws Exception {
		return tile(main(loginId, mode), position);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails at once with both class names if the tile or row started a different screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void idle() {
		// 50 ms of main-looper time, for work that click handlers post.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
	}

	/** Waits for the next drop-down list and picks the named row. */
	private void pick(final String text) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				// Must be a popup other than the last one used, and must be showing.
				return p != null && p != lastPopup && p.isShowing();
			}
		});
		lastPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) lastPopup.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches getItem against the text, so the adapter's items must equal the row labels.
			// A missing name fails with an AssertionError naming it.
			if (text.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(text + " is not in the list");
	}

	private static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		// Callers give months 1 to 12 and Calendar months start at 0. For example, pickDate(field,
		// 2026, 7, 2) sets 2 July.
		TestSupport.pickDate(year, month - 1, day);
		idle();
	}

	/** The date picker followed by the time picker, as the order lines ask. */
	private static void pickDateTime(View field, int year, int month, int day, int hour) {
		pickDate(field, year, month, day);
		// The time dialog comes after the date is set. The hour is set with minute 0, so 18 gives
		// 18:00.
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(hour, 0);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void waitCount(final ListView list, final int count) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// The adapter can still be null before the first load, so it is checked before
				// counting rows.
				return list.getAdapter() != null && rows(list) == count;
			}
		});
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View header(ListView list) {
		// Position 0 of the adapter is the header view, because header views come first.
		return list.getAdapter().getView(0, null, list);
	}

	private static void giveBack(Activity parent, Activity child, Intent request) {
		// Activities built one by one under Robolectric do not pass results to each other. The
		// child's result code and intent are therefore fed to the parent, matched to the original
		// request.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static Calendar day(int fromToday) {
		// Dates are relative to today, so the placed orders are always in the future, whenever the
		// test runs.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return c;
	}

	private static void pickDay(View field, Calendar c) {
		// Adds the 1 back that pickDate takes off.
		pickDate(field, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** Add Detail on the Place Job Order screen: one line of the order, from/to o'clock on the day. */
	private static void addLine(PlaceJobOrderActivity place, Calendar c, int from, int to, int count, String venue)
			throws Exception {
		header((ListView) place.findViewById(R.id.listview)).findViewById(R.id.btn_add_detail).performClick();
		// The request intent is kept because giveBack must match the result to it.
		Intent request = shadowOf(place).getNextStartedActivityForResult().intent;
		AddDetailActivity add = start(AddDetailActivity.class, request);
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
		pickDateTime(add.findViewById(R.id.start_date), y, m, d, from);
		pickDateTime(add.findViewById(R.id.end_date), y, m, d, to);
		// A venue is typed only when given. In HR mode the line uses the venue picked in the
		// header; the MP test passes one.
		if (venue != null) {
			((EditText) add.findViewById(R.id.et_venue)).setText(venue);
		}
		((EditText) add.findViewById(R.id.tv_request_quantily)).setText("" + count);
		add.findViewById(R.id.btn_add_detail).performClick();
		// The result is handed back only after the add screen has finished.
		waitForFinish(add);
		giveBack(place, add, request);
	}

	private static List<JsonObject> linesOfOrderNo(String orderNo) {
		JsonObject o = Backend.store().find("ops_orders", "order_no", orderNo);
		// Fails if no order with that number exists. Lines are then found through the order's
		// job_order_id.
		assertNotNull(o);
		return Backend.store().findAll("ops_lines", "job_order_id", Store.str(o, "job_order_id"));
	}

	private static JsonObject line(String id) {
		return Backend.store().find("ops_lines", "order_details_id", id);
	}

	// ---- 1 and 5: the grid, and Enquire Job Order ----

	@Test
	public void gridShowsAllNineTilesAndEnquireJobOrderOpens() throws Exception {
		// Tile 8 is Enquire Job Order. Its list starts with one data row, and each add_detail
		// click adds another.
		EnquireJobOrderActivity enquire = start(EnquireJobOrderActivity.class, openTile("opsoe1", "HR", 8));
		ListView list = (ListView) enquire.findViewById(R.id.listview);
		assertEquals(1, list.getCount() - list.getHeaderViewsCount());
		enquire.findViewById(R.id.btn_add_detail).performClick();
		assertEquals(2, list.getCount() - list.getHeaderViewsCount());
		// Position 1 is the first data row after the header; it opens the item details screen.
		list.performItemClick(null, 1, 1);
		assertEquals(EnquireJobItemDetailsActivity.class.getName(),
				shadowOf(enquire).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- 2: place a job order ----

	// a tall screen: the swipe delete needs the header and both lines on screen
	@Test
	@Config(qualifiers = "w411dp-h1400dp")
	public void placedOrderLinesAreAddedEditedDeletedAndTheOrderShowsInTheConfirmList() throws Exception {
		MainActivity main = main("opsae1", "HR");
		PlaceJobOrderActivity place = start(PlaceJobOrderActivity.class, tile(main, 0));
		ListView list = (ListView) place.findViewById(R.id.listview);
		View head = header(list);
		head.findViewById(R.id.re_select_customer).performClick();
		// In HR mode the header has both a customer picker and a venue picker.
		pick("Harbour Hotel");
		head.findViewById(R.id.re_select_venue).performClick();
		pick("Harbour Ballroom");
		pickDay(head.findViewById(R.id.start_date), day(1));
		pickDay(head.findViewById(R.id.end_date), day(3));
		// Two lines: 3 staff from 08:00 to 17:00 on day 1, and 2 staff from 18:00 to 22:00 on day
		// 2.
		addLine(place, day(1), 8, 17, 3, null);
		addLine(place, day(2), 18, 22, 2, null);
		waitCount(list, 2);

		// the newest line is on top: open it, edit its quantity, save
		list.performItemClick(null, 1, 1);
		Intent request = shadowOf(place).getNextStartedActivityForResult().intent;
		PlaceJobItemDetailActivity item = start(PlaceJobItemDetailActivity.class, request);
		assertEquals("Harbour Ballroom", text(item.getWindow().getDecorView(), R.id.tv_venue));
		// The first tap makes the quantity editable and the second saves it. The screen finishes
		// and its result updates row 0 to 5.
		item.findViewById(R.id.right_textview).performClick();
		((EditText) item.findViewById(R.id.et_request_quantily)).setText("5");
		item.findViewById(R.id.right_textview).performClick();
		waitForFinish(item);
		giveBack(place, item, request);
		assertEquals("5", text(row(list, 0), R.id.tv_job_num));

		// swipe the other line away
		((SwipeMenuListView) list).openMenuItem(1, 0);
		waitCount(list, 1);
		List<JsonObject> all = Backend.store().list("ops_orders");
		// The last order in the store is the one just placed.
		String orderNo = Store.str(all.get(all.size() - 1), "order_no");
		List<JsonObject> lines = linesOfOrderNo(orderNo);
		assertEquals(1, lines.size());
		assertEquals("5", Store.str(lines.get(0), "req_count"));
		// The line left has quantity 5 and starts at 18:00. So the edit changed the newer line and
		// the swipe deleted the other one.
		assertEquals("18:00", Store.str(lines.get(0), "req_start_time"));

		// the order placed is in the confirm list
		ConfirmJobOrderActivity confirm = start(ConfirmJobOrderActivity.class, tile(main, 1));
		ListView orders = (ListView) confirm.findViewById(R.id.listview);
		head = header(orders);
		// On this screen re_york_hotel opens the customer list and re_select_customer opens the
		// venue list.
		head.findViewById(R.id.re_york_hotel).performClick();
		pick("Harbour Hotel");
		head.findViewById(R.id.re_select_customer).performClick();
		pick("Harbour Ballroom");
		// btn_add_detail runs the search with the chosen filters.
		head.findViewById(R.id.btn_add_detail).performClick();
		waitCount(orders, 1);
		assertEquals(orderNo, text(row(orders, 0), R.id.tv_confirm_job_order));
	}

	@Test
	public void manpowerModePlacesLinesWithTheirOwnVenue() throws Exception {
		PlaceJobOrderActivity place = start(PlaceJobOrderActivity.class, openTile("opsoe1", "MP", 0));
		ListView list = (ListView) place.findViewById(R.id.listview);
		View head = header(list);
		// In MP mode the venue picker is hidden, and each line carries its own venue instead.
		assertEquals(View.GONE, head.findViewById(R.id.re_select_venue).getVisibility());
		head.findViewById(R.id.re_select_customer).performClick();
		pick("Metro Manpower Services");
		pickDay(head.findViewById(R.id.start_date), day(1));
		pickDay(head.findViewById(R.id.end_date), day(1));
		addLine(place, day(1), 9, 18, 4, "Expo Hall 6");
		waitCount(list, 1);
		List<JsonObject> all = Backend.store().list("ops_orders");
		JsonObject order = all.get(all.size() - 1);
		// The order takes the id of the customer picked from the list.
		assertEquals("203", Store.str(order, "customer_id"));
		List<JsonObject> lines = linesOfOrderNo(Store.str(order, "order_no"));
		assertEquals("Expo Hall 6", Store.str(lines.get(0), "venue_name"));
	}

	// ---- 3: confirm a job order ----

	private JobOrderDetailActivity openOrder(ConfirmJobOrderActivity confirm, String orderNo) throws Exception {
		ListView orders = (ListView) confirm.findViewById(R.id.listview);
		View head = header(orders);
		// A fixed range from 30 June to 5 July 2026, which the seeded orders fall in.
		pickDate(head.findViewById(R.id.start_date), 2026, 6, 30);
		pickDate(head.findViewById(R.id.end_date), 2026, 7, 5);
		head.findViewById(R.id.btn_add_detail).performClick();
		waitCount(orders, 1);
		assertEquals(orderNo, text(row(orders, 0), R.id.tv_confirm_job_order));
		// Position 1 is the first order after the header; it opens the order's details for result.
		orders.performItemClick(null, 1, 1);
		Intent request = shadowOf(confirm).getNextStartedActivityForResult().intent;
		JobOrderDetailActivity detail = start(JobOrderDetailActivity.class, request);
		// Waits until the detail list has as many rows as the backend has lines for the order.
		waitCount((ListView) detail.findViewById(R.id.job_order_container_listview),
				linesOfOrderNo(orderNo).size());
		return detail;
	}

	private static View lineRow(JobOrderDetailActivity detail, int item) {
		return row((ListView) detail.findViewById(R.id.job_order_container_listview), item);
	}

	@Test
	public void confirmedCountsAreSavedAndShownAgain() throws Exception {
		ConfirmJobOrderActivity confirm = start(ConfirmJobOrderActivity.class, openTile("opsoe1", "HR", 1));
		View head = header((ListView) confirm.findViewById(R.id.listview));
		head.findViewById(R.id.re_york_hotel).performClick();
		pick("Harbour Hotel");
		head.findViewById(R.id.re_select_customer).performClick();
		pick("Harbour Ballroom");
		// status Open: the closed JO000403 of the same venue and days is not listed
		JobOrderDetailActivity detail = openOrder(confirm, "JO000401");
		// Line starts are shown as dd/MM/yyyy HH:mm.
		assertEquals("01/07/2026 08:00", text(lineRow(detail, 0), R.id.tv_start_date));
		((EditText) lineRow(detail, 0).findViewById(R.id.et_confirmed_staff)).setText("3");
		detail.findViewById(R.id.btn_confirm_order).performClick();
		waitForFinish(detail);
		assertTrue(ShadowToast.showedToast("The job order has been confirmed."));
		// The typed count is saved on the backend line "501".
		assertEquals("3", Store.str(line("501"), "confirmed_count"));

		// Reopening with the same intent loads again from the backend, and the saved 3 is shown in
		// the field.
		JobOrderDetailActivity again = start(JobOrderDetailActivity.class, detail.getIntent());
		waitCount((ListView) again.findViewById(R.id.job_order_container_listview), 2);
		assertEquals("3", text(lineRow(again, 0), R.id.et_confirmed_staff));
	}

	@Test
	public void aClosedOrderIsShownLockedAndItsConfirmationRefused() throws Exception {
		ConfirmJobOrderActivity confirm = start(ConfirmJobOrderActivity.class, openTile("opsae1", "HR", 1));
		View head = header((ListView) confirm.findViewById(R.id.listview));
		head.findViewById(R.id.re_york_hotel).performClick();
		pick("Harbour Hotel");
		head.findViewById(R.id.re_select_customer).performClick();
		pick("Harbour Ballroom");
		head.findViewById(R.id.re_job_order_status).performClick();
		pick("Closed");
		JobOrderDetailActivity detail = openOrder(confirm, "JO000403");
		// The closed order's count field cannot take focus. Confirming it gives a refusal toast,
		// and the screen stays open.
		assertFalse(lineRow(detail, 0).findViewById(R.id.et_confirmed_staff).isFocusable());
		detail.findViewById(R.id.btn_confirm_order).performClick();
		waitForToast("The job order is not open.");
		assertFalse(detail.isFinishing());
	}

	@Test
	public void manpowerModeConfirmsWithoutVenuePickers() throws Exception {
		ConfirmJobOrderActivity confirm = start(ConfirmJobOrderActivity.class, openTile("opsae1", "MP", 1));
		View head = header((ListView) confirm.findViewById(R.id.listview));
		// In MP mode the venue picker is hidden, and re_york_hotel alone picks the manpower
		// customer.
		assertEquals(View.GONE, head.findViewById(R.id.re_select_customer).getVisibility());
		head.findViewById(R.id.re_york_hotel).performClick();
		pick("Metro Manpower Services");
		JobOrderDetailActivity detail = openOrder(confirm, "JO000402");
		assertEquals("Expo Hall 5", text(lineRow(detail, 0), R.id.tv_venue_name));
		((EditText) lineRow(detail, 0).findViewById(R.id.et_confirmed_staff)).setText("6");
		detail.findViewById(R.id.btn_confirm_order).performClick();
		waitForFinish(detail);
		assertEquals("6", Store.str(line("503"), "confirmed_count"));
	}

	// ---- 4: staff a job order ----

	private static ListView page(ProcessStaffActivity staff, int position) {
		android.support.v4.app.Fragment f = staff.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.process_staff_pager + ":" + position);
		return (ListView) f.getView().findViewById(R.id.listview);
	}

	private static void tick(ListView list, int item) {
		((CheckBox) row(list, item).findViewById(R.id.cb_chose)).setChecked(true);
	}

	private static int arranged(String lineId) {
		// The number of staff assigned to the line, read from the backend's assignment rows.
		return Backend.store().findAll("ops_assignments", "order_details_id", lineId).size();
	}

	/** Lists the open lines of 2 July 2026 (one) and opens the staffing of the first. */
	private static ProcessStaffActivity staffFirstLine(ProcessJobOrderActivity process, View head) throws Exception {
		// 2 July 2026 has exactly one open line for the chosen venue.
		pickDate(head.findViewById(R.id.start_date), 2026, 7, 2);
		pickDate(head.findViewById(R.id.end_date), 2026, 7, 2);
		head.findViewById(R.id.btn_add_detail).performClick();
		ListView rows = (ListView) process.findViewById(R.id.listview);
		waitCount(rows, 1);
		// lin_chose_staff opens ProcessStaffActivity for result; its intent is also used later as
		// the request for giveBack.
		row(rows, 0).findViewById(R.id.lin_chose_staff).performClick();
		idle();
		return start(ProcessStaffActivity.class, shadowOf(process).getNextStartedActivityForResult().intent);
	}

	@Test
	public void staffAreSearchedBookedSelectedAndRemovedAndTheCountsFollow() throws Exception {
		ProcessJobOrderActivity process = start(ProcessJobOrderActivity.class, openTile("opsae1", "HR", 2));
		final ListView rows = (ListView) process.findViewById(R.id.listview);
		View head = header(rows);
		head.findViewById(R.id.re_york_hotel).performClick();
		pick("Harbour Hotel");
		head.findViewById(R.id.re_select_customer).performClick();
		pick("Harbour Ballroom");
		ProcessStaffActivity staff = staffFirstLine(process, head);

		// no one selected yet: the empty list's notice row opens no staff
		staff.findViewById(R.id.tab_selected_staff).performClick();
		final ListView none = page(staff, 2);
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				// One header view means the empty list's notice row has been added.
				return none.getHeaderViewsCount() == 1;
			}
		});
		drain(staff);
		// Position 0 is that notice row, and clicking it must start nothing.
		none.performItemClick(null, 0, 0);
		assertNull(shadowOf(staff).getNextStartedActivity());
		staff.findViewById(R.id.tab_search_staff).performClick();

		// search by name, look at the one found, add him
		ListView search = page(staff, 0);
		((EditText) header(search).findViewById(R.id.et_staff_name)).setText("ben");
		// The name search finds one staff member; position 1 below is that row after the header.
		header(search).findViewById(R.id.btn_search_staff).performClick();
		waitCount(search, 1);
		search.performItemClick(null, 1, 1);
		SelectStaffDetailActivity one = start(SelectStaffDetailActivity.class, shadowOf(staff).getNextStartedActivity());
		assertEquals("S9254321B", text(one.getWindow().getDecorView(), R.id.tv_nric_fin));
		assertEquals("M", text(one.getWindow().getDecorView(), R.id.tv_gender));
		tick(search, 0);
		// Added staff leave the search list, and the line's assignment count becomes 1.
		header(search).findViewById(R.id.btn_add_staff).performClick();
		waitCount(search, 0);
		assertEquals(1, arranged("502"));

		// the staff who booked the line
		staff.findViewById(R.id.tab_booked_staff).performClick();
		ListView booked = page(staff, 1);
		waitCount(booked, 1);
		assertEquals("Alice Tan", text(row(booked, 0), R.id.tv_staff_name));
		tick(booked, 0);
		header(booked).findViewById(R.id.btn_add_staff).performClick();
		// The booked staff member moves out of the booked list too, so the line has 2 assignments.
		waitCount(booked, 0);
		assertEquals(2, arranged("502"));

		// the selected ones: remove Ben
		staff.findViewById(R.id.tab_selected_staff).performClick();
		ListView selected = page(staff, 2);
		waitCount(selected, 2);
		// The order of the selected list is not fixed, so the row to remove is found by its name.
		int ben = "Ben Lim".equals(text(row(selected, 0), R.id.tv_staff_name)) ? 0 : 1;
		((SwipeMenuListView) selected).openMenuItem(ben, 0);
		waitCount(selected, 1);
		assertEquals(1, arranged("502"));

		// back on the list the line's counts follow
		giveBack(process, staff, staff.getIntent());
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return rows.getCount() == 2 && "1".equals(text(row(rows, 0), R.id.tv_p_num));
			}
		});
		row(rows, 0).findViewById(R.id.re_loan_request).performClick();
		ProcessJobListItemActivity item = start(ProcessJobListItemActivity.class, shadowOf(process).getNextStartedActivity());
		// Shown as selected/requested: 1 selected of 2 requested.
		assertEquals("1/2", text(item.getWindow().getDecorView(), R.id.tv_selected_request_count));
	}

	@Test
	public void manpowerModeStaffsALineWithoutVenuePicker() throws Exception {
		ProcessJobOrderActivity process = start(ProcessJobOrderActivity.class, openTile("opsoe1", "MP", 2));
		View head = header((ListView) process.findViewById(R.id.listview));
		assertEquals(View.GONE, head.findViewById(R.id.re_select_customer).getVisibility());
		head.findViewById(R.id.re_york_hotel).performClick();
		pick("Metro Manpower Services");
		ProcessStaffActivity staff = staffFirstLine(process, head);

		// Ben booked the MP line: add him, then Alice found by name; remove Ben again
		staff.findViewById(R.id.tab_booked_staff).performClick();
		ListView booked = page(staff, 1);
		waitCount(booked, 1);
		assertEquals("Ben Lim", text(row(booked, 0), R.id.tv_staff_name));
		tick(booked, 0);
		header(booked).findViewById(R.id.btn_add_staff).performClick();
		waitCount(booked, 0);
		staff.findViewById(R.id.tab_search_staff).performClick();
		ListView search = page(staff, 0);
		((EditText) header(search).findViewById(R.id.et_staff_name)).setText("alice");
		header(search).findViewById(R.id.btn_search_staff).performClick();
		waitCount(search, 1);
		tick(search, 0);
		header(search).findViewById(R.id.btn_add_staff).performClick();
		waitCount(search, 0);
		staff.findViewById(R.id.tab_selected_staff).performClick();
		ListView selected = page(staff, 2);
		waitCount(selected, 2);
		((SwipeMenuListView) selected).openMenuItem("Ben Lim".equals(text(row(selected, 0), R.id.tv_staff_name)) ? 0 : 1, 0);
		waitCount(selected, 1);
		List<JsonObject> left = Backend.store().findAll("ops_assignments", "order_details_id", "503");
		assertEquals(1, left.size());
		// The remaining assignment belongs to user 101, the staff member found by name.
		assertEquals("101", Store.str(left.get(0), "user_id"));
	}
}

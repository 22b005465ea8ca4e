/*
 * Drives the finance user's job screens end to end under Robolectric against an in-process backend
 * whose store the tests read and seed directly. Each test logs in through MainActivity, opens a
 * screen from a tile, fills it through clicks, dialogs and popups, then checks toasts, list rows
 * and the stored records. Screens are built by hand from the intents their callers record, and
 * results are passed back with giveResult, so every child screen must be started from the intent
 * its caller just queued. Waiting helpers poll until backend answers reach the UI.
 */
package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvadex.hitcc.TestSupport.pickDate;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.diigiiwings.tccproject.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.finance.ActivityEnquireInvoice;
import com.valvadex.hitcc.finance.ActivityStatementOfAccount;
import com.valvadex.hitcc.finance.EquireInvoiceDetailsActivity;
import com.valvadex.hitcc.joborder.ActivityJobOrder;
import com.valvadex.hitcc.joborder.ActivityJobOrderView;
import com.valvadex.hitcc.joborder.JobOrderAddDetailActivity;
import com.valvadex.hitcc.joborder.JobOrderAutoGenActivity;
import com.valvadex.hitcc.joborder.JobOrderEditActivity;
import com.valvadex.hitcc.joborder.ParticularDetailActivity;

import backend.Backend;
import backend.Store;

/** The finance user's (CFIN) Job tab: job orders, statement of account and invoices. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

	/**
	 * Home screen built fresh for each test; openTile clicks its tiles and reads the intents it
	 * queues.
	 */
	private MainActivity main;

	/**
	 * Starts the backend before building MainActivity, because setup() runs the screen with the
	 * login intent for "cfin1" and the screen may call the backend at once.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		main = Robolectric.buildActivity(MainActivity.class, TestSupport.login("cfin1")).setup().get();
	}

	/**
	 * Lets pending work settle before stopping the backend, so late callbacks do not reach a
	 * stopped server.
	 */
	@After
	public void tearDown() throws Exception {
		TestSupport.settle();
		Backend.stop();
	}

	/**
	 * Each tile is checked only by the class its intent names; openTile takes the intent off the
	 * queue, so the tiles cannot see each other's intents.
	 */
	@Test
	public void jobTabShowsTheFinanceTiles() {
		assertEquals(View.VISIBLE, main.findViewById(R.id.modules_fiance).getVisibility());
		assertEquals(ActivityEnquireInvoice.class.getName(), openTile(R.id.invoice).getComponent().getClassName());
		assertEquals(ActivityStatementOfAccount.class.getName(), openTile(R.id.statement).getComponent().getClassName());
		assertEquals(ActivityJobOrderView.class.getName(), openTile(R.id.view_order).getComponent().getClassName());
		assertEquals(ActivityJobOrder.class.getName(), openTile(R.id.edit_order).getComponent().getClassName());
	}

	/**
	 * Places a one-line order, reopens and keeps the line, then finds the order by status and
	 * period.
	 */
	@Test
	public void placedOrderIsFoundBySearch() throws Exception {
		ActivityJobOrder place = start(ActivityJobOrder.class, openTile(R.id.edit_order));
		place.findViewById(R.id.venue).performClick();
		pickFromPopup("Harbour Ballroom");
		// the period runs over a month end: 28/4 comes after 02/5 as text, not as a date
		place.findViewById(R.id.start_date).performClick();
		// Months passed to pickDate count from 0, so 3 is April: 28 April shows as "28/4/2025"
		// here but is stored as "2025-04-28".
		pickDate(2025, 3, 28);
		place.findViewById(R.id.end_date).performClick();
		pickDate(2025, 4, 2);
		assertEquals("28/4/2025", text(place, R.id.start_date_text));

		place.findViewById(R.id.add_detail).performClick();
		Intent toDetail = shadowOf(place).getNextStartedActivityForResult().intent;
		JobOrderAddDetailActivity detail = start(JobOrderAddDetailActivity.class, toDetail);
		detail.findViewById(R.id.req_start_date).performClick();
		pickDate(2025, 3, 30);
		detail.findViewById(R.id.req_end_date).performClick();
		pickDate(2025, 3, 30);
		detail.findViewById(R.id.req_start_time).performClick();
		pickTime(9, 0);
		detail.findViewById(R.id.req_end_time).performClick();
		pickTime(17, 30);
		type(detail, R.id.req_quantity_text, "3");
		type(detail, R.id.spo_no_text, "SPO/88");
		type(detail, R.id.spr_no_text, "SPR 12");
		type(detail, R.id.remarks_text, "Black shoes");
		detail.findViewById(R.id.job_order_sub).performClick();
		// The detail screen must have finished itself on submit; its result adds the line to the
		// order's list.
		giveResult(place, detail);

		// opening the line again shows what was typed, and keeping it does not encode it twice
		ListView lines = (ListView) place.findViewById(R.id.job_order_list);
		assertEquals(1, lines.getAdapter().getCount());
		lines.performItemClick(null, 0, 0);
		JobOrderAddDetailActivity again = start(JobOrderAddDetailActivity.class,
				shadowOf(place).getNextStartedActivityForResult().intent);
		assertEquals("SPO/88", text(again, R.id.spo_no_text));
		again.findViewById(R.id.job_order_sub).performClick();
		giveResult(place, again);

		place.findViewById(R.id.job_order_sub).performClick();
		// Waits on the end of the message only, since placement completes after a backend round
		// trip.
		waitForToast("has been placed.");
		JsonObject order = lastOrder();
		assertEquals("2025-04-28", Store.str(order, "order_StartDate"));
		JsonObject line = Backend.store().find("fin_order_details", "job_order_id", Store.str(order, "job_order_id"));
		assertEquals("SPO/88", Store.str(line, "SPO_NO"));
		assertEquals("Black shoes", Store.str(line, "remarks"));

		// the search by status and period finds it
		ActivityJobOrderView view = start(ActivityJobOrderView.class, openTile(R.id.view_order));
		view.findViewById(R.id.status).performClick();
		pickFromPopup("OP");
		view.findViewById(R.id.start_date).performClick();
		pickDate(2025, 3, 1);
		view.findViewById(R.id.end_date).performClick();
		pickDate(2025, 3, 30);
		// Search window is 1 to 30 April (month index 3), which holds the order's start date of 28
		// April.
		List rows = search(view);
		assertEquals(1, rows.size());
		assertEquals(Store.str(order, "order_No"), rows.no(0));
	}

	/**
	 * Period 29 June to 1 July covers three days (29, 30 June and 1 July), so auto generation
	 * yields three lines.
	 */
	@Test
	public void autoGenerationPlacesOneLinePerDay() throws Exception {
		ActivityJobOrder place = start(ActivityJobOrder.class, openTile(R.id.edit_order));
		place.findViewById(R.id.venue).performClick();
		pickFromPopup("Harbour Cafe");
		place.findViewById(R.id.start_date).performClick();
		pickDate(2025, 5, 29);
		place.findViewById(R.id.end_date).performClick();
		pickDate(2025, 6, 1);
		place.findViewById(R.id.auto_gen).performClick();
		JobOrderAutoGenActivity auto = start(JobOrderAutoGenActivity.class,
				shadowOf(place).getNextStartedActivityForResult().intent);
		auto.findViewById(R.id.start_date).performClick();
		pickTime(8, 0);
		auto.findViewById(R.id.end_data).performClick();
		pickTime(11, 59);
		type(auto, R.id.quantity_text, "2");
		auto.findViewById(R.id.auto_confirm).performClick();
		// 8:00 to 11:59 is refused with the interval message and the screen stays open; moving the
		// end to 12:00 is then accepted.
		assertEquals(place.getString(R.string.orderdetailInterval), ShadowToast.getTextOfLatestToast());
		auto.findViewById(R.id.end_data).performClick();
		pickTime(12, 0);
		auto.findViewById(R.id.auto_confirm).performClick();
		giveResult(place, auto);
		assertEquals(3, ((ListView) place.findViewById(R.id.job_order_list)).getAdapter().getCount());

		place.findViewById(R.id.job_order_sub).performClick();
		waitForToast("has been placed.");
		java.util.List<JsonObject> lines = Backend.store().findAll("fin_order_details", "job_order_id",
				Store.str(lastOrder(), "job_order_id"));
		assertEquals(3, lines.size());
		// The third line falls on 1 July; its start time is stored as "8:00" with no leading zero
		// and its quantity as "2".
		assertEquals("2025-07-01", Store.str(lines.get(2), "orderDetail_StartDate"));
		assertEquals("8:00", Store.str(lines.get(2), "orderDetail_StartTime"));
		assertEquals("2", Store.str(lines.get(2), "request_Qty"));
	}

	/**
	 * An end date of 9 May before the start of 10 May is caught when adding a line, before any
	 * detail screen opens.
	 */
	@Test
	public void orderWithoutLinesOrEndingBeforeItStartsIsRefused() throws Exception {
		ActivityJobOrder place = start(ActivityJobOrder.class, openTile(R.id.edit_order));
		place.findViewById(R.id.venue).performClick();
		pickFromPopup("Harbour Cafe");
		place.findViewById(R.id.start_date).performClick();
		pickDate(2025, 4, 10);
		place.findViewById(R.id.end_date).performClick();
		pickDate(2025, 4, 9);
		place.findViewById(R.id.add_detail).performClick();
		assertEquals(place.getString(R.string.timeCompare), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(place).getNextStartedActivity());

		place.findViewById(R.id.end_date).performClick();
		pickDate(2025, 4, 12);
		place.findViewById(R.id.job_order_sub).performClick();
		assertEquals(place.getString(R.string.jobOrder_notempty), ShadowToast.getTextOfLatestToast());
		// Three orders are in the store before the test and still are after it, so the refused
		// submit saved nothing.
		assertEquals(3, Backend.store().list("fin_orders").size());
	}

	@Test
	public void searchByStatusListsOrdersAndOpensTheirLines() throws Exception {
		ActivityJobOrderView view = start(ActivityJobOrderView.class, openTile(R.id.view_order));
		view.findViewById(R.id.status).performClick();
		pickFromPopup("CL");
		assertEquals("CL", text(view, R.id.status_text));
		// A status-only search; the helper skips one header row when counting and reading results.
		List rows = search(view);
		assertEquals(1, rows.size());
		assertEquals("JO0002", rows.no(0));
		// The closed order's row hides its edit button, while the open order below shows it.
		assertEquals(View.GONE, rows.row(0).findViewById(R.id.edit).getVisibility());

		view.findViewById(R.id.status).performClick();
		pickFromPopup("OP");
		rows = search(view);
		// another customer's open order is not listed
		assertEquals(1, rows.size());
		assertEquals("JO0001", rows.no(0));
		assertEquals(View.VISIBLE, rows.row(0).findViewById(R.id.edit).getVisibility());

		// Tapping the row body opens the order's lines, grouped one group per line and read
		// through child().
		rows.row(0).findViewById(R.id.click).performClick();
		ParticularDetailActivity lines = start(ParticularDetailActivity.class, shadowOf(view).getNextStartedActivity());
		assertEquals("JO0001", text(lines, R.id.job_no_string));
		assertEquals("4", child(lines, 0, R.id.par_child_request));
		assertEquals("Banquet waiters", child(lines, 0, R.id.par_child_remarks));
		assertEquals("3", child(lines, 1, R.id.par_child_request));
	}

	@Test
	public void editedOrderShowsTheChangeWhenOpenedAgain() throws Exception {
		for (int id = 21; id <= 27; id++) { // nine lines, more than one page
			JsonObject line = Backend.store().find("fin_order_details", "orderDetails_id", "12").deepCopy();
			line.addProperty("orderDetails_id", "" + id);
			Backend.store().insert("fin_order_details", "orderDetails_id", line);
		}
		ActivityJobOrderView view = start(ActivityJobOrderView.class, openTile(R.id.view_order));
		List rows = search(view);
		// No status is chosen here, and JO0001 is the second result row.
		assertEquals("JO0001", rows.no(1));
		rows.row(1).findViewById(R.id.edit).performClick();
		final JobOrderEditActivity edit = start(JobOrderEditActivity.class, shadowOf(view).getNextStartedActivity());
		final PullToRefreshListView lines = (PullToRefreshListView) edit.findViewById(R.id.job_order_list);
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The refreshable list counts a header and a footer around the nine lines, giving
				// 11.
				return lines.getRefreshableView().getAdapter().getCount() == 11; // header, nine lines, footer
			}
		});
		// The edit screen shows the date zero-padded, unlike the "28/4/2025" form of the placement
		// screen.
		assertEquals("10/03/2025", text(edit, R.id.start_date_text));

		// Position 1 is the first line, since position 0 is the header.
		lines.getRefreshableView().performItemClick(null, 1, 0);
		JobOrderAddDetailActivity detail = start(JobOrderAddDetailActivity.class,
				shadowOf(edit).getNextStartedActivityForResult().intent);
		assertEquals("SPO-7001", text(detail, R.id.spo_no_text));
		type(detail, R.id.req_quantity_text, "6");
		detail.findViewById(R.id.job_order_sub).performClick();
		giveResult(edit, detail);

		edit.findViewById(R.id.job_order_sub).performClick();
		waitForToast("has been updated.");
		// A successful update closes the edit screen.
		assertTrue(edit.isFinishing());

		// Lines are reopened through a hand-built intent carrying the extras the lines screen
		// reads, so the values come fresh from the store.
		Intent open = new Intent(view, ParticularDetailActivity.class).putExtra("job_order_id", "1").putExtra("order_No", "JO0001");
		ParticularDetailActivity again = start(ParticularDetailActivity.class, open);
		assertEquals("6", child(again, 0, R.id.par_child_request));
		assertEquals("SPO-7001", child(again, 0, R.id.par_child_spo));
		// the line not touched keeps its numbers and the staff already confirmed
		assertEquals("SPO-7002", child(again, 1, R.id.par_child_spo));
		assertEquals("2", child(again, 0, R.id.par_child_confirmed));
		// Still nine lines: saving the edit updated the changed line and added none.
		assertEquals(9, Backend.store().findAll("fin_order_details", "job_order_id", "1").size());
	}

	@Test
	public void statementOfAccountListsTheVenuesInvoices() throws Exception {
		ActivityStatementOfAccount statement = start(ActivityStatementOfAccount.class, openTile(R.id.statement));
		// Search without a venue is refused with a toast and sends no request.
		statement.findViewById(R.id.btn_search).performClick();
		assertEquals("please select venue name", ShadowToast.getTextOfLatestToast());

		statement.findViewById(R.id.vence_spinnerLayout).performClick();
		pickFromPopup("Harbour Ballroom");
		statement.findViewById(R.id.btn_search).performClick();
		// Waits for two invoice rows for the chosen venue; the second row's venue field shows the
		// billing period.
		List rows = waitForRows((PullToRefreshListView) statement.findViewById(R.id.statement_account_listview), 2);
		assertEquals("INV-2501", rows.text(0, R.id.invoice_no));
		assertEquals("$176.50", rows.text(0, R.id.invoice_amount));
		assertEquals("2025-02-01 - 2025-02-28", rows.text(1, R.id.invoice_venue));
		assertEquals("$248.25", rows.text(1, R.id.invoice_amount));
	}

	@Test
	public void invoicesByVenueStatusAndPeriodOpenTheirDetails() throws Exception {
		ActivityEnquireInvoice enquire = start(ActivityEnquireInvoice.class, openTile(R.id.invoice));
		enquire.findViewById(R.id.venceLayout).performClick();
		pickFromPopup("Harbour Ballroom");
		enquire.findViewById(R.id.statusLayout).performClick();
		pickFromPopup("Unpaid");
		assertEquals("Unpaid", text(enquire, R.id.payStatus));
		// "To" is picked as 31 January before "From" as 1 February, so the range is reversed and
		// the search is refused.
		enquire.findViewById(R.id.workToLayout).performClick();
		pickDate(2025, 0, 31);
		enquire.findViewById(R.id.workFromLayout).performClick();
		pickDate(2025, 1, 1);
		enquire.findViewById(R.id.btn_search).performClick();
		assertEquals("Working From Date can\u2019t be later than Working To Date", ShadowToast.getTextOfLatestToast());

		enquire.findViewById(R.id.workToLayout).performClick();
		pickDate(2025, 1, 28);
		enquire.findViewById(R.id.btn_search).performClick();
		PullToRefreshListView list = (PullToRefreshListView) enquire.findViewById(R.id.invoice_listview);
		List rows = waitForRows(list, 1);
		assertEquals("INV-2502", rows.text(0, R.id.invoice_no));
		assertEquals("Unpaid", rows.text(0, R.id.invoice_status));
		assertEquals("$248.25", rows.text(0, R.id.invoice_amount));

		// Position 1 skips the refreshable list's header to open the first invoice.
		list.getRefreshableView().performItemClick(null, 1, 0);
		EquireInvoiceDetailsActivity details = start(EquireInvoiceDetailsActivity.class,
				shadowOf(enquire).getNextStartedActivity());
		ListView detailList = (ListView) details.findViewById(R.id.invoice_detail_list);
		rows = waitForRows(detailList, 3);
		assertEquals("Alice Tan", rows.text(0, R.id.staff_Name));
		assertEquals("$120.25", rows.text(0, R.id.amountSGD));
	}

	@Test
	public void wrongTokenSendsTheUserBackToLogin() throws Exception {
		ActivityStatementOfAccount statement = start(ActivityStatementOfAccount.class, openTile(R.id.statement));
		// The stored token is replaced only after the screen opened, so the next request, made by
		// opening the venue popup, carries a token the backend rejects.
		Backend.store().user("cfin1").addProperty("access_token", "stale");
		statement.findViewById(R.id.vence_spinnerLayout).performClick();
		TestSupport.waitForLogin(statement);
	}

	// ---- helpers ----

	private Intent openTile(int id) {
		// getNextStartedActivity takes the intent off the queue, so each call sees only the tile
		// just clicked.
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume, so the screen is live and may already have sent
		// its first request.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the field (it takes the focus) and types the value. */
	private static void type(Activity a, int id, String value) {
		// Both the view's focus and the shadow activity's current focus are set before the text
		// changes.
		a.findViewById(id).requestFocus();
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Hands a finished screen's result to the screen that started it for that request. */
	private static void giveResult(Activity caller, Activity finished) {
		// A screen that has not finished has no result to hand back.
		assertTrue(finished.isFinishing());
		// Robolectric matches the finished screen's own intent against the caller's
		// started-for-result intents to find the request code, so the screen must have been built
		// from exactly that intent.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/**
	 * Sets the latest dialog's time and confirms it; the cast fails if the latest dialog is not a
	 * time picker.
	 */
	private static void pickTime(int hour, int minute) {
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted to the main looper, so the chosen time reaches
		// the screen before the next step.
		ShadowLooper.shadowMainLooper().idle();
	}

	/** Waits for the popup the screen opens on a backend answer, then picks the row showing the label. */
	private static void pickFromPopup(String label) throws InterruptedException {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing();
			}
		});
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		// Popup lists have no header, so every adapter entry is a choice.
		List rows = new List(list, 0);
		for (int i = 0; i < rows.size(); i++) {
			if (label.equals(rows.text(i, R.id.type_textview))) {
				// Clicks the first row whose text equals the label exactly; later rows with the
				// same text are never reached.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + label + " in the popup");
	}

	/**
	 * Matches only the end of the latest toast, so the start of the message may vary; earlier
	 * toasts are not seen.
	 */
	private static void waitForToast(final String end) throws InterruptedException {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				String t = ShadowToast.getTextOfLatestToast();
				return t != null && t.endsWith(end);
			}
		});
	}

	/**
	 * Takes the final entry the store lists as the newest order; with no orders, get(-1) throws.
	 */
	private static JsonObject lastOrder() {
		java.util.List<JsonObject> orders = Backend.store().list("fin_orders");
		return orders.get(orders.size() - 1);
	}

	/** Taps search and waits for the answer (the loading dialog closes). */
	private static List search(ActivityJobOrderView view) throws InterruptedException {
		view.findViewById(R.id.job_order_sub).performClick();
		// Takes the latest dialog right after the click as the loading dialog; its closing marks
		// the answer's arrival.
		final android.app.Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return !loading.isShowing();
			}
		});
		// One header row sits above the results of the refreshable list.
		return new List(((PullToRefreshListView) view.findViewById(R.id.job_order_view_list)).getRefreshableView(), 1);
	}

	private static List waitForRows(final ListView lv, final int count) throws InterruptedException {
		// Header and footer counts are read from the list, since its adapter count includes them.
		final int headers = lv.getHeaderViewsCount();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// Waits until exactly count rows sit between header and footer, so a list that
				// overshoots keeps waiting.
				return lv.getAdapter().getCount() - headers - lv.getFooterViewsCount() == count;
			}
		});
		return new List(lv, headers);
	}

	private static List waitForRows(PullToRefreshListView list, int count) throws InterruptedException {
		return waitForRows(list.getRefreshableView(), count);
	}

	private static String child(ParticularDetailActivity a, int group, int id) throws InterruptedException {
		// The adapter is fetched before waiting, so the lines screen must not replace it when its
		// data arrives.
		final ExpandableListAdapter adapter = a.getExpandableListAdapter();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return adapter.getGroupCount() > 0;
			}
		});
		// Builds the first child view of the group afresh and reads the field from it.
		View v = adapter.getChildView(group, 0, true, null, a.getExpandableListView());
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows a list shows, after its header rows. */
	private static class List {
		final ListView lv;
		final int headers;

		List(ListView lv, int headers) {
			this.lv = lv;
			this.headers = headers;
		}

		int size() {
			ListAdapter a = lv.getAdapter();
			// With no adapter the size is 0; footers are subtracted only when there are headers,
			// as in the popup lists, which have neither.
			return a == null ? 0 : a.getCount() - headers - (headers > 0 ? lv.getFooterViewsCount() : 0);
		}

		View row(int i) {
			// Row i is adapter position i plus the header count.
			return lv.getAdapter().getView(i + headers, null, lv);
		}

		String text(int i, int id) {
			return ((TextView) row(i).findViewById(id)).getText().toString();
		}

		/**
		 * Returns the order number shown in a job order result row.
		 */
		String no(int i) {
			return text(i, R.id.job_order_text);
		}
	}
}

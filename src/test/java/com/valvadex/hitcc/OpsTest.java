package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** Issue 12: the operations' Job tab: place, confirm, staff and enquire job orders, in HR and MP modes. */
@RunWith(RobolectricTestRunner.class)
public class OpsTest {

	private PopupWindow lastPopup;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// a fresh app process: no customer list cached from an earlier run
		GlobalVariables.mCustomerModelList = null;
	}

	// ---- helpers: the steps a user takes ----

	/** Logs in (in the given running mode) and opens the Job tab's tile at the position. */
	private Intent openTile(String loginId, String mode, int position) throws Exception {
		Backend.store().settings().addProperty("running_mode", mode);
		Intent next = TestSupport.login(loginId);
		final int tcc = "MP".equals(mode) ? 3 : 1;
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return GlobalVariables.TCC_MODE == tcc;
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.my_gridView_job);
		assertEquals(9, grid.getAdapter().getCount());
		drain(main);
		grid.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	private static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void idle() {
		ShadowLooper.shadowMainLooper().idle();
	}

	/** Waits for the next drop-down list and picks the named row. */
	private void pick(final String text) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p != lastPopup && p.isShowing();
			}
		});
		lastPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) lastPopup.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The date picker followed by the time picker, as the order lines ask. */
	private static void pickDateTime(View field, int year, int month, int day, int hour) {
		pickDate(field, year, month, day);
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(hour, 0);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void waitCount(final ListView list, final int rows) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	private static void waitToast(final String text) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	private static void waitFinished(final Activity a) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			public boolean holds() {
				return a.isFinishing();
			}
		});
	}

	/** The row view of the list's item (its listeners are those of the shown row). */
	private static View row(ListView list, int item) {
		return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static JsonObject line(String id) {
		return Backend.store().find("ops_lines", "order_details_id", id);
	}

	// ---- 1 and 5: the grid, and Enquire Job Order ----

	@Test
	public void gridShowsAllNineTilesAndEnquireJobOrderOpens() throws Exception {
		EnquireJobOrderActivity enquire = start(EnquireJobOrderActivity.class, openTile("opsoe1", "HR", 8));
		ListView list = (ListView) enquire.findViewById(R.id.listview);
		assertEquals(1, list.getCount() - list.getHeaderViewsCount());
		enquire.findViewById(R.id.btn_add_detail).performClick();
		assertEquals(2, list.getCount() - list.getHeaderViewsCount());
		list.performItemClick(null, 1, 1);
		assertEquals(EnquireJobItemDetailsActivity.class.getName(),
				shadowOf(enquire).getNextStartedActivity().getComponent().getClassName());
	}
}

package com.valvadex.hitcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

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

/** Operations' attendance jobs on the Job tab (issue 13), in HR and MP running modes. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// a fresh app start has no customers cached yet
		GlobalVariables.mCustomerModelList = null;
	}

	// ---- 1. generate an attendance list ----

	@Test
	public void tickedRecordsGetAListNumberAndLeaveThePendingList() throws Exception {
		final Activity a = openTile("opsae1", 3, GenerateAttendanceActivity.class);
		pick(a, R.id.re_york_hotel, "Harbour Hotel");
		pick(a, R.id.re_select_customer, "Harbour Ballroom");
		click(a, R.id.btn_search);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitForRows(list, 2);
		assertEquals("Alice Tan", rowText(list, 0, R.id.tv_staff_name));
		((CheckBox) row(list, 0).findViewById(R.id.cb_chose)).performClick();
		click(a, R.id.btn_generate);
		waitForMessage("Attendance AL00006 generated successfully");
		JsonObject rec = Backend.store().find("attendance", "attendance_confirm_id", "1");
		assertEquals("AL00006", Store.str(rec, "list_number"));
		waitForRows(list, 1);
		assertEquals("Ben Lim", rowText(list, 0, R.id.tv_staff_name));
	}

	// ---- helpers ----

	/** Logs in, opens MainActivity (Job tab first) and clicks the grid tile; returns the screen it opens. */
	private Activity openTile(String loginId, int position, Class<? extends Activity> screen) throws Exception {
		Intent intent = TestSupport.login(loginId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens MainActivity itself started
		}
		GridView grid = (GridView) main.findViewById(R.id.my_gridView_job);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks a picker row and chooses the named entry in the drop-down it opens. */
	private static void pick(Activity a, int id, final String entry) throws Exception {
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
			if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** Waits until an alert with the message is showing. */
	private static void waitForMessage(final String message) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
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
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return list.getAdapter() != null
						&& list.getAdapter().getCount() - list.getHeaderViewsCount() == rows;
			}
		});
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String rowText(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}
}

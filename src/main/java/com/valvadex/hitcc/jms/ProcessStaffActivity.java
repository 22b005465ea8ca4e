/*
 * Hosts three staff pages for one process-order line in a ViewPager, with a tab row kept in step
 * both ways: a tab click moves the pager, and a page change recolours the tabs. All fragments
 * share one argument Bundle holding the order model. As the AddStaffCallback, the activity marks
 * the result RESULT_OK, and that result stays set until the activity finishes.
 */
package com.valvadex.hitcc.jms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.listener.AddStaffCallback;
import com.valvadex.hitcc.model.ProcessOrderModel;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

/**
 * Staff assignment of one process-order line: three pages, search staff (InformationFragment),
 * staff who booked (BookedFragment) and staff selected (SelectedFragment). Each page gets the
 * ProcessOrderModel of the intent as its argument. Any staff added makes the result RESULT_OK.
 */
public class ProcessStaffActivity extends BaseActivity implements AddStaffCallback {

	private ViewPager viewPager;
	private TextView[] tabs;
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_process_staff_activity);
		// TCC_MODE 3 selects the "_mp" title.
		setTitle(GlobalVariables.TCC_MODE == 3 ? R.string.process_job_order_mp : R.string.process_job_order);
		// Without the model the screen ends before any view is set up; the return keeps the rest
		// of onCreate from running.
		if (!getIntent().hasExtra("ProcessOrderModel")) {
			MyToast.showToast("No ProcessOrderModel");
			finish();
			return;
		}
		ProcessOrderModel model = (ProcessOrderModel) getIntent().getSerializableExtra("ProcessOrderModel");
		Bundle args = new Bundle();
		args.putSerializable("ProcessOrderModel", model);
		// The same args Bundle instance goes to all three fragments.
		fragments = new Fragment[] { new InformationFragment(), new BookedFragment(), new SelectedFragment() };
		for (int i = 0; i < fragments.length; i++) {
			fragments[i].setArguments(args);
		}
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_search_staff),
				(TextView) findViewById(R.id.tab_booked_staff), (TextView) findViewById(R.id.tab_selected_staff) };
		for (int i = 0; i < tabs.length; i++) {
			final int position = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// viewPager is assigned further down, but a click can only happen after
					// onCreate finishes, so the field is set by then.
					viewPager.setCurrentItem(position);
				}
			});
		}
		viewPager = (ViewPager) findViewById(R.id.process_staff_pager);
		// A limit of 2 keeps all three pages alive, so each page keeps its state and loaded data
		// across tab switches.
		viewPager.setOffscreenPageLimit(fragments.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Fixed instances are returned; FragmentPagerAdapter asks for an item only when
				// the fragment manager holds none for that position.
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Highlights the first tab at start, since onPageSelected does not fire for the initial
		// page.
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
			// The selected tab is blue and the others are grey.
			tabs[i].setTextColor(i == position ? 0xFF1E88E5 : 0xFF666666);
		}
	}

	@Override
	public void AddStaffSucces() {
		// Only the result is set; the screen stays open, and the result is delivered when the user
		// leaves.
		setResult(RESULT_OK);
	}
}

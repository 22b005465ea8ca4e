/*
 * Builds the enquire-job-order screen: a pull-to-refresh list whose header holds two date fields,
 * two popup selectors and an add-detail button. Every header click reaches onClick, which either
 * opens a date dialog that writes a dd-MM-yyyy string back into its field, or fills CusNamelist
 * with placeholder entries and opens a popup whose choice returns through onSpinnerPopItemClick.
 * PopFlag and CusNamelist are shared between opening the popup and handling its selection, so each
 * open overwrites them. Pulling down swaps in a fresh adapter, and load-more is turned off.
 */
package com.valvadex.hitcc.jms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.EnquireJobAdapter;
import com.valvadex.hitcc.job.model.ObjJobOrderDetailData;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.view.PullToRefreshView;
import com.valvadex.hitcc.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *  enquire job  
 */
public class EnquireJobOrderActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,SpinerPopWindow.OnSpinnerPopItemClickListener{
	
	private ListView listView;
	private List<ObjJobOrderDetailData> mDatas;
	private EnquireJobAdapter mAdapter;
	private PullToRefreshView mPullToRefreshView;
	private View headView;
	private LinearLayout date;
	private RelativeLayout startDate;
	private TextView startDateText;
	private RelativeLayout endDate;
	private TextView endDateText;
	/**
	 * Seed values for the date dialog; v_month is zero-based like Calendar.MONTH, so September is
	 * 8.
	 */
	int v_year;
	int v_month;
	int v_day;
	private MyDatePickerDialog dialog = null;
	private Calendar c = null;
	private SpinerPopWindow mSpinerPopWindow;
	private TextView tvJobOrderNo;
	private TextView tvCuetomerNameTag;
	private TextView tvSelectCustomer;
	/**
	 * Entries of the popup currently open; onSpinnerPopItemClick indexes into it by position.
	 */
	private List<String> CusNamelist;
	/**
	 * 1 when the venue selector opened the popup, 2 when the customer selector did; it picks both
	 * the anchor view and which text field receives the choice.
	 */
	private int PopFlag;
	private Button btnAddDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_refresh_listview);
		setTitle(R.string.enquire_job_order);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setBackgroundColor(Color.WHITE);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
		headView = View.inflate(this, R.layout.item_enquire_header, null);
		tvJobOrderNo = (TextView) headView.findViewById(R.id.tv_job_order_no);
		tvCuetomerNameTag = (TextView) headView.findViewById(R.id.tv_york_hotel);
		tvSelectCustomer = (TextView) headView.findViewById(R.id.tv_select_customer);
		date = (LinearLayout) headView.findViewById(R.id.date);
		startDate = (RelativeLayout) headView.findViewById(R.id.start_date);
		startDateText = (TextView) headView.findViewById(R.id.start_date_text);
		endDate = (RelativeLayout) headView.findViewById(R.id.end_date);
		endDateText = (TextView) headView.findViewById(R.id.end_date_text);
		btnAddDetail = (Button) headView.findViewById(R.id.btn_add_detail);
		// Added before setAdapter, which older ListView versions require for header views.
		listView.addHeaderView(headView);
		headView.findViewById(R.id.re_york_hotel).setOnClickListener(this);
		headView.findViewById(R.id.re_select_customer).setOnClickListener(this);

		startDate.setOnClickListener(this);
		endDate.setOnClickListener(this);
		btnAddDetail.setOnClickListener(this);
		
		mDatas = new ArrayList<>();
		mAdapter = new EnquireJobAdapter(this);
		listView.setAdapter(mAdapter);	
		// Pull-down refresh is enabled and pull-up load-more is disabled.
		mPullToRefreshView.setEnablePullTorefresh(true);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		getdata();
	}
	
	
	/**
	 * Loads no data; it only installs the item click handler through setListView.
	 */
	private void getdata(){
		setListView();
	}

	private void setListView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Every row opens the same detail screen with no extras, so position and id go
				// unused.
				startActivity(new Intent(EnquireJobOrderActivity.this,EnquireJobItemDetailsActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date:
			c = Calendar.getInstance();
			// An empty field seeds the dialog with today's date; otherwise the field's current
			// text is parsed back into day, month and year.
			if (IsNullUtils.isNull(startDateText.getText().toString())) {
				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				// text is in dd-MM-yyyy form
				String temp = startDateText.getText().toString();
				String[] arry = temp.split("-");
				v_year = Integer.valueOf(arry[2]);
				// Text months are 1-based and the picker's are 0-based, so "07-09-" plus a year
				// gives v_day 7 and v_month 8; text with fewer than three dash-separated parts
				// throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
				// NumberFormatException.
				v_month = Integer.valueOf(arry[1]) - 1;
				v_day = Integer.valueOf(arry[0]);
			}
			
			dialog = new MyDatePickerDialog(EnquireJobOrderActivity.this,
					AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							String m ;
							// Day and month are zero-padded to two digits: day 7 with picker month
							// 8 becomes "07-09-" followed by the year, the same form the parsing
							// branch expects.
							if(month+1 < 10){
								m="0"+(month+1);
							}else{
								m=""+(month+1);
							}
						if (dayOfMonth < 10) {
							startDateText.setText("0"+dayOfMonth+ "-" + m + "-" + year );
						} else {
							startDateText.setText(dayOfMonth + "-" + m + "-" + year);
						}
						startDateText.setTextColor(Color.BLACK);
						}
					}, v_year, v_month, v_day);
		
			// FLAG_ALT_FOCUSABLE_IM is passed as both flags and mask, so the dialog window does
			// not take the soft keyboard.
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			
			
			
			
			break;
		case R.id.end_date:
			c = Calendar.getInstance();
			// Same seeding and parsing as the start date, applied to the end date field.
			if (IsNullUtils.isNull(endDateText.getText().toString())) {
				v_year = c.get(Calendar.YEAR);
				v_month = c.get(Calendar.MONTH);
				v_day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				String temp = endDateText.getText().toString();
				String[] arry = temp.split("-");
				v_year = Integer.valueOf(arry[2]);
				v_month = Integer.valueOf(arry[1]) - 1;
				v_day = Integer.valueOf(arry[0]);
			}
			dialog = new MyDatePickerDialog(EnquireJobOrderActivity.this,
					AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							String m ;
							if(month+1 < 10){
								m="0"+(month+1);
							}else{
								m=""+(month+1);
							}
							
						// Same zero-padding as the start date, so both fields stay in dd-MM-yyyy
						// form.
						if (dayOfMonth < 10) {
							endDateText.setText("0"+dayOfMonth + "-" +m + "-" + year );
						} else {
							endDateText.setText(dayOfMonth + "-" +m + "-" + year);
						}
						endDateText.setTextColor(Color.BLACK);
						
						}
					}, v_year, v_month, v_day);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.show();
			
			
			break;
		case R.id.btn_add_detail:
			mAdapter.addSize(0);
			break;
			// Fills 5 placeholder venue entries and marks the popup as the venue one (PopFlag 1).
			case R.id.re_york_hotel:
				PopFlag = 1;
				CusNamelist = new ArrayList<String>();
				for (int i = 0; i < 5; i++) {
					CusNamelist.add("Chose Venue list" + "_test" + i);
				}
				showSpinnerPop();
				break;
			case R.id.re_select_customer:
				PopFlag = 2;
				CusNamelist = new ArrayList<String>();
				// Fills 30 placeholder status entries; PopFlag 2 sends the chosen entry to
				// tvSelectCustomer.
				for (int i = 0; i < 30; i++) {
					CusNamelist.add("Select Status list" + "_test" + i);
				}
				showSpinnerPop();
				break;
		default:
			break;
		}
	}
	private void showSpinnerPop() {
		// A new popup is built on each open and bound to the current CusNamelist.
		mSpinerPopWindow = new SpinerPopWindow(this, CusNamelist);
		mSpinerPopWindow.setOnItemSelectListener(this);
		if (PopFlag == 2) {
			mSpinerPopWindow.showAsDropDown(tvSelectCustomer);
		} else {
			mSpinerPopWindow.showAsDropDown(tvCuetomerNameTag);
		}

	}

	@Override
	public void onSpinnerPopItemClick(int pos) {
		// Checks for an absent or empty list before indexing; when entries are present, pos is
		// used as given.
		if (CusNamelist != null && CusNamelist.size() > 0) {
			if (PopFlag == 2) {
				tvSelectCustomer.setText(CusNamelist.get(pos));
			} else {
				tvCuetomerNameTag.setText(CusNamelist.get(pos));
			}
		} else {
			Toast.makeText(this, "选择错误", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Refresh discards the current adapter and its state by installing a new one, then ends
		// the refresh animation at once because nothing is fetched.
		mAdapter = new EnquireJobAdapter(this);
		listView.setAdapter(mAdapter);
		mPullToRefreshView.onHeaderRefreshComplete();
		
	}

}

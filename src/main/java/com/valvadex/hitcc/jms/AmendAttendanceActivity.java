/*
 * Lists attendance list numbers for a chosen customer so that one can be opened for amendment,
 * loading them page by page from a web API. The user picks a customer from the header rows. When
 * TCC_MODE is 3 they also set a start and end date; otherwise they pick a venue and a created
 * date. The button then calls onHeaderRefresh, which resets pageIndex and calls getdata. Every
 * HTTP response arrives in getCallBack, where its request code decides how the JSON "data" is
 * parsed: list rows go to setListView, and customers or venues go to a spinner popup steered by
 * PopFlag. Tapping a row opens AmendDetailAttendanceActivity with that row's list number.
 */
package com.valvadex.hitcc.jms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.AmendListAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.model.AttendanceListModel;
import com.valvadex.hitcc.model.CustomerModel;
import com.valvadex.hitcc.model.VenueModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;
import com.valvadex.hitcc.view.PullToRefreshView;
import com.valvadex.hitcc.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 考勤单修改列表
 */
public class AmendAttendanceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, SpinerPopWindow.OnSpinnerPopItemClickListener, GetCallBack {
    /**
     * Sent to the server as page_size, and compared in setListView with each page's row count to
     * decide whether more pages may exist.
     */
    private static final int pageSize = 10;
    /**
     * The three request codes are passed to HttpUtils.doGet and come back in getCallBack to pick
     * how the response is parsed.
     */
    private static final int GETATTENDANCELISTNOLISTCODE = 1;
    private static final int GetCustomerListCODE = 2;
    private static final int GetVenueListByOperatorIdCODE = 3;
    private MyDatePickerDialog dialog = null;
    private Calendar c = null;
    /**
     * Holds only the most recently received page, not the whole list; the adapter collects the
     * rows across pages.
     */
    private List<AttendanceListModel> mDatas;
    private ListView listView;
    private AmendListAdapter mAdapter;
    /**
     * Zero-based page number. onFooterRefresh raises it before a request, and cancelLoad or
     * getCallBack lower it again when that request cannot be made or fails.
     */
    private int pageIndex = 0;
    private PullToRefreshView mPullToRefreshView;
    private Gson gson;

    private View headView;
    private TextView tvCuetomerNameTag, tvSelectCustomer;
    private RelativeLayout startDate, endDate, reCreatedDate;
    private LinearLayout date;
    private TextView startDateText, endDateText, tvCreatedDate;

    private Button btnAddDetail;


    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Display names shared by the customer and venue popups; position i here matches position i in
     * mCustomerModelList or mVenueModelList, which is how onSpinnerPopItemClick maps a tap back to
     * a model.
     */
    private List<String> CusNamelist;
    private List<CustomerModel> mCustomerModelList;
    private CustomerModel mCustomerModel;
    /**
     * Besides the list kind, it also picks the popup's anchor view and which model field a
     * selection updates.
     */
    private int PopFlag;//1 客户，2.场地

    private List<VenueModel> mVenueModelList;
    private VenueModel mVenueModel;

    /**
     * Initial date shown by the picker; v_month is zero-based, as Calendar and DatePicker count
     * months from 0.
     */
    int v_year;
    int v_month;
    int v_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_refresh_listview);
        setTitle(R.string.amend_attendance_list_no);
        // 初始化视图
        initView();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        // Header with the filter rows and the search button; it scrolls with the list instead of
        // being fixed above it.
        headView = View.inflate(this, R.layout.item_amendattent_header, null);

        tvCuetomerNameTag = (TextView) headView.findViewById(R.id.tv_york_hotel);
        tvSelectCustomer = (TextView) headView.findViewById(R.id.tv_select_customer);

        date = (LinearLayout) headView.findViewById(R.id.date);
        startDate = (RelativeLayout) headView.findViewById(R.id.start_date);
        startDateText = (TextView) headView.findViewById(R.id.start_date_text);
        endDate = (RelativeLayout) headView.findViewById(R.id.end_date);
        endDateText = (TextView) headView.findViewById(R.id.end_date_text);

        reCreatedDate = (RelativeLayout) headView.findViewById(R.id.re_created_date);
        tvCreatedDate = (TextView) headView.findViewById(R.id.tv_created_date);

        btnAddDetail = (Button) headView.findViewById(R.id.btn_add_detail);
        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headView);
        headView.findViewById(R.id.re_york_hotel).setOnClickListener(this);
        headView.findViewById(R.id.re_select_customer).setOnClickListener(this);
        reCreatedDate.setOnClickListener(this);
        btnAddDetail.setOnClickListener(this);


        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);

        mDatas = new ArrayList<>();
        mAdapter = new AmendListAdapter(this, mDatas);
        listView.setAdapter(mAdapter);
        // Both pull gestures stay off until the first page arrives; setListView re-enables refresh
        // after page 0.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        gson = new Gson();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AttendanceListModel mModel = (AttendanceListModel) listView.getItemAtPosition(i);
                // Tapping the header gives a null item, because a header added with
                // addHeaderView(View) carries no data, so nothing opens.
                if (mModel == null) {
                    return;
                }
                startActivity(new Intent(AmendAttendanceActivity.this, AmendDetailAttendanceActivity.class).putExtra("list_no", mModel.getList_number()));
            }
        });


        // Mode 3 filters by a date range that defaults to today through getAfterWeek; other modes
        // filter by venue and created date instead.
        if (GlobalVariables.TCC_MODE == 3) {
            headView.findViewById(R.id.re_select_customer).setVisibility(View.GONE);
            headView.findViewById(R.id.line_select_venue).setVisibility(View.GONE);
            reCreatedDate.setVisibility(View.GONE);
            date.setVisibility(View.VISIBLE);

            startDateText.setText(StringUtil.getNowTime());
            endDateText.setText(StringUtil.getAfterWeek());
        } else {
            headView.findViewById(R.id.re_select_customer).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.line_select_venue).setVisibility(View.VISIBLE);
            reCreatedDate.setVisibility(View.VISIBLE);
            date.setVisibility(View.GONE);
        }

        // Reuses a customer list cached by an earlier response, so getCustomerData can show the
        // popup without a request.
        mCustomerModelList = GlobalVariables.mCustomerModelList;
    }


    /**
     * Shows the popup straight from the cache when it is non-empty, otherwise requests customers;
     * getCallBack then stores the result in GlobalVariables, so later taps skip the network. The
     * mode 3 request sends no operator_id.
     */
    private void getCustomerData() {
        if (mCustomerModelList != null && mCustomerModelList.size() > 0) {
            setCustomerModelList();
        } else {
            if (GlobalVariables.TCC_MODE == 3) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("company_code", "3");
                HttpUtils.doGet(this, getResources().getString(R.string.loading), "http://api.example:10008/WebApi/api/customer/GetManpowerCustomerList", map, GetCustomerListCODE, this);
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("operator_id", GlobalVariables.LOGIN_USER_ID);
                map.put("company_code", "3");
                HttpUtils.doGet(this, getResources().getString(R.string.loading), "http://api.example:10008/WebApi/api/customer/GetCustomerListByOperatorId?", map, GetCustomerListCODE, this);
            }
        }
    }

    /**
     * Venues depend on the chosen customer, so nothing is requested until one is picked. The venue
     * list is fetched again on every tap, with no cache.
     */
    private void getVenueData() {
        if (mCustomerModel == null || mCustomerModel.getCustomer_id() == null || "".equals(mCustomerModel.getCustomer_id())) {
            MyToast.showToast(getResources().getString(R.string.please_choose_customer_name_first));
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("operator_id", GlobalVariables.LOGIN_USER_ID);
        map.put("company_code", "3");
        map.put("customer_id", mCustomerModel.getCustomer_id());
        HttpUtils.doGet(this, getResources().getString(R.string.loading), "http://api.example:10008/WebApi/api/customer/GetVenueListByOperatorId?", map, GetVenueListByOperatorIdCODE, this);
    }


    /**
     * 获取数据
     */
    private void getdata() {
        // Without a customer no request is sent; cancelLoad undoes the page increment a footer
        // pull made, so the next pull asks for the same page.
        if (mCustomerModel == null || mCustomerModel.getCustomer_id() == null || "".equals(mCustomerModel.getCustomer_id())) {
            MyToast.showToast(getResources().getString(R.string.please_choose_customer_name_first));
            cancelLoad();
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("customer_id", mCustomerModel.getCustomer_id());

        if (GlobalVariables.TCC_MODE == 3) {
            // Converts the displayed dd/MM/yyyy text with changeDateStr; an empty result falls
            // back to today, or to getAfterWeek for the end date.
            String start_date = StringUtil.changeDateStr(startDateText.getText().toString().trim());
            if ("".equals(start_date)) {
                start_date = StringUtil.getNowTime();
            }
            map.put("start_date", start_date);
            String end_date = StringUtil.changeDateStr(endDateText.getText().toString().trim());
            if ("".equals(end_date)) {
                end_date = StringUtil.getAfterWeek();
            }
            map.put("end_date", end_date);
        } else {
            // Outside mode 3 a venue is also required, and the same toast-and-cancelLoad path is
            // used when it is missing.
            if (mVenueModel == null || mVenueModel.getVenue_id() == null || "".equals(mVenueModel.getVenue_id())) {
                MyToast.showToast(getResources().getString(R.string.please_chose_venue));
                cancelLoad();
                return;
            }
            map.put("venue_id", mVenueModel.getVenue_id());
            // Unlike the mode 3 dates, this has no fallback: whatever changeDateStr returns for
            // the text is sent.
            String start_date = StringUtil.changeDateStr(tvCreatedDate.getText().toString().trim());
            map.put("created_date", start_date);
        }

        // Paging parameters: after a header refresh and then two footer pulls, page_index is 2 and
        // page_size is 10.
        map.put("page_index", pageIndex + "");
        map.put("page_size", pageSize + "");
        String url;
        if (GlobalVariables.TCC_MODE == 3) {
            url = "http://api.example:10008/WebApi/api/attendance_mp/GetAttendanceListNoList";
        } else if (GlobalVariables.TCC_MODE == 2) {
            url = "http://api.example:10008/WebApi/api/attendance/GetAttendanceListNoList?";
        } else {
            url = "http://api.example:10008/WebApi/api/attendance/GetAttendanceListNoList?";
        }
        HttpUtils.doGet(this, getResources().getString(R.string.loading), url, map, GETATTENDANCELISTNOLISTCODE, this);
    }

    /**
     * Never lowers pageIndex below 0, so a failed first-page request leaves it at 0; it also stops
     * the footer spinner.
     */
    private void cancelLoad() {
        if (pageIndex > 0) {
            pageIndex--;
        }
        mPullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * 列表赋值
     */
    private void setListView() {
        // Example with pageSize 10: a page of 7 rows turns load-more off; a page of exactly 10
        // leaves it on, and if the next page is then empty, the no-data toast shows and load-more
        // turns off.
        int size = mDatas == null ? 0 : mDatas.size();
        if (size < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        }
        if (size < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }
        // Page 0 replaces the adapter so an earlier search's rows disappear; later pages are
        // appended to the existing adapter.
        if (pageIndex == 0) {
            mAdapter = new AmendListAdapter(this, mDatas);
            listView.setAdapter(mAdapter);
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.setEnablePullTorefresh(true);
        } else {
            mAdapter.addObjects(mDatas);
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header row and the button route here.
        switch (v.getId()) {
            case R.id.start_date:
                showDatePickDialog(startDateText, getResources().getString(R.string.start_time));
                break;
            case R.id.end_date:
                showDatePickDialog(endDateText, getResources().getString(R.string.end_time));
                break;
            // The button starts a new search from page 0 through the same path a pull-down refresh
            // uses.
            case R.id.btn_add_detail:
                onHeaderRefresh(mPullToRefreshView);
                break;
            case R.id.re_york_hotel:
                // PopFlag is set before the data call because the popup may open later, when the
                // response arrives, and reads PopFlag then.
                PopFlag = 1;
                getCustomerData();
                break;
            case R.id.re_select_customer:
                PopFlag = 2;
                getVenueData();
                break;
            case R.id.re_created_date:
                c = Calendar.getInstance();
                // An empty field opens the picker on today; otherwise the dd/MM/yyyy text that
                // onDateSet wrote is split apart.
                if (IsNullUtils.isNull(tvCreatedDate.getText().toString())) {
                    v_year = c.get(Calendar.YEAR);
                    v_month = c.get(Calendar.MONTH);
                    v_day = c.get(Calendar.DAY_OF_MONTH);
                } else {
                    String[] temp = tvCreatedDate.getText().toString().split("/");
                    v_year = Integer.valueOf(temp[2]);
                    // temp[0] is the day, temp[1] the one-based month and temp[2] the year; a
                    // month of 3 in the text becomes 2 for the picker.
                    v_month = Integer.valueOf(temp[1]) - 1;
                    v_day = Integer.valueOf(temp[0]);
                }
                dialog = new MyDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        String m;
                        // The picker reports a zero-based month, so 1 is added and both parts are
                        // padded to two digits: month index 2 and day 7 give "07/03/" followed by
                        // the year.
                        if (month + 1 < 10) {
                            m = "0" + (month + 1);
                        } else {
                            m = "" + (month + 1);
                        }
                        if (dayOfMonth < 10) {
                            tvCreatedDate.setText("0" + dayOfMonth + "/" + m + "/" + year);
                        } else {
                            tvCreatedDate.setText(dayOfMonth + "/" + m + "/" + year);
                        }
                        // Switches the text to black once a date is chosen.
                        tvCreatedDate.setTextColor(Color.BLACK);
                    }
                }, v_year, v_month, v_day);
                // FLAG_ALT_FOCUSABLE_IM on the dialog window keeps it from working with the soft
                // input method.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Same picker logic as the created-date row, but for whichever date TextView is passed in; the
     * chosen date is written back to that view in dd/MM/yyyy form.
     */
    private void showDatePickDialog(final TextView textView, String tip) {
        if (IsNullUtils.isNull(textView.getText().toString().trim())) {
            c = Calendar.getInstance();
            v_year = c.get(Calendar.YEAR);
            v_month = c.get(Calendar.MONTH);
            v_day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] temp = textView.getText().toString().trim().split("/");
            v_year = Integer.valueOf(temp[2]);
            v_month = Integer.valueOf(temp[1]) - 1;
            v_day = Integer.valueOf(temp[0]);
        }
        dialog = new MyDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                String m;
                if (month + 1 < 10) {
                    m = "0" + (month + 1);
                } else {
                    m = "" + (month + 1);
                }
                if (dayOfMonth < 10) {
                    textView.setText("0" + dayOfMonth + "/" + m + "/" + year);
                } else {
                    textView.setText(dayOfMonth + "/" + m + "/" + year);
                }
                textView.setTextColor(Color.BLACK);
            }
        }, v_year, v_month, v_day);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    /**
     * Rebuilds CusNamelist from the customers in list order and opens the popup; an empty or null
     * list only shows the no-data toast.
     */
    private void setCustomerModelList() {
        int size = mCustomerModelList == null ? 0 : mCustomerModelList.size();
        if (size < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        } else {
            CusNamelist = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                CusNamelist.add(mCustomerModelList.get(i).getCustomer_name());
            }
            showSpinnerPop();
        }
    }

    /**
     * Venue counterpart of setCustomerModelList; it reuses CusNamelist, so the names list always
     * reflects the last popup opened.
     */
    private void setVenueModelList() {
        int size = mVenueModelList == null ? 0 : mVenueModelList.size();
        if (size < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        } else {
            CusNamelist = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                CusNamelist.add(mVenueModelList.get(i).getVenue_name());
            }
            showSpinnerPop();
        }
    }


    /**
     * A new popup is built on each call from the current CusNamelist, and is anchored under the
     * row PopFlag selects.
     */
    private void showSpinnerPop() {
        mSpinerPopWindow = new SpinerPopWindow(this, CusNamelist);
        mSpinerPopWindow.setOnItemSelectListener(this);
        mSpinerPopWindow.showAsDropDown(PopFlag == 2 ? tvSelectCustomer : tvCuetomerNameTag);
    }

    @Override
    public void onSpinnerPopItemClick(int pos) {
        // pos indexes both CusNamelist and the model list it was built from.
        if (CusNamelist != null && CusNamelist.size() > 0) {
            if (PopFlag == 2) {
                tvSelectCustomer.setText(CusNamelist.get(pos));
                mVenueModel = mVenueModelList.get(pos);
            } else {
                tvCuetomerNameTag.setText(CusNamelist.get(pos));
                // A new customer clears the venue text and swaps in a new VenueModel, dropping the
                // venue chosen for the previous customer.
                mCustomerModel = mCustomerModelList.get(pos);
                tvSelectCustomer.setText("");
                mVenueModel = new VenueModel();
            }
        } else {
            Toast.makeText(this, "chose error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page number is raised before the request; getdata, cancelLoad and getCallBack lower
        // it again on failure.
        pageIndex++;
        getdata();

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Restarts from the first page; setListView will then replace the adapter rather than
        // append.
        pageIndex = 0;
        getdata();
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            // Both refresh indicators are stopped first, so the spinner ends whatever the outcome.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            JSONObject Jo = new JSONObject(result);
            // A response without a "status" key is treated as success; a non-200 status shows the
            // server's message, or the raw body when there is none.
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case GETATTENDANCELISTNOLISTCODE:
                        // Rows are read from data.list_no_list, parsed into the page list, and
                        // handed to setListView.
                        String order_list = Jo.getJSONObject("data").get("list_no_list").toString();
                        mDatas = gson.fromJson(order_list, new TypeToken<List<AttendanceListModel>>() {
                        }.getType());
                        setListView();
                        break;
                    case GetCustomerListCODE:
                        mCustomerModelList = gson.fromJson(Jo.get("data").toString(), new TypeToken<List<CustomerModel>>() {
                        }.getType());
                        // Caches the customers globally so later customer taps and new instances
                        // of this screen can skip the request.
                        GlobalVariables.mCustomerModelList = mCustomerModelList;
                        setCustomerModelList();
                        break;
                    case GetVenueListByOperatorIdCODE:
                        mVenueModelList = gson.fromJson(Jo.get("data").toString(), new TypeToken<List<VenueModel>>() {
                        }.getType());

                        setVenueModelList();
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A parse or access failure on a list request rolls the page back, so the next footer
            // pull retries the same page.
            if (resultCode == GETATTENDANCELISTNOLISTCODE && pageIndex > 0) {
                pageIndex--;
            }
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        }
    }
}

/*
 * Searches staff assignments by NRIC/FIN, staff name, mobile number, employee number and a
 * day/month/year date range, and shows the results as a wide table inside an outer ScrollView. The
 * search button sets pageIndex to 0 and calls getdata. getCallBack then parses
 * data.attendance_list into mDatas, and setListView rebuilds or extends the adapter, shows the
 * right-hand title row only when rows exist, and resizes the ListView to its full content height.
 * A footer refresh moves pageIndex forward, and a failed parse moves it back. Both date labels
 * share showDatePickDialog, which reads and writes the same day/month/year text.
 */
package com.valvadex.hitcc.jms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.SelectStaffHorizontalAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;
import com.valvadex.hitcc.view.PullToRefreshView;
import com.valvadex.hitcc.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchStaffActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, GetCallBack {

    private RelativeLayout startDate;
    private TextView startDateText;
    private RelativeLayout endDate;
    private TextView endDateText;
    private EditText etNricFin;
    private EditText etStaffName;
    private EditText etMobileNo;
    private EditText etEmployeeNo;
    private Button btnSearchStaff;

    private MyDatePickerDialog dialog = null;
    /**
     * Year, zero-based month and day that the next picker opens on, set by showDatePickDialog from
     * the label text or from today.
     */
    int v_year;
    int v_month;
    int v_day;
    private Calendar c = null;

    /**
     * Rows per request, and also the load-more threshold in setListView.
     */
    private static final int pageSize = 10;
    /**
     * Request code sent by getdata and matched in getCallBack's switch.
     */
    private static final int SEARCHSTAFFASSIGNMENTCODE = 1;

    private List<AttendanceModel> mDatas;
    SelectStaffHorizontalAdapter mAdapter;
    private Gson gson;
    /**
     * Zero-based page sent by getdata; reset by onHeaderRefresh, advanced by onFooterRefresh, and
     * stepped back in getCallBack's catch.
     */
    private int pageIndex = 0;

    private ListView listView;

    private ScrollView parentscrollview;
    private SyncHorizontalScrollView titleHorsv;
    private SyncHorizontalScrollView contentHorsv;
    private PullToRefreshView mPullToRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_staff);
        setTitle(R.string.search_staff_assignment);
        initView();
    }

    private void initView() {
        parentscrollview = (ScrollView) findViewById(R.id.parentscrollview);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);

        startDate = (RelativeLayout) findViewById(R.id.start_date);
        startDateText = (TextView) findViewById(R.id.start_date_text);
        endDate = (RelativeLayout) findViewById(R.id.end_date);
        endDateText = (TextView) findViewById(R.id.end_date_text);
        etNricFin = (EditText) findViewById(R.id.et_nric_fin);
        etStaffName = (EditText) findViewById(R.id.et_staff_name);
        etMobileNo = (EditText) findViewById(R.id.et_mobile_no);
        etEmployeeNo = (EditText) findViewById(R.id.et_employee_no);
        btnSearchStaff = (Button) findViewById(R.id.btn_search_staff);

        btnSearchStaff.setOnClickListener(this);

        //水平滑动
        titleHorsv = (SyncHorizontalScrollView)findViewById(R.id.title_horsv);
        contentHorsv = (SyncHorizontalScrollView)findViewById(R.id.content_horsv);

        // The title and content horizontal scrollers are linked to each other in both directions,
        // and both are given the outer ScrollView.
        titleHorsv.setScrollView(contentHorsv);
        contentHorsv.setScrollView(titleHorsv);

        titleHorsv.setParentScrollView(parentscrollview);
        contentHorsv.setParentScrollView(parentscrollview);

        // The right-hand title row stays hidden until a search returns rows.
        findViewById(R.id.right_title_container).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.job_order_container_listview);



        mDatas = new ArrayList<>();
        mAdapter = new SelectStaffHorizontalAdapter(this, mDatas);
        listView.setAdapter(mAdapter);
        // The list sits inside a ScrollView, so its height is set from its rows instead of being
        // left to the ListView; this is redone whenever the shown rows change.
        setListViewHeightBasedOnChildren(listView);
        listView.setFocusable(false);

        // Pull gestures stay off until the first search; the search button re-enables header pull.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);

        // The default range is last week to now; getdata falls back to the same values if
        // changeDateStr returns an empty string.
        startDateText.setText(StringUtil.getLastWeek());
        endDateText.setText(StringUtil.getNowTime());

        gson = new Gson();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                showDatePickDialog(startDateText, getResources().getString(R.string.start_time));
                break;
            case R.id.end_date:
                showDatePickDialog(endDateText, getResources().getString(R.string.end_time));
                break;
            case R.id.btn_search_staff:
                GlobalFunctions.hideSoftKeyboard(this);
                // onHeaderRefresh resets pageIndex to 0 before fetching, so every search starts at
                // the first page.
                onHeaderRefresh(mPullToRefreshView);
                mPullToRefreshView.setEnablePullTorefresh(true);
                break;
        }
    }

    private void getdata() {
        HashMap<String, String> params = new HashMap<>();

        params.put("staff_nric", etNricFin.getText().toString().trim());
        params.put("employee_no", etEmployeeNo.getText().toString().trim());
        params.put("staff_name", etStaffName.getText().toString().trim());
        params.put("mobile_no", etMobileNo.getText().toString().trim());

        // Dates are converted from the label text with changeDateStr; an empty result is replaced
        // by the default.
        String start_date = StringUtil.changeDateStr(startDateText.getText().toString().trim());
        if ("".equals(start_date))
            start_date = StringUtil.getLastWeek();

        params.put("start_date", start_date);

        String end_date = StringUtil.changeDateStr(endDateText.getText().toString().trim());
        if ("".equals(end_date))
            end_date = StringUtil.getNowTime();

        params.put("end_date", end_date);

        params.put("page_index", pageIndex + "");
        params.put("page_size", pageSize + "");

        // The response arrives in getCallBack tagged with SEARCHSTAFFASSIGNMENTCODE.
        HttpUtils.doGet(this, getResources().getString(R.string.loading),
                "http://api.example:10008/HiTCC_WebApi/api/SearchStaffAssignment?", params, SEARCHSTAFFASSIGNMENTCODE, this);
    }

    /**
     * 动态设置listview的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums the measured height of every row plus the dividers between them and sets that as
        // the list's fixed height; a list without an adapter is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is built fresh, without a recycled view, and measure(0, 0) means
            // UNSPECIFIED in both directions, so the row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1; e.g. 3 rows of 60px with a 2px divider
        // give 180 + 2 * 2 = 184.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount()
                - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 显示日期选择对话框
     */
    private void showDatePickDialog(final TextView textView, String title) {

        // An empty label opens the picker on today; otherwise the text is split on "/" as
        // day/month/year and the month is made zero-based for the picker.
        if (IsNullUtils.isNull(textView.getText().toString().trim())) {
            c = Calendar.getInstance();
            v_year = c.get(Calendar.YEAR); // 获取当前年份
            v_month = c.get(Calendar.MONTH);// 获取当前月份
            v_day = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
        } else {
            String s = textView.getText().toString().trim();
            String date[] = s.split("/");
            // E.g. parts 7, 09 and a year give day 7 and month index 8; text with fewer than three
            // parts throws ArrayIndexOutOfBoundsException, and non-digit parts throw
            // NumberFormatException.
            v_year = Integer.valueOf(date[2]);
            v_month = Integer.valueOf(date[1]) - 1;
            v_day = Integer.valueOf(date[0]);
        }

        dialog = new MyDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int dayOfMonth) {
                        String m;
                        // The month is made one-based, and both month and day get a leading zero
                        // below 10, e.g. month 2, day 5 gives "05/03/" and the year, the form
                        // parsed above.
                        if (month + 1 < 10) {
                            m = "0" + (month + 1);
                        } else {
                            m = "" + (month + 1);
                        }
                        if (dayOfMonth < 10) {
                            textView.setText("0" + dayOfMonth + "/" + m + "/"
                                    + year);
                        } else {
                            textView.setText(dayOfMonth + "/" + m + "/" + year);
                        }
                        textView.setTextColor(Color.BLACK);
                    }
                }, v_year, v_month, v_day);
        // FLAG_ALT_FOCUSABLE_IM keeps the dialog window from interacting with the soft keyboard.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    /**
     * Applies the page just parsed into mDatas to the table and resizes the list to match.
     */
    private void setListView() {

        int dataSize;
        if (mDatas == null) {
            dataSize = 0;
        } else {
            dataSize = mDatas.size();
        }

        // An empty page shows a toast; on page 0 it also clears the table with an empty adapter
        // and hides the title row, while an empty later page leaves the shown rows and the
        // load-more state as they were.
        if (dataSize == 0) {
            MyToast.showToast(this, getString(R.string.no_data));
            if (pageIndex == 0) {
                mAdapter = new SelectStaffHorizontalAdapter(this, new ArrayList<AttendanceModel>());
                listView.setAdapter(mAdapter);
                findViewById(R.id.right_title_container).setVisibility(View.GONE);
                setListViewHeightBasedOnChildren(listView);
            }
        } else {

            // E.g. 7 rows against pageSize 10 turn load-more off; a full 10 leave it on.
            if (dataSize < pageSize) {
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            } else {
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
            }

            // Page 0 replaces the adapter so no rows of an earlier search remain; later pages go
            // to setObjects on the existing adapter.
            if (pageIndex == 0) {
                mAdapter = new SelectStaffHorizontalAdapter(this, mDatas);
                listView.setAdapter(mAdapter);
                mPullToRefreshView.onHeaderRefreshComplete();

                if (dataSize > 0) {
                    findViewById(R.id.right_title_container).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.right_title_container).setVisibility(View.GONE);
                }
            } else {
                mAdapter.setObjects(mDatas);
                mPullToRefreshView.onFooterRefreshComplete();
            }
            // Re-measured after every non-empty page so the outer ScrollView covers all rows.
            setListViewHeightBasedOnChildren(listView);
        }
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex++;
        getdata();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        getdata();
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();

            JSONObject Jo = new JSONObject(result);
            if (Jo.has("status")) {
                if (Jo.getInt("status") != 200) {
                    Log.e("result", result);
                    if (Jo.has("message")) {
                        MyToast.showToast(Jo.getString("message"));
                    } else {
                        MyToast.showToast(result);
                    }

                    return;
                }
            }

            switch (resultCode) {
                case SEARCHSTAFFASSIGNMENTCODE:
                    // mDatas is replaced by this page's rows from data.attendance_list; missing
                    // keys or bad JSON go to the catch.
                    mDatas = gson.fromJson(Jo.getJSONObject("data")
                            .get("attendance_list").toString(), new TypeToken<List<AttendanceModel>>() {
                    }.getType());

                    setListView();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Gives the failed page back, e.g. failing on page 2 leaves pageIndex at 1 so the next
            // footer pull retries page 2; page 0 stays 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
            MyToast.showToast(this, getString(R.string.dialogErrorInvalidData));
        }
    }
}

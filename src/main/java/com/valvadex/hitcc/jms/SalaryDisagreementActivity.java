/*
 * Searches salary disagreement records by NRIC, staff name and a day/month/year date range, and
 * lists them page by page below a header of search fields. The search button and a header refresh
 * set pageIndex to 0 and call getdata, which sends a GET request and names this activity as its
 * callback. getCallBack parses data.misc_list into mDatas, and setListView either swaps in a fresh
 * adapter for page 0 or hands later pages to setObjects. A footer refresh moves pageIndex forward
 * before fetching, and a failed parse moves it back. Tapping a row opens
 * DetailSalaryDisagreementActivity with that row's MiscModel.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.SalaryDisagreementAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.model.MiscModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;
import com.valvadex.hitcc.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 薪水呈堂
 *
 */
public class SalaryDisagreementActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, GetCallBack {

    private EditText etNRIC;
    private EditText etStaffName;
    private RelativeLayout startDate;
    private TextView startDateText;
    private RelativeLayout endDate;
    private TextView endDateText;
    private Button btnAddDetail;

    private MyDatePickerDialog dialog = null;
    /**
     * Year, zero-based month and day that the next date picker opens on; both date branches of
     * onClick overwrite them before building a dialog.
     */
    int v_year;
    int v_month;
    int v_day;
    private Calendar c = null;

    /**
     * Zero-based page requested by getdata; onHeaderRefresh resets it to 0, onFooterRefresh adds
     * 1, and getCallBack takes 1 back when a response can't be parsed.
     */
    private int pageIndex = 0;
    /**
     * Rows asked for per request, and also the threshold in setListView: a page shorter than this
     * means there is nothing more to load.
     */
    private static final int pageSize = 10;
    /**
     * Request code passed to HttpUtils.doGet and matched in getCallBack's switch to route the
     * response.
     */
    private static final int SEARCHSALARYDISAGREEMENT_CODE = 0;

    private View headView;
    private List<MiscModel> mDatas;
    private SalaryDisagreementAdapter mAdapter;
    private PullToRefreshView mPullToRefreshView;
    private Gson gson;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_refresh_listview);
        setTitle(R.string.salary_disagreement_report);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        // The search form is inflated as a list header so it scrolls together with the results.
        headView = View.inflate(this, R.layout.item_salary_header, null);
        etNRIC = (EditText) headView.findViewById(R.id.et_nric);
        etStaffName = (EditText) headView.findViewById(R.id.et_staff_name);
        startDate = (RelativeLayout) headView.findViewById(R.id.start_date);
        startDateText = (TextView) headView.findViewById(R.id.start_date_text);
        endDate = (RelativeLayout) headView.findViewById(R.id.end_date);
        endDateText = (TextView) headView.findViewById(R.id.end_date_text);
        btnAddDetail = (Button) headView.findViewById(R.id.btn_add_detail);
        // Added before setAdapter, since older platform versions reject a header added once an
        // adapter is set.
        listView.addHeaderView(headView);

        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        btnAddDetail.setOnClickListener(this);

        mDatas = new ArrayList<>();
        mAdapter = new SalaryDisagreementAdapter(this, mDatas);
        listView.setAdapter(mAdapter);

        gson = new Gson();

        // Both pull gestures stay off until the first search; the search button turns header pull
        // back on and setListView decides about load-more.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // The default range is last week to now; getdata also falls back to these values when
        // changeDateStr yields an empty string.
        startDateText.setText(StringUtil.getLastWeek());
        endDateText.setText(StringUtil.getNowTime());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the header offset; for the header row itself it
                // returns the header's data, which is null for a header added with
                // addHeaderView(View), so tapping the form opens nothing.
                MiscModel model = (MiscModel) listView.getItemAtPosition(position);
                if (model == null) {
                    return;
                }
                startActivity(new Intent(SalaryDisagreementActivity.this, DetailSalaryDisagreementActivity.class).putExtra("model", model));
            }
        });

    }

    private void getdata() {
        HashMap<String, String> params = new HashMap<>();
        params.put("staff_nric", etNRIC.getText().toString().trim());
        params.put("staff_name", etStaffName.getText().toString().trim());

        // The label text is converted with changeDateStr before sending; an empty result is
        // replaced by the default instead of sending a blank bound.
        String start_date = StringUtil.changeDateStr(startDateText.getText().toString().trim());
        if ("".equals(start_date))
            start_date = StringUtil.getLastWeek();

        params.put("start_date", start_date);

        String end_date = StringUtil.changeDateStr(endDateText.getText().toString().trim());
        if ("".equals(end_date))
            end_date = StringUtil.getNowTime();

        params.put("end_date", end_date);

        // Paging values travel as strings, e.g. pageIndex 2 and pageSize 10 become "2" and "10".
        params.put("page_index", pageIndex + "");
        params.put("page_size", pageSize + "");

        // The response comes back through getCallBack with SEARCHSALARYDISAGREEMENT_CODE, not as a
        // return value.
        HttpUtils.doGet(this, getResources().getString(R.string.loading),
                "http://api.example:10008/HiTCC_WebApi/api/SearchSalaryDisagreement?", params, SEARCHSALARYDISAGREEMENT_CODE, this);
    }

    /**
     * Applies the page just parsed into mDatas: toasts when it is empty, enables load-more only
     * for a full page, and either rebuilds the adapter (page 0) or feeds the page to the existing
     * one.
     */
    private void setListView() {

        int dataSize;
        if (mDatas == null) {
            dataSize = 0;
        } else {
            dataSize = mDatas.size();
        }

        if (dataSize == 0) {
            MyToast.showToastLong(this, getString(R.string.no_data));
        }

        // E.g. 7 rows against pageSize 10 turn load-more off; exactly 10 leave it on, so the next
        // pull may return an empty page.
        if (dataSize < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }

        // A new search replaces the adapter outright so no rows from an earlier query remain;
        // later pages go through setObjects on the adapter built for page 0.
        if (pageIndex == 0) {
            mAdapter = new SalaryDisagreementAdapter(this, mDatas);
            listView.setAdapter(mAdapter);
            mPullToRefreshView.onHeaderRefreshComplete();
        } else {
            mAdapter.setObjects(mDatas);
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                GlobalFunctions.hideSoftKeyboard(this);
                c = Calendar.getInstance();
                // With text present it is split on "/" as day/month/year, e.g. parts 7, 09 and a
                // year give day 7 and month index 8, because Calendar and DatePicker months count
                // from 0.
                if (IsNullUtils.isNull(startDateText.getText().toString())) {
                    v_year = c.get(Calendar.YEAR); // 获取当前年份
                    v_month = c.get(Calendar.MONTH);// 获取当前月份
                    v_day = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
                } else {
                    String s = startDateText.getText().toString();
                    String date[] = s.split("/");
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
                                // The picker's month is zero-based, so 1 is added and values below
                                // 10 get a leading zero; month 2 with day 5 becomes "05/03/"
                                // followed by the year, the same shape the parse above reads back.
                                if (month + 1 < 10) {
                                    m = "0" + (month + 1);
                                } else {
                                    m = "" + (month + 1);
                                }
                                if (dayOfMonth < 10) {
                                    startDateText.setText("0" + dayOfMonth + "/" + m + "/"
                                            + year);
                                } else {
                                    startDateText.setText(dayOfMonth + "/" + m + "/" + year);
                                }
                                startDateText.setTextColor(Color.BLACK);
                            }
                        }, v_year, v_month, v_day);
                // FLAG_ALT_FOCUSABLE_IM keeps the dialog window from interacting with the soft
                // keyboard, in line with the hideSoftKeyboard call before it.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();

                break;
            case R.id.end_date:
                GlobalFunctions.hideSoftKeyboard(this);
                c = Calendar.getInstance();
                // Same steps as the start-date branch, but reading and writing endDateText.
                if (IsNullUtils.isNull(endDateText.getText().toString())) {
                    v_year = c.get(Calendar.YEAR); // 获取当前年份
                    v_month = c.get(Calendar.MONTH);// 获取当前月份
                    v_day = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
                } else {
                    String s = endDateText.getText().toString();
                    String date[] = s.split("/");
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
                                if (month + 1 < 10) {
                                    m = "0" + (month + 1);
                                } else {
                                    m = "" + (month + 1);
                                }
                                if (dayOfMonth < 10) {
                                    endDateText.setText("0" + dayOfMonth + "/" + m + "/"
                                            + year);
                                } else {
                                    endDateText.setText(dayOfMonth + "/" + m + "/" + year);
                                }
                                endDateText.setTextColor(Color.BLACK);
                            }
                        }, v_year, v_month, v_day);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();
                break;
            case R.id.btn_add_detail:
                GlobalFunctions.hideSoftKeyboard(this);
                // Calling onHeaderRefresh directly resets pageIndex to 0 and fetches, so every
                // search starts from the first page; header pull is enabled only after that.
                onHeaderRefresh(mPullToRefreshView);
                mPullToRefreshView.setEnablePullTorefresh(true);
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex += 1;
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

                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    return;
                }
            }

            switch (resultCode) {
                case SEARCHSALARYDISAGREEMENT_CODE:
                    // Each call replaces mDatas with only this page's rows from data.misc_list; a
                    // missing key or bad JSON throws into the catch below.
                    mDatas = gson.fromJson(Jo.getJSONObject("data")
                            .get("misc_list").toString(), new TypeToken<List<MiscModel>>() {
                    }.getType());

                    setListView();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The failed page is given back so the next footer pull asks for it again, e.g. a
            // failure on page 2 leaves pageIndex at 1 and the retry requests 2; page 0 is never
            // decremented.
            if (pageIndex > 0) {
                pageIndex -= 1;
            }
            MyToast.showToast(getString(R.string.dialogErrorInvalidData));
        }
    }
}

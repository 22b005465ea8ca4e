/*
 * Shows the attendance entries of one list number, passed in the "list_no" extra, loading them
 * page by page from a web API. onCreate needs the extra; initView then sets up the list and
 * requests page 0 at once. getCallBack parses data.attendance_list and hands it to setListView,
 * which replaces the adapter for page 0 and appends later pages. Pull gestures step pageIndex up
 * or reset it to 0. A RESULT_OK result for UpdateReplaceStaffResultCODE reloads from the first
 * page.
 */
package com.valvadex.hitcc.jms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.AmentAttendanceAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 考勤单明细
 */
public class AmendDetailAttendanceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, GetCallBack {
    private static final int pageSize = 10;
    /**
     * Passed to HttpUtils.doGet and checked in getCallBack to recognise the detail response.
     */
    private static final int GetAttendanceListNoDetailCODE = 2;
    private static final int GetReplaceStaffListCODE = 2;
    private List<AttendanceModel> mDatas;
    private ListView listView;
    private AmentAttendanceAdapter mAdapter;
    private int pageIndex = 0;
    private PullToRefreshView mPullToRefreshView;
    private Gson gson;

    /**
     * Public request code; when a result with this code returns RESULT_OK, onActivityResult
     * reloads the list from page 0.
     */
    public static final int UpdateReplaceStaffResultCODE = 4;


    private String list_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_refresh_listview);
        setTitle(R.string.amend_attendance_list_no);
        // Without the extra, initView never runs, so no views are bound and no request is made.
        if (!getIntent().hasExtra("list_no")) {
            MyToast.showToast("error");
        } else {
            list_no = getIntent().getStringExtra("list_no");
            initView();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);

        // Built before any data arrives; setListView replaces it when page 0 comes back.
        mAdapter = new AmentAttendanceAdapter(this, mDatas);
        listView.setAdapter(mAdapter);
        // Pull gestures stay off until the first page loads; setListView then enables refresh.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        gson = new Gson();
        getdata();

    }

    /**
     * 获取数据
     */
    private void getdata() {
        // The list number is sent with every page request, together with the zero-based page index
        // and the page size.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("list_no", list_no);
        map.put("page_index", pageIndex + "");
        map.put("page_size", pageSize + "");
        String url;
        if (GlobalVariables.TCC_MODE == 3) {
            url = "http://api.example:10008/WebApi/api/attendance_mp/GetAttendanceListNoDetail";
        } else if (GlobalVariables.TCC_MODE == 2) {
            url = "http://api.example:10008/WebApi/api/attendance/GetAttendanceListNoDetail";
        } else {
            url = "http://api.example:10008/WebApi/api/attendance/GetAttendanceListNoDetail";
        }
        HttpUtils.doGet(this, getResources().getString(R.string.loading), url, map, GetAttendanceListNoDetailCODE, this);
    }

    @Override
    public void onClick(View v) {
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

    /**
     * 列表赋值
     */
    private void setListView() {
        int size = mDatas == null ? 0 : mDatas.size();
        if (size < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        }
        // With pageSize 10, a page of fewer than 10 rows turns load-more off; a full page leaves
        // it on.
        if (size < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }
        if (pageIndex == 0) {
            mAdapter = new AmentAttendanceAdapter(this, mDatas);
            listView.setAdapter(mAdapter);
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.setEnablePullTorefresh(true);
        } else {
            mAdapter.addObjects(mDatas);
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UpdateReplaceStaffResultCODE:
                    onHeaderRefresh(mPullToRefreshView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            // Both indicators are stopped before parsing, so the spinner ends even when parsing
            // fails.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            JSONObject Jo = new JSONObject(result);
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                // Here, unlike on the list screen, a non-200 status also rolls back the page
                // raised by a footer pull, so the next pull asks for the same page.
                if (resultCode == GetAttendanceListNoDetailCODE && pageIndex > 0) {
                    pageIndex--;
                }
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case GetAttendanceListNoDetailCODE:
                        String order_list = Jo.getJSONObject("data").get("attendance_list").toString();
                        mDatas = gson.fromJson(order_list, new TypeToken<List<AttendanceModel>>() {
                        }.getType());
                        setListView();
                        break;
                }
            }
        } catch (Exception e) {
            // A parse failure also rolls back the page number, never going below 0.
            if (resultCode == GetAttendanceListNoDetailCODE && pageIndex > 0) {
                pageIndex--;
            }
            e.printStackTrace();
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        }
    }
}

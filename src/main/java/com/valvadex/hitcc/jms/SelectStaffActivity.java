/*
 * Lets the user search for staff by NRIC/FIN, name, mobile number and employee number. A tapped
 * result is either posted as the replacement for the attendance record passed in, or opened in the
 * staff detail screen. The search button and the pull-to-refresh view both drive getdata, which
 * sends a paged GET. getCallBack parses the returned staff_list into mDatas, and setListView
 * either rebuilds the adapter for page 0 or appends later pages. When isBack is true, a row tap
 * builds a ReplaceStaffModel from the attendance record and the chosen staff and posts it, and
 * postCallback returns RESULT_OK and closes on success.
 */
package com.valvadex.hitcc.jms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.SearchStaffAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.model.ReplaceStaffModel;
import com.valvadex.hitcc.model.StaffModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Replace Staff
 * 搜索员工信息的Activity
 *
 * @vt.api GetReplaceStaffList
 * @vt.next SelectStaffDetailActivity
 *
 */
public class SelectStaffActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, GetCallBack,
        InterfaceJSONPost {
    /**
     * Request codes are passed to HttpUtils and echoed back to getCallBack and postCallback, so
     * one listener can tell the list response from the replacement response.
     */
    private static final int GetReplaceStaffListCODE = 3;
    private static final int UpdateReplaceStaffCODE = 4;
    /**
     * Rows requested per page; a response shorter than this is taken as the last page and turns
     * load-more off.
     */
    private static final int pageSize = 10;
    private ListView listView;
    private PullToRefreshView mPullToRefreshView;
    private SearchStaffAdapter mAdapter;
    private List<StaffModel> mDatas;
    private View headView;
    private EditText etNricFin, etStaffName, etMobileNo, etEmployeeNo;
    private Button btnSearchStaff;
    /**
     * Zero-based page sent as page_index: a header refresh resets it to 0, a footer refresh
     * increments it, and a failed list parse steps it back.
     */
    private int pageIndex = 0;
    private Gson gson;
    /**
     * True by default or when the caller passes no isBack extra; it chooses between posting a
     * replacement on a row tap and only showing the staff details.
     */
    private boolean isBack = true;
    /**
     * Copied from the AttendanceModel extra; getdata refuses to query without it.
     */
    private String attendance_confirm_id;
    /**
     * Created once in initView and reused: each tap overwrites its fields before it is serialised.
     */
    private ReplaceStaffModel mReplaceStaffModel;
    private AttendanceModel mAttendanceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_refresh_listview);
        setTitle(R.string.select_staff);
        // Without this extra, mAttendanceModel and attendance_confirm_id stay null, so searches
        // stop at the toast in getdata and a replacement post throws inside the catch of
        // UpdateReplaceStaff.
        if (getIntent().hasExtra("AttendanceModel")) {
            mAttendanceModel = (AttendanceModel) getIntent().getSerializableExtra("AttendanceModel");  // 获取AttendanceModel
            attendance_confirm_id = mAttendanceModel.getAttendance_confirm_id();  // 获取AttendanceConfirmID
        }

        initView();
    }

    private void initView() {
        if (getIntent().hasExtra("isBack")) {
            isBack = getIntent().getBooleanExtra("isBack", true);
        }
        mReplaceStaffModel = new ReplaceStaffModel();
        listView = (ListView) this.findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        // The search form is a ListView header rather than part of the layout, so it scrolls with
        // the results and occupies list position 0.
        headView = View.inflate(this, R.layout.item_search_staff_header, null);

        etNricFin = (EditText) headView.findViewById(R.id.et_nric_fin);
        etStaffName = (EditText) headView.findViewById(R.id.et_staff_name);
        etMobileNo = (EditText) headView.findViewById(R.id.et_mobile_no);
        etEmployeeNo = (EditText) headView.findViewById(R.id.et_employee_no);
        btnSearchStaff = (Button) headView.findViewById(R.id.btn_search_staff);

        listView.addHeaderView(headView);
        // mDatas is still null here; the list only gets rows once the first search response
        // replaces this adapter in setListView.
        mAdapter = new SearchStaffAdapter(this, mDatas);
        listView.setAdapter(mAdapter);
        // Both pull gestures start disabled, so results appear only after the search button is
        // pressed; setListView later enables pull-to-refresh and, for a full page, load-more.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        btnSearchStaff.setOnClickListener(this);
        gson = new Gson();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header sits at position 0 and its item is null, so the null checks make a
                // tap on the search form do nothing.
                StaffModel model = (StaffModel) listView.getItemAtPosition(position);
                if (isBack && model != null) {
                    UpdateReplaceStaff(model);
                } else if (model != null) {
                    startActivity(new Intent(SelectStaffActivity.this, SelectStaffDetailActivity.class)
                            .putExtra("StaffModel", model));
                }
            }
        });

    }

    /**
     * 根据选定的员工信息，开始进行Replace Staff
     *
     * @param model
     * @vt.api UpdateReplaceStaff
     */
    private void UpdateReplaceStaff(StaffModel model) {
        // Any exception, including one from a missing attendance record, is printed and no request
        // is sent, so the screen stays open.
        try {
            // Order and original-staff fields come from the attendance record; the replace_ fields
            // come from the tapped staff row.
            mReplaceStaffModel.setAttendance_confirm_id(attendance_confirm_id);
            mReplaceStaffModel.setOrder_no(mAttendanceModel.getOrder_no());
            mReplaceStaffModel.setCustomer_name(mAttendanceModel.getCustomer_name());
            mReplaceStaffModel.setVenue_name(mAttendanceModel.getVenue_name());
            mReplaceStaffModel.setWorking_start_date(mAttendanceModel.getWorking_start_date());
            mReplaceStaffModel.setWorking_end_date(mAttendanceModel.getWorking_end_date());
            mReplaceStaffModel.setWorking_start_time(mAttendanceModel.getWorking_start_time());
            mReplaceStaffModel.setWorking_end_time(mAttendanceModel.getWorking_end_time());
            mReplaceStaffModel.setCustomer_email(mAttendanceModel.getEmail());
            mReplaceStaffModel.setOriginal_staff_id(mAttendanceModel.getStaff_user_id());
            mReplaceStaffModel.setOriginal_staff_name(mAttendanceModel.getStaff_name());
            mReplaceStaffModel.setOriginal_uen_no(mAttendanceModel.getUen_no());
            mReplaceStaffModel.setOriginal_employee_no(mAttendanceModel.getEmployee_no());
            mReplaceStaffModel.setOriginal_mobile_no(mAttendanceModel.getMobile_no());
            mReplaceStaffModel.setOriginal_book_from(mAttendanceModel.getBook_from());
            mReplaceStaffModel.setReplace_staff_id(model.getUser_id());
            mReplaceStaffModel.setReplace_staff_name(model.getDisplay_name());
            mReplaceStaffModel.setReplace_uen_no(model.getUen_no());
            mReplaceStaffModel.setReplace_employee_no(model.getEmployee_no());
            mReplaceStaffModel.setReplace_mobile_no(model.getMobile_no());
            mReplaceStaffModel.setReplace_book_from(model.getBook_from());
            mReplaceStaffModel.setList_number(mAttendanceModel.getList_number());
            // Gson serialises the whole model as the JSON request body.
            String postStr = gson.toJson(mReplaceStaffModel);
            String url = "";
            // TCC_MODE 3 targets the attendance_mp endpoint; 2 and every other value use the
            // attendance endpoint.
            if (GlobalVariables.TCC_MODE == 3) {
                url = "http://api.example:10008/HiTCC_WebApi/api/attendance_mp/UpdateReplaceStaff";
            } else if (GlobalVariables.TCC_MODE == 2) {
                url = "http://api.example:10008/HiTCC_WebApi/api/attendance/UpdateReplaceStaff";
            } else {
                url = "http://api.example:10008/HiTCC_WebApi/api/attendance/UpdateReplaceStaff";
            }
            // The loading string is passed as the progress message; the reply comes back to
            // postCallback tagged with UpdateReplaceStaffCODE.
            HttpUtils.doPostJson(SelectStaffActivity.this,
                    getResources().getString(R.string.loading), url, postStr, UpdateReplaceStaffCODE, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取Replace Staff List
     *
     * @vt.api GetReplaceStaffList
     */
    private void getdata() {
        // A null or empty id shows a toast and sends no request.
        if (null == attendance_confirm_id || "".equals(attendance_confirm_id)) {
            MyToast.showToast("no attendance_confirm_id");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("attendance_confirm_id", attendance_confirm_id);
        // Search fields are trimmed, and empty fields are still sent as empty strings.
        params.put("staff_nric", etNricFin.getText().toString().trim());
        params.put("staff_name", etStaffName.getText().toString().trim());
        params.put("mobile_no", etMobileNo.getText().toString().trim());
        params.put("employee_no", etEmployeeNo.getText().toString().trim());
        // Paging values go out as decimal strings, e.g. "2" and "10" after two footer pulls.
        params.put("page_index", "" + pageIndex);
        params.put("page_size", "" + pageSize);
        String url = "";
        if (GlobalVariables.TCC_MODE == 3) {
            url = "http://api.example:10008/HiTCC_WebApi/api/attendance_mp/GetReplaceStaffList";
        } else if (GlobalVariables.TCC_MODE == 2) {
            url = "http://api.example:10008/HiTCC_WebApi/api/attendance/GetReplaceStaffList";
        } else {
            url = "http://api.example:10008/HiTCC_WebApi/api/attendance/GetReplaceStaffList";
        }
        // The reply arrives in getCallBack tagged with GetReplaceStaffListCODE.
        HttpUtils.doGet(SelectStaffActivity.this, getResources().getString(R.string.loading),
                url, params, GetReplaceStaffListCODE, this);
    }

    /**
     * 对查询回来的Replace Staff List进行处理
     */
    private void setListView() {
        // mDatas holds only the latest page, so these counts refer to that page alone.
        int dataSize = mDatas == null ? 0 : mDatas.size();
        if (dataSize < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        }
        // A short page, e.g. 7 rows with pageSize 10, disables load-more; exactly 10 rows keeps it
        // on because another page may exist.
        if (dataSize < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }

        // Page 0 replaces the adapter so a new search discards earlier results; the search header
        // stays because ListView keeps header views across setAdapter.
        if (pageIndex == 0) {
            mAdapter = new SearchStaffAdapter(SelectStaffActivity.this, mDatas);
            listView.setAdapter(mAdapter);
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.setEnablePullTorefresh(true);
        } else {
            // Later pages are appended to the existing adapter rather than rebuilding it.
            mAdapter.addObjects(mDatas);
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_staff:
                // Pressing search is handled as a header refresh, so it always restarts from page
                // 0 with the current field values.
                onHeaderRefresh(mPullToRefreshView);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advanced before the request; getCallBack undoes this if the response cannot be parsed.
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
            // Both indicators are completed first so the spinner stops whatever the outcome.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            JSONObject Jo = new JSONObject(result);
            // A missing status counts as success; only an explicit non-200 status shows the server
            // message, or the raw body when there is no message.
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case GetReplaceStaffListCODE:
                        // data.staff_list must be a JSON array; Gson turns its text into
                        // StaffModel objects, and a missing key throws into the catch below.
                        String order_list = Jo.getJSONObject("data").get("staff_list").toString();
                        mDatas = gson.fromJson(order_list, new TypeToken<List<StaffModel>>() {
                        }.getType());
                        setListView();
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rolling back keeps the next footer pull on the same page: a failed load of page 2
            // sets pageIndex to 1, so the next pull asks for 2 again.
            if (resultCode == GetReplaceStaffListCODE && pageIndex > 0) {
                pageIndex--;
            }
            MyToast.showToast(getString(R.string.dialogErrorInvalidData));
        }
    }

    @Override
    public void postCallback(int resultCode, String result) {
        try {
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            JSONObject Jo = new JSONObject(result);
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case UpdateReplaceStaffCODE:
                        // RESULT_OK tells the calling screen the replacement succeeded before this
                        // activity closes.
                        setResult(RESULT_OK);
                        finish();
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // An unparsable body leaves the activity open and shows the invalid-data toast.
            e.printStackTrace();
            MyToast.showToast(getString(R.string.dialogErrorInvalidData));
        }
    }


}

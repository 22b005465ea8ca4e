/*
 * Shows a staff search form as the header of a pull-to-refresh list, loads matching staff page by
 * page for the order passed in the fragment arguments, and submits the checked staff to be added
 * to that order. The search button and a header pull reset pageIndex to zero and call getData,
 * while a footer pull advances it. The GET reply returns through getCallBack, which parses
 * staff_list into mDatas and lets setListView either replace the adapter (first page) or append to
 * it. The add button runs AddStaff, whose POST reply reaches postCallback; on success it reloads
 * the first page and notifies the host activity. onAttach and onCreateView must run first, since
 * the request paths rely on the callback and ProcessOrderModel they store.
 */
package com.valvadex.hitcc.jms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.adapter.jms.SearchStaffAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.listener.AddStaffCallback;
import com.valvadex.hitcc.model.ProcessOrderModel;
import com.valvadex.hitcc.model.StaffModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationFragment extends BaseLazyFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, GetCallBack, InterfaceJSONPost {

    private View view;
    private EditText etNricFin, etStaffName, etMobileNo, etEmployeeNo;
    private Button btnSearchStaff, btnAddStaff;
    private ListView listView;
    private SearchStaffAdapter mAdapter;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Zero-based page number sent as page_index; reset to 0 for a new search or header pull,
     * raised by a footer pull and stepped back by one when a list request fails.
     */
    private int pageIndex = 0;
    /**
     * Page length used to decide whether more pages may exist; getData sends the same value, 10,
     * as page_size.
     */
    private final static int pageSize = 10;
    private View headView;
    private ProcessOrderModel mProcessOrderModel;
    /**
     * After each list reply this holds only the page just received, not everything shown in the
     * list.
     */
    private List<StaffModel> mDatas;
    private Gson gson;
    /**
     * Request codes handed to HttpUtils and echoed back to the callbacks, so a list reply can be
     * told from an add reply.
     */
    private static final int GetStaffListCode = 1;
    private static final int AddStaffCODE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_pull_refresh_listview, container, false);
        // The caller must supply a serializable ProcessOrderModel under this key, because getData
        // and AddStaff dereference it for the order fields they send.
        mProcessOrderModel = (ProcessOrderModel) getArguments().getSerializable("ProcessOrderModel");
        initView();
        return view;
    }

    @Override
    public void onFirstUserVisible() {

    }

    @Override
    public void onUserVisible() {

    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    private AddStaffCallback mAddStaffCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AddStaffCallback, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mAddStaffCallback = (AddStaffCallback) activity;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);

        headView = View.inflate(getActivity(), R.layout.item_search_staff_header, null);

        etNricFin = (EditText) headView.findViewById(R.id.et_nric_fin);
        etStaffName = (EditText) headView.findViewById(R.id.et_staff_name);
        etMobileNo = (EditText) headView.findViewById(R.id.et_mobile_no);
        etEmployeeNo = (EditText) headView.findViewById(R.id.et_employee_no);
        btnSearchStaff = (Button) headView.findViewById(R.id.btn_search_staff);
        btnAddStaff = (Button) headView.findViewById(R.id.btn_add_staff);

        btnAddStaff.setVisibility(View.VISIBLE);

        // The search form becomes the list's first row, so adapter items sit one position below
        // their list positions.
        listView.addHeaderView(headView);

        mDatas = new ArrayList<StaffModel>();

        mAdapter = new SearchStaffAdapter(getActivity(), mDatas);
        mAdapter.setShowCb(true);
        listView.setAdapter(mAdapter);

        btnSearchStaff.setOnClickListener(this);
        btnAddStaff.setOnClickListener(this);

        // Both pulls start disabled so nothing loads until the user searches; setListView enables
        // them once a first page arrives.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        gson = new Gson();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The header row yields a null item here, so a tap on the search form is ignored.
                StaffModel model = (StaffModel) listView.getItemAtPosition(position);
                if (model == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), SelectStaffDetailActivity.class)
                        .putExtra("StaffModel", model));
            }
        });

    }


    /**
     * 获取搜索的员工信息
     */
    private void getData() {

        // Every filter is sent even when blank, trimmed of surrounding whitespace.
        HashMap params = new HashMap<>();

        params.put("order_detail_id", mProcessOrderModel.getOrder_details_id());
        params.put("staff_nric", etNricFin.getText().toString().trim());
        params.put("employee_no", etEmployeeNo.getText().toString().trim());
        params.put("staff_name", etStaffName.getText().toString().trim());
        params.put("mobile_no", etMobileNo.getText().toString().trim());
        params.put("page_index", pageIndex + "");
        params.put("page_size", "10");
        String url;
        // Mode 3 selects the job_mp endpoint; every other mode uses the job endpoint.
        if (GlobalVariables.TCC_MODE == 3) {
            url = "http://jms.example:10008/HiTCC_WebApi/api/job_mp/GetStaffList";
        } else if (GlobalVariables.TCC_MODE == 2) {
            url = "http://jms.example:10008/HiTCC_WebApi/api/job/GetStaffList";
        } else {
            url = "http://jms.example:10008/HiTCC_WebApi/api/job/GetStaffList";
        }
        // The reply arrives asynchronously in getCallBack tagged with GetStaffListCode.
        HttpUtils.doGet(getActivity(), getResources().getString(R.string.loading), url, params, GetStaffListCode, this);

    }

    private void AddStaff() {
        try {
            List<StaffModel> allModels = mAdapter.getObjects();
            // With no items at all a no-data toast is shown and nothing is posted.
            if (allModels.size() < 1) {
                MyToast.showToast(getResources().getString(R.string.jms_no_data));
            } else {
                List<StaffModel> choseStaffModels = new ArrayList<>();
                for (StaffModel temp : allModels) {
                    // Only items whose isCheck is exactly the string "1" count as chosen; null or
                    // any other value is skipped.
                    if ("1".equals(temp.getIsCheck())) {
                        choseStaffModels.add(temp);
                    }
                }
                int choseSize = choseStaffModels == null ? 0 : choseStaffModels.size();
                if (choseSize < 1) {
                    MyToast.showToast(getResources().getString(R.string.please_chose_staff));
                } else {
                    JSONObject jo = new JSONObject();
                    jo.put("order_details_id", mProcessOrderModel.getOrder_details_id());
                    jo.put("order_no", mProcessOrderModel.getOrder_no());
                    jo.put("remarks", mProcessOrderModel.getProcess_remarks());
                    // Absent flags are sent as empty strings, because org.json's put with a null
                    // value removes the key instead of storing it.
                    jo.put("send_notification", mProcessOrderModel.getSend_notification() == null ? "" : mProcessOrderModel.getSend_notification());
                    jo.put("check_staff_holiday", mProcessOrderModel.getCheck_staff_holiday() == null ? "" : mProcessOrderModel.getCheck_staff_holiday());
                    // The chosen models go through Gson and back into a JSONArray so they nest as
                    // a real array, not as one quoted string.
                    jo.put("staff_list", new JSONArray(gson.toJson(choseStaffModels)));
                    String url;
                    if (GlobalVariables.TCC_MODE == 3) {
                        url = "http://jms.example:10008/HiTCC_WebApi/api/job_mp/AddStaff";
                    } else if (GlobalVariables.TCC_MODE == 2) {
                        url = "http://jms.example:10008/HiTCC_WebApi/api/job/AddStaff";
                    } else {
                        url = "http://jms.example:10008/HiTCC_WebApi/api/job/AddStaff";
                    }
                    // The reply arrives in postCallback tagged with AddStaffCODE.
                    HttpUtils.doPostJson(getActivity(), getResources().getString(R.string.loading), url, jo.toString(), AddStaffCODE, this);
                }
            }
        } catch (Exception e) {
            // Any failure while building the body is only logged; no request is sent and no toast
            // appears.
            e.printStackTrace();
        }
    }

    private void setListView() {
        // A null page counts as empty, so the no-data toast also shows when a later page comes
        // back empty.
        int dataSize = mDatas == null ? 0 : mDatas.size();
        if (dataSize < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        }
        // Load-more is offered only after a full page: 10 items enable it, 7 items disable it
        // because the server has run out.
        if (dataSize < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }
        // The first page replaces the adapter and enables the header pull; later pages are
        // appended to the existing adapter and only the footer spinner is stopped.
        if (pageIndex == 0) {
            mAdapter = new SearchStaffAdapter(getActivity(), mDatas);
            mAdapter.setShowCb(true);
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
        switch (v.getId()) {
            case R.id.btn_add_staff:
                AddStaff();
                break;
            case R.id.btn_search_staff:
                // A new search always starts at page 0 so the results replace the old list instead
                // of being appended.
                pageIndex = 0;
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances before requesting; if the request fails, getCallBack steps pageIndex back so
        // the same page is asked for again.
        pageIndex++;
        getData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        getData();
    }


    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            // Both spinners are stopped before parsing, so a failed or unparseable reply never
            // leaves one running.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            JSONObject Jo = new JSONObject(result);
            // A reply with no status field is treated as success; only a present status other than
            // 200 counts as failure.
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                //接口调用失败
                Log.e("result", result);
                // Example: a footer pull for page 3 fails, pageIndex drops back to 2, and the next
                // footer pull requests page 3 again; page 0 is never lowered below zero.
                if (resultCode == GetStaffListCode && pageIndex > 0)
                    pageIndex = pageIndex - 1;
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case GetStaffListCode:
                        // Throws if data or staff_list is missing, which lands in the catch below
                        // and rolls pageIndex back the same way.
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
            // Parse errors roll back the page just like a failed status, keeping pageIndex in step
            // with what the list actually shows.
            if (resultCode == GetStaffListCode && pageIndex > 0)
                pageIndex = pageIndex - 1;
            e.printStackTrace();
        }
    }

    @Override
    public void postCallback(int resultCode, String result) {
        try {
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            JSONObject Jo = new JSONObject(result);
            // Add failures show the server message when present, else the raw reply, and leave the
            // list and the host untouched.
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                //接口调用失败
                Log.e("result", result);
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case AddStaffCODE:
                        // Reloads page 0 with the current search fields so the list matches the
                        // server after the add, then notifies the host activity.
                        onHeaderRefresh(mPullToRefreshView);
                        mAddStaffCallback.AddStaffSucces();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the staff already booked against one order detail in a paged pull-to-refresh list, and
 * lets the user send the checked rows back to the server as an add-staff request. Each visibility
 * hook resets to page 0 and calls getData, whose GET response arrives in getCallBack, is parsed
 * into mDatas and is drawn by setListView. The header's add button collects the rows whose isCheck
 * is "1" and posts them with fields from the ProcessOrderModel argument. postCallback then reloads
 * page 0 and notifies the host activity. pageIndex is shared state: the refresh handlers change it
 * before each request, and the callbacks roll it back when a request fails.
 */
package com.valvadex.hitcc.jms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookedFragment extends BaseLazyFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, GetCallBack, InterfaceJSONPost {
    private PullToRefreshView mPullToRefreshView;
    private ListView listView;
    /**
     * Zero-based page sent by getData; header refresh sets it to 0, footer refresh increments it,
     * and a failed later page decrements it again.
     */
    private int pageIndex = 0;
    private SearchStaffAdapter mAdapter;
    /**
     * Holds only the most recently fetched page, not the whole list; the adapter accumulates the
     * later pages.
     */
    private List<StaffModel> mDatas;
    private View view;
    private ProcessOrderModel mProcessOrderModel;
    private Button btnAddStaff;
    /**
     * Threshold used in setListView: a page shorter than this turns load-more off.
     */
    private static final int pageSize = 10;
    private RelativeLayout rlAddStaff;
    private Gson gson;
    /**
     * Request codes route the shared HTTP callbacks to the right branch.
     */
    private static final int GetBookedStaffListCODE = 1;
    private static final int AddStaffCODE = 2;
    private AddStaffCallback mAddStaffCallback;
    private View headView;
    /**
     * Set to 1 by each visibility hook; setListView shows the empty-data toast only when it is 1.
     */
    int flag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // With no arguments bundle, getArguments() returns null and this line throws; the
            // catch prints the error and the method returns a null view.
            mProcessOrderModel = (ProcessOrderModel) getArguments().getSerializable("ProcessOrderModel");
            view = inflater.inflate(R.layout.activity_pull_refresh_listview, container, false);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AddStaffCallback or this cast throws
        // ClassCastException; postCallback calls it after a successful add.
        mAddStaffCallback = (AddStaffCallback) activity;
    }

    @Override
    public void onFirstUserVisible() {
        flag = 1;
        // Both visibility hooks reload from page 0, so the list shows changes made while the
        // fragment was hidden.
        onHeaderRefresh(mPullToRefreshView);
    }

    @Override
    public void onUserVisible() {
        flag = 1;
        onHeaderRefresh(mPullToRefreshView);
    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {


    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setBackgroundColor(0xFFFFFFFF);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
        headView = View.inflate(getActivity(), R.layout.item_book_staff_header, null);
        rlAddStaff = (RelativeLayout) headView.findViewById(R.id.item_book_staff);
        btnAddStaff = (Button) headView.findViewById(R.id.btn_add_staff);
        // The header row and button start hidden; setListView shows them once a first page with
        // rows arrives.
        rlAddStaff.setVisibility(View.INVISIBLE);
        btnAddStaff.setVisibility(View.INVISIBLE);
        btnAddStaff.setOnClickListener(this);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listView.addHeaderView(headView);
        mDatas = new ArrayList<>();
        mAdapter = new SearchStaffAdapter(getActivity(), mDatas);
        mAdapter.setShowCb(true);
        listView.setAdapter(mAdapter);
        // Pulling stays off until the first page loads; setListView then turns pull-to-refresh on
        // and sets load-more from the page size.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        gson = new Gson();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, whose item is null when it is added through
                // addHeaderView(View), so taps on it stop at the null check.
                StaffModel model = (StaffModel) listView.getItemAtPosition(position);
                if (model == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), SelectStaffDetailActivity.class)
                        .putExtra("StaffModel", model));
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_detail_id", mProcessOrderModel.getOrder_details_id());
        params.put("page_index", pageIndex + "");
        // The page size is sent as a literal 10, which matches pageSize.
        params.put("page_size", 10 + "");
        String url;
        // Mode 3 uses the job_mp endpoint; every other mode uses the job endpoint.
        if (GlobalVariables.TCC_MODE == 3)
            url = "http://jobs.example:10008/HiTCC_WebApi/api/job_mp/GetBookedStaffList";
        else if (GlobalVariables.TCC_MODE == 2)
            url = "http://jobs.example:10008/HiTCC_WebApi/api/job/GetBookedStaffList";
        else
            url = "http://jobs.example:10008/HiTCC_WebApi/api/job/GetBookedStaffList";

        // The result comes back through getCallBack under GetBookedStaffListCODE; no loading text
        // is passed here, unlike the add request.
        HttpUtils.doGet(getActivity(), null, url, params, GetBookedStaffListCODE, this);
    }

    private void setListView() {
        int dataSize = mDatas == null ? 0 : mDatas.size();
        // Only an empty first page hides the header; an empty later page leaves it visible.
        if (dataSize < 1 && pageIndex == 0) {
            if (flag == 1)
                MyToast.showToast(getResources().getString(R.string.jms_no_data));
            btnAddStaff.setVisibility(View.INVISIBLE);
            rlAddStaff.setVisibility(View.INVISIBLE);
        } else {
            btnAddStaff.setVisibility(View.VISIBLE);
            rlAddStaff.setVisibility(View.VISIBLE);
        }
        // Example: a page of 7 rows turns load-more off and a page of 10 turns it on, so a last
        // page of exactly 10 still allows one more pull, which returns empty.
        if (dataSize < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }
        // Page 0 rebuilds the adapter around the fresh list and drops the earlier rows; later
        // pages are appended with addObjects.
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
        }
    }

    private void AddStaff() {
        try {
            // Reads from the adapter rather than mDatas, so rows from every loaded page and their
            // checkbox state are included.
            List<StaffModel> allModels = mAdapter.getObjects();
            if (allModels.size() < 1) {
                MyToast.showToast(getResources().getString(R.string.jms_no_data));
            } else {
                List<StaffModel> choseStaffModels = new ArrayList<>();
                for (StaffModel temp : allModels) {
                    // Checkbox state is stored as the string "1".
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
                    jo.put("send_notification", mProcessOrderModel.getSend_notification() == null ? "" : mProcessOrderModel.getSend_notification());
                    jo.put("check_staff_holiday", mProcessOrderModel.getCheck_staff_holiday() == null ? "" : mProcessOrderModel.getCheck_staff_holiday());
                    // The selection is serialized with Gson and parsed back into a JSONArray, so
                    // staff_list nests as an array rather than as a quoted string.
                    jo.put("staff_list", new JSONArray(gson.toJson(choseStaffModels)));
                    String url;
                    if (GlobalVariables.TCC_MODE == 3)
                        url = "http://jobs.example:10008/HiTCC_WebApi/api/job_mp/AddStaff";
                    else if (GlobalVariables.TCC_MODE == 2)
                        url = "http://jobs.example:10008/HiTCC_WebApi/api/job/AddStaff";
                    else
                        url = "http://jobs.example:10008/HiTCC_WebApi/api/job/AddStaff";
                    // The response arrives in postCallback under AddStaffCODE.
                    HttpUtils.doPostJson(getActivity(), getResources().getString(R.string.loading), url, jo.toString(), AddStaffCODE, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page number advances before the request; getCallBack undoes this if the page fails.
        pageIndex = pageIndex + 1;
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
            // Both indicators stop whatever the request or outcome, so no spinner is left running.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            JSONObject Jo = new JSONObject(result);
            // A missing status counts as success; only an explicit status other than 200 is
            // treated as an error.
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                // Example: a failed request for page 2 sets pageIndex back to 1, so the next
                // footer pull asks for page 2 again.
                if (resultCode == GetBookedStaffListCODE && pageIndex > 0)
                    pageIndex = pageIndex - 1;
                if (Jo.has("message"))
                    MyToast.showToast(Jo.getString("message"));
                else
                    MyToast.showToast(result);
            } else {
                switch (resultCode) {
                    case GetBookedStaffListCODE:
                        // Expects data.staff_list; if either key is missing, a JSONException is
                        // thrown and handled by the catch below.
                        String order_list = Jo.getJSONObject("data").get("staff_list").toString();
                        mDatas = gson.fromJson(order_list, new TypeToken<List<StaffModel>>() {
                        }.getType());
                        setListView();
                        break;

                }
            }
        } catch (Exception e) {
            // Parse failures roll back the page number the same way as server errors.
            if (resultCode == GetBookedStaffListCODE && pageIndex > 0)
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
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                if (Jo.has("message"))
                    MyToast.showToast(Jo.getString("message"));
                else
                    MyToast.showToast(result);
            } else {
                switch (resultCode) {
                    case AddStaffCODE:
                        // Page 0 is reloaded before the host is notified, so the list shows the
                        // newly booked staff.
                        onHeaderRefresh(mPullToRefreshView);
                        mAddStaffCallback.AddStaffSucces();
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

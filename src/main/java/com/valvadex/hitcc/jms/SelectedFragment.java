/*
 * Lists the staff already selected for the order detail in the ProcessOrderModel argument, and
 * lets the user remove one by swiping its row. Each time the fragment becomes visible it reloads
 * page 0: getData sends a paged GET, and getCallBack parses staff_list into mDatas. setListView
 * then rebuilds or appends to the adapter, and shows an empty-state header when page 0 comes back
 * empty. The swipe menu's Delete item posts a removal through RemoveStaff, and postCallback
 * reloads from page 0 when it succeeds. pageIndex is shared by the refresh callbacks and the
 * rollback on failure.
 */
package com.valvadex.hitcc.jms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.adapter.jms.SearchStaffAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.model.ProcessOrderModel;
import com.valvadex.hitcc.model.StaffModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 已经被工作的员工列表页面，支持删除操作
 *
 * @vt.api GetSelectedStaffList
 */
public class SelectedFragment extends BaseLazyFragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, GetCallBack,
        InterfaceJSONPost {
    /**
     * Request codes echoed back to the callbacks so the list response can be told from the removal
     * response.
     */
    private static final int GetSelectedStaffListCODE = 3;
    private static final int RemoveStaffCODE = 5;
    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int pageSize = 10;
    private SwipeMenuListView listView;
    private PullToRefreshView mPullToRefreshView;
    private SearchStaffAdapter mAdapter;
    /**
     * Holds only the most recent page returned; earlier pages live in the adapter.
     */
    private List<StaffModel> mDatas;
    /**
     * Empty-state header, added and removed by setListView rather than in initView.
     */
    private View headView;
    private int pageIndex = 0;
    private Gson gson;
    private View view;
    private ProcessOrderModel mProcessOrderModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_pull_refresh_swipemenulistview, container, false);
        // The arguments must carry a ProcessOrderModel; getData and RemoveStaff read from it on
        // every request.
        mProcessOrderModel = (ProcessOrderModel) getArguments().getSerializable("ProcessOrderModel");
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * First and later visibility both reload from page 0, so the list is fetched again whenever
     * the fragment becomes visible.
     */
    @Override
    public void onFirstUserVisible() {
        onHeaderRefresh(mPullToRefreshView);
    }

    @Override
    public void onUserVisible() {
        onHeaderRefresh(mPullToRefreshView);
    }

    @Override
    public void onFirstUserInvisible() {
    }

    @Override
    public void onUserInvisible() {
    }

    private void initView() {
        listView = (SwipeMenuListView) view.findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
        headView = View.inflate(getActivity(), R.layout.item_process_select_staff_header, null);
        // Starts as an empty list so the first adapter has a list before any response arrives.
        mDatas = new ArrayList<>();
        mAdapter = new SearchStaffAdapter(getActivity(), mDatas);
        // The same call is repeated on every new adapter in setListView so the setting survives
        // page-0 rebuilds.
        mAdapter.setShowCb(false);
        listView.setAdapter(mAdapter);
        // Pull-to-refresh is on from the start, unlike load-more, which waits for a full page.
        mPullToRefreshView.setEnablePullTorefresh(true);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        gson = new Gson();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the empty-state header is present it is at position 0 and yields a null
                // item, which is ignored here.
                StaffModel model = (StaffModel) listView.getItemAtPosition(position);
                if (model == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), SelectStaffDetailActivity.class)
                        .putExtra("StaffModel", model));
            }
        });
        setSwipeMenu();

    }

    /**
     * 获取员工的被选择结果 GetSelectedStaffList
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the order detail id and the paging values are sent; this list has no search
        // filters.
        params.put("order_detail_id", mProcessOrderModel.getOrder_details_id());
        params.put("page_index", "" + pageIndex);
        params.put("page_size", "" + pageSize);
        String url = "";
        // TCC_MODE 3 uses the job_mp endpoint; every other mode uses the job endpoint.
        if (GlobalVariables.TCC_MODE == 3) {
            url = "http://api.example:10008/HiTCC_WebApi/api/job_mp/GetSelectedStaffList";
        } else if (GlobalVariables.TCC_MODE == 2) {
            url = "http://api.example:10008/HiTCC_WebApi/api/job/GetSelectedStaffList";
        } else {
            url = "http://api.example:10008/HiTCC_WebApi/api/job/GetSelectedStaffList";
        }
        // No loading message is passed for this request, whereas RemoveStaff passes the loading
        // string.
        HttpUtils.doGet(getActivity(), null, url, params, GetSelectedStaffListCODE, this);
    }

    private void setListView() {
        int dataSize = mDatas == null ? 0 : mDatas.size();
        // An empty page 0 adds the header; an empty later page only shows the toast and keeps the
        // rows already loaded.
        if (dataSize < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
            // the empty-state header is shown only once
            if (pageIndex == 0 && listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headView);
            }
        } else {
            try {
                // Any non-empty page removes the header if it was added earlier.
                listView.removeHeaderView(headView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, 4 rows with pageSize 10 turn load-more off; 10 rows keep it on.
        if (dataSize < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }

        // Page 0 swaps in a new adapter over the fresh list; later pages append to the current
        // one.
        if (pageIndex == 0) {
            mAdapter = new SearchStaffAdapter(getActivity(), mDatas);
            mAdapter.setShowCb(false);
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

            default:
                break;
        }
    }

    /**
     * 移除已选择的员工 RemoveStaff
     */
    private void RemoveStaff(StaffModel model) {
        // Exceptions while building the JSON body are printed and no request is made.
        try {
            JSONObject jo = new JSONObject();
            jo.put("attendance_confirm_id", model.getAttendance_confirm_id());
            jo.put("uen_no", model.getUen_no());
            jo.put("book_from", model.getBook_from());
            // A null send_notification on the order is sent as "0".
            jo.put("send_notification", mProcessOrderModel.getSend_notification() == null ? "0" : mProcessOrderModel.getSend_notification());
            String url = "";
            // TCC_MODE 3 uses the job_mp endpoint; every other mode uses the job endpoint.
            if (GlobalVariables.TCC_MODE == 3) {
                url = "http://api.example:10008/HiTCC_WebApi/api/job_mp/RemoveStaff";
            } else if (GlobalVariables.TCC_MODE == 2) {
                url = "http://api.example:10008/HiTCC_WebApi/api/job/RemoveStaff";
            } else {
                url = "http://api.example:10008/HiTCC_WebApi/api/job/RemoveStaff";
            }
            // The reply reaches postCallback tagged with RemoveStaffCODE.
            HttpUtils.doPostJson(getActivity(), getResources().getString(R.string.loading),
                    url, jo.toString(), RemoveStaffCODE, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSwipeMenu() {
        // Each row gets a single red Delete item 90 dp wide, so index 0 in the click listener
        // always means Delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(R.color.red);
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("Delete");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        StaffModel model = (StaffModel) listView.getItemAtPosition(position);
                        RemoveStaff(model);
                        break;
                }
                // Returning false lets the library close the swiped row after the click.
                return false;
            }
        });
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Incremented before the request; getCallBack steps it back on an error status or an
        // unparsable body.
        pageIndex++;
        getData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        getData();
    }

    /**
     * Converts dp to pixels using the display density and truncates, e.g. 90 dp at density 2.0
     * gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            // Both indicators are stopped first so neither keeps spinning after any response.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            JSONObject Jo = new JSONObject(result);
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                // An error status for the list also rolls back the page increment, e.g. a rejected
                // page 3 leaves pageIndex at 2 so the next pull retries it.
                if (resultCode == GetSelectedStaffListCODE && pageIndex > 0) {
                    pageIndex--;
                }
                Log.e("result", result);
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case GetSelectedStaffListCODE:
                        // data.staff_list must be present; a parse failure falls to the catch,
                        // which rolls back the page without showing a toast.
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
            if (resultCode == GetSelectedStaffListCODE && pageIndex > 0) {
                pageIndex--;
            }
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
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case RemoveStaffCODE:
                        // A successful removal reloads from page 0, so the removed row disappears
                        // and paging restarts.
                        onHeaderRefresh(mPullToRefreshView);
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Parse errors here are only printed; no toast is shown.
            e.printStackTrace();
        }
    }


}

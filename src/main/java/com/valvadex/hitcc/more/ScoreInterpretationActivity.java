/*
 * Points screen: a list header shows the user's total points, and the list below shows paged
 * point-detail records. A pull-down (and the first load) resets pageIndex to 0 and requests the
 * total. The total's reply then requests page 0 of the details, so a refresh is always two chained
 * requests. A pull-up increments pageIndex and fetches the next page. Both replies arrive in
 * getCallBack, keyed by request code. setListView replaces the adapter on page 0, appends later
 * pages, and allows further loading only after a full page.
 */
package com.valvadex.hitcc.more;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.SourceDetailsAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.model.RewardModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 积分解释
 */
public class ScoreInterpretationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, GetCallBack {
    private LinearLayout lvNodata;
    private PullToRefreshView mPullToRefreshView;
    private ListView listView;
    private SourceDetailsAdapter mAdapter;
    private List<RewardModel> mDatas;
    /**
     * Decides whether more pages may exist. The query sends the literal "10", so the two values
     * have to change together.
     */
    private static final int pageSize = 10;
    private int pageIndex = 0;
    private static final int getUserRewardTatalCode = 1;
    private static final int UserRewardQueryCode = 2;
    private Gson gson;
    private View headView;
    private TextView tvPoints;
    private TextView tvPointsSource;
    private String total_reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_refresh_listview);
        setTitle(R.string.points);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        mPullToRefreshView.setBackgroundColor(Color.WHITE);

        headView = View.inflate(this, R.layout.item_score_interpre_head, null);
        tvPoints = (TextView) headView.findViewById(R.id.tv_points);//总积分的内容
        tvPointsSource = (TextView) headView.findViewById(R.id.tv_points_source);
        headView.findViewById(R.id.lin_score_top).setOnClickListener(this);

        // The empty-state view sits inside the list header, so the total points stay visible even
        // when there are no records.
        lvNodata = (LinearLayout) headView.findViewById(R.id.lv_nodata);//没有数据的情况
        lvNodata.setVisibility(View.GONE);

        listView.addHeaderView(headView);

        mDatas = new ArrayList<RewardModel>();
        mAdapter = new SourceDetailsAdapter(ScoreInterpretationActivity.this, mDatas);
        listView.setAdapter(mAdapter);
        gson = new Gson();

        mPullToRefreshView.setEnablePullTorefresh(true);
        // Loading more stays off until setListView sees a full first page.
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        setView();
    }

    /**
     * 数据加载
     */
    private void setView() {
        // The first load goes through the same path as a pull-down refresh.
        onHeaderRefresh(mPullToRefreshView);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Incremented before the request; getCallBack rolls it back if the reply fails.
        pageIndex++;
        getUserRewardQuery();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        getUserRewardTatal();
    }

    /**
     * 获取交易总积分
     */
    private void getUserRewardTatal() {
        HttpUtils.doGet(this, "http://backend.example:10008/HiTCC_WebApi/api/GetTotalReward", getUserRewardTatalCode,
                this, getResources().getString(R.string.loading));
    }

    /**
     * 获取积分明细列表
     */
    private void getUserRewardQuery() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "10");
        HttpUtils.doGet(this, getResources().getString(R.string.loading),
                "http://backend.example:10008/HiTCC_WebApi/api/GetUserRewardDetails", map, UserRewardQueryCode, this);
    }

    /**
     * 设置列表的显示
     */
    private void setListView() {
        int size;
        if (mDatas == null) {
            size = 0;
        } else {
            size = mDatas.size();
        }
        // The empty-state view is shown only for an empty first page. An empty later page keeps
        // the rows already shown.
        if (size < 1 && pageIndex == 0) {
            lvNodata.setVisibility(View.VISIBLE);
        } else {
            lvNodata.setVisibility(View.GONE);
        }
        // With pageSize 10, a page of 10 records enables pull-up loading and a page of 7 disables
        // it.
        if (size < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }
        if (pageIndex == 0) {
            // On page 0 a fresh adapter replaces the old rows, so a refresh never leaves stale
            // entries behind.
            mAdapter = new SourceDetailsAdapter(ScoreInterpretationActivity.this, mDatas);
            listView.setAdapter(mAdapter);
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.setEnablePullTorefresh(true);
        } else {
            // mDatas holds only the latest page; the adapter collects all the pages already shown.
            mAdapter.addObjects(mDatas);
            mPullToRefreshView.onFooterRefreshComplete();
        }

    }

    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // Only a "status" field that is present and not 200 counts as an error; a reply with
            // no status field is handled as a success.
            if (jo.has("status") && jo.getInt("status") != 200) {
                Log.e("result", result);
                if (jo.has("message")) {
                    MyToast.showToast(jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
            } else {
                switch (resultCode) {
                    case getUserRewardTatalCode:
                        total_reward = jo.getJSONObject("data").getString("total_reward");
                        tvPoints.setText(total_reward);
                        // The detail list is requested only after the total has loaded
                        // successfully.
                        getUserRewardQuery();
                        break;
                    case UserRewardQueryCode:
                        String order_list = jo.getJSONObject("data").get("reward_list").toString();
                        // The "reward_list" array is turned back into JSON text and parsed by Gson
                        // into RewardModel objects.
                        mDatas = gson.fromJson(order_list, new TypeToken<List<RewardModel>>() {
                        }.getType());
                        setListView();
                        break;
                }
            }

        } catch (Exception e) {
            // The failed page is rolled back, so the next pull-up asks for it again; after a
            // failure on page 2, pageIndex returns to 1 and the next pull requests page 2.
            if (resultCode == UserRewardQueryCode && pageIndex > 0) {
                pageIndex--;
            }
            e.printStackTrace();
            MyToast.showToast(getResources().getString(R.string.dialogErrorInvalidData));
            // Both refresh indicators are stopped because the failed request may have come from
            // either a pull-down or a pull-up.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }
}

/*
 * Extends ListView with a header whose inner height follows the finger and a footer that swaps
 * between a load-more label and a spinner. onTouchEvent tracks vertical travel between moves: at
 * the top it grows the header, at the bottom it arms the footer, and on lift it starts a refresh
 * or load, or collapses the header. startRefresh and startLoadMore set busy flags that block
 * repeats and call the IXListViewListener; those flags clear only through stopRefresh,
 * stopLoadMore or setPullLoadEnable.
 */
package com.valvadex.hitcc.job.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;

/**
 * 下拉刷新、上拉加载更多的ListView: its first header grows while the list, at its top, is pulled
 * down, and refreshes when let go far enough; its footer loads more when the list, at its bottom,
 * is pulled up or the footer is clicked. The screen ends each with stopRefresh()/stopLoadMore().
 */
public class XListView extends ListView {

    /**
     * Raw screen Y of the last touch event; -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;
    private LinearLayout mHeaderContent;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    /**
     * Pull distance needed to refresh, also used as the footer's minimum height when loading is
     * enabled.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh; blocks further pulls and repeated refreshes.
     */
    private boolean mPullRefreshing = false;
    private LinearLayout mFooterView;
    private TextView mFooterTextView;
    private ProgressBar mFooterProgressBar;
    /**
     * Off by default, so the footer stays empty and flat until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Set by an upward move while the footer is visible and consumed when the finger lifts.
     */
    private boolean mFooterReady;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // With density 2.0 this gives a 120 px threshold and 48 px spinners.
        mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // Header: an outer row the list holds, and inner content whose height is the pulled length.
        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgressBar = new ProgressBar(context);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgressBar, new LinearLayout.LayoutParams(size, size));
        mHeaderTextView = new TextView(context);
        mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
        mHeaderContent.addView(mHeaderTextView);
        // The inner content starts at height 0, so the header shows nothing until pulled.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // The header sits at position 0, so getFirstVisiblePosition() == 0 below means the header
        // row is on screen.
        addHeaderView(header, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterProgressBar = new ProgressBar(context);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterView.addView(mFooterProgressBar, new LinearLayout.LayoutParams(size, size));
        mFooterTextView = new TextView(context);
        mFooterTextView.setText(R.string.x_load_more);
        mFooterView.addView(mFooterTextView);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // Footer starts empty with no height, matching pull loading being off by default.
        mFooterTextView.setVisibility(View.GONE);
        mFooterView.setMinimumHeight(0);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless loading is enabled and no load is running.
                startLoadMore();
            }
        });
        // getCount() includes this footer, so getCount() - 1 below is the footer's position.
        addFooterView(mFooterView, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Turning refresh off collapses any half-pulled header.
            setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears the busy flag, so a load still running is forgotten and a later stopLoadMore is
        // harmless.
        mPullLoading = false;
        // The footer stays in the list; disabled, it is empty and has no height.
        mFooterTextView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterView.setMinimumHeight(enable ? mHeaderViewHeight : 0);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setText(R.string.x_load_more);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
        // Collapses the header immediately; there is no animation.
        setVisibleHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        // Also drops an armed footer so a release after stopping does not load again.
        mFooterReady = false;
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setText(R.string.x_load_more);
    }

    /**
     * 自动刷新: shows the header as refreshing and calls onRefresh(), as a full pull would.
     */
    public void autoRefresh() {
        startRefresh();
    }

    private void startRefresh() {
        // Ignores repeats while a refresh is running, so autoRefresh during a refresh does
        // nothing.
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        setVisibleHeight(mHeaderViewHeight);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText(R.string.x_refreshing);
        if (mListViewListener != null) {
            // With no listener the header stays in its refreshing state until stopRefresh is
            // called.
            mListViewListener.onRefresh();
        }
    }

    /**
     * 加载更多: shows the footer as loading and calls onLoadMore(), as a pull up would.
     */
    public void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterTextView.setText(R.string.x_refreshing);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights clamp to 0: visible 10 and deltaY -40 give 10 + (-20) = -10, stored as
        // 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private int getVisibleHeight() {
        // Reads back the height setVisibleHeight stored, 0 on a fresh list.
        return mHeaderContent.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If a gesture arrives without a down event, this seeds mLastY so the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved down since the last event.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once the header is partly open, upward moves also pass this test and shrink it
                // back.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // Half the finger's travel, so the pull feels stiff.
                    setVisibleHeight(getVisibleHeight() + (int) (deltaY / 2));
                    // With a 120 px threshold, a 240 px downward drag at the top gives 120 and
                    // switches the label to release.
                    if (getVisibleHeight() >= mHeaderViewHeight) {
                        mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
                    } else {
                        mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
                    }
                    // Keeps the list pinned to its top while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && deltaY < 0) {
                    mFooterReady = true;
                    mFooterTextView.setText(R.string.x_release_to_load);
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture; resetting mLastY makes
                // the next one start fresh.
                mLastY = -1;
                // Acts only on a partly open header that is not already refreshing.
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing && getVisibleHeight() > 0) {
                    // A header pulled past the threshold refreshes; a shorter pull, or one while
                    // refreshing is disabled, collapses.
                    if (mEnablePullRefresh && getVisibleHeight() >= mHeaderViewHeight) {
                        startRefresh();
                    } else {
                        stopRefresh();
                    }
                }
                // Loads only if the footer is still visible on release; the flag is cleared first
                // so one release loads once.
                if (mFooterReady && getLastVisiblePosition() == getCount() - 1) {
                    mFooterReady = false;
                    startLoadMore();
                }
                break;
        }
        // The base ListView always gets the event too, so scrolling and item clicks still work.
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(IXListViewListener l) {
        // One listener at a time; a new call replaces the previous one.
        mListViewListener = l;
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called from startRefresh; the screen must call stopRefresh when done or further
         * refreshes stay blocked.
         */
        void onRefresh();

        /**
         * Called from startLoadMore; the screen must call stopLoadMore when done or further loads
         * stay blocked.
         */
        void onLoadMore();
    }
}

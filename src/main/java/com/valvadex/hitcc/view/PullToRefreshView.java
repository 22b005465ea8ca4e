/*
 * Pull-to-refresh container driven by one layout parameter, the header's top margin. At rest the
 * margin is minus the header height, which hides the header. Pulling down raises it towards 0 and
 * reveals the header; pulling up lowers it below minus the header height, which lifts the whole
 * column and reveals the footer. onInterceptTouchEvent decides whether a vertical drag is a pull
 * and records its direction in mPullState. onTouchEvent then moves the margin, switches the bar's
 * label, and on release either starts a refresh or springs back. REFRESHING in either bar blocks
 * pulls until the matching complete call.
 */
package com.valvadex.hitcc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;

/**
 * 下拉刷新/上拉加载容器: a vertical LinearLayout around one list or scroll view. A header sits
 * above it (hidden by a negative top margin) and a footer below it. Pulling the content down at
 * its top shows the header and, once far enough, refreshes; pulling up at its bottom shows the
 * footer and loads more. The screen calls onHeaderRefreshComplete()/onFooterRefreshComplete()
 * when its data has arrived.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * States shared by header and footer: pulled too little, pulled far enough that letting go
     * starts a refresh, and refreshing until the complete call.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    /**
     * Pull directions kept in mPullState; UP means dragging the content up to load more at the
     * bottom.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;

    /**
     * Both flags are checked when a pull is recognised and again on each of its moves.
     */
    private boolean enablePullTorefresh = true;
    private boolean enablePullLoadMoreDataStatus = true;
    /**
     * Screen Y (getRawY) of the last event; each handled move computes its delta from it and then
     * stores the new Y.
     */
    private int mLastMotionY;
    /**
     * Movements within this system slop are not taken as pulls.
     */
    private int mTouchSlop;
    private View mHeaderView;
    private View mFooterView;
    private AdapterView<?> mAdapterView;
    private ScrollView mScrollView;
    /**
     * Header and footer share one height, so the footer is fully shown once the header margin
     * reaches minus twice that height.
     */
    private int mHeaderViewHeight;
    private int mFooterViewHeight;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;
    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    /**
     * Direction of the current pull, set by isRefreshViewScroll; its default 0 equals
     * PULL_UP_STATE.
     */
    private int mPullState;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // 60 dp in pixels, for example 120 px at density 2.0.
        mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mFooterViewHeight = mHeaderViewHeight;
        mHeaderProgressBar = new ProgressBar(getContext());
        mHeaderTextView = new TextView(getContext());
        mHeaderView = makeBar(mHeaderProgressBar, mHeaderTextView, R.string.pull_to_refresh_pull_label);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // A negative top margin as tall as the header hides it above the view's top edge; every
        // pull works by changing this one margin.
        params.topMargin = -mHeaderViewHeight;
        // Added in init, so the header is the first child, ahead of any children inflated from
        // XML.
        addView(mHeaderView, params);
    }

    private View makeBar(ProgressBar progressBar, TextView textView, int textRes) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        // Spinners start hidden and show only while refreshing.
        progressBar.setVisibility(View.GONE);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        bar.addView(progressBar, new LayoutParams(size, size));
        textView.setText(textRes);
        bar.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFooterProgressBar = new ProgressBar(getContext());
        mFooterTextView = new TextView(getContext());
        // Added in onFinishInflate, after the XML children, so the footer comes last; a view built
        // only in code gets no footer widgets, and footerRefreshing and onFooterRefreshComplete
        // skip them while they are null.
        mFooterView = makeBar(mFooterProgressBar, mFooterTextView, R.string.pull_to_refresh_footer_pull_label);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
        // The content is the child between header and footer: a list or a scroll view.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                // If several lists or scroll views are children, the last one of each kind found
                // is kept.
                mAdapterView = (AdapterView<?>) view;
            } else if (view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Example: with a slop of 16 px, a finger moving from rawY 500 to 520 gives deltaY 20, and
        // if the list shows its top the gesture is taken as a pull down.
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only down sets the reference point here; after a move is intercepted,
                // onTouchEvent updates it, so the first pull delta includes the travel up to the
                // slop.
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
                    return true;
                }
                break;
        }
        // Returning false leaves the gesture with the content, so normal scrolling and taps pass
        // through.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While either bar refreshes, all touches are swallowed and nothing moves.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return true;
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                if (mPullState == PULL_DOWN_STATE && enablePullTorefresh) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE && enablePullLoadMoreDataStatus) {
                    footerPrepareToRefresh(deltaY);
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Decided from the margin alone: a header refresh needs margin 0 or more (header
                // fully shown); a footer load needs the margin at or beyond minus header plus
                // footer height, for example -240 px when both bars are 120 px.
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        // Springing back to minus the header height hides the header and any
                        // visible footer.
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                break;
        }
        // Consumes every event that reaches it, so a pull keeps getting moves until release.
        return true;
    }

    /**
     * Whether a pull of deltaY belongs to this view: down while the content shows its top, or up
     * while it shows its bottom.
     */
    private boolean isRefreshViewScroll(int deltaY) {
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return false;
        }
        if (mAdapterView != null) {
            if (deltaY > 0 && enablePullTorefresh) {
                // An empty list, with no first child, counts as being at its top.
                View child = mAdapterView.getChildAt(0);
                // At the top means item 0 is visible and its top edge is not above the list's top
                // padding.
                if (child == null || (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= mAdapterView.getPaddingTop())) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (deltaY < 0 && enablePullLoadMoreDataStatus) {
                View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                // At the bottom means the last item is visible and its bottom edge lies within
                // this view's height; an empty list also qualifies.
                if (lastChild == null || (lastChild.getBottom() <= getHeight()
                        && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1)) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        // Checked when no list claimed the pull, so a list found earlier takes precedence.
        if (mScrollView != null) {
            View child = mScrollView.getChildAt(0);
            if (deltaY > 0 && enablePullTorefresh && mScrollView.getScrollY() == 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && enablePullLoadMoreDataStatus && child != null
                    && child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
                mPullState = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Label and state change only when the margin crosses 0, not on every move.
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
            mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Same header-plus-footer threshold as on release, so the release label shows exactly when
        // letting go would load.
        if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText(R.string.x_release_to_load);
            mFooterState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
            mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * Moves the header by half the finger's travel, so the pull feels stiff.
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // Example: margin -120 and a 30 px drag down give -105, so the header follows at half the
        // finger's speed.
        float newTopMargin = params.topMargin + deltaY * 0.5f;
        // A pull up dragged back down freezes once the margin is back at rest, so the header
        // cannot appear during a pull up.
        if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
            return params.topMargin;
        }
        // Likewise a pull down pushed back up freezes at the rest margin, so the footer cannot
        // appear during a pull down.
        if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
            return params.topMargin;
        }
        // The cast truncates toward zero: from -120, a 1 px move down gives -119.5 and becomes
        // -119, while a 1 px move up gives -120.5 and stays -120.
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    /**
     * 头部刷新: shows the header as refreshing and calls the header listener; the pull ends here,
     * and a screen or test may call it to refresh as a pull would.
     */
    public void headerRefreshing() {
        mHeaderState = REFRESHING;
        // Margin 0 holds the header fully in view while refreshing.
        setHeaderTopMargin(0);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText(R.string.x_refreshing);
        if (mOnHeaderRefreshListener != null) {
            // The listener runs after the state is REFRESHING, so touches stay blocked until
            // onHeaderRefreshComplete.
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * 底部加载: shows the footer as loading and calls the footer listener; the pull up ends here,
     * and a screen or test may call it to load more as a pull would.
     */
    public void footerRefreshing() {
        mFooterState = REFRESHING;
        // Holds the column raised by header plus footer height, keeping the footer in view while
        // loading.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        if (mFooterProgressBar != null) {
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterTextView.setText(R.string.x_refreshing);
        }
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Setting the params again makes the layout pick up the changed margin.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    /**
     * Resets margin, spinner, label and state, which ends the touch block set by headerRefreshing.
     */
    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
        mHeaderState = PULL_TO_REFRESH;
    }

    /**
     * The footer counterpart: brings the column back to rest and clears REFRESHING so pulls work
     * again.
     */
    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        if (mFooterProgressBar != null) {
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
        }
        mFooterState = PULL_TO_REFRESH;
    }

    public void setEnablePullTorefresh(boolean enablePullTorefresh) {
        this.enablePullTorefresh = enablePullTorefresh;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enablePullLoadMoreDataStatus) {
        this.enablePullLoadMoreDataStatus = enablePullLoadMoreDataStatus;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}

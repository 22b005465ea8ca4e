/*
 * Horizontal adapter view that rebuilds every row in each layout pass. All children are removed,
 * each row is fetched fresh from the adapter with no recycled view, measured, and placed left to
 * right, shifted by the scroll offset. Dragging changes mScrollX and requests a new layout, which
 * repositions the rows; the data observer also requests layout when the adapter changes.
 * mMaxScrollX is worked out at the end of each layout and caps the drag range.
 */
package com.valvadex.hitcc.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: lays the adapter's rows side by side from the left and scrolls them sideways with a
 * finger drag. Rows are re-made on every data change (the lists it shows are short).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Offset in pixels subtracted from each row's left edge; kept between 0 and mMaxScrollX.
     */
    private int mScrollX = 0;
    private int mMaxScrollX = 0;
    /**
     * X of the last touch seen, shared by the intercept and touch handlers so each drag delta is
     * measured from the previous event.
     */
    private float mLastX;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation sends scrolling back to the left edge; onChanged keeps the offset and
            // lets onLayout clamp it.
            mScrollX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer relayout this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every pass starts empty, so rows are never reused: with N rows each layout calls getView
        // N times with convertView null.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Rows without their own params default to their content's width and the view's
                // full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // AT_MOST caps each row at the view's width and height but lets it be smaller.
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // Example: rows 100, 150 and 200 px wide in a 300 px view give x = 450 and mMaxScrollX
            // = 150; with mScrollX = 150 the rows start at -150, -50 and 100.
            int childLeft = x - mScrollX;
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Rows wider than the view together can scroll up to their end, no further.
        mMaxScrollX = Math.max(0, x - getWidth());
        if (mScrollX > mMaxScrollX) {
            mScrollX = mMaxScrollX;
            // After clamping, a second layout is requested so the rows are placed again with the
            // corrected offset.
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        }
        // Takes the gesture from the rows only once a move drifts more than 10 px sideways from
        // the down point; taps still reach the rows.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the offset and shows rows further right; moving from
                // x = 200 to x = 180 adds 20.
                int newScrollX = mScrollX + (int) (mLastX - ev.getX());
                mLastX = ev.getX();
                mScrollX = Math.max(0, Math.min(newScrollX, mMaxScrollX));
                requestLayout();
                break;
        }
        // Consumes every event so the move events of a drag keep arriving.
        return true;
    }
}

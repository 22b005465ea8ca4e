/*
 * Horizontal scroller that copies its scroll position to one linked view. Inside a vertical
 * ScrollView, it also decides per gesture which of the two scrolls. Once a move passes 8 pixels in
 * its dominant direction, the parent set with setParentScrollView is told to stop or resume
 * intercepting touches.
 */
package com.valvadex.hitcc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View mView;

    private float initX = 0;
    private float initY = 0;
    private ScrollView parentScrollView;

    /**
     * 设置父类scrollView
     */
    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    public SyncHorizontalScrollView(Context context) {
        super(context);
        setFadingEdgeLength(0);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mView != null) {
            // Runs for user and programmatic scrolls alike, so the linked view follows either.
            mView.scrollTo(l, t);
        }
    }

    public void setScrollView(View view) {
        mView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
// 拦截返回
        boolean result = true;
        // With a parent set, result stays true, so this view intercepts every event of the gesture
        // from ACTION_DOWN on.
        if (parentScrollView == null) {
            result = super.onInterceptTouchEvent(ev);
        } else {
/**
 * ACTION_DOWN 记录一开始的位置
 */
            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    initX = ev.getX();
                    initY = ev.getY();
                    break;

/**
 * 滑动时保持对滑动判断 滑动距离 作用1:判断手指滑动了多少个距离了 作用2：判断滑动的方向
 */
                case MotionEvent.ACTION_MOVE:
                    float moveX = ev.getX();
                    float moveY = ev.getY();

                    float deltaX = moveX - initX;
                    float absDeltaX = Math.abs(deltaX);
                    float deltaY = moveY - initY;
                    float absDeltaY = Math.abs(deltaY);

// 经验值
                    if (absDeltaX >= 8 && absDeltaX > absDeltaY) {
// 横向
                        setParentScrollAble(false);
                    } else if (absDeltaY >= 8 && absDeltaX < absDeltaY) {
// 纵向
                        setParentScrollAble(true);
                    }

                    break;
            }
        }
        return result;
    }

    /**
     * 是否把滚动事件分发给父scrollview
     */
    private void setParentScrollAble(boolean flag) {
        // onInterceptTouchEvent calls this only when a parent is set.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);

    }
}

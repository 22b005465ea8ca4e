// Stand-in for SwipeMenuListView of baoyz SwipeMenuListView (not served as a usable jar): a ListView
// whose rows have a swipe menu built by a SwipeMenuCreator. No touch tracking: openMenuItem(position,
// index) does what swiping a row open and tapping a menu button does.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public static interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public static interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	/**
	 * Builds the menu of the row at position with the creator, swipes it open and taps item index.
	 * position counts the adapter's rows only, not header or footer views. Returns false, calling
	 * nothing, when there is no such row or menu item.
	 */
	public boolean openMenuItem(int position, int index) {
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (mMenuCreator == null || position < 0 || position >= rows) {
			return false;
		}
		SwipeMenu menu = new SwipeMenu(getContext());
		mMenuCreator.create(menu);
		if (index < 0 || index >= menu.getMenuItems().size()) {
			return false;
		}
		if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeStart(position);
			mOnSwipeListener.onSwipeEnd(position);
		}
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
		}
		return true;
	}
}

// Stand-in for SwipeMenuItem of baoyz SwipeMenuListView (not served as a usable jar): one button of
// a row's swipe menu, as a SwipeMenuCreator describes it.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	private Context mContext;
	private String title;
	private int titleSize;
	private int titleColor;
	private int backgroundResId;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/**
	 * A drawable or color resource id.
	 */
	public void setBackground(int resId) {
		this.backgroundResId = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}

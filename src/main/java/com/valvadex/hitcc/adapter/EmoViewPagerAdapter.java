/*
 * Adds the ready-made page view for a position to the pager when asked and removes it when the
 * pager drops it. The view itself serves as the page's key object, so isViewFromObject is an
 * identity check.
 */
package com.valvadex.hitcc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the emoticon panel, one ready-made view (grid) per page.
 */
public class EmoViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public EmoViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

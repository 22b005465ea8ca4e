// Stand-in for PullToRefreshListView of the handmark Android-PullToRefresh library (not served as a
// jar): a PullToRefreshBase around a ListView. As in the original, the loading header and footer are
// the list's own header and footer rows, so item positions seen by click listeners start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// the id a ListActivity looks for
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addLoadingLayouts(ListView refreshableView, View header, View footer) {
		FrameLayout headerFrame = new FrameLayout(getContext());
		headerFrame.addView(header);
		refreshableView.addHeaderView(headerFrame, null, false);
		FrameLayout footerFrame = new FrameLayout(getContext());
		footerFrame.addView(footer);
		refreshableView.addFooterView(footerFrame, null, false);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}

// Stand-in for PullToRefreshExpandableListView of the handmark Android-PullToRefresh library (not
// served as a jar): a PullToRefreshBase around an ExpandableListView, with the loading header above
// and the footer below the list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView listView = new ExpandableListView(context, attrs);
		// the id an ExpandableListActivity looks for (joborder/ParticularDetailActivity)
		listView.setId(android.R.id.list);
		return listView;
	}
}

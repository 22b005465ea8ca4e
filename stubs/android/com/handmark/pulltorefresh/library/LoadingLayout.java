// Stand-in for the handmark Android-PullToRefresh library (not served as a jar): the header or
// footer of a PullToRefreshBase, a line of text that is hidden until a refresh runs.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LoadingLayout extends TextView implements ILoadingLayout {

	private CharSequence mPullLabel = "Pull to refresh";
	private CharSequence mRefreshingLabel = "Loading...";
	// kept for the caller; a pull is not tracked by touch here, so there is no "released" state to show
	private CharSequence mReleaseLabel = "Release to refresh";
	private boolean mRefreshing;

	public LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		reset();
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		if (!mRefreshing) {
			setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mRefreshing) {
			setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	void refreshing() {
		mRefreshing = true;
		setText(mRefreshingLabel);
		setVisibility(View.VISIBLE);
	}

	void reset() {
		mRefreshing = false;
		setText(mPullLabel);
		setVisibility(View.GONE);
	}
}

// Stand-in for PullToRefreshBase of the handmark Android-PullToRefresh library (not served as a jar):
// a vertical LinearLayout holding a refreshable view with a loading header and footer. No touch
// tracking: pullToRefresh(boolean) does what a finished pull does (shows the header or footer as
// refreshing and calls the OnRefreshListener); onRefreshComplete() hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mHeaderShown;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addLoadingLayouts(mRefreshableView, mHeaderLayout, mFooterLayout);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Places the refreshable view between the header and the footer; subclasses may put the loading
	 * layouts inside the refreshable view instead.
	 */
	protected void addLoadingLayouts(T refreshableView, View header, View footer) {
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) {
					mHeaderLayout.setPullLabel(label);
				}
				if (includeEnd) {
					mFooterLayout.setPullLabel(label);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) {
					mHeaderLayout.setRefreshingLabel(label);
				}
				if (includeEnd) {
					mFooterLayout.setRefreshingLabel(label);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) {
					mHeaderLayout.setReleaseLabel(label);
				}
				if (includeEnd) {
					mFooterLayout.setReleaseLabel(label);
				}
			}
		};
	}

	/**
	 * True while a refresh started by a pull from the start (the top) runs.
	 */
	public final boolean isHeaderShown() {
		return mRefreshing && mHeaderShown;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Does what a finished pull does: from the start (top) or from the end (bottom). Returns false,
	 * doing nothing, when the mode does not allow that pull, the view is disabled or a refresh runs.
	 */
	public final boolean pullToRefresh(boolean fromStart) {
		if (mRefreshing || !isEnabled()
				|| !(fromStart ? mMode.permitsPullFromStart() : mMode.permitsPullFromEnd())) {
			return false;
		}
		mRefreshing = true;
		mHeaderShown = fromStart;
		if (fromStart) {
			mHeaderLayout.refreshing();
		} else {
			mFooterLayout.refreshing();
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		return true;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}
}

package com.valvadex.hitcc.jms;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment of a ViewPager that loads its data only when the user sees it. The hooks follow the
 * user-visible hint the pager sets, once the view exists: onFirstUserVisible the first time the
 * page is shown, onUserVisible every later time (also on resume), and the two invisible hooks the
 * same way when the page is left.
 */
public abstract class BaseLazyFragment extends Fragment {
	private boolean viewReady = false;
	private boolean firstVisible = true;
	private boolean firstInvisible = true;
	private boolean firstResume = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewReady = true;
		if (getUserVisibleHint()) {
			visibleChanged(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (viewReady) {
			visibleChanged(isVisibleToUser);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else if (getUserVisibleHint()) {
			onUserVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			onUserInvisible();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewReady = false;
	}

	private void visibleChanged(boolean visible) {
		if (visible) {
			if (firstVisible) {
				firstVisible = false;
				onFirstUserVisible();
			} else {
				onUserVisible();
			}
		} else {
			if (firstInvisible) {
				firstInvisible = false;
				onFirstUserInvisible();
			} else {
				onUserInvisible();
			}
		}
	}

	/** The page is shown for the first time: load its data here. */
	public abstract void onFirstUserVisible();

	/** The page is shown again. */
	public abstract void onUserVisible();

	/** The page is left for the first time. */
	public abstract void onFirstUserInvisible();

	/** The page is left again. */
	public abstract void onUserInvisible();
}

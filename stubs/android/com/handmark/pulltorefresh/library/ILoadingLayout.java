// Stand-in for ILoadingLayout of the handmark Android-PullToRefresh library (not served as a jar):
// the texts a header or footer shows while pulled, released and refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}

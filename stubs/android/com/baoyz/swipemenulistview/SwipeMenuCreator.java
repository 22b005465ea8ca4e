// Stand-in for SwipeMenuCreator of baoyz SwipeMenuListView (not served as a usable jar): fills the
// swipe menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}

// Stand-in for com.haarman.listviewanimations.ArrayAdapter (ListViewAnimations before 2.0; the served
// 2.x jars use the package com.nhaarman): a BaseAdapter over a List the subclass hands in.
package com.haarman.listviewanimations;

import java.util.ArrayList;
import java.util.List;

import android.widget.BaseAdapter;

public abstract class ArrayAdapter<T> extends BaseAdapter {

	protected List<T> mItems;

	public ArrayAdapter(List<T> items) {
		mItems = items != null ? items : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

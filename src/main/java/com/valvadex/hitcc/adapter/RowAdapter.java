package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

/**
 * A list adapter over the caller's list (kept by reference): one row layout, inflated once per
 * recycled view and filled by bind. Subclasses give the layout and bind the row.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * 数据源 (kept by reference, as the caller's list)
	 */
	protected List<T> objects;
	private int layout;

	public RowAdapter(Context context, int layout, List<T> objects) {
		this.context = context;
		this.layout = layout;
		this.objects = objects;
	}

	/**
	 * 追加数据并刷新
	 */
	public void addObjects(List<T> objects) {
		this.objects.addAll(objects);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}

	@Override
	public T getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newRow(parent);
		}
		bind(convertView, getItem(position));
		return convertView;
	}

	/**
	 * A new row: the layout inflated without a parent.
	 */
	protected View newRow(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layout, null);
	}

	protected abstract void bind(View row, T item);

	protected static void setText(View row, int id, CharSequence text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	/**
	 * A date as the lists show it; none gives an empty text.
	 */
	protected static String date(String date) {
		return date == null ? "" : StringUtil.changeDateStr2(date);
	}
}

package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;

import java.util.List;
import java.util.Map;

/**
 * Bank or branch list of the bind-card popup. Each item is a one-entry map {code: name}; the row
 * shows the name.
 */
public class BankAdapter extends BaseAdapter {

	private List<Map<String, String>> datas;
	private Context context;

	public BankAdapter(List<Map<String, String>> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.poplist_item, parent, false);
			holder = new ViewHolder();
			holder.type_textview = (TextView) convertView.findViewById(R.id.type_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = "";
		for (String value : datas.get(position).values()) {
			name = value;
		}
		holder.type_textview.setText(name);
		return convertView;
	}

	class ViewHolder {
		public TextView type_textview;
	}
}

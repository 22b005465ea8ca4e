package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.diigiiwings.tccproject.R;

import java.util.List;
import java.util.Map;

/**
 * Bank or branch list of the bind-card popup. Each item is a one-entry map {code: name}; the row
 * shows the name.
 */
public class BankAdapter extends RowAdapter<Map<String, String>> {

	public BankAdapter(List<Map<String, String>> datas, Context context) {
		super(context, R.layout.poplist_item, datas);
	}

	@Override
	protected View newRow(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.poplist_item, parent, false);
	}

	@Override
	protected void bind(View row, Map<String, String> item) {
		String name = "";
		for (String value : item.values()) {
			name = value;
		}
		setText(row, R.id.type_textview, name);
	}
}

package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvadex.hitcc.job.model.FaceText;
import com.valvadex.hitcc.util.FaceTextUtils;

import java.util.List;

/**
 * One page of the emoticon grid: each cell shows the drawable its tag maps to in
 * FaceTextUtils.map; the "[delete_emoj]" cell shows a delete key.
 */
public class EmoteAdapter extends BaseAdapter {

	private Context context;
	private List<FaceText> list;

	public EmoteAdapter(Context context, List<FaceText> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			int size = (int) (36 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		String key = list.get(position).text;
		String name = FaceTextUtils.map.get(key);
		int icon = name == null ? 0
				: context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if ("[delete_emoj]".equals(key)) {
			imageView.setImageResource(android.R.drawable.ic_input_delete);
		} else if (icon != 0) {
			imageView.setImageResource(icon);
		} else {
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}

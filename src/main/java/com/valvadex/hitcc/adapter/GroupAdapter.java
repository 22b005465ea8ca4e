package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjGroup;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Groups the user belongs to (group chat list): photo and name.
 */
public class GroupAdapter extends BaseAdapter {

	private ArrayList<ObjGroup> groups;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GroupAdapter(Context context, ArrayList<ObjGroup> groups) {
		this.groups = groups;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.x_item_group, null);
			viewHolder = new ViewHolder();
			viewHolder.avator = (ImageView) convertView.findViewById(R.id.group_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ObjGroup item = groups.get(position);
		viewHolder.name.setText(item.getGroup_name());
		imageLoader.displayImage("http://app.example:10008/Backend" + item.getGroup_photo(),
				viewHolder.avator, GlobalFunctions.options3);
		return convertView;
	}

	static class ViewHolder {
		ImageView avator;
		TextView name;
	}
}

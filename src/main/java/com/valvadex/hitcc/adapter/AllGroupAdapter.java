package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjChatRoom;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Group chat rooms to forward a message to: avatar and name.
 */
public class AllGroupAdapter extends BaseAdapter {

	private ArrayList<ObjChatRoom> alChatRooms;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AllGroupAdapter(Context context, ArrayList<ObjChatRoom> alChatRooms) {
		this.alChatRooms = alChatRooms;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return alChatRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return alChatRooms.get(position);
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
		ObjChatRoom item = alChatRooms.get(position);
		viewHolder.name.setText(item.getChatRoomName());
		imageLoader.displayImage("http://app.example:10008/Backend" + item.getChatRoomAvator(),
				viewHolder.avator, GlobalFunctions.options3);
		return convertView;
	}

	static class ViewHolder {
		ImageView avator;
		TextView name;
	}
}

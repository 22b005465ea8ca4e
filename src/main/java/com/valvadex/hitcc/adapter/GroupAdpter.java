package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.UserInfo;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Members of a contact group: avatar and nickname (display name when there is no nickname).
 */
public class GroupAdpter extends BaseAdapter {

	private List<UserInfo> list;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GroupAdpter(Context context, List<UserInfo> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		UserInfo user = list.get(position);
		String nickName = user.getNick_name();
		viewHolder.name.setText(nickName == null || nickName.length() == 0 ? user.getDisplay_name() : nickName);
		imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend" + user.getAvatar_link(),
				viewHolder.avator, GlobalFunctions.options1);
		return convertView;
	}

	static class ViewHolder {
		ImageView avator;
		TextView name;
	}
}

package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Avatars of the friends chosen so far for a new group chat, in a row.
 */
public class HorizontalAdapter extends BaseAdapter {

	private Context context;
	private List<ObjFriend> friends;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public HorizontalAdapter(Context context, List<ObjFriend> friends) {
		this.context = context;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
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
			int size = (int) (44 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			imageView.setPadding(4, 4, 4, 4);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend" + friends.get(position).getImgUrl(),
				imageView, GlobalFunctions.options1);
		return imageView;
	}
}

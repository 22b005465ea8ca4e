package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Friend list sorted by sort key; the first friend of each letter shows the letter above it.
 */
public class ContactAdapter extends ArrayAdapter<ObjFriend> {

	private int resource;
	private SectionIndexer mIndexer;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	static class ViewHolder {
		public TextView name;
		public ImageView avater;
		public TextView sortKey;
		public LinearLayout sortKeyLayout;
	}

	public ContactAdapter(Context context, int textViewResourceId, List<ObjFriend> objects) {
		super(context, textViewResourceId, objects);
		this.resource = textViewResourceId;
	}

	public void setIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ObjFriend objFriend = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.avater = (ImageView) convertView.findViewById(R.id.avater);
			holder.sortKey = (TextView) convertView.findViewById(R.id.sortKey);
			holder.sortKeyLayout = (LinearLayout) convertView.findViewById(R.id.sortKeyLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(objFriend.getNickName());
		imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend" + objFriend.getImgUrl(),
				holder.avater, GlobalFunctions.options1);
		// Until the indexer arrives (it is built after the friends are loaded) no letter shows.
		if (mIndexer != null && position == mIndexer.getPositionForSection(mIndexer.getSectionForPosition(position))) {
			holder.sortKey.setText(objFriend.getSortKey());
			holder.sortKeyLayout.setVisibility(View.VISIBLE);
		} else {
			holder.sortKeyLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
}

/*
 * Extends ArrayAdapter, so the item list and its add and remove methods come from the platform.
 * Only getView is replaced, to bind each friend's nickname and avatar into the given row layout.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Friends matching a search: avatar and nickname. ContactAdapter adds the sort letters.
 */
public class SearchAdapter extends ArrayAdapter<ObjFriend> {

	private int resource;

	public SearchAdapter(Context context, int textViewResourceId, List<ObjFriend> objects) {
		super(context, textViewResourceId, objects);
		// The layout id is kept because getView inflates it itself; a layout used through
		// ContactAdapter must also hold the sort-key views.
		this.resource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ObjFriend objFriend = getItem(position);
		if (convertView == null) {
			// Inflated without a parent, so the list does not apply the layout parameters of the
			// row's root.
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(objFriend.getNickName());
		ImageLoader.getInstance().displayImage("http://backend.example:10008/HiTCC_Backend" + objFriend.getImgUrl(),
				(ImageView) convertView.findViewById(R.id.avater), GlobalFunctions.options1);
		return convertView;
	}
}

package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjFriend;

import java.util.List;

/**
 * Friend list sorted by sort key; the first friend of each letter shows the letter above it.
 */
public class ContactAdapter extends SearchAdapter {

	private SectionIndexer mIndexer;

	public ContactAdapter(Context context, int textViewResourceId, List<ObjFriend> objects) {
		super(context, textViewResourceId, objects);
	}

	public void setIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		View sortKeyLayout = convertView.findViewById(R.id.sortKeyLayout);
		// Until the indexer arrives (it is built after the friends are loaded) no letter shows.
		if (mIndexer != null && position == mIndexer.getPositionForSection(mIndexer.getSectionForPosition(position))) {
			((TextView) convertView.findViewById(R.id.sortKey)).setText(getItem(position).getSortKey());
			sortKeyLayout.setVisibility(View.VISIBLE);
		} else {
			sortKeyLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
}

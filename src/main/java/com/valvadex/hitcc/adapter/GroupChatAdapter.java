/*
 * Binds a list of friends to rows that can be ticked for a group chat, with a letter header above
 * the first row of each section. Friends whose id is in membersIdList show as already chosen and
 * accept no taps. For every other friend, a per-row counter in clickPoistion decides the tick: a
 * tap on the name area raises it and a tap on the overlay view lowers it. Each tap reports the
 * friend to the OnClickListener, passes the summed counters to GroupChatActivity.setGroupCount and
 * redraws the list. setIndexer must be called before rows are bound, because getView uses the
 * indexer without a null test.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.chat.GroupChatActivity;
import com.valvadex.hitcc.model.ObjFriend;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupChatAdapter extends ArrayAdapter<ObjFriend> {
	private OnClickListener onClickListener;
	/**
	 * Shared by all rows and set again on each bind. It is false when the row's friend is already
	 * a member, true otherwise, and it decides both the tick and whether tap handlers are
	 * attached.
	 */
	private boolean iscleck = true;

	/**
	 * Caches a row's child views on the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView name;
		public ImageView avater;
		public TextView sortKey;
		private LinearLayout sortKeyLayout;
		public ImageView choose;
		private View view;
		private RelativeLayout name_layout;
	}

	private List<String> membersIdList = new ArrayList<String>();
	private SectionIndexer mIndexer;
	private int resource;
	private int selectPosition = -1;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public GroupChatAdapter(Context context, int textViewResourceId,
			List<ObjFriend> objects, OnClickListener onClickListener,
			List<String> membersIdList) {
		super(context, textViewResourceId, objects);
		this.onClickListener = onClickListener;
		this.membersIdList = membersIdList;
		this.resource = textViewResourceId;
		// Holds one counter per item, sized once from the list given here and indexed by row
		// position. All counters start at 0, which means not chosen.
		clickPoistion = new int[objects.size()];
	}
	private int clickPoistion[];
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ObjFriend ObjFriend = getItem(position);
		GroupChatAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource,
					null);
			holder = new GroupChatAdapter.ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.avater = (ImageView) convertView.findViewById(R.id.avater);
			holder.sortKey = (TextView) convertView.findViewById(R.id.sortKey);
		
			holder.sortKeyLayout = (LinearLayout) convertView.findViewById(R.id.sortKeyLayout);
			holder.choose = (ImageView) convertView.findViewById(R.id.choose);
			holder.name_layout = (RelativeLayout) convertView.findViewById(R.id.name_layout);
			holder.view=(View)convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (GroupChatAdapter.ViewHolder) convertView.getTag();
		}

		holder.name.setText(ObjFriend.getNickName());
		// Ids are matched ignoring case, and the first match stops the loop. With an empty
		// membersIdList the loop never runs and the flag stays true.
		for (int i = 0; i < membersIdList.size(); i++) {
			if (ObjFriend.getFriend_id().equalsIgnoreCase(
					membersIdList.get(i))) {
				holder.choose.setBackgroundResource(R.drawable.xuanzhong);
				holder.view.setVisibility(View.VISIBLE);
				iscleck=false;
				break;
			} else {
				iscleck=true;
			}

		}
		if(iscleck){
			// A zero counter shows the unchosen icon and hides the overlay. After a tap on the
			// name the counter is 1, so the chosen icon and the overlay appear, and the overlay's
			// tap handler brings the counter back to 0.
			if(clickPoistion[position]==0){
			holder.choose.setBackgroundResource(R.drawable.weixuanzhong);
			holder.view.setVisibility(View.GONE);
		}else{
			holder.choose.setBackgroundResource(R.drawable.xuanzhong);
			holder.view.setVisibility(View.VISIBLE);
		}}
	
		imageLoader.displayImage("http://backend.example:10008/HiTCC_Backend"
				+ ObjFriend.getImgUrl(), holder.avater,
				GlobalFunctions.options1);

		// The header shows only on the first position of its section. If section 2 starts at
		// position 5, row 5 shows the sort key and row 6 hides it.
		int section = mIndexer.getSectionForPosition(position);

		if (position == mIndexer.getPositionForSection(section)) {
			holder.sortKey.setText(ObjFriend.getSortKey());
			holder.sortKeyLayout.setVisibility(View.VISIBLE);
		} else {
			holder.sortKeyLayout.setVisibility(View.GONE);
		}
		if(iscleck){
		holder.name_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPoistion[position]++;
				onClickListener.onadd(getItem(position));
				GroupChatActivity.setGroupCount(getCounts());
				notifyDataSetChanged();
			}
		});
		holder.view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPoistion[position]--;
				onClickListener.onremove(getItem(position));
				GroupChatActivity.setGroupCount(getCounts());
				notifyDataSetChanged();
			}
		});} else {
			// Members already in the group get no handlers. Clearing the handlers also drops any
			// that a recycled row kept from an earlier friend.
			holder.name_layout.setOnClickListener(null);
			holder.view.setOnClickListener(null);
		}
		return convertView;
	}

	public void setIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}
	/**
	 * Sums all counters, so counters {1, 0, 1} give a group count of 2.
	 */
	private int getCounts(){
		int a=0;
		for(int i:clickPoistion){
			a+=i;	
		}return a;
		
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


	public interface OnClickListener {
		public void onadd(ObjFriend item);
		public void onremove(ObjFriend item);
	}

}

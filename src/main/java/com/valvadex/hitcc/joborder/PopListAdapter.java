/*
 * Adapter that shows venue names in a pop-up list, one poplist_item row per ObjectVenue, and
 * reuses recycled rows through a ViewHolder kept in each row's tag.
 */
package com.valvadex.hitcc.joborder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjectVenue;

import java.util.List;

public class PopListAdapter extends BaseAdapter {

	private Context context;
	private List<ObjectVenue> popListMap;
	/**
	 * -1 means that no row is selected. The value is only stored and returned; getView does not
	 * read it.
	 */
	private int selectPosition = -1;

	public PopListAdapter(Context context, List<ObjectVenue> popListMap) {
		this.context = context;
		this.popListMap = popListMap;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public int getCount() {
		return popListMap.size();
	}

	public Object getItem(int position) {
		return popListMap.get(position);
	}

	/**
	 * Row ids are positions, so they change if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		// Only new rows are inflated and looked up. A recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.poplist_item, parent, false);
			holder = new ViewHolder();
			holder.type_textview = (TextView) convertView
					.findViewById(R.id.type_textview);
			holder.type_pop = (RelativeLayout) convertView
					.findViewById(R.id.type_pop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The caller's list is read directly, so changes to it show once the adapter is notified.
		holder.type_textview.setText(popListMap.get(position).getVenue_Name());
		return convertView;
	}

	class ViewHolder {
		public TextView type_textview;
		public RelativeLayout type_pop;
	}

}

/*
 * Shows job orders as a plain read-only list of order number, start date and end date, with no
 * swipe or button handling. It uses the same ObjViewJobOrderData model and view-holder recycling
 * as JobOrderViewAdapter but binds only the three text fields.
 */
package com.valvadex.hitcc.joborder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjViewJobOrderData;

import java.util.ArrayList;
import java.util.List;

public class JobOrderViewClickAdapter extends BaseAdapter {

	private List<ObjViewJobOrderData> jobOrderList = new ArrayList<ObjViewJobOrderData>();
	private LayoutInflater mInflater;

	public JobOrderViewClickAdapter(Context context, List<ObjViewJobOrderData> jobOrderList) {
		super();
		this.jobOrderList = jobOrderList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jobOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return jobOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("getviewxingxinglema?");
		ViewHolder viewHolder;
		// 是否是第一次加载
		if (convertView == null) {
			// Inflated without a parent view, so the list supplies the row's layout params instead
			// of ones built from the item layout's root attributes.
			convertView = mInflater.inflate(R.layout.job_order_view_click_item, null);
			viewHolder = new ViewHolder();
			viewHolder.job_order_text = (TextView)convertView.findViewById(R.id.job_order_text);
			viewHolder.job_order_StartDate = (TextView)convertView.findViewById(R.id.job_order_StartDate);
			viewHolder.job_order_EndDate = (TextView)convertView.findViewById(R.id.job_order_EndDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every bind, so a recycled row always shows the order at its current
		// position.
		if (jobOrderList.size() > 0) {
			viewHolder.job_order_text.setText(jobOrderList.get(position).getOrder_No());
			viewHolder.job_order_StartDate.setText(jobOrderList.get(position).getOrder_StartDate());
			viewHolder.job_order_EndDate.setText(jobOrderList.get(position).getOrder_EndDate());
		}
		return convertView;
	}

	/**
	 * Only delegates to BaseAdapter; the list given to the constructor is held by reference, so
	 * changes made to it are shown after this call.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView job_order_text;
		public TextView job_order_StartDate;
		public TextView job_order_EndDate;
	}

}

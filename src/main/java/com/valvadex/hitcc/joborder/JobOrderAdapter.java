/*
 * Binds a list of job order detail entries to a list widget, one row per entry. Each row shows the
 * requested quantity and the span from start date and time to end date and time. The constructor
 * keeps the caller's list itself, so a caller that changes that list must call
 * notifyDataSetChanged to redraw. Row views are recycled, and each one carries a holder in its tag
 * so its text views are looked up only once.
 */
package com.valvadex.hitcc.joborder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjJobOrderDetailData;

import java.util.ArrayList;
import java.util.List;

public class JobOrderAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument, so getCount and getView read whatever list the caller
	 * passed in.
	 */
	private List<ObjJobOrderDetailData> jobOrderList = new ArrayList<ObjJobOrderDetailData>();
	private LayoutInflater inflator;

	public JobOrderAdapter(Context context,
			List<ObjJobOrderDetailData> jobOrderList) {
		this.jobOrderList = jobOrderList;

		inflator = LayoutInflater.from(context);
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
		// The position is also the row id, so ids follow position rather than the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.job_order_item, null);
			holder = new ViewHolder();
			holder.job_order_text = (TextView) convertView
					.findViewById(R.id.job_order_text);
			holder.job_order_time = (TextView) convertView
					.findViewById(R.id.job_order_time);
			// Storing the holder lets a recycled convertView reach its text views without calling
			// findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The quantity is passed through Integer.valueOf and then shown as a plain decimal string.
		int i = Integer.valueOf(jobOrderList.get(position).getRequest_Qty());
		// Produces start date, a space, start time, " - ", end date, a space, end time.
		holder.job_order_time.setText(jobOrderList.get(position).getOrderDetail_StartDate()
				+" "+jobOrderList.get(position).getOrderDetail_StartTime()
				+" - "+jobOrderList.get(position).getOrderDetail_EndDate()
				+" "+jobOrderList.get(position).getOrderDetail_EndTime());
		holder.job_order_text.setText(String.valueOf(i));
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView job_order_text;
		TextView job_order_time;
	}

}

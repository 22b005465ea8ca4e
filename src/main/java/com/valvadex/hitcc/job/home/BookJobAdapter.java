/*
 * Draws booked-job rows from a list of ObjBookedJob, reusing row views through a ViewHolder kept
 * in each row's tag. A row whose customer name is "NO_DATA" is drawn as an empty-state message
 * using its status text. Other rows show the date, customer and venue, and pick a badge background
 * from the status code. selectPosition is set from outside and decides which single row shows its
 * customer section.
 */
package com.valvadex.hitcc.job.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjBookedJob;

import java.util.List;

public class BookJobAdapter extends BaseAdapter{
	private List<ObjBookedJob> list;
	private LayoutInflater inflator;
	private ViewHolder viewHolder;
	/**
	 * -1 matches no position, so every customer section stays hidden until a row is selected.
	 */
	private int selectPosition=-1;
	
	public BookJobAdapter(Context context, 	List<ObjBookedJob> bookedJobslist){
		this.list = bookedJobslist;
		this.inflator=LayoutInflater.from(context);
	}
	
	
	public int getSelectPosition() {
		return selectPosition;
	}
	
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Child views are looked up only when a row is first inflated. Recycled rows reuse the
		// cached holder, so the code below must reset every visibility that an earlier use of the
		// row might have changed.
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.com_job_bookjob_item, parent, false);
			viewHolder=new ViewHolder();
			viewHolder.textContent = (TextView) convertView.findViewById(R.id.textContent);//interview date
			viewHolder.toClick = (TextView) convertView.findViewById(R.id.toClick);
			viewHolder.company_name = (TextView) convertView.findViewById(R.id.company_name);
			viewHolder.company_department = (TextView) convertView.findViewById(R.id.company_department);
			viewHolder.customer = (RelativeLayout) convertView.findViewById(R.id.customer);
			viewHolder.department = (RelativeLayout) convertView.findViewById(R.id.department);
			viewHolder.noData=(LinearLayout)convertView.findViewById(R.id.lv_nodata);
			viewHolder.tv_nodata = (TextView)convertView.findViewById(R.id.tv_nodata);
			viewHolder.tv_Content=(RelativeLayout)convertView.findViewById(R.id.rv_textContent);
			viewHolder.textView=(View)convertView.findViewById(R.id.view1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		
		
		viewHolder.textContent.setText(list.get(position).getReq_date_time());
		viewHolder.company_name.setText(list.get(position).getCustomer_name());
		viewHolder.company_department.setText(list.get(position).getVenue_name());
		// Hidden up front because a recycled row may last have been drawn as the placeholder.
		viewHolder.noData.setVisibility(View.GONE);
		if(list.get(position).getCustomer_name().equalsIgnoreCase("NO_DATA")){
			viewHolder.customer.setVisibility(View.GONE);
			viewHolder.department.setVisibility(View.GONE);
			viewHolder.textContent.setVisibility(View.GONE);
			viewHolder.noData.setVisibility(View.VISIBLE);
			viewHolder.tv_Content.setVisibility(View.GONE);
			viewHolder.textView.setVisibility(View.GONE);
			
			viewHolder.tv_nodata.setText(list.get(position).getStatus());
		}else{
			
			viewHolder.textContent.setVisibility(View.VISIBLE);
			viewHolder.tv_Content.setVisibility(View.VISIBLE);
			viewHolder.textView.setVisibility(View.VISIBLE);
			// Maps status codes to badges: INP is pending, AP approved, RJ rejected and CL
			// cancelled. Any other code sets no background here.
			if(list.get(position).getStatus().equalsIgnoreCase("INP"))
			{
				viewHolder.toClick.setBackgroundResource(R.drawable.bookjob_pending);
			}
			else if(list.get(position).getStatus().equalsIgnoreCase("AP"))
			{
				viewHolder.toClick.setBackgroundResource(R.drawable.bookjob_approved);
				
			}
			else if(list.get(position).getStatus().equalsIgnoreCase("RJ"))
			{
				viewHolder.toClick.setBackgroundResource(R.drawable.bookjob_rejected);
				
			}
			else if(list.get(position).getStatus().equalsIgnoreCase("CL"))
			{
				viewHolder.toClick.setBackgroundResource(R.drawable.bookjob_cancel);
				
			}

			// Only the row at selectPosition shows its customer section. For example, with
			// selectPosition 2, rows 0, 1 and 3 hide it.
			if( position == selectPosition){
				viewHolder.customer.setVisibility(View.VISIBLE);
			}else{
				viewHolder.customer.setVisibility(View.GONE);
			}
			// The venue section is hidden when the venue name is null or empty.
			if(list.get(position).getVenue_name()==null || list.get(position).getVenue_name().equals(""))
				viewHolder.department.setVisibility(View.GONE);
			else
				viewHolder.department.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	private class ViewHolder {
		private TextView textContent;//interview date
		private RelativeLayout customer;
		private RelativeLayout department;
		private TextView toClick;
		private TextView company_name;
		private TextView company_department;
		private LinearLayout noData;
		private TextView tv_nodata;
		private RelativeLayout tv_Content;
		private View textView;
		
	}
}

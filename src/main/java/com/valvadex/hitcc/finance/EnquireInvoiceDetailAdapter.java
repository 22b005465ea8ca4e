/*
 * Binds a list of invoice detail entries to rows of the enquire_invoice_detail_item layout, one
 * row per entry in list order. Rows are recycled through a ViewHolder kept in the view tag, so
 * inflation and view lookups only happen for new rows.
 */
package com.valvadex.hitcc.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.ObjEnquireInvoiceDetailData;

import java.util.List;

public class EnquireInvoiceDetailAdapter extends BaseAdapter{
	private List<ObjEnquireInvoiceDetailData> objEnquireInvoiceDetailData;
	private LayoutInflater inflator;
	private Context context;
	static class ViewHolder {
		TextView working_Date;
		TextView staff_Name;
		TextView uen_NO;
		TextView amountSgd;
	}
	/**
	 * The list is held by reference, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public EnquireInvoiceDetailAdapter(Context context,List<ObjEnquireInvoiceDetailData> objEnquireInvoiceDetailData) {
		this.context=context;
		this.objEnquireInvoiceDetailData=objEnquireInvoiceDetailData;
	}
	@Override
	public int getCount() {
		return objEnquireInvoiceDetailData.size();
	}

	@Override
	public Object getItem(int position) {
		return objEnquireInvoiceDetailData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are plain positions, not values taken from the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to reuse: a row is inflated and its four
		// TextViews are cached; otherwise the cached holder is reused.
		if(convertView==null){
			viewHolder=new ViewHolder();
			inflator = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			convertView =inflator.inflate(R.layout.enquire_invoice_detail_item, null);  
			viewHolder.working_Date=(TextView) convertView.findViewById(R.id.working_Date);
			viewHolder.staff_Name=(TextView) convertView.findViewById(R.id.staff_Name);
			viewHolder.uen_NO=(TextView) convertView.findViewById(R.id.UEN_NO);
			viewHolder.amountSgd=(TextView) convertView.findViewById(R.id.amountSGD);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ObjEnquireInvoiceDetailData data=objEnquireInvoiceDetailData.get(position);
		viewHolder.working_Date.setText(data.getWorkingDate());
		viewHolder.staff_Name.setText(data.getStaffName());
		viewHolder.uen_NO.setText(data.getUenNO());
		// The amount is prefixed with "$" by string concatenation, so a value of 12.5 shows as
		// "$12.5".
		viewHolder.amountSgd.setText("$"+data.getAmountSg());
		return convertView;
	}

}

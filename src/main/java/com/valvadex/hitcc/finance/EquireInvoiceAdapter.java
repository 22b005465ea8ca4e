package com.valvadex.hitcc.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjInvoiceData;

import java.util.List;

/**
 * Invoices found by Enquire Invoice: number, date, venue, amount and payment status.
 */
public class EquireInvoiceAdapter extends BaseAdapter {
	private List<ObjInvoiceData> objInvoiceData;
	private Context context;

	static class ViewHolder {
		TextView invoice_No;
		TextView invoice_Date;
		TextView venue_Name;
		TextView invoice_Amount;
		TextView payment_Status;
	}

	public EquireInvoiceAdapter(Context context, List<ObjInvoiceData> objInvoiceData) {
		this.context = context;
		this.objInvoiceData = objInvoiceData;
	}

	@Override
	public int getCount() {
		return objInvoiceData.size();
	}

	@Override
	public Object getItem(int position) {
		return objInvoiceData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.x_item_invoice, null);
			viewHolder.invoice_No = (TextView) convertView.findViewById(R.id.invoice_no);
			viewHolder.invoice_Date = (TextView) convertView.findViewById(R.id.invoice_date);
			viewHolder.venue_Name = (TextView) convertView.findViewById(R.id.invoice_venue);
			viewHolder.invoice_Amount = (TextView) convertView.findViewById(R.id.invoice_amount);
			viewHolder.payment_Status = (TextView) convertView.findViewById(R.id.invoice_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ObjInvoiceData data = objInvoiceData.get(position);
		viewHolder.invoice_No.setText(data.getInvoice_No());
		viewHolder.invoice_Date.setText(data.getInvoice_Date());
		viewHolder.venue_Name.setText(data.getVenue_Name());
		viewHolder.invoice_Amount.setText("$" + data.getInvoice_Amount());
		viewHolder.payment_Status.setText(data.getPayment_Status());
		return convertView;
	}
}

package com.valvadex.hitcc.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjectPayStatus;

import java.util.List;

/**
 * Payment statuses by name for the Enquire Invoice popup (same row as the venue popup).
 */
public class EnquireInvoicePaymentAdapter extends BaseAdapter {

	private Context context;
	private List<ObjectPayStatus> payStatus;

	public EnquireInvoicePaymentAdapter(Context context, List<ObjectPayStatus> payStatus) {
		this.context = context;
		this.payStatus = payStatus;
	}

	public int getCount() {
		return payStatus.size();
	}

	public Object getItem(int position) {
		return payStatus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.poplist_item, parent, false);
			holder = new ViewHolder();
			holder.type_textview = (TextView) convertView.findViewById(R.id.type_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.type_textview.setText(payStatus.get(position).getPaymentStatus());
		return convertView;
	}

	class ViewHolder {
		public TextView type_textview;
	}
}

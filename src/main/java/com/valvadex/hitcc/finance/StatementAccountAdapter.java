package com.valvadex.hitcc.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.job.model.ObjStatementAccountData;

import java.util.List;

/**
 * Statement of account rows: invoice number and date, the working period it bills, and the amount.
 */
public class StatementAccountAdapter extends BaseAdapter {
	private List<ObjStatementAccountData> statementAccountData;
	private Context context;

	static class ViewHolder {
		TextView invoice_No;
		TextView invoice_Date;
		TextView working_Date;
		TextView amount;
	}

	public StatementAccountAdapter(Context context, List<ObjStatementAccountData> statementAccountData) {
		this.context = context;
		this.statementAccountData = statementAccountData;
	}

	@Override
	public int getCount() {
		return statementAccountData.size();
	}

	@Override
	public Object getItem(int position) {
		return statementAccountData.get(position);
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
			viewHolder.working_Date = (TextView) convertView.findViewById(R.id.invoice_venue);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.invoice_amount);
			convertView.findViewById(R.id.invoice_status).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ObjStatementAccountData data = statementAccountData.get(position);
		viewHolder.invoice_No.setText(data.getInvoice_No());
		viewHolder.invoice_Date.setText(data.getInvoice_Date());
		viewHolder.working_Date.setText(data.getWorkingFrom_Date() + " - " + data.getWorkingTo_Date());
		viewHolder.amount.setText("$" + String.format("%.2f", data.getAmount()));
		return convertView;
	}
}

/*
 * Binds payment statuses to popup rows, each row showing only the status name in type_textview.
 */
package com.valvadex.hitcc.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.RowAdapter;
import com.valvadex.hitcc.job.model.ObjectPayStatus;

import java.util.List;

/**
 * Payment statuses by name for the Enquire Invoice popup (same row as the venue popup).
 */
public class EnquireInvoicePaymentAdapter extends RowAdapter<ObjectPayStatus> {

	public EnquireInvoicePaymentAdapter(Context context, List<ObjectPayStatus> payStatus) {
		super(context, R.layout.poplist_item, payStatus);
	}

	@Override
	protected View newRow(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.poplist_item, parent, false);
	}

	@Override
	protected void bind(View row, ObjectPayStatus status) {
		setText(row, R.id.type_textview, status.getPaymentStatus());
	}
}

/*
 * Fills the shared invoice row layout from each ObjInvoiceData, putting one field into each text
 * view.
 */
package com.valvadex.hitcc.finance;

import android.content.Context;
import android.view.View;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.RowAdapter;
import com.valvadex.hitcc.job.model.ObjInvoiceData;

import java.util.List;

/**
 * Invoices found by Enquire Invoice: number, date, venue, amount and payment status.
 */
public class EquireInvoiceAdapter extends RowAdapter<ObjInvoiceData> {

	public EquireInvoiceAdapter(Context context, List<ObjInvoiceData> objInvoiceData) {
		super(context, R.layout.x_item_invoice, objInvoiceData);
	}

	@Override
	protected void bind(View row, ObjInvoiceData data) {
		setText(row, R.id.invoice_no, data.getInvoice_No());
		setText(row, R.id.invoice_date, data.getInvoice_Date());
		setText(row, R.id.invoice_venue, data.getVenue_Name());
		// The amount is shown in its plain string form after a dollar sign, with no rounding or
		// padding.
		setText(row, R.id.invoice_amount, "$" + data.getInvoice_Amount());
		setText(row, R.id.invoice_status, data.getPayment_Status());
	}
}

/*
 * Reuses the invoice row layout for statement lines. It hides the status field and puts the
 * working period where the venue would go.
 */
package com.valvadex.hitcc.finance;

import android.content.Context;
import android.view.View;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.RowAdapter;
import com.valvadex.hitcc.job.model.ObjStatementAccountData;

import java.util.List;

/**
 * Statement of account rows: invoice number and date, the working period it bills, and the amount.
 */
public class StatementAccountAdapter extends RowAdapter<ObjStatementAccountData> {

	public StatementAccountAdapter(Context context, List<ObjStatementAccountData> statementAccountData) {
		super(context, R.layout.x_item_invoice, statementAccountData);
	}

	@Override
	protected void bind(View row, ObjStatementAccountData data) {
		// Hiding the view on every bind matters because a row can be reused.
		row.findViewById(R.id.invoice_status).setVisibility(View.GONE);
		setText(row, R.id.invoice_no, data.getInvoice_No());
		setText(row, R.id.invoice_date, data.getInvoice_Date());
		setText(row, R.id.invoice_venue, data.getWorkingFrom_Date() + " - " + data.getWorkingTo_Date());
		// The amount is rounded to two decimals, so 1234.5 shows "$1234.50".
		setText(row, R.id.invoice_amount, "$" + String.format("%.2f", data.getAmount()));
	}
}

/*
 * Holds one statement line, with invoice date and number, a working period given as from and to
 * dates, an amount, and a next-page flag. Only has_next_page is private. The other five fields are
 * public and can be written without the setters.
 */
package com.valvadex.hitcc.job.model;

public class ObjStatementAccountData {

	public String invoice_Date;
	public String invoice_No;
	public String workingFrom_Date;
	public String workingTo_Date;
	/**
	 * A double, so it defaults to 0.0 when unset. It is stored in binary floating point, so sums
	 * of cent values can pick up small rounding errors.
	 */
	public double amount;
	/**
	 * Defaults to false. Its getter follows the boolean "is" naming: isHas_next_page.
	 */
	private boolean has_next_page;

	public String getInvoice_Date() {
		return invoice_Date;
	}

	public void setInvoice_Date(String invoice_Date) {
		this.invoice_Date = invoice_Date;
	}

	public String getInvoice_No() {
		return invoice_No;
	}

	public void setInvoice_No(String invoice_No) {
		this.invoice_No = invoice_No;
	}

	public String getWorkingFrom_Date() {
		return workingFrom_Date;
	}

	public void setWorkingFrom_Date(String workingFrom_Date) {
		this.workingFrom_Date = workingFrom_Date;
	}

	public String getWorkingTo_Date() {
		return workingTo_Date;
	}

	public void setWorkingTo_Date(String workingTo_Date) {
		this.workingTo_Date = workingTo_Date;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public boolean isHas_next_page() {
		return has_next_page;
	}

	public void setHas_next_page(boolean has_next_page) {
		this.has_next_page = has_next_page;
	}

}

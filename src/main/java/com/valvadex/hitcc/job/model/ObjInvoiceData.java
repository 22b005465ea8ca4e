package com.valvadex.hitcc.job.model;

/**
 * Fields are public and also have accessors; both paths read and write the same storage.
 */
public class ObjInvoiceData {

	public  String invoice_Date;
	public String venue_Name;
	public String invoice_Amount;
	/**
	 * Stays 0 unless set. It is held apart from invoice_Amount, which stays unparsed text.
	 */
	public int decimal_Point;
	public String payment_Status;
	public String invoice_No;
	
	

	public String getInvoice_No() {
		return invoice_No;
	}
	public void setInvoice_No(String invoice_No) {
		this.invoice_No = invoice_No;
	}
	public int getDecimal_Point() {
		return decimal_Point;
	}
	public void setDecimal_Point(int decimal_Point) {
		this.decimal_Point = decimal_Point;
	}
	public String getInvoice_Date() {
		return invoice_Date;
	}
	public void setInvoice_Date(String invoice_Date) {
		this.invoice_Date = invoice_Date;
	}
	public String getVenue_Name() {
		return venue_Name;
	}
	public void setVenue_Name(String venue_Name) {
		this.venue_Name = venue_Name;
	}
	public String getInvoice_Amount() {
		return invoice_Amount;
	}
	public void setInvoice_Amount(String invoice_Amount) {
		this.invoice_Amount = invoice_Amount;
	}
	public String getPayment_Status() {
		return payment_Status;
	}
	public void setPayment_Status(String payment_Status) {
		this.payment_Status = payment_Status;
	}
	
	
}
